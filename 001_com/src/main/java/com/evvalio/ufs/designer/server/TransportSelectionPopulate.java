/*
 * Fills in last-modified details on a caller-supplied set of transport selection items in place,
 * and records whether each global item's export file exists on disk. For each item, its type
 * string picks one lookup query against forms, action_scripts or ufs_components, keyed by the item
 * name; the form-like types also set the project. Every item, whether looked up or not, then goes
 * through the file check, which acts only on GlobalTransportSelectionItem instances. The
 * connection belongs to the caller and is not closed here, while each lookup closes its own
 * statement and result set.
 */
package com.evvalio.ufs.designer.server;

import com.evvalio.ufs.designer.client.GlobalTransportSelectionItem;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.kernel.FormException;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Populate the selections with the last modified information if there is any.
 */
public class TransportSelectionPopulate {
    private static final String FORM_LOOKUP = "select project_id, last_updated_user, last_updated_date from forms where form_id=?";
    private static final String COMPONENT_LOOKUP = "select last_updated_user, last_updated_date from ufs_components where component_id=?";
    private static final String SCRIPT_LOOKUP = "select last_updated_user, last_updated_date from action_scripts where action_script_id=?";

    /**
     * Used for every lookup in populate but never closed by this class.
     */
    private Connection conn;
    private HashSet selections;
    private String baseDirectory;

    public TransportSelectionPopulate( Connection conn, HashSet selections, String baseDirectory ) {
        this.conn = conn;
        this.selections = selections;
        this.baseDirectory = baseDirectory;
    }

    public HashSet populate() throws FormException {

        // A null set is returned as null without touching the connection.
        if (selections == null) return( selections );

        try {
            for (Iterator i = selections.iterator(); i.hasNext();) {
                TransportSelectionItem item = (TransportSelectionItem) i.next();
                String query = null;
                boolean doProject = false;

                // Type matching is exact and case-sensitive; an unmatched type leaves query null,
                // which skips the database but still gets the file check.
                if (item.type.equals("Forms") || item.type.equals("Services") || item.type.equals("System Services")) {
                    doProject = true;
                    query = FORM_LOOKUP;
                } else if (item.type.equals("Scripts")) {
                    query = SCRIPT_LOOKUP;
                } else if (item.type.equals("Components")) {
                    query = COMPONENT_LOOKUP;
                }

                // Handle the case where we have to lookup the modified information
                if (query != null)
                    lookupData(item, query, doProject);

                // Handle the case where we have to update the file export information
                checkFileExists(item);
            }
        } catch (FormException fe) {
            throw fe;
        }

        // The same set object is returned, its items mutated in place.
        return selections;
    }

    private void lookupData(TransportSelectionItem item, String query, boolean doProject) throws FormException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(query);
            // The item name is bound as the id value, e.g. a "Forms" item named F1 runs the forms
            // query with form_id = F1.
            stmt.setString(1, item.getName());
            rs = stmt.executeQuery();

            // If several rows match, the last row's values win; if none match, the item keeps
            // whatever values it already held.
            while (rs.next()) {
                if (doProject)
                    item.setProject(rs.getString("project_id"));
                item.setUserLastModified(rs.getString("last_updated_user"));
                item.setDateModified(rs.getString("last_updated_date"));
            }
        } catch (SQLException e) {
            // Only the message is passed on; the SQLException object itself is not given to the
            // FormException.
            throw new FormException(e.getMessage());
        } finally {
            // Close errors are swallowed so they cannot replace an exception already thrown or
            // stop the next item.
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException sqle) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException sqle) {
                }
            }
        }
    }

    private void checkFileExists(TransportSelectionItem item) {
        if (item instanceof GlobalTransportSelectionItem) {
            // A null base directory leaves just "/" before the file path, e.g. base /exports with
            // file path forms/a.xml checks /exports/forms/a.xml, but with no base it checks
            // /forms/a.xml.
            String directory = (baseDirectory != null ? baseDirectory : "");
            GlobalTransportSelectionItem exportItem = (GlobalTransportSelectionItem) item;
            File checkFile = new File(directory + "/" + exportItem.getFilePath());
            exportItem.setFileExists(checkFile.exists());
        }
    }
}

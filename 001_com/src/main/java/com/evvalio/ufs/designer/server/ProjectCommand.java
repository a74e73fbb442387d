/*
 * Handles designer project requests, choosing one action by the first key found in parameters, in
 * a fixed test order. Opening a project or an integration project first checks Write access. If
 * that fails, it makes a Read check with its last argument set to true and marks the result
 * read-only. Other requests report the read-only status alone, return a project's highest message
 * id in use, save or update a project sent by the client, or query the repository database for the
 * map from library form id to image filename. When no known key is present, null is returned.
 */
package com.evvalio.ufs.designer.server;

import com.evvalio.ufs.designer.client.IntegrationProject;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Project;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

import javax.security.auth.Subject;

import org.apache.log4j.Level;

/**
 * Command object to perform Project related queries.
 */
 

public class ProjectCommand extends ClientCommand {
	
	// gets a Map of form identity to library image filename
	public static final String GET_LIBRARY_FORMS_IMAGE_MAP = "GET_LIBRARY_FORMS_IMAGE_MAP";
	
	//sql to get a Map of form identity to library image filename
	public static final String GET_LIBRARY_FORM_IMAGE_FILENAMES_SQL = "select form_id, library_image_filename from forms where project_id = 'LIBRARY'";
	
	/**
	 * Open an IntegrationProject for development.
	 */
	public static final String OPEN_INTEGRATION_PROJECT = "OPEN_INTEGRATION_PROJECT";
	
    /**
     * Key whose value is a project id; the reply is a Boolean read-only flag, and no project is
     * opened.
     */
    public static final String QUERY_READONLY = "QUERY_READONLY";

    public ProjectCommand(String user) {
        super(user, null);
    }

    public ProjectCommand(String user, Subject subject) {
        super(user, subject);
    }

    public Object execute() throws FormException {
        if ( parameters.containsKey("OPEN") ) {
            String projectId = (String) parameters.get("OPEN");
            // Write is tried first and Read only when Write fails, so a user with write access is
            // never limited to reading.
            if ( !isAuthorised(parms, projectId, "Write", false) ) {
                isAuthorised(parms, projectId, "Read", true);
                // readOnly here is an inherited field, not a local, and it is read back when the
                // project is built below.
                readOnly = true;
            }
            Project project = new Project(projectId, parms.getProxy(), true);
            if (readOnly) {
                project.setReadOnly(true);
            }
            return (project);
        } else if ( parameters.containsKey(QUERY_READONLY) ) {
            String projectId = (String) parameters.get(QUERY_READONLY);
            // This local shadows the inherited readOnly field, so the query leaves that field
            // untouched.
            boolean readOnly = false;
            if ( !isAuthorised(parms, projectId, "Write", false) ) {
                isAuthorised(parms, projectId, "Read", true);
                readOnly = true;
            }
            return (new Boolean(readOnly));
        } else if ( parameters.containsKey("MESSAGE") ) {
            String projectId = (String) parameters.get("MESSAGE");
            Project project = new Project(projectId, parms.getProxy(), false);
            // The Project's highest used message id is boxed as an Integer for the client.
            return (new Integer(project.getMessageIdHighUsed()));
        } else if ( parameters.containsKey("SAVE") ) {
            Project project = (Project) parameters.get("SAVE");
            // The saving and saved messages bracket the save; if saveProject throws, the saved
            // message is never issued.
            issueSavingMessage("project", project.getProjectId());
            project.saveProject(parms.getProxy());
            issueSavedMessage("project", project.getProjectId());
            return (new Boolean(true));
        } else if ( parameters.containsKey("UPDATE") ) {
            Project project = (Project) parameters.get("UPDATE");
            project.updateProject(parms.getProxy());
            return (new Boolean(true));
		}else if ( parameters.containsKey(GET_LIBRARY_FORMS_IMAGE_MAP) ) {
			//get the form ids and image file names in the library
			
			HashMap formImageMap = new HashMap();
			// These start as null so finally can close whatever was opened; closing a null one
			// throws NullPointerException, which the catch-all in finally swallows.
			Connection con = null;
			Statement stmt = null;
			ResultSet rs = null;

			try {
				con = parms.getProxy().getRepositoryDatabaseConnectionFactory().getConnection();
				stmt = con.createStatement();
				rs = stmt.executeQuery(GET_LIBRARY_FORM_IMAGE_FILENAMES_SQL);

				while (rs.next()) {
					String formId = rs.getString("form_id");
					String imageFilename = rs.getString("library_image_filename");
					// A repeated form_id overwrites the earlier entry, and a null filename is
					// stored as a null value.
					formImageMap.put(formId, imageFilename);
				}
				// The finally block still closes the result set, statement and connection before
				// the map reaches the caller.
				return formImageMap;
			} catch (SQLException se) {
				ELogger.log(Level.ERROR,
						"SQL error on statement "
								+ GET_LIBRARY_FORM_IMAGE_FILENAMES_SQL, false);
				// The error is logged, then rethrown as a FormException with the SQLException kept
				// as its cause.
				throw new FormException("SQL error on statement "
						+ GET_LIBRARY_FORM_IMAGE_FILENAMES_SQL, se);
			} finally {
				try {
					rs.close();
				} catch (Exception e) {
					// don't care
				}
				try {
					stmt.close();
				} catch (Exception e) {
					// don't care
				}

				try {
					con.close();
				} catch (Exception e) {
					// don't care
				}
			}
		} else if (parameters.containsKey(OPEN_INTEGRATION_PROJECT)) {
			String interfaceId = (String) parameters.get(OPEN_INTEGRATION_PROJECT);
			
			if (!isAuthorised(parms, interfaceId, "Write", false)) {
                isAuthorised(parms, interfaceId, "Read", true);
                readOnly = true;
            }
			// interfaceId is used only for the access check; the project is built from the proxy
			// alone.
			IntegrationProject project = new IntegrationProject(parms.getProxy());
			if (readOnly)
				project.setReadOnly(true);
			return project;
        }
        return null;
    }

    /* (non-Javadoc)
     * @see com.evvalio.ufs.designer.server.ClientCommand#getSecurityType()
     */
    String getSecurityType() {
        return "DESIGNER_PROJECT";
    }

}

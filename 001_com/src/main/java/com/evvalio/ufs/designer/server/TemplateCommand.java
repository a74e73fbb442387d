package com.evvalio.ufs.designer.server;

import com.evvalio.ufs.kernel.FormConstructionException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Level;

/**
 * Template commands from the client.  This class loads the template list and updates
 * the test form so that the user can view a form by selecting a sheet from the dropdown.
 *
 */
public class TemplateCommand extends ClientCommand {

    // set the template on the template test form and the sheet on its pages
    private static final String UPDATE_TEST_FORM_SQL = "update forms set template_id = ? where form_id = 'TEMPLATE_TEST'";
    private static final String UPDATE_TEST_FORM_PAGES_SQL = "update pages set template_sheet_id = ? where form_id = 'TEMPLATE_TEST'";

    public TemplateCommand( String user ) {
        super( user );
    }

    /**
     * Retrieve a list of sheets for the selected template.
     * @return sheet list
     */
    public Object execute() throws FormException {
        // The command keys are checked in order and the first one present wins. Any other request
        // returns null.
        if ( parameters.containsKey("LIST_SHEETS") ) {
            String templateId = (String) parameters.get("LIST_SHEETS");
            return parms.getProxy().getElementFactory().getTemplate( templateId );
        }

        if ( parameters.containsKey("TEST") ) {
            // update form and page records
            String templateId = (String) parameters.get("TEST");
            // The sheet id comes in its own "SHEET" parameter, alongside the template id carried
            // by "TEST".
            String sheetId = (String) parameters.get("SHEET");
            updateTestForm( templateId, sheetId );
            return null;
        }

        if ( parameters.containsKey("GET_INSTALLATION_PREFERENCES") ) {
            return parms.getProxy().getInstallationPreferences();
        }

        return null;
    }

    String getSecurityType() {
        return "DESIGNER_TEMPLATE";
    }


    /**
     * Points the TEMPLATE_TEST form at the given template and every one of its pages at the given
     * sheet. The cached copy of the form is then dropped so the next load reads the new values.
     * The two updates run as separate statements on the same connection.
     */
    private void updateTestForm( String templateId, String sheetId ) throws FormException {
        Connection con = null;
        PreparedStatement stmt = null;
        try {
            con = parms.getProxy().getRepositoryDatabaseConnectionFactory().getConnection();
            stmt = con.prepareStatement( UPDATE_TEST_FORM_SQL );
            stmt.setString( 1, templateId );
            stmt.executeUpdate();
            // The first statement is closed here because the variable is reused below. The finally
            // block only closes whichever statement the variable holds last.
            stmt.close();

            stmt = con.prepareStatement( UPDATE_TEST_FORM_PAGES_SQL );
            stmt.setString( 1, sheetId );
            stmt.executeUpdate();

            // clear cached form object
            parms.getProxy().getElementFactory().clearCache( StandaloneUFSComponent.makeFormEntity("TEMPLATE_TEST") );
        } catch (SQLException se) {
            // The SQL error is logged, then rethrown as FormConstructionException carrying only
            // its message.
            ELogger.log( Level.ERROR, "Error updating template test form", false );
            ELogger.log( Level.ERROR, se.getMessage(), false );
            throw new FormConstructionException("SQL error updating template test form, " + se.getMessage() );
        } finally {
            // Catching Exception also covers stmt or con still being null when getting the
            // connection or preparing a statement failed. Close failures are ignored.
            try { stmt.close(); } catch (Exception e) {}
            try { con.close(); } catch (Exception e) {}
        }
    }
}

/*
 * Maps a Form to the forms table and its child tables over JDBC, plugging into an inherited
 * standalone-component repository through overridden hooks that supply SQL, the column list,
 * parameter binding and row population. Loading runs the inherited load first, then reads client
 * scripts, style sheets, print forms and relative texts, and finally sets up the form workflow
 * with the connection and servlet context proxy. Saving binds one insert row whose parameter order
 * must track FORM_ATTRIBUTES exactly, then writes client scripts, style sheets, print forms and
 * the workflow. Deleting runs the inherited delete and then clears each child table by form_id.
 * Flags are stored as "Y"/"N" strings, and text ids of zero or below are stored as SQL NULL.
 */
package com.evvalio.ufs.kernel.repository;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.ClientScript;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormConstructionException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.StyleSheet;
import com.evvalio.ufs.kernel.repository.printForm.PrintFormRepository;
import com.evvalio.ufs.kernel.textItems.RelativeTextItem;
import com.evvalio.ufs.kernel.textItems.TextItemId;
import com.evvalio.ufs.printing.model.PrintForm;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.ProfileTimer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TreeMap;

import org.apache.log4j.Level;

/**
 * Every statement and result set opened here is closed in a finally block with close errors
 * ignored, and each SQLException is logged at ERROR level and rethrown as
 * FormConstructionException or PersistenceException carrying the driver message. Components passed
 * to the overridden hooks are cast to Form, so a component of any other type fails with
 * ClassCastException.
 */
public class FormRepository extends StandaloneUFSComponentRepository
{
    /**
     * Returned by getExistsSQL; a row comes back only when the bound form id exists, and it
     * carries the stored text_id_low and text_id_high_used values rather than a count.
     */
    protected static final String FORM_EXISTS_SQL = "select text_id_low,text_id_high_used from forms where form_id = ?";
    /**
     * Each of these deletes is keyed only by form_id, so it removes every print row of the form
     * regardless of which print form the row belongs to; deletePrintFormHierarchy runs them in
     * declaration order.
     */
    protected static final String DELETE_PRINT_FORMS_SQL = "delete from print_forms where form_id = ?";
    protected static final String DELETE_PRINT_PAGES_SQL = "delete from print_pages where form_id = ?";
    protected static final String DELETE_PRINT_ELEMENTS_SQL = "delete from print_page_elements where form_id = ?";
    protected static final String DELETE_PRINT_STYLES_SQL = "delete from print_styles where form_id = ?";
    protected static final String DELETE_PRINT_TABLE_COLUMNS_SQL = "delete from print_table_columns where form_id = ?";

    /**
     * No ORDER BY is needed: loadPrintForms puts each row into a TreeMap, which orders the print
     * forms by name itself.
     */
    protected static final String FETCH_PRINT_FORMS_SQL = "select * from print_forms where form_id = ?";

    /**
     * Ordered by order_id, which insertPageClientScripts writes as the zero-based list position,
     * so scripts come back in the order they had when saved.
     */
    private final static String FETCH_PAGE_SCRIPTS = "select * from form_client_scripts where form_id = ? order by order_id";
    /**
     * Ordered by stylesheet_sequence, the value taken from StyleSheet.getSequence on insert rather
     * than from list position; rows with equal sequence come back in no defined order.
     */
    private final static String FETCH_FORM_STYLESHEETS = "select * from form_style_sheets where form_id = ? order by stylesheet_sequence";

    /**
     * Seven positional placeholders filled by insertPageClientScripts: form id, order, enum
     * constant name of the script type, name, path, then content type and charset, the last two
     * possibly NULL.
     */
    private final static String INSERT_PAGE_SCRIPT =
            "insert into form_client_scripts (form_id, order_id, type_id, name, path, contentType, charset) values (?,?,?,?,?,?,?)";

    private final static String DELETE_PAGE_CLIENT_SHEETS = "delete from form_client_scripts where form_id = ?";

    /**
     * Eight positional placeholders filled in this order by insertFormStylesheetsToRepository; the
     * selected and default flags are written as "Y" or "N".
     */
    private static final String INSERT_FORM_STYLESHEET_SQL =
            "insert into form_style_sheets (form_id, stylesheet_id, stylesheet_sequence, stylesheet_selected, default_stylesheet, relationship, title, media) " +
            "values (?, ?, ?, ?, ?, ?, ?, ?)";
    private static final String
            DELETE_FORM_STYLESHEET_SQL = "delete from form_style_sheets where form_id = ?";

    /**
     * The same table name feeds FORM_LOAD_SQL, FORM_DELETE_SQL and getComponentTableName, so all
     * three always target one table.
     */
    private static final String FORM_TABLE_NAME = "forms";
    /**
     * Column names read through ResultSet getters by name in populateComponent and its helpers, so
     * each must match the forms table exactly; most also appear in FORM_ATTRIBUTES, where their
     * position fixes the insert parameter index.
     */
    private static final String COLUMN_NAME_FORM_ID = "form_id";
    private static final String COLUMN_NAME_FORM_DESCRIPTION_TEXT_ID = "form_description_text_id";
    private static final String COLUMN_NAME_AFTER_FORM_EVENT_ID = "after_form_event_id";
    private static final String COLUMN_NAME_BEFORE_FORM_EVENT_ID = "before_form_event_id";
    private static final String COLUMN_NAME_SECURE = "secure";
    private static final String COLUMN_NAME_FINAL_PAGE_DESCRIPTION_TEXT_ID = "final_page_description_text_id";
    private static final String COLUMN_NAME_FINAL_PAGE_INFORMATION_TEXT_ID = "final_page_information_text_id";
    private static final String COLUMN_NAME_FINAL_PAGE_URL_TEXT_ID = "final_page_url_text_id";
    private static final String COLUMN_NAME_FINAL_PAGE_URL = "final_page_url";
    private static final String COLUMN_NAME_JSP_LEFT = "jsp_left";
    private static final String COLUMN_NAME_JSP_TOP = "jsp_top";
    private static final String COLUMN_NAME_COMMIT_AS_IMAGE = "commit_as_image";
    private static final String COLUMN_NAME_COMMIT_TEXT_ID = "commit_text_id";
    private static final String COLUMN_NAME_JSP_RIGHT = "jsp_right";
    private static final String COLUMN_NAME_JSP_BOTTOM = "jsp_bottom";
    private static final String COLUMN_NAME_SAVE_RESTORE = "save_restore";
    private static final String COLUMN_NAME_SAVE_RESTORE_PASSWORD = "save_restore_password";
    private static final String COLUMN_NAME_SAVE_RESTORE_LIFETIME = "save_restore_lifetime";
    private static final String COLUMN_NAME_SAVE_RESTORE_AS_IMAGE = "save_restore_as_image";
    private static final String COLUMN_NAME_SAVE_TEXT_ID = "save_text_id";
    private static final String COLUMN_NAME_RESTORE_TEXT_ID = "restore_text_id";
    private static final String COLUMN_NAME_SAVE_INFO_TEXT_ID = "save_info_text_id";
    private static final String COLUMN_NAME_RESTORE_INFO_TEXT_ID = "restore_info_text_id";
    /**
     * These two are protected rather than private, so subclasses can refer to the same column
     * names.
     */
    protected static final String COLUMN_NAME_TRANSACTIONAL = "transactional";
    protected static final String COLUMN_NAME_OPTIMISTIC_LOCKING = "optimistic_locking";
    private static final String COLUMN_NAME_HTML_HEADER_ADDITION = "html_header_addition";
    private static final String COLUMN_NAME_LIBRARY_IMAGE_FILENAME = "library_image_filename";
    private static final String COLUMN_NAME_FORM_UID = "form_uid";
    private static final String COLUMN_NAME_DEFAULT_PRINT_FORM_NAME = "default_print_form_name"; 
    private static final String COLUMN_NAME_TITLE_TEXT_ID = "title_text_id"; 
    private static final String COLUMN_NAME_HTML_FORM_POSITION = "html_form_position";
    private static final String COLUMN_NAME_SECURITY_AUTHORISATION = "security_authorisation";
    private static final String COLUMN_NAME_ON_ERROR_EVENT_ID = "on_error_event_id";
    private static final String COLUMN_NAME_FORM_TYPE = "form_type";
    private static final String COLUMN_NAME_INTEGRATION_EVENT_ID = "integration_event_id";
    private static final String COLUMN_NAME_BACK_BUTTON_SUPPORT = "back_button_support";
    private static final String COLUMN_NAME_BACK_BUTTON_EVENT_ID = "back_button_event_id";

    /**
     * Each text reference is stored as a column pair, an id (textid_) and a namespace (textns_);
     * populateTextRefs reads a pair into one TextReference and the insert-side populateTextRefs
     * writes it back as two adjacent parameters.
     */
    private static final String COLUMN_NAME_TEXTID_FORMHEADER = "textid_formheader";
    private static final String COLUMN_NAME_TEXTNS_FORMHEADER = "textns_formheader";
    private static final String COLUMN_NAME_TEXTID_HTMLTITLE = "textid_htmltitle";
    private static final String COLUMN_NAME_TEXTNS_HTMLTITLE = "textns_htmltitle";
    private static final String COLUMN_NAME_TEXTID_FINISHBUTTON = "textid_finishbutton";
    private static final String COLUMN_NAME_TEXTNS_FINISHBUTTON = "textns_finishbutton";
    private static final String COLUMN_NAME_TEXTID_SAVEBUTTON = "textid_savebutton";
    private static final String COLUMN_NAME_TEXTNS_SAVEBUTTON = "textns_savebutton";
    private static final String COLUMN_NAME_TEXTID_RESTOREBUTTON = "textid_restorebutton";
    private static final String COLUMN_NAME_TEXTNS_RESTOREBUTTON = "textns_restorebutton";
    private static final String COLUMN_NAME_TEXTID_SAVEINFO = "textid_saveinfo";
    private static final String COLUMN_NAME_TEXTNS_SAVEINFO = "textns_saveinfo";
    private static final String COLUMN_NAME_TEXTID_RESTOREINFO = "textid_restoreinfo";
    private static final String COLUMN_NAME_TEXTNS_RESTOREINFO = "textns_restoreinfo";
    private static final String COLUMN_NAME_TEXTID_FINALPAGEHEADER = "textid_finalpageheader";
    private static final String COLUMN_NAME_TEXTNS_FINALPAGEHEADER = "textns_finalpageheader";
    private static final String COLUMN_NAME_TEXTID_FINALPAGEINFO = "textid_finalpageinfo";
    private static final String COLUMN_NAME_TEXTNS_FINALPAGEINFO = "textns_finalpageinfo";
    private static final String COLUMN_NAME_TEXTID_FINALPAGERETURNURL = "textid_finalpagereturnurl";
    private static final String COLUMN_NAME_TEXTNS_FINALPAGERETURNURL = "textns_finalpagereturnurl";

    /**
     * The width columns are read in populateJsps and written by populateJSPWidths at insert
     * positions 68 to 70.
     */
    private static final String COLUMN_NAME_PRESENTATION_TEMPLATE = "presentation_template";
    private static final String COLUMN_NAME_LEFT_JSP_WIDTH = "left_jsp_width";
    private static final String COLUMN_NAME_RIGHT_JSP_WIDTH = "right_jsp_width";
    private static final String COLUMN_NAME_FORM_PANEL_WIDTH = "form_panel_width";
    /**
     * Holds epoch milliseconds; populateInsertStatement stamps it from new Date().getTime() each
     * time it binds an insert.
     */
    private static final String COLUMN_NAME_LAST_MODIFIED = "last_modified";

    /**
     * Lists 72 columns whose order must match the parameter order in populateInsertStatement, for
     * example form_id is parameter 1, secure 10, form_uid 36 and last_modified 72. Inserting or
     * moving a column here needs the same change in the bind chain, or every later value lands in
     * the wrong column. Literal names such as first_page_id, template_id and
     * next_available_control_uid are written by the insert but not read by name in
     * populateComponent.
     */
    private static final String FORM_ATTRIBUTES = COLUMN_NAME_FORM_ID + ", " +
                              COLUMN_NAME_FORM_DESCRIPTION_TEXT_ID + ", " +
                              "first_page_id" + ", " +
                              "business_view_id" + ", " +
                              COLUMN_NAME_AFTER_FORM_EVENT_ID + ", " +
                              COLUMN_NAME_BEFORE_FORM_EVENT_ID + ", " +
                              "template_id" + ", " +
                              "text_id_low" + ", " +
                              "text_id_high_used" + ", " +
                              COLUMN_NAME_SECURE + ", " +
                              COLUMN_NAME_FINAL_PAGE_DESCRIPTION_TEXT_ID + ", " +
                              COLUMN_NAME_FINAL_PAGE_INFORMATION_TEXT_ID + ", " +
                              COLUMN_NAME_FINAL_PAGE_URL_TEXT_ID + ", " +
                              COLUMN_NAME_FINAL_PAGE_URL + ", " +
                              "project_id" + ", " +
                              COLUMN_NAME_JSP_LEFT + ", " +
                              COLUMN_NAME_JSP_TOP + ", " +
                              COLUMN_NAME_COMMIT_AS_IMAGE + ", " +
                              COLUMN_NAME_COMMIT_TEXT_ID + ", " +
                              COLUMN_NAME_JSP_RIGHT + ", " +
                              COLUMN_NAME_JSP_BOTTOM + ", " +
                              COLUMN_NAME_SAVE_RESTORE + ", " +
                              COLUMN_NAME_SAVE_RESTORE_PASSWORD + ", " +
                              COLUMN_NAME_SAVE_RESTORE_LIFETIME + ", " +
                              COLUMN_NAME_SAVE_RESTORE_AS_IMAGE + ", " +
                              COLUMN_NAME_SAVE_TEXT_ID + ", " +
                              COLUMN_NAME_RESTORE_TEXT_ID + ", " +
                              COLUMN_NAME_SAVE_INFO_TEXT_ID + ", " +
                              COLUMN_NAME_RESTORE_INFO_TEXT_ID + ", " +
                              "imported_user" + ", " +
                              "imported_date" + ", " +
                              COLUMN_NAME_TRANSACTIONAL + ", " +
                              COLUMN_NAME_OPTIMISTIC_LOCKING + ", " +
                              COLUMN_NAME_HTML_HEADER_ADDITION + ", " +
                              COLUMN_NAME_LIBRARY_IMAGE_FILENAME + ", " +
                              COLUMN_NAME_FORM_UID + ", " +
                              COLUMN_NAME_DEFAULT_PRINT_FORM_NAME + ", " +
                              COLUMN_NAME_TITLE_TEXT_ID + ", " +
                              COLUMN_NAME_HTML_FORM_POSITION + ", " +
                              COLUMN_NAME_SECURITY_AUTHORISATION + ", " +
                              COLUMN_NAME_ON_ERROR_EVENT_ID + ", " +
                              COLUMN_NAME_FORM_TYPE + ", " +
                              COLUMN_NAME_INTEGRATION_EVENT_ID + ", " +
                              COLUMN_NAME_BACK_BUTTON_SUPPORT + ", " +
                              COLUMN_NAME_BACK_BUTTON_EVENT_ID + ", " +
                              COLUMN_NAME_TEXTID_FORMHEADER + ", " +
                              COLUMN_NAME_TEXTNS_FORMHEADER + ", " +
                              COLUMN_NAME_TEXTID_HTMLTITLE + ", " +
                              COLUMN_NAME_TEXTNS_HTMLTITLE + ", " +
                              COLUMN_NAME_TEXTID_FINISHBUTTON + ", " +
                              COLUMN_NAME_TEXTNS_FINISHBUTTON + ", " +
                              COLUMN_NAME_TEXTID_SAVEBUTTON + ", " +
                              COLUMN_NAME_TEXTNS_SAVEBUTTON + ", " +
                              COLUMN_NAME_TEXTID_RESTOREBUTTON + ", " +
                              COLUMN_NAME_TEXTNS_RESTOREBUTTON + ", " +
                              COLUMN_NAME_TEXTID_SAVEINFO + ", " +
                              COLUMN_NAME_TEXTNS_SAVEINFO + ", " +
                              COLUMN_NAME_TEXTID_RESTOREINFO + ", " +
                              COLUMN_NAME_TEXTNS_RESTOREINFO + ", " +
                              COLUMN_NAME_TEXTID_FINALPAGEHEADER + ", " +
                              COLUMN_NAME_TEXTNS_FINALPAGEHEADER + ", " +
                              COLUMN_NAME_TEXTID_FINALPAGEINFO + ", " +
                              COLUMN_NAME_TEXTNS_FINALPAGEINFO + ", " +
                              COLUMN_NAME_TEXTID_FINALPAGERETURNURL + ", " +
                              COLUMN_NAME_TEXTNS_FINALPAGERETURNURL + ", " +
                              "ebase_version" + ", " +
                              COLUMN_NAME_PRESENTATION_TEMPLATE + ", " +
                              COLUMN_NAME_LEFT_JSP_WIDTH + ", " +
                              COLUMN_NAME_RIGHT_JSP_WIDTH + ", " +
                              COLUMN_NAME_FORM_PANEL_WIDTH + ", " +
                              "next_available_control_uid" + ", " +
                              COLUMN_NAME_LAST_MODIFIED;

    // SQL to read all the information (excluding fields) for a form
    private static final String FORM_PRIMARY_KEY_QUALIFICATION = COLUMN_NAME_FORM_ID + " = ? ";
    /**
     * select * returns every column and populateComponent reads the ones it needs by name, so the
     * physical column order of the table does not matter when loading.
     */
    private static final String FORM_LOAD_SQL =
        "select * from " + FORM_TABLE_NAME +
        " where " + FORM_PRIMARY_KEY_QUALIFICATION;

    /**
     * Removes the single form row by id; supplied through getDeleteSQL, while child rows are
     * removed separately in deleteAll.
     */
    private static final String FORM_DELETE_SQL =
        "delete from " + FORM_TABLE_NAME +
        " where " + FORM_PRIMARY_KEY_QUALIFICATION;

    /**
     * Parameter indexes relative to the offset passed to bind, bindFieldKeys and
     * bindTableFieldKeys; with offset 0 the form id goes to parameter 1 and the field type to
     * parameter 2.
     */
    private static final int FORM_ID_POSITION = 1;
    private static final int FORM_FIELD_TYPE_POSITION = 2; // 'F' = form fields, 'T' = table fields
    
    /**
     * Hook that supplies FORM_EXISTS_SQL; its single placeholder takes the form id.
     */
    protected String getExistsSQL()
    {
        return FORM_EXISTS_SQL;
    }

    /**
     * Fetches all the print forms for a form and constructs their hierarchies.  The PrintForms are returned as a sorted
     * list, sorted by print form name.
     * @param con
     * @param form  
     * @return  a sorted list of the loaded print forms for the form (sorted by print form name)
     * @throws FormException
     */
    public static TreeMap<String,PrintForm> loadPrintForms( Connection con, Form form ) throws FormException
    {
        // TreeMap keeps names in ascending String order, which is case-sensitive, so "Zeta" sorts
        // before "alpha"; a second row with the same name replaces the first one in the map.
        TreeMap<String,PrintForm> printFormsByName = new TreeMap<String,PrintForm>();

        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            // One statement with the form id as its only parameter fetches all print forms of the
            // form.
            stmt = con.prepareStatement( FETCH_PRINT_FORMS_SQL );
            stmt.setString( 1, form.getId() );
            rs = stmt.executeQuery();

            while( rs.next() )
            {
                // The name is needed twice: PrintForm is constructed with it, and it is the map
                // key.
                String printFormName = rs.getString( "name" );
                PrintForm printForm = new PrintForm( form, printFormName );
                // The current row and the same open connection are handed over to complete the
                // print form before it is stored in the map.
                PrintFormRepository.loadFromRepository( rs, con, printForm );
                printFormsByName.put( printFormName, printForm );
            }
        }
        catch( SQLException se )
        {
            // Print forms read before the failure are discarded, because the map is only returned
            // on the normal path.
            ELogger.log( Level.ERROR, "SQL error on statement " + FETCH_PRINT_FORMS_SQL, false );
            ELogger.log( Level.ERROR, se.getMessage(), false );
            throw new FormConstructionException( "Error reading print form definitions from repository database, " + se.getMessage() );
        }
        finally
        {
            // The result set is closed before its statement, each in its own try, so a failure
            // closing one still lets the other close.
            try
            {
                if( rs != null ) rs.close();
            }
            catch( SQLException e )
            {
                // ignore
            }
            try
            {
                if( stmt != null ) stmt.close();
            }
            catch( SQLException e )
            {
                // ignore
            }
        }

        // With no matching rows this is an empty map, never null.
        return printFormsByName;
    }

    /**
     * Runs the inherited delete first, then removes client scripts, style sheets, the print form
     * hierarchy and finally the workflow. The first step that throws stops the rest, so later
     * tables are left untouched for that call.
     */
    protected void deleteAll( Connection con, StandaloneUFSComponent component, CommonPersistence persister ) throws PersistenceException
    {
        super.deleteAll( con, component, persister );
        
        deletePageClientScripts( component.getId(), con );
        deleteFormStyleSheets( component.getId(), con );
        deletePrintFormHierarchy( con, component.getId() );
        deleteWorkflow( con, component );
    }

    /**
     * Nothing is deleted when the form has no workflow; otherwise the workflow object removes its
     * own rows using the given connection.
     */
    private void deleteWorkflow( Connection con, StandaloneUFSComponent component ) throws FormConstructionException
    {
        if( ((Form)component).getFormWorkflow() != null )
        {
            ((Form)component).getFormWorkflow().deleteWorkflow( con );
        }
    }

    /**
     * Clears the five print tables in turn by form id, then deletes relative texts using the same
     * first argument, 1, that loadRelativeTexts passes when reading them, so save and delete
     * address the same set.
     */
    private void deletePrintFormHierarchy( Connection con, String componentId  ) throws PersistenceException
    {
        deletePrintForms( con, componentId  );
        deletePrintPages( con, componentId  );
        deletePrintElements( con, componentId  );
        deletePrintStyles( con, componentId  );
        deletePrintTableColumns( con, componentId  );
        RelativeTextsRepository.deleteRelativeTexts( con, 1, componentId );
    }

    /**
     * Deleting zero rows is not an error here; the update count from executeUpdate is ignored.
     */
    private void deletePrintForms( Connection con, String componentId ) throws FormConstructionException
    {
        PreparedStatement stmt = null;
        try
        {
            // A SQLException is logged and rethrown, which in deletePrintFormHierarchy skips the
            // remaining print tables and the relative texts.
            stmt = con.prepareStatement( DELETE_PRINT_FORMS_SQL );
            stmt.setString( 1, componentId );
            stmt.executeUpdate();
        }
        catch( SQLException se )
        {
            ELogger.log( Level.ERROR, "Error deleting print form records", false );
            ELogger.log( Level.ERROR, se.getMessage(), false );
            throw new FormConstructionException( "SQL deleting print form records, " + se.getMessage() );
        }
        finally
        {
            if( stmt != null )
            {
                try
                {
                    stmt.close();
                }
                catch( SQLException e )
                {
                    // ignore
                }
            }
        }
    }

    /**
     * Same pattern as deletePrintForms, applied to print_pages for the given form id.
     */
    private void deletePrintPages( Connection con, String componentId ) throws FormConstructionException
    {
        PreparedStatement stmt = null;
        try
        {
            stmt = con.prepareStatement( DELETE_PRINT_PAGES_SQL );
            stmt.setString( 1, componentId );
            stmt.executeUpdate();
        }
        catch( SQLException se )
        {
            ELogger.log( Level.ERROR, "Error deleting print page records", false );
            ELogger.log( Level.ERROR, se.getMessage(), false );
            throw new FormConstructionException( "SQL deleting print page records, " + se.getMessage() );
        }
        finally
        {
            if( stmt != null )
            {
                try
                {
                    stmt.close();
                }
                catch( SQLException e )
                {
                    // ignore
                }
            }
        }
    }
    /**
     * Same pattern against print_page_elements; the null check sits inside the try, which has the
     * same effect as the outer check used in deletePrintForms.
     */
    private void deletePrintElements( Connection con, String componentId ) throws FormConstructionException
    {
        PreparedStatement stmt = null;
        try 
        {
            stmt = con.prepareStatement( DELETE_PRINT_ELEMENTS_SQL );
            stmt.setString( 1, componentId );
            stmt.executeUpdate();
        }
        catch( SQLException se )
        {
            ELogger.log( Level.ERROR, "Error deleting print page elements records", false );
            ELogger.log( Level.ERROR, se.getMessage(), false );
            throw new FormConstructionException( "SQL deleting print page elements records, " + se.getMessage() );
        }
        finally
        {
            try
            {
                if( stmt != null ) stmt.close();
            }
            catch( SQLException e )
            {
                // ignore
            }
        }
    }

    /**
     * Same pattern against print_styles for the given form id.
     */
    private void deletePrintStyles( Connection con, String componentId ) throws FormConstructionException
    {
        PreparedStatement stmt = null;
        try
        {
            stmt = con.prepareStatement( DELETE_PRINT_STYLES_SQL );
            stmt.setString( 1, componentId );
            stmt.executeUpdate();
        }
        catch( SQLException se )
        {
            ELogger.log( Level.ERROR, "Error deleting print style records", false );
            ELogger.log( Level.ERROR, se.getMessage(), false );
            throw new FormConstructionException( "SQL deleting print style records, " + se.getMessage() );
        }
        finally
        {
            try
            {
                if( stmt != null ) stmt.close();
            }
            catch( SQLException e )
            {
                // ignore
            }
        }
    }
    /**
     * Same pattern against print_table_columns; this is the last print table cleared before the
     * relative texts.
     */
    private void deletePrintTableColumns( Connection con, String componentId ) throws FormConstructionException
    {
        PreparedStatement stmt = null;
        try 
        {
            stmt = con.prepareStatement( DELETE_PRINT_TABLE_COLUMNS_SQL );
            stmt.setString( 1, componentId );
            stmt.executeUpdate();
        }
        catch( SQLException se )
        {
            ELogger.log( Level.ERROR, "Error deleting print table column records", false );
            ELogger.log( Level.ERROR, se.getMessage(), false );
            throw new FormConstructionException( "SQL deleting print table column records, " + se.getMessage() );
        }
        finally
        {
            try
            {
                if( stmt != null ) stmt.close();
            }
            catch( SQLException e )
            {
                // ignore
            }
        }
    }

    /**
     * Hook that supplies the form load query, whose only placeholder takes the form id.
     */
    protected String getLoadStatement()
    {
        return FORM_LOAD_SQL;
    }

    /**
     * The proxy is not used: the call delegates to the protected two-argument version, so row
     * population never touches the servlet context.
     */
    public void populateComponent( ResultSet rs, IUFSServletContextProxy proxy, StandaloneUFSComponent component ) throws SQLException, PersistenceException
    {
        populateComponent( rs, component );
    }

    /**
     * populateShared runs first on the same row, and then the form-specific columns are copied
     * onto the component, which must be a Form.
     */
    protected void populateComponent( ResultSet rs, StandaloneUFSComponent component ) throws SQLException
    {
        populateShared( rs, component );

        Form form = (Form)component;
        // ResultSet.getInt returns 0 for SQL NULL, so a missing form_uid becomes 0.
        int uid = rs.getInt( COLUMN_NAME_FORM_UID );
        form.setFormUID( uid );

        // A NULL text id reads as 0, and the insert side writes NULL for ids of 0 or below, so an
        // unset id round-trips as 0.
        form.setFormDescriptionTextId( rs.getInt( COLUMN_NAME_FORM_DESCRIPTION_TEXT_ID ) );
        // String columns are copied as-is, so a NULL event id stays null on the form.
        form.setAfterFormEventId( rs.getString( COLUMN_NAME_AFTER_FORM_EVENT_ID ) );
        form.setBeforeFormEventId( rs.getString( COLUMN_NAME_BEFORE_FORM_EVENT_ID ) );
        form.setOnErrorEventId( rs.getString( COLUMN_NAME_ON_ERROR_EVENT_ID ) );
        form.setBackButtonEventId( rs.getString( COLUMN_NAME_BACK_BUTTON_EVENT_ID ) );

        form.setLibraryImageFilename( rs.getString( COLUMN_NAME_LIBRARY_IMAGE_FILENAME ) );
        form.setDefaultPrintFormName( rs.getString( COLUMN_NAME_DEFAULT_PRINT_FORM_NAME ) );

        // Secure only when the column holds exactly "Y"; NULL, "N", "y" or any other value give
        // false, and the explicit false first resets any value the form already had.
        String secureValue = rs.getString( COLUMN_NAME_SECURE );
        form.setSecure( false );
        if( secureValue != null )
        {
            if( secureValue.equals( "Y" ) )
            {
                form.setSecure( true );
            }
        }

        // These helpers read separate column groups from the same row, so their order does not
        // change the result.
        populateFinalPage( rs, form );
        populateJsps( rs, form );
        populateCommit( rs, form );
        populateSaveRestore( rs, form );

        String transactionalString = rs.getString( COLUMN_NAME_TRANSACTIONAL );
        // The opposite default to secure: only exactly "N" turns this off, so NULL, "Y" or a
        // lowercase "n" all give transactional true.
        if( transactionalString == null || !transactionalString.equals( "N" ) )
        {
            // null equals Y
            form.setTransactional( true );
        }
        else
        {
            form.setTransactional( false );
        }


        String optimisticLockingString = rs.getString( COLUMN_NAME_OPTIMISTIC_LOCKING );
        // Same rule as transactional: only exactly "N" disables optimistic locking, and every
        // other value, including NULL, enables it.
        if( optimisticLockingString == null || !optimisticLockingString.equals( "N" ) )
        {
            // null equals Y
            form.setOptimisticLocking( true );
        }
        else
        {
            form.setOptimisticLocking( false );
        }


        form.setHtmlHeaderAddition( rs.getString( COLUMN_NAME_HTML_HEADER_ADDITION ) );

        form.setHtmlFormPosition( rs.getString( COLUMN_NAME_HTML_FORM_POSITION ) );

        form.setSecurityAuthorisation( rs.getString( COLUMN_NAME_SECURITY_AUTHORISATION ) );

        // form_type is an int column; a NULL reads as 0.
        form.setFormType( rs.getInt( COLUMN_NAME_FORM_TYPE ) );
        
        form.setIntegrationEventId( rs.getString( COLUMN_NAME_INTEGRATION_EVENT_ID ) );
        
        form.setBackButtonSupport( rs.getString( COLUMN_NAME_BACK_BUTTON_SUPPORT ) );

        // getLong returns 0 for a NULL last_modified, so a row without a timestamp gives
        // lastModified 0.
        form.setLastModified(rs.getLong(COLUMN_NAME_LAST_MODIFIED));

        // Text references are read last; each is built from its id and namespace columns together
        // with the form.
        populateTextRefs( rs, form );   
    }

    /**
     * Only exactly "Y" sets commit-as-image; NULL or any other value gives false.
     */
    private void populateCommit( ResultSet rs, Form form ) throws SQLException
    {
        String commitAsImageString = rs.getString( COLUMN_NAME_COMMIT_AS_IMAGE );
        if( commitAsImageString == null || !commitAsImageString.equals( "Y" ) )
        {
            // null equals N
            form.setCommitAsImage( false );
        }
        else
        {
            form.setCommitAsImage( true );
        }

        // commit_text_id is NULL when the form's id was 0 or below at insert, and reads back here
        // as 0.
        form.setCommitTextId( rs.getInt( COLUMN_NAME_COMMIT_TEXT_ID ) );
    }

    /**
     * title_text_id is read here together with the final page ids, although the insert binds it
     * separately at position 38.
     */
    private void populateFinalPage( ResultSet rs, Form form ) throws SQLException
    {
        form.setFinalPageDescriptionTextId( rs.getInt( COLUMN_NAME_FINAL_PAGE_DESCRIPTION_TEXT_ID ) );
        form.setFinalPageInformationTextId( rs.getInt( COLUMN_NAME_FINAL_PAGE_INFORMATION_TEXT_ID ) );
        form.setFinalPageUrlTextId( rs.getInt( COLUMN_NAME_FINAL_PAGE_URL_TEXT_ID ) );
        form.setTitleTextId( rs.getInt( COLUMN_NAME_TITLE_TEXT_ID ) );
        form.setFinalPageUrl( rs.getString( COLUMN_NAME_FINAL_PAGE_URL ) );
    }

    /**
     * All seven layout strings are copied as-is; NULL columns leave null values on the form.
     */
    private void populateJsps( ResultSet rs, Form form ) throws SQLException
    {
        form.setJspLeft( rs.getString( COLUMN_NAME_JSP_LEFT ) );
        form.setJspTop( rs.getString( COLUMN_NAME_JSP_TOP ) );

        form.setJspRight( rs.getString( COLUMN_NAME_JSP_RIGHT ) );
        form.setJspBottom( rs.getString( COLUMN_NAME_JSP_BOTTOM ) );

        form.setJspLeftWidth(rs.getString( COLUMN_NAME_LEFT_JSP_WIDTH ));
        form.setJspRightWidth(rs.getString( COLUMN_NAME_RIGHT_JSP_WIDTH ));
        form.setFormPanelWidth(rs.getString( COLUMN_NAME_FORM_PANEL_WIDTH ));
    }

    /**
     * The three save/restore flags share one rule: only exactly "Y" is true, anything else
     * including NULL is false.
     */
    private void populateSaveRestore( ResultSet rs, Form form ) throws SQLException
    {
        String saveRestoreString = rs.getString( COLUMN_NAME_SAVE_RESTORE );
        if( saveRestoreString == null || !saveRestoreString.equals( "Y" ) )
        {
            // null equals N
            form.setSaveRestore( false );
        }
        else
        {
            form.setSaveRestore( true );
        }


        String saveRestorePasswordString = rs.getString( COLUMN_NAME_SAVE_RESTORE_PASSWORD );
        if( saveRestorePasswordString == null || !saveRestorePasswordString.equals( "Y" ) )
        {
            // null equals N
            form.setSaveRestorePassword( false );
        }
        else
        {
            form.setSaveRestorePassword( true );
        }


        String saveRestoreAsImageString = rs.getString( COLUMN_NAME_SAVE_RESTORE_AS_IMAGE );
        if( saveRestoreAsImageString == null || !saveRestoreAsImageString.equals( "Y" ) )
        {
            // null equals N
            form.setSaveRestoreAsImage( false );
        }
        else
        {
            form.setSaveRestoreAsImage( true );
        }

        // The lifetime is always written with setInt, so a 0 lifetime is stored as 0; only a NULL
        // written by other code would also read as 0.
        form.setSaveRestoreLifeTime( rs.getInt( COLUMN_NAME_SAVE_RESTORE_LIFETIME ) );
        form.setSaveTextId( rs.getInt( COLUMN_NAME_SAVE_TEXT_ID ) );
        form.setRestoreTextId( rs.getInt( COLUMN_NAME_RESTORE_TEXT_ID ) );
        form.setSaveInfoTextId( rs.getInt( COLUMN_NAME_SAVE_INFO_TEXT_ID ) );
        form.setRestoreInfoTextId( rs.getInt( COLUMN_NAME_RESTORE_INFO_TEXT_ID ) );
    }

    /**
     * Ten references, each built from an id and a namespace column with the form as owner; the
     * insert side writes two NULLs when a reference is null.
     */
    private void populateTextRefs( ResultSet rs, Form form ) throws SQLException
    {
        form.setFormHeaderTextReference( TextReference.makeTextReference( rs.getString( COLUMN_NAME_TEXTID_FORMHEADER ), rs.getString( COLUMN_NAME_TEXTNS_FORMHEADER ), form ) );
        form.setHtmlTitleTextReference( TextReference.makeTextReference( rs.getString( COLUMN_NAME_TEXTID_HTMLTITLE ), rs.getString( COLUMN_NAME_TEXTNS_HTMLTITLE ), form ) );
        form.setFinishButtonTextReference( TextReference.makeTextReference( rs.getString( COLUMN_NAME_TEXTID_FINISHBUTTON ), rs.getString( COLUMN_NAME_TEXTNS_FINISHBUTTON ), form ) );
        form.setSaveButtonTextReference( TextReference.makeTextReference( rs.getString( COLUMN_NAME_TEXTID_SAVEBUTTON ), rs.getString( COLUMN_NAME_TEXTNS_SAVEBUTTON ), form ) );
        form.setRestoreButtonTextReference( TextReference.makeTextReference( rs.getString( COLUMN_NAME_TEXTID_RESTOREBUTTON ), rs.getString( COLUMN_NAME_TEXTNS_RESTOREBUTTON ), form ) );
        form.setSaveInfoTextReference( TextReference.makeTextReference( rs.getString( COLUMN_NAME_TEXTID_SAVEINFO ), rs.getString( COLUMN_NAME_TEXTNS_SAVEINFO ), form ) );
        form.setRestoreInfoTextReference( TextReference.makeTextReference( rs.getString( COLUMN_NAME_TEXTID_RESTOREINFO ), rs.getString( COLUMN_NAME_TEXTNS_RESTOREINFO ), form ) );
        form.setFinalPageHeaderTextReference( TextReference.makeTextReference( rs.getString( COLUMN_NAME_TEXTID_FINALPAGEHEADER ), rs.getString( COLUMN_NAME_TEXTNS_FINALPAGEHEADER ), form ) );
        form.setFinalPageInfoTextReference( TextReference.makeTextReference( rs.getString( COLUMN_NAME_TEXTID_FINALPAGEINFO ), rs.getString( COLUMN_NAME_TEXTNS_FINALPAGEINFO ), form ) );
        form.setFinalPageReturnUrlTextReference( TextReference.makeTextReference( rs.getString( COLUMN_NAME_TEXTID_FINALPAGERETURNURL ), rs.getString( COLUMN_NAME_TEXTNS_FINALPAGERETURNURL ), form ) );
    }

    /**
     * Binds the form id and the "F" marker at offset-relative positions; with offset 4 they go to
     * parameters 5 and 6.
     */
    protected void bindFieldKeys( int offset, PreparedStatement stmt, StandaloneUFSComponent component ) throws SQLException
    {
        stmt.setString( offset+FORM_ID_POSITION, component.getId() );
        stmt.setString( offset+FORM_FIELD_TYPE_POSITION, "F" );
    }

    /**
     * Same layout as bindFieldKeys but with the "T" marker, so the same statement shape can select
     * form fields or table fields.
     */
    protected void bindTableFieldKeys( int offset, PreparedStatement stmt, StandaloneUFSComponent component ) throws SQLException
    {
        stmt.setString( offset+FORM_ID_POSITION, component.getId() );
        stmt.setString( offset+FORM_FIELD_TYPE_POSITION, "T" );
    }
    
    /**
     * Binds only the form id, at offset plus one.
     */
    protected void bind( int offset, PreparedStatement stmt, StandaloneUFSComponent component ) throws SQLException
    {
        stmt.setString( offset+FORM_ID_POSITION, component.getId() );
    }

    /**
     * Hook returning the forms table name.
     */
    protected String getComponentTableName()
    {
        return FORM_TABLE_NAME;
    }

    /**
     * Hook returning the single-row delete for the forms table.
     */
    protected String getDeleteSQL()
    {
        return FORM_DELETE_SQL;
    }

    /**
     * Binds all 72 columns in FORM_ATTRIBUTES order starting at parameter 1 and returns 73, the
     * next free index. Each helper takes the current position and returns it advanced by the
     * number of parameters it bound, so a new column must be added at the same place in both
     * FORM_ATTRIBUTES and this chain. Binding also stamps the form's lastModified.
     */
    protected int populateInsertStatement( PreparedStatement stmt, StandaloneUFSComponent component ) throws SQLException
    {
        Form form = (Form) component;
        int pos = 1;
        stmt.setString( pos++, form.getId() );
        // Ids of 0 or below become NULL typed as BIGINT, while real ids are bound with setInt;
        // populateComponent reads NULL back as 0.
        if( form.formDescriptionTextId > 0 )
        {
            stmt.setInt( pos++, form.formDescriptionTextId );
        }
        else
        {
            stmt.setNull( pos++, Types.BIGINT );
        }
        if( form.getFirstPageId() > 0 )
        {
            stmt.setInt( pos++, form.getFirstPageId() );
        }
        else
        {
            stmt.setNull( pos++, Types.BIGINT );
        }

        // Nullable strings are bound as NULL typed VARCHAR when absent; the same choice repeats
        // for every optional string below.
        if( form.getBusinessViewId() != null )
        {
            stmt.setString( pos++, form.getBusinessViewId() );
        }
        else
        {
            stmt.setNull( pos++, Types.VARCHAR );
        }

        // After comes before before, matching columns 5 and 6 where after_form_event_id precedes
        // before_form_event_id.
        pos = populateBeforeAndAfterEventIds( stmt, form, pos );

        if( form.getTemplateId() != null )
        {
            stmt.setString( pos++, form.getTemplateId() );
        }
        else
        {
            stmt.setNull( pos++, Types.VARCHAR );
        }

        // The text id range is always bound as plain ints, with no NULL mapping for 0.
        stmt.setInt( pos++, form.getTextIdLow() );
        stmt.setInt( pos++, form.getTextIdHighUsed() );
        // Written as "Y" or "N"; populateComponent treats only "Y" as secure.
        stmt.setString( pos++, form.isSecure() ? "Y" : "N" );
        pos = populateFinalPageTextIds( stmt, form, pos );
        if( form.getProjectId() != null )
        {
            stmt.setString( pos++, form.getProjectId() );
        }
        else
        {
            stmt.setNull( pos++, Types.VARCHAR );
        }

        // JSP top/left, then commit, then JSP right/bottom: this interleaving follows
        // FORM_ATTRIBUTES, covering parameters 16 to 21.
        pos = populateJSPTopAndLeft( stmt, form, pos );
        pos = populateCommit( stmt, form, pos );
        pos = populateJSPRightAndBottom( stmt, form, pos );
        // Parameters 22 to 29, then imported user and date at 30 and 31.
        pos = populateSaveRestore( stmt, form, pos );  

        pos = populateImportedInfo( stmt, form, pos );

        // Both flags are always bound as "Y" or "N", so a row written here never relies on the
        // null-means-true default used when reading.
        stmt.setString( pos++, form.isTransactional() ? "Y" : "N" );

        stmt.setString( pos++, form.isOptimisticLocking() ? "Y" : "N" );

        if( form.getHtmlHeaderAddition() != null )
        {
            stmt.setString( pos++, form.getHtmlHeaderAddition() );
        }
        else
        {
            stmt.setNull( pos++, Types.VARCHAR );
        }

        if( form.getLibraryImageFilename() != null )
        {
            stmt.setString( pos++, form.getLibraryImageFilename() );
        }
        else
        {
            stmt.setNull( pos++, Types.VARCHAR );
        }

        // form_uid is always bound, including 0.
        stmt.setInt( pos++, form.getFormUID() );

        if( form.getDefaultPrintFormName() != null )
        {
            stmt.setString( pos++, form.getDefaultPrintFormName() );
        }
        else
        {
            stmt.setNull( pos++, Types.VARCHAR );
        }

        // title_text_id is parameter 38 and follows the same 0-or-below-becomes-NULL rule as the
        // other text ids.
        if( form.titleTextId > 0 )
        {
            stmt.setInt( pos++, form.titleTextId );
        }
        else
        {
            stmt.setNull( pos++, Types.BIGINT );
        }

        // The position of the HTML form tag
        if( form.getHtmlFormPosition() != null )
        {
            stmt.setString( pos++, form.getHtmlFormPosition() );
        }
        else
        {
            stmt.setNull( pos++, Types.VARCHAR );
        }

        // The security authorisation information for the form
        if( form.getSecurityAuthorisation()!= null )
        {
            stmt.setString( pos++, form.getSecurityAuthorisation() );
        }
        else
        {
            stmt.setNull( pos++, Types.VARCHAR );
        }

        // On-error event, form type and integration event fill 41 to 43, back button support and
        // event 44 and 45, and the ten text reference pairs 46 to 65.
        pos = populateEventIds( stmt, form, pos );  
        pos = populateBackButton( stmt, form, pos );
        pos = populateTextRefs( stmt, form, pos );

        // Parameter 66; presentation template follows at 67.
        if (form.getEbaseVersion() != null)
        {
            stmt.setString( pos ++, form.getEbaseVersion());
        } else {
            stmt.setNull( pos ++, Types.VARCHAR );
        }

        if (form.getPresentationTemplateId() != null)
        {
            stmt.setString( pos++, form.getPresentationTemplateId());
        } else {
            stmt.setNull( pos++, Types.VARCHAR );
        }

        // Widths take 68 to 70 and next_available_control_uid 71.
        pos = populateJSPWidths ( stmt, form, pos );

        stmt.setLong( pos++, form.getNextAvailableControlUid());

        // The in-memory form is stamped before binding, so object and row hold the same
        // millisecond value; building this statement changes lastModified even if it is never
        // executed.
        form.setLastModified(new Date().getTime());
        stmt.setLong( pos++, form.getLastModified());

        // 73 for a full bind, one past the last parameter.
        return pos;
    }

    /**
     * Binds after then before, two parameters in all, each NULL when the event id is absent.
     */
    private int populateBeforeAndAfterEventIds( PreparedStatement stmt, Form form, int pos ) throws SQLException
    {
        if( form.getAfterFormEventId() != null )
        {
            stmt.setString( pos++, form.getAfterFormEventId() );
        }
        else
        {
            stmt.setNull( pos++, Types.VARCHAR );
        }

        if( form.getBeforeFormEventId() != null )
        {
            stmt.setString( pos++, form.getBeforeFormEventId() );
        }
        else
        {
            stmt.setNull( pos++, Types.VARCHAR );
        }
        return pos;
    }

    /**
     * Three final page text ids with the 0-or-below-becomes-NULL rule, then the literal URL
     * string, four parameters in all.
     */
    private int populateFinalPageTextIds( PreparedStatement stmt, Form form, int pos ) throws SQLException
    {
        if( form.finalPageDescriptionTextId > 0 )
        {
            stmt.setInt( pos++, form.finalPageDescriptionTextId );
        }
        else
        {
            stmt.setNull( pos++, Types.BIGINT );
        }
        if( form.finalPageInformationTextId > 0 )
        {
            stmt.setInt( pos++, form.finalPageInformationTextId );
        }
        else
        {
            stmt.setNull( pos++, Types.BIGINT );
        }
        if( form.finalPageUrlTextId > 0 )
        {
            stmt.setInt( pos++, form.finalPageUrlTextId );
        }
        else
        {
            stmt.setNull( pos++, Types.BIGINT );
        }

        if( form.getFinalPageUrl() != null )
        {
            stmt.setString( pos++, form.getFinalPageUrl() );
        }
        else
        {
            stmt.setNull( pos++, Types.VARCHAR );
        }
        return pos;
    }

    /**
     * Left then top, matching jsp_left before jsp_top in FORM_ATTRIBUTES.
     */
    private int populateJSPTopAndLeft( PreparedStatement stmt, Form form, int pos ) throws SQLException
    {
        if( form.getJspLeft() != null )
        {
            stmt.setString( pos++, form.getJspLeft() );
        }
        else
        {
            stmt.setNull( pos++, Types.VARCHAR );
        }

        if( form.getJspTop() != null )
        {
            stmt.setString( pos++, form.getJspTop() );
        }
        else
        {
            stmt.setNull( pos++, Types.VARCHAR );
        }
        return pos;
    }

    /**
     * The image flag is always "Y" or "N"; the commit text id is NULL when 0 or below.
     */
    private int populateCommit( PreparedStatement stmt, Form form, int pos ) throws SQLException
    {
        stmt.setString( pos++, form.isCommitAsImage() ? "Y" : "N" );

        if( form.commitTextId > 0 )
        {
            stmt.setInt( pos++, form.commitTextId );
        }
        else
        {
            stmt.setNull( pos++, Types.BIGINT );
        }
        return pos;
    }

    /**
     * Right then bottom, two parameters, each NULL when absent.
     */
    private int populateJSPRightAndBottom( PreparedStatement stmt, Form form, int pos ) throws SQLException
    {
        if( form.getJspRight() != null )
        {
            stmt.setString( pos++, form.getJspRight() );
        }
        else
        {
            stmt.setNull( pos++, Types.VARCHAR );
        }

        if( form.getJspBottom() != null )
        {
            stmt.setString( pos++, form.getJspBottom() );
        }
        else
        {
            stmt.setNull( pos++, Types.VARCHAR );
        }
        return pos;
    }

    /**
     * Three flags and the lifetime are always bound, in the column order flag, password, lifetime,
     * as-image; the four text ids after them become NULL when 0 or below, eight parameters in all.
     */
    private int populateSaveRestore( PreparedStatement stmt, Form form, int pos ) throws SQLException
    {
        stmt.setString( pos++, form.isSaveRestore() ? "Y" : "N" );
        stmt.setString( pos++, form.isSaveRestorePassword() ? "Y" : "N" );
        stmt.setInt( pos++, form.getSaveRestoreLifeTime() );
        stmt.setString( pos++, form.isSaveRestoreAsImage() ? "Y" : "N" );

        if( form.saveTextId > 0 )
        {
            stmt.setInt( pos++, form.saveTextId );
        }
        else
        {
            stmt.setNull( pos++, Types.BIGINT );
        }

        if( form.restoreTextId > 0 )
        {
            stmt.setInt( pos++, form.restoreTextId );
        }
        else
        {
            stmt.setNull( pos++, Types.BIGINT );
        }

        if( form.saveInfoTextId > 0 )
        {
            stmt.setInt( pos++, form.saveInfoTextId );
        }
        else
        {
            stmt.setNull( pos++, Types.BIGINT );
        }

        if( form.restoreInfoTextId > 0 )
        {
            stmt.setInt( pos++, form.restoreInfoTextId );
        }
        else
        {
            stmt.setNull( pos++, Types.BIGINT );
        }
        return pos;
    }   

    /**
     * The imported date is bound as a string with setString, not as a SQL date.
     */
    private int populateImportedInfo( PreparedStatement stmt, Form form, int pos ) throws SQLException
    {
        if( form.getImportedUser() != null )
        {
            stmt.setString( pos++, form.getImportedUser() );
        }
        else
        {
            stmt.setNull( pos++, Types.VARCHAR );
        }

        if( form.getImportedDate() != null )
        {
            stmt.setString( pos++, form.getImportedDate() );
        }
        else
        {
            stmt.setNull( pos++, Types.VARCHAR );
        }
        return pos;
    }

    /**
     * Three parameters: the form type is always bound as an int, placed between the two nullable
     * event ids.
     */
    private int populateEventIds( PreparedStatement stmt, Form form, int pos ) throws SQLException
    {
        // The event to execute when errors occur in the form
        if( form.getOnErrorEventId() != null )
        {
            stmt.setString( pos++, form.getOnErrorEventId() );
        }
        else
        {
            stmt.setNull( pos++, Types.VARCHAR );
        }

        // The type of form
        stmt.setInt( pos++, form.getFormType() );

        // The integration event
        if( form.getIntegrationEventId() != null )
        {
            stmt.setString( pos++, form.getIntegrationEventId() );
        }
        else
        {
            stmt.setNull( pos++, Types.VARCHAR );
        }
        return pos;
    }

    /**
     * Both back button values are strings bound as NULL when absent, two parameters in all.
     */
    private int populateBackButton( PreparedStatement stmt, Form form, int pos ) throws SQLException
    {
        if( form.getBackButtonSupport() != null )
        {
            stmt.setString( pos++, form.getBackButtonSupport() );
        }
        else
        {
            stmt.setNull( pos++, Types.VARCHAR );
        }
        if( form.getBackButtonEventId() != null )
        {
            stmt.setString( pos++, form.getBackButtonEventId() );
        }
        else
        {
            stmt.setNull( pos++, Types.VARCHAR );
        }
        return pos;
    }

    /**
     * Binds ten references, two parameters each; a null reference still consumes two positions so
     * every later parameter stays aligned, for example pos 46 in gives 66 out.
     */
    private int populateTextRefs( PreparedStatement stmt, Form form, int pos ) throws SQLException
    {
        if( form.getFormHeaderTextReference() != null )
        {
            // Id first, namespace second, matching the textid_ then textns_ column order of each
            // pair.
            stmt.setString( pos++, form.getFormHeaderTextReference().getTextId() );
            stmt.setString( pos++, form.getFormHeaderTextReference().getNamespace() );
        }
        else
        {
            stmt.setNull( pos++, Types.VARCHAR );
            stmt.setNull( pos++, Types.VARCHAR );
        }

        if( form.getHtmlTitleTextReference() != null )
        {
            stmt.setString( pos++, form.getHtmlTitleTextReference().getTextId() );
            stmt.setString( pos++, form.getHtmlTitleTextReference().getNamespace() );
        }
        else
        {
            stmt.setNull( pos++, Types.VARCHAR );
            stmt.setNull( pos++, Types.VARCHAR );
        }

        if( form.getFinishButtonTextReference() != null )
        {
            stmt.setString( pos++, form.getFinishButtonTextReference().getTextId() );
            stmt.setString( pos++, form.getFinishButtonTextReference().getNamespace() );
        }
        else
        {
            stmt.setNull( pos++, Types.VARCHAR );
            stmt.setNull( pos++, Types.VARCHAR );
        }

        if( form.getSaveButtonTextReference() != null )
        {
            stmt.setString( pos++, form.getSaveButtonTextReference().getTextId() );
            stmt.setString( pos++, form.getSaveButtonTextReference().getNamespace() );
        }
        else
        {
            stmt.setNull( pos++, Types.VARCHAR );
            stmt.setNull( pos++, Types.VARCHAR );
        }

        if( form.getRestoreButtonTextReference() != null )
        {
            stmt.setString( pos++, form.getRestoreButtonTextReference().getTextId() );
            stmt.setString( pos++, form.getRestoreButtonTextReference().getNamespace() );
        }
        else
        {
            stmt.setNull( pos++, Types.VARCHAR );
            stmt.setNull( pos++, Types.VARCHAR );
        }

        if( form.getSaveInfoTextReference() != null )
        {
            stmt.setString( pos++, form.getSaveInfoTextReference().getTextId() );
            stmt.setString( pos++, form.getSaveInfoTextReference().getNamespace() );
        }
        else
        {
            stmt.setNull( pos++, Types.VARCHAR );
            stmt.setNull( pos++, Types.VARCHAR );
        }

        if( form.getRestoreInfoTextReference() != null )
        {
            stmt.setString( pos++, form.getRestoreInfoTextReference().getTextId() );
            stmt.setString( pos++, form.getRestoreInfoTextReference().getNamespace() );
        }
        else
        {
            stmt.setNull( pos++, Types.VARCHAR );
            stmt.setNull( pos++, Types.VARCHAR );
        }

        if( form.getFinalPageHeaderTextReference() != null )
        {
            stmt.setString( pos++, form.getFinalPageHeaderTextReference().getTextId() );
            stmt.setString( pos++, form.getFinalPageHeaderTextReference().getNamespace() );
        }
        else
        {
            stmt.setNull( pos++, Types.VARCHAR );
            stmt.setNull( pos++, Types.VARCHAR );
        }

        if( form.getFinalPageInfoTextReference() != null )
        {
            stmt.setString( pos++, form.getFinalPageInfoTextReference().getTextId() );
            stmt.setString( pos++, form.getFinalPageInfoTextReference().getNamespace() );
        }
        else
        {
            stmt.setNull( pos++, Types.VARCHAR );
            stmt.setNull( pos++, Types.VARCHAR );
        }

        if( form.getFinalPageReturnUrlTextReference() != null )
        {
            stmt.setString( pos++, form.getFinalPageReturnUrlTextReference().getTextId() );
            stmt.setString( pos++, form.getFinalPageReturnUrlTextReference().getNamespace() );
        }
        else
        {
            stmt.setNull( pos++, Types.VARCHAR );
            stmt.setNull( pos++, Types.VARCHAR );
        }
        return pos;
    }
    /**
     * Left width, right width and form panel width, each NULL when absent.
     */
    private int populateJSPWidths( PreparedStatement stmt, Form form, int pos ) throws SQLException
    {
        if( form.getJspLeftWidth() != null )
        {
            stmt.setString( pos++, form.getJspLeftWidth() );
        }
        else
        {
            stmt.setNull( pos++, Types.VARCHAR );
        }

        if( form.getJspRightWidth() != null )
        {
            stmt.setString( pos++, form.getJspRightWidth());
        }
        else
        {
            stmt.setNull( pos++, Types.VARCHAR );
        }

        if( form.getFormPanelWidth() != null )
        {
            stmt.setString( pos++, form.getFormPanelWidth());
        }
        else
        {
            stmt.setNull( pos++, Types.VARCHAR );
        }
        return pos;
    }

    /**
     * Hook returning the column list whose order the insert binding must follow.
     */
    protected String getAttributes()
    {
        return FORM_ATTRIBUTES;
    }

    /**
     * The inherited save runs first, then client scripts, style sheets, print forms and the
     * workflow; rows are only inserted here, and nothing in this method removes earlier rows for
     * the same form id.
     */
    protected void saveAll( Connection con, StandaloneUFSComponent component, CommonPersistence persister ) throws PersistenceException
    {
        super.saveAll( con, component, persister );

        // An empty script list causes no statement at all.
        insertPageClientScripts( component.getId(), ((Form)component).getClientScripts(), con );

        insertFormStylesheetsToRepository( con, component.getId(), ((Form)component).getStyleSheets() );

        savePrintForms( con, component );
        saveWorkflow( con, component );
    }

    /**
     * A null print form map saves nothing; otherwise each print form is saved in the map's
     * iteration order.
     */
    private void savePrintForms( Connection con, StandaloneUFSComponent component ) throws PersistenceException
    {
        Form form = (Form)component;
        if( form.getPrintFormsByName() != null )
        {
            for ( PrintForm printForm : form.getPrintFormsByName().values() )
            {
                PrintFormRepository.saveToRepository( con, printForm );
            }
        }
    }

    /**
     * Nothing is saved when the form has no workflow.
     */
    private void saveWorkflow( Connection con, StandaloneUFSComponent component ) throws PersistenceException
    {
        Form form = (Form)component;

        if( form.getFormWorkflow() != null )
        {
            form.getFormWorkflow().saveWorkflow( con );
        }
    }
    
    /**
     * The inherited load runs first; the child reads then append to lists already on the form,
     * replace its print form map, and load relative texts before the workflow is set up.
     */
    protected void loadComponent( Connection connection, IUFSServletContextProxy proxy, StandaloneUFSComponent component ) throws FormException
    {
        super.loadComponent( connection, proxy, component );

        Form form = (Form)component;

        // Scripts and style sheets are appended to the form's existing lists, which are not
        // cleared here.
        loadPageClientScripts( connection, form );
        loadFormStyleSheets( connection, form );

        // load the print form definitions
        form.setPrintFormsByName( loadPrintForms( connection, form ) );

        // Relative texts are loaded after the print forms, just before the timing mark and
        // workflow setup.
        loadRelativeTexts( connection, form );
        
        ProfileTimer.printStop( "initForm", "after setPrintForms" );

        // Workflow setup runs last and is the only step here that receives the proxy.
        form.setupFormWorkflow( connection, proxy );
    }

    /**
     * The loaded items are keyed by TextItemId, wrapped in a RelativeTextsLoader and handed to the
     * form to initialise its relative texts; protected, so subclasses may override it.
     */
    protected void loadRelativeTexts( Connection connection, Form form ) throws FormException
    {
        HashMap<TextItemId,RelativeTextItem> items = RelativeTextsRepository.loadRelativeTexts( connection, 1, form.getId() );
        RelativeTextsLoader loader = new RelativeTextsLoader( items );

        form.initRelativeTexts( loader );
    }

    /**
     * Removes every client script row of the form; zero matching rows is not an error.
     */
    private static void deletePageClientScripts( String formId, Connection con ) throws FormConstructionException
    {
        PreparedStatement ps = null;
        try
        {
            ps = con.prepareStatement( DELETE_PAGE_CLIENT_SHEETS );
            ps.setString( 1, formId );
            ps.executeUpdate();
        }
        catch( SQLException sqle )
        {
            ELogger.log( Level.ERROR, "SQL error on statement " + DELETE_PAGE_CLIENT_SHEETS, false );
            ELogger.log( Level.ERROR, sqle.getMessage(), false );
            throw new FormConstructionException( "SQL error deleting form page client scripts from repository database. " + sqle.getMessage() );
        }
        finally
        {
            try
            {
                if( ps != null ) ps.close();
            }
            catch( Exception ignore )
            {
            }
        }
    }

    /**
     * Rebuilds ClientScript objects in stored order and appends them to the form. type_id must be
     * an exact enum constant name, as written via name() on insert; valueOf throws
     * IllegalArgumentException for an unknown name and NullPointerException for NULL, neither of
     * which is caught by the SQLException handler, though the finally block still closes the
     * resources.
     */
    private static void loadPageClientScripts( Connection con, Form form ) throws FormException
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try
        {
            ps = con.prepareStatement( FETCH_PAGE_SCRIPTS );
            ps.setString( 1, form.getId() );
            rs = ps.executeQuery();
            while( rs.next() )
            {
                String strType = rs.getString( "type_id" );
                ClientScript.TYPE type = ClientScript.TYPE.valueOf( strType );
                // The type is fixed at construction; the remaining attributes are set afterwards
                // and may be null.
                ClientScript script = new ClientScript( type );
                script.setScriptName( rs.getString( "name" ) );
                script.setScriptPath( rs.getString( "path" ) );
                script.setContentType(rs.getString( "contentType" ));
                script.setCharset(rs.getString( "charset" ));

                form.getClientScripts().add( script );
            }
        }
        catch( SQLException sqle )
        {
            ELogger.log( Level.ERROR, "SQL error on statement " + FETCH_PAGE_SCRIPTS, false );
            ELogger.log( Level.ERROR, sqle.getMessage(), false );
            throw new FormConstructionException( "SQL error reading form page client scripts from repository database. " + sqle.getMessage() );
        }
        finally
        {
            try
            {
                if( rs != null ) rs.close();
            }
            catch( Exception ignore )
            {
            }
            try
            {
                if( ps != null ) ps.close();
            }
            catch( Exception ignore )
            {
            }
        }
    }

    /**
     * Does nothing for an empty list; otherwise reuses one prepared statement for every script and
     * numbers the rows from 0 by list position.
     */
    private static void insertPageClientScripts( String formId, ArrayList<ClientScript> scripts, Connection con ) throws FormConstructionException
    {
        PreparedStatement stmt = null;
        if( scripts.size() > 0 )
        {
            try
            {
                stmt = con.prepareStatement( INSERT_PAGE_SCRIPT );
                int order = 0;
                for( ClientScript script : scripts )
                {
                    stmt.setString( 1, formId );
                    // Three scripts get order values 0, 1 and 2, which FETCH_PAGE_SCRIPTS sorts on
                    // when loading.
                    stmt.setInt( 2, order++ );
                    stmt.setString( 3, script.getType().name() );
                    stmt.setString( 4, script.getScriptName() );
                    stmt.setString( 5, script.getScriptPath() );

                    // Content type is stored as NULL when isEbaseClientScript is true or the value
                    // is null or empty, so an empty string becomes NULL.
                    if( script.isEbaseClientScript() || StringUtil.isStringNullOrEmpty( script.getContentType() ) )
                    {
                        stmt.setNull( 6, Types.VARCHAR );
                    }
                    else
                    {
                        stmt.setString( 6, script.getContentType() );
                    }

                    // Charset follows the same rule as content type.
                    if( script.isEbaseClientScript() || StringUtil.isStringNullOrEmpty( script.getCharset() ) )
                    {
                        stmt.setNull( 7, Types.VARCHAR );
                    }
                    else
                    {
                        stmt.setString( 7, script.getCharset() );
                    }

                    stmt.executeUpdate();
                    // Clearing parameters after each row keeps values from one script from
                    // carrying over to the next.
                    stmt.clearParameters();
                }
            }
            catch( SQLException se )
            {
                // The first failing row aborts the loop; rows executed before it have already been
                // sent on this connection.
                ELogger.log( Level.ERROR, "Error inserting form page client script record", false );
                ELogger.log( Level.ERROR, se.getMessage(), false );
                throw new FormConstructionException( "SQL error saving page, " + se.getMessage() );
            }
            finally
            {
                try
                {
                    stmt.close();
                }
                catch( Exception ignore )
                {
                }
            }
        }
    }

    /**
     * Public and static, so it can be called without a repository instance. It prepares the
     * statement even for an empty list, writes one row per StyleSheet with the sequence taken from
     * the sheet rather than its list position, and reports failures as PersistenceException
     * instead of FormConstructionException.
     */
    public static void insertFormStylesheetsToRepository( Connection con, String formId, ArrayList<StyleSheet> styleSheets ) throws PersistenceException
    {
        PreparedStatement stmt = null;
        try
        {
            stmt = con.prepareStatement( INSERT_FORM_STYLESHEET_SQL );
            for( StyleSheet pss : styleSheets )
            {
                int pos = 1;
                stmt.setString( pos++, formId );
                stmt.setString( pos++, pss.getStyleSheetId() );
                stmt.setInt( pos++, pss.getSequence() );
                // The selected and default flags are written as "Y" or "N", never NULL, and
                // loadFormStyleSheets compares them against "Y".
                if( pss.isSelected() )
                {
                    stmt.setString( pos++, "Y" );
                }
                else
                {
                    stmt.setString( pos++, "N" );
                }

                if( pss.isDefaultStyle() )
                {
                    stmt.setString( pos++, "Y" );
                }
                else
                {
                    stmt.setString( pos++, "N" );
                }

                // Relationship, title and media are bound with setString as they are, without NULL
                // typing.
                stmt.setString( pos++, pss.getRelation() );
                stmt.setString( pos++, pss.getTitle() );
                stmt.setString( pos++, pss.getMedia() );
                stmt.executeUpdate();
                stmt.clearParameters();
            }
        }
        catch( SQLException se )
        {
            // The message is built once and used for both the log entry and the exception.
            final String m = "Error inserting form stylesheet record - " + se.getMessage();
            ELogger.log( Level.ERROR, m, false );
            throw new PersistenceException( m );
        }
        finally
        {
            try
            {
                stmt.close();
            }
            catch( Exception e )
            {
            }
        }
    }

    /**
     * Rebuilds StyleSheet objects in sequence order and appends them to the form's existing list.
     */
    private static void loadFormStyleSheets( Connection con, Form form ) throws FormException
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try
        {
            ps = con.prepareStatement( FETCH_FORM_STYLESHEETS );
            ps.setString( 1, form.getId() );
            rs = ps.executeQuery();
            while( rs.next() )
            {
                String sheetId = rs.getString( "stylesheet_id" );
                StyleSheet ss = new StyleSheet( sheetId );

                // init the stylesheet attrs
                int sequence = rs.getInt( "stylesheet_sequence" );
                String relationship = rs.getString( "relationship" );
                String title = rs.getString( "title" );
                String defaultStylesheet = rs.getString( "default_stylesheet" );
                String stylesheetSelected = rs.getString( "stylesheet_selected" );
                String media = rs.getString( "media" );

                ss.setSequence( sequence );
                ss.setRelation( relationship );
                ss.setTitle( title );
                ss.setMedia( media );
                // 'Y' as the field value indicates true
                ss.setDefaultStyle( StringUtil.areStringsEqual( defaultStylesheet, "Y" ) );
                // Selected uses the same comparison against "Y" as the default flag above.
                ss.setSelected( StringUtil.areStringsEqual( stylesheetSelected, "Y" ) );

                form.getStyleSheets().add( ss );
            }
        }
        catch( SQLException sqle )
        {
            ELogger.log( Level.ERROR, "SQL error on statement " + FETCH_FORM_STYLESHEETS, false );
            ELogger.log( Level.ERROR, sqle.getMessage(), false );
            throw new FormConstructionException( "SQL error reading form style sheets from repository database. " + sqle.getMessage() );
        }
        finally
        {
            try
            {
                if( rs != null ) rs.close();
            }
            catch( Exception ignore )
            {
            }
            try
            {
                if( ps != null ) ps.close();
            }
            catch( Exception ignore )
            {
            }
        }
    }

    /**
     * Removes every style sheet row of the form; zero matching rows is not an error.
     */
    private static void deleteFormStyleSheets( String formId, Connection con ) throws FormConstructionException
    {
        PreparedStatement ps = null;
        try
        {
            ps = con.prepareStatement( DELETE_FORM_STYLESHEET_SQL );
            ps.setString( 1, formId );
            ps.executeUpdate();
        }
        catch( SQLException sqle )
        {
            ELogger.log( Level.ERROR, "SQL error on statement " + DELETE_FORM_STYLESHEET_SQL, false );
            ELogger.log( Level.ERROR, sqle.getMessage(), false );
            throw new FormConstructionException( "SQL error deleting form form style sheets from repository database. " + sqle.getMessage() );
        }
        finally
        {
            try
            {
                if( ps != null ) ps.close();
            }
            catch( Exception ignore )
            {
            }
        }
    }
}

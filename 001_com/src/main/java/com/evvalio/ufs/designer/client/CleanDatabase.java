/*
 * Empties the repository database by running an unconditional delete on each table of a fixed
 * list, in array order, over a single connection from the proxy's repository connection factory.
 * The security tables are emptied afterwards unless the instance was built with excludeSecurity
 * set. The first SQLException stops the run, is logged at error level and is rethrown as a
 * FormException naming the table being deleted. The connection is closed whether the run succeeds
 * or fails.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Level;

public class CleanDatabase
{

    /**
     * Source of the repository connection factory used for every delete.
     */
    private IUFSServletContextProxy proxy;

    /**
     * When true, the security tables keep their rows and only CLEAN_TABLES is emptied.
     */
    private boolean excludeSecurity;


    /**
     * Tables are emptied in exactly this order, and each name goes directly into a delete
     * statement.
     */
    private static final String[] CLEAN_TABLES = {
        "action_scripts", "business_view_sources", "business_views",  "buttons", "client_scripts",
        "component_business_views", "component_holders", "custom_source_commands", "custom_source_params","custom_sources", "database_sources",
        "designer_notes", "designer_parameters","dynamic_list_field_mappings", "dynamic_list_fields",  "dynamic_lists", "email_sources",
        "event_action_scripts", "field_mappings", "field_on_pages", "field_validators", "form_fields",  "form_metadata",
        "forms","form_workflow_completions",
        "function_parameters", "functions", "global_metadata", "language_texts", "languages", "messages", "mq_sources",
        "page_field_groups", "pages", "presentation_template_styles","presentation_templates_v34", "presentation_templates",
        "style_sheets", "print_forms", "print_library_style_properties",
        "print_library_styles", "print_master_pages","print_page_elements","print_pages", "print_styles", "print_table_columns",
        "projects",
        "relative_text_items", "saved_forms", "sequences", "source_fields", "source_fields_children", "source_fields_prop", "sources",
        "static_lists", "stored_procedure_sources", "system_preferences",
        "table_column_fields","table_column_fops","table_field_on_pages","table_fields","texts","text_items", "text_references",
        "ufs_components", "ufs_databases","workflow_process", "workflow_versioned_process", "workflow_node", "workflow_node_properties", "workflow_link",
        "workflow_activity", "workflow_job_context", "workflow_versioned_activity", "workflow_process_attributes",
        "workflow_process_attr_mappings", "workflow_process_model", "workflow_drawing_elements","workflow_node_types",
        "xml_filename_sequences"};

    /**
     * Emptied only when excludeSecurity is false, and only after every table in CLEAN_TABLES.
     */
    private static final String[] SECURITY_TABLES = {"security_data", "sec_users", "sec_user_passwords", "sec_roles", "sec_user_roles",
        "sec_permissions", "sec_groups", "sec_user_group_memberships", "sec_group_memberships", "sec_group_groups", "sec_group_roles"};


    public CleanDatabase(IUFSServletContextProxy proxy, boolean excludeSecurity)
    {
        this.proxy = proxy;
        this.excludeSecurity = excludeSecurity;
    }

    public void cleanAll() throws FormException
    {
        cleanDatabaseTables();
    }


    private void cleanDatabaseTables() throws FormException
    {
        Connection con = null;
        // Declared outside the try so the catch can name the table that failed; it is still null
        // if getting the connection fails, and the message then names null.
        String table = null;

        try
        {
            con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
            int length = CLEAN_TABLES.length;
            for (int i=0; i<length; i++)
            {
                table = CLEAN_TABLES[i];
                deleteDataFromTable(table, con);
            }

            if (!this.excludeSecurity)
            {
                int len = SECURITY_TABLES.length;
                for (int i=0; i<len; i++)
                {
                    table = SECURITY_TABLES[i];
                    deleteDataFromTable(table, con);
                }
            }
        }
        catch (SQLException sqle)
        {
            String message = "Error deleting from database table " + table + " - " + sqle.getMessage();
            ELogger.log(Level.ERROR, message, false);
            throw new FormException(message);
        }
        finally
        {
            // con stays null when getConnection itself threw, so there is nothing to close.
            if (con != null)
            {
                try
                {
                    // A failure while closing is swallowed so it cannot replace the FormException
                    // or turn a completed clean into an error.
                    con.close();
                }
                catch(SQLException sqle)
                {
                }
            }
        }
    }

    /**
     * Deletes every row of the table, since the statement has no where clause; an SQLException
     * passes to the caller, which adds the table name.
     */
    private void deleteDataFromTable(String tableName, Connection con) throws SQLException
    {
        PreparedStatement ps = null;
        try
        {
            // The table name is concatenated because JDBC parameters can bind values but not table
            // names.
            String statement = "delete from " + tableName;
            ps = con.prepareStatement(statement);
            ps.executeUpdate();
        }
        finally
        {
            if (ps != null)
            {
                try
                {
                    ps.close();
                }
                catch(SQLException sqle)
                {
                }
            }
        }
    }
}

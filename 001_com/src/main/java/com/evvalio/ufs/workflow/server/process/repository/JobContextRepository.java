/*
 * Persists job context definitions in workflow_job_context and the workflow process attribute
 * tables, supplying SQL text, parameter binding and row mapping to the FormRepository base class.
 * Each job context row is keyed by job context id plus process version, and the bind methods here
 * put the id first and the version second. Field queries add a field type, "F" or "T", as a third
 * parameter. Inserts bind six columns in the order of the attribute list, and updates reuse that
 * binding before adding the key. Static helpers find the resources and databases a job context
 * depends on for export, each using its own connection.
 */
package com.evvalio.ufs.workflow.server.process.repository;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.kernel.FormConstructionException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.kernel.repository.FormRepository;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.PersistenceHelper;
import com.evvalio.ufs.workflow.server.enactment.Job;
import com.evvalio.ufs.workflow.server.process.JobContext;
import com.evvalio.ufs.workflow.server.process.ProcessAttribute;
import com.evvalio.ufs.workflow.server.process.ProcessTableAttribute;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

import org.apache.log4j.Level;

/**
 * Handles JobContext definition repository access.
 */
public class JobContextRepository extends FormRepository
{
    public static final String JOB_CONTEXT_TABLE_NAME       = "workflow_job_context"; // database table 
    public static final String COLUMN_NAME_JOB_CONTEXT_ID   = "job_context_id";      // primary key
    
    // Column names.
    
    private static final String COLUMN_NAME_PROCESS_VERSION = "process_version";
    private static final String COLUMN_NAME_DESIGNER_USER   = "designer_user";

    /**
     * The column order must match the binding order in populateInsertStatement: id, version,
     * business view, designer user, transactional, optimistic locking.
     */
    private static final String JOB_CONTEXT_ATTRIBUTES =
        COLUMN_NAME_JOB_CONTEXT_ID + ", " +
        COLUMN_NAME_PROCESS_VERSION + ", " +
        "business_view_id" + ", " +
        COLUMN_NAME_DESIGNER_USER + ", " +
        "transactional" + ", " +
        "optimistic_locking";
    
    /**
     * These are the same six columns as the insert list, so the update binds them at positions 1
     * to 6 and the key at 7 and 8.
     */
    protected static final String JOB_CONTEXT_SETS =
        COLUMN_NAME_JOB_CONTEXT_ID + " = ? , " +
        COLUMN_NAME_PROCESS_VERSION + " = ? , " +
        "business_view_id" + " = ? , " +
        COLUMN_NAME_DESIGNER_USER + " = ? , " +
        "transactional" + " = ? , " +
        "optimistic_locking" + " = ? ";
    
    /**
     * Used alone, as in the load and delete statements, this puts the id at position 1 and the
     * version at position 2, matching ID_POSITION and PROCESS_VERSION_POSITION.
     */
    private static final String JOB_CONTEXT_PRIMARY_KEY_QUALIFICATION =
        COLUMN_NAME_JOB_CONTEXT_ID + " = ? " +
        " and " + COLUMN_NAME_PROCESS_VERSION + " = ? ";

    private static final String JOB_CONTEXT_LOAD_SQL = "select * from " + JOB_CONTEXT_TABLE_NAME +
                                                       " where " + JOB_CONTEXT_PRIMARY_KEY_QUALIFICATION;

    /**
     * The update carries eight parameters: six SET values followed by the two key values.
     */
    private static final String JOB_CONTEXT_UPDATE_SQL =
        "update " + JOB_CONTEXT_TABLE_NAME + 
        " set " + JOB_CONTEXT_SETS + 
        " where " + JOB_CONTEXT_PRIMARY_KEY_QUALIFICATION;

    private static final String JOB_CONTEXT_DELETE_SQL = "delete from " + JOB_CONTEXT_TABLE_NAME +
                                                         " where " + JOB_CONTEXT_PRIMARY_KEY_QUALIFICATION;

    protected static final int ID_POSITION = 1;         // where the id is bound in the sql statement
    protected static final int PROCESS_VERSION_POSITION = 2;    // where the process version is bound in the statement
    /**
     * Matches bindFieldKeys with offset 0, which binds the field type third.
     */
    protected static final int FIELD_TYPE_POSITION = 3; // where the fieldType is bound in the sql statement

    @Override
    protected String getDeleteSQL()
    {
        return JOB_CONTEXT_DELETE_SQL;
    }
    
    /**
     * Table attributes and their column attributes are removed for a single form id and process
     * version.
     */
    private static final String DELETE_TABLE_FIELDS_SQL = "delete from workflow_process_table_attrs" +
                                                          " where form_id = ?" +
                                                          " and " + COLUMN_NAME_PROCESS_VERSION + " = ?";
    
    private static final String DELETE_TABLE_COLUMN_FIELDS_SQL = "delete from workflow_process_tc_attrs" +
                                                                 " where form_id = ?" +
                                                                 " and " + COLUMN_NAME_PROCESS_VERSION + " = ?";

    @Override
    protected String getDeleteFieldsSql()
    {
        // There is no runtime_only or field_type filter, so this deletes every attribute row of
        // this id and version.
        return "delete from workflow_process_attributes where form_id = ?  and process_version = ? ";
    }

    @Override
    protected String getDeleteTableFieldsSQL() 
    { 
        return DELETE_TABLE_FIELDS_SQL;
    }
    
    @Override
    protected String getDeleteTableColumnFieldsSQL() 
    { 
        return DELETE_TABLE_COLUMN_FIELDS_SQL;
    }

    @Override
    protected String getDeleteFieldMappingsSql()
    {
        return "delete from workflow_process_attr_mappings where form_id = ?  and process_version = ? ";
    }

    @Override
    protected String getLoadStatement()
    {
        return JOB_CONTEXT_LOAD_SQL;
    }

    @Override
    protected String getLoadFieldsSql()
    {
        // Three parameters (id, version, field type) are bound as in bindFieldKeys. Runtime-only
        // rows are excluded here and loaded separately by loadRuntimeProcessAttributes.
        return "select * from workflow_process_attributes where form_id = ?  and process_version = ?  and field_type = ?  and runtime_only = 'N' order by field_name";
    }

    @Override
    protected String getLoadFieldMappingsSql()
    {
        return "select * from workflow_process_attr_mappings where form_id = ?  and process_version = ? ";
    }

    @Override
    protected FormField loadFormField(int fId, ResultSet rs, Connection connection,
                                      StandaloneUFSComponent component) throws PersistenceException
    {
        // Each attribute row becomes a ProcessAttribute built from the current result row.
        return new ProcessAttribute(component, fId, rs, connection);
    }

    @Override
    protected TableField createTableField(ResultSet rs,
                                          int fId, 
                                          Connection connection, 
                                          StandaloneUFSComponent component) throws PersistenceException
    {
        // The component must be a JobContext, or the cast throws ClassCastException.
        return new ProcessTableAttribute((JobContext)component, fId, rs, connection);
    }

    /**
     * Loads and adds the runtime only process attributes to <code>context</code>.
     * @param proxy the servlet context proxy
     * @param context job context to which the attributes are added.        
     * @throws PersistenceException on error reading the attribute definitions
     */
    public void loadRuntimeProcessAttributes(IUFSServletContextProxy proxy, JobContext context) throws PersistenceException
    {
        // This connection comes from PersistenceHelper, whereas the static association helpers ask
        // the proxy's repository connection factory.
        Connection con = PersistenceHelper.Instance().getConnection(proxy);
        PreparedStatement stmt = null;        
        ResultSet rs = null;
            
        try
        {
            // Only runtime-only rows are selected, with no field type filter, ordered by field
            // name.
            stmt = con.prepareStatement("select * from workflow_process_attributes where form_id = ?  and process_version = ?  and runtime_only = 'Y' order by field_name");
            
            // binds form id and process version
            
            bind(0, stmt, context);
                        
            // bind with offset 0 has set the id at position 1 and the version at position 2.
            rs = stmt.executeQuery();
            
            while (rs.next())
            {        
                int fId = rs.getInt("field_id");
                FormField field = loadFormField(fId, rs, con, context);
                                
                // Each loaded attribute is added to the context's existing field lists.
                context.addFieldToLists(field);
            }
        }
        catch (SQLException se)
        {
            // The failing SQL and the driver message are logged before the error is rethrown as a
            // PersistenceException.
            ELogger.log(Level.ERROR, "SQL error on statement " + "select * from workflow_process_attributes where form_id = ?  and process_version = ?  and runtime_only = 'Y' order by field_name", false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new PersistenceException("Error reading runtime process attribute definitions from repository database, " +
                                           se.getMessage());
        }
        finally
        {
            // Closing runs in reverse order of opening. A close failure raises
            // PersistenceException, which under Java rules replaces any exception already leaving
            // the try block.
            try
            {
                if (rs != null)
                    rs.close();

                if (stmt != null)
                    stmt.close();

                if (con != null)
                    con.close();
            }
            catch (SQLException e)
            {
                throw new PersistenceException("Fatal JDBC error: " + e.getMessage(), e);
            }     
        }
    }
    
    
    /**
     * DISTINCT drops duplicate rows when the business view lists a source more than once. The LEFT
     * JOIN keeps sources that have no custom_sources row, leaving resource_type null for them.
     */
    protected static final String RESOURCE_ASSOCIATIONS = "select distinct s.source_id, s.source_type, cs.resource_type " +
                                                          "from workflow_job_context jc, business_view_sources bvs, sources s " +
                                                          "LEFT JOIN custom_sources cs on s.source_id = cs.source_id " +
                                                          "where jc.job_context_id = ? and jc.process_version = ? " +
                                                          "and jc.business_view_id = bvs.business_view_id and bvs.source_id = s.source_id";
    
    
    /**
     * For the JobContext export, get the associates. All the resources used by this job context.
     * 
     * @param selectionItems the item associations to add to
     * @param proxy the servlet context proxy
     * @param context the JobContext that is being exported
     * @throws PersistenceException on error getting the associations
     */
    public static void addResourceAssociations(List<TransportSelectionItem> selectionItems, IUFSServletContextProxy proxy, JobContext context) 
        throws PersistenceException
    {
        // Each call opens its own connection from the proxy's repository database factory and
        // closes it in finally.
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
        
        try
        {
            stmt = con.prepareStatement(RESOURCE_ASSOCIATIONS);
            
            // The version here comes from getProcessVersion(), while the bind methods take it from
            // the versioned process.
            stmt.setString(1, context.getId());
            stmt.setInt(2, context.getProcessVersion());
            
            rs = stmt.executeQuery();
            
            while (rs.next())
            {
                String sourceId = rs.getString("source_id");
                String sourceType = rs.getString("source_type");
                String resourceType = rs.getString("resource_type");
                String resourceTypeText = null;
                
                // Example: type "C" with resource_type "Report" is labelled "Report"; type "C"
                // with a null or empty resource_type falls back to the generic text for "C".
                if (sourceType.equals("C") && !StringUtil.isStringNullOrEmpty(resourceType))
                    resourceTypeText = resourceType;
                else
                    resourceTypeText = TransportSelectionItem.getResourceTypeText(sourceType);
                    
                // The third argument is true for every item added here.
                TransportSelectionItem item = new TransportSelectionItem(resourceTypeText, sourceId, true);
                
                selectionItems.add(item);
            }
        }
        catch (SQLException se)
        {
            ELogger.log(Level.ERROR, "SQL error on statement " + RESOURCE_ASSOCIATIONS, false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new PersistenceException("SQL error getting related resources for workflow process " + se.getMessage());
        }
        finally
        {
            // Each close has its own try so a failure closing one resource still lets the others
            // close; such failures are silently ignored.
            try
            {
                if (rs != null)
                    rs.close();
            }
            catch (SQLException ignored)
            {
            }

            try
            {
                if (stmt != null)
                    stmt.close();
            }
            catch (SQLException ignored)
            {
            }

            try
            {
                if (con != null)
                    con.close();
            }
            catch (SQLException ignored)
            {
            }
        }
    }
        
    /**
     * The statement to get all the related databases used by mappings on this form.
     */
    protected static final String DBSOURCE_DATABASE_ASSOCIATIONS =
        "select distinct database_id from " +
        " workflow_process_attr_mappings " + " fm, " +
        "database_sources" + " dbs" +
        " where dbs.source_id = fm.source_id" + 
        " and form_id = ?";

    /**
     * For the JobContext export, get the associates. All the databases used by this job context.
     * 
     * @param selectionItems the item associations to add to
     * @param proxy the servlet context proxy
     * @param componentId the JobContext id
     * @throws PersistenceException on error getting the associations
     */
    public static void addDatabaseAssociations(List<TransportSelectionItem> selectionItems, IUFSServletContextProxy proxy, String componentId) 
        throws PersistenceException
    {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
        
        try
        {
            stmt = con.prepareStatement(DBSOURCE_DATABASE_ASSOCIATIONS);
            
            // Only the form id is bound, so mappings from every process version of this job
            // context contribute databases.
            stmt.setString(1, componentId);
            
            rs = stmt.executeQuery();
            
            while (rs.next())
            {
                // filter out any **Dynamic database ids
                
                String databaseId = rs.getString("database_id");
                
                // Rows whose id is exactly "**Dynamic" are skipped; every other distinct database
                // id becomes a "Database Connections" item.
                if (!databaseId.equals("**Dynamic"))
                    selectionItems.add(new TransportSelectionItem("Database Connections", rs.getString("database_id"), true));
            }
        }
        catch (SQLException se)
        {
            ELogger.log(Level.ERROR, "SQL error on statement " + DBSOURCE_DATABASE_ASSOCIATIONS, false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new PersistenceException("SQL error getting related databases for form " + se.getMessage());
        }
        finally
        {
            try
            {
                if (rs != null)
                    rs.close();
            }
            catch (SQLException ignored)
            {
            }

            try
            {
                if (stmt != null)
                    stmt.close();
            }
            catch (SQLException ignored)
            {
            }

            try
            {
                if (con != null)
                    con.close();
            }
            catch (SQLException ignored)
            {
            }
        }
    }
    
    @Override
    protected void populateComponent(ResultSet rs, StandaloneUFSComponent component) throws SQLException
    {
        // The designer user is applied only when the context has a job. For both flags, a null
        // column or any value other than "N" reads as true.
        component.setBusinessViewId(rs.getString("business_view_id"));
        
        Job job = ((JobContext)component).getJob();
        
        if (job != null)
            job.setDesignerUserId(rs.getString(COLUMN_NAME_DESIGNER_USER));

        String transactionalString = rs.getString("transactional");
        ((JobContext) component).setTransactional(transactionalString == null || !transactionalString.equals("N")); // Default to true.

        // optimistic locking is the default
        String optimisticLockingString = rs.getString("optimistic_locking");
        ((JobContext)component).setOptimisticLocking(optimisticLockingString == null || !optimisticLockingString.equals("N")); // Default to true.
    }

    @Override
    protected void populateValidators(Connection con, StandaloneUFSComponent component) throws FormConstructionException
    {
        // Job contexts have no validators to load, so this step does nothing.
        return;
    }
    
    @Override
    protected void savePages(Connection con, StandaloneUFSComponent component) throws PersistenceException 
    {
        // Job contexts have no pages, so nothing is saved here.
        return;
    }

    @Override
    protected void bindPrimaryKey(PreparedStatement stmt, StandaloneUFSComponent component) throws SQLException
    {
        super.bindPrimaryKey(stmt, component);

        // After the base binding, the process version is bound at position 2 to complete the
        // two-part key.
        stmt.setInt(PROCESS_VERSION_POSITION, ((JobContext)component).getVersionedProcess().getVersion());
    }
    
    /**
     * Binds the following key parameter attributes to prepared statement
     * stmt at the starting offset: component id, component version, field 
     * type.
     * 
     * @param offset position of the first parameter attribute to bind
     * @param stmt the prepared statement to bind
     * @param component the FormI form whose attributes are being bound
     * @throws SQLException on bind error
     */
    @Override
    public void bindFieldKeys(int offset, PreparedStatement stmt, StandaloneUFSComponent component) 
        throws SQLException
    {
        // With offset 0 this binds id at 1, version at 2 and "F" at 3, matching the field_type
        // filter in getLoadFieldsSql.
        stmt.setString(offset + 1, component.getId());
        stmt.setInt(offset + 2, ((JobContext)component).getVersionedProcess().getVersion());
        stmt.setString(offset + 3, "F");
    }

    /**
     * Binds the following key parameter attributes to prepared statement
     * stmt at the starting offset: component id, component version, field 
     * type.
     * 
     * @param offset position of the first parameter attribute to bind
     * @param stmt the prepared statement to bind
     * @param component the FormI form whose attributes are being bound
     * @throws SQLException on bind error
     */
    @Override
    public void bindTableFieldKeys(int offset, PreparedStatement stmt, StandaloneUFSComponent component) 
        throws SQLException
    {
        stmt.setString(offset + 1, component.getId());
        stmt.setInt(offset + 2, ((JobContext)component).getVersionedProcess().getVersion());
        // This is the same layout as bindFieldKeys, but "T" selects table attribute rows.
        stmt.setString(offset + 3, "T");
    }

    @Override
    protected void bind(int offset, PreparedStatement stmt, StandaloneUFSComponent component) throws SQLException
    {
        // Binds only the two key values, with no field type, for statements keyed by id and
        // version alone.
        stmt.setString(offset + 1, component.getId());
        stmt.setInt(offset + 2, ((JobContext)component).getVersionedProcess().getVersion());
    }

    @Override
    protected String getComponentTableName()
    {
        return JOB_CONTEXT_TABLE_NAME;
    }

    @Override
    protected int populateInsertStatement(PreparedStatement stmt, StandaloneUFSComponent component) throws SQLException
    {
        JobContext context = (JobContext) component;
        
        // pos advances after each bind, so after the six columns it holds 7, the next free
        // parameter index.
        int pos = 1;
        
        stmt.setString(pos++, context.getId());
        stmt.setInt(pos++, context.getVersionedProcess().getVersion());
        
        if (context.getBusinessViewId() != null)
            stmt.setString(pos++, context.getBusinessViewId());
        else
            stmt.setNull(pos++, Types.VARCHAR);
        
        Job job = context.getJob();
        // With no job, the designer user column is set to SQL NULL.
        String designerUserId = (job == null ? null : job.getDesignerUserId());
        
        if (designerUserId != null)
            stmt.setString(pos++, job.getDesignerUserId());
        else
            stmt.setNull(pos++, Types.VARCHAR);      
        
        stmt.setString(pos++, context.isTransactional() ? "Y" : "N");
        stmt.setString(pos++, context.isOptimisticLocking() ? "Y" : "N");
        
        // The return value always equals 7 and tells populateUpdateStatement where the WHERE
        // parameters start.
        return pos;
    }

    @Override
    protected String getAttributes()
    {
        return JOB_CONTEXT_ATTRIBUTES;
    }

    @Override
    protected void populateUpdateStatement(PreparedStatement stmt, StandaloneUFSComponent form) throws SQLException
    {
        // Example: pos is 7, so bind(6, ...) puts the id at 7 and the version at 8, filling the
        // update's WHERE clause.
        int pos = populateInsertStatement(stmt, form);
        
        bind(pos - 1, stmt, form);
    }

    @Override
    protected String getUpdateStatement()
    {
        return JOB_CONTEXT_UPDATE_SQL;
    }
}

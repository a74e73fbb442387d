/*
 * Persists a named workflow process definition in the workflow_process table and adds a quiescent
 * flag on top of the versioned behaviour inherited from Versioned. Each convenience openJob
 * overload funnels into the eleven-argument openJob. That method checks quiescence, picks the
 * latest, latest released or an explicitly loaded ProcessVersion, and delegates job creation to
 * it. Static helpers hard-delete, soft-delete, reinstate and query processes over JDBC; each call
 * obtains its own connection from PersistenceHelper and closes it afterwards. Processes builds
 * descriptors in two passes: base data first, then descriptions in the user's language. releaseAll
 * releases every candidate of the latest version, then binds and saves this process.
 */
package com.evvalio.ufs.workflow.server.process;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.SetupPropertiesException;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.PersistenceHelper;
import com.evvalio.ufs.utility.Persistent;
import com.evvalio.ufs.utility.Utility;
import com.evvalio.ufs.workflow.WorkflowRuntimeException;
import com.evvalio.ufs.workflow.designer.model.DesignerWorkflowProcess;
import com.evvalio.ufs.workflow.resource.InvalidAssignmentException;
import com.evvalio.ufs.workflow.resource.ResourceManagementException;
import com.evvalio.ufs.workflow.server.auditing.Audit;
import com.evvalio.ufs.workflow.server.enactment.EnactmentInitialisationException;
import com.evvalio.ufs.workflow.server.enactment.InvalidStateTransitionException;
import com.evvalio.ufs.workflow.server.enactment.Job;
import com.evvalio.ufs.workflow.server.enactment.ProcessAttributeException;
import com.evvalio.ufs.workflow.server.enactment.ProcessStructureException;
import com.evvalio.ufs.workflow.server.process.activity.Activity;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Level;

/**
 * @nomenclature WorkflowProcess
 * @nomenclatureedit Workflow Process
 */
public class WorkflowProcess extends Versioned implements Constants, Serializable, Persistent
{
    /**
     * Two processes are equal only if their quiescent flags match and the inherited Versioned
     * comparison also holds, so toggling quiescence alone makes otherwise identical objects
     * unequal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof WorkflowProcess) {
            WorkflowProcess other = (WorkflowProcess)obj;
	    if (this._quiescent != other._quiescent) {
		return false;
	    }
            return super.equals(obj);
	}
        else {
            return false;
        }
	}
    /**
     * When set, no new jobs may be opened on this process except in step mode.
     */
    private boolean _quiescent = false;


    /**
     * Also spliced into UPDATE_SQL, so renaming the table here changes both the update statement
     * and getTableName.
     */
    public static final String TABLE_NAME = "workflow_process";
    
    private static final String COLUMN_NAME_QUIESCENT = "quiescent";
    
    private static final String SET_DELETED = " set deleted = 'Y' ";
    private static final String CLEAR_DELETED = " set deleted = 'N' ";
    
    /**
     * quiescent is listed last because populateInsertStmt binds it after whatever positions the
     * superclass has already filled; the column order here and the bind order there must stay in
     * step.
     */
    private static final String PROCESS_ATTRIBUTES = "name, latest_version, created, modified, changed_since_last_release, deleted, quiescent";
    /**
     * Same column order as PROCESS_ATTRIBUTES, because populateUpdateStmt reuses the insert
     * binding for these SET placeholders; UPDATE_SQL then adds one more placeholder for the name
     * key.
     */
    private static final String PROCESS_SETS =
    "name = ? , latest_version = ? , created = ? , modified = ? , changed_since_last_release = ? , deleted = ? , quiescent = ? ";
    
    /**
     * Soft delete: the row stays but is flagged, which IS_PROCESS_DELETED_SQL and ReinstateProcess
     * rely on; the only placeholder is the process name.
     */
    private static final String MARK_PROCESS_DELETED_SQL = 
	"update workflow_process" + SET_DELETED + " where name = ? ";
    
    private static final String DELETE_PROCESS_SQL =
	"delete from workflow_process where name = ? ";
        
    private static final String CLEAR_PROCESS_DELETED_SQL = 
	"update workflow_process" + CLEAR_DELETED + " where name = ? ";
        
    /**
     * Returns a row only when the named process exists and is flagged, so an unknown name and a
     * live process both yield no rows.
     */
    private static final String IS_PROCESS_DELETED_SQL =
	"select name from workflow_process where name = ?  and deleted = 'Y' ";
    
    private static final String UPDATE_SQL = "update " + TABLE_NAME + " set " + PROCESS_SETS +
        " where name = ? ";
    
    /**
     * @nomenclature WorkflowProcess
     */
    protected static final String ELEMENT_WORKFLOW_PROCESS = "workflowProcess";

    /**
     * Written as "Y" or "N" by exportItem and read back by importItem.
     */
    protected static final String ELEMENT_QUIESCENT = "quiescent";

    private static final String NAME_QUALIFICATION = "name like ? ";
    private static final String OWNER_QUALIFICATION = "owner = ? ";
    private static final String CREATOR_QUALIFICATION = "creator = ? ";
    private static final String QUIESCENT_QUALIFICATION = "quiescent = ? ";
    private static final String DELETED_QUALIFICATION = "deleted = ? ";
    
    /**
     * Creates a new instance of WorkflowProcess without a related row in the db.
     */
    public WorkflowProcess(String name)
    {
        // Passes forImport as false, so the latest version is initialised immediately.
        this(name, false);
    }
    
    /**
     * Creates a new instance of WorkflowProcess without a related row in the db.
     */
    public WorkflowProcess(String name, boolean forImport)
    {
        super(name);
        // initLatest is skipped when forImport is true; only the non-import path gets a latest
        // version set up here.
        if (!forImport) {
            initLatest();
        }
    }
    
    /**
     * Creates an instance of WorkflowProcess associated with the specified entity in the db.
     */
    public WorkflowProcess(String name, IUFSServletContextProxy proxy) throws PersistenceException
    {
        super(name, proxy);
        // Reads the stored row for this name during construction, so a failed read surfaces as a
        // PersistenceException from the constructor itself.
        loadFromRepository(proxy);
    }
    
    /**
     * Creates a new instance of WorkflowProcess copying and converting the object from the designer env.
     * @param dwp
     */    
    public WorkflowProcess(DesignerWorkflowProcess dwp)
    {
        super(dwp.getName());
        // Takes the designer's latest ProcessVersion object and its version number, plus the
        // quiescent flag, without touching the database.
        _latest = dwp.getLatestProcessVersion();
        _latestVersion = _latest.getVersion();
        _quiescent = dwp.isQuiescent();
    }

    /**
     * Factory hook for the superclass: the first version of a new process is a ProcessVersion tied
     * to this process and name.
     */
    protected Version createFirstVersionInstance(String processName)
    {
        return new ProcessVersion(processName, this);
    }

    protected Version createImportVersionInstance()
    {
        return new ProcessVersion(this);
    }
    
    /**
     * Loads one stored version by process name and number; the result is a fresh ProcessVersion,
     * not the cached latest.
     */
    public Version loadVersionInstance(final String processName, int version, final IUFSServletContextProxy proxy) throws PersistenceException
    {
        return new ProcessVersion(processName, version, proxy);
    }

    public void release(String owner, boolean haltOnError, final IUFSServletContextProxy proxy) throws PersistenceException
    {
        // The owner is stamped as creator on the latest ProcessVersion before the inherited
        // release runs.
        setVersionCreator(owner);
        super.release(haltOnError, proxy);
    }

    /**
     * Casts the latest version to ProcessVersion, so it relies on the latest always being a
     * ProcessVersion; the factory methods above only create that type.
     */
    protected void setVersionCreator(String creator)
    {
        ((ProcessVersion)getLatest()).setCreator(creator);
    }

    /**
     * Opens a job on this process definition.
     * @param proxy
     * @param opener
     * @param haltOnError
     * @throws java.sql.SQLException
     * @return
     */
    public Job openJob(IUFSServletContextProxy proxy, String opener, boolean haltOnError, String retrieveContextCaller, String retrieveContextAction) throws PersistenceException, SQLException, ProcessAttributeException, SetupPropertiesException, InvalidAssignmentException, InvalidStateTransitionException, ProcessStructureException, ResourceManagementException, EnactmentInitialisationException
    {
        try
        {
            // Version -1 asks the main openJob to choose the version itself. A FormException is
            // rewrapped as a checked PersistenceException, and a ProcessAttributeException is
            // rethrown as the unchecked WorkflowRuntimeException.
            return openJob(proxy, -1, opener, null, null, null, null, haltOnError, false, retrieveContextCaller, retrieveContextAction);
        }
        catch(FormException fe)
        {
            throw new PersistenceException(fe.getMessage(), fe);
        }
        catch(ProcessAttributeException pe)
        {
            throw new WorkflowRuntimeException(pe.getMessage(), pe);
        }
    }


    /**
     * Opens a job on this process definition.
     * @param proxy
     * @param opener
     * @param haltOnError
     * @throws java.sql.SQLException
     * @return
     */
    public Job openJob(IUFSServletContextProxy proxy, String opener, String owner, boolean haltOnError, String retrieveContextCaller, String retrieveContextAction) throws PersistenceException, SQLException, ProcessAttributeException, SetupPropertiesException, InvalidAssignmentException, InvalidStateTransitionException, ProcessStructureException, ResourceManagementException, EnactmentInitialisationException
    {
        try
        {
            // Same as the previous overload but with a preset owner; the exception wrapping is
            // identical.
            return openJob(proxy, -1, opener, owner, null, null, null, haltOnError, false, retrieveContextCaller, retrieveContextAction);
        }
        catch(FormException fe)
        {
            throw new PersistenceException(fe.getMessage(), fe);
        }
        catch(ProcessAttributeException pe)
        {
            throw new WorkflowRuntimeException(pe.getMessage(), pe);
        }
    }


    /**
     * Opens a job on a specific version of this process definition.
     * @param proxy
     * @param version
     * @param opener
     * @param haltOnError
     * @throws java.sql.SQLException
     * @return
     */
    public Job openJob(IUFSServletContextProxy proxy, int version, String opener, boolean haltOnError, String retrieveContextCaller, String retrieveContextAction) throws PersistenceException, SQLException, ProcessAttributeException, SetupPropertiesException, InvalidAssignmentException, InvalidStateTransitionException, ProcessStructureException, ResourceManagementException, EnactmentInitialisationException
    {
        try
        {
            // An explicit version is loaded from the database in the main openJob rather than
            // taken from the cached latest.
            return openJob(proxy, version, opener, null, null, null, null, haltOnError, false, retrieveContextCaller, retrieveContextAction);
        }
        catch(FormException fe)
        {
            throw new PersistenceException(fe.getMessage(), fe);
        }
        catch(ProcessAttributeException pe)
        {
            throw new WorkflowRuntimeException(pe.getMessage(), pe);
        }
    }


    /**
     * @throws java.sql.SQLException
     */
    public Job openJob(IUFSServletContextProxy proxy, String opener, Hashtable inParams, boolean haltOnError, String retrieveContextCaller, String retrieveContextAction) throws PersistenceException, SQLException, ProcessAttributeException, SetupPropertiesException, InvalidAssignmentException, InvalidStateTransitionException, ProcessStructureException, ResourceManagementException, EnactmentInitialisationException
    {
        // Unlike the three overloads above, this one and the next two let every exception from the
        // main openJob propagate unwrapped.
        return openJob(proxy, -1, opener, null, inParams, null, null, haltOnError, false, retrieveContextCaller, retrieveContextAction);
    }


    /**
     * @throws java.sql.SQLException
     */
    public Job openJob(IUFSServletContextProxy proxy, String opener, String owner, Hashtable inParams, boolean haltOnError, String retrieveContextCaller, String retrieveContextAction) throws PersistenceException, SQLException, ProcessAttributeException, SetupPropertiesException, InvalidAssignmentException, InvalidStateTransitionException, ProcessStructureException, ResourceManagementException, EnactmentInitialisationException
    {
        return openJob(proxy, -1, opener, owner, inParams, null, null, haltOnError, false, retrieveContextCaller, retrieveContextAction);
    }


    /**
     * @throws java.sql.SQLException
     */
    public Job openJob(IUFSServletContextProxy proxy, int version, String opener, Hashtable inParams, boolean haltOnError, String retrieveContextCaller, String retrieveContextAction) throws PersistenceException, SQLException, ProcessAttributeException, SetupPropertiesException, InvalidAssignmentException, InvalidStateTransitionException, ProcessStructureException, ResourceManagementException, EnactmentInitialisationException
    {
        return openJob(proxy, version, opener, null, inParams, null, null, haltOnError, false, retrieveContextCaller, retrieveContextAction);
    }


    /**
     * @throws java.sql.SQLException
     */
    public Job openJobAsErrorRecovery(IUFSServletContextProxy proxy, String opener, String owner, Hashtable inParams, boolean haltOnError, String retrieveContextCaller, String retrieveContextAction) throws PersistenceException, SQLException, ProcessAttributeException, SetupPropertiesException, InvalidAssignmentException, InvalidStateTransitionException, ProcessStructureException, ResourceManagementException, EnactmentInitialisationException
    {
        // The only entry point that passes isErrorRecovery as true; otherwise it matches the
        // owner-and-params overload.
        return openJob(proxy, -1, opener, owner, inParams, null, null, haltOnError, true, retrieveContextCaller, retrieveContextAction);
    }

    /**
     * @throws java.sql.SQLException
     */
    public Job openJobAndCompleteFirstTask(IUFSServletContextProxy proxy, String opener, String owner, String firstTaskName, String firstTaskCompletionState, Hashtable inParams, String retrieveContextCaller, String retrieveContextAction) throws SQLException, InvalidAssignmentException, PersistenceException, InvalidStateTransitionException, SetupPropertiesException, ProcessAttributeException, ProcessStructureException, ResourceManagementException, EnactmentInitialisationException
    {
        // Forces haltOnError to false, so the quiescence check applies and only the latest
        // released version can be used.
        return openJob(proxy, -1, opener, owner, inParams, firstTaskName, firstTaskCompletionState, false, false, retrieveContextCaller, retrieveContextAction);
    }

    /**
     * Internal implementation of openJob.  Opens a job--optionally on a specific version of this
     * process definition--with a preset owner and completing the first Task immediately,
     * if required.
     * @throws java.sql.SQLException
     */
    public Job openJob(IUFSServletContextProxy proxy, int version, String opener, String owner, Hashtable inParams, String firstTaskName, String firstTaskCompletionState, boolean haltOnError, boolean isErrorRecovery, String retrieveContextCaller, String retrieveContextAction) throws PersistenceException, SQLException, ProcessAttributeException, SetupPropertiesException, InvalidAssignmentException, InvalidStateTransitionException, ProcessStructureException, ResourceManagementException, EnactmentInitialisationException
    {

        // Quiescence blocks only normal runs. With quiescent true and haltOnError false this
        // throws; with haltOnError true (the step mode named on the field) the job may still be
        // opened.
        if (!haltOnError && _quiescent)
        {
            throw new ProcessStructureException("Cannot open job on quiescent process");
        }

        ProcessVersion procVers = null;
        // -1 is the "no explicit version" sentinel. Step mode takes getLatest, which may be an
        // unreleased working version; normal mode takes getLatestReleasedVersion, which is null
        // when nothing has been released yet.
        if (version == -1) {
	    if (haltOnError) {
		procVers = (ProcessVersion)getLatest();
	    } else {
		procVers = (ProcessVersion)getLatestReleasedVersion();
	    }
        }
        else
        {
            // An explicit version number is loaded regardless of its release state; only the
            // quiescence check above has been applied.
            procVers = new ProcessVersion(getName(), version, proxy);
        }
        // A null here comes only from the released-version lookup, so the exception below reports
        // an unreleased process.
        if (procVers != null)
        {
            return procVers.openJob(opener, owner, inParams, firstTaskName, firstTaskCompletionState, haltOnError, isErrorRecovery, retrieveContextCaller, retrieveContextAction, proxy);
        }
        else
        {
            throw new ProcessStructureException("Cannot open un-released process");
        }
    }

    /**
     * Opens a job on a specific version of this process definition as a child of the given parent job.
     * @param proxy
     * @param subProcessVersion
     * @param creator
     * @param compNodeName
     * @param parentProcessVersion
     * @param parentJobSeqNumber
     * @param parentNodeNumber
     * @param inParams
     * @throws java.sql.SQLException
     * @return
     * @throws com.evvalio.ufs.utility.PersistenceException
     */
    public Job openJob(IUFSServletContextProxy proxy, int subProcessVersion, String creator, String compNodeName, int parentProcessVersion, int parentJobSeqNumber, int parentNodeNumber, Map inParams, boolean haltOnError, String retrieveContextCaller, String retrieveContextAction) throws SQLException, PersistenceException, SetupPropertiesException, ProcessAttributeException, InvalidAssignmentException, InvalidStateTransitionException, ProcessStructureException, ResourceManagementException, EnactmentInitialisationException
    {
        Job result = null;
        // The map is copied into a Hashtable because the delegated overloads take a Hashtable; a
        // null map fails in the Hashtable constructor.
        result = openJob(proxy, subProcessVersion, creator, new Hashtable(inParams), haltOnError, retrieveContextCaller, retrieveContextAction);
        // The parent link is set only after the job exists, so update must follow to persist the
        // link.
        result.setParent(compNodeName, parentProcessVersion, parentJobSeqNumber, parentNodeNumber);
        result.update(proxy);
        return result;
    }

    /**
     * After deploying a new process version, it is necessary to activate it to make it available for running.
     * @param proxy
     * @param changeOwner
     * @param changeDescription
     */
    public void activate(String changeOwner, String changeDescription, IUFSServletContextProxy proxy) throws PersistenceException
    {
        // Changes only the in-memory flag and writes the audit entry; the database row reflects it
        // only once this object is saved through the insert or update binding.
        _quiescent = false;
        Audit.ProcessActivated(this, changeOwner, changeDescription, proxy);
    }

    /**
     * No new jobs may be started until this process is re-activated.
     * @param proxy
     * @param changeOwner
     * @param changeDescription
     */
    public void quiesce(String changeOwner, String changeDescription, IUFSServletContextProxy proxy) throws PersistenceException
    {
        // As with activate, the flag is persisted only when the row is next written; until then
        // other instances loaded from the database still see the old value.
        _quiescent = true;
        Audit.ProcessQuiesced(this, changeOwner, changeDescription, proxy);
    }
    
    public boolean isQuiescent()
    {
        return _quiescent;
    }
        
    public void populate(ResultSet rs) throws SQLException
    {
        super.populate(rs);
        // The superclass fills its fields first; the result set must include the quiescent column
        // or getString throws SQLException.
        _quiescent = Utility.getBooleanFromSqlStmt(rs.getString(COLUMN_NAME_QUIESCENT));
    }
    
    /**
     * Deletes the process with the specified name: an unreleased version 0 is removed completely,
     * otherwise the process is only marked as 'deleted'.
     */
    public static void DeleteProcess(String processName, IUFSServletContextProxy proxy) throws PersistenceException
    {
        // Loads the full process first, so an unknown name fails here before any delete runs.
        WorkflowProcess process = new WorkflowProcess(processName, proxy); 
        Version latest = process.getLatest();
        // Only an experimental version 0, one that was never released, is removed outright. Any
        // process with a released history, or latest version above 0, is only flagged.
        if (latest.isExperimental())
        {
            if (latest.getVersion() == 0)
            {
                // The return keeps the soft-delete update from running against rows that were just
                // removed.
                ReallyDeleteProcess(processName, proxy);
                return;
            }
        }
        // Not experimental or not version 0.
        MarkProcessAsDeleted(processName, proxy);
    }

    /**
     * Actually deletes the process with the specified name and all related rows from the database.
     */
    public static void ReallyDeleteProcess(String processName, IUFSServletContextProxy proxy) throws PersistenceException
    {
        // Each DeleteFromTable call opens and closes its own connection. A PersistenceException
        // from any step stops the remaining deletes, leaving the earlier tables already processed.
        DeleteFromTable(processName, "workflow_process", "name", proxy);
        DeleteFromTable(processName, "workflow_versioned_process", "name", proxy);
        DeleteFromTable(processName, "workflow_node", "process_name", proxy);
        DeleteFromTable(processName, "workflow_link", "process_name", proxy);
        DeleteFromTable(processName, "workflow_process_model", "name", proxy);
        DeleteFromTable(processName, "workflow_drawing_elements", "process_name", proxy);
        // Removes relative text items whose KEY0 is the process name, limited to the container and
        // text types fixed in the literal.
        String deleteProcessRtItemsSql = "delete from RELATIVE_TEXT_ITEMS where CONTAINER_TYPE = 4 and TEXT_TYPE = 9 and KEY0 = ? ";
        DoDeletePartForProcessName(deleteProcessRtItemsSql, processName, proxy);
        
        // For a process named Order this gives "%WF_Order". The tables below compare it with "=",
        // so the percent sign is matched literally, not as a LIKE wildcard.
        String jobContextId = "%WF_" + processName;
        DeleteFromTable(jobContextId, "workflow_job_context", "job_context_id", proxy);
        DeleteFromTable(jobContextId, "workflow_process_attributes", "form_id", proxy);
        DeleteFromTable(jobContextId, "workflow_process_attr_mappings", "form_id", proxy);
        DeleteFromTable(jobContextId, "workflow_process_table_attrs", "form_id", proxy);
        DeleteFromTable(jobContextId, "workflow_process_tc_attrs", "form_id", proxy);
    }
    
    /**
     * Deletes all rows from the specified table whose column name matches processName.
     */
    public static void DeleteFromTable(String processName, String tableName, String nameColumnName, IUFSServletContextProxy proxy) throws PersistenceException
    {
        // Table and column names are concatenated into the SQL and only the value is bound, so
        // callers must pass fixed identifiers, as ReallyDeleteProcess does.
        String sql = "delete from " + tableName + " where " + nameColumnName + " = ? ";
        DoDeletePartForProcessName(sql, processName, proxy);
    }
    
    /**
     * Marks the process with the specified name as 'deleted'.  Does not actually delete it.
     */
    public static void MarkProcessAsDeleted(String processName, IUFSServletContextProxy proxy) throws PersistenceException
    {
        // Reuses the delete helper for an update, since it only needs one bound name parameter and
        // executeUpdate.
        DoDeletePartForProcessName(MARK_PROCESS_DELETED_SQL, processName, proxy);
    }
        
    /**
     * Processes and completes the specified sql for delete for the process table, closing all resources.
     * @param sql
     * @param processName
     * @param proxy
     * @throws com.evvalio.ufs.utility.PersistenceException
     */
    public static void DoDeletePartForProcessName(String sql, String processName, IUFSServletContextProxy proxy) throws PersistenceException
    {
        // Both start as null so the finally block closes only what was actually opened.
        Connection con = null;
        PreparedStatement stmt = null;
        try
        {
            con = PersistenceHelper.Instance().getConnection(proxy);
            stmt = con.prepareStatement(sql);
            stmt.setString(1, processName);
            stmt.executeUpdate();
        }
        catch (SQLException se)
        {
            // Logs name and message, then throws a PersistenceException that carries only the
            // message text; the SQLException is not chained as its cause.
            ELogger.log(Level.ERROR,"Error deleting process " + processName, false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new PersistenceException("SQL error deleting process" +processName+ ": " +se.getMessage());
        }
        finally
        {
            // A failure while closing throws the unchecked WorkflowRuntimeException. If it happens
            // after the catch block threw, it replaces that PersistenceException.
            try
            {
                if (stmt != null) stmt.close();
                if (con != null) con.close();
            }
            catch(SQLException e)
            {
                throw new WorkflowRuntimeException("Fatal JDBC error: ", e);
            }
        }
    }

    /**
     * Lifts the 'deleted' flag on the process with the specified name.
     */
    public static void ReinstateProcess(String processName, IUFSServletContextProxy proxy) throws PersistenceException
    {
        // Same open, bind, execute and close pattern as DoDeletePartForProcessName, but with the
        // statement that clears the flag; an unknown name updates no rows and raises no error.
        Connection con = null;
        PreparedStatement stmt = null;
        try
        {
            con = PersistenceHelper.Instance().getConnection(proxy);
            String sql = CLEAR_PROCESS_DELETED_SQL;
            stmt = con.prepareStatement(sql);
            stmt.setString(1, processName);
            stmt.executeUpdate();
        }
        catch (SQLException se)
        {
            ELogger.log(Level.ERROR,"Error reinstating process record " + processName, false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new PersistenceException("SQL error reinstating process " +processName+ ": " +se.getMessage());
        }
        finally
        {
            try
            {
                if (stmt != null) stmt.close();
                if (con != null) con.close();
            }
            catch(SQLException e)
            {
                throw new WorkflowRuntimeException("Fatal JDBC error: ", e);
            }
        }
    }

    /**
     * Returns true if the process with the specified name is flagged as 'deleted'.
     */
    public static boolean isProcessDeleted(String processName, IUFSServletContextProxy proxy) throws PersistenceException
    {
        // The return inside the try still runs the finally block, so the result set, statement and
        // connection are closed before the boolean reaches the caller.
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            con = PersistenceHelper.Instance().getConnection(proxy);
            String sql = IS_PROCESS_DELETED_SQL;
            stmt = con.prepareStatement(sql);
            stmt.setString(1, processName);
            rs = stmt.executeQuery();
            // if we got any rows, the process was deleted
            return rs.next();
        }
        catch (SQLException se)
        {
            ELogger.log(Level.ERROR,"Error finding deleted process record " + processName, false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new PersistenceException("SQL error finding deleted process " +processName+ ": " +se.getMessage());
        }
        finally
        {
            try
            {
                if (rs != null) rs.close();
                if (stmt != null) stmt.close();
                if (con != null) con.close();
            }
            catch(SQLException e)
            {
                throw new WorkflowRuntimeException("Fatal JDBC error: ", e);
            }
        }
    }

    /**
     * Also copies the name down to the latest version.
     */
    public void setName(final String name)
    {
        // Pushes getName() rather than the argument down to the latest version, so the version
        // receives whatever value the superclass stored. It assumes _latest is already a
        // ProcessVersion.
        super.setName(name);
        ((ProcessVersion)_latest).setName(getName());
    }

    public String getTableName() {
        return TABLE_NAME;
    }

   public String getAttributeColumnNames() {
        return PROCESS_ATTRIBUTES;
    }

    /**
     * Returns the next free parameter index. For example, if the superclass returns 7, quiescent
     * is bound at 7 and 8 is returned.
     */
    public int populateInsertStmt(final PreparedStatement stmt) throws SQLException {
        int pos = super.populateInsertStmt(stmt);
        Utility.setBooleanInSqlStmt(stmt,pos++,_quiescent);
        return pos;
    }
    
    public String getUpdateSQL()
    {
        return UPDATE_SQL;
    }
    
    public void populateUpdateStmt(final PreparedStatement stmt) throws SQLException
    {
        // The insert binding fills the SET placeholders of UPDATE_SQL. bindKeys then gets pos-1,
        // the last index bound, and the where-clause name placeholder comes directly after the SET
        // placeholders.
        int pos = populateInsertStmt(stmt);
		bindKeys(pos-1, stmt);
    }

    public boolean isUnreleased()
    {
        // A process counts as unreleased when its latest version is experimental, even if earlier
        // versions were released.
        return getLatest().isExperimental();
    }

    /**
     * Completes the initialization of this process for runtime use.
     */
    public void completeForRuntime(IUFSServletContextProxy proxy) throws SQLException
    {
        ((ProcessVersion)getLatest()).completeForRuntime(proxy);
    }

    /**
     * Adds a new WorkflowProcess element to tp as a child of the current element and then populates it with all relevant attributes.
     */
    public void exportItem(TransportProcessor tp, final int targetVersion, final IUFSServletContextProxy proxy) throws FormException
    {
        // Export order is: open the process element, let the superclass write its content, add
        // quiescent, then step back up. importItem must walk the same structure in the same order.
        tp.addNewElement(ELEMENT_WORKFLOW_PROCESS, true);
        super.exportItem(tp, targetVersion, proxy);
        tp.addNewElement(ELEMENT_QUIESCENT, _quiescent ? "Y" : "N");
        tp.moveUpOneLevel();
    }
    
    /**
     * Initializes this object by copying down all relevant data from the import file passed in via tp.
     */
    public void importItem(TransportProcessor tp, TransportSelectionItem tsItem, final IUFSServletContextProxy proxy) throws FormException
    {
        tp.moveToChild(ELEMENT_WORKFLOW_PROCESS);
        super.importItem(tp, tsItem, proxy);
        String val = tp.getValueOfElement(ELEMENT_QUIESCENT);
        // A missing element or any value other than "Y" yields false.
        _quiescent = val != null && val.equals("Y");
        tp.moveUpOneLevel();
    }

    /**
     * Returns the items associated with the latest version of this process for export.
     * @param isForIDE
     * @throws com.evvalio.ufs.utility.PersistenceException
     */
    public List getAssociatedItemsForExport(final boolean isForIDE, final IUFSServletContextProxy proxy) throws PersistenceException
    {
        // The latest ProcessVersion appends into this fresh list, so each call returns a new list.
        List assocItems = new ArrayList();
        ((ProcessVersion)getLatest()).addAssociatedItemsForExport(assocItems, isForIDE, proxy);
        return assocItems;
    }
    
    public Collection getAllRelativeTextItems()
    {
        // Copies references into a new list, so callers can add or remove entries without changing
        // the version's own collection.
        Collection result = new ArrayList();        
        result.addAll(_latest.getAllRelativeTextItems());
        return result;
    }

    /**
     * Lists the latest version of each process matching the given criteria; null criteria are ignored.
     * @return A List of ProcessDescriptors.
     */
    public static List Processes(String arg_name,
                                 Boolean arg_quiescent,
                                 String arg_owner,
                                 String arg_creator,
                                 Boolean arg_deleted,
                                 IUFSServletContextProxy proxy,
                                 String userLang)
    throws PersistenceException, SQLException
    {
        // Keyed by process name, so each name yields one descriptor and a repeated row overwrites
        // the earlier one.
        Map procs = new HashMap();


        //
        // FIRST, get all the process data straight from the DB.
        // Satisfy the caller's search requirements if possible.
        //

        // Build query

        StringBuffer query = new StringBuffer(
            "select * from workflow_versioned_process v inner join workflow_process p on p.name = v.name where v.version = p.latest_version");

        // Conditions are appended in the same order the bind calls below run, and the two
        // sequences must stay aligned. For example, with only name and owner given, name binds at
        // 1 and owner at 2.
        if (arg_name   != null) query.append(" and p.name like ? ");
        if (arg_quiescent != null) query.append(" and p.quiescent = ? ");
        if (arg_owner != null) query.append(" and v.owner = ? ");
        if (arg_creator != null) query.append(" and v.creator = ? ");
        if (arg_deleted != null) query.append(" and p.deleted = ? ");

        Connection con = null;
        PreparedStatement finder = null;
        ResultSet rs = null;

        try
        {
            con = PersistenceHelper.Instance().getConnection(proxy);
            finder = con.prepareStatement(query.toString());

            // Bind args to query

            int pos = 1;

            // pos advances only for supplied criteria, so each parameter index matches the
            // placeholder appended above for that criterion.
            if (arg_name != null ) finder.setString(pos++,arg_name);
            if (arg_quiescent != null) Utility.setBooleanInSqlStmt(finder,pos++,arg_quiescent);
            if (arg_owner != null ) finder.setString(pos++,arg_owner);
            if (arg_creator != null ) finder.setString(pos++,arg_creator);
            if (arg_deleted != null) Utility.setBooleanInSqlStmt(finder,pos++,arg_deleted);

            rs = finder.executeQuery();

            while (rs.next())
            {
                String proc_name = rs.getString("name");
                int proc_version = rs.getInt("version");
                int eState = rs.getInt("e_state");
                // An e_state of 1 maps to "Released"; every other value maps to "Working".
                String proc_state = ((eState == 1) ? "Released" : "Working");
                Date proc_created = rs.getTimestamp("created");
                Date proc_modified = rs.getTimestamp("modified");
                String proc_creator = rs.getString("creator");
                String proc_owner = rs.getString("owner");
                String proc_secExpr = rs.getString("security_expression");

                boolean proc_quiescent = Utility.getBooleanFromSqlStmt(rs.getString("quiescent"));
                boolean proc_deleted = Utility.getBooleanFromSqlStmt(rs.getString("deleted"));

                // The description is null here; the second query fills it in when text exists in
                // the requested language.
                ProcessDescriptor descriptor = new ProcessDescriptor(proc_name, proc_version, proc_state, proc_created, proc_modified, proc_creator, proc_owner, null, proc_quiescent, proc_deleted, proc_secExpr);
                procs.put(proc_name,descriptor);
            }
        }
        finally
        {
            // An SQLException from the query is not caught here; it reaches the caller as
            // declared, after this block closes the resources.
            if (rs != null) { rs.close(); rs=null; }
            if (finder != null) { finder.close(); finder=null; }
            if (con != null) { con.close(); con=null; }
        }

        //
        // NEXT, grab all the descriptions for these processes.
        //
        
        String dbType_local  = PersistenceHelper.Instance().getDbType(proxy);
        // Plain column reference by default; the Derby branch below replaces it with a cast.
        String key1_expr_local = "ti.key1";
	// Derby needs key1 cast to integer to compare it with the version number
        if (!StringUtil.isStringNullOrEmpty(dbType_local) && "Apache Derby".equals(dbType_local))
        {
        	key1_expr_local = "integer(ti.key1)";
        }

        // Joins the text items on process name (key0) and latest version number (key1), ignoring
        // rows with a key2. This selects one description per process for the requested language.
        query = new StringBuffer("select * from workflow_versioned_process v, workflow_process p, relative_text_items ti where p.name = v.name and v.version = p.latest_version and ti.key0 = p.name and " + key1_expr_local + " = p.latest_version ");
        query.append("and ti.key2 is null ");
        query.append("and ti.language_id = ?");

        try
        {
            con = PersistenceHelper.Instance().getConnection(proxy);
            finder = con.prepareStatement(query.toString());
            finder.setString(1, userLang);
            rs = finder.executeQuery();

            while (rs.next())
            {
                String proc_name = rs.getString("name");
                String proc_desc = rs.getString("text");
                ProcessDescriptor desc = (ProcessDescriptor) procs.get(proc_name);
                // Rows for processes filtered out by the first query find no descriptor and are
                // ignored. Processes without text in this language keep a null description.
                if (desc != null) desc.setDescription(proc_desc);
            }
        }
        finally
        {
            if (rs != null) { rs.close(); rs=null; }
            if (finder != null) { finder.close(); finder=null; }
            if (con != null) { con.close(); con=null; }
        }

        //
        // Our procs collection has all our ProcessDescriptors in it with descriptions already,
        // so just convert and go. 
        //

        return new ArrayList(procs.values());
    }

    public void releaseAll(String owner,
            boolean haltOnError,
            final IUFSServletContextProxy proxy) throws FormException
    {
        // Release candidates come from the latest version, and each one is handled in the loop
        // below.
        ProcessVersion x_pp = this.getLatestProcessVersion();
        List releaseCandidates = x_pp.getReleaseCandidates(proxy);

        // With no candidates, nothing is released, bound or saved, including this process itself.
        if (releaseCandidates.size() > 0)
        {
            Iterator itr = releaseCandidates.iterator();
            Versioned rc;

            while(itr.hasNext())
            {
                rc = (Versioned)(itr.next());
                // Already released candidates first get a new working version through edit.
                // Process candidates first pass through deriveReleaseCandidate, so the edit and
                // release act on whatever object it returns.
                if (rc.getLatest().isReleased())
                {
                    // For released items, we will create a new version as the baseline for a new release cycle.
                    if (rc instanceof WorkflowProcess)
                    {
                        rc = this.deriveReleaseCandidate(proxy, (WorkflowProcess)rc);
                        rc.edit(); // Create new version from existing baseline.
                    }
                    else
                    {
                        ((Activity)rc).edit(); // Create new version from existing baseline.
                    }
                }

                // Processes are released with the owner, which sets the version creator, and saved
                // under the "ET_WF_PROCESS" entity type. Other candidates are treated as Activity,
                // released without an owner and saved under their own entity.
                if (rc instanceof WorkflowProcess)
                {
                    ((WorkflowProcess)rc).release(owner, haltOnError, proxy);
                    proxy.getElementFactory().saveEntity(new Entity(rc.getName(), "ET_WF_PROCESS"), rc);
                }
                else
                {
                    rc.release(haltOnError, proxy);
                    Activity activity = (Activity)rc;
                    proxy.getElementFactory().saveEntity(activity.getEntity(), activity);
                }
            }

            // The latest version is fetched again rather than reusing the earlier reference, then
            // bound, and this process is saved last.
            x_pp = this.getLatestProcessVersion();
            x_pp.bind(proxy);
            proxy.getElementFactory().saveEntity(new Entity(this.getName(), "ET_WF_PROCESS"), this);            
        }
    }

    public ProcessVersion getLatestProcessVersion()
    {
        return (ProcessVersion) this.getLatest();
    }


    /**
     * Allows subtypes to transform a release candidate to a specialized variation of itself during releaseAll.
     * @param proxy
     * @param rc
     * @return
     */
    protected WorkflowProcess deriveReleaseCandidate(IUFSServletContextProxy proxy, WorkflowProcess rc) throws FormException
    {
        // The default returns the candidate unchanged; subclasses may return a different process
        // object to be edited and released instead.
        return rc;
    }

    public Entity makeEntity()
    {
        // Uses the same entity type that releaseAll uses when saving processes.
        return new Entity(getName(), "ET_WF_PROCESS");
    }
    
}

package com.evvalio.ufs.workflow.server.enactment;

import com.evvalio.ufs.kernel.FormTransactionException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.SetupPropertiesException;
import com.evvalio.ufs.kernel.TransactionManager;
import com.evvalio.ufs.kernel.calendar.OrganisationCalendar;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.logging.NoLevel;
import com.evvalio.ufs.utility.ConcurrentUpdateException;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.PersistenceHelper;
import com.evvalio.ufs.utility.PersistentOptimistic;
import com.evvalio.ufs.utility.Utility;
import com.evvalio.ufs.workflow.WorkflowRuntimeException;
import com.evvalio.ufs.workflow.resource.Assignable;
import com.evvalio.ufs.workflow.resource.AssignmentHandler;
import com.evvalio.ufs.workflow.resource.InvalidAssignmentException;
import com.evvalio.ufs.workflow.resource.ResourceManagementException;
import com.evvalio.ufs.workflow.server.WorkItem;
import com.evvalio.ufs.workflow.server.auditing.Audit;
import com.evvalio.ufs.workflow.server.enactment.state.State;
import com.evvalio.ufs.workflow.server.external.WorkflowManagement;
import com.evvalio.ufs.workflow.server.external.WorkflowManagementException;
import com.evvalio.ufs.workflow.server.process.AssignableDefinable;
import com.evvalio.ufs.workflow.server.process.Escalator;
import com.evvalio.ufs.workflow.server.process.Node;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Level;

/**
 * Encapsulates a single dynamic planned escalator instance active in a process enactment.
 */
public class EscalatorEnactment extends ProcessNodeEnactment implements Assignable, PersistentOptimistic {

    /**
     * The explicit null initializer runs after the superclass constructor returns, so any actor
     * set during super() is overwritten before the assignment check in the constructor.
     */
    private String _actorId = null;

    private List _pooledActorIds;

    protected static final String WNE_PFX = "wne";

    protected static final String WN_PFX = "wn";

    /**
     * ESCALATOR_ENACTMENT_ATTRIBUTES and ESCALATOR_ENACTMENT_SETS list the same 16 columns in the
     * same order. Adding a column means changing both lists and the statement population.
     */
    protected static final String ESCALATOR_ENACTMENT_ATTRIBUTES = "process_name, process_version, job_sequence, node_enactment_sequence, "
            + "node_id, class, prior_node, created, modified, e_state, stream_sequence, sub_job_process_name, sub_job_process_version, "
            + "sub_job_sequence, actor, pooled_actors";

    private static final String ESCALATOR_ENACTMENT_SETS = "process_name = ? , " + "process_version = ? , " + "job_sequence = ? , "
            + "node_enactment_sequence = ? , " + "node_id = ? , " + "class = ? , " + "prior_node = ? , " + "created = ? , " + "modified = ? , "
            + "e_state = ? , " + "stream_sequence = ? , " + "sub_job_process_name = ? , " + "sub_job_process_version = ? , "
            + "sub_job_sequence = ? , " + "actor = ? , " + "pooled_actors = ? ";

    /**
     * The 16 set parameters are bound first, then the four key parameters of the where clause.
     */
    private static final String UPDATE_SQL = "update workflow_nodeenactment set " + ESCALATOR_ENACTMENT_SETS + " where process_name = ? "
            + " and process_version = ? " + " and job_sequence = ? " + " and node_enactment_sequence = ? ";

    private static final String SELECT_ALL_ESCALATOR_ENACTMENTS = "select * from workflow_nodeenactment where class = ? " + " and e_state = ? ";

    /**
     * The lock statements select actor and pooled_actors, the columns isModified compares.
     */
    private static final String LOCK_SQL_USING_FOR_UPDATE = "select actor, pooled_actors from workflow_nodeenactment where process_name = ? "
            + " and process_version = ? " + " and job_sequence = ? " + " and node_enactment_sequence = ? " + " for update ";

    private static final String LOCK_SQL_USING_FOR_UPDATE_SQLSERVER = "select actor, pooled_actors from workflow_nodeenactment with (updlock) "
            + " where process_name = ? " + " and process_version = ? " + " and job_sequence = ? " + " and node_enactment_sequence = ? ";

    private static final String LOCK_SQL_WITHOUT_USING_FOR_UPDATE = "select actor, pooled_actors from workflow_nodeenactment where "
            + "process_name = ? " + " and process_version = ? " + " and job_sequence = ? " + " and node_enactment_sequence = ? ";

    private static final String FOR_JOB = " and process_name = ? " + " and process_version = ? " + " and job_sequence = ? ";

    /**
     * Creates a new EscalatorEnactment
     * 
     * @param stream The parent work stream.
     * @param node The node subclass instance to be executed.
     * @param reason Documented reason for the activity.
     * @param caller External identifier for the caller.
     * @throws PersistenceException
     * @throws SQLException
     * @throws EnactmentInitialisationException
     */
    public EscalatorEnactment(WorkStream stream, Escalator node, String reason, String caller, IUFSServletContextProxy proxy)
            throws PersistenceException, SQLException, EnactmentInitialisationException {
        super(stream, node, proxy);
        // _pooledActorIds has no initializer, so a list created during the superclass constructor
        // survives. A new list is made only if none exists, because populateInsertStmt, isModified
        // and setPooledActors all use it.
        if (_pooledActorIds == null) {
            _pooledActorIds = new ArrayList();
        }
        this._state = State.Unassigned;
        Job job = null;
        try {
            // getAssignmentMode, getAssignmentExpression, acceptActorId and setActorId read
            // _dynamicProxy, so it must be set before the assignment handler runs. The finally
            // block clears it again whether or not assignment succeeds.
            _dynamicProxy = proxy;
            job = stream.getJob();
            // The job holds the proxy only for assignment and auditing; the finally block resets
            // it to null even when a failure is reported.
            job.memoise(_dynamicProxy);
            if (getActorId() == null) {
                AssignmentHandler handler = proxy.getUfsProps().getAssignmentHandler();
                handler.assign(this, job, reason, caller);
            }
            Audit.NodeInitialised(this, reason, caller, proxy);
        } catch (ConcurrentUpdateException e) {
            reportEnactmentInitialisationFailure(e, proxy);
        } catch (ResourceManagementException e) {
            reportEnactmentInitialisationFailure(e, proxy);
        } catch (InvalidStateTransitionException e) {
            reportEnactmentInitialisationFailure(e, proxy);
        } catch (SetupPropertiesException e) {
            reportEnactmentInitialisationFailure(e, proxy);
        } catch (ProcessAttributeException e) {
            reportEnactmentInitialisationFailure(e, proxy);
        } catch (ProcessStructureException e) {
            reportEnactmentInitialisationFailure(e, proxy);
        } finally {
            // job stays null if stream.getJob() was never reached, and then there is nothing to
            // reset.
            if (null != job) {
                job.memoise(null);
            }
            _dynamicProxy = null;
        }
    }

    /**
     * Restores the enactment instance from the database.
     * 
     * @param processName The name of the process to which the enactment is related.
     * @param processVersion The version of the process to which the enactment is related.
     * @param jobSequence The enactment sequence number.
     * @param nodeSequence The node enactment sequence number.
     * @param rs The JDBC result set containing the enactment description.
     * @param con The database connection.
     * @throws PersistenceException
     * @throws SQLException
     */

    public EscalatorEnactment(String processName, Integer processVersion, Integer jobSequence, Integer nodeSequence, ResultSet rs,
            Connection con) throws PersistenceException, SQLException {
        super(processName, processVersion, jobSequence, nodeSequence, rs, con);
    }

    public String getAttributeColumnNames() {
        return ESCALATOR_ENACTMENT_ATTRIBUTES;
    }

    public String getUpdateSQL() {
        return UPDATE_SQL;
    }

    /**
     * Fills actor and pooled_actors after the superclass positions, matching the last two columns
     * of ESCALATOR_ENACTMENT_ATTRIBUTES, and returns the next free position.
     */
    public int populateInsertStmt(PreparedStatement stmt) throws SQLException {
        int pos = super.populateInsertStmt(stmt);
        stmt.setString(pos++, _actorId);
        if (_pooledActorIds != null && _pooledActorIds.size() > 0) {
            stmt.setString(pos++, Utility.BuildParameterString(_pooledActorIds.iterator()));
        } else {
            stmt.setString(pos++, "");
        }
        return pos;
    }

    public void populate(ResultSet rs) throws SQLException {
        super.populate(rs);
        this._actorId = rs.getString("actor");
        if (_pooledActorIds == null) {
            _pooledActorIds = new ArrayList();
        }
        Utility.ExtractParametersFromResultSet(rs, "pooled_actors", _pooledActorIds);
    }

    /**
     * Picks the row lock statement per database. The SQL Server variant uses an updlock hint, and
     * the other choices use for update.
     */
    public String getLockSQL(IUFSServletContextProxy proxy) throws SQLException {
        return PersistenceHelper.Instance().chooseDbSpecificString(proxy, LOCK_SQL_USING_FOR_UPDATE, LOCK_SQL_USING_FOR_UPDATE,
                LOCK_SQL_USING_FOR_UPDATE_SQLSERVER, LOCK_SQL_USING_FOR_UPDATE);
    }

    /**
     * Compares the locked row with the actor and pool held in memory; true means the row no longer
     * matches this instance. A database null actor matches only a null _actorId.
     */
    public boolean isModified(ResultSet rs) throws SQLException {
        String actorId = rs.getString("actor");
        if (rs.wasNull()) {
            if (null != _actorId) {
                return true;
            }
        } else {
            if (!actorId.equals(_actorId)) {
                return true;
            }
        }
        // Pools are compared by size and then by membership, so the stored order does not matter.
        List pools = new ArrayList();
        Utility.ExtractParametersFromResultSet(rs, "pooled_actors", pools);
        if (pools.size() != _pooledActorIds.size()) {
            return true;
        }
        Iterator it = pools.iterator();
        while (it.hasNext()) {
            String pool = (String) it.next();
            if (!_pooledActorIds.contains(pool)) {
                return true;
            }
        }
        return false;
    }

    public int getAssignmentMode() throws SQLException, PersistenceException {
        loadAssociates(_dynamicProxy);
        AssignableDefinable t = (AssignableDefinable) _node;
        return t.getAssignmentMode();
    }

    public String getAssignmentExpression() throws PersistenceException, SQLException {
        loadAssociates(_dynamicProxy);
        AssignableDefinable t = (AssignableDefinable) _node;
        return t.getAssignmentExpression();
    }

    public String getAssignableName(IUFSServletContextProxy proxy) throws PersistenceException, SQLException {
        return getNodeName(proxy);
    }

    /**
     * Escalator enactments can never be unassigned; this always throws.
     */
    public void unsetActorId(String reason, String caller, IUFSServletContextProxy proxy) throws ConcurrentUpdateException,
            PersistenceException, InvalidStateTransitionException {
        throw new InvalidStateTransitionException("Attempt to unassign escalator enactment not permitted");
    }

    /**
     * Accepts the actor without asking the assignment handler whether it is acceptable, unlike
     * setActorId, and does not record the job's previous resource. The row is locked before fields
     * change; the update and then the audit follow.
     */
    public void acceptActorId(String actorId, String reason, String caller) throws PersistenceException, ConcurrentUpdateException,
            InvalidStateTransitionException {
        PersistenceHelper helper = PersistenceHelper.Instance();
        helper.lock(this, _dynamicProxy);
        this._actorId = actorId;
        this._state = _state.assign();
        helper.update(this, _dynamicProxy);
        Audit.AssignableAssigned(this, actorId, reason, caller, _dynamicProxy);
    }

    public boolean supportsActorPools() throws SQLException, PersistenceException {
        return true;
    }

    /**
     * Returns the field itself, not a copy.
     */
    public Collection getPooledActorIds() {
        return _pooledActorIds;
    }

    /**
     * Replaces the whole pool in place and moves the state to assigned. The list handed out by
     * getPooledActorIds is the same object, so it reflects the change.
     */
    public void setPooledActors(List pooledActors, String reason, String caller) throws PersistenceException, ConcurrentUpdateException,
            InvalidStateTransitionException {
        PersistenceHelper helper = PersistenceHelper.Instance();
        helper.lock(this, _dynamicProxy);
        _pooledActorIds.clear();
        _pooledActorIds.addAll(pooledActors);
        this._state = _state.assign();
        helper.update(this, _dynamicProxy);
        Audit.EscalatorSetPooledActors(this, pooledActors, reason, caller, _dynamicProxy);
    }

    /**
     * Determines the current date of the due date according to the node definition (and timeUnit).
     * 
     * @see com.evvalio.ufs.workflow.server.enactment.NodeEnactment#getDueDate(IUFSServletContextProxy, boolean)
     * 
     */
    public Date getDueDate(IUFSServletContextProxy proxy, boolean stepMode) throws SQLException, PersistenceException {
        loadAssociates(proxy);
        Escalator esc = (Escalator) _node;
        return OrganisationCalendar.GetInstance(proxy).future(esc.getEscalationInterval(), esc.isEscalationAbsolute(),
                _stream.getJob().getJobContext());
    }

    /**
     * get dueDate from corresponding work item.
     * 
     * @param proxy connection to the UFS
     * @return the dueDate, or null if there is no work item
     * @throws SQLException
     * @throws PersistenceException
     */
    public Date getDueDateFromWorkItem(IUFSServletContextProxy proxy) throws SQLException, PersistenceException {

        // Without a work item there is no stored due date and null is returned.
        WorkItem wi = WorkItem.GetInstance(this, proxy);
        return wi == null ? null : wi.getDueDate();
    }

    /**
     * get escalated name of the escalator node
     * 
     * @param proxy connection to the UFS
     * @return escalated nodes name
     * @throws SQLException
     * @throws PersistenceException
     */
    public String getEscalatedTaskName(IUFSServletContextProxy proxy) throws SQLException, PersistenceException {
        loadAssociates(proxy);
        Escalator esc = (Escalator) _node;
        return esc.getEscalated().getName();
    }

    public void doit(boolean stepMode, String reason, String caller, IUFSServletContextProxy proxy) throws SQLException, PersistenceException,
            SetupPropertiesException, ProcessAttributeException, InvalidAssignmentException, InvalidStateTransitionException,
            ProcessStructureException, ResourceManagementException, EnactmentInitialisationException {
        // Once the state has started, repeated calls do nothing. The state is opened before the
        // superclass runs the node.
        if (_state.hasStarted()) {
            return;
        }
        this._state = _state.open();
        super.doit(stepMode, reason, caller, proxy);
    }

    /**
     * Locking first makes the acceptability check and the write work on the current row. The job's
     * previous resource is set before this row is saved. A rejected actor leaves actor and state
     * unchanged and raises InvalidAssignmentException.
     */
    public void setActorId(String actorId, boolean forceAcceptance, String reason, String caller) throws ConcurrentUpdateException,
            PersistenceException, InvalidStateTransitionException, InvalidAssignmentException, SetupPropertiesException,
            ResourceManagementException, SQLException, ProcessAttributeException, ProcessStructureException {
        PersistenceHelper helper = PersistenceHelper.Instance();
        helper.lock(this, _dynamicProxy);
        AssignmentHandler assignments = _dynamicProxy.getUfsProps().getAssignmentHandler();
        if (assignments.isAssignableToActor(this, actorId, forceAcceptance)) {
            this._actorId = actorId;
            this._state = _state.assign();
            this._stream.getJob().setPreviousResource(_actorId, _dynamicProxy);
            helper.update(this, _dynamicProxy);
            Audit.AssignableAssigned(this, actorId, reason, caller, _dynamicProxy);
        } else {
            throw new InvalidAssignmentException(MessageFormat.format("Assignment of enactment for {0} {1} to actor {2} not acceptable.",
                    new Object[] { getTypeDisplayName(), _node.getName(), actorId }));
        }

    }

    public String getActorId() {
        return _actorId;
    }

    /**
     * Returns a list of all escalators which are currently waiting.
     * 
     * @param jobDesc Optionally designates the job from which an enactment.
     * @param language The language in which the job description is returned.
     * @return List of EscalatorEnactmentDescriptor objects.
     */
    public static List GetPendingEscalators(WorkflowManagement.JobDescriptor jobDesc, String language, IUFSServletContextProxy proxy)
            throws PersistenceException, WorkflowManagementException {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        List result = new ArrayList();

        // Rows are matched by the stored class name, so renaming or moving this class changes
        // which rows are found.
        String enactmentClassName = EscalatorEnactment.class.getName();
        try {
            con = PersistenceHelper.Instance().getConnection(proxy);
            String query = SELECT_ALL_ESCALATOR_ENACTMENTS;
            if (jobDesc != null) {
                query = query + FOR_JOB;
            }
            stmt = con.prepareStatement(query);
            int pos = 1;
            stmt.setString(pos++, enactmentClassName);
            // The state is stored in e_state as its index.
            stmt.setInt(pos++, State.IndexOf(State.Waiting));
            // Binding order follows the query text: class, state, then the three job columns from
            // FOR_JOB.
            if (jobDesc != null) {
                stmt.setString(pos++, jobDesc.getProcessName());
                stmt.setInt(pos++, jobDesc.getProcessVersion());
                stmt.setInt(pos++, jobDesc.getSequence());
            }
            rs = stmt.executeQuery();
            while (rs.next()) {
                String processName = rs.getString("process_name");
                int processVersion = rs.getInt("process_version");
                int jobSequence = rs.getInt("job_sequence");
                int nodeEnactmentSequence = rs.getInt("node_enactment_sequence");
                // The restoring constructor receives the result set positioned on the current row.
                EscalatorEnactment enactment = new EscalatorEnactment(processName, new Integer(processVersion), new Integer(jobSequence),
                        new Integer(nodeEnactmentSequence), rs, con);
                enactment.populate(rs, proxy);
                WorkflowManagement.EscalatorEnactmentDescriptor descriptor = new EscalatorEnactmentDescriptorImpl(enactment, proxy,
                        language);
                result.add(descriptor);
            }
        } catch (SQLException e) {
            ELogger.log(Level.ERROR, e.getMessage(), false);
            throw new WorkflowRuntimeException("Fatal JDBC error: ", e);
        } catch (PersistenceException e) {
            ELogger.log(Level.ERROR, e.getMessage(), false);
            throw e;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }

                if (stmt != null) {
                    stmt.close();
                }

                if (con != null) {
                    con.close();
                }
            } catch (SQLException e) {
                throw new PersistenceException("Fatal JDBC error: ", e);
            }
        }

        return result;
    }

    /**
     * This is never steppable in any context.
     * 
     * @return false
     * @see com.evvalio.ufs.workflow.server.enactment.ProcessNodeEnactment#isSteppable()
     */
    public boolean isSteppable() {
        return false;
    }

    /**
     * The wne and wn aliases equal WNE_PFX and WN_PFX. Finds enactments of the same job and
     * process version whose node escalates the given node id.
     */
    private final static String ACTIVE_ESCALATORS_QUERY = "select " + "wne.process_name process_name, "
            + "wne.process_version process_version, " + "wne.job_sequence job_sequence, "
            + "wne.node_enactment_sequence node_enactment_sequence " + "from " + "workflow_nodeenactment wne, "
            + "workflow_node wn " + "where " + "wne.process_name = wn.process_name " + "and "
            + "wne.process_version = wn.process_version " + "and " + "wne.node_id = wn.id " + "and " + "wne.job_sequence = ? " + "and "
            + "wn.escalated_id = ? " + "and " + "wn.process_name = ? " + "and " + "wn.process_version = ? ";

    /**
     * These positions must follow the placeholder order in ACTIVE_ESCALATORS_QUERY: job_sequence,
     * escalated_id, process_name, process_version.
     */
    private final static int JOB_SEQUENCE_POS = 1;

    private final static int ESCALATED_ID_POS = 2;

    private final static int PROCESS_NAME_POS = 3;

    private final static int PROCESS_VERSION_POS = 4;

    /**
     * Skips escalators still pending for escalated node enactment which has transitioned to completion before the escalation interval has
     * elapsed.
     * 
     * @param enactment NodeEnactment object that is about to change state to 'Completed'
     * @throws SQLException
     * @throws PersistenceException
     * @throws InvalidStateTransitionException
     */
    public static void SkipUnneeded(NodeEnactment enactment, IUFSServletContextProxy proxy) throws SQLException, PersistenceException,
            InvalidStateTransitionException {
        PreparedStatement stmt = null;
        Connection con = null;
        try {
            // Loading associates makes getNode() available for the escalated id bound below.
            enactment.loadAssociates(proxy);
            con = PersistenceHelper.Instance().getConnection(proxy);
            stmt = con.prepareStatement(ACTIVE_ESCALATORS_QUERY);
            stmt.setString(PROCESS_NAME_POS, enactment.getProcessName());
            stmt.setInt(PROCESS_VERSION_POS, enactment.getProcessVersion());
            stmt.setInt(JOB_SEQUENCE_POS, enactment.getJobSequence());
            stmt.setInt(ESCALATED_ID_POS, enactment.getNode().getId());
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                EscalatorEnactment ee = (EscalatorEnactment) NodeEnactment.GetNodeEnactmentInstance(rs.getString("process_name"),
                        rs.getInt("process_version"), rs.getInt("job_sequence"), rs.getInt("node_enactment_sequence"), proxy);

                // Only escalators whose state allows it are skipped; the others found by the query
                // are left as they are.
                if (ee.getState().shouldSkipWhenUnneeded()) {
                    ee.skip(proxy);
                }
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            if (con != null) {
                con.close();
            }
        }
    }

    /**
     * The state transition comes first, so an invalid transition throws before anything is
     * written. The row is saved before the work item is deleted.
     */
    private void skip(IUFSServletContextProxy proxy) throws InvalidStateTransitionException, PersistenceException, SQLException {
        _state = _state.skip();
        update(proxy);
        removeWorkItem(proxy);
    }

    private void removeWorkItem(IUFSServletContextProxy proxy) throws PersistenceException, SQLException {
        WorkItem item = WorkItem.GetInstance(this, proxy);
        if (null != item) {
            item.delete(proxy);
        }
    }

    public void fire(String reason, String caller, IUFSServletContextProxy proxy) throws SQLException, ResourceManagementException,
            PersistenceException, EnactmentInitialisationException, InvalidStateTransitionException, SetupPropertiesException,
            ProcessAttributeException, ProcessStructureException, CallerRollbackRequestException {
        // When a transaction is already active, the caller owns it. This method then neither
        // commits nor rolls back. For failures other than EnactmentInitialisationException it
        // throws CallerRollbackRequestException so the caller can roll back.
        boolean controllingTransaction = true;
        try {
            if (TransactionManager.IsTransactionActive()) {
                controllingTransaction = false;
            }
            if (controllingTransaction) {
                TransactionManager.createNewTransaction(proxy);
            }
            doit(true, reason, caller, proxy);
            // The work item is removed only after doit succeeds, inside the same transaction.
            removeWorkItem(proxy);
            if (controllingTransaction) {
                TransactionManager.commitTransaction();
            }
        } catch (Exception e) {
            NodeEnactment erroredNode = null;
            e.printStackTrace();
            // An EnactmentInitialisationException is logged with the failing node, and the
            // transaction is committed rather than rolled back, so work done before the failure is
            // kept.
            if (e instanceof EnactmentInitialisationException) {
                erroredNode = ((EnactmentInitialisationException) e).getSourceEnactment();
                ELogger.log(NoLevel.NO_LEVEL, "Failed while enacting node: " + erroredNode.getIdentifier() + " of type "
                        + erroredNode.getClass().getName() + ": " + e.getMessage(), false);
            }
            try {
                if (e instanceof EnactmentInitialisationException) {
                    if (controllingTransaction) {
                        TransactionManager.commitTransaction();
                    }
                } else {
                    if (controllingTransaction) {
                        TransactionManager.rollbackTransaction();
                    } else {
                        throw new CallerRollbackRequestException(e);
                    }
                }
            } catch (FormTransactionException e1) {
                ELogger.log(NoLevel.NO_LEVEL, "Fatal transaction error: " + e1.getMessage(), false);
            }
        }
    }

    /**
     * Returns a list of all escalators which conform to a certain characteristics.
     * 
     * @param escalatedNodeName Optionally a name of a escalated node
     * @param escalatedEnactment Optionally the escalated enactment handle (NodeEnactmentDescriptor format).
     * @param contingentEnactment Optionally the contingent node enactment handle (NodeEnactmentDescriptor format).
     * @param jobDescriptor Optionally filter characteristic that designates the job from which an enactment descriptor.
     * @param processName Optionally filter enactments of a certain process, used when no jobDescriptor is given.
     * @param actorId Optionally filter enactments of a certain actor.
     * @param dueBefore Optionally filter enactments having a due date before (not equal!) a certain date.
     * @param dueAfter Optionally filter enactments having a due date on or after a certain date.
     * @param waiting Optionally filter enactments having the waiting status.
     * @param active Optionally filter enactments having the active status.
     * @param completed Optionally filter enactments having the completed status.
     * @param cancelled Optionally filter enactments having the cancelled status.
     * @param skipped Optionally filter enactments having the skipped status.
     * @return List of EscalatorEnactment objects.
     * @throws SQLException
     * @throws WorkflowManagementException
     * @throws PersistenceException
     */
    public static List FilteredEscalatorEnactments(String escalatedNodeName, String escalatedEnactment, String contingentEnactment,
            String jobDescriptor, String processName, String actorId, Date dueBefore, Date dueAfter, boolean waiting, boolean active,
            boolean completed, boolean cancelled, boolean skipped, IUFSServletContextProxy proxy) throws SQLException,
            WorkflowManagementException, PersistenceException {
        StringBuffer query = new StringBuffer("select * from workflow_nodeenactment");
        JobDescriptorImpl jobDescriptorImpl = null;
        query.append(" where class = ? ");
        // jobDescriptor takes precedence, and processName is used only when no jobDescriptor is
        // given. Only class and job or process are filtered in SQL; every other criterion is
        // checked per row in matchesFilterCriteria, which loads each enactment.
        if (jobDescriptor != null || processName != null) {
            query.append(" and ");
            if (jobDescriptor != null) {
                jobDescriptorImpl = JobDescriptorImpl.ForName(jobDescriptor);
                query.append("process_name = ? " + " and job_sequence = ? ");
            } else {
                if (processName != null) {
                    query.append("process_name = ? ");
                }
            }
        }

        PreparedStatement stmt = null;
        Connection con = null;
        ResultSet rs = null;
        List result = new ArrayList();
        try {
            con = PersistenceHelper.Instance().getConnection(proxy);
            stmt = con.prepareStatement(query.toString());
            int pos = 1;
            stmt.setString(pos++, EscalatorEnactment.class.getName());
            // Binding order must mirror the clauses appended to the query above.
            if (jobDescriptor != null) {
                stmt.setString(pos++, jobDescriptorImpl.getProcessName());
                stmt.setInt(pos++, jobDescriptorImpl.getSequence());
            } else {
                if (processName != null) {
                    stmt.setString(pos++, processName);
                }
            }
            rs = stmt.executeQuery();
            while (rs.next()) {
                EscalatorEnactment ee = (EscalatorEnactment) NodeEnactment.GetNodeEnactmentInstance(rs.getString("process_name"),
                        rs.getInt("process_version"), rs.getInt("job_sequence"), rs.getInt("node_enactment_sequence"), proxy);

                if (ee.matchesFilterCriteria(escalatedNodeName, escalatedEnactment, contingentEnactment, actorId, dueBefore, dueAfter,
                        waiting, active, completed, cancelled, skipped, proxy)) {
                    result.add(ee);
                }
            }
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (stmt != null) {
                stmt.close();
            }
            if (con != null) {
                con.close();
            }
        }

        return result;
    }

    /**
     * Every criterion given must hold. The state flags are alternatives to each other, and with
     * none set any state matches. Filter strings are trimmed; stored names are compared as they
     * are.
     */
    private boolean matchesFilterCriteria(String escalatedNodeName, String escalatedEnactment, String contingentEnactment, String actorId,
            Date dueBefore, Date dueAfter, boolean waiting, boolean active, boolean completed, boolean cancelled, boolean skipped,
            IUFSServletContextProxy proxy) throws SQLException, PersistenceException, WorkflowManagementException {

        loadAssociates(proxy);
        if (escalatedNodeName != null) {
            Escalator node = (Escalator) getNode();
            Node escalated = node.getEscalated();
            if (!escalatedNodeName.trim().equals(escalated.getName())) {
                return false;
            }
        }
        if (escalatedEnactment != null) {
            NodeEnactmentDescriptorImpl enactment = NodeEnactmentDescriptorImpl.ForName(escalatedEnactment.trim(), proxy);
            // The escalated and contingent handles are matched by job sequence and node name only.
            if (enactment.getJobSequence() != this.getJobSequence()) {
                return false;
            }
            Escalator node = (Escalator) getNode();
            Node escalated = node.getEscalated();
            if (!enactment.getNodeName().equals(escalated.getName())) {
                return false;
            }
        }
        if (contingentEnactment != null) {
            NodeEnactmentDescriptorImpl enactment = NodeEnactmentDescriptorImpl.ForName(contingentEnactment.trim(), proxy);
            if (enactment.getJobSequence() != this.getJobSequence()) {
                return false;
            }
            Escalator node = (Escalator) getNode();
            Node contingent = node.getContingent();
            if (!enactment.getNodeName().equals(contingent.getName())) {
                return false;
            }
        }
        if (actorId != null) {
            if (!actorId.trim().equals(this.getActorId())) {
                return false;
            }
        }
        // Due dates come from the work item, so without one any date filter excludes the
        // enactment. The range is half open: with dueAfter 10:00 and dueBefore 12:00, a due time
        // of 10:00 or 11:59 matches and 12:00 does not.
        if (dueBefore != null || dueAfter != null) {
            Date dueDate = getDueDateFromWorkItem(proxy);
            if (dueDate == null) {
                return false;
            }
            if (dueBefore != null) {
                if (dueDate.compareTo(dueBefore) >= 0) {
                    return false;
                }
            }
            if (dueAfter != null) {
                if (dueDate.compareTo(dueAfter) < 0) {
                    return false;
                }
            }
        }
        if (waiting || active || completed || cancelled || skipped) {
            if ((waiting && State.Waiting.equals(this.getState())) || (active && State.Active.equals(this.getState()))
                    || (completed && State.Completed.equals(this.getState())) || (cancelled && State.Cancelled.equals(this.getState()))
                    || (skipped && State.Skipped.equals(this.getState()))) {
                return true;
            }
            return false;

        }
        return true;
    }

    /**
     * Returns a EscalatorEnactmentDescriptorImpl describing this escalator enactment.
     * 
     * @see com.evvalio.ufs.workflow.server.enactment.NodeEnactment#getEnactmentDescriptor(IUFSServletContextProxy, String)
     */
    public NodeEnactmentDescriptorImpl getEnactmentDescriptor(IUFSServletContextProxy proxy, String language) throws SQLException,
            PersistenceException, WorkflowManagementException {
        return new EscalatorEnactmentDescriptorImpl(this, proxy, language);
    }

    /**
     * @return false
     * @see com.evvalio.ufs.workflow.server.enactment.NodeEnactment#whenDoneJobIsDone()
     */
    public boolean whenDoneJobIsDone() {
        return false;
    }

}

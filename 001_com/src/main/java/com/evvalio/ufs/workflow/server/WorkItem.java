/*
 * Stores one pending unit of work per node enactment as a row of the workflow_workitem table,
 * keyed by process name, process version, job sequence and node sequence. Building a WorkItem from
 * a NodeEnactment inserts its row at once. The static finders select due rows and set the
 * processing column to 'Y' on the same connection, and DoneIt deletes the row by key. The
 * persistence helper drives all row I/O through the Persistent callbacks here: table name, column
 * list, statement binders, bindKeys and the load, update and delete SQL. Flag columns are compared
 * against the strings 'Y' and 'N' in every criterion.
 */
package com.evvalio.ufs.workflow.server;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.workflow.server.enactment.Job;
import com.evvalio.ufs.workflow.server.enactment.JobDescriptorImpl;
import com.evvalio.ufs.workflow.server.enactment.NodeEnactment;
import com.evvalio.ufs.workflow.server.enactment.WorkQueue;
import com.evvalio.ufs.workflow.server.external.WorkflowManagement;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class WorkItem implements com.evvalio.ufs.utility.Persistent,ServerConstants {
        @Override
        public String toString() {
            // The cast expects getIdentifier to yield a String. With no node attached, that string
            // is the fallback text built from the four key fields.
            return (String)getIdentifier();
        }
	/**
	 * Copies the four key fields from the node and its job, then gets the due date for the given
	 * step mode. _due must be set before save, because populateInsertStmt binds _due.getTime().
	 * The row is inserted before WorkQueue is told of a non-interactive item, so the queue is
	 * notified only once the row exists.
	 */
	public WorkItem (NodeEnactment node, boolean stepMode, IUFSServletContextProxy proxy) throws com.evvalio.ufs.utility.PersistenceException, SQLException {
                _node = node;
		_processName = _node.getJob().getProcessName();
		_processVersion = _node.getJob().getProcessVersion();
		_jobSequence = _node.getJob().getSequence();
		_nodeSequence = _node.getSequence();
                _stepping = stepMode;
                _due = node.getDueDate(proxy,stepMode);
		save(proxy);
                if (!_node.isInteractive()) {
                    WorkQueue.Instance().added();
                }
	}
        
        /**
         * Builds the item from the current row only, leaving _node null. It must not be saved or
         * updated until a node is attached, because populateInsertStmt reads
         * _node.isInteractive().
         */
        public WorkItem(ResultSet rs) throws SQLException { 
            populate(rs);
        }
	
        /**
         * Same as the row constructor, but attaches the caller's node. DoneIt uses this form so
         * that the delete runs with a node present.
         */
        public WorkItem(ResultSet rs, NodeEnactment ne) throws SQLException { 
            populate(rs); 
            _node = ne;
        }
	/**
	 * The four key fields are set before load because the helper needs them to find the row.
	 * GetInstance turns a PersistenceException from here into a null result.
	 */
	private WorkItem (String processName, int processVersion, int jobSequence, int sequence, IUFSServletContextProxy proxy) throws com.evvalio.ufs.utility.PersistenceException {
		_processName = processName;
		_processVersion = processVersion;
		_jobSequence = jobSequence;
		_nodeSequence = sequence;
		com.evvalio.ufs.utility.PersistenceHelper.Instance().load(this,proxy);
	}
	public void save (IUFSServletContextProxy proxy) throws com.evvalio.ufs.utility.PersistenceException {
		com.evvalio.ufs.utility.PersistenceHelper.Instance().save(this,proxy);
	}
        
        /**
         * Same insert as save(proxy), but on a connection the caller supplies.
         */
        public void save(Connection con) throws com.evvalio.ufs.utility.PersistenceException {
                com.evvalio.ufs.utility.PersistenceHelper.Instance().save(this,con);
        }

	public void update(IUFSServletContextProxy proxy) throws com.evvalio.ufs.utility.PersistenceException {
		com.evvalio.ufs.utility.PersistenceHelper.Instance().update(this,proxy);
	}

	@Override
        public String getTableName () {
		return TABLE_NAME;
	}

	@Override
        public String getAttributeColumnNames () {
		return WORKITEM_ATTRIBUTES;
	}


	/**
	 * Binds nine parameters in the column order of WORKITEM_ATTRIBUTES and returns the next free
	 * position, 10. The interactive column is taken from the node rather than from a field.
	 */
	@Override
        public int populateInsertStmt (PreparedStatement stmt) throws SQLException {
		int pos = 1;
		stmt.setString(pos++,_processName);
		stmt.setInt(pos++,_processVersion);
		stmt.setInt(pos++,_jobSequence);
		stmt.setInt(pos++,_nodeSequence);
		stmt.setTimestamp(pos++, new Timestamp(_created.getTime()));
                com.evvalio.ufs.utility.Utility.setBooleanInSqlStmt(stmt, pos++, _node.isInteractive());
                com.evvalio.ufs.utility.Utility.setBooleanInSqlStmt(stmt, pos++, _processing);
                com.evvalio.ufs.utility.Utility.setBooleanInSqlStmt(stmt, pos++, _stepping);
                stmt.setTimestamp(pos++, new Timestamp(_due.getTime()));
                return pos;
	}

	@Override
        public void populateUpdateStmt (PreparedStatement stmt) throws SQLException {
                // WORKITEM_UPDATE_SQL has nine SET placeholders followed by four key placeholders.
                // populateInsertStmt returns 10, so bindKeys(9, …) fills positions 10 to 13.
                int pos=populateInsertStmt(stmt);
                bindKeys(pos-1, stmt);
	}
	
        @Override
	public Object getIdentifier () { 
            // Falls back to readable text when no node has been resolved, for example on items
            // returned by Top or Available.
            if (_node != null) {
                return _node.getIdentifier(); 
            } else {
                return "Stream UNKNOWN for Job: "+_processName+" / "+_processVersion+" ( "+_jobSequence+" ) "+": "+_nodeSequence;
            }
        }

        @Override
	public void bindKeys (int offset, PreparedStatement stmt) throws SQLException {
		// offset is the number of placeholders already bound. With offset 0 the keys go to
		// positions 1 to 4; with offset 9 they go to 10 to 13.
		stmt.setString(offset+1,_processName);
		stmt.setInt(offset+2,_processVersion);
		stmt.setInt(offset+3,_jobSequence);
		stmt.setInt(offset+4,_nodeSequence);
	}

        @Override
	public void populate (ResultSet rs, IUFSServletContextProxy proxy) throws SQLException, com.evvalio.ufs.utility.PersistenceException {
		populate(rs);
		_node = NodeEnactment.GetNodeEnactmentInstance(_processName,_processVersion,_jobSequence,_nodeSequence,proxy);
	}
        
        @Override
        public void populate(ResultSet rs) throws SQLException {
		_processName = rs.getString("process_name");
                _processVersion = rs.getInt("process_version");
                _jobSequence = rs.getInt("job_sequence");
                _nodeSequence=rs.getInt("node_enactment_sequence");
                _created = rs.getTimestamp(COLUMN_NAME_CREATED);
                _processing = com.evvalio.ufs.utility.Utility.getBooleanFromSqlStmt(rs.getString(COLUMN_NAME_PROCESSING));
                _stepping = com.evvalio.ufs.utility.Utility.getBooleanFromSqlStmt(rs.getString(COLUMN_NAME_STEPPING));
                _due = rs.getTimestamp(COLUMN_NAME_DUE);        
        }

	@Override
        public String getLoadSQL () {
		return WORKITEM_LOAD_SQL;
	}

	@Override
        public String getUpdateSQL () {
		return WORKITEM_UPDATE_SQL;
	}
	
	@Override
        public PreparedStatement getDeleteStatement (Connection con) throws SQLException {
		PreparedStatement result = con.prepareStatement(WORKITEM_DELETE_SQL);
		bindKeys(0,result);
		return result;
	}
        /**
         * Looks the node up again on every call and replaces any cached _node with the result.
         */
        public NodeEnactment getNodeEnactment(IUFSServletContextProxy proxy) throws com.evvalio.ufs.utility.PersistenceException {
            _node = NodeEnactment.GetNodeEnactmentInstance(_processName,_processVersion,_jobSequence,_nodeSequence,proxy);
            return _node;
        }
        /**
         * Changes only the in-memory flag. The finders persist the claim separately with
         * SET_PROCESSING.
         */
        public void inProcess() { _processing = true; }
        /**
         * Finds the earliest-due row that is non-interactive, not processing, not stepping and due
         * at or before now, then marks it processing on the same connection. Returns null when no
         * row qualifies. The returned item has no node, so callers need getNodeEnactment.
         */
        public static WorkItem Top(IUFSServletContextProxy proxy) throws SQLException {
            // chooseDbSpecificString takes MySQL, Oracle, SQL Server and Derby variants in that
            // order. Only SQL Server gets a lock hint after the table name; MySQL and Oracle lock
            // through their FOR UPDATE criteria.
            String query = "select * from "+TABLE_NAME+com.evvalio.ufs.utility.PersistenceHelper.Instance().chooseDbSpecificString(proxy, "", "", " with (updlock) ", "")+" where "+DUE_QUALIFICATION+" and "+com.evvalio.ufs.utility.PersistenceHelper.Instance().chooseDbSpecificString(proxy, WORKITEM_TOP_CRITERION_MYSQL, WORKITEM_TOP_CRITERION_ORACLE, WORKITEM_TOP_CRITERION_SQLSERVER, WORKITEM_TOP_CRITERION_DERBY);
            String update = "update "+TABLE_NAME+SET_PROCESSING+" where "+PRIMARY_KEY_QUALIFICATION;
            PreparedStatement stmt = null;
            PreparedStatement updater = null;
            ResultSet rs = null;
            Connection con = null;
            try {
                con = com.evvalio.ufs.utility.PersistenceHelper.Instance().getConnection(proxy);
                stmt = con.prepareStatement(query);
                int pos = 1;
                // The current time fills the single DUE_QUALIFICATION placeholder. A row due at
                // 10:00 qualifies when this runs at 10:05, but not at 09:55.
                Timestamp ts = new Timestamp(new java.util.Date().getTime());
                stmt.setTimestamp(pos++, ts);
                rs = stmt.executeQuery();
                // Only the first row in due order is taken, even where the criterion has no LIMIT.
                if (rs.next()) {
                    WorkItem top = new WorkItem(rs);
                    top.inProcess();
                    updater = con.prepareStatement(update);
                    // Binds the same four keys into the PRIMARY_KEY_QUALIFICATION of the update,
                    // so only this row is flagged.
                    top.bindKeys(0, updater);
                    updater.executeUpdate();
                    return top;
                } else {
                    return null;
                }
            } finally {
                if (rs!=null) { rs.close(); }
                if (updater!=null) { updater.close(); }
                if (stmt!=null) { stmt.close(); }
                if (con!=null) { con.close(); }
            }
        }
        /**
         * Looks within one job at due, non-interactive rows with stepping 'Y', in due order. It
         * loads each row's node and returns the first whose node is steppable, or null if none is.
         * markInProcess chooses between claiming that row and only peeking at it.
         */
        private static WorkItem TopStep(IUFSServletContextProxy proxy, WorkflowManagement.JobDescriptor jobId, boolean markInProcess) throws SQLException, com.evvalio.ufs.utility.PersistenceException {
            String query = "select * from "+TABLE_NAME+com.evvalio.ufs.utility.PersistenceHelper.Instance().chooseDbSpecificString(proxy, "", "", " with (updlock) ", "")+" where "+JOB_PRIMARY_KEY_QUALIFICATION+" and "+DUE_QUALIFICATION+" and "+com.evvalio.ufs.utility.PersistenceHelper.Instance().chooseDbSpecificString(proxy, WORKITEM_TOP_STEP_CRITERION_MYSQL, WORKITEM_TOP_STEP_CRITERION_ORACLE, WORKITEM_TOP_STEP_CRITERION_SQLSERVER, WORKITEM_TOP_STEP_CRITERION_DERBY);
            String update = "update "+TABLE_NAME+SET_PROCESSING+" where "+PRIMARY_KEY_QUALIFICATION;
            PreparedStatement stmt = null;
            PreparedStatement updater = null;
            ResultSet rs = null;
            Connection con = null;
            try {
                con = com.evvalio.ufs.utility.PersistenceHelper.Instance().getConnection(proxy);
                stmt = con.prepareStatement(query);
                int pos = 1;
                // The three job key values fill JOB_PRIMARY_KEY_QUALIFICATION, so the due
                // timestamp is the fourth parameter.
                stmt.setString(pos++, jobId.getProcessName());
                stmt.setInt(pos++, jobId.getProcessVersion());
                stmt.setInt(pos++, jobId.getSequence());
                Timestamp ts = new Timestamp(new java.util.Date().getTime());
                stmt.setTimestamp(pos++, ts);
                rs = stmt.executeQuery();
                // Rows whose node is not steppable are skipped without being marked, so they stay
                // available to later calls.
                while (rs.next()) {
                    WorkItem top = new WorkItem(rs);
                    NodeEnactment enactment = top.getNodeEnactment(proxy);
                    if (enactment.isSteppable()) {
                        // When false, as in CheckTopStep, no update runs and the row keeps
                        // processing 'N'.
                        if(markInProcess){
                            top.inProcess();
                            updater = con.prepareStatement(update);
                            top.bindKeys(0, updater);
                            updater.executeUpdate();
                        }
                        return top;
                    }
                }
                return null;
            } finally {
                if (rs!=null) { rs.close(); }
                if (updater!=null) { updater.close(); }
                if (stmt!=null) { stmt.close(); }
                if (con!=null) { con.close(); }
            }
        }
        /**
         * Claims the first steppable due row of the job.
         */
        public static WorkItem TopStep(IUFSServletContextProxy proxy, WorkflowManagement.JobDescriptor jobId)throws SQLException, com.evvalio.ufs.utility.PersistenceException {
            return TopStep(proxy, jobId, true);
        }
        /**
         * Reports the same row TopStep would claim, but leaves it unmarked.
         */
        public static WorkItem CheckTopStep(IUFSServletContextProxy proxy, WorkflowManagement.JobDescriptor jobId) throws SQLException, com.evvalio.ufs.utility.PersistenceException {
            return TopStep(proxy, jobId, false);
        }
        /**
         * Like TopStep, but for interactive rows with stepping 'Y'. It checks no node steppability
         * and does not load the node. Returns null when no row matches.
         */
        public static WorkItem TopStepInteractive(IUFSServletContextProxy proxy, WorkflowManagement.JobDescriptor jobId) throws SQLException {
            String query = "select * from "+TABLE_NAME+com.evvalio.ufs.utility.PersistenceHelper.Instance().chooseDbSpecificString(proxy, "", "", " with (updlock) ", "")+" where "+JOB_PRIMARY_KEY_QUALIFICATION+" and "+DUE_QUALIFICATION+" and "+com.evvalio.ufs.utility.PersistenceHelper.Instance().chooseDbSpecificString(proxy, WORKITEM_TOP_STEP_INTERACTIVE_CRITERION_MYSQL, WORKITEM_TOP_STEP_INTERACTIVE_CRITERION_ORACLE, WORKITEM_TOP_STEP_INTERACTIVE_CRITERION_SQLSERVER, WORKITEM_TOP_STEP_INTERACTIVE_CRITERION_DERBY);
            String update = "update "+TABLE_NAME+SET_PROCESSING+" where "+PRIMARY_KEY_QUALIFICATION;
            PreparedStatement stmt = null;
            PreparedStatement updater = null;
            ResultSet rs = null;
            Connection con = null;
            try {
                con = com.evvalio.ufs.utility.PersistenceHelper.Instance().getConnection(proxy);
                stmt = con.prepareStatement(query);
                int pos = 1;
                stmt.setString(pos++, jobId.getProcessName());
                stmt.setInt(pos++, jobId.getProcessVersion());
                stmt.setInt(pos++, jobId.getSequence());
                Timestamp ts = new Timestamp(new java.util.Date().getTime());
                stmt.setTimestamp(pos++, ts);
                rs = stmt.executeQuery();
                while (rs.next()) {
                    WorkItem top = new WorkItem(rs);
                    // Rebuilds the job descriptor from the row keys and compares it with jobId
                    // through equals. The first row that compares equal is marked processing.
                    WorkflowManagement.JobDescriptor jd = top.getJobDescriptor();
                    if (jd.equals(jobId)) {
                        top.inProcess();
                        updater = con.prepareStatement(update);
                        top.bindKeys(0, updater);
                        updater.executeUpdate();
                        return top;
                    }
                }
                return null;
            } finally {
                if (rs!=null) { rs.close(); }
                if (updater!=null) { updater.close(); }
                if (stmt!=null) { stmt.close(); }
                if (con!=null) { con.close(); }
            }
        }
        /**
         * Lists interactive rows that are neither processing nor stepping, oldest created first.
         * There is no due-time filter and nothing is marked. The result is an empty list when no
         * row matches, and its items have no node attached.
         */
        public static List Available(IUFSServletContextProxy proxy) throws SQLException {
            String query = "select * from "+TABLE_NAME+" where "+AVAILABLE_CRITERION;
            PreparedStatement stmt = null;
            ResultSet rs = null;
            Connection con = null;
            List result = new ArrayList();
            try {
                con = com.evvalio.ufs.utility.PersistenceHelper.Instance().getConnection(proxy);
                stmt = con.prepareStatement(query);
                rs = stmt.executeQuery();
                while (rs.next()) {
                    WorkItem item = new WorkItem(rs);
                    result.add(item);
                }
                return result;
            } finally {
                if (rs!=null) { rs.close(); }
                if (stmt!=null) { stmt.close(); }
                if (con!=null) { con.close(); }
            }
        }
        /**
         * Same selection as Available, limited to one job. Positions 1 to 3 match the job-key
         * prefix of AVAILABLE_JOB_CRITERION.
         */
        public static List AvailableForJob(IUFSServletContextProxy proxy, Job job) throws SQLException {
            String query = "select * from "+TABLE_NAME+" where "+AVAILABLE_JOB_CRITERION;
            PreparedStatement stmt = null;
            ResultSet rs = null;
            Connection con = null;
            List result = new ArrayList();
            try {
                con = com.evvalio.ufs.utility.PersistenceHelper.Instance().getConnection(proxy);
                stmt = con.prepareStatement(query);
                stmt.setString(1,job.getProcessName());
                stmt.setInt(2,job.getProcessVersion());
                stmt.setInt(3,job.getSequence());;
                rs = stmt.executeQuery();
                while (rs.next()) {
                    WorkItem item = new WorkItem(rs);
                    result.add(item);
                }
                return result;
            } finally {
                if (rs!=null) { rs.close(); }
                if (stmt!=null) { stmt.close(); }
                if (con!=null) { con.close(); }
            }
        }
            
        /**
         * Looks the row up by the node's full key and deletes it through the helper. When no row
         * exists, nothing happens.
         */
        public static void DoneIt(NodeEnactment nodeEnactment, IUFSServletContextProxy proxy) throws SQLException, com.evvalio.ufs.utility.PersistenceException {
            String query = WORKITEM_LOAD_SQL;
            PreparedStatement stmt = null;
            ResultSet rs = null;
            Connection con = null;
            try {
                con = com.evvalio.ufs.utility.PersistenceHelper.Instance().getConnection(proxy);
                stmt = con.prepareStatement(query);
                stmt.setString(1,nodeEnactment.getProcessName());
                stmt.setInt(2,nodeEnactment.getProcessVersion());
                stmt.setInt(3,nodeEnactment.getJobSequence());
                stmt.setInt(4,nodeEnactment.getSequence());
                rs = stmt.executeQuery();
                if (rs.next()) {
                    WorkItem top = new WorkItem(rs,nodeEnactment);
                    top.delete(proxy);
                }
            } finally {
                if (rs!=null) { rs.close(); }
                if (stmt!=null) { stmt.close(); }
                if (con!=null) { con.close(); }
            }
        }
        /**
         * Returns null when loading by the node's key raises PersistenceException. Other runtime
         * failures still propagate.
         */
        public static WorkItem GetInstance(NodeEnactment nodeEnactment, IUFSServletContextProxy proxy) {
            WorkItem item = null;
            try {
                item = new WorkItem(nodeEnactment.getProcessName(), nodeEnactment.getProcessVersion(), nodeEnactment.getJobSequence(), nodeEnactment.getSequence(), proxy);
            } catch (com.evvalio.ufs.utility.PersistenceException pe) {
                // no stored work item: null is returned
            }
            return item;
        }
        /**
         * Package-private; used by TopStepInteractive to compare an item's job against the
         * requested one.
         */
        WorkflowManagement.JobDescriptor getJobDescriptor () { return new JobDescriptorImpl(_processName,_processVersion,_jobSequence); }
        
        /**
         * May be null for a loaded row whose due column is SQL NULL.
         */
        public java.util.Date getDueDate () {
            return _due;
        }
        /**
         * The delete is driven by the helper, which obtains its statement from getDeleteStatement.
         */
        public void delete(IUFSServletContextProxy proxy) throws com.evvalio.ufs.utility.PersistenceException,SQLException {
                com.evvalio.ufs.utility.PersistenceHelper helper = com.evvalio.ufs.utility.PersistenceHelper.Instance();
                helper.delete(this, proxy);
        }
        public boolean isStepping () { return _stepping; } 

    /**
     * @return the _resultantException
     */
    public Exception getResultantException() {
        // This value is not among the columns bound by populateInsertStmt, so it exists only in
        // memory.
        return _resultantException;
    }

    /**
     * @param resultantException the _resultantException to set
     */
    public void setResultantException(Exception resultantException) {
        this._resultantException = resultantException;
    }

    /**
     * Null until a constructor, populate(rs, proxy) or getNodeEnactment sets it.
     */
    private NodeEnactment _node = null;
    private String _processName = null;
    /**
     * -1 marks a key that has not been set; every constructor overwrites it before any SQL runs.
     */
    private int _processVersion = -1;
    private int _jobSequence = -1;
    private int _nodeSequence = -1;
    /**
     * Defaults to construction time for new rows; populate replaces it with the stored value.
     */
    private java.util.Date _created = new java.util.Date();
    private java.util.Date _due;
    private boolean _processing=false;
    private boolean _stepping=false;
    private transient Exception _resultantException;


    public static final String TABLE_NAME = "workflow_workitem";
    private static final String COLUMN_NAME_CREATED = "created";
    private static final String COLUMN_NAME_INTERACTIVE = "interactive";
    private static final String COLUMN_NAME_PROCESSING = "processing";
    private static final String COLUMN_NAME_STEPPING = "stepping";
    public static final String COLUMN_NAME_DUE = "due";

    /**
     * The column order must match the binding order in populateInsertStmt.
     */
    private static final String WORKITEM_ATTRIBUTES =
	  "process_name" 
	+ ", process_version" 
	+ ", job_sequence" 
	+ ", node_enactment_sequence" 
	+ ", " + COLUMN_NAME_CREATED
        + ", " + COLUMN_NAME_INTERACTIVE
        + ", " + COLUMN_NAME_PROCESSING
        + ", " + COLUMN_NAME_STEPPING
        + ", " + COLUMN_NAME_DUE
    ;
    /**
     * Rewrites the key columns as well, with nine placeholders in the same order as the insert, so
     * the update binder can reuse populateInsertStmt.
     */
    private static final String WORKITEM_SETS =
	  "process_name = ? "
    	+ ", process_version = ? " 
    	+ ", job_sequence = ? " 
    	+ ", node_enactment_sequence = ? " 
    	+ ", " + COLUMN_NAME_CREATED + " = ? "
        + ", " + COLUMN_NAME_INTERACTIVE + " = ? "
        + ", " + COLUMN_NAME_PROCESSING + " = ? "
        + ", " + COLUMN_NAME_STEPPING + " = ? "
        + ", " + COLUMN_NAME_DUE + " = ? "
    ;
    private static final String JOB_PRIMARY_KEY_QUALIFICATION = 
          "process_name = ? "
        + " and process_version = ? "
        + " and job_sequence = ? "
    ;
    /**
     * Its single placeholder always receives the current time from the finders.
     */
    private static final String DUE_QUALIFICATION = 
         COLUMN_NAME_DUE+" <= ? ";

    public static final String PRIMARY_KEY_QUALIFICATION = 
          "process_name = ? "
        + " and process_version = ? "
        + " and job_sequence = ? "
    	+ " and node_enactment_sequence = ? "
    ;
    private static final String PRIMARY_KEY_COLUMNS = "process_name, process_version, job_sequence, node_enactment_sequence";

    private static final String WORKITEM_LOAD_SQL = "select * from " + TABLE_NAME + " where " + PRIMARY_KEY_QUALIFICATION;
    private static final String WORKITEM_UPDATE_SQL = "update " + TABLE_NAME + " set " + WORKITEM_SETS + " where " + PRIMARY_KEY_QUALIFICATION;
    private static final String WORKITEM_DELETE_SQL = "delete from " + TABLE_NAME + " where " + PRIMARY_KEY_QUALIFICATION;

    /**
     * MySQL reads one row and locks it with FOR UPDATE. Oracle locks with FOR UPDATE but returns
     * all rows, of which Top reads the first. SQL Server relies on the updlock hint, and Derby has
     * no lock clause.
     */
    private static final String WORKITEM_TOP_CRITERION_MYSQL = COLUMN_NAME_INTERACTIVE+" = 'N' and "+COLUMN_NAME_PROCESSING+" = 'N' and "+COLUMN_NAME_STEPPING+" = 'N' order by "+COLUMN_NAME_DUE+" asc limit 1 for update ";
    private static final String WORKITEM_TOP_CRITERION_SQLSERVER = COLUMN_NAME_INTERACTIVE+" = 'N' and "+COLUMN_NAME_PROCESSING+" = 'N' and "+COLUMN_NAME_STEPPING+" = 'N' order by "+COLUMN_NAME_DUE+" asc";
    private static final String WORKITEM_TOP_CRITERION_ORACLE = COLUMN_NAME_INTERACTIVE+" = 'N' and "+COLUMN_NAME_PROCESSING+" = 'N' and "+COLUMN_NAME_STEPPING+" = 'N' order by "+COLUMN_NAME_DUE+" asc for update ";
    private static final String WORKITEM_TOP_CRITERION_DERBY = COLUMN_NAME_INTERACTIVE+" = 'N' and "+COLUMN_NAME_PROCESSING+" = 'N' and "+COLUMN_NAME_STEPPING+" = 'N' order by "+COLUMN_NAME_DUE+" asc";

    /**
     * These step criteria have no LIMIT, because TopStep may need to move past rows whose node is
     * not steppable.
     */
    private static final String WORKITEM_TOP_STEP_CRITERION_MYSQL = COLUMN_NAME_INTERACTIVE+" = 'N' and "+COLUMN_NAME_PROCESSING+" = 'N' and "+COLUMN_NAME_STEPPING+" = 'Y' order by "+COLUMN_NAME_DUE+" asc for update ";
    private static final String WORKITEM_TOP_STEP_CRITERION_SQLSERVER = COLUMN_NAME_INTERACTIVE+" = 'N' and "+COLUMN_NAME_PROCESSING+" = 'N' and "+COLUMN_NAME_STEPPING+" = 'Y' order by "+COLUMN_NAME_DUE+" asc";
    private static final String WORKITEM_TOP_STEP_CRITERION_ORACLE = COLUMN_NAME_INTERACTIVE+" = 'N' and "+COLUMN_NAME_PROCESSING+" = 'N' and "+COLUMN_NAME_STEPPING+" = 'Y' order by "+COLUMN_NAME_DUE+" asc for update ";
    private static final String WORKITEM_TOP_STEP_CRITERION_DERBY = COLUMN_NAME_INTERACTIVE+" = 'N' and "+COLUMN_NAME_PROCESSING+" = 'N' and "+COLUMN_NAME_STEPPING+" = 'Y' order by "+COLUMN_NAME_DUE+" asc";

    /**
     * Interactive rows with stepping 'Y'; only the MySQL variant limits the result to one row.
     */
    private static final String WORKITEM_TOP_STEP_INTERACTIVE_CRITERION_MYSQL = COLUMN_NAME_INTERACTIVE+" = 'Y' and "+COLUMN_NAME_PROCESSING+" = 'N' and "+COLUMN_NAME_STEPPING+" = 'Y' order by "+COLUMN_NAME_DUE+" asc limit 1 for update ";
    private static final String WORKITEM_TOP_STEP_INTERACTIVE_CRITERION_SQLSERVER = COLUMN_NAME_INTERACTIVE+" = 'Y' and "+COLUMN_NAME_PROCESSING+" = 'N' and "+COLUMN_NAME_STEPPING+" = 'Y' order by "+COLUMN_NAME_DUE+" asc";
    private static final String WORKITEM_TOP_STEP_INTERACTIVE_CRITERION_ORACLE = COLUMN_NAME_INTERACTIVE+" = 'Y' and "+COLUMN_NAME_PROCESSING+" = 'N' and "+COLUMN_NAME_STEPPING+" = 'Y' order by "+COLUMN_NAME_DUE+" asc for update ";
    private static final String WORKITEM_TOP_STEP_INTERACTIVE_CRITERION_DERBY = COLUMN_NAME_INTERACTIVE+" = 'Y' and "+COLUMN_NAME_PROCESSING+" = 'N' and "+COLUMN_NAME_STEPPING+" = 'Y' order by "+COLUMN_NAME_DUE+" asc";


    /**
     * Has no placeholders and orders by created rather than due, because Available applies no time
     * filter.
     */
    private static final String AVAILABLE_CRITERION = COLUMN_NAME_INTERACTIVE+" = 'Y' and "+COLUMN_NAME_PROCESSING+" = 'N' and "+COLUMN_NAME_STEPPING+" = 'N' order by "+COLUMN_NAME_CREATED+" asc";

    private static final String AVAILABLE_JOB_CRITERION = "process_name = ? and process_version = ? and job_sequence = ? and "+AVAILABLE_CRITERION;

    /**
     * Starts with a space so it can follow the table name directly in the finders' update strings.
     */
    private static final String SET_PROCESSING = " set "+COLUMN_NAME_PROCESSING+" = 'Y' ";
}

package com.evvalio.ufs.workflow.server.process;

import com.evvalio.common.ObjectCloner;
import com.evvalio.ufs.configuration.FieldInputTypes;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.textItems.RelativeTextItem;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.DynamicTimeInterval;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.PersistenceHelper;
import com.evvalio.ufs.utility.TimeInterval;
import com.evvalio.ufs.utility.Utility;
import com.evvalio.ufs.workflow.WorkflowRuntimeException;
import com.evvalio.ufs.workflow.resource.AssignmentMode;
import com.evvalio.ufs.workflow.server.auditing.Audit;
import com.evvalio.ufs.workflow.server.enactment.EnactmentInitialisationException;
import com.evvalio.ufs.workflow.server.enactment.EscalatorEnactment;
import com.evvalio.ufs.workflow.server.enactment.NodeEnactment;
import com.evvalio.ufs.workflow.server.enactment.WorkStream;
import com.evvalio.ufs.workflow.server.optimisations.NodeCache;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Level;

/**
 * This node type represents an Escalator which can be used to model escalation
 * or to implement contingencies, ie activities to be performed alongside other
 * activities. An escalator has a delay attribute indicating how long it should
 * run between the time its Contingent point is started or finished and its
 * escalation point is terminated.
 */
public class Escalator extends ProcessNode implements AssignableDefinable, Cloneable {
	
	/**
	 * The (optional) Node whose start or completion starts the timing of this escalation.
	 */
	protected Node _contingent = null;
	/**
	 * -1 means no contingent node; populate turns a SQL NULL into -1 and skips the node lookup for
	 * -1.
	 */
	protected int _contingentId = -1;
	
	/**
	 * The (optional) Node which this object escalates.
	 */
	protected Node _escalated = null;
	protected int _escalatedId = -1;
	
	/**
	 * Possible value for _escalationTimeMode: the escalation of this "transition" begins
	 * when the contingent becomes active
	 */
	public static final int CONTINGENT_START = 1;
	
	/**
	 * Possible value for _escalationTimeMode: the escalation of this "transition" begins
	 * when the contingent finishes
	 */
	public static final int CONTINGENT_COMPLETE = 2;
	
	/**
	 * Indicates whether the escalation of this activity is timed from the moment
	 * its contingent starts activity, or from when contingent completes activity
	 */
	protected int _escalationTimeMode = CONTINGENT_START;
	
	/**
	 * Indicates whether the escalation time is an absolute time (in which case _escalationInterval
	 * represents a date/time), or an interval (in which case _escalationInterval represents
	 * a time interval in the year/months/days/hours/minutes format). 
	 */
	protected boolean _escalationAbsolute = true;
	
	/**
	 * Indicates the length of time elapsing between _escalationTimeMode
	 * and the start of contingency.
	 */
	protected TimeInterval _escalationInterval = new TimeInterval();
	
	/**
	 * The expression which defines the users who can work this step. 
	 */
	private String _assignmentExpression = null;
	
	/** The mode used to apply the assignment strategy */
	private int _assignmentMode = AssignmentMode.JOB_OPENER_ID;
	
	/** If true, then this escalator will use the assignment expression from the item which it escalates */
	private boolean _inheritAssignment = false;
	
	// properties for persistence:
	public static final String COLUMN_NAME_CONTINGENT_ID = "contingent_id";
	public static final String COLUMN_NAME_ESCALATION_MODE = "escalation_time_mode";
	public static final String COLUMN_NAME_ESCALATION_ABSOLUTE = "escalation_time_absolute";
	public static final String COLUMN_NAME_ESCALATION_INTERVAL = "escalation_interval";
	public static final String COLUMN_NAME_INHERIT_ASSIGNMENT = "inherit_assignment";
	
	static final String ESCALATOR_ATTRIBUTES = "id, name, process_name, process_version, class, created, modified, sub_process_name, sub_process_version, in_params_map, out_params_map, contingent_id, escalated_id, escalation_time_mode, escalation_time_absolute, escalation_interval, assignment_expression, assignment_mode, inherit_assignment";
				
	static final String ESCALATOR_SETS = "id = ? , name = ? , process_name = ? , process_version = ? , class = ? , created = ? , modified = ? , sub_process_name = ? , sub_process_version = ? , in_params_map = ? , out_params_map = ? , contingent_id = ? , escalated_id = ? , escalation_time_mode = ? , escalation_time_absolute = ? , escalation_interval = ? , assignment_expression = ? , assignment_mode = ? , inherit_assignment = ? ";  
	
	/**
	 * The set list keeps the same column order as ESCALATOR_ATTRIBUTES, so populateInsertStmt can
	 * fill it; the three where parameters come after the nineteen set parameters.
	 */
	private static final String UPDATE_SQL = "update workflow_node set id = ? , name = ? , process_name = ? , process_version = ? , class = ? , created = ? , modified = ? , sub_process_name = ? , sub_process_version = ? , in_params_map = ? , out_params_map = ? , contingent_id = ? , escalated_id = ? , escalation_time_mode = ? , escalation_time_absolute = ? , escalation_interval = ? , assignment_expression = ? , assignment_mode = ? , inherit_assignment = ?  where id = ?  and process_name = ?  and process_version = ? ";
	
	/**
	 * The literals 1 and 2 in these two queries are the values of CONTINGENT_START and
	 * CONTINGENT_COMPLETE; changing those constants means changing the queries too.
	 */
	private static final String GET_START_CONTINGENTS_QUERY = "select * from workflow_node where process_name = ?  and process_version = ?  and contingent_id = ?  and escalation_time_mode = 1";
	
	private static final String GET_COMPLETE_CONTINGENTS_QUERY = "select * from workflow_node where process_name = ?  and process_version = ?  and contingent_id = ?  and escalation_time_mode = 2";
	
	private static final String GET_ESCALATORS_QUERY = "select * from workflow_node where process_name = ?  and process_version = ?  and escalated_id = ? ";
	
	/**
	 * These positions are shared by all three queries: name and version are always parameters 1
	 * and 2, and the contingent or escalated id is parameter 3.
	 */
	private static final int CONTINGENT_PROCESS_NAME_POSITION = 1;
	private static final int CONTINGENT_PROCESS_VERSION_POSITION = 2;
	private static final int CONTINGENT_ID_POSITION = 3;
	private static final int ESCALATED_ID_POSITION = 3;
	
	protected static final String ELEMENT_ESCALATED_ID = "escalatedId";
	protected static final String ELEMENT_CONTINGENT_ID = "contingentId";
	protected static final String ELEMENT_ESCALATION_MODE = "escalationTimeMode";
	protected static final String ELEMENT_ESCALATION_ABSOLUTE = "escalationTimeAbsolute";
	protected static final String ELEMENT_ESCALATION_INTERVAL = "escalationInterval";
	protected static final String ELEMENT_ASSIGNMENT_EXPRESSION = "assignmentExpression";
	protected static final String ELEMENT_ASSIGNMENT_MODE = "assignmentMode";
	protected static final String ELEMENT_INHERIT_ASSIGNMENT = "inheritAssignment";
	
	/**
	 * Creates a new <code>Escalator</code> instance.
	 */
	public Escalator() {
		super();
	}

	/**
	 * Creates a new <code>Escalator</code> instance.
	 * @param id - Task id.
	 * @param process - process instance
	 */
	public Escalator(Integer id, ProcessVersion process) {
		super(id, process);
	}
	
	/**
	 * Creates a new <code>Escalator</code> instance.
	 * @param process - process instance
	 */
	public Escalator(ProcessVersion process) {
		super(process);
	}


	/**
	 * Creates a new <code>Escalator</code> instance.
	 * 
	 * @param vp the ProcessVersion to which this node belongs.
	 * @param rs resultset (not used)
	 */
	public Escalator(ProcessVersion vp, ResultSet rs) throws SQLException {
		// The result set is not read here; the fields keep their defaults until populate is
		// called.
		super(vp);
	}

	/**
	 * Creates a new <code>Escalator</code> instance.
	 * @param id - id for the Escalator
	 * @param name - name of the Escalator activity
	 * @param process - process instance
	 */
	public Escalator(Integer id, String name, ProcessVersion process) {
		super(id, name, process);
	}

	/** 
	 * @see ProcessNode#populateInsertStmt(PreparedStatement stmt)
	 */
	@Override
	public int populateInsertStmt(PreparedStatement stmt) throws SQLException {
		// The positions carry on from where the superclass stopped, and the order of the sets
		// below must match the escalator columns in ESCALATOR_ATTRIBUTES: contingent_id,
		// escalated_id, escalation_time_mode, escalation_time_absolute, escalation_interval,
		// assignment_expression, assignment_mode, inherit_assignment.
		int pos = super.populateInsertStmt(stmt);
		// A missing node is written as -1, not SQL NULL; on reading, both NULL and -1 leave the
		// node reference null.
		stmt.setInt(pos++, _contingentId);
		stmt.setInt(pos++, _escalatedId);
		stmt.setInt(pos++, _escalationTimeMode);
		Utility.setBooleanInSqlStmt(stmt, pos++, _escalationAbsolute);
		// The interval is stored in its toString form and re-parsed on load, where isDynamic picks
		// DynamicTimeInterval or TimeInterval, so that form must survive the round trip.
		stmt.setString(pos++, _escalationInterval.toString());
		if (_assignmentExpression == null) {
			stmt.setNull(pos++, Types.VARCHAR);
		} else {
			stmt.setString(pos++, _assignmentExpression);
		}	
		stmt.setInt(pos++, _assignmentMode);
        Utility.setBooleanInSqlStmt(stmt, pos++, _inheritAssignment);
		// Returns the next free parameter position, so a subclass can append its own columns.
		return pos; 
	}
	
	/**
     * @see ProcessNode#populate(ResultSet rs, IUFSServletContextProxy proxy)
     */
    @Override
    public void populate(ResultSet rs, IUFSServletContextProxy proxy) throws SQLException, PersistenceException {
    		super.populate(rs, proxy);
    		// The ids must already hold their loaded values here; an id of -1 leaves the node
    		// reference null instead of looking it up.
    		_contingent = (_contingentId == -1) ? null : _process.getNode(_contingentId);
    		_escalated = (_escalatedId == -1) ? null : _process.getNode(_escalatedId);
    }

	/**
	 * Custom implementation of Node#populateAssociatedNodes() to cater for the _escalated 
	 * and _contingent members of this Node. Called in a batch environment to ensure that Node members
	 * (not Node ids) are populated.
	 * 
	 * @see ProcessNode#populateAssociatedNodes(String, int, IUFSServletContextProxy)
	 */
	public void populateAssociatedNodes(String processName, int processVersion, IUFSServletContextProxy proxy) throws PersistenceException {
		// Same resolution as populate, but through NodeCache by process name and version instead
		// of the in-memory process.
		_contingent = (_contingentId == -1) ? null : NodeCache.getNode(processName, processVersion, _contingentId,proxy);
		_escalated = (_escalatedId == -1) ? null : NodeCache.getNode(processName, processVersion, _escalatedId,proxy);	
	}
	
	/**
	 * @see ProcessNode#populate()
	 */
	@Override
	public void populate(ResultSet rs) throws SQLException {
		super.populate(rs);
		// getInt returns 0 for SQL NULL, so wasNull is what tells "no escalated node" apart from a
		// real id 0; -1 is the in-memory marker for none.
		_escalatedId = rs.getInt("escalated_id");
		if (rs.wasNull()) {
			_escalatedId = -1;
		}
		_contingentId = rs.getInt(COLUMN_NAME_CONTINGENT_ID);
		if (rs.wasNull()) {
			_contingentId = -1;
		}
		_escalationTimeMode = rs.getInt(COLUMN_NAME_ESCALATION_MODE);
		// The flag is stored as a string column and converted by Utility, the same way
		// populateInsertStmt writes it.
		_escalationAbsolute = Utility.getBooleanFromSqlStmt(rs.getString(COLUMN_NAME_ESCALATION_ABSOLUTE));		
		String escalationTimeString = rs.getString(COLUMN_NAME_ESCALATION_INTERVAL);
		// The type chosen here matters later: validate casts the interval to DynamicTimeInterval
		// whenever isDynamic is true.
		if (DynamicTimeInterval.isDynamic(escalationTimeString)) {
			_escalationInterval = new DynamicTimeInterval(escalationTimeString);
		} else {
			_escalationInterval = new TimeInterval(escalationTimeString);		
		}			

		String assignmentExpression = rs.getString("assignment_expression");	
		if (rs.wasNull()) {
			this.setAssignmentExpression(null);
		} else {
			this.setAssignmentExpression(assignmentExpression);
		}
		_assignmentMode = rs.getInt("assignment_mode");
        _inheritAssignment = Utility.getBooleanFromSqlStmt(rs.getString(COLUMN_NAME_INHERIT_ASSIGNMENT));
	}

	/**
	 * @see ProcessNode#getAttributeColumnNames()
	 */
	@Override
	public String getAttributeColumnNames() {
		return ESCALATOR_ATTRIBUTES;
	}

	/** 
	 * @see ProcessNode#getUpdateSQL()
	 */
	@Override
	public String getUpdateSQL() {
		return UPDATE_SQL; 
	}

	/**
	 * @return Node that this Escalator is escalating (may be null).
	 */
	public Node getEscalated() {
		return _escalated;
	}

	/**
	 * @return Node whose start or completion times this Escalator (may be null).
	 */
	public Node getContingent() {
		return _contingent;
	}

	public int getContingentId() {
		return _contingentId;
	}
	
	public void setContingentId(int contingentId) {
		this._contingentId = contingentId;
		// The node is looked up straight away, so _process must be set before this is called.
		this._contingent = _process.getNode(this._contingentId);
	}
	
	public int getEscalatedId() {
		return _escalatedId;
	}
	
	public void setEscalatedId(int escalatedId) {
		this._escalatedId = escalatedId;
		this._escalated = _process.getNode(this._escalatedId);
	}
	
	/**
     * Return the assignment imposed by this escalator. If this escalator inherits its assignment
     * and the escalated node has an assignment then the assignment of the escalated node is returned.
     * Otherwise, this must mean that this escalator has had an assignment expression set
     * explicitly, so that expression is returned.
     */
    public String getAssignmentExpression() {
        // Inheritance applies only when the escalated node is AssignableDefinable; a null
        // escalated node fails instanceof, so the escalator's own expression is returned.
        // getAssignmentMode follows the same rule, so expression and mode always come from the
        // same node.
        if (getEscalated() instanceof AssignableDefinable && _inheritAssignment) {
            AssignableDefinable ad = (AssignableDefinable)getEscalated();
            return ad.getAssignmentExpression();
        }
        return _assignmentExpression;
    }

    /**
     * Return the assignment expression that was set for this escalator explicitly.
     */
    public String getNativeAssignmentExpression() {
        // Persistence and export write this native value, never the inherited one, so inheritance
        // is worked out each time it is read.
        return _assignmentExpression;
    }
    
    /**
	 * Set the assigment expression.
	 * @param assignmentExpression the assignment.
	 */
	public void setAssignmentExpression(String assignmentExpression) {
		_assignmentExpression = assignmentExpression;
	}

	/** 
     * Return the mode by which users are assigned. If this escalator inherits its assignment
     * and the escalated node has an assignment then its assignment mode is returned.
     * Otherwise, this must mean that this escalator has had an assignment expression set
     * explicitly, so its mode is returned.
	 */
    public int getAssignmentMode() {
        if (getEscalated() instanceof AssignableDefinable && _inheritAssignment) {
            AssignableDefinable ad = (AssignableDefinable)getEscalated();
            return ad.getAssignmentMode();
        }
        return _assignmentMode;
	}

	/**
	 * Set the mode by which users are assigned.
	 * @param assignmentMode as described.
	 *
	 */
	public void setAssignmentMode(int assignmentMode) {
		_assignmentMode = assignmentMode;
	}
    
    /** 
     * Return true if this escalator will inherit its assignment from the escalated node. This
     * only has value if the escalated node does indeed have an assignment expression.
     */
    public boolean inheritsAssigment() {
        return _inheritAssignment;
    }
    
    public void setInheritAssignment(boolean inheritAssignment) {
        _inheritAssignment = inheritAssignment;
    }
    
	/**
	 * Open a node of this type ready for processing. A type-specific subclass of NodeEnactment
	 * is returned with which this node can act.
	 * @see Node#openJob(WorkStream, boolean, String, String)
	 */
	@Override
	public NodeEnactment openJob(WorkStream stream, boolean stepMode, String reason, String caller,IUFSServletContextProxy proxy) throws PersistenceException, SQLException, EnactmentInitialisationException {
		NodeEnactment e = new EscalatorEnactment(stream, this, reason, caller,proxy);
		Audit.NodeOpened(e, reason, caller,proxy);
		return e;
	}
	
	/** 
	 * Returns a list of active Escalators that have the supplied Escalatee as an escalatee
	 * @throws PersistenceException 
	 */
	public static List GetEscalators(Node escalated,IUFSServletContextProxy proxy ) throws PersistenceException {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// An escalated node with no escalators gives an empty list, never null.
		List result = new ArrayList();
		// --------------------------------------------------------------------------
     try { 
	    con = PersistenceHelper.Instance().getConnection(proxy); 
	    stmt = con.prepareStatement(GET_ESCALATORS_QUERY);
	    ProcessVersion pv = escalated._process;
	    stmt.setString(CONTINGENT_PROCESS_NAME_POSITION, pv.getName()); 
	    stmt.setInt(CONTINGENT_PROCESS_VERSION_POSITION, pv.getVersion());
	    stmt.setInt(ESCALATED_ID_POSITION, escalated.getId());
	    rs = stmt.executeQuery();
	    while (rs.next()) {
	    	Escalator escalator = null;
			// The cast assumes that every row whose escalated_id matches is an escalator row.
			escalator = (Escalator) Node.GetNodeInstance(rs.getInt("id"),
					rs.getString("process_name"),rs.getInt("process_version"), pv,proxy);
			
			result.add(escalator);
		}
     }
	    // --------------------------------------------------------------------------
		catch (SQLException e1) {
			// wrap any SQLException from processing in a WorkflowRuntimeException.
			ELogger.log(Level.ERROR, e1.getMessage(),false);
			// SQL failures are logged and rethrown unchecked; PersistenceException below is logged
			// and rethrown unchanged.
			throw new WorkflowRuntimeException("Fatal JDBC error: ", e1);
		}   
		catch (PersistenceException e2) {
			ELogger.log(Level.ERROR, e2.getMessage(),false);
			throw e2;
		}
		finally {
			// Closed in reverse order of opening. A failure while closing is thrown from finally
			// and replaces any exception already leaving the try block.
			try {
				if (rs != null) { rs.close(); }
				if (stmt != null) { stmt.close(); }
				if (con != null) { con.close(); }
				}
			catch (SQLException e3) { throw new WorkflowRuntimeException("Fatal JDBC error: ", e3); }
		}
		return result;
	}

	/** 
	 * Returns a list of active Escalators that have the supplied node as their
	 * contingent.
	 * @param start - if true then this will look for escalators with CONTINGENT_START time
	 * mode, otherwise it will look for those with CONTINGENT_COMPLETE mode 
	 */
	public static List GetContingentEscalators(Node contingee, boolean start,IUFSServletContextProxy proxy) throws PersistenceException {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List result = new ArrayList();
		// --------------------------------------------------------------------------
     try { 
	    con = PersistenceHelper.Instance().getConnection(proxy); 
	    // start picks escalators timed from the contingent's start; otherwise those timed from its
	    // completion.
	    stmt = (start) ? con.prepareStatement(GET_START_CONTINGENTS_QUERY) : con.prepareStatement(GET_COMPLETE_CONTINGENTS_QUERY);
	    ProcessVersion pv = contingee._process;
	    stmt.setString(CONTINGENT_PROCESS_NAME_POSITION, pv.getName());
	    stmt.setInt(CONTINGENT_PROCESS_VERSION_POSITION, pv.getVersion());
	    stmt.setInt(CONTINGENT_ID_POSITION, contingee.getId());
	    rs = stmt.executeQuery();
	    while (rs.next()) {
	    	Escalator escalator = null;
			escalator = (Escalator) Node.GetNodeInstance(rs.getInt("id"),
					rs.getString("process_name"), rs.getInt("process_version"),pv,proxy);
			
			result.add(escalator);
		}
     }
	    // --------------------------------------------------------------------------
		catch (SQLException e1) {
			// wrap any SQLException from processing in a WorkflowRuntimeException.
			ELogger.log(Level.ERROR, e1.getMessage(),false);
			throw new WorkflowRuntimeException("Fatal JDBC error: ", e1);
		}   
		catch (PersistenceException e2) {
			ELogger.log(Level.ERROR, e2.getMessage(),false);
			throw e2;
		}
		finally {
			try {
				if (rs != null) { rs.close(); }
				if (stmt != null) { stmt.close(); }
				if (con != null) { con.close(); }
				}
			catch (SQLException e3) { throw new WorkflowRuntimeException("Fatal JDBC error: ", e3); }
		}
		return result;
	}

	/**
	 * @see Node#validate()
	 * 
	 */
	@Override
	public void validate(ValidationResult result,IUFSServletContextProxy proxy) {
		super.validate(result,proxy);
		
		// The checks below use the escalated node's name in their messages; an unset escalated node
		// (see getEscalated) is named as null and skips the loop check.
		Node escalated = getEscalated();
		String escalatedName = (escalated == null) ? null : escalated.getName();
		
		// Check the escalation process is not this process
		if (_process.getName().equals(getSubProcessName())) {
			String message = MessageFormat.format("The escalation process {0} specified for node {1}, escalator {2} cannot be the same as this process {3}", 
				_process.getName(), escalatedName, getName(), _process.getName());
			result.addError(message);
		}

		// Check escalation node is not part of loop.
		if (escalated != null && escalated.isInLoop()) {
			String message = MessageFormat.format("The node {0} is escalated by escalation {1} and may not be in a loop", escalated.getName(), getName());
			result.addError(message);
		}
        
        // Check assignment inheritance is only used if the escalated node has an assignment
        if (inheritsAssigment() && ! (getEscalated() instanceof AssignableDefinable)) {
            String message = MessageFormat.format("The escalator {0} is trying to inherit its assignment from the node {1} which does not have an assignment expression", getName(), escalatedName);
            result.addError(message);
        }
        
        // If the escalator has a dynamic escalation period make sure the process attribute exists and has a valid type
        if (getEscalationInterval().isDynamic()) {
            
            // The dynamic interval names a process attribute; that attribute must exist in the job
            // context and have a date or time input format.
            String pa = ((DynamicTimeInterval)getEscalationInterval()).getDynamicProcessAttributeName();
            
            FormFieldI f = _process.getJobContext().getFieldByName(pa);
            
            if (f == null) {
                String message = MessageFormat.format("The escalator {0} for node {1} specifies a dynamic time interval but process attribute {2} is missing", getName(), escalatedName, pa);
                result.addError(message);
            }
            
            // This runs only when the field exists, so a missing attribute gives one error, not
            // two.
            if ((f != null) && (! FieldInputTypes.isDateOrTime(f.getInputFormat()))) {
                String message = MessageFormat.format("The escalator {0} for node {1} specifies a dynamic time interval but process attribute {2} is not of type DATE, TIME or DATETIME", getName(), escalatedName, pa);
                result.addError(message);
            }                
        }
	}
	
    /** 
     * An escalator must have no output links.
     *
     */
    @Override
    protected void validateNumberOfOutputLinks(ValidationResult result) {
        
        // An escalator must have no outgoing links; isAllowedNoOutputs returns true so that having
        // none is not reported as an error.
        int l = _process.numOutLinks(this); 
       
        if (l != 0) {
            String message = MessageFormat.format("Node {0} has {1} output links where only {2} is allowed", 
                                getName(), new Integer(l), new Integer(0));
            result.addError(message);
        }    
    }
    
    /**
     * @see ProcessNode#isAllowedNoOutputs()
     */
    @Override
    public boolean isAllowedNoOutputs() {
    	return true;
    }

	/**
	 * @return _escalationTimeMode
	 */
	public int getEscalationTimeMode() {
		return _escalationTimeMode;
	}

	/**
	 * @return _escalationInterval
	 */
	public TimeInterval getEscalationInterval() {
        // validate casts this result to DynamicTimeInterval when isDynamic is true, so a dynamic
        // interval must stay a DynamicTimeInterval here.
        return _escalationInterval.makeTimeInterval(_escalationInterval);
	}

	/**
	 * @param escalationTimeMode - what triggers escalation (CONTINGENT_START or CONTINGENT_COMPLETE)
	 */
	public void setEscalationTimeMode(int escalationTimeMode) {
		_escalationTimeMode = escalationTimeMode;
	}
	
	/**
	 * @param escalationAbsolute - indicates whether the Escalator is activated at a fixed
	 * time (true) or at an interval after the contingent node starts or completes 
	 * (depending on _escalationTimeMode)
	 */
	public void setEscalationAbsolute(boolean escalationAbsolute) {
		_escalationAbsolute = escalationAbsolute;
	}
	
	public void setEscalationInterval(TimeInterval escalationInterval) {
        // A null interval throws NullPointerException here.
        _escalationInterval = escalationInterval.makeTimeInterval(escalationInterval);
	}
    
	/**
	 * @return - indicates whether the
	 * escalation interval is absolute (a fixed date/time), or relative (an
	 * interval after the contingent commenced)
	 */
	public boolean isEscalationAbsolute() {
		return _escalationAbsolute;
	}
    
    @Override
    public Object clone() {
        try {
            // Any copy failure is thrown as an unchecked WorkflowRuntimeException, so callers do
            // not handle CloneNotSupportedException.
            Escalator copy = (Escalator)ObjectCloner.deepCopy(this);
            return copy;
        } catch (Exception e) {
            throw new WorkflowRuntimeException("Unrecoverable error in clone()", e);
        }
    }	
    
    /**
     * Export non-transient attributes of this object to a TransportProcessor instance
     * on the XML attribute export tree. This method should be re-implemented by
     * any subclass wishing to export attributes:  it should call the superclass's 
     * export method first, and then the exportItem() on this TransportProcessor for each
     * XML element to be exported.
     *
     * @param tp TransportProcessor to add XML elements to, it is assumed that this
     * item is positioned on the attributes element of the XML document.
     */
    @Override
    public void exportItem(TransportProcessor tp, IUFSServletContextProxy proxy) throws PersistenceException {
        super.exportItem(tp,proxy);
        // Ids are exported as decimal text, so -1 (no node) is exported as is. Booleans are
        // written as Y or N.
        tp.addNewElement(ELEMENT_ESCALATED_ID, "" + _escalatedId);
        tp.addNewElement(ELEMENT_CONTINGENT_ID, "" + _contingentId);
        tp.addNewElement(ELEMENT_ESCALATION_MODE, "" + _escalationTimeMode);
        tp.addNewElement(ELEMENT_ESCALATION_ABSOLUTE, (_escalationAbsolute) ? "Y" : "N");
        tp.addNewElement(ELEMENT_ESCALATION_INTERVAL, _escalationInterval.toString());
        // This is the native expression, never the inherited one, and it may be null.
        tp.addNewElement(ELEMENT_ASSIGNMENT_EXPRESSION, _assignmentExpression);
        tp.addNewElement(ELEMENT_ASSIGNMENT_MODE, "" + _assignmentMode);
        tp.addNewElement(ELEMENT_INHERIT_ASSIGNMENT, (_inheritAssignment) ? "Y" : "N");
    }

    /**
     * Import attributes from a XML attributes element via a TransportProcessor into this (in-memory)
     * object. This method should be re-implemented by
     * any subclass wishing to import attributes: it should call the superclass's 
     * import method first, and then the getValueOfElement() on this TransportProcessor for each
     * XML element to be imported.  Note that the TransportProcessor's current position needs to be 
     * maintained by this method by positioning on other elements if necessary.
     *
     * @param tp TransportProcessor to read XML elements from, it is assumed that this
     * item is positioned on the attributes element of the XML document.
     */
    @Override
    protected void importItem(TransportProcessor tp) throws FormException {
        super.importItem(tp);
        // parseInt throws NumberFormatException if an element is missing or not numeric. Only the
        // ids are set here; the node references stay as they were until they are resolved again.
        _escalatedId = Integer.parseInt(tp.getValueOfElement(ELEMENT_ESCALATED_ID));
        _contingentId = Integer.parseInt(tp.getValueOfElement(ELEMENT_CONTINGENT_ID));
        _escalationTimeMode = Integer.parseInt(tp.getValueOfElement(ELEMENT_ESCALATION_MODE));
        // Any value other than exactly "Y", including a missing element, imports as false.
        _escalationAbsolute = ("Y".equals(tp.getValueOfElement(ELEMENT_ESCALATION_ABSOLUTE)));
			
        String interval = tp.getValueOfElement(ELEMENT_ESCALATION_INTERVAL);
        if (DynamicTimeInterval.isDynamic(interval)) {
            _escalationInterval = new DynamicTimeInterval(interval);
        } else {
            _escalationInterval = new TimeInterval(interval);		
        }			
        _assignmentExpression = tp.getValueOfElement(ELEMENT_ASSIGNMENT_EXPRESSION);
        _assignmentMode = Integer.parseInt(tp.getValueOfElement(ELEMENT_ASSIGNMENT_MODE));
        _inheritAssignment = ("Y".equals(tp.getValueOfElement(ELEMENT_INHERIT_ASSIGNMENT)));
    }
    
    /**
     * @see Node#getCopyInSameContext()
     */
    public Node getCopyInSameContext() throws Exception {
        
        // The copy keeps the same id and process. setEscalatedId and setContingentId resolve the
        // same nodes in that process.
        Escalator copy = new Escalator(new Integer(_id), _name, _process);
        copy.setDescription((RelativeTextItem)_description.clone());
        copy.setSubProcessName(getSubProcessName());
        copy.setBoundSubProcessVersionNumber(getBoundSubProcessVersionNumber());
        // New maps, so the copy and the original can change their entries separately.
        copy.setInParamsMap(new HashMap(getInParamsMap()));
        copy.setOutParamsMap(new HashMap(getOutParamsMap()));
        copy.setEscalatedId(_escalatedId);
        copy.setContingentId(_contingentId);
        copy.setEscalationTimeMode(_escalationTimeMode);
        copy.setEscalationAbsolute(_escalationAbsolute);
        // Deep-copied so the copy does not share its interval object with the original.
        copy.setEscalationInterval((TimeInterval)ObjectCloner.deepCopy(_escalationInterval));
        copy.setAssignmentExpression(_assignmentExpression);
        copy.setAssignmentMode(_assignmentMode);
        copy.setInheritAssignment(_inheritAssignment);
        
        return copy;
    }
    
	/**
	 * @see ProcessNode#getFriendlyTypeName()
	 */
	@Override
	protected String getFriendlyTypeName() {
		return "escalator";
	}	
    
    /**
     * Set the contingent Node object of this Escalator in memory, without a lookup
     * via Node#populateAssociatedNodes.
     *
     * @param node Node object to which we want to link this Escalator.
     */
    public void setContingentNode(Node node) {
        // Only the reference changes; _contingentId keeps its value and is still what gets
        // persisted and exported.
        _contingent = node;
    }

     
	/**
	 * Set the escalated Node object of this Escalator in memory, without a lookup
	 * via Node#populateAssociatedNodes.
	 * 
	 * @param node Node object which this Escalator escalates.
	 */
	public void setEscalatedNode(Node node) {
		// Only the reference changes; _escalatedId keeps its value and is still what gets
		// persisted and exported.
		_escalated = node;
	}
	 

}

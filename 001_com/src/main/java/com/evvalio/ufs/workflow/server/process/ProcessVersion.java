package com.evvalio.ufs.workflow.server.process;

import com.evvalio.common.ObjectCloner;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.SetupPropertiesException;
import com.evvalio.ufs.kernel.migration.RelativeTextItemMigration;
import com.evvalio.ufs.kernel.repository.RelativeTextsRepository;
import com.evvalio.ufs.kernel.textItems.ParentedTextItemId;
import com.evvalio.ufs.kernel.textItems.RelativeTextItem;
import com.evvalio.ufs.kernel.textItems.TextItemId;
import com.evvalio.ufs.kernel.textItems.TextOwner;
import com.evvalio.ufs.kernel.textItems.WorkflowProcessTextItemId;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.utility.DateFormat;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.PersistenceHelper;
import com.evvalio.ufs.utility.Persistent;
import com.evvalio.ufs.workflow.WorkflowRuntimeException;
import com.evvalio.ufs.workflow.designer.model.DesignerWorkflowProcess;
import com.evvalio.ufs.workflow.resource.InvalidAssignmentException;
import com.evvalio.ufs.workflow.resource.ResourceManagementException;
import com.evvalio.ufs.workflow.security.Allowable;
import com.evvalio.ufs.workflow.server.Sequence;
import com.evvalio.ufs.workflow.server.auditing.Audit;
import com.evvalio.ufs.workflow.server.enactment.EnactmentInitialisationException;
import com.evvalio.ufs.workflow.server.enactment.InvalidStateTransitionException;
import com.evvalio.ufs.workflow.server.enactment.Job;
import com.evvalio.ufs.workflow.server.enactment.ProcessAttributeException;
import com.evvalio.ufs.workflow.server.enactment.ProcessStructureException;
import com.evvalio.ufs.workflow.server.process.migration.JobContextMigration;
import com.evvalio.ufs.workflow.server.process.repository.JobContextRepository;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Serializable matters for clone(), which deep-copies through ObjectCloner; the transient fields
 * _imported and _dynamicProxy are not written by Java serialization, so they fall back to their
 * defaults in any serialized copy.
 */
public class ProcessVersion
        implements Version, Cloneable, Constants, Serializable, Persistent, Timed, TextOwner, Allowable {

    /** A means of providing the ids for this processes constituent items /
     links */
    private int _idSource = 0;
    /** The name of the process*/
    private String _name;
    /** The end task */
    private Task _end;
    /** The start task */
    private Task _start;
    /**
     * Task ids read from the table row or from an import; only knitNodesAndLinks uses them, to
     * pick _start and _end once all nodes are present. Saving writes the ids of _start and _end
     * instead, so these two fields are not kept in step when the start or end task changes.
     */
    private int _startTaskId;
    private int _endTaskId;
    /** The list of nodes contained in this process*/
    private Map _nodes = new HashMap();
    /** The list of links contained in this process*/
    private Map _links = new HashMap();
    /** The context (i.e.fields) of a job executing this process */
    private JobContext _jobContext;
    /** The job sequence maintainer for this process */
    private Sequence _jobSequence;
    /** The date this items creation */
    private java.util.Date _creationTime = new Date();
    /** The date this items modification */
    private java.util.Date _modifiedTime = new Date(_creationTime.getTime());
    /** The creator */
    private String _creator = null;
    /** The process owner */
    private String _processOwner = null;
    /** The description of this process */
    private RelativeTextItem _description = null;
    /** The security script that controls access to the process */
    private String _securityExpression = null;
    /** The assignment script that controls job assignment for newly created jobs */
    private String _assignmentExpression = null;
    /** The name of the error recovery process */
    private String _errorRecoveryProcess = null;
    /** The bound error recovery process version */
    private int _boundErrorProcessVersion = -1;
    /** The versioning and state handler */
    private final VersionHandler _versionHandler = new VersionHandler();
    /**
     * Set only by importItem; resolveBoundVersions does nothing unless it is true.
     */
    private transient boolean _imported = false;
    private transient IUFSServletContextProxy _dynamicProxy = null;

    /**
     * Full comparison, which also requires equal VersionHandler state; see the two-argument form.
     */
    public boolean equals(Object other) {
        return equals(other, false);
    }

    /** Compares the fundamentals of the process
     * @param other The other process
     * @param ignoreVersion whether the version state is left out of the comparison
     * @return whether the processes are the same
     */
    public boolean equals(Object other, boolean ignoreVersion) {
        // Only an object whose runtime class is exactly ProcessVersion can match, so subclass
        // instances are rejected.
        if (other == null || other.getClass() != ProcessVersion.class) {
            return false;
        }
        ProcessVersion process = (ProcessVersion) other;
        // Equal sizes, plus finding every own id in the other map with an equal item, prove both
        // maps hold the same ids, so no reverse pass is needed. The same reasoning covers the
        // links below.
        if (_nodes.size() != process._nodes.size()) {
            return false;
        }
        Iterator nodesIter = _nodes.values().iterator();
        while (nodesIter.hasNext()) {
            Node node = (Node) nodesIter.next();
            Node otherNode = process.getNode(node.getId());
            if (otherNode == null) {
                return false;
            }
            if (!node.equals(otherNode)) {
                return false;
            }
        }
        if (_links.size() != process._links.size()) {
            return false;
        }
        Iterator linksIter = _links.values().iterator();
        while (linksIter.hasNext()) {
            Link link = (Link) linksIter.next();
            Link otherLink = process.getLink(link.getId());
            if (otherLink == null) {
                return false;
            }
            if (!link.equals(otherLink)) {
                return false;
            }
        }
        // With ignoreVersion true, two versions holding the same graph and name compare equal even
        // if their version numbers or states differ.
        if (!ignoreVersion) {
            if (!_versionHandler.equals(process.getVersionHandler())) {
                return false;
            }
        }
        // The id counter is part of equality, so two graphs that differ only in how many ids were
        // drawn, for example after a node was added and then removed, compare unequal.
        if (_idSource != process._idSource) {
            return false;
        }
        if (!_name.equals(process._name)) {
            return false;
        }
        if (!getProcess().equals(process.getProcess())) {
            return false;
        }
        return true;
    }

    private VersionHandler getVersionHandler() {
        return _versionHandler;
    }

    /**
     * Builds a new, empty design: the start and end tasks are the first two nodes, taking ids 0
     * and 1 from the fresh counter. No job sequence is made here; completeForRuntime must set one
     * before openJob can draw a job number.
     */
    public ProcessVersion(String name, WorkflowProcess process) {
        _name = name;
        setProcess(process);
        _start = (Task) newNode(Task.class);
        _end = (Task) newNode(Task.class);
        _jobContext = new JobContext(this);
        // The description starts empty and keyed to this version; loadRelativeTexts or importItem
        // may replace it.
        _description = new RelativeTextItem(getDescriptionTextItemId());
    }
    /**
     * This is separate from the other constructor as we don't want to make a sequence
     * for every Process Version
     * @param process
     */
    public ProcessVersion(WorkflowProcess process) {
        // Only the name, taken from the process, and the owner are set; the start and end tasks,
        // job context and description stay null until something fills them.
        _name = process.getName();
        setProcess(process);
    }

    /**
     * Loads a stored version. The version is set before the sequence is made because getIdentifier
     * includes it, and both kinds of sequence failure are rewrapped as PersistenceException.
     */
    public ProcessVersion(String name, int version,
            IUFSServletContextProxy proxy) throws PersistenceException {
        _name = name;
        setVersion(version);
        try {
            // Example: name Orders, version 3 gives the sequence key "Process: Orders / 3", so
            // each version counts its jobs separately.
            _jobSequence = new Sequence((String) getIdentifier(), proxy);
        } catch (WorkflowRuntimeException e) {
            throw new PersistenceException(e.getMessage(), e);
        } catch (SQLException e) {
            throw new PersistenceException(e.getMessage(), e);
        }
        // loadFromRepository runs last, so an experimental version loaded here also loads its
        // prior versions through this same constructor.
        loadFromRepository(proxy);
    }

    public Object clone() {
        ProcessVersion result;
        try {
            // Any copying failure becomes an unchecked WorkflowRuntimeException, so callers never
            // see a checked exception from clone.
            result = (ProcessVersion) ObjectCloner.deepCopy(this);
        } catch (Exception e) {
            throw new WorkflowRuntimeException(
                "Unrecoverable error in clone()", e);
        }
        return result;
    }

	public String getJobContextName() {
		// Example: a process named Orders gives %WF_Orders.
		return "%WF_" + _name;
	}

	public Node getNode(int id) {
        // Returns null when no node has that id; ids are boxed because both maps use Integer keys.
        return (Node) _nodes.get(new Integer(id));
    }

    /** Obtain a new link for this process.
     * @return The new link
     */
    public Link newLink() {
        // The link takes its id from the same counter as nodes, so within one version a new link
        // id never repeats a node id.
        Integer id = newId();
        Link result = new Link(id, this);
        _links.put(id, result);
        return result;
    }

    /** Create a new link between the specified nodes
     * @param in The input of the link
     * @param out The output of the link
     * @return The new link
     */
    public Link newLink(Node in, Node out) {
        // The ends are set on a link already registered in _links, so the link stays in the
        // process even if the caller drops the returned reference.
        Link result = newLink();
        result.setIn(in);
        result.setOut(out);
        return result;
    }

    /** Obtain a new node
     * @param type The type of node to create
     * @return The new node
     * @throws WorkflowRuntimeException if the type of node is invalid
     */
    public Node newNode(Class type) {
        try {
            // The exception thrown here is caught by the catch below and wrapped again, so callers
            // see it inside a "Node creation error".
            if (!Node.class.isAssignableFrom(type)) {
                throw new WorkflowRuntimeException(
                    "Cannot create node of required type");
            }
            // The id is consumed before the constructor lookup, so a failed creation leaves a gap
            // in the id sequence.
            Integer id = newId();
            // Every node class needs a declared constructor taking (Integer, ProcessVersion);
            // reflection errors and exceptions from that constructor all end in the catch below.
            Constructor con = type.getDeclaredConstructor(new Class[] {Integer.class, ProcessVersion.class});
            Node newNode = (Node) con.newInstance(new Object[] {id, this});
            _nodes.put(id, newNode);
            return newNode;
        } catch (Exception e) {
            throw new WorkflowRuntimeException("Node creation error: ", e);
        }
    }

    /**
     * An existing node with the same id is replaced. Unlike addLoadedNode this leaves the id
     * counter alone, so a later newId can hand out the same id if the node was numbered elsewhere.
     */
    public void addNode(Node node) {
        _nodes.put(new Integer(node.getId()), node);
        node.setProcess(this);
    }

    public void addLink(Link link) {
        // Unlike addNode this does not set the link's process, and like addNode it leaves the id
        // counter unchanged.
        _links.put(new Integer(link.getId()), link);
    }

    /** Obtain a new Id to be associated with an item in this process
     * @return The new Id
     */
    public Integer newId() {
        // Post-increment: the first call on a fresh version returns 0 and leaves the counter at 1.
        return new Integer(_idSource++);
    }

    public Link getLink(int id) {
        return (Link) _links.get(new Integer(id));
    }

    /**
     * Opens a new job of this process.
     * @throws SQLException
     * @throws PersistenceException
     * @throws SetupPropertiesException
     * @throws ProcessAttributeException
     */
    public Job openJob(String opener, String owner, Hashtable inParams,
            					String taskName, String completionState,
								boolean stepMode,
								boolean isErrorRecovery, String reason,
								String caller, IUFSServletContextProxy proxy)
            throws PersistenceException, SQLException, ProcessAttributeException,
    							SetupPropertiesException, InvalidAssignmentException,
								InvalidStateTransitionException, ProcessStructureException,
								ResourceManagementException, EnactmentInitialisationException {
    	// Without step mode only a released version may be opened; step mode skips the release
    	// check.
    	if (!stepMode) {
    		// a non-released process can only be opened in step mode
    		if (!isReleased()) {
    			throw new WorkflowRuntimeException("Attempt to open job on non-released process");
    			}
    		}
    	// When a task name is given, the node behind the first out link of the start task, in the
    	// iteration order of outLinks, must be a Task of that name. A start task with no out links
    	// makes next() throw NoSuchElementException.
    	if (taskName != null) {
    		Task start = getStart();
    		Collection links = start.outLinks();
    		Node first = ((Link) links.iterator().next()).getOut();
    		if (!(first instanceof Task)) {
    			throw new ProcessStructureException(MessageFormat.format("First node of process {0} is not a task", _name));
			}
    		Task firstTask = (Task) first;
    		if (!firstTask.getName().equals(taskName)) {
    			throw new ProcessStructureException(MessageFormat.format("First task of process {0} is named {1}, not {2}.",
    							_name, first.getName(), taskName));	
    		    }
    		int mode = firstTask.getAssignmentMode();
    		// assignment modes 1 and 6: job opener and public
			if (!(mode == 1 || mode == 6)) {
				throw new ProcessStructureException(MessageFormat.format("First task of process {0} is not assigned to Job_Opener or Public", _name));	
				}
    		}
        // The job number is drawn before the opening audit so that the audit and the Job use the
        // same number; if the Job constructor throws, that number stays used and JobOpened is
        // never written.
        final int jobSeq = getJobSequence();
		Audit.JobOpening(this, jobSeq, reason, caller, proxy);  		
        Job job = new Job(this, jobSeq, opener, owner, inParams,
									 stepMode, isErrorRecovery, reason, caller, proxy);
		Audit.JobOpened(job, reason, caller, proxy);
		return job;
    }

	public int getJobSequence() throws SQLException {
        // Each call takes a fresh value from the sequence, so calling it outside openJob spends a
        // job number. _jobSequence is null unless the loading constructor or completeForRuntime
        // has run.
        return _jobSequence.newValue();
	}

	public Task getEnd() {
        return _end;
    }

    public void setEnd(Task end) {
        _end = end;
    }

    public Task getStart() {
        return _start;
    }

	public WorkflowProcess getProcess() {
		// The owner lives in the VersionHandler; an owner that is not a WorkflowProcess makes this
		// cast throw ClassCastException.
		return (WorkflowProcess) getOwner();
	}

	void setProcess(WorkflowProcess process) {
		setOwner(process);
	}

    public void setStart(Task start) {
        _start = start;
    }

    public String getName() {
        return _name;
    }

    /**
     * This sets the name of the process
     * @param name
     */
    public void setName(String name) {
        _name = name;
    }

    public int getLinkCount() {
        if (_links != null) {
            return _links.size();
        }
        return 0;
    }

    public int getNodeCount() {
        if (_nodes != null) {
            return _nodes.size();
        }
        return 0;
    }

    /**
     * Reload the process from the components in the DB
     * @param proxy for DB access
     * @throws PersistenceException if problems arise in DB access
     */
    public void loadFromRepository(IUFSServletContextProxy proxy) throws PersistenceException {
        // Order matters: the row gives the state and the start and end ids, nodes and links must
        // all be present before references are knitted, and the prior, job context and description
        // come after. Each step throws PersistenceException on failure, which leaves the fields
        // set so far in place.
        loadVersionedProcessFromRepository(proxy);
        Node.LoadContents(this, proxy);
        Link.LoadContents(this, proxy);
        // Moves the counter one past the highest id recorded by addLoadedNode or addLoadedLink
        // while loading, so newId cannot reuse a loaded id.
        _idSource++;

        knitNodesAndLinks();

        // Example: experimental version 3 loads version 2 as its prior; version 2 then loads
        // version 1 only if it is experimental too, so the chain stops at the first
        // non-experimental version or at version 0.
        if (isExperimental() && getVersion() > 0) {
            setPrior(new ProcessVersion(_name, getVersion() - 1, proxy));
        }
        loadJobContextFromRepository(proxy);
        loadRelativeTexts(proxy);
    }

    private void loadRelativeTexts(IUFSServletContextProxy proxy) throws PersistenceException {
        try {
            // The stored description replaces the empty one; FormException is rewrapped so callers
            // handle only PersistenceException.
            _description = RelativeTextsRepository.loadRelativeTextItem(proxy, getDescriptionTextItemId());
        } catch (FormException e) {
            throw new PersistenceException(e.getMessage(), e);
        }
    }

	private TextItemId getDescriptionTextItemId() {
		return new WorkflowProcessTextItemId(this, TextItemId.TEXT_TYPE_DESCRIPTION);
	}

	private void loadJobContextFromRepository(IUFSServletContextProxy proxy) throws PersistenceException {
        // A new JobContext is built and loaded by its own constructor; any context made earlier is
        // dropped.
        _jobContext = new JobContext(this, proxy);
    }

	//reading and writing to the database by the PersistenceHelper
	public final static String TABLE_NAME = "workflow_versioned_process";
	
	/**
	 * Parameter positions of name and version, counted from the offset passed to bindKeys.
	 */
	private final static int NAME_POSITION = 1;
	private final static int VERSION_POSITION = 2;
	protected final static String COLUMN_NAME_START_TASK_ID = "start_task_id";
	protected final static String COLUMN_NAME_END_TASK_ID = "end_task_id";
	protected final static String COLUMN_NAME_STATE = "e_state";
	protected final static String COLUMN_NAME_CREATOR = "creator";
	protected final static String COLUMN_NAME_OWNER = "owner";
	public final static String COLUMN_NAME_RECOVERY_PROCESS = "error_recovery";
	protected final static String COLUMN_NAME_RECOVERY_PROCESS_VERSION = "error_recovery_version";
	
	/**
	 * With offset 0 this fills the two WHERE placeholders of DELETE_SQL; populateUpdateStmt passes
	 * 13, so name and version land at 14 and 15 after the 13 SET values.
	 */
	public void bindKeys(int offset, PreparedStatement stmt) throws SQLException {
		stmt.setString(offset + NAME_POSITION, _name);
		stmt.setInt(offset + VERSION_POSITION, getVersion());
	}
	
	/**
	 * Thirteen columns in the exact order populateInsertStmt binds them; adding a column means
	 * changing both, and SETS too.
	 */
	private final static String ATTRIBUTES =
				"name, version, start_task_id, end_task_id, e_state, created,"
				+ " modified, creator, owner, security_expression,"
				+ " assignment_expression, error_recovery, error_recovery_version";
	
	/**
	 * The same thirteen columns in the same order as ATTRIBUTES, so populateInsertStmt can fill an
	 * update as well as an insert.
	 */
	private final static String SETS = "name = ? , " + "version = ? , " + "start_task_id = ? , " + "end_task_id = ? , "+
			"e_state = ? , " + "created = ? , " +"modified = ? , " +
			"creator = ? , " +
			"owner = ? , " +
			"security_expression = ? , " +
			"assignment_expression = ? , " +
			"error_recovery = ? , " +
			"error_recovery_version = ? ";

	/**
	 * Name first and version second, matching NAME_POSITION and VERSION_POSITION.
	 */
	private final static String VERSIONED_PROCESS_CONDITION = 
			"name = ?  and " + "version = ? ";	
	private final static String DELETE_SQL = 
			"delete from workflow_versioned_process " + "where " + VERSIONED_PROCESS_CONDITION;
	/**
	 * populate reads columns by name, so select * does not depend on the table's column order.
	 */
	private final static String LOAD_SQL = "select * from workflow_versioned_process " +
	 "where " +VERSIONED_PROCESS_CONDITION;
	private final static String UPDATE_SQL = 
			"update workflow_versioned_process " + "set " + SETS
			+ " " + "where " + VERSIONED_PROCESS_CONDITION;
	private final static String PROCESS = "Process: ";

	// element names used for import and export
	protected final static String ELEMENT_SUPPORTING_ITEMS = "supportingItems";
	/**
	 * Element names shared by exportItem and importItem; changing one means previously exported
	 * data no longer matches on import.
	 */
	protected final static String ELEMENT_SUPPORTING_ITEM = "supportingItem";
	protected final static String ELEMENT_SUPPORTING_ITEM_TYPE = "type";
	protected final static String ELEMENT_SUPPORTING_ITEM_ID = "id";
	protected final static String ELEMENT_START_ID = "startId";
	protected final static String ELEMENT_END_ID = "endId";
	protected final static String ELEMENT_STATE = "state";
	protected final static String ELEMENT_CREATION_TIME = "creationTime";
	protected final static String ELEMENT_MODIFIED_TIME = "modifiedTime";
	protected final static String ELEMENT_CREATOR = "creator";
	protected final static String ELEMENT_OWNER = "owner";
	protected final static String ELEMENT_DESCRIPTION = "description";
	protected final static String ELEMENT_NODES = "nodes";
	protected final static String ELEMENT_NODE = "node";
	protected final static String ELEMENT_NODE_ID = "nodeId";
	protected final static String ELEMENT_LINKS = "links";
	protected final static String ELEMENT_LINK = "link";
	protected final static String ELEMENT_LINK_ID = "linkId";
	protected final static String ELEMENT_JOB_CONTEXT = "jobContext";
	protected final static String ELEMENT_ASSIGNMENT_EXPRESSION = "assignmentExpression";
	protected final static String ELEMENT_SECURITY_EXPRESSION = "securityExpression";
	protected final static String ELEMENT_ERROR_RECOVERY_PROCESS = "errorRecoveryProcess";
	protected final static String ELEMENT_ERROR_RECOVERY_PROCESS_VERSION = "errorRecoveryProcessVersion";
	
    public String getLoadSQL() {
        return LOAD_SQL;
    }
    
    public String getUpdateSQL() {
        return UPDATE_SQL;
    }

    /**
     * The proxy is not used; the row is read the same way as in the one-argument form.
     */
    public void populate(ResultSet rs, IUFSServletContextProxy proxy) throws SQLException, PersistenceException {
        populate(rs);
    }
    
    /**
     * Name and version are not read here; they were set before loading and only select the row.
     * Start and end ids stay plain numbers until knitNodesAndLinks resolves them.
     */
    public void populate(ResultSet rs) throws SQLException {
        _startTaskId = rs.getInt(COLUMN_NAME_START_TASK_ID);
        _endTaskId = rs.getInt(COLUMN_NAME_END_TASK_ID);
        setState(rs.getInt(COLUMN_NAME_STATE));
        _creationTime = rs.getTimestamp("created");
        _modifiedTime = rs.getTimestamp("modified");
        _creator = rs.getString(COLUMN_NAME_CREATOR);
        _processOwner = rs.getString(COLUMN_NAME_OWNER);
        _securityExpression = rs.getString("security_expression");
        _assignmentExpression = rs.getString("assignment_expression");
        _errorRecoveryProcess = rs.getString(COLUMN_NAME_RECOVERY_PROCESS);
        if ( rs.wasNull()) {
            _errorRecoveryProcess = null;
        }
        // getObject detects SQL NULL before getInt, because getInt would return 0, which is a real
        // version number; NULL becomes -1, meaning no bound version.
        Object val = rs.getObject(COLUMN_NAME_RECOVERY_PROCESS_VERSION);
        if ( val != null) {
        	_boundErrorProcessVersion = rs.getInt(COLUMN_NAME_RECOVERY_PROCESS_VERSION);
        } else {
        	_boundErrorProcessVersion = -1;
        }
    }

    private void loadVersionedProcessFromRepository(IUFSServletContextProxy proxy) throws PersistenceException {
        PersistenceHelper persistence = PersistenceHelper.Instance();
        persistence.load(this, proxy);
    }

    /**
     * Knit together the nodes and links
     */
    private void knitNodesAndLinks() {
        // Nodes are resolved before links, and only after both maps are complete, so every id a
        // reference names is present.
        for (Iterator iter = _nodes.values().iterator(); iter.hasNext();) {
            Node node = (Node) iter.next();
            node.resolveReferences();
        }
        for (Iterator iter = _links.values().iterator(); iter.hasNext();) {
            Link link = (Link) iter.next();
            link.resolveReferences();
        }
        // An id with no matching node gives null here; a node of another class makes the cast
        // throw ClassCastException.
        _start = (Task) _nodes.get(new Integer(_startTaskId));
        _end = (Task) _nodes.get(new Integer(_endTaskId));
    }
    
    /** Save this process to the repository.
     * It and all of its components are explicitly deleted and then re-saved
     * @param connection The JDBC connection to save to.
     */
    public void save(Connection connection) throws PersistenceException {
        // Everything is deleted first and then rewritten, so nodes and links removed from memory
        // since the last save disappear from storage too.
        deleteFromRepository(connection);
        saveToRepository(connection);

        (new JobContextRepository()).save(connection, getJobContext());
        for (Iterator iter = _nodes.values().iterator(); iter.hasNext();) {
            Node node = (Node) iter.next();
            node.save(connection);
        }
        for (Iterator iter = _links.values().iterator(); iter.hasNext();) {
            Link link = (Link) iter.next();
            link.save(connection);
        }
        RelativeTextsRepository.insertTextToRepository(connection, _description);
    	// Prior versions are saved recursively, each with its own delete and rewrite, except when
    	// the owner is a DesignerWorkflowProcess.
    	if (!(getOwner() instanceof DesignerWorkflowProcess)) {
			if (getPrior() != null) {
				((ProcessVersion) getPrior()).save(connection);
				}
			}
    }

    public void update(IUFSServletContextProxy proxy) throws PersistenceException {
    }
    
    public String getTableName() {
        return TABLE_NAME;
    }
    
    public String getAttributeColumnNames() {
        return ATTRIBUTES;
    }
    
    /**
     * Binds the 13 values in ATTRIBUTES order starting at 1 and returns 14, the next free index.
     * It also stamps _modifiedTime with the current time, so each insert or update changes the
     * in-memory modified time. _start and _end must be set.
     */
    public int populateInsertStmt(PreparedStatement stmt)
            throws SQLException {
        int numFields = 1;
        stmt.setString(numFields++, _name);
        stmt.setInt(numFields++, getVersion());
        stmt.setInt(numFields++, _start.getId());
        stmt.setInt(numFields++, _end.getId());
        stmt.setInt(numFields++, getState());
        stmt.setTimestamp(numFields++, new Timestamp(_creationTime.getTime()));
        _modifiedTime = new java.util.Date();
        stmt.setTimestamp(numFields++, new Timestamp(_modifiedTime.getTime()));
        stmt.setString(numFields++, _creator);
        stmt.setString(numFields++, _processOwner);
        stmt.setString(numFields++, _securityExpression);
        stmt.setString(numFields++, _assignmentExpression);
        // A missing recovery process is stored as SQL NULL so populate reads it back as null.
        if (_errorRecoveryProcess == null) {
        	stmt.setNull(numFields++, Types.VARCHAR);
        } else {
        	stmt.setString(numFields++, _errorRecoveryProcess);
        }
        // An unbound version is stored as -1 rather than NULL; populate reads either back as -1.
        stmt.setInt(numFields++, _boundErrorProcessVersion);
        
        return numFields;
    }
    
    public void populateUpdateStmt(PreparedStatement stmt)
            throws SQLException {
        // pos is 14 here, so bindKeys(13) puts name and version at 14 and 15, the WHERE
        // placeholders that follow the 13 SET placeholders.
        int pos = populateInsertStmt(stmt);
        bindKeys(pos-1, stmt);
    }
    
    public Object getIdentifier() {
        // Example: Orders version 3 gives "Process: Orders / 3"; the same string keys the job
        // sequence.
        return PROCESS + _name + " / " + getVersion();
    }
    
    private void saveToRepository(Connection connection)
            throws PersistenceException {
        PersistenceHelper persistence = PersistenceHelper.Instance();
        persistence.save(this, connection);
    }

    /**
     * Delete everything for this process.
     * @param connection where the data is kept
     * @throws PersistenceException if problems occur
     */
    public void deleteFromRepository(Connection connection) throws PersistenceException {
        // The text items to delete come from the description and the nodes now in memory, not from
        // what storage holds.
        deleteVersionedProcessFromRepository(connection);
        Node.DeleteContents(this, connection);
        Node.DeleteProperties(this, connection);
        Link.DeleteContents(this, connection);
        Collection list = getAllRelativeTextItems();
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            RelativeTextItem relativeTextItem = (RelativeTextItem) iter.next();
            RelativeTextsRepository.deleteRelativeTextFromRepository(connection,
					relativeTextItem.getTextItemId());
        }
    }
    
    public PreparedStatement getDeleteStatement(Connection con)
            throws SQLException {
        // The caller receives the open statement with its keys bound and is responsible for
        // executing and closing it.
        PreparedStatement result = con.prepareStatement(DELETE_SQL);
        bindKeys(0, result);
        return result;
    }
    
    private void deleteVersionedProcessFromRepository(Connection connection)
            throws PersistenceException {
        PersistenceHelper persistence = PersistenceHelper.Instance();
        persistence.delete(this, connection);
    }

    /**
     * Remove a node from this process. The links of the node are not removed.
     * @param node the node to be removed
     */
    public void removeNode(Node node) {
        // Escalators that point at this node also stay; removeEscalatorsForNode removes those.
        _nodes.remove(new Integer(node.getId()));
    }

    public void removeLink(Link link) {
        _links.remove(new Integer(link.getId()));
    }

    public ValidationResult validate(IUFSServletContextProxy proxy) {
        // Each node validates itself and node names must be unique. The graph walks run only if
        // everything so far passed, because they follow link ends and a dangling link would hand
        // them a null node. The error recovery check runs regardless.
        ValidationResult result = new ValidationResult();
        List nodeNames = new ArrayList();
        for (Iterator it = _nodes.values().iterator(); it.hasNext();) {
            Node node = (Node) it.next();
            node.validate(result, proxy);
            // Each repeat of a name adds one error: three nodes named Review give two errors.
            if (nodeNames.contains(node.getName())) {
                String message = MessageFormat.format(
                    "Node name {0} is not unique in this process",
                    new Object[] { node.getName()});
                result.addError(message);
            }
            else {
                nodeNames.add(node.getName());
            }
        }
        validateGraphConnected(result);
        if (result.isSuccess()) {
            validateConnectedGraph(result);
            validateSplitsOnlyConnectedToTheirJoin(result);
        }
    	// An experimental version only needs some latest recovery version to exist; a released one
    	// needs the bound version. Only a PersistenceException becomes a validation error; other
    	// exceptions reach the caller.
    	if (_errorRecoveryProcess != null) {
    		try {
    			WorkflowProcess process = new WorkflowProcess(_errorRecoveryProcess, proxy);
    			if (isExperimental()) {
    				// The loaded version is not kept; only whether the lookup throws matters.
    				process.getLatest();
    			} else {
    				process.loadVersionInstance(_errorRecoveryProcess, _boundErrorProcessVersion, proxy);
    				}
    		} catch (PersistenceException e) {
                String message = MessageFormat.format(
                        "The error recovery process named {0} (version {1}) does not exist",
                        new Object[] { _errorRecoveryProcess, new Integer(_boundErrorProcessVersion)});
                result.addError(message);

    		}
    	}
        return result;
    }

    /**
     * This will check that there are no unconnected links and that every node
     * which requires outputs has at least one. This does <b>not</b> check the full topology of the
     * process
     * @param result The set of validation results
     */
    private void validateGraphConnected(ValidationResult result) {
        for (Iterator it = _links.values().iterator(); it.hasNext();) {
            Link link = (Link) it.next();
            if (link.getIn() == null || link.getOut() == null) {
                String message = MessageFormat.format(
                    "Link {0} is not fully connected",
                    new Object[] { link.getName()});
                result.addError(message);
            }
        }
        for (Iterator it = _nodes.values().iterator(); it.hasNext();) {
            Node node = (Node) it.next();
            // Nodes that allow no outputs are exempt; every other node needs at least one out
            // link.
            if (!node.isAllowedNoOutputs()) {
                if (node.outLinks().size() == 0) {
                    String message = MessageFormat.format("Node {0} has no output links",
                        new Object[] { node.getName()});
                    result.addError(message);
                }
            }
        }
    }

    /**
     * Validate that splits only route to their joins.
     * This only works well for topologically valid processes.
     * @param result The validation result
     */
    private void validateSplitsOnlyConnectedToTheirJoin(ValidationResult result) {
        for (Iterator it = _nodes.values().iterator(); it.hasNext();) {
            Node node = (Node) it.next();
            if (node instanceof Split) {
                // Each split gets a fresh visited list, so a node inside two split regions is
                // walked once for each.
                checkConnectsTo(node, node, ((Split) node).getJoin(),
                                new ArrayList(), result);
            }
        }
    }

    /**
     * Check to see whether the node connects to a join from a split.
     * @param current The node we are checking against
     * @param input The split the check started from
     * @param output The join the split should route to
     * @param foundNodes The nodes we have already seen
     * @param result The result of the last validation
     */
    private void checkConnectsTo(Node current, Node input, Node output,
                                 Collection foundNodes, ValidationResult result) {
        // Depth-first walk along out links from current; the start, the end or the split itself is
        // an error, and any other node is walked further. The shared foundNodes list stops
        // revisits, so cycles cannot recurse forever. Example: split S to A to its join J passes,
        // while S to A back to S reports that S routes to S.
        for (Iterator it = current.outLinks().iterator(); it.hasNext();) {
            Link link = (Link) it.next();
            Node n = link.getOut();
            if (!foundNodes.contains(n)) {
                foundNodes.add(n);
                // The join is recorded as found but not followed, which keeps the walk inside the
                // split's region.
                if (n == output) {
                    continue;
                }
                else if (n == getStart() || n == getEnd() || n == input) {
                    String message = MessageFormat.format(
                        "Output from node {0} routes to node {1} which is outside the allowed scope",
                        new Object[] { input.getName(), n.getName()});
                    result.addError(message);
                } else {
                    checkConnectsTo(n, input, output, foundNodes, result);
                }
            }
        }
    }

    /**
     * Validate that all of the specified nodes are connected in a tree
     * @param result the validation result
     */
    private void validateConnectedGraph(ValidationResult result) {
        // Walks from the start task and expects to reach every node except escalators, which are
        // not counted as reachable through links. Example: 10 nodes with 2 escalators must reach
        // 8; reaching 7 reports only 7 connected in a process with 10, since the message uses the
        // full count.
        Collection foundNodes = new ArrayList();
        Node start = getStart();
        findAllNodes(start, foundNodes);
        if (foundNodes.size() != _nodes.size() - numEscalators()) {
            String validationError = MessageFormat.format(
                "Connected graph error. There are only {0} nodes connected in a complete process "
                + "with {1} nodes",
                new Object[] { new Integer(foundNodes.size()), new Integer(_nodes.size())});
            result.addError(validationError);
        }
    }

	private int numEscalators() {
		int result = 0;
		for (Iterator iterator = _nodes.values().iterator(); iterator.hasNext();) {
			Node node = (Node) iterator.next();
			if (node instanceof Escalator) {
				result++;
				}
			}
		return result;
	}

	private void findAllNodes(Node node, Collection foundNodes) {
        // The node is added before recursing, so a cycle back to a found node ends that branch.
        // Each contains check scans the nodes found so far.
        foundNodes.add(node);
        Collection links = node.outLinks();
        for (Iterator it = links.iterator(); it.hasNext();) {
            Link link = (Link) it.next();
            Node connection = link.getOut();
            if (!foundNodes.contains(connection)) {
                findAllNodes(connection, foundNodes);
            }
        }
    }

    /**
     * Add an already existing node to the process
     * @param node
     */
    public void addLoadedNode(Node node) {
        addNode(node);
        // Raises the counter to the id itself, not past it; the increment that follows loading or
        // importing supplies the extra step.
        _idSource = Math.max(_idSource, node.getId());
    }

  /**
    * Add an already existing link to the process
    * @param link
    */
   public void addLoadedLink(Link link) {
       addLink(link);
       _idSource = Math.max(_idSource, link.getId());
   }

    /** Iterate over the nodes of this process */
    public Iterator nodes() {
        return _nodes.values().iterator();
    }

    /** Iterate over the links of this process */
    public Iterator links() {
        return _links.values().iterator();
    }

    /**
     * Scans every link in _links and compares ends by identity, so the cost grows with the number
     * of links.
     */
    public int numOutLinks(Node node) {
        int result = 0;
        for (Iterator it = _links.values().iterator(); it.hasNext();) {
            Link link = (Link) it.next();
            if (node == link.getIn()) {
                result++;
            }
        }
        return result;
    }

    public int numInLinks(Node node) {
        int result = 0;
        for (Iterator it = _links.values().iterator(); it.hasNext();) {
            Link link = (Link) it.next();
            if (node == link.getOut()) {
                result++;
            }
        }
        return result;
    }
    
    public JobContext getJobContext() {
        return _jobContext;
    }

    /** Obtain the template context that this job can use at runtime
     * @param job
     * @param inParams
     * @param proxy
     * @return The template context
     * @throws ProcessAttributeException
     */
    public JobContext getRuntimeJobContext(Job job, Hashtable inParams,
                                                  IUFSServletContextProxy proxy)
            throws ProcessAttributeException, PersistenceException {
        // Each job gets its own clone of the template context, so the template itself is not
        // handed to the job; the user state then fills the clone from inParams through the form
        // engine.
        JobContext jobContext = (JobContext) getJobContext().clone();
        jobContext.setJob(job);
        try {
            job.getUserState().createRuntimeHeadless(jobContext, proxy.getFormEngine(), inParams);
        } catch (FormException e) {
            throw new PersistenceException(e.getMessage(), e);
        }
        return jobContext;
    }

    public List<String> getProcessAttributeNames() {
        return getJobContext().getFieldNameList(false, false, true, true, true);
    }

    public List getProcessAttributeNamesExcludingTableColumns() {
        return getJobContext().getFieldNameList(false, false, false, true, true);
    }

    public List getProcessTableAttributeNames() {
        return getJobContext().getFieldNameList(false, true, false, false, false);
    }

    /**
     * Obtain a list of all of the objects that may need to be locked if this process
     * is to be locked.
     * @return the list of items to lock
     * @throws PersistenceException
     */
    public List getReleaseCandidates(IUFSServletContextProxy proxy) throws PersistenceException {
        // Candidates from all nodes are merged without repeats; the latest error recovery
        // version's candidates are then appended as returned, without that repeat check.
        List result = new ArrayList();
        for (Iterator itSplit = _nodes.values().iterator(); itSplit.hasNext();) {
            Node node = (Node) itSplit.next();
            List releaseCandidates = node.getReleaseCandidates(proxy);
            if (releaseCandidates != null) {
                for (Iterator iter = releaseCandidates.iterator(); iter.hasNext();) {
					Object obj = iter.next();
					if (!result.contains(obj)) {
						result.add(obj);
					}
				}
            }
        }
        if (_errorRecoveryProcess != null) {
        	WorkflowProcess errorProc = new WorkflowProcess(_errorRecoveryProcess, proxy);
        	result.addAll(((ProcessVersion) errorProc.getLatest()).getReleaseCandidates(proxy));
        }
		// The owning process is added last, and only when something else will be locked or this
		// version is experimental; a released version whose nodes return nothing gives an empty
		// list.
		if (result.size() > 0 || isExperimental()) {
            result.add(getOwner());
        }
        return result;
    }

    public Date getCreationTime() {
        return _creationTime;
    }

    public Date getModifiedTime() {
        return _modifiedTime;
    }

    /**
     * Release this version.
     * @param stepMode
     * @param proxy
     * @throws PersistenceException
     */
    public void release(boolean stepMode, IUFSServletContextProxy proxy) throws PersistenceException {
        _versionHandler.release(stepMode, proxy);
    }
    
    /**
     * Bind the constituent items of this process and, if there is an error
     * recovery process, its latest version.
     * @param proxy
     * @throws FormException
     */
    public void bind(IUFSServletContextProxy proxy)
            throws FormException {
        // Nodes are bound first, then the error recovery process is bound to whatever version is
        // latest at this moment, and finally the element factory is told about the owner.
        for (Iterator it = _nodes.values().iterator(); it.hasNext();) {
            Node node = (Node) it.next();
            node.bind(proxy);
        }
        if (_errorRecoveryProcess != null) {
        	WorkflowProcess errorProc = new WorkflowProcess(_errorRecoveryProcess, proxy);
        	bindErrorProcessVersion((ProcessVersion) errorProc.getLatest());
        	}
        proxy.getElementFactory().updateWFProcess((WorkflowProcess) getOwner());
    }
    
    public Version newVersion() {
        return _versionHandler.newVersion();
    }

    public Version getPrior() {
        return _versionHandler.getPrior();
    }

    public int getVersion() {
        return _versionHandler.getVersion();
    }

    public boolean isExperimental() {
        return _versionHandler.isExperimental();
    }

    public boolean isReleased() {
        return _versionHandler.isReleased();
    }

    public void setPrior(Version version) {
        _versionHandler.setPrior(version);
    }

    public void setVersion(int version) {
        _versionHandler.setVersion(version);
    }

    public void setState(int state) {
        _versionHandler.setState(state);
    }

    public int getState() {
        return _versionHandler.getState();
    }

    public void setExperimental() {
        _versionHandler.setExperimental();
    }

    public void setOwner(Versioned owner) {
        _versionHandler.setOwner(owner);
    }

    public Versioned getOwner() {
        return _versionHandler.getOwner();
    }

    public void setChangedByDesigner(boolean b) {
        _versionHandler.setChangedByDesigner(b);
    }

    public boolean isChangedByDesigner() {
        return _versionHandler.isChangedByDesigner();
    }

    public String getCreator() {
        return _creator;
    }

    public void setCreator(String creator) {
        _creator = creator;
    }

    public RelativeTextItem getDescription() {
        return _description;
    }
    
    public void setDescription(RelativeTextItem description) {
    	_description = description;
    }

    public String getDescription(String language) {
        // Requires a description; the constructor that takes only a process leaves it null until
        // loading or import.
        return _description.getTextInLanguage(language);
    }

    public void setDescription(String description, String language) {
        _description.detectChanges(description, language);
    }

    public String getProcessOwner() {
        return _processOwner;
    }
    
    public void setProcessOwner(String processOwner) {
        _processOwner = processOwner;
    }

    public void completeForRuntime(IUFSServletContextProxy proxy) throws SQLException {
    	// Creates the job sequence for versions built without the loading constructor; openJob
    	// fails until this or that constructor has run. Call it once the version number is final,
    	// since the version is part of the key.
    	_jobSequence = new Sequence((String) getIdentifier(), proxy);
    }

	public Node getNodeByName(String nodeName) {
		// A null name returns null. With duplicate names, which validate reports, the match
		// depends on HashMap iteration order.
		if (nodeName != null) {
			for (Iterator iterator = _nodes.values().iterator(); iterator.hasNext();) {
				Node node = (Node) iterator.next();
				if (nodeName.equals(node.getName())) {
					return node;
					}
				}
			}
		return null;
	}

	public Pause getPauseNodeByEventId(String eventId) {
		// Only Pause nodes are checked; a null event id returns null, and the first match in
		// HashMap order wins.
		if (eventId != null) {
			for (Iterator iterator = _nodes.values().iterator(); iterator.hasNext();) {
				Node node = (Node) iterator.next();
				if (node instanceof Pause) {
					Pause pause = (Pause) node;
					if (eventId.equals(pause.getEventId())) {
						return pause;
						}
					}
				}
			}
		return null;
	}

	public void exportItem(TransportProcessor tp, IUFSServletContextProxy proxy) throws FormException {
		// Scalar fields go out as strings and times as milliseconds since the epoch, followed by
		// the description, nodes, links and job context in nested elements.
		tp.addNewElement(ELEMENT_START_ID, "" + _start.getId());
		
		tp.addNewElement(ELEMENT_END_ID, "" + _end.getId());
		
		tp.addNewElement(ELEMENT_STATE, "" + getState());
		
		tp.addNewElement(ELEMENT_CREATION_TIME, "" + _creationTime.getTime());
		
		tp.addNewElement(ELEMENT_MODIFIED_TIME, "" + _modifiedTime.getTime());
		
		tp.addNewElement(ELEMENT_CREATOR, _creator);
		
		tp.addNewElement(ELEMENT_OWNER, _processOwner);

        tp.addNewElement(ELEMENT_ASSIGNMENT_EXPRESSION, _assignmentExpression);
		
        tp.addNewElement(ELEMENT_SECURITY_EXPRESSION, _securityExpression);

        tp.addNewElement(ELEMENT_ERROR_RECOVERY_PROCESS, _errorRecoveryProcess);
        // The bound recovery version is exported as a distance back from the latest version rather
        // than as a number, and only for released versions with a binding. Example: latest 7,
        // bound 5 exports 2; resolveBoundVersions on the target turns it back into its latest
        // minus 2.
        if (isReleased() && _boundErrorProcessVersion > -1) {
        	WorkflowProcess errorProcess = new WorkflowProcess(_errorRecoveryProcess, proxy);
        	tp.addNewElement(ELEMENT_ERROR_RECOVERY_PROCESS_VERSION, "" + (errorProcess.getLatest().getVersion() - _boundErrorProcessVersion));
        }
        if (_description != null) {
            // The description is optional: importItem reads it with moveToOptionalChild.
            tp.addNewElement(ELEMENT_DESCRIPTION, true);
            RelativeTextItemMigration.exportItem(tp, _description);
            tp.moveUpOneLevel();
        }
        tp.addNewElement(ELEMENT_NODES, true);
		for (Iterator iterator = _nodes.values().iterator(); iterator.hasNext();) {
			Node node = (Node) iterator.next();
			// The node id travels under nodeId, which importItem reads back with
			// getValueOfAttribute.
			tp.addNewElementAndRename(ELEMENT_NODE, ELEMENT_NODE_ID, "" + node.getId(), true);
			node.exportItem(tp, proxy);
			tp.moveUpOneLevel(ELEMENT_NODE);
		}
		tp.moveUpOneLevel();

		tp.addNewElement(ELEMENT_LINKS, true);
		for (Iterator iterator = _links.values().iterator(); iterator.hasNext();) {
			Link link = (Link) iterator.next();
			tp.addNewElementAndRename(ELEMENT_LINK, ELEMENT_LINK_ID, "" + link.getId(), true);
			link.exportItem(tp);
			tp.moveUpOneLevel(ELEMENT_LINK);
		}
		tp.moveUpOneLevel();

		tp.addNewElement(ELEMENT_JOB_CONTEXT, true);
		_jobContext.exportItem(tp);
		tp.moveUpOneLevel();
		}

	public void importItem(TransportProcessor tp, TransportSelectionItem tsItem, IUFSServletContextProxy proxy)
			throws FormException {
		// Marks the version so resolveBoundVersions will later turn the imported offset into a
		// real version number.
		_imported = true;
		
		// Malformed or missing numbers throw an unchecked NumberFormatException here rather than
		// FormException.
		_startTaskId = Integer.parseInt(tp.getValueOfElement(ELEMENT_START_ID));
		
		_endTaskId = Integer.parseInt(tp.getValueOfElement(ELEMENT_END_ID));
		
		setState(Integer.parseInt(tp.getValueOfElement(ELEMENT_STATE)));
		
		// The existing Date objects are updated in place; each is its own object, so setting one
		// does not move the other.
		_creationTime.setTime(Long.parseLong(tp.getValueOfElement(ELEMENT_CREATION_TIME)));
		
		_modifiedTime.setTime(Long.parseLong(tp.getValueOfElement(ELEMENT_MODIFIED_TIME)));
		
		_creator = tp.getValueOfElement(ELEMENT_CREATOR);
		
		_processOwner = tp.getValueOfElement(ELEMENT_OWNER);

        _assignmentExpression = tp.getValueOfElement(ELEMENT_ASSIGNMENT_EXPRESSION);
		
        _securityExpression = tp.getValueOfElement(ELEMENT_SECURITY_EXPRESSION);

        _errorRecoveryProcess = tp.getValueOfElement(ELEMENT_ERROR_RECOVERY_PROCESS);
        // The version element is optional; when it is absent the binding is -1, which
        // resolveBoundVersions turns into the target's latest version. When present it holds the
        // offset written by exportItem, not yet a version number.
        String val = tp.getValueOfOptionalElement(ELEMENT_ERROR_RECOVERY_PROCESS_VERSION);
        if (val != null) {
            _boundErrorProcessVersion = Integer.parseInt(val);
        } else {
        	_boundErrorProcessVersion = -1;
        }

    	// Without a description element the current description is kept, which is null for a
    	// version built by the process-only constructor.
    	if (tp.moveToOptionalChild(ELEMENT_DESCRIPTION)) {
			_description = new RelativeTextItem(getDescriptionTextItemId());
    		RelativeTextItemMigration.importItem(tp, _description);
    		tp.moveUpOneLevel();
    	}

    	tp.moveToChild(ELEMENT_NODES);
		// Every child of the nodes element is taken to be a node entry; its class and name are
		// read before Node.ImportItem builds it for this version.
		int nodeCount = tp.getChildrenCount();
		for (int i = 0; i < nodeCount; i++) {
			tp.moveToChildAndRename(ELEMENT_NODE);
			int nodeId = Integer.parseInt(tp.getValueOfAttribute(ELEMENT_NODE_ID));
			String className = tp.getValueOfElement("class");
			String nodeName = tp.getValueOfElement("name");
			Node.ImportItem(tp, nodeId, nodeName, className, this);
			tp.moveUpOneLevel();
		}
		tp.moveUpOneLevel();
		
		tp.moveToChild(ELEMENT_LINKS);
		int linkCount = tp.getChildrenCount();
		for (int i = 0; i < linkCount; i++) {
			tp.moveToChildAndRename(ELEMENT_LINK);
			int linkId = Integer.parseInt(tp.getValueOfAttribute(ELEMENT_LINK_ID));
			String linkName = tp.getValueOfElement("name");
			if (linkName == null) {
				linkName = ""; // a link may be exported without a name
				}
			Link link = new Link(new Integer(linkId), linkName, this);
			link.importItem(tp);
			tp.moveUpOneLevel();
		}
		tp.moveUpOneLevel();
		// The same step as after loading: moves the id counter past the largest imported id before
		// references are knitted.
		_idSource++;
		knitNodesAndLinks();
		
		tp.moveToChild(ELEMENT_JOB_CONTEXT);
		// A fresh context is created for this version and then filled from the import.
		_jobContext = new JobContext(this);
		(new JobContextMigration()).importItem(tp, tsItem, _jobContext);
		tp.moveUpOneLevel();
	}

	public Collection<RelativeTextItem> getAllRelativeTextItems() {
		// The description comes first, then every node's text items.
		Collection<RelativeTextItem> result = new ArrayList<RelativeTextItem>();
		result.add(_description);
		for (Iterator iterator = _nodes.values().iterator(); iterator.hasNext();) {
			Node node = (Node) iterator.next();
			result.addAll(node.getAllRelativeTextItems());
		}
		return result;
	}

	/**
	 * Collects what must travel with this version: each node's items, the job context's items, a
	 * non-released version's prior chain, and the error recovery process with its own supporting
	 * items.
	 */
	public void addAssociatedItemsForExport(List assocItems, boolean exportForDevelopment,
			IUFSServletContextProxy proxy) throws PersistenceException {
		for (Iterator iterator = _nodes.values().iterator(); iterator.hasNext();) {
			Node node = (Node) iterator.next();
			node.addAssociatedItemsForExport(assocItems, exportForDevelopment, proxy);
		}
		JobContextMigration.addAssociatedItemsForExport(assocItems, proxy, _jobContext);
		if (!isReleased()) {
			if (getPrior() != null) {
				((ProcessVersion) getPrior()).addAssociatedItemsForExport(assocItems, exportForDevelopment, proxy);
				}
			}
		if (_errorRecoveryProcess != null) {
			int versionToExport = _boundErrorProcessVersion;
			// A development export, or a missing binding, uses the latest recovery version instead
			// of the bound one. Example: bound 4, latest 6 and a development export sends version
			// 6.
			if (exportForDevelopment || _boundErrorProcessVersion < 0) {
				WorkflowProcess errorProcess = new WorkflowProcess(_errorRecoveryProcess, proxy);
				versionToExport = errorProcess.getLatest().getVersion();
			}
			// The chosen recovery version is loaded in full through the loading constructor,
			// including its job sequence.
			ProcessVersion errorProcess = new ProcessVersion(_errorRecoveryProcess, versionToExport, proxy);
			errorProcess.addAssociatedItemsForExportAsSubProc(assocItems, exportForDevelopment, proxy, versionToExport);
			}
	}

	public void resolveBoundVersions(IUFSServletContextProxy proxy) throws PersistenceException {
		// Only imported versions are touched; a prior in the chain acts only if it was imported as
		// well.
		if (_imported) {
		for (Iterator iterator = _nodes.values().iterator(); iterator.hasNext();) {
				Node node = (Node) iterator.next();
				node.resolveBoundVersions(proxy);
			}
		if (getPrior() != null) {
			((ProcessVersion) getPrior()).resolveBoundVersions(proxy);
			}
		if (_errorRecoveryProcess != null) {
			WorkflowProcess errorProcess = new WorkflowProcess(_errorRecoveryProcess, proxy);
			int latestVersion = errorProcess.getLatest().getVersion();
			// The imported value is an offset back from the latest version. Example: offset 2 with
			// latest 9 binds 7, and -1, meaning none was exported, binds 9.
			_boundErrorProcessVersion = latestVersion - (_boundErrorProcessVersion < 0 ? 0 : _boundErrorProcessVersion);
			}
		}
	}

	public void resolveTaskInteractiveStates(IUFSServletContextProxy proxy) throws PersistenceException {
		for (Iterator iterator = _nodes.values().iterator(); iterator.hasNext();) {
			Node node = (Node) iterator.next();
			if (node instanceof Task) {
				Task task = (Task) node;
				task.resolveInteractiveState(proxy);
				}
		}
	}

	public List getInParameters() {
		return _jobContext.getInParameterNames();
	}

	public int getOwnerType() {
		return TextItemId.OWNER_TYPE_WORKFLOW_PROCESS;
	}

	public int getContainerType() {
		return TextItemId.CONTAINER_TYPE_WORKFLOW_PROCESS;
	}

	public String getTextItemDescription() {
		return "Process: " + _name;
	}

	public void textChanged(ParentedTextItemId changedTextItem) {
		
	}

	/**
	 * Example: Orders version 3 gives the keys Orders and 3.
	 */
	public ArrayList getTextItemIdKeys(ParentedTextItemId textItemId) {
		ArrayList keys = new ArrayList();
		keys.add(_name);
		keys.add("" + getVersion());
		return keys;
	}

	public String getSecurityExpression() {
		return _securityExpression;
	}

	/*
	 * Always returns null.
	 */
	public String getJobOpener() {
		return null;
	}

	public void setSecurityExpression(String securityExpression) {
		_securityExpression = securityExpression;
	}

	/*
	 * Always returns null, see getJobOpener()
	 */
	public String getJobOwner() {
		return null;
	}

	public String getAssignmentExpression() {
		return _assignmentExpression;
	}

	public void setAssignmentExpression(String assignmentExpression) {
		_assignmentExpression = assignmentExpression;
	}

	public void setDynamicProxy(IUFSServletContextProxy proxy) {
		_dynamicProxy = proxy;
	}

	public void setErrorRecoveryProcess(String recoveryProcessName) {
		// A new recovery process name clears any binding; bind or a later import sets it again.
		_errorRecoveryProcess = recoveryProcessName;
		_boundErrorProcessVersion = -1;
	}

	public String getErrorRecoveryProcess() {
		return _errorRecoveryProcess;
	}

	public int getBoundErrorProcessVersion() {
		return _boundErrorProcessVersion;
	}

	public void setBoundErrorProcessVersion(int boundErrorProcessVersion) {
		this._boundErrorProcessVersion = boundErrorProcessVersion;
	}

	public void bindErrorProcessVersion(ProcessVersion errorProcessVersion) {
		_boundErrorProcessVersion = errorProcessVersion.getVersion();
	}

	public void removeEscalatorsForNode(Node nodeToRemove) {
		// Escalators are collected first and removed afterwards, because removing from _nodes
		// while iterating its values would break that iteration.
		ArrayList escalators = new ArrayList();
		for (Iterator iterator = nodes(); iterator.hasNext();) {
			Node node = (Node) iterator.next();
			if (node instanceof Escalator) {
				Escalator escalator = (Escalator) node;
				if (escalator.getEscalated().equals(nodeToRemove)) {
					escalators.add(escalator);
					}
				}
			}
		for (Iterator iterator = escalators.iterator(); iterator.hasNext();) {
			Escalator escalator = (Escalator) iterator.next();
			removeNode(escalator);
		}
	}
	
	public List getInParameterNames() {
		return _jobContext.getInParameterNames();
	}
	
	public List getOutParameterNames() {
		return _jobContext.getOutParameterNames();
	}

	public void addAssociatedItemsForExportAsSubProc(List items, boolean exportForDevelopment,
			IUFSServletContextProxy proxy, int versionToExport) throws PersistenceException {
		// Builds the transport entry for this process at the given version, collects its
		// associated items, then keeps only the first item for each type and name, so later
		// versions of the same item are dropped. Example: two entries of the same type named
		// Invoice keep only the first.
		TransportSelectionItem item = new TransportSelectionItem("Processes", _name, true, versionToExport);
		item.setUserLastModified(getCreator());
		Calendar cal = Calendar.getInstance();
		// The modified time, not the creation time, becomes the entry's modification date, while
		// the creator is reported as the last modifier.
		cal.setTime(getModifiedTime());
		item.setDateModified(DateFormat.getFormattedDate(cal));
		List assocItems = new ArrayList();
		addAssociatedItemsForExport(assocItems, exportForDevelopment, proxy);
		List done = new ArrayList();
		for (Iterator iterator = assocItems.iterator(); iterator.hasNext();) {
			TransportSelectionItem assocItem = (TransportSelectionItem) iterator.next();
			String uniqueId = assocItem.getType() + "-" + assocItem.getName();
			if (!done.contains(uniqueId)) {
				done.add(uniqueId);
			} else {
				iterator.remove();
			}
		}
		// The de-duplicated items are attached to the entry and also added to the caller's list,
		// with the entry itself added last.
		item.setSupportingItems(assocItems);
		items.addAll(assocItems);
		items.add(item);			
	}
}

/*
 * Defines the abstract base for one run of a process node inside a job's work stream, stored as
 * one row of workflow_nodeenactment. An instance comes about in one of two ways. The first builds
 * it from a live stream and node, taking a fresh sequence number from the job. The second loads a
 * row and instantiates the subclass named in its class column through a fixed six-argument
 * constructor, then fills it with populate. The key fields, _stream and _node are filled lazily by
 * loadInformation and loadAssociates, so either path can reach the other's data. doit,
 * forceCompletion, reexecute, cancelJob and fail each move _state to a new state, persist the row
 * with update, and hand control back to the job, a work item or an error recovery job.
 */
package com.evvalio.ufs.workflow.server.enactment;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.SetupPropertiesException;
import com.evvalio.ufs.kernel.textItems.OrphanTextItemId;
import com.evvalio.ufs.kernel.textItems.TextItemId;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.logging.NoLevel;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.PersistenceHelper;
import com.evvalio.ufs.utility.Persistent;
import com.evvalio.ufs.workflow.WorkflowRuntimeException;
import com.evvalio.ufs.workflow.resource.InvalidAssignmentException;
import com.evvalio.ufs.workflow.resource.ResourceManagementException;
import com.evvalio.ufs.workflow.security.Allowable;
import com.evvalio.ufs.workflow.server.WorkItem;
import com.evvalio.ufs.workflow.server.auditing.Audit;
import com.evvalio.ufs.workflow.server.enactment.state.State;
import com.evvalio.ufs.workflow.server.external.WorkflowManagementException;
import com.evvalio.ufs.workflow.server.process.Join;
import com.evvalio.ufs.workflow.server.process.Node;
import com.evvalio.ufs.workflow.server.process.ProcessVersion;
import com.evvalio.ufs.workflow.server.process.Timed;
import com.evvalio.ufs.workflow.server.process.WorkflowProcess;
import com.evvalio.ufs.workflow.server.process.activity.ScriptFailedException;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;

import org.apache.log4j.Level;

/**
 * Concrete subclasses must declare a constructor with exactly the (String, Integer, Integer,
 * Integer, ResultSet, Connection) signature, because every loader below finds it by reflection
 * with those boxed types.
 */
public abstract class NodeEnactment
   implements Persistent, Constants, Serializable, Timed, Fallible, Allowable
{
    /**
     * The loader GetNodeEnactmentsByNodeId collects this value for each matching row instead of
     * the enactment itself.
     */
    public abstract String getDescriptorIdentifier();

    /**
     * Null on an instance built by reflection until populate(ResultSet, proxy) or loadAssociates
     * rebuilds it from the key fields below.
     */
    protected WorkStream               _stream             = null;
    /**
     * The four key fields stay null or -1 on a newly created enactment until loadInformation
     * copies them from the stream's job; bindKeys and populateInsertStmt read the job directly
     * instead.
     */
    protected String                   _processName        = null;
    protected int                      _processVersion     = -1;
    protected int                      _jobSequence        = -1;
    protected int                      _streamSequence     = -1;
    /**
     * Has no default, so it must be assigned, by populate or by a state transition, before doit,
     * cancelJob, reexecute, forceCompletion or getState's callers use it.
     */
    protected State                    _state;
    protected Node                     _node               = null;
    /**
     * -1 means the node id is not yet known; populate reads it from the row and loadInformation
     * copies it from _node.
     */
    private int                        _nodeId             = -1;
    /**
     * This enactment's number within its job and the fourth part of the primary key.
     */
    protected int                      _sequence;
    /**
     * Sequence of the enactment that came before this one, stored as prior_node and followed by
     * previous.
     */
    protected int                      _prior;
    /**
     * Transient, so it is null after deserialization until setDynamicProxy is called again.
     */
    protected transient IUFSServletContextProxy _dynamicProxy      = null;
    /**
     * Creation time is fixed at construction or read from the row; the modified time is refreshed
     * each time populateInsertStmt binds a statement.
     */
    private Date                       _creationTime       = new Date();
    private Date                       _modifiedTime       = new Date();
    // following fields used in sub-job functionality
    protected String _subJobProcessName = null;
    protected int    _subJobProcessVersion = -1;
    protected int    _subJobSequence = -1;

    public static final String TABLE_NAME = "workflow_nodeenactment";

    public String getTableName()
    {
            return TABLE_NAME;
    }

    /**
     * The job hands out the sequence, so it must be called on a stream whose job is already set;
     * the key fields are left unset here.
     */
    protected NodeEnactment(final WorkStream aStream, final Node aNode)
        throws SQLException
    {
        _stream = aStream;
        _node = aNode;
        _sequence = _stream.getJob().getNodeEnactmentSequence();
    }

    /**
     * Used only by reflection; the result set and connection are accepted so subclasses can read
     * extra columns, while this level leaves all reading to populate.
     */
    protected NodeEnactment(final String aProcessName, final Integer processVersion, final Integer jobSequence, final Integer nodeSequence, final ResultSet rs,
       final Connection aConnection)
        throws PersistenceException, SQLException
    {
        _processName = aProcessName;
        _processVersion = processVersion.intValue();
        _jobSequence = jobSequence.intValue();
          _sequence = nodeSequence.intValue();
    }

    /**
     * This is the main method for enacting a process node.
     */
    public void doit(final boolean aStepping, final String aReason, final String aCaller,  IUFSServletContextProxy aProxy)
        throws PersistenceException, SQLException, SetupPropertiesException,
        ProcessAttributeException, InvalidAssignmentException,
        InvalidStateTransitionException, ScriptFailedException,
        ProcessStructureException, ResourceManagementException,EnactmentInitialisationException
    {
    		// Auditing comes first, so the execution is recorded even if loading the stream or
    		// node fails after it.
    		Audit.NodeExecuting(this, aReason, aCaller, aProxy);
            // An enactment loaded from a row may lack its node or stream; this fills them before
            // the state is used.
            loadAssociates(aProxy);
            // State transitions return the next state instead of changing this one, so the result
            // has to be assigned back.
            _state = _state.complete();
            // The completed state is stored before the job is told, so the row already shows
            // completion when doneIt moves the flow on.
            this.update(aProxy);
            // Which enactments run next is decided by the job, using this enactment and the
            // stepping flag.
            _stream.getJob().doneIt(this, aStepping, aReason, aCaller, aProxy);
    }

    public Object getIdentifier()
        {
                // For sequence 7 this gives "enactment 7 in " followed by the stream's identifier;
                // the cast fails with ClassCastException if that identifier is not a String.
                final String result = "enactment " + _sequence + " in " + (String) _stream.getIdentifier();
                return result;
        }

    /**
     * The attributes to be stored in *every* extension of this class
     */
    protected static final String ENACTMENT_ATTRIBUTES =
       "process_name, process_version, job_sequence, node_enactment_sequence, node_id, "
       + "class, prior_node, created, modified, e_state, stream_sequence, sub_job_process_name, sub_job_process_version, sub_job_sequence";

    /**
     * A SQL update fragment containing all of the attributes declared at this
     * level
     */
    protected static final String ENACTMENT_SETS =
       "process_name = ? , process_version = ? , job_sequence = ? , "
       + "node_enactment_sequence = ? , node_id = ? , class = ? , "
       + "prior_node = ? , created = ? , modified = ? , e_state = ? , stream_sequence = ? , "
       + "sub_job_process_name = ? , sub_job_process_version = ? , sub_job_sequence = ? ";

    /**
     * The definition of the primary key qualification
     */
    protected static final String PRIMARY_KEY_QUALIFICATION =
       "process_name = ?  and process_version = ?  and job_sequence = ?  and "
       + "node_enactment_sequence = ? ";

    /* 
     * Statements built from the fragments above
     */
    private static final String LOAD_SQL =
       "select * from workflow_nodeenactment where "
       + PRIMARY_KEY_QUALIFICATION;
    /**
     * Bound by getDeleteStatement through bindKeys at positions 1 to 4.
     */
    private static final String DELETE_SQL =
       "delete from workflow_nodeenactment where "
       + PRIMARY_KEY_QUALIFICATION;
    /**
     * Holds 14 set placeholders followed by 4 key placeholders, 18 in all; populateUpdateStmt
     * fills them in that order.
     */
    private static final String UPDATE_SQL =
       "update workflow_nodeenactment set "
       + ENACTMENT_SETS
       + " where "
       + PRIMARY_KEY_QUALIFICATION;
    /**
     * The node id is the fourth placeholder, which NODE_ID_POSITION records.
     */
    private static final String LOAD_NODE_ENACTMENTS_BY_ID_SQL =
    "select * from workflow_nodeenactment where "
    + "process_name = ?  and process_version = ?  and job_sequence = ? "
    + " and node_id = ? ";
    private static int NODE_ID_POSITION = 4;


        public String getAttributeColumnNames()
        {
                return ENACTMENT_ATTRIBUTES;
        }

        public String getLoadSQL()
        {
                return LOAD_SQL;
        }

        public String getUpdateSQL()
        {
                return UPDATE_SQL;
        }

        /**
         * The caller owns the returned statement and must execute and close it.
         */
        public PreparedStatement getDeleteStatement(final Connection aConnection)
                   throws SQLException
        {
            PreparedStatement result = aConnection.prepareStatement(DELETE_SQL);
            bindKeys(0, result);
            return(result);
        }

        /**
         * pos is an offset, so the keys go to pos+1 through pos+4; the values come from the
         * stream's job, so _stream must be set.
         */
        public void bindKeys(int pos, final PreparedStatement aStmt)
                   throws SQLException
        {
             aStmt.setString(pos + 1, _stream.getJob().getProcessName());
             aStmt.setInt(pos + 2, _stream.getJob().getProcessVersion());
             aStmt.setInt(pos + 3, _stream.getJob().getSequence());
             aStmt.setInt(pos + 4, _sequence);
        }

        /**
         * Binds the 14 columns in the order of ENACTMENT_ATTRIBUTES and ENACTMENT_SETS, so one
         * method serves both insert and update.
         */
        public int populateInsertStmt(final PreparedStatement aStmt)
                   throws SQLException
        {
             // pos ends at 15, one past the last bound slot, and that is what is returned.
             int pos = 1;
             aStmt.setString(pos++, _stream.getJob().getProcessName());
             aStmt.setInt(pos++, _stream.getJob().getProcessVersion());
             aStmt.setInt(pos++, _stream.getJob().getSequence());
             aStmt.setInt(pos++, _sequence);
             // _node must be set here, since only its id is stored.
             aStmt.setInt(pos++, _node.getId());
             // The runtime class name is stored so the loaders can rebuild the same subclass by
             // reflection.
             aStmt.setString(pos++, this.getClass().getName());
             aStmt.setInt(pos++, _prior);
             aStmt.setTimestamp(pos++, new Timestamp(_creationTime.getTime()));
             // Each bind marks the record as modified now, whether the statement is later executed
             // or not.
             _modifiedTime = new Date();
             aStmt.setTimestamp(pos++, new Timestamp(_modifiedTime.getTime()));
             // Stored as an integer index; populate turns it back into a State with StateFor.
             aStmt.setInt(pos++, State.IndexOf(_state));
             aStmt.setInt(pos++, _stream.getSequence());
             aStmt.setString(pos++, _subJobProcessName);
             aStmt.setInt(pos++, _subJobProcessVersion);
             aStmt.setInt(pos++, _subJobSequence);
             return(pos);
        }

        /**
         * populateInsertStmt returns 15, so bindKeys gets offset 14 and fills slots 15 to 18, the
         * where clause of UPDATE_SQL.
         */
        public void populateUpdateStmt(final PreparedStatement aStmt)
                   throws SQLException
        {
             final int pos = populateInsertStmt(aStmt);
             bindKeys(pos - 1, aStmt);
        }

        /**
         * populate(aRS) must run first, because the stream and node are rebuilt from the key,
         * stream and node id fields it sets.
         */
        public void populate(final ResultSet aRS, final IUFSServletContextProxy aProxy)
                   throws SQLException, PersistenceException
        {
             populate(aRS);
             _stream = new WorkStream(_processName, _processVersion, _jobSequence,  _streamSequence, aProxy);
             _node = _stream.getJob().getProcess(aProxy).getNode(_nodeId);
        }

        /**
         * Reads columns by name, so the result set must come from a select of the whole row; JDBC
         * getInt gives 0 for a NULL integer column.
         */
        public void populate(final ResultSet aRS)
                   throws SQLException
        {
             _processName = aRS.getString("process_name");
		     _processVersion = aRS.getInt("process_version");
             _jobSequence = aRS.getInt("job_sequence");
             _sequence = aRS.getInt("node_enactment_sequence");
             _nodeId = aRS.getInt("node_id");
             _prior = aRS.getInt("prior_node");
             _creationTime = aRS.getTimestamp("created");
             _modifiedTime = aRS.getTimestamp("modified");
             _state = State.StateFor(aRS.getInt("e_state"));
             _streamSequence = aRS.getInt("stream_sequence");
             _subJobProcessName = aRS.getString("sub_job_process_name");
             _subJobProcessVersion = aRS.getInt("sub_job_process_version");
             _subJobSequence = aRS.getInt("sub_job_sequence");
        }

    public Job getJob()
    {
        return (_stream.getJob());
    }

    public int getSequence()
    {
        return (_sequence);
    }

    /**
       Loads a node enactment by its primary key, instantiating the class
       recorded in its class column.
     */
  public static NodeEnactment GetNodeEnactmentInstance(final String aProcessName, final int aProcessVersion, final int aJobSequence, final int aNodeEnactmentSequence, final IUFSServletContextProxy aProxy)
     throws PersistenceException
  {
     Connection con = null;
     PreparedStatement stmt = null;
     ResultSet rs = null;
     // The reflection steps below follow the same path as GetNodeEnactmentFromClassname, with a
     // connection and statement this method opens and closes itself.
     String className = "";
     try
     {
        con = PersistenceHelper.Instance().getConnection(aProxy);
        stmt = con.prepareStatement
                                                (LOAD_SQL);
        stmt.setString(1, aProcessName);
        stmt.setInt(2, aProcessVersion);
        stmt.setInt(3, aJobSequence);
        stmt.setInt(4, aNodeEnactmentSequence);
        rs = stmt.executeQuery();
        // A missing row becomes a PersistenceException that names all four key values.
        if (!rs.next())
        {
            throw new PersistenceException ("Cannot locate node enactment: " + aProcessName + " / " + aProcessVersion + " / " + aJobSequence + " / " + aNodeEnactmentSequence);
        }
        className = rs.getString("class");
        final Class clss = Class.forName(className);
        // Finds the subclass's six-argument constructor; a subclass without it ends in
        // NoSuchMethodException, which is wrapped as a runtime error.
        final Constructor c = clss.getDeclaredConstructor(new Class[] {String.class, Integer.class, Integer.class, Integer.class, ResultSet.class, Connection.class});
        NodeEnactment node = (NodeEnactment) c.newInstance(new Object[] {aProcessName, new Integer(aProcessVersion), new Integer(aJobSequence), new Integer(aNodeEnactmentSequence), rs, con});
        // The result set is still on the matched row, so the constructor and populate both read
        // the same record.
        node.populate(rs, aProxy);
        return (node);
     }
     catch (SQLException e)
     {
        // JDBC and reflection failures are logged and wrapped in an unchecked
        // WorkflowRuntimeException, while PersistenceException is logged and rethrown unchanged.
        ELogger.log(Level.ERROR, e.getMessage(), false);
        throw new WorkflowRuntimeException("Fatal JDBC error: ", e);
     }
     catch (PersistenceException e)
     {
        ELogger.log(Level.ERROR, e.getMessage(), false);
        throw e;
     }
     catch (IllegalAccessException e)
     {
        ELogger.log(Level.ERROR, e.getMessage(), false);
        throw new WorkflowRuntimeException("Fatal reflection error: ", e);
     }
     catch (NoSuchMethodException e)
     {
        ELogger.log(Level.ERROR, e.getMessage(), false);
        throw new WorkflowRuntimeException("Fatal reflection error: ", e);
     }
     catch (InvocationTargetException e)
     {
        ELogger.log(Level.ERROR, e.getMessage(), false);
        throw new WorkflowRuntimeException("Fatal reflection error: ", e);
     }
     catch (InstantiationException e)
     {
        ELogger.log(Level.ERROR, e.getMessage(), false);
        throw new WorkflowRuntimeException("Fatal reflection error: ", e);
     }
     catch (ClassNotFoundException e)
     {
        ELogger.log(Level.ERROR, e.getMessage(), false);
        throw new WorkflowRuntimeException("Fatal reflection error: ", e);
     }
     finally
     {
        // Resources are closed in reverse order of opening; an SQLException thrown here replaces
        // whatever the try block was returning or throwing.
        try
        {
           if (rs != null)
              rs.close();
           if (stmt != null)
              stmt.close();
           if (con != null)
              con.close();
        }
        catch (SQLException e1)
        {
           throw new WorkflowRuntimeException("Fatal JDBC error: ", e1);
        }
     }
  }

   /**
    * The caller supplies the class name, an open connection and a result set on the matching row,
    * and keeps ownership of them, since nothing is closed here.
    */
   public static NodeEnactment GetNodeEnactmentFromClassname(final String aClassName, final String aProcessName, final int aProcessVersion, final int aJobSequence, final int aNodeEnactmentSequence, final Connection aCon, final ResultSet aRS, IUFSServletContextProxy aProxy)
     throws PersistenceException
  {
     try
     {
        Class clss = Class.forName(aClassName);
        Constructor c = clss.getDeclaredConstructor(new Class[] {String.class, Integer.class, Integer.class, Integer.class, ResultSet.class, Connection.class});
        NodeEnactment node = (NodeEnactment) c.newInstance(new Object[] {aProcessName, new Integer(aProcessVersion), new Integer(aJobSequence), new Integer(aNodeEnactmentSequence), aRS, aCon});
        node.populate(aRS, aProxy);
        return (node);
     }
     catch (SQLException e)
     {
        ELogger.log(Level.ERROR, e.getMessage(), false);
        throw new WorkflowRuntimeException("Fatal JDBC error: ", e);
     }
     catch (PersistenceException e)
     {
        ELogger.log(Level.ERROR, e.getMessage(), false);
        throw e;
     }
     catch (IllegalAccessException e)
     {
        ELogger.log(Level.ERROR, e.getMessage(), false);
        throw new WorkflowRuntimeException("Fatal reflection error: ", e);
     }
     catch (NoSuchMethodException e)
     {
        ELogger.log(Level.ERROR, e.getMessage(), false);
        throw new WorkflowRuntimeException("Fatal reflection error: ", e);
     }
     catch (InvocationTargetException e)
     {
        ELogger.log(Level.ERROR, e.getMessage(), false);
        throw new WorkflowRuntimeException("Fatal reflection error: ", e);
     }
     catch (InstantiationException e)
     {
        ELogger.log(Level.ERROR, e.getMessage(), false);
        throw new WorkflowRuntimeException("Fatal reflection error: ", e);
     }
     catch (ClassNotFoundException e)
     {
        ELogger.log(Level.ERROR, e.getMessage(), false);
        throw new WorkflowRuntimeException("Fatal reflection error: ", e);
     }
  }

  // -- load all node enactments with a given node id
  public static ArrayList GetNodeEnactmentsByNodeId(final String aProcessName, final int aProcessVersion, final int aJobSequence, final int aNodeId, final IUFSServletContextProxy aProxy)
    throws PersistenceException
 {
    Connection con = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    String className = "";
    try
    {
       // Opens its own connection and closes it in the finally block.
       con = PersistenceHelper.Instance().getConnection(aProxy);
       stmt = con.prepareStatement
                                               (LOAD_NODE_ENACTMENTS_BY_ID_SQL);
       stmt.setString(1, aProcessName);
       stmt.setInt(2, aProcessVersion);
       stmt.setInt(3, aJobSequence);
       stmt.setInt(NODE_ID_POSITION, aNodeId);
       rs = stmt.executeQuery();
       Class clss;
       int nodeEnactmentSequence;
       NodeEnactment node;
       Constructor c;
       // The list holds the descriptor identifier of each matching enactment, not the enactments,
       // and is empty when no row matches.
       ArrayList enactments = new ArrayList();
       while (rs.next())
       {
           className = rs.getString("class");
           // The constructor needs each row's own sequence, because the query matches on node id
           // rather than on the full key.
           nodeEnactmentSequence = rs.getInt("node_enactment_sequence");
           clss = Class.forName(className);
           c = clss.getDeclaredConstructor
                   (new Class[] {String.class, Integer.class, Integer.class,
                                 Integer.class, ResultSet.class, Connection.class});
           node = (NodeEnactment) c.newInstance(new Object[] {aProcessName,
               new Integer(aProcessVersion), new Integer(aJobSequence),
               new Integer(nodeEnactmentSequence), rs, con});
           // Each row builds its own WorkStream and looks up its node, so the cost grows with the
           // number of matching rows.
           node.populate(rs, aProxy);
           enactments.add(node.getDescriptorIdentifier());
       }
       return (enactments);
    }
    catch (SQLException e)
    {
       ELogger.log(Level.ERROR, e.getMessage(), false);
       throw new WorkflowRuntimeException("Fatal JDBC error: ", e);
    }
    catch (PersistenceException e)
    {
       ELogger.log(Level.ERROR, e.getMessage(), false);
       throw e;
    }
    catch (IllegalAccessException e)
    {
       ELogger.log(Level.ERROR, e.getMessage(), false);
       throw new WorkflowRuntimeException("Fatal reflection error: ", e);
    }
    catch (NoSuchMethodException e)
    {
       ELogger.log(Level.ERROR, e.getMessage(), false);
       throw new WorkflowRuntimeException("Fatal reflection error: ", e);
    }
    catch (InvocationTargetException e)
    {
       ELogger.log(Level.ERROR, e.getMessage(), false);
       throw new WorkflowRuntimeException("Fatal reflection error: ", e);
    }
    catch (InstantiationException e)
    {
       ELogger.log(Level.ERROR, e.getMessage(), false);
       throw new WorkflowRuntimeException("Fatal reflection error: ", e);
    }
    catch (ClassNotFoundException e)
    {
       ELogger.log(Level.ERROR, e.getMessage(), false);
       throw new WorkflowRuntimeException("Fatal reflection error: ", e);
    }
    finally
    {
       try
       {
          if (rs != null)
             rs.close();
          if (stmt != null)
             stmt.close();
          if (con != null)
             con.close();
       }
       catch (SQLException e1)
       {
          throw new WorkflowRuntimeException("Fatal JDBC error: ", e1);
       }
    }
 }
            /*
 GetFailedInstances
 ==================
 This returns a collection of NodeEnactment instances that have 'Failed' states,
 oldest first.
  */
   public static Collection GetFailedInstances(final IUFSServletContextProxy aProxy)
     throws SQLException, PersistenceException
   {
      Connection con = null;
      PreparedStatement stmt = null;
      ResultSet rs = null;
      Collection result = new ArrayList();
      try {
         con = PersistenceHelper.Instance().getConnection(aProxy);
         // The Failed state's index is written into the SQL text; ordering by created ascending
         // returns the oldest failures first.
         stmt = con.prepareStatement(
                    "select process_name, process_version, job_sequence, node_enactment_sequence " +
                    "from workflow_nodeenactment where e_state = " + State.IndexOf(State.Failed) + " order by created asc" );
         rs = stmt.executeQuery();
         while (rs.next()) {
            // Each row is loaded again by its key through GetNodeEnactmentInstance, which gets a
            // further connection from PersistenceHelper while this one is still open.
            NodeEnactment enactment =
               NodeEnactment.GetNodeEnactmentInstance(rs.getString("process_name"), rs.getInt("process_version"), rs.getInt("job_sequence"), rs.getInt("node_enactment_sequence"), aProxy);
            result.add(enactment);
         }
         return result;
      } finally {
         if (rs != null) rs.close();
         if (stmt != null) stmt.close();
         if (con != null) con.close();
      }
   }

   /**
    * All three persistence methods hand this object to PersistenceHelper and have no logic of
    * their own.
    */
   public void save(final Connection aConnection) throws PersistenceException
   {
      PersistenceHelper.Instance().save(this, aConnection);
   }

   public void save(final IUFSServletContextProxy aProxy) throws PersistenceException
   {
      PersistenceHelper.Instance().save(this, aProxy);
   }

   public void update(final IUFSServletContextProxy aProxy) throws PersistenceException
   {
      PersistenceHelper.Instance().update(this, aProxy);
   }

    public boolean isInteractive()
    {
        return (false);
    }

    public Node getNode()
    {
        return (_node);
    }

    /**
     * Strips the package and a trailing "Enactment": for "a.b.TimerEnactment" the start is 3+1=4
     * and the end is 18-9=9, giving "Timer". A simple name shorter than nine characters makes the
     * range invalid and throws.
     */
    public String getTypeDisplayName()
    {
        String className = getClass().getName();

        return className.substring(className.lastIndexOf('.') + 1,
                                   className.length() - "Enactment".length());
    }

    public void loadAssociates(final IUFSServletContextProxy aProxy)
       throws PersistenceException, SQLException
    {
        // A reflectively loaded enactment may still lack a stream here, so the key fields must
        // already be set.
        if (_stream == null) {
             _stream = new WorkStream(_processName, _processVersion, _jobSequence,  _streamSequence, aProxy);
        }
        final ProcessVersion process = _stream.getJob().getProcess(aProxy);
        // Reload the node if it is missing or has no process version
        if (_node == null || _node.getProcessVersion() == null)
           _node = Node.GetNodeInstance(_nodeId, _processName, _processVersion, process, aProxy);
    }

    public boolean isReady()
    {
        return true;
    }

    /**
     * Only Join nodes have a controlling enactment, which JoinEnactment finds; every other node
     * type gets null.
     */
    public static NodeEnactment GetControllingNodeEnactmentInstance(final String aProcessName, final int aProcessVersion, final int aJobSequence, final Node aNode, final NodeEnactment aPrevious, final IUFSServletContextProxy aProxy)
       throws PersistenceException
    {
        if (Join.class.isAssignableFrom(aNode.getClass())) {
            return JoinEnactment.GetControllingEnactment(aProcessName, aProcessVersion, aJobSequence, (Join)aNode, aPrevious, aProxy);
        } else {
            return null;
        }
    }

    public NodeEnactment previous(final IUFSServletContextProxy aProxy) throws PersistenceException
    {
        // Uses the local key fields directly, so they must already be filled by loading or by
        // loadInformation, and _prior must name a stored enactment.
        return NodeEnactment.GetNodeEnactmentInstance(_processName, _processVersion, _jobSequence, _prior, aProxy);
    }

    public void setPrevious(final NodeEnactment aPrevious)
    {
        // Stores only the predecessor's sequence, so aPrevious must not be null.
        _prior = aPrevious.getSequence();
    }

    public String getProcessName()
      {
      	// Fills the key fields from the stream's job when they are unset, so these getters work on
      	// newly created enactments too.
      	loadInformation();
          return _processName;
      }

      public int getProcessVersion()
      {
      	loadInformation();
          return _processVersion;
      }

      public int getJobSequence()
      {
      	loadInformation();
          return _jobSequence;
      }
      
      /**
       * Returns the raw field without filling it, so a new enactment gives null or -1 here.
       */
      public String getLocalProcessName()
      {
          return _processName;
      }

      public int getLocalProcessVersion()
      {
          return _processVersion;
      }

      public int getLocalJobSequence()
      {
          return _jobSequence;
      }
      
      private void loadInformation()
      {
      	// Copies the job's key once, the first time _processName is null; _stream must be set by
      	// then.
      	if(_processName == null)
      	{
      		_processName = _stream.getJob().getProcessName();
      		_processVersion = _stream.getJob().getProcessVersion();
      		_jobSequence = _stream.getJob().getSequence();
      	}
      	// Likewise copies the node id from _node, which must not be null, while it is still -1.
      	if(_nodeId == -1)
      	{
      		_nodeId = _node.getId();
      	}
      }      

      public void cancelJob(final Job aRootJob, final IUFSServletContextProxy aProxy)
         throws PersistenceException, SQLException, InvalidStateTransitionException
      {
         try
         {
            // Failed and Completed enactments skip the work item lookup; other states have their
            // pending work item removed.
            if (_state != State.Failed && _state != State.Completed)
            {
                WorkItem item = WorkItem.GetInstance(this, aProxy);
                if (item != null)
                {
                    item.delete(aProxy);
                }
            }
         }
         catch (PersistenceException e)
         {
            // A repository miss with this message prefix is ignored, so cancelling still goes
            // ahead when no work item exists.
            if (!e.getMessage().startsWith("Object not found in the repository: "))
            {
                throw e;
            }
         }
         // The cancel transition and the update run in every case, including when no work item was
         // found.
         _state = _state.cancel();
         update(aProxy);
      }

      /**
       * Returns an object detailing information about this enactment.
       */
      abstract public NodeEnactmentDescriptorImpl getEnactmentDescriptor(final IUFSServletContextProxy aProxy, String aLanguageCode)
         throws SQLException, PersistenceException, SetupPropertiesException,
                ResourceManagementException, WorkflowManagementException;

        /**
         * Takes no proxy, so it must build its result from the state already loaded on this
         * instance.
         */
        abstract public NodeEnactmentDescriptorImpl getOptimisedEnactmentDescriptor(String aLanguageCode);

      /**
       * Returns the stored Date object itself, so a caller that changes it changes this
       * enactment's value.
       */
      public Date getCreationTime()
      {
          return _creationTime;
      }

      public Date getModifiedTime()
      {
          return _modifiedTime;
      }

      public String getNodeName(final IUFSServletContextProxy aProxy) throws PersistenceException, SQLException
      {
          // Loads the node first, since a reflectively built enactment may not have it yet.
          loadAssociates(aProxy);
          return _node.getName();
      }


      public void reexecute(boolean aStepping, String aReason, String aCaller, final IUFSServletContextProxy aProxy) throws
         InvalidStateTransitionException, PersistenceException, SQLException
      {
          // Audit this reexecution command
          Audit.Reexecute(this, aReason, aCaller, aProxy);
          // The reopened state is persisted before the new work item is created for this enactment
          // with the stepping flag.
          _state = _state.reopen();
          update(aProxy);
          new WorkItem(this, aStepping, aProxy);
      }

      public void forceCompletion(boolean aStepping, String aReason, String aCaller, final IUFSServletContextProxy aProxy) throws
                        PersistenceException, SQLException, InvalidAssignmentException,
                        InvalidStateTransitionException, SetupPropertiesException,
                        ProcessAttributeException, ResourceManagementException,
                        ProcessStructureException,EnactmentInitialisationException
      {
          // Audit this command
          Audit.ForceCompletion(this, aReason, aCaller, aProxy);
          // Moves to the skipped state instead of completed, then follows the same
          // store-then-notify order as doit; it does not call loadAssociates, so _stream must
          // already be set.
          _state = _state.skip();
          update(aProxy);
          _stream.getJob().doneIt(this, aStepping, aReason, aCaller, aProxy);
      }

      public State getState()
      {
          return _state;
      }

      /**
       * fail does not change _state itself; it opens an error recovery job, persists the current
       * state and any sub-job key that job set, and audits the failure.
       */
      public void fail(final String aReason, final String aCaller, final IUFSServletContextProxy aProxy, boolean stepMode)
              throws PersistenceException,
                     SQLException, InvalidAssignmentException,
                     SetupPropertiesException, ProcessAttributeException,
                     ResourceManagementException, ProcessStructureException,
                     EnactmentInitialisationException
      {
          Exception temp = null;
          try
          {
              // Each of the three steps is tried even if an earlier one threw, so the update and
              // audit still run after a recovery failure.
              startErrorRecoveryJob(aProxy, stepMode, aReason, aCaller);
          }
          catch (Exception e)
          {
              temp = e;
          }
          try
          {
              update(aProxy);
          }
          catch (Exception e)
          {
              // A later exception overwrites an earlier one, so only the last failure is thrown.
              temp = e;
          }
          try
          {
              Audit.TaskFailed(this, aReason, aCaller, aProxy);
          }
          catch (Exception e)
          {
              temp = e;
          }
          // Declared checked types are rethrown as themselves; other exceptions are handled by the
          // cases at the end of the chain.
          if (temp != null)
          {
              if (temp instanceof PersistenceException)
              {
                  throw (PersistenceException)temp;

              }
              else if (temp instanceof SQLException)
              {
                  throw (SQLException)temp;

              }
              else if (temp instanceof InvalidAssignmentException)
              {
                  throw (InvalidAssignmentException)temp;

              }
              else if (temp instanceof SetupPropertiesException)
              {
                  throw (SetupPropertiesException)temp;

              }
              else if (temp instanceof ProcessAttributeException)
              {
                  throw (ProcessAttributeException)temp;

              }
              else if (temp instanceof ResourceManagementException)
              {
                  throw (ResourceManagementException)temp;

              }
              else if (temp instanceof ProcessStructureException)
              {
                  throw (ProcessStructureException)temp;

              }
              else if (temp instanceof EnactmentInitialisationException)
              {
                  throw (EnactmentInitialisationException)temp;

              }
              else if (temp instanceof InvalidStateTransitionException)
              {
                  // fail does not declare this exception, so its stack trace is printed and it is
                  // wrapped in an unchecked exception.
                  temp.printStackTrace();
                  throw new WorkflowRuntimeException(
                          "Unexpected failed state transition", temp);
              }
              else if (temp instanceof RuntimeException)
              {
                  throw (RuntimeException)temp;
              }
              else
              {
                  // Any other checked exception is wrapped, because fail cannot declare it.
                  throw new WorkflowRuntimeException(
                          "Unexpected failure while failing enactment", temp);
              }


          }

      }

    /**
     * Opens a job of the recovery process for this failed enactment and records its key in the
     * sub-job fields; persisting them is left to the caller, as fail does with update.
     */
    protected void startErrorRecoveryJob(final IUFSServletContextProxy aProxy, boolean stepMode, String aReason, String aCaller)
            throws PersistenceException, SQLException, ProcessAttributeException, SetupPropertiesException, InvalidAssignmentException, InvalidStateTransitionException, ProcessStructureException, ResourceManagementException, EnactmentInitialisationException
    {
        Job job = getJob();
        // Need to make sure we don't recurse infinitely if failure is in an error recovery process
        if( job.isErrorRecovery() )
        {
            // A failure inside a recovery job is only logged and audited, and no further recovery
            // job is opened.
            StringBuffer message = new StringBuffer("Error recovery job failed due to failure of ");
            message.append(getIdentifier());
            ELogger.log(NoLevel.NO_LEVEL, message.toString(), false);
            Audit.ErrorRecoveryTaskFailed(this, aReason, aCaller, aProxy);
            return;
        }
        ProcessVersion processVersion = job.getProcess(aProxy);
        String recoveryProcessName = processVersion.getErrorRecoveryProcess();
        // The process version's own recovery process takes precedence; the workflow options'
        // default is used only when it is null.
        if (recoveryProcessName == null)
        {
            recoveryProcessName = aProxy.getWorkflowOptions().getDefaultErrorRecoveryProcess();
        }
        // Null or empty names mean no recovery is configured, so nothing is opened and the sub-job
        // fields stay unchanged.
        if (recoveryProcessName != null && ! recoveryProcessName.equals(""))
        {
            WorkflowProcess errorProcess = new WorkflowProcess(recoveryProcessName, aProxy);
            String owner = job.getJobOwner();
            String opener = job.getJobOpener();
            // Hashtable rejects null values, so the process name, node name and aReason put here
            // without a check must not be null.
            Hashtable inputParams = new Hashtable();
            inputParams.put("FAILEDPROCESSNAME", job.getProcessName());
            inputParams.put("FAILEDTASKNAME", getNodeName(aProxy));
            inputParams.put("FAILUREREASON", aReason);
            String target = aProxy.getWorkflowOptions().getErrorRecoveryEmailRecipient();
            // A missing recipient is stored as an empty string, since a null value cannot go into
            // the Hashtable.
            inputParams.put("TARGETEMAIL", target == null ? "" : target);
            // if the designer user that started the process that failed is not null
            // then set the same designer used to start the error handler process.
            String designerSessionId = _stream.getJob().getDesignerUserId();
            // Added only when present, for the same null-value rule.
            if (designerSessionId != null)
            inputParams.put("ebase_designer_user", designerSessionId);
            // The recovery job gets the failed job's opener and owner, the stepping mode, reason
            // and caller.
            Job recoveryJob = errorProcess.openJobAsErrorRecovery(aProxy, opener, owner,
                                                         inputParams, stepMode, aReason, aCaller);
            _subJobProcessName = recoveryJob.getProcessName();
            _subJobProcessVersion = recoveryJob.getProcessVersion();
            _subJobSequence = recoveryJob.getSequence();
        }
    }

      public WorkStream getStream()
      {
          return _stream;
      }

      public WorkStream getParentStream()
      {
          // Whatever the stream returns as its parent is passed through unchanged.
          return _stream.getParent();
      }

    /**
     * Returns the work stream that follows this node enactment; by default
     * the work stream associated with this node enactment.
     * @param aProxy Proxy context.
     * @return Successor stream.
     */
    public WorkStream getSuccessorStream(final IUFSServletContextProxy aProxy)
       throws SQLException, PersistenceException
    {
        // The default returns this enactment's own stream; subclasses can override it to point
        // elsewhere.
        return getStream();
    }

   public String getJobOwner()
   {
      return _stream.getJob().getJobOwner();
   }

   public String getJobOpener()
   {
      return _stream.getJob().getJobOpener();
   }

   public String getProcessOwner() throws PersistenceException
   {
      return _stream.getJob().getProcessOwner();
   }

   public String getSecurityExpression() throws SQLException, PersistenceException
   {
      // Defaults to the security expression of the process version
      ProcessVersion pv = _stream.getJob().getProcess(_dynamicProxy);
      return pv.getSecurityExpression();
   }

   public void setDynamicProxy(final IUFSServletContextProxy aProxy)
   {
      _dynamicProxy = aProxy;
   }
   
   public int getSubJobSequence()
   {
       return _subJobSequence;
   }
   
   public String getSubJobProcessName()
   {
       return _subJobProcessName;
   }

   public int getSubJobProcessVersion()
   {
       return _subJobProcessVersion;
   }

   /**
    * Empty at this level; subclasses react here when their work item is removed.
    */
   public void workitemDeleted(IUFSServletContextProxy _proxy) throws PersistenceException, SQLException {
    // does nothing, override in subclasses
   }

   /**
    * The default ignores both arguments and gives the current time, so the enactment is due at
    * once.
    */
   public Date getDueDate(IUFSServletContextProxy aProxy, boolean stepMode) throws SQLException, PersistenceException
   {
       return new Date();
   }
   
   protected void reportEnactmentInitialisationFailure(Exception aEx, IUFSServletContextProxy aProxy) throws EnactmentInitialisationException, PersistenceException
   {
       // For a Timer enactment with sequence 7 this begins "Initialisation failed for Timer
       // enactment 7 in " then the stream identifier; the exception's message is appended
       // afterwards.
       String exClosure = MessageFormat.format("Initialisation failed for {0} {1} with reason: ", getTypeDisplayName(), getIdentifier());
       ELogger.log(NoLevel.NO_LEVEL, exClosure + aEx.getMessage(), false);
       // The audit names "Work Queue" as the caller whatever code triggered the failure.
       Audit.InteractiveTaskFailedDuringInitialisation(this, aEx.getMessage(), "Work Queue", aProxy);
       // Always ends by throwing, so callers treat a call to it as a failed initialisation.
       throw new EnactmentInitialisationException(this, exClosure + aEx.getMessage(), aEx);
   }
   
   public boolean isSteppable()
   {
    return true;
   }
   
   public boolean whenDoneJobIsDone()
   {
    return true;
   }

   public String evaluateDescription(final IUFSServletContextProxy aProxy, final String aLanguageCode)
           throws PersistenceException, SQLException
   {
       loadAssociates(aProxy);
       // The description is worked out from the job's user state and context in the requested
       // language, after the node is loaded.
       return _node.evaluateDescription(getJob().getUserState(), getJob().getJobContext(), aProxy, aLanguageCode);
   }
   
   public IUFSServletContextProxy getDynamicProxy()
   {
       return _dynamicProxy;
   }

   public void setNode(final Node aNode)
   {
       _node = aNode;
   }

   /**
    * A null result means this enactment adds no security expression of its own.
    */
   public String getLocalSecurityExpression()
   {
    // default implementation
    return null;
    }

    public TextItemId makeTextItemId()
    {
        OrphanTextItemId _tid = new OrphanTextItemId(TextItemId.CONTAINER_TYPE_WORKFLOW_PROCESS, TextItemId.OWNER_TYPE_WORKFLOW_NODE, TextItemId.TEXT_TYPE_DESCRIPTION);
        // Keyed by process name, version and node id, so every enactment of the same node shares
        // one description text item; _node must be set.
        _tid.addKey(getProcessName());
        _tid.addKey("" + getProcessVersion());
        _tid.addKey("" + getNode().getId());
        return _tid;
    }
}

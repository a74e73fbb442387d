/*
 * Stores one work stream row of a workflow job in the workflow_workstream table, keyed by process
 * name, process version, job sequence and stream sequence, and links it to an optional parent
 * stream of the same job. The first constructor builds a new stream from a live Job and inserts it
 * at once; the second sets only the key and asks PersistenceHelper to load the rest. The SQL
 * constants and the bind and populate methods share one column order that must stay in step.
 * latestEnactment searches this stream's completed interactive task enactments and then walks up
 * the parent chain.
 */
package com.evvalio.ufs.workflow.server.enactment;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.PersistenceHelper;
import com.evvalio.ufs.utility.Persistent;
import com.evvalio.ufs.workflow.WorkflowRuntimeException;
import com.evvalio.ufs.workflow.server.ServerConstants;
import com.evvalio.ufs.workflow.server.enactment.state.State;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Level;

public class WorkStream implements Persistent, ServerConstants, Serializable {
  private Job _job = null;
  private String _processName = null;
  /**
   * The int fields use -1 as "not set"; for _parentSequence, -1 means the stream has no parent and
   * is written as SQL NULL.
   */
  private int _processVersion = -1;
  private int _jobSequence = -1;
  private WorkStream _parent = null;
  private int _parentSequence = -1;
  private int _sequence = -1;
  public static final String TABLE_NAME = "workflow_workstream";
  public static final String WORKSTREAM_ATTRIBUTES = "process_name, process_version, job_sequence, stream_sequence, parent_stream";
  /**
   * Lists the same five columns in the same order as WORKSTREAM_ATTRIBUTES and populateInsertStmt,
   * so an update rewrites every column, the key columns included.
   */
  public static final String JOB_SETS = "process_name" + " = ? , " + "process_version" + " = ? , " + "job_sequence" + " = ? , " + "stream_sequence" + " = ? , " + "parent_stream" + " = ? ";
  /**
   * The four placeholders are filled by bindKeys in exactly this order.
   */
  public static final String PRIMARY_KEY_QUALIFICATION = "process_name" + " = ? " + " and " + "process_version" + " = ? " + " and " + "job_sequence" + " = ? " + " and " + "stream_sequence" + " = ? ";
  private final static String LOAD_SQL = "select * from " + TABLE_NAME + " where " + PRIMARY_KEY_QUALIFICATION;
  /**
   * Has nine placeholders, five from JOB_SETS followed by four key ones, which is the order
   * populateUpdateStmt fills.
   */
  private final static String UPDATE_SQL = "update " + TABLE_NAME + " set " + JOB_SETS + " where " + PRIMARY_KEY_QUALIFICATION;
  private final static String DELETE_SQL = "delete from " + TABLE_NAME + " where " + PRIMARY_KEY_QUALIFICATION;
  /**
   * The completed state index and the class name are built into the text, so only the four key
   * values are bound; the descending sequence order puts the newest enactment first.
   */
  private static String LATEST_QUERY_IN_STREAM = "select * from " + "workflow_nodeenactment" + " where " + "process_name" + " = ? " + " and " + "process_version" + " = ? " + " and " + "job_sequence" + " = ? " + " and " + "stream_sequence" + " = ? " + " and " + "e_state" + " = " + Integer.toString(State.IndexOf(State.Completed)) + " and " + "class" + " = '" + InteractiveTaskEnactment.class.getName() + "'" + " order by " + "node_enactment_sequence" + " desc ";


  /**
   * The row is inserted before the constructor returns, so the job must be non-null and a parent
   * must already carry its own sequence.
   */
  public WorkStream(Job job, int sequence, WorkStream parent, IUFSServletContextProxy formProxy) throws PersistenceException {
    _job = job;
    _processName = job.getProcessName();
    _processVersion = job.getProcessVersion();
    _jobSequence = job.getSequence();
    _sequence = sequence;
    _parent = parent;
    if (_parent != null) {
      _parentSequence = _parent.getSequence();
    }
    save(formProxy);
  }

  /**
   * Only the key is set here; _job, _parent and _parentSequence are left for the load to fill.
   */
  public WorkStream(String processName, int processVersion, int jobSequence, int sequence, IUFSServletContextProxy formProxy) throws PersistenceException {
    _processName = processName;
    _processVersion = processVersion;
    _jobSequence = jobSequence;
    _sequence = sequence;
    PersistenceHelper.Instance().load(this, formProxy);
  }

  /**
   * Uses its own connection and closes it in finally; a close failure is logged and rethrown as
   * PersistenceException, which then replaces any exception save had raised.
   */
  private void save(IUFSServletContextProxy formProxy) throws PersistenceException {
    Connection con = null;
    try {
      con = PersistenceHelper.Instance().getConnection(formProxy);
      save(con);
    } finally {
      try {
        if (con != null) {
          con.close();
        }
      } catch (SQLException e) {
        ELogger.log(Level.ERROR, "Fatal JDBC error: Failed attemting to close connection", false);
        ELogger.log(Level.ERROR, e.getMessage(), false);
        throw new PersistenceException("Fatal JDBC error: Failed attemting to close connection with error: " + e.getMessage(), e);
      }

    }

  }

  public String getTableName() {
    return TABLE_NAME;
  }

  public String getLoadSQL() {
    return LOAD_SQL;
  }

  public String getUpdateSQL() {
    return UPDATE_SQL;
  }


  /**
   * The offset lets the key follow other parameters: offset 0 binds positions 1 to 4, offset 5
   * binds 6 to 9.
   */
  public void bindKeys(int offset, PreparedStatement stmt) throws SQLException {
    stmt.setString(offset + 1, _processName);
    stmt.setInt(offset + 2, _processVersion);
    stmt.setInt(offset + 3, _jobSequence);
    stmt.setInt(offset + 4, _sequence);

  }


  public PreparedStatement getDeleteStatement(Connection con) throws SQLException {
    PreparedStatement result = con.prepareStatement(DELETE_SQL);
    bindKeys(0, result);
    return result;
  }

  /**
   * Without a loaded job the text is built from the key, e.g. "Stream 2 for Job: p / 1 ( 7 ) ".
   */
  public Object getIdentifier() {
    if (_job != null) {
      return "Stream " + _sequence + " for " + _job.getIdentifier();
    }
    return "Stream " + _sequence + " for " + "Job: " + _processName + " / " + _processVersion + " ( " + _jobSequence + " ) ";

  }


  public String getAttributeColumnNames() {
    return WORKSTREAM_ATTRIBUTES;
  }

  public void save(Connection con) throws PersistenceException {
    PersistenceHelper helper = PersistenceHelper.Instance();
    helper.save(this, con);
  }

  /**
   * Takes the process key from _job, so it needs a job; it returns the next free position, 6 after
   * the five columns.
   */
  public int populateInsertStmt(PreparedStatement stmt) throws SQLException {
    int pos = 1;
    stmt.setString(pos++, _job.getProcessName());
    stmt.setInt(pos++, _job.getProcessVersion());
    stmt.setInt(pos++, _job.getSequence());
    stmt.setInt(pos++, _sequence);
    // The parent value is the live parent's sequence if there is one, else the cached sequence,
    // else SQL NULL.
    if (_parent == null) {
      if (_parentSequence == -1) {
        stmt.setNull(pos++, Types.INTEGER);
      } else {
        stmt.setInt(pos++, _parentSequence);
      }
    } else {
      stmt.setInt(pos++, _parent.getSequence());
    }
    return pos;
  }

  /**
   * Loading a stream also loads its job and, when parent_stream is set, its parent, which
   * recursively loads its own parent, so each ancestor costs one more load.
   */
  public void populate(ResultSet rs, IUFSServletContextProxy formProxy) throws SQLException, PersistenceException {
    populate(rs);
    _job = new Job(_processName, _processVersion, _jobSequence, formProxy);
    if (_parentSequence != -1) {
      _parent = new WorkStream(_processName, _processVersion, _jobSequence, _parentSequence, formProxy);
    }
  }

  public void populate(ResultSet rs) throws SQLException {
    _processName = rs.getString("process_name");
    _processVersion = rs.getInt("process_version");
    _jobSequence = rs.getInt("job_sequence");
    _sequence = rs.getInt("stream_sequence");
    // getInt returns 0 for SQL NULL, so wasNull is needed to restore -1; without it a root stream
    // would appear to have stream 0 as parent.
    _parentSequence = rs.getInt("parent_stream");
    if (rs.wasNull()) {
      _parentSequence = -1;
    }

  }

  public void update(IUFSServletContextProxy formProxy) throws PersistenceException {
    PersistenceHelper.Instance().update(this, formProxy);
  }

  /**
   * After the five insert columns pos is 6, so bindKeys(5) fills positions 6 to 9 of the WHERE
   * clause.
   */
  public void populateUpdateStmt(PreparedStatement stmt) throws SQLException {
    int pos = populateInsertStmt(stmt);
    bindKeys(pos - 1, stmt);
  }

  public int getSequence() {
    return _sequence;
  }

  public WorkStream getParent() {
    return _parent;
  }

  public Job getJob() {
    return _job;
  }

  /**
   * The child takes the job's next stream sequence and is saved at once by the constructor.
   */
  public WorkStream getChildStream(IUFSServletContextProxy formProxy) throws SQLException, PersistenceException {
    int childSequence = _job.getNextStreamSequence();
    return new WorkStream(_job, childSequence, this, formProxy);
  }

  /**
   * Returns null when neither this stream nor any ancestor has a completed interactive enactment
   * of the task.
   */
  public InteractiveTaskEnactment latestEnactment(String taskName, IUFSServletContextProxy formProxy) throws SQLException, PersistenceException {
    Connection con = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    InteractiveTaskEnactment result = null;
    try {
      con = PersistenceHelper.Instance().getConnection(formProxy);
      stmt = con.prepareStatement(LATEST_QUERY_IN_STREAM);
      stmt.setString(1, getJob().getProcessName());
      stmt.setInt(2, getJob().getProcessVersion());
      stmt.setInt(3, getJob().getSequence());
      stmt.setInt(4, getSequence());
      rs = stmt.executeQuery();
      // Rows are newest first, so the first one for this task is the latest
      while (rs.next()) {
        String processName = rs.getString("process_name");
        int processVersion = rs.getInt("process_version");
        int jobSequence = rs.getInt("job_sequence");
        int sequence = rs.getInt("node_enactment_sequence");
        NodeEnactment candidate = NodeEnactment.GetNodeEnactmentInstance(processName, processVersion, jobSequence, sequence, formProxy);

        if (!candidate.getNode().getName().equals(taskName)) {
          continue;
        }

        // The first row with a matching node name ends the loop even if it is not interactive, so
        // older rows with that name are never looked at.
        if (candidate instanceof InteractiveTaskEnactment) {
          result = (InteractiveTaskEnactment) candidate;
        }
        break;
      }
      // The parent is searched only when nothing was found here; the parent call opens its own
      // connection while this one is still open.
      if ((result == null) && (_parent != null)) {
        result = _parent.latestEnactment(taskName, formProxy);
      }
    } finally {
      try {
        if (rs != null) rs.close();
        if (stmt != null) stmt.close();
        if (con != null) con.close();
      } catch (SQLException e) {
        // Close failures surface as the unchecked WorkflowRuntimeException rather than
        // SQLException.
        throw new WorkflowRuntimeException("Fatal JDBC error: ", e);
      }
    }
    return result;

  }
}

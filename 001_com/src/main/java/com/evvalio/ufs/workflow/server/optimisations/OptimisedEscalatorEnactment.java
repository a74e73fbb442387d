/*
 * Escalator enactment built from one enactment row that fills in its related data lazily.
 * completeNodes resolves the escalator's contingent and escalated nodes through NodeCache, their
 * latest enactments through Job, and the work item's due date from workflow_workitem. It fetches
 * each piece only while it is still null. matchesFilterCriteria and the descriptor class call
 * completeNodes before they read these fields, so a caller gets fully populated values.
 */
package com.evvalio.ufs.workflow.server.optimisations;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.server.enactment.EscalatorEnactment;
import com.evvalio.ufs.workflow.server.enactment.Job;
import com.evvalio.ufs.workflow.server.enactment.NodeEnactment;
import com.evvalio.ufs.workflow.server.enactment.NodeEnactmentDescriptorImpl;
import com.evvalio.ufs.workflow.server.external.WorkflowManagementException;
import com.evvalio.ufs.workflow.server.process.AssignableDefinable;
import com.evvalio.ufs.workflow.server.process.Escalator;
import com.evvalio.ufs.workflow.server.process.Node;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.apache.log4j.Level;

public class OptimisedEscalatorEnactment extends EscalatorEnactment
{

  /**
   * Due time of this enactment's work item; it stays null when no row or no due value is found,
   * and later calls then query again.
   */
  private Date _dueDate;

  /**
   * Latest enactment of the escalated node in the same job, or null if Job.latestEnactment finds
   * none.
   */
  private NodeEnactment _escalatedNodeEnactment;
  /**
   * When the contingent and escalated ids are equal, this holds the same object as the escalated
   * enactment.
   */
  private NodeEnactment _contingentNodeEnactment;

  /**
   * Used for every repository and cache lookup; the proxy parameters on the overridden getters are
   * ignored.
   */
  private IUFSServletContextProxy proxy;

  private static final String FETCH_WORKITEM_DUEDATE =
          "select due from workflow_workitem where process_name = ? "
          + " and process_version = ? "
          + " and job_sequence = ? "
          + " and node_enactment_sequence = ? ";

  /**
   * Reads the process name, version, job sequence and node enactment sequence columns from the
   * current row and hands the row and connection to the base class.
   */
  public OptimisedEscalatorEnactment(ResultSet rs, Connection con, IUFSServletContextProxy proxy) throws PersistenceException, SQLException
  {
    super(rs.getString("process_name"),
          new Integer(rs.getInt("process_version")),
          new Integer(rs.getInt("job_sequence")),
          new Integer(rs.getInt("node_enactment_sequence")),
          rs,
          con);
    this.proxy = proxy;
  }

  @Override
  public String getProcessName()
  {
    return _processName;
  }

  @Override
  public int getProcessVersion()
  {
    return _processVersion;
  }

  @Override
  public int getJobSequence()
  {
    return _jobSequence;
  }

  /**
   * The name comes from the node the base class already holds, with no repository read.
   */
  @Override
  public String getNodeName(IUFSServletContextProxy proxy) throws PersistenceException, SQLException
  {
    return _node.getName();
  }

  /**
   * Opens its own connection from the repository factory rather than reusing the constructor's
   * connection. Only SQLException is converted to PersistenceException, and errors while closing
   * resources are ignored.
   */
  public Date getWorkItemDueDateFromRepository() throws PersistenceException
  {
    Date dueDate = null;
    Connection con = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;

    try
    {
      con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
      stmt = con.prepareStatement(FETCH_WORKITEM_DUEDATE);
      stmt.setString(1, _processName);
      stmt.setInt(2, _processVersion);
      stmt.setInt(3, _jobSequence);
      stmt.setInt(4, _sequence);
      rs = stmt.executeQuery();

      // If several rows match, the due value of the last one read wins; with no rows the result is
      // null.
      while (rs.next())
      {
        dueDate = rs.getTimestamp("due");
      }
      return dueDate;
    }
    catch (SQLException se)
    {
      ELogger.log(Level.ERROR, "SQL error on statement " + FETCH_WORKITEM_DUEDATE, false);
      ELogger.log(Level.ERROR, se.getMessage(), false);
      throw new PersistenceException(se.getMessage(), se);
    }
    finally
    {
      if (rs != null)
      {
        try
        {
          rs.close();
        }
        catch (Exception e)
        {
        }
      }// ignore

      if (stmt != null)
      {
        try
        {
          stmt.close();
        }
        catch (Exception e)
        {
        }
      }// ignore

      if (con != null)
      {
        try
        {
          con.close();
        }
        catch (Exception e)
        {
        }
      }// ignore
    }
  }

  /**
   * Can be called repeatedly; it only fetches nodes, enactments and the due date that are still
   * null. A node found through NodeCache is stored back on the escalator, so the cached Escalator
   * instance gains those links for every other user.
   */
  public void completeNodes() throws PersistenceException, SQLException
  {

    Escalator escalator = (Escalator) _node;
    Node contingentNode = escalator.getContingent();
    Node escalatedNode = escalator.getEscalated();

    if (contingentNode == null)
    {
      contingentNode = NodeCache.getNode(_processName, _processVersion, escalator.getContingentId(), this.proxy);
      escalator.setContingentNode(contingentNode);
    }
    if (escalatedNode == null)
    {
      escalatedNode = NodeCache.getNode(_processName, _processVersion, escalator.getEscalatedId(), this.proxy);
      escalator.setEscalatedNode(escalatedNode);
    }

    if (_escalatedNodeEnactment == null)
    {
      // The enactment is given the resolved node so later reads on it need no separate lookup.
      _escalatedNodeEnactment = Job.latestEnactment(_processName, _processVersion, _jobSequence, escalator.getEscalatedId(), this.proxy);
      if (_escalatedNodeEnactment != null && escalatedNode != null)
      {
        _escalatedNodeEnactment.setNode(escalatedNode);
      }
    }
    if (_contingentNodeEnactment == null)
    {
      // When both roles point to the same node, the escalated enactment is reused, which saves a
      // second query and keeps the two fields identical.
      if (escalator.getEscalatedId() == escalator.getContingentId())
      {
        _contingentNodeEnactment = _escalatedNodeEnactment;
      }
      else
      {
        _contingentNodeEnactment = Job.latestEnactment(_processName, _processVersion, _jobSequence, escalator.getContingentId(), this.proxy);
        if (_contingentNodeEnactment != null && contingentNode != null)
        {
          _contingentNodeEnactment.setNode(contingentNode);
        }
      }
    }
    if (_dueDate == null)
    {
      _dueDate = getWorkItemDueDateFromRepository();
    }
  }

  /**
   * Requires the held node to implement AssignableDefinable; otherwise the cast fails.
   */
  @Override
  public int getAssignmentMode() throws SQLException, PersistenceException
  {
    return ((AssignableDefinable) _node).getAssignmentMode();
  }

  @Override
  public String getAssignmentExpression() throws PersistenceException, SQLException
  {
    AssignableDefinable assignable = (AssignableDefinable) _node;
    return assignable.getAssignmentExpression();
  }

  /**
   * Returns the cached due date and queries the repository only while it is null.
   */
  public Date getDueDateFromWorkItem() throws SQLException, PersistenceException
  {
    if (_dueDate == null)
    {
      _dueDate = getWorkItemDueDateFromRepository();
    }
    return _dueDate;
  }

  @Override
  public NodeEnactmentDescriptorImpl getEnactmentDescriptor(IUFSServletContextProxy proxy, String language) throws SQLException, PersistenceException, WorkflowManagementException
  {
    return new OptimisedEscalatorEnactmentDescriptorImpl(this, proxy, language);
  }

  /**
   * Relies on the escalator's escalated node being set, which completeNodes fills in when it is
   * absent.
   */
  @Override
  public String getEscalatedTaskName(IUFSServletContextProxy proxy) throws SQLException, PersistenceException
  {
    Escalator esc = (Escalator) _node;
    return esc.getEscalated().getName();
  }

  public NodeEnactment getEscalatedNodeEnactment()
  {
    return _escalatedNodeEnactment;
  }

  public void setEscalatedNodeEnactment(NodeEnactment nodeEnactment)
  {
    this._escalatedNodeEnactment = nodeEnactment;
  }

  public NodeEnactment getContingentNodeEnactment()
  {
    return _contingentNodeEnactment;
  }

  public void setContingentNodeEnactment(NodeEnactment nodeEnactment)
  {
    this._contingentNodeEnactment = nodeEnactment;
  }

  /**
   * Every non-null criterion must hold; null criteria are skipped. A name or enactment filter is
   * also skipped when the related enactment is missing. The node name is trimmed before
   * comparison, and enactment filters compare against the descriptor identifiers.
   */
  public boolean matchesFilterCriteria(String escalatedNodeName, String escalatedEnactment, String contingentEnactment, Date dueBefore, Date dueAfter) throws SQLException, PersistenceException, WorkflowManagementException
  {
    this.completeNodes();
    if (escalatedNodeName != null)
    {
      Escalator node = (Escalator) this.getNode();
      Node escalated = node.getEscalated();
      if (!escalatedNodeName.trim().equals(escalated.getName()))
      {
        return false;
      }
    }
    if (escalatedEnactment != null && _escalatedNodeEnactment != null)
    {
      NodeEnactmentDescriptorImpl impl = _escalatedNodeEnactment.getOptimisedEnactmentDescriptor(null);
      if (!impl.getIdentifier().equals(escalatedEnactment))
      {
        return false;
      }
    }
    if (contingentEnactment != null && _contingentNodeEnactment != null)
    {
      NodeEnactmentDescriptorImpl impl = _contingentNodeEnactment.getOptimisedEnactmentDescriptor(null);
      if (!impl.getIdentifier().equals(contingentEnactment))
      {
        return false;
      }
    }
    // The accepted due range includes dueAfter and excludes dueBefore. A due time exactly equal to
    // dueBefore fails, and one exactly equal to dueAfter passes.
    if (dueBefore != null || dueAfter != null)
    {
      if (_dueDate == null)
      { // If there is no due date we cannot match the specified dates 
        return false;
      }
      if (dueBefore != null && _dueDate.compareTo(dueBefore) >= 0)
      { // dueDate should be < dueBefore
        return false;
      }
      if (dueAfter != null && _dueDate.compareTo(dueAfter) < 0)
      { // dueDate should be >= dueAfter
        return false;
      }
    }
    //if we passed all condition then this enactment matches the filter criteria
    return true;
  }
}

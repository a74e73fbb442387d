/*
 * Lists workflow task enactments by building one SQL query that joins each node enactment to its
 * node and job, adding optional filters for enactment class, process, job, task, actor and state,
 * and binding the parameters in the same order the clauses were appended. For each returned row,
 * getNodeEnactment and getNode both read that same current row, and each creates an object of the
 * class the row names through reflection. Escalator nodes also load their associated nodes, and
 * the node is attached to its enactment. getEnactmentDescriptor pairs an enactment with its
 * description text, which OptimisedWorkflowTextProvider resolves.
 */
package com.evvalio.ufs.workflow.server.optimisations;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.textItems.TextItemId;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.PersistenceHelper;
import com.evvalio.ufs.utility.Utility;
import com.evvalio.ufs.workflow.WorkflowRuntimeException;
import com.evvalio.ufs.workflow.server.enactment.NodeEnactment;
import com.evvalio.ufs.workflow.server.enactment.NodeEnactmentDescriptorImpl;
import com.evvalio.ufs.workflow.server.enactment.state.State;
import com.evvalio.ufs.workflow.server.external.WorkflowManagement;
import com.evvalio.ufs.workflow.server.external.WorkflowManagementException;
import com.evvalio.ufs.workflow.server.process.Constants;
import com.evvalio.ufs.workflow.server.process.Escalator;
import com.evvalio.ufs.workflow.server.process.Node;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Level;

public class OptimisedTaskList implements Constants
{

  protected static final String ENACTMENT_ABBR = "ne";

  protected static final String NODE_ABBR = "n";

  protected static final String JOB_ABBR = "j";

  protected static final String PERIOD = ".";

  /**
   * Column qualifier for the enactment table alias "ne" used in SELECT_OPTIMISED; NODE_PREFIX and
   * JOB_PREFIX do the same for the "n" and "j" aliases.
   */
  protected static final String ENACTMENT_PREFIX = ENACTMENT_ABBR + PERIOD;

  protected static final String NODE_PREFIX = NODE_ABBR + PERIOD;

  protected static final String JOB_PREFIX = JOB_ABBR + PERIOD;

  /**
   * Label given to n.class in SELECT_OPTIMISED, so the node's class can be read separately from
   * the enactment's class, which comes back under the label "class".
   */
  protected static final String COLUMN_NAME_NODECLASS = "nodeclass";

  /**
   * These table names match the from clause of SELECT_OPTIMISED.
   */
  protected static final String TABLE_NODE_ENACTMENTS = "workflow_nodeenactment";

  protected static final String TABLE_NODES = "workflow_node";

  protected static final String TABLE_JOBS = "workflow_job";

  // Joins each node enactment with its node and job in a single query
  private static final String SELECT_OPTIMISED =
	      "select ne.process_name process_name, ne.process_version process_version, ne.job_sequence job_sequence, "
	      + "node_enactment_sequence, node_id, ne.class class, prior_node, wait_count, ne.priority priority, "
	      + "ne.deadline deadline, e_state, join_sequence, sub_job_sequence, actor, completion_state, pooled_actors, "
	      + "ne.created created, ne.modified modified, stream_sequence, sub_job_process_name, sub_job_process_version, "
	      + "id, name, cancellable, skippable, interactive, activity_id, activity_version, assignment_expression, "
	      + "assignment_mode, split_join_id, script_text, event_id, sub_process_name, sub_process_version, "
	      + "in_params_map, out_params_map, security_expression, contingent_id, escalated_id, escalation_time_mode, "
	      + "escalation_time_absolute, inherit_assignment, escalation_interval, n.class nodeclass, step_mode "
	      + "from workflow_nodeenactment ne, workflow_node n, workflow_job j "
	      + "where ne.node_id = n.id and ne.process_name = n.process_name and ne.process_version = n.process_version "
	      + "and ne.process_name = j.process_id and ne.process_version = j.version "
	      + "and ne.job_sequence = j.job_sequence and ne.class is not null ";

  /**
   * Each null argument and each false state flag means no filter on that value; with all of them
   * unset, every enactment with a non-null class is returned. Rows from step-mode jobs are left
   * out unless includeStepMode is true. The result holds NodeEnactment objects, each with its Node
   * already set.
   */
  public List filteredTaskEnactments(String nodeClass,
				     NodeEnactmentDescriptorImpl taskId,
                                     WorkflowManagement.JobDescriptor jobId,
                                     String processName,
				     String actorId,
                                     boolean unassigned,
                                     boolean waiting,
                                     boolean active,
                                     boolean paused,
                                     boolean completed,
                                     boolean cancelled,
                                     boolean failed,
                                     boolean skipped,
				     boolean includeStepMode,
				     IUFSServletContextProxy proxy
		  ) throws SQLException, PersistenceException
  {

    List result = new ArrayList();
    // SELECT_OPTIMISED already ends with a where clause, so each filter below starts with "and".
    StringBuffer allTasksQuery = new StringBuffer(SELECT_OPTIMISED);

    if (nodeClass != null)
    {
      allTasksQuery.append(" and ne.class = ? ");
    }


    // The process name is filtered whenever a job or task is given, because those filters only
    // identify a job together with its process.
    if (processName != null || jobId !=null || taskId != null)
      allTasksQuery.append(" and ne.process_name = ? ");

    // A job is identified by process name, process version and job sequence, so a taskId needs the
    // same three columns plus its enactment sequence.
    if(jobId != null || taskId != null)
    {
      allTasksQuery.append(" and ne.process_version = ? ");
      allTasksQuery.append(" and ne.job_sequence = ? ");
    }

    if(taskId != null)
      allTasksQuery.append(" and node_enactment_sequence = ? ");

    if(actorId != null)
      allTasksQuery.append(" and actor = ? ");

    // check boolean filters
    if (unassigned || waiting || active || paused || completed || cancelled || failed || skipped)
    {
      allTasksQuery.append(" and  ( ");

      // Records whether a state test has been written yet, so that " or " goes only between tests.
      boolean firstAdded = false;
      if (unassigned)
      {
	allTasksQuery.append("e_state = " + State.IndexOf(State.Unassigned));
	firstAdded = true;
      }
      if (waiting)
      {
	if (firstAdded)
	{
	  allTasksQuery.append(" or ");
	}
	else
	{
	  firstAdded = true;
	}
	allTasksQuery.append("e_state = " + State.IndexOf(State.Waiting));
      }
      if (active)
      {
	if (firstAdded)
	{
	  allTasksQuery.append(" or ");
	}
	else
	{
	  firstAdded = true;
	}
	allTasksQuery.append("e_state = " + State.IndexOf(State.Active));
      }
      if (paused)
      {
	if (firstAdded)
	{
	  allTasksQuery.append(" or ");
	}
	else
	{
	  firstAdded = true;
	}
	allTasksQuery.append("e_state = " + State.IndexOf(State.Paused));
      }
      if (completed)
      {
	if (firstAdded)
	{
	  allTasksQuery.append(" or ");
	}
	else
	{
	  firstAdded = true;
	}
	allTasksQuery.append("e_state = " + State.IndexOf(State.Completed));
      }
      if (cancelled)
      {
	if (firstAdded)
	{
	  allTasksQuery.append(" or ");
	}
	else
	{
	  firstAdded = true;
	}
	allTasksQuery.append("e_state = " + State.IndexOf(State.Cancelled));
      }
      if (failed)
      {
	if (firstAdded)
	{
	  allTasksQuery.append(" or ");
	}
	else
	{
	  firstAdded = true;
	}
	allTasksQuery.append("e_state = " + State.IndexOf(State.Failed));
      }
      // Skipped is the last flag, so it does not need to set firstAdded.
      if (skipped)
      {
	if (firstAdded)
	{
	  allTasksQuery.append(" or ");
	}
	allTasksQuery.append("e_state = " + State.IndexOf(State.Skipped));
      }
      allTasksQuery.append(" ) ");
    }

    // These are declared outside the try so that the finally block can close whatever was opened.
    Connection con = null;
    PreparedStatement finder = null;
    ResultSet rs = null;
    try
    {
      con = PersistenceHelper.Instance().getConnection(proxy);
      finder = con.prepareStatement(allTasksQuery.toString());

      // JDBC parameters start at 1, and each set call below must follow the order in which its "?"
      // was appended. For example, with only nodeClass and actorId given, nodeClass is bound at 1
      // and actorId at 2.
      int pos = 1;

      if (nodeClass != null)
      {
	finder.setString(pos++, nodeClass);
      }

      if(processName != null || jobId != null || taskId != null)
      {
	String procName;
	// jobId takes precedence over taskId, and both take precedence over processName, which is
	// ignored when either descriptor is given.
	if(jobId != null)
	{
	  procName = jobId.getProcessName();
	}
	else if(taskId != null)
	{
	  procName = taskId.getProcessName();
	}
	else
	{
	  procName = processName;
	}
	finder.setString(pos++, procName);
      }

      // When both jobId and taskId are given, the version and job sequence come from jobId, while
      // the enactment sequence still comes from taskId.
      if(jobId != null || taskId != null)
      {
	int procVersion;
	int jobSeq;
	if(jobId != null)
	{
	  procVersion = jobId.getProcessVersion();
	  jobSeq = jobId.getSequence();
	}
	else
	{
	  procVersion = taskId.getProcessVersion();
	  jobSeq = taskId.getJobSequence();
	}

	finder.setInt(pos++, procVersion);
	finder.setInt(pos++, jobSeq);
      }

      if(taskId != null)
      {
	finder.setInt(pos++, taskId.getNodeEnactmentSequence());
      }

      if(actorId != null)
      {
	finder.setString(pos++, actorId);
      }


      rs = finder.executeQuery();

      while (rs.next())
      {
	// step_mode comes from the joined job row, so the filter applies per job rather than per
	// enactment.
	boolean jobStepMode = Utility.getBooleanFromSqlStmt(rs.getString("step_mode"));

	if(!includeStepMode && jobStepMode)
	{
	  continue;
	}

	// Both objects are built from the current row before rs.next() moves on, and the enactment
	// constructor also receives the open connection.
	NodeEnactment taskEnactment =  getNodeEnactment(con, rs, proxy);
	// process_name is the alias of ne.process_name, which the join makes equal to the node's
	// process name.
	Node node = getNode(rs, rs.getString("process_name"), rs.getInt("process_version"), proxy);
	taskEnactment.setNode(node);
	result.add(taskEnactment);

      }


      return result;

    }
    finally
    {


      // Resources are closed in reverse order of opening. Close failures are swallowed so that
      // they cannot replace the returned list or a query exception.
      if (rs != null)
      {
	try
	{
	  rs.close();
	}
	catch (Exception e)
	{
	}
      }
      if (finder != null)
      {
	try
	{
	  finder.close();
	}
	catch (Exception e1)
	{
	}
      }
      if (con != null)
      {
	try
	{
	  con.close();
	}
	catch (Exception e2)
	{
	}
      }
    }
  }

  /**
   * Creates the node enactment described by the current row, using the
   * enactment class named in the row.
   *
   * @param con
   * @param rs
   * @param proxy
   * @return NodeEnactment
   */
  public static NodeEnactment getNodeEnactment(Connection con, ResultSet rs, IUFSServletContextProxy proxy) 
  {
    // The enactment class named in the row must declare a constructor taking (String, Integer,
    // Integer, Integer, ResultSet, Connection).
    try 
    {

      String processName = rs.getString("process_name");
      int processVersion = rs.getInt("process_version");
      int jobSequence = rs.getInt("job_sequence");
      int nodeSequence = rs.getInt("node_enactment_sequence");


      // This is ne.class; SELECT_OPTIMISED excludes rows where it is null, so Class.forName is
      // never given null from that query.
      String className = rs.getString("class");      

      Class clss = Class.forName(className);

      // getDeclaredConstructor also finds non-public constructors, but setAccessible is not
      // called, so calling one from here can fail with IllegalAccessException.
      final Constructor c =   clss.getDeclaredConstructor(
	  new Class[] {
	  String.class, Integer.class, Integer.class, Integer.class, ResultSet.class, Connection.class});

      NodeEnactment nodeEnactment = (NodeEnactment)c.newInstance(new Object[] {processName, new Integer(processVersion),
							  new Integer(jobSequence), new Integer(nodeSequence), rs, con});

      // The proxy is set on the new enactment before populate(rs) reads the rest of the row.
      nodeEnactment.setDynamicProxy(proxy);

      nodeEnactment.populate(rs);

      return nodeEnactment;
    }
    catch (SQLException e)
    {
      // Each checked failure is logged and rethrown as an unchecked WorkflowRuntimeException, so
      // callers must handle no checked exceptions from this method.
      ELogger.log(Level.ERROR, e.getMessage(), false);
      throw new WorkflowRuntimeException("Fatal JDBC error: ", e);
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

  /**
   * Loads the node described by the current row; for an escalator its
   * associated nodes are populated as well.
   *
   * @param rs ResultSet (set to pointer) with one result item (row)
   * @param processName String
   * @param processVersion int
   * @param proxy IUFSServletContextProxy
   * @return Node
   * @throws PersistenceException
   */
  protected Node getNode(ResultSet rs, String processName, int processVersion, IUFSServletContextProxy proxy) throws PersistenceException
  {

    Node node = getNode(rs);
    if(node instanceof Escalator)
    {
      ((Escalator) node).populateAssociatedNodes(processName, processVersion, proxy);
    }
    return node;
  }

  /**
   * Reads the node's class from the "nodeclass" label, because "class" in this row belongs to the
   * enactment. The node class needs a no-argument constructor, and populate(rs) then fills the
   * node from the same row. Failures are logged and rethrown unchecked, as in getNodeEnactment.
   */
  protected Node getNode(ResultSet rs)
  {
    // This should be a class that extends Node - eg Node.class
    try
    {
      String nodeClassName = rs.getString(COLUMN_NAME_NODECLASS);

      Class clss = Class.forName(nodeClassName);
      final Constructor c = clss.getDeclaredConstructor(new Class[] {});
      Node node = (Node)c.newInstance(new Object[] {});
      node.populate(rs);
      return node;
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
    catch (SQLException e)
    {
      ELogger.log(Level.ERROR, e.getMessage(), false);
      throw new WorkflowRuntimeException("Fatal JDBC error: ", e);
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

  /**
   * Resolves the enactment's text item for the given language, with process attribute markers
   * substituted for the enactment's job. It then hands the text to the enactment to build its
   * descriptor. The text is null when the process version has no text for this item.
   */
  public static NodeEnactmentDescriptorImpl getEnactmentDescriptor(NodeEnactment nodeEnactment,
								   IUFSServletContextProxy proxy,
								   String language
      ) throws PersistenceException, WorkflowManagementException
  {
    // A new provider per call loses nothing, because the loaded texts are kept in the shared
    // WorkflowCache.
    OptimisedWorkflowTextProvider textProvider = new OptimisedWorkflowTextProvider();
    TextItemId textItemId = nodeEnactment.makeTextItemId();
    String descriptionText = textProvider.getText(textItemId,
						  nodeEnactment.getLocalProcessName(),
						  nodeEnactment.getLocalProcessVersion(),
						  nodeEnactment.getLocalJobSequence(),
						  proxy,
						  language);
    return nodeEnactment.getOptimisedEnactmentDescriptor(descriptionText);
  }

}

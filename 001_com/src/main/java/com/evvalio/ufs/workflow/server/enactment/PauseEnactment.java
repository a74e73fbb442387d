/*
 * Runs a Pause node within a job's work stream. A new enactment starts in Paused and is saved at
 * once. It can move on through doit, which runs the script when the node is scheduled or in step
 * mode, or through post, which always runs it. Both run the node's script under the name
 * PAUSE_SCRIPT_ plus the node name, then read the job's $PAUSE_COMPLETED variable. A value
 * starting with Y unpauses and completes the enactment and hands it to the job's doneIt.
 * findPauseEnactment locates the single paused enactment for an event id, and getDueDate computes
 * the next scheduled time from the node's schedule.
 */
package com.evvalio.ufs.workflow.server.enactment;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.SetupPropertiesException;
import com.evvalio.ufs.kernel.SystemVariableType;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.logging.NoLevel;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.PersistenceHelper;
import com.evvalio.ufs.workflow.WorkflowRuntimeException;
import com.evvalio.ufs.workflow.resource.InvalidAssignmentException;
import com.evvalio.ufs.workflow.resource.ResourceManagementException;
import com.evvalio.ufs.workflow.server.WorkItem;
import com.evvalio.ufs.workflow.server.auditing.Audit;
import com.evvalio.ufs.workflow.server.enactment.state.State;
import com.evvalio.ufs.workflow.server.process.Pause;
import com.evvalio.ufs.workflow.server.process.activity.ScriptFailedException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Level;

public class PauseEnactment extends NodeEnactment implements Fallible {

	/**
	 * Returned by getAttributeColumnNames for the row persistence that NodeEnactment performs.
	 */
	private static final String PAUSE_ENACTMENT_ATTRIBUTES =
		"process_name"
			+ ", "
			+ "process_version"
			+ ", "
			+ "job_sequence"
			+ ", "
			+ "node_enactment_sequence"
			+ ", "
			+ "node_id"
			+ ", "
			+ "class"
			+ ", "
			+ "prior_node"
			+ ", "
			+ "created"
			+ ", "
			+ "modified"
			+ ", "
			+ "e_state"
			+ ", "
			+ "stream_sequence"
			+ ", "
			+ "sub_job_process_name"
			+ ", "
			+ "sub_job_process_version"
			+ ", "
			+ "sub_job_sequence";

	/**
	 * Holds fourteen placeholders. UPDATE_SQL appends four key placeholders after them, so the
	 * update binds 18 values in total: these fourteen in this order, then the key columns.
	 */
	private static final String PAUSE_ENACTMENT_SETS =
		"process_name = ? "
			+ ", "
			+ "process_version = ? "
			+ ", "
			+ "job_sequence = ? "
			+ ", "
			+ "node_enactment_sequence = ? "
			+ ", "
			+ "node_id = ? "
			+ ", "
			+ "class = ? "
			+ ", "
			+ "prior_node = ? "
			+ ", "
			+ "created = ? "
			+ ", "
			+ "modified = ? "
			+ ", "
			+ "e_state = ? "
			+ ", "
			+ "stream_sequence = ? "
			+ ", "
			+ "sub_job_process_name = ? "
			+ ", "
			+ "sub_job_process_version = ? "
			+ ", "
			+ "sub_job_sequence = ? ";

	private static final String UPDATE_SQL =
		"update workflow_nodeenactment set "
			+ PAUSE_ENACTMENT_SETS
			+ " where "
			+ "process_name = ? "
			+ " and "
			+ "process_version = ? "
			+ " and "
			+ "job_sequence = ? "
			+ " and "
			+ "node_enactment_sequence = ? ";

	/**
	 * Matches rows of one job that run a given node id and are in a given state;
	 * findPauseEnactment binds the Paused index.
	 */
	private static final String FIND_NODE_BY_EVENT_QUERY = "select * from workflow_nodeenactment "
			+ "where "
			+ "process_name = ? "
			+ " and "
			+ "process_version = ? "
			+ " and "
			+ "job_sequence = ? "
			+ " and "
			+ "node_id = ? "
			+ " and "
			+ "e_state = ? ";

	/**
	 * Prefixed to the node name to form the script's name, e.g. a node called "Wait" runs as
	 * "PAUSE_SCRIPT_Wait".
	 */
	protected static final String PAUSE_SCRIPT_PREFIX = "PAUSE_SCRIPT_";

	/**
	 * The row is saved inside the constructor, so the enactment is persisted in Paused before the
	 * caller gets it.
	 */
	public PauseEnactment(WorkStream stream, Pause node, IUFSServletContextProxy proxy)
		throws PersistenceException, SQLException {
		super(stream, node);
		_state = State.Paused;
		save(proxy);
	}

	public PauseEnactment(
		String processName,
		Integer processVersion,
		Integer jobSequence,
		Integer NodeSequence,
		ResultSet rs,
		Connection con)
		throws PersistenceException, SQLException {
		super(processName, processVersion, jobSequence, NodeSequence, rs, con);
	}

	/**
	 * Whatever state was loaded, the enactment is forced back to Paused first. If the node is
	 * neither scheduled nor in step mode, no script runs and only the Paused state is saved.
	 */
	@Override
	public void doit(boolean stepMode, String reason, String caller, IUFSServletContextProxy proxy)
		throws
			PersistenceException,
			SQLException,
			SetupPropertiesException,
			ProcessAttributeException,
			InvalidAssignmentException,
			InvalidStateTransitionException,
			ScriptFailedException,
			ResourceManagementException,
			ProcessStructureException,
			EnactmentInitialisationException
			{
		loadAssociates(proxy);
		Pause pause = (Pause) _node;
		if (_state != State.Paused) {
			_state = State.Paused;
		}

		if (pause.isScheduled() || stepMode) {
			ELogger.log(
				Level.INFO,
				"** START SCHEDULED EXECUTION OF WORKFLOW PAUSE NODE SCRIPT: "
					+ _node.getName()
					+ ", JOB: "
					+ (JobDescriptorImpl
						.getJobDescriptorId(
							getProcessName(),
							getProcessVersion(),
							getJobSequence()))
					+ " **",
				true);
			boolean failed = false;
			try {
				runScript(pause, stepMode, reason, caller, proxy);
				// In step mode the enactment completes even when $PAUSE_COMPLETED is not Y.
				if (isCompleted() || stepMode) {
					completeEnactment(stepMode, reason, caller, proxy);
				}
				_stream.getJob().update(proxy);
			} 
			catch (ScriptFailedException e) {
				failed = true;
				throw e;
			}finally {
				try {
					if (failed) {
						_state = _state.fail();
					}
					update(proxy);
				} catch (InvalidStateTransitionException e) {
					ELogger.log(NoLevel.NO_LEVEL, e.getMessage(), false);
					throw new WorkflowRuntimeException(e);
				}
			}
		}
		// Saves the state in both paths, including the one where no script ran and the state was
		// only forced to Paused.
		update(proxy);
	}

	/**
	 * Unlike doit, this runs the script whatever the schedule, never uses step mode, and lets a
	 * ScriptFailedException escape without moving the state to failed.
	 */
	public void post(String reason, String caller, IUFSServletContextProxy proxy)
		throws
			PersistenceException,
			SQLException,
			ScriptFailedException,
			InvalidAssignmentException, SetupPropertiesException, ProcessAttributeException, ResourceManagementException, ProcessStructureException, EnactmentInitialisationException
			{
		loadAssociates(proxy);
		Pause pause = (Pause) _node;
		ELogger.log(
			Level.INFO,
			"** START POSTED EXECUTION OF WORKFLOW PAUSE NODE SCRIPT: "
				+ _node.getName()
				+ ", JOB: "
				+ (JobDescriptorImpl.getJobDescriptorId(
					getProcessName(),
					getProcessVersion(),
					getJobSequence()))
				+ " **",
			true);
		runScript(pause, false, reason, caller, proxy);
		if (isCompleted()) {
			ELogger.log(
				Level.INFO,
				"** END EXECUTION OF WORKFLOW PAUSE NODE: "
					+ _node.getName()
					+ ", JOB: "
					+ (JobDescriptorImpl
						.getJobDescriptorId(getProcessName(), getProcessVersion(), getJobSequence()))
					+ " **",
				true);
			try {
				completeEnactment(false, reason, caller, proxy);
				update(proxy);
			} catch (InvalidStateTransitionException e) {
				ELogger.log(NoLevel.NO_LEVEL, e.getMessage(), false);
				throw new WorkflowRuntimeException(e);
			}

		}
		// The job is saved even when the pause has not completed, since the script may have
		// changed job data.
		_stream.getJob().update(proxy);
	}

	private void completeEnactment(
		boolean stepMode,
		String reason,
		String caller,
		IUFSServletContextProxy proxy)
		throws
			PersistenceException,
			InvalidAssignmentException,
			SQLException,
			SetupPropertiesException,
			ProcessAttributeException,
			InvalidStateTransitionException, ResourceManagementException, ProcessStructureException, EnactmentInitialisationException
			{
		ELogger.log(
			Level.INFO,
			"** END EXECUTION OF WORKFLOW PAUSE NODE: "
				+ _node.getName()
				+ ", JOB: "
				+ (JobDescriptorImpl
					.getJobDescriptorId(getProcessName(), getProcessVersion(), getJobSequence()))
				+ " **",
			true);

		// Order matters: the state must leave Paused before complete() is applied. Only then does
		// the job's doneIt take the finished enactment.
		_state = _state.unpause();
		_state = _state.complete();
		_stream.getJob().doneIt(this, stepMode, reason, caller, proxy);
	}

	/**
	 * Only the first letter counts, in any case. For example "yes" or "Y1" gives true, while "no",
	 * an empty value, or a missing variable (ProcessAttributeException leaves null) gives false.
	 */
	private boolean isCompleted() {
		String completionStr = null;
		try {
			completionStr =
				_stream.getJob().getSystemValue(SystemVariableType.$PAUSE_COMPLETED);
		} catch (ProcessAttributeException e) {
			// retain null - means no variable 
		}
		return !StringUtil.isStringNullOrEmpty(completionStr)
			&& completionStr.toUpperCase().charAt(0) == 'Y';
	}

	private void runScript(
		Pause pause,
		boolean stepMode,
		String reason,
		String caller, IUFSServletContextProxy proxy)
		throws
			PersistenceException,
			ScriptFailedException {
		//	attempt to execute script

		Audit.NodeExecuting(this, reason, caller, proxy);

		try {
			_stream.getJob().executeScript(PAUSE_SCRIPT_PREFIX + pause.getName(), pause.getScriptText(), this);
		} catch (FormException e) {
			throw new ScriptFailedException(e.getMessage(), e);
		} catch (Throwable e) {
			e.printStackTrace();
			throw new ScriptFailedException(e.getMessage(), e);
		}
	}

	@Override
	public String getDescriptorIdentifier() {
		// Produces "PAUSE:process:version:job:sequence", which NodeEnactmentDescriptorImpl.ForName
		// can parse back.
		return NodeEnactmentDescriptorImpl.BuildDescriptorString(
			PauseEnactmentDescriptorImpl.TYPE,
			_processName,
			_processVersion,
			_jobSequence,
			_sequence);
	}

	@Override
	public NodeEnactmentDescriptorImpl getEnactmentDescriptor(IUFSServletContextProxy proxy, String language)
		throws SQLException, PersistenceException, SetupPropertiesException, ResourceManagementException{
		return new PauseEnactmentDescriptorImpl(this, proxy, language);
	}

	@Override
	public NodeEnactmentDescriptorImpl getOptimisedEnactmentDescriptor(String descriptionText) {
		return new PauseEnactmentDescriptorImpl(
			_processName,
			_processVersion,
			_jobSequence,
			_sequence,
			((Pause) _node).getScriptText(),
			((Pause) _node).getEventId(),
			_node.getName(),
			_state,
			descriptionText,
			_subJobProcessName,
			_subJobProcessVersion,
			_subJobSequence);
	}

	@Override
	public String getUpdateSQL() {
		return UPDATE_SQL;
	}

	@Override
	public String getAttributeColumnNames() {
		return PAUSE_ENACTMENT_ATTRIBUTES;
	}

	@Override
	public int populateInsertStmt(PreparedStatement stmt) throws SQLException {
		return super.populateInsertStmt(stmt);
	}

	@Override
	public void populate(ResultSet rs) throws SQLException {
		super.populate(rs);
	}

	/**
	 * Throws InvalidPostException when the process has no Pause node with this event id, or when
	 * the job has zero or several enactments of that node still Paused. Otherwise it returns the
	 * one match.
	 */
	public static PauseEnactment findPauseEnactment(Job job, String eventId, IUFSServletContextProxy proxy)
		throws SQLException, PersistenceException, InvalidPostException {
		Pause pauseNode = job.getProcess(proxy).getPauseNodeByEventId(eventId);
		if (pauseNode == null) {
			throw new InvalidPostException(
				"Pause node with event id "
					+ eventId
					+ " not found in process "
					+ job.getProcessName());
		} else {
			int count = 0;
			NodeEnactment enactment = null;
			Connection con = null;
			PreparedStatement stmt = null;
			ResultSet rs = null;
			String processName;
			int processVersion;
			int jobSequence;
			int sequence;
			List pauseEnactmentList = new ArrayList();
			try {

				con = PersistenceHelper.Instance().getConnection(proxy);
				stmt = con.prepareStatement(FIND_NODE_BY_EVENT_QUERY);

				stmt.setString(1, job.getProcessName());
				stmt.setInt(2, job.getProcessVersion());
				stmt.setInt(3, job.getSequence());
				stmt.setInt(4, pauseNode.getId());
				stmt.setInt(5, State.IndexOf(State.Paused));

				rs = stmt.executeQuery();
				// Each row replaces the previous enactment; the count checked after the loop
				// decides whether that result is used.
				while (rs.next()) {
					count++;
					processName = rs.getString("process_name");
					processVersion = rs.getInt("process_version");
					jobSequence = rs.getInt("job_sequence");
					sequence = rs.getInt("node_enactment_sequence");
					enactment =
						NodeEnactment.GetNodeEnactmentInstance(
							processName,
							processVersion,
							jobSequence,
							sequence,
							proxy);
				}

				if (count == 0) {
					throw new InvalidPostException(
						"No waiting pause node found with event id "
							+ eventId
							+ " for job "
							+ JobDescriptorImpl.getJobDescriptorId(
								job.getProcessName(),
								job.getProcessVersion(),
								job.getSequence()));
				} else if (count > 1) {
					throw new InvalidPostException(
						"Multiple waiting pause nodes found with event id "
							+ eventId
							+ " for job "
							+ JobDescriptorImpl.getJobDescriptorId(
								job.getProcessName(),
								job.getProcessVersion(),
								job.getSequence())
							+ ", only one expected");
				}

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
					throw new WorkflowRuntimeException(
						"Fatal JDBC error: ",
						e);
				}
			}
			// The cast relies on GetNodeEnactmentInstance returning a PauseEnactment for a row of
			// a Pause node.
			return (PauseEnactment) enactment;
		}
	}
	
	/**
	 * Outside step mode a known schedule type sets the date. Minutes "15" gives now plus 15
	 * minutes, and Hours "2" gives now plus two hours. Daily "08:30" gives 08:30 today if the
	 * current time is before 08:30, otherwise 08:30 tomorrow: at 09:00 it gives tomorrow, at 08:00
	 * today. Seconds and milliseconds keep their current values.
	 */
	@Override
	public Date getDueDate(IUFSServletContextProxy proxy, boolean stepMode) throws SQLException, PersistenceException {
		if (!stepMode) {
			loadAssociates(proxy);
			Pause pause = (Pause) _node;
			String scheduleType = pause.getScheduleType();
			String scheduleValue = pause.getScheduleValue();
			if ("Minutes".equals(scheduleType)) {
				int mins = Integer.valueOf(scheduleValue).intValue();
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.MINUTE, mins);			
				return cal.getTime();
			}
			else if ("Hours".equals(scheduleType)) {
				int hours = Integer.valueOf(scheduleValue).intValue();
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.HOUR_OF_DAY, hours);
				return cal.getTime();
			}
			else if ("Daily".equals(scheduleType)) {
				String[] s = scheduleValue.split(":");
				int hh = Integer.valueOf(s[0]).intValue();
				int mm = Integer.valueOf(s[1]).intValue();
				Calendar cal = Calendar.getInstance();
				int currenthh = cal.get(Calendar.HOUR_OF_DAY);
				int currentmm = cal.get(Calendar.MINUTE);
				cal.set(Calendar.HOUR_OF_DAY, hh);
				cal.set(Calendar.MINUTE, mm);
				// Equal hour and minute counts as passed, so a daily time that matches now moves
				// to the next day.
				if (currenthh > hh || (currenthh == hh && currentmm >= mm))
					cal.add(Calendar.DAY_OF_YEAR, 1);
				return cal.getTime();
			}
		}
		// Step mode and any other schedule type fall back to the NodeEnactment due date.
		return super.getDueDate(proxy, stepMode);
	}

	@Override
	public void workitemDeleted(IUFSServletContextProxy proxy) throws PersistenceException, SQLException {
		loadAssociates(proxy);
		Pause pause = (Pause)_node;
		// A scheduled pause that has not yet completed gets a new work item when its current one
		// is deleted.
		if (pause.isScheduled() && !isCompleted())
			new WorkItem(this, false, proxy); 
	}

}

/*
 * Holds a serializable snapshot of one node enactment: its process, job and sequence keys, node
 * name, sub-job keys, state, an optional description and an optional failure cause. The state is
 * kept as its index and turned back into a State by getState. A snapshot can be built from raw
 * values or from a NodeEnactment read through the proxy, optionally with a description evaluated
 * for a language. BuildDescriptorString writes the colon-separated id
 * type:process:version:job:sequence, and ForName parses that id, loads the enactment and wraps it.
 */
package com.evvalio.ufs.workflow.server.enactment;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.server.enactment.state.State;
import com.evvalio.ufs.workflow.server.external.WorkflowManagement;
import com.evvalio.ufs.workflow.server.external.WorkflowManagementException;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.StringTokenizer;

public class NodeEnactmentDescriptorImpl implements Constants, Serializable, WorkflowManagement.FallibleEnactmentDescriptor {
	// datamembers
	protected String _processName;
	protected int _processVersion;
	protected int _jobSequence;
	protected int _nodeEnactmentSequence;
	protected String _nodeName;
	/**
	 * Holds the state as the index from State.IndexOf; getState converts it back with
	 * State.StateFor on each call.
	 */
	protected int _stateIndex;
	/**
	 * Stays null unless setFailureCause is called after construction; no constructor sets it.
	 */
	protected Exception _failureCause;
	private final static String INVALID_DESCRIPTOR = "Invalid Node Enactment Descriptor Id: ";
	protected String _subJobProcessName;
	protected int _subJobProcessVersion;
	protected int _subJobSequence;
	/**
	 * Only the constructors that take or evaluate a description set this; the others leave it
	 * null.
	 */
	protected String _description;

	// method definitions

	public NodeEnactmentDescriptorImpl(
		String processName,
		int processVersion,
		int jobSequence,
		int nodeEnactmentSequence,
		String nodeName,
		String subJobProcessName,
		int subJobProcessVersion,
		int subJobSequence,
		State state) {
		_processName = processName;
		_processVersion = processVersion;
		_jobSequence = jobSequence;
		_nodeEnactmentSequence = nodeEnactmentSequence;
		_nodeName = nodeName;
		_subJobSequence = subJobSequence;
		_subJobProcessName = subJobProcessName;
		_subJobProcessVersion = subJobProcessVersion;
		_stateIndex = State.IndexOf(state);

	}

	public NodeEnactmentDescriptorImpl(
		String processName,
		int processVersion,
		int jobSequence,
		int nodeEnactmentSequence,
		String nodeName,
		String subJobProcessName,
		int subJobProcessVersion,
		int subJobSequence,
		State state,
		String description) {
		this(
			processName,
			processVersion,
			jobSequence,
			nodeEnactmentSequence,
			nodeName,
			subJobProcessName,
			subJobProcessVersion,
			subJobSequence,
			state);
		_description = description;
	}

	/**
	 * Reading the node name goes through the proxy, so this can fail with SQLException or
	 * PersistenceException; the description is left null.
	 */
	public NodeEnactmentDescriptorImpl(NodeEnactment enactment, IUFSServletContextProxy proxy)
		throws SQLException, PersistenceException {
		this(
		enactment.getProcessName(),
			enactment.getProcessVersion(),
			enactment.getJobSequence(),
			enactment.getSequence(),
			enactment.getNodeName(proxy),
			enactment.getSubJobProcessName(),
			enactment.getSubJobProcessVersion(),
			enactment.getSubJobSequence(),
			enactment.getState());
	}

	/**
	 * Same as the two-argument form, but also evaluates the enactment's description for the given
	 * language through the proxy.
	 */
	public NodeEnactmentDescriptorImpl(NodeEnactment enactment, IUFSServletContextProxy proxy, String language)
		throws SQLException, PersistenceException {
		this(
		enactment.getProcessName(),
			enactment.getProcessVersion(),
			enactment.getJobSequence(),
			enactment.getSequence(),
			enactment.getNodeName(proxy),
			enactment.getSubJobProcessName(),
			enactment.getSubJobProcessVersion(),
			enactment.getSubJobSequence(),
			enactment.getState(),
			enactment.evaluateDescription(proxy, language));
	}

	public String getProcessName() {
		return _processName;
	}

	public int getProcessVersion() {
		return _processVersion;
	}

	public int getJobSequence() {
		return _jobSequence;
	}

	public int getNodeEnactmentSequence() {
		return _nodeEnactmentSequence;
	}

	/**
	 * Builds a new JobDescriptorImpl on every call from the three job key fields.
	 */
	public WorkflowManagement.JobDescriptor getJobDescriptor() {
		return new JobDescriptorImpl(_processName, _processVersion, _jobSequence);
	}

	public String getNodeName() {
		return _nodeName;
	}

	public int getSubJobSequence() {
		return _subJobSequence;
	}

	public String getSubJobProcessName() {
		return _subJobProcessName;
	}

	public int getSubJobProcessVersion() {
		return _subJobProcessVersion;
	}

	protected String buildDescriptorString(String startString) {
		return BuildDescriptorString(
			startString,
			_processName,
			_processVersion,
			_jobSequence,
			_nodeEnactmentSequence);
	}

	/**
	 * Joins the parts with colons, with no escaping. For example ("PAUSE", "Order", 2, 15, 3)
	 * gives "PAUSE:Order:2:15:3", which is the layout ForName parses.
	 */
	protected static String BuildDescriptorString(
		String startString,
		String processName,
		int processVersion,
		int jobSequence,
		int nodeEnactmentSequence) {
		StringBuffer buffer = new StringBuffer(startString);
		buffer.append(":");
		buffer.append(processName);
		buffer.append(":");
		buffer.append(processVersion);
		buffer.append(":");
		buffer.append(jobSequence);
		buffer.append(":");
		buffer.append(nodeEnactmentSequence);
		return buffer.toString();
	}

	/**
	 * The base descriptor has no typed identifier; PauseEnactmentDescriptorImpl overrides this to
	 * return its PAUSE-prefixed string.
	 */
	public String getIdentifier() {
		return null;
	}

	public State getState() {
		return State.StateFor(_stateIndex);
	}

	/**
	 * Requires exactly five colon-separated tokens. Too few or too many give
	 * WorkflowManagementException, and a non-numeric version, job or sequence token gives
	 * NumberFormatException, rewrapped below. StringTokenizer drops empty tokens, so
	 * "PAUSE::Order:2:15:3" still parses as five tokens. A process name that contains a colon
	 * splits into extra tokens and is rejected.
	 */
	public static NodeEnactmentDescriptorImpl ForName(String descriptorId, IUFSServletContextProxy proxy)
		throws WorkflowManagementException, PersistenceException, SQLException {
		NodeEnactment enactment = null;

		try {
			StringTokenizer tokens = new StringTokenizer(descriptorId, ":");
			if (!tokens.hasMoreTokens()) {
				throw new WorkflowManagementException(INVALID_DESCRIPTOR + descriptorId);
			}
			// The type prefix is read but not checked, so any prefix is accepted.
			tokens.nextToken(); // skip the descriptor identifier

			if (!tokens.hasMoreTokens()) {
				throw new WorkflowManagementException(INVALID_DESCRIPTOR + descriptorId);
			}
			String processName = tokens.nextToken();

			if (!tokens.hasMoreTokens()) {
				throw new WorkflowManagementException(INVALID_DESCRIPTOR + descriptorId);
			}
			int processVersion = Integer.valueOf(tokens.nextToken()).intValue();

			if (!tokens.hasMoreTokens()) {
				throw new WorkflowManagementException(INVALID_DESCRIPTOR + descriptorId);
			}
			int jobSequence = Integer.valueOf(tokens.nextToken()).intValue();

			if (!tokens.hasMoreTokens()) {
				throw new WorkflowManagementException(INVALID_DESCRIPTOR + descriptorId);
			}
			int nodeEnactmentSequence = Integer.valueOf(tokens.nextToken()).intValue();

			// A sixth token means the id is too long, so it is rejected rather than ignored.
			if (tokens.hasMoreTokens()) {
				throw new WorkflowManagementException(INVALID_DESCRIPTOR + descriptorId);
			}
			
			enactment =
				NodeEnactment.GetNodeEnactmentInstance(
					processName,
					processVersion,
					jobSequence,
					nodeEnactmentSequence,
					proxy);

		} catch (NumberFormatException e) {
			throw new WorkflowManagementException("Bad node enactment id: " + descriptorId, e);
		}

		// Always builds the base descriptor type without a description, whatever prefix the id
		// carried.
		return new NodeEnactmentDescriptorImpl(enactment, proxy);
	}

	public WorkflowManagement.JobDescriptor getSubJobDescriptor() {
		// A sub-job exists only when its process name is set and its sequence is zero or more; a
		// negative sequence such as -1 yields null.
		if (_subJobProcessName != null && _subJobSequence > -1) 
			return new JobDescriptorImpl(_subJobProcessName, _subJobProcessVersion, _subJobSequence);
		return null;
	}

	public String getDescription() {
		return _description;
	}

	public Exception getFailureCause() {
		return _failureCause;
	}
	
	public void setFailureCause(Exception failureCause) {
		_failureCause = failureCause;
	}
}

/*
 * Describes a pause enactment: it adds the Pause node's script text and event id to the base
 * descriptor. Its identifier carries the PAUSE prefix, so it reads
 * PAUSE:process:version:job:sequence and NodeEnactmentDescriptorImpl.ForName can parse it. It can
 * be built from raw values or from a PauseEnactment, whose node is cast to Pause to read the
 * script and event id.
 */
package com.evvalio.ufs.workflow.server.enactment;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.server.enactment.state.State;
import com.evvalio.ufs.workflow.server.external.WorkflowManagement;
import com.evvalio.ufs.workflow.server.process.Pause;

import java.sql.SQLException;

public class PauseEnactmentDescriptorImpl
	extends NodeEnactmentDescriptorImpl
	implements WorkflowManagement.PauseEnactmentDescriptor {

	protected String _scriptText;
	protected String _eventId;
	/**
	 * The same prefix is used by PauseEnactment.getDescriptorIdentifier, so both produce identical
	 * identifiers for one enactment.
	 */
	protected static final String TYPE = "PAUSE";

	public PauseEnactmentDescriptorImpl(
		String processName,
		int processVersion,
		int jobSequence,
		int nodeEnactmentSequence,
		String scriptText,
		String eventId,
		String nodeName,
		State state,
		String subJobProcessName,
		int subJobProcessVersion,
		int subJobSequence) {

		super(
			processName,
			processVersion,
			jobSequence,
			nodeEnactmentSequence,
			nodeName,
			subJobProcessName,
			subJobProcessVersion,
			subJobSequence,
			state);

		_scriptText = scriptText;
		_eventId = eventId;
	}

	/**
	 * Here the description comes before the sub-job arguments, unlike the base class constructor,
	 * where it is last.
	 */
	public PauseEnactmentDescriptorImpl(
		String processName,
		int processVersion,
		int jobSequence,
		int nodeEnactmentSequence,
		String scriptText,
		String eventId,
		String nodeName,
		State state,String description, 
		String subJobProcessName,
		int subJobProcessVersion,
		int subJobSequence) {
			this(processName, processVersion, jobSequence,nodeEnactmentSequence,scriptText,eventId,nodeName,state,subJobProcessName,subJobProcessVersion,subJobSequence );
			_description = description;
	}

	public PauseEnactmentDescriptorImpl(PauseEnactment enactment, IUFSServletContextProxy proxy)
		throws SQLException, PersistenceException {
		this(
		enactment.getProcessName(),
			enactment.getProcessVersion(),
			enactment.getJobSequence(),
			enactment.getSequence(),
			((Pause) enactment.getNode()).getScriptText(),
			((Pause) enactment.getNode()).getEventId(),
			enactment.getNodeName(proxy),
			enactment.getState(),
			enactment.getSubJobProcessName(),
			enactment.getSubJobProcessVersion(),
			enactment.getSubJobSequence());
	}

	/**
	 * The description is evaluated for the language after the other fields are copied from the
	 * enactment.
	 */
	public PauseEnactmentDescriptorImpl(PauseEnactment enactment, IUFSServletContextProxy proxy, String language)
		throws SQLException, PersistenceException {
		this(
		enactment, proxy);
		_description = enactment.evaluateDescription(proxy, language);
	}

	public String getScriptText() {
		return _scriptText;
	}

	@Override
	public String getIdentifier() {
		return buildDescriptorString(TYPE);
	}

	/**
	 * The task name is simply the node name stored by the base descriptor.
	 */
	public String getTaskName() {
		return getNodeName();
	}

	public String getEventId() {
		return _eventId;
	}

}

package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Sequence;
import com.evvalio.ufs.kernel.SystemVariableType;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.scripts.ScriptContext;

/**
 * Executes the SEQUENCE command, storing the next sequence number in $NEXT_SEQUENCE_ID
 */
public class SequenceCommand extends Command {
	String message;

	public SequenceCommand(String commandIn, String actionScriptIdIn) {
		super(commandIn, actionScriptIdIn);
	}

	public String execute(RunnableContext ctx) throws FormException {
		
		String sequenceId = null;

		if (getCommandText().length() > 8)
			sequenceId = (getCommandText().substring(
					8).trim()).toUpperCase();

		if (sequenceId == null || sequenceId.length() == 0) {
			String message = "Error in script " + actionScriptId
					+ " - sequence id not specified in command: " + getCommandText();
			logError(message);
			throw new FormException(message);
		}

		logInfo ("executing SEQUENCE " + sequenceId);
		
		// get the next number in the sequence
		int nextSeq = new Sequence().incrementSequence(((ScriptContext)ctx).getUserState(), sequenceId, getForm());
		
		// set $NEXT_SEQUENCE_ID to the next number in the sequence
		((ScriptContext)ctx).getRuntimeWrapper().setScriptFieldValueFromScript(SystemVariableType.$NEXT_SEQUENCE_ID, Integer.toString(nextSeq));

		logInfo("$NEXT_SEQUENCE_ID set to " + nextSeq);

		return "OK";
	}
}

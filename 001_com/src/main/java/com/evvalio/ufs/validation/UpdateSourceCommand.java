package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.resources.RuntimeSource;
import com.evvalio.ufs.scripts.ScriptContext;

/**
 * Runs the update of a named source through the given binding, and the source decides the exit
 * plan.
 */
public class UpdateSourceCommand extends AbstractSourceCommand
{
	/**
	 * UpdateSourceCommand constructor.
	 *
	 * @param commandIn the command string
	 * @param sourceNameIn The source to update
	 * @param bindingNameIn The binding to use
	 * @param componentPrefixIn The prefix used for any component fields
	 * @param scriptIdIn The Id of the parent script 
	 */
	public UpdateSourceCommand(
							String commandIn,
							String sourceNameIn,
							String bindingNameIn,
							String componentPrefixIn,
							String scriptIdIn)
	{
		super(
				commandIn,
				sourceNameIn,
				bindingNameIn,
				componentPrefixIn,
				scriptIdIn);
	}


	/**
	 * Perform the update request
	 *
	 * @param ctx the runnable context (should be the ScriptContext)
	 * @exception FormException thrown if there is an error
	 * @return The exit plan returned by the source update
	 */
	@Override
	public String execute(RunnableContext ctx) throws FormException
	{
		// The context must be a ScriptContext; any other RunnableContext fails here with
		// ClassCastException.
		ScriptContext scriptContext = (ScriptContext)ctx;
		HeadlessUserState  userState     = scriptContext.getUserState();

		logInfo("executing " + getCommandText());

		RuntimeSource rs = getRuntimeSource(userState, sourceName);

		// The source's exit plan is passed straight back to the caller unchanged.
		return rs.update(bindingName, userState);
	}
}

package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.mapping.Source;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.resources.RuntimeSource;
import com.evvalio.ufs.scripts.ScriptContext;

/**
 * Writes through a named source. MQ sources take a separate path that can wait for a reply.
 */
public class WriteSourceCommand extends AbstractSourceCommand
{
	/**
	 * Should we be waiting for a response
	 */
	boolean withWait;


	/**
	 * WriteSourceCommand constructor.
	 *
	 * @param commandIn the command string
	 * @param sourceNameIn The source to update
	 * @param withWaitIn Should the command wait for a response
	 * @param bindingNameIn The binding to use
	 * @param componentPrefixIn The prefix used for any component fields
	 * @param actionScriptIdIn ID of the parent action script
	 */
	public WriteSourceCommand(
						String commandIn,
						String sourceNameIn,
						boolean withWaitIn, 
						String bindingNameIn,
						String componentPrefixIn,
						String actionScriptIdIn)
	{
		super(
				commandIn,
				sourceNameIn,
				bindingNameIn,
				componentPrefixIn,
				actionScriptIdIn);

		withWait	= withWaitIn;
	}


	/**
	 * Perform the write
	 *
	 * @param ctx the runnable context (should be the ScriptContext)
	 * @exception FormException thrown if there is an error
	 * @return The exit plan returned by the source write
	 */
	@Override
	public String execute(RunnableContext ctx) throws FormException
	{
		ScriptContext scriptContext = (ScriptContext)ctx;
		RuntimeSource rs            = getRuntimeSource(scriptContext.getUserState(), sourceName);

		Source s = rs.getSource();

		// "M" is the MQ source type
		if (s.getSourceType().equals("M"))
		{
			// MQ writes log the source name and wait flag instead of the raw command text.
			logInfo("executing WRITE " + sourceName + " with Wait=" + withWait);
		}
		else
		{
			logInfo("executing " + getCommandText());
		}

		// withWait only reaches MQ sources; every other source type ignores it.
		if (s.getSourceType().equals("M"))
		{
			return rs.writeMqMessage(withWait, bindingName, scriptContext.getUserState());
		}
		else
		{
			return rs.write(bindingName,scriptContext.getUserState());
		}
	}
}

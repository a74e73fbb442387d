/*
 * Runs a READ against a named resource. It looks up the runtime source for the current user state
 * and delegates the read to it with the binding name. The read's result string is returned
 * unchanged as the command result.
 */
package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.resources.RuntimeSource;
import com.evvalio.ufs.scripts.ScriptContext;

public class ReadSourceCommand extends AbstractSourceCommand {


	public ReadSourceCommand(
			String commandIn,
			String sourceNameIn,
			String bindingNameIn,
			String componentPrefixIn,
			String actionScriptIdIn) 
	{
		
		super(commandIn, sourceNameIn, bindingNameIn, componentPrefixIn, actionScriptIdIn);
	}

	@Override
	public String execute(RunnableContext ctx) throws FormException {
		
		ScriptContext scriptContext = (ScriptContext) ctx;
		
		HeadlessUserState userState = scriptContext.getUserState();

		logInfo("executing READ "+sourceName);
		
		RuntimeSource rs = getRuntimeSource(userState,sourceName);
		
		return rs.read(bindingName,userState);
	}

}

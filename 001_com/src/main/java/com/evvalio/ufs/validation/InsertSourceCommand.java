package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.resources.RuntimeSource;
import com.evvalio.ufs.scripts.ScriptContext;

/**
 * This class represents the javascript command INSERT SOURCE
 */

public class InsertSourceCommand extends AbstractSourceCommand {

	/**
	 * Constructor method
	 * @param commandIn The text of the command being created into an object.
	 * @param sourceNameIn The name of the source that the command will try to  insert on
	 * @param bindingMdIn The name of the bindingMd that the command will try to  insert on
	 */
	public InsertSourceCommand(String commandIn, String sourceNameIn, String bindingMdIn,
			String componentPrefixIn, String actionScriptId) {
		super(commandIn, sourceNameIn, bindingMdIn, componentPrefixIn, actionScriptId);
	}

	/**
	 * This method creates the necessary proxy source and executes 
	 * @param ctx The runnable context associated with this command's execution
	 * @exception   FormException
	 */
	public String execute(RunnableContext ctx) throws FormException {
		// ctx must be a ScriptContext.
		ScriptContext scriptContext = (ScriptContext) ctx;
		logInfo("executing INSERT " + sourceName);

		// The source is looked up by name for this user state.
		RuntimeSource rs = getRuntimeSource(scriptContext.getUserState(),
				sourceName);

		// The command's result is whatever the source's insert returns for bindingName, not a
		// fixed "OK".
		return rs.insert(bindingName,scriptContext.getUserState());
	}

} // EOF InsertSourceCommand

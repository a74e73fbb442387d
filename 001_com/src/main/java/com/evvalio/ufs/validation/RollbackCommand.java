/*
 * Runs the ROLLBACK script command: after the workflow check it rolls back the current transaction
 * and restarts it through the form engine's proxy, then reports "OK".
 */
package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.TransactionManager;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.scripts.ScriptContext;

public class RollbackCommand extends Command {
	String message;

	public RollbackCommand(String commandIn, String actionScriptIdIn) {
		super(commandIn, actionScriptIdIn);
	}

	/**
	 * ctx is cast to ScriptContext to reach the form engine, so any other RunnableContext fails
	 * with a ClassCastException.
	 */
	public String execute(RunnableContext ctx) throws FormException {
		
		// Perform check on the workflow design
		performWorkflowCheck();

		logInfo("executing ROLLBACK");
		
		// Rollback the transaction 
		TransactionManager.rollbackAndRestartTransaction(((ScriptContext) ctx)
				.getFormEngine().getProxy());

		logInfo("Transaction rolled back");

		return "OK";
	}

}

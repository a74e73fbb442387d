/*
 * Implements COMMIT. It refuses to run in a workflow process, then commits the current transaction
 * through the form engine's proxy and restarts it, logging before and after, and returns OK.
 */
package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.TransactionManager;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.scripts.ScriptContext;

/**
 * Implements the COMMIT command.
 * Commits the transaction.
 */
public class CommitCommand
    extends Command {
  String message;

  public CommitCommand(String commandIn, String actionScriptIdIn) {
    super(commandIn, actionScriptIdIn);
  }

  @Override
  public String execute(RunnableContext ctx) throws FormException {

    performWorkflowCheck();

    logInfo("executing COMMIT");
    
    // Any exception thrown here skips the second log line and the OK status, so "Transaction
    // committed" is logged only when this call returns normally.
    TransactionManager.commitAndRestartTransaction(
        ( (ScriptContext) ctx).getFormEngine().getProxy());

    logInfo("Transaction committed");

    return CommandStatus.STATUS_OK;
  }
}

/*
 * Logs the message supplied at construction at info level whenever it runs, and always returns
 * "OK" without reading the context.
 */
package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.events.RunnableContext;

public class LogCommand extends Command {

  String message;

  public LogCommand(String commandIn, String messageIn, String actionScriptIdIn) {
    super(commandIn, actionScriptIdIn);
    message = messageIn;
  }

  public String execute(RunnableContext ctx) throws FormException {
    logInfo(message);
    return "OK";
  }
}

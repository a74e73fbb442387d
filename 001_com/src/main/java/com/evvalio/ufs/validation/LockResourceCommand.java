/*
 * Handles a lock command: the text between the first five characters and the first comma is an
 * expression for the resource name, and the text after that comma is an expression for the
 * resource id. Both are evaluated against the form. The lock manager then takes out a lock on the
 * upper-cased pair for the current user. An evaluation failure is logged and rethrown as
 * FormException, a LockException becomes the result "ERROR" rather than an exception, and a
 * granted lock returns "OK".
 */
package com.evvalio.ufs.validation;

import com.evvalio.ufs.designer.server.LockException;
import com.evvalio.ufs.designer.server.LockManager;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.scripts.ScriptContext;
import com.evvalio.ufs.utility.Utility;

public class LockResourceCommand extends Command {

  String message;

  public LockResourceCommand(String commandIn, String actionScriptIdIn) {
    super(commandIn, actionScriptIdIn);
  }

  public String execute(RunnableContext ctx) throws FormException {
    // The comma search starts at index 5, so a comma inside the first five characters is ignored.
    // If there is no comma, indexOf gives -1 and the substring call throws
    // StringIndexOutOfBoundsException rather than a FormException.
    int comma = getCommandText().indexOf(',', 5);
    String word = getCommandText().substring(5, comma).trim();
    String resourceName, resourceId;
    Form form = getForm();
    HeadlessUserState userState = ScriptContext.getUserState(ctx);

    try {
      resourceName =
        new Utility().evalExpression(word, form, actionScriptId, (ScriptContext) ctx).toString();
    } catch (FormException fe) {
      String message = "Error in script " + actionScriptId + " invalid LOCK expression " +
                       getCommandText() + " - " + fe.getMessage();
      logError(message);
      throw new FormException(message);
    }

    // Everything after the first comma is the id expression, so any later commas stay part of it.
    word = getCommandText().substring(comma + 1).trim();
    try {
      resourceId =
        new Utility().evalExpression(word, form, actionScriptId, (ScriptContext) ctx).toString();
    } catch (FormException fe) {
      String message = "Error in script " + actionScriptId + " invalid LOCK expression " +
                       getCommandText() + " - " + fe.getMessage();
      logError(message);
      throw new FormException(message);
    }

    logInfo("executing LOCK " + resourceName.toUpperCase() + " " + resourceId.toUpperCase());

    // The lock is held under the upper-cased name and id, so "order" and "ORDER" name the same
    // resource. The owner string comes from this request's user state.
    try {
      ((ScriptContext) ctx)
        .getFormEngine()
        .getProxy()
        .getLockManager()
        .takeOutLock(
          resourceName.toUpperCase(),
          resourceId.toUpperCase(),
          LockManager.getUniqueUserString(userState));
      logInfo("Command status OK");
      return "OK";
    } catch (LockException le) {
      logInfo("Command status ERROR");
      return "ERROR";
    }
  }
}

/*
 * Releases a named lock through the form engine's lock manager. The resource name and resource id
 * come from two comma-separated expressions in the command text; each is evaluated and the result
 * upper-cased before release.
 */
package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.scripts.ScriptContext;
import com.evvalio.ufs.utility.Utility;

public class UnlockResourceCommand extends Command {

	String message;

	public UnlockResourceCommand(String commandIn, String actionScriptIdIn ){
			super(commandIn,actionScriptIdIn);
		}

	public String execute(RunnableContext ctx) throws FormException{
			
			// The search starts at index 7, just past a seven-character keyword such as "UNLOCK ".
			// For "UNLOCK 'A', x" the comma is at 10 and the first expression is "'A'". Without a
			// comma, indexOf gives -1 and substring throws.
			int comma = getCommandText().indexOf(',',7);
			String word = getCommandText().substring(7, comma).trim();

			String resourceName;
			Form form = getForm();

			try {
				resourceName = new Utility().evalExpression(word,form,actionScriptId, scriptContext).toString();

			} catch (FormException fe) {
				String message = "Error in script "+ actionScriptId +" invalid UNLOCK expression "+getCommandText()+" - "+ fe.getMessage();
				logError(message);
				throw new FormException(message);
			}

			// Everything after the comma is the id expression; evaluation errors are logged and
			// rethrown with the script id and the full command text.
			word = getCommandText().substring(comma+1).trim();
			String resourceId;

			try {
					resourceId = new Utility().evalExpression(word,form,actionScriptId, scriptContext).toString();

			} catch (FormException fe) {
				String message = "Error in script "+ actionScriptId +" invalid UNLOCK expression "+getCommandText()+" - "+ fe.getMessage();
				logError(message);
				throw new FormException(message);
			}

			// Both values are upper-cased, so a name or id that differs only in case releases the
			// same lock.
			logInfo("executing UNLOCK " + resourceName.toUpperCase() + " " + resourceId.toUpperCase());
			((ScriptContext)ctx).getFormEngine().getProxy().getLockManager().releaseLock(resourceName.toUpperCase(),
			                                                                             resourceId.toUpperCase());
			return "OK";
		}


}

/*
 * Moves focus to a control for a script SET FOCUS command, passing FocusLevel.SET_FOCUS_COMMAND
 * and whether the command text ends with ERROR. A control id of "$NULL" instead sets the request's
 * focus strategy with no control. Hidden controls are not focused.
 */
package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RequestScriptContext;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.focus.FocusLevel;

public class SetFocusControlCommand extends ControlCommand {

    private static final String ERROR = "ERROR";
    private static final String NULL = "$NULL";

    public SetFocusControlCommand(String commandIn, String controlIdIn, String fopIdIn, String tableNameIn, String pageNameIn, String actionScriptIdIn)
    {
        super(commandIn, controlIdIn, fopIdIn, tableNameIn, pageNameIn, actionScriptIdIn, false);
    }

    protected boolean executeCommand(RuntimeControl control)
        throws FormException
    {
        logInfo("executing " + getCommandText());
        
		if (control != null) {
			// Case and trailing spaces are ignored, so "set focus fld error " gives true.
			final boolean withError = getCommandText().toUpperCase().trim().endsWith(ERROR);
			return control.setFocus_script(FocusLevel.SET_FOCUS_COMMAND, true, withError);
		} 
        // A null control counts as success.
        return true;
    }

    @Override
	protected void failIfControlNotFound(RuntimeControl control)
			throws FormException {
    	// Reads the request from a RequestScriptContext, so "$NULL" needs a request-backed
    	// context.
    	if (NULL.equals(controlId)) {
    	((RequestScriptContext)scriptContext).getRequest().getFocusController().setFocusStrategy(FocusLevel.SET_FOCUS_COMMAND, true, null);
    	}
    	else {
    	super.failIfControlNotFound(control);
    	}
	}

    protected boolean commandCanBeExecuted(RuntimeControl control)
        throws FormException
    {
        FormUserState formUserState = getFormUserState();
        // Controls hidden for this user state are refused.
        return !control.isHidden_script(formUserState);
    }
}

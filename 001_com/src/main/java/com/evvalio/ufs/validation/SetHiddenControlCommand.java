/*
 * Hides whatever control ControlCommand resolves from field name, fop id, table and page by
 * calling setHidden_script with the form user state; it keeps ControlCommand's own
 * commandCanBeExecuted.
 */
package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.RuntimeControl;

public class SetHiddenControlCommand extends ControlCommand {

	public SetHiddenControlCommand(String commandIn, String fieldNameIn, String fopIdIn, String tableNameIn, String pageNameIn, String actionScriptIdIn) {
		super(commandIn, fieldNameIn, fopIdIn, tableNameIn, pageNameIn, actionScriptIdIn, false);	
	}
	
	protected boolean executeCommand(RuntimeControl control) throws FormException {
		control.setHidden_script(getFormUserState(), true);
		return true;
	}
}

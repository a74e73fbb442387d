/*
 * Turns off display-only on a control through its script setter, so the control can be edited
 * again.
 */
package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.fields.CommonRuntimeFieldInterface;

public class UnsetDisplayOnlyControlCommand extends ControlCommand
{
	public UnsetDisplayOnlyControlCommand(String commandIn , String fieldNameIn,String fopIdIn,String tableNameIn, String pageNameIn,String actionScriptIdIn)
	{
		super (commandIn,fieldNameIn,fopIdIn,tableNameIn,pageNameIn,actionScriptIdIn,false);
	}

	protected boolean executeCommand(RuntimeControl control) throws FormException
	{
		control.setDisplayOnly_script(getFormUserState(),false);

		return true;
	}

	protected boolean commandCanBeExecuted(RuntimeControl control) throws FormException
	{
		// Any control passes except a common runtime field that is a hyperlink for the current
		// user state; controls that are not fields always pass.
		return !(control instanceof CommonRuntimeFieldInterface &&
			  ((CommonRuntimeFieldInterface)control).isHyperlink(getFormUserState()));
	}
}

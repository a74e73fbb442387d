/*
 * Shows a hidden table column again by clearing its hidden setting in the form user state, for
 * TableColumnRuntimeControl targets only.
 */
package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.TableColumnRuntimeControl;

public class UnsetColumnHiddenControlCommand extends ControlCommand
{
	public UnsetColumnHiddenControlCommand(String commandIn , String controlIdIn, String tableNameIn,String pageNameIn,String actionScriptIdIn)
	{
		super (commandIn,controlIdIn,null,tableNameIn,pageNameIn,actionScriptIdIn,false);
	}

	protected boolean executeCommand(RuntimeControl control) throws FormException
	{
		// The cast lines up with commandCanBeExecuted, which accepts nothing but a
		// TableColumnRuntimeControl; the constructor supplies no fop id.
		TableColumnRuntimeControl columnRuntimeControl = (TableColumnRuntimeControl) control;

		columnRuntimeControl.setColumnHidden(getFormUserState(),false);

		return true;
	}

	protected boolean commandCanBeExecuted(RuntimeControl control) throws FormException
	{
		return (control instanceof TableColumnRuntimeControl);
	}
}

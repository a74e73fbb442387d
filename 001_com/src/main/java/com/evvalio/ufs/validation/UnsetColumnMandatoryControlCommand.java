/*
 * Makes a field column optional by clearing its mandatory flag in the form user state;
 * commandCanBeExecuted rejects controls that are not FieldColumnRuntimeControl.
 */
package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.fields.columncontrols.FieldColumnRuntimeControl;

public class UnsetColumnMandatoryControlCommand  extends ControlCommand{

	public UnsetColumnMandatoryControlCommand(String commandIn, String controlIdIn, String tableNameIn,String pageNameIn,String actionScriptIdIn)
	{
		super(commandIn, controlIdIn,null, tableNameIn, pageNameIn,actionScriptIdIn,false);
	}

	protected boolean executeCommand(RuntimeControl control) throws FormException{

		// The cast matches the class test in commandCanBeExecuted; the constructor passes no fop
		// id, only table and page names.
		FieldColumnRuntimeControl fieldColumnRuntimeControl= (FieldColumnRuntimeControl)control;

		fieldColumnRuntimeControl.setColumnMandatory(getFormUserState(),false);

		return true;
	}


	protected boolean commandCanBeExecuted(RuntimeControl control) throws FormException{
		return (control instanceof FieldColumnRuntimeControl);
	}

}

/*
 * Makes a table column mandatory by calling setColumnMandatory on a FieldColumnRuntimeControl.
 * ControlCommand resolves the control from the control id, table and page names, passing no fop
 * id.
 */
package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.fields.columncontrols.FieldColumnRuntimeControl;

public class SetColumnMandatoryControlCommand extends ControlCommand
{

    public SetColumnMandatoryControlCommand(String commandIn, String controlIdIn, String tableNameIn, String pageNameIn, String actionScriptIdIn)
    {
        super(commandIn, controlIdIn, null, tableNameIn, pageNameIn, actionScriptIdIn, false);
    }

    protected boolean executeCommand(RuntimeControl control)
        throws FormException
    {
        FieldColumnRuntimeControl fieldColumnRuntimeControl = (FieldColumnRuntimeControl)control;
        fieldColumnRuntimeControl.setColumnMandatory(getFormUserState(), true);
        return true;
    }

    /**
     * Only field columns qualify, so other kinds of control are refused before the cast in
     * executeCommand.
     */
    protected boolean commandCanBeExecuted(RuntimeControl control)
        throws FormException
    {
        return control instanceof FieldColumnRuntimeControl;
    }
}

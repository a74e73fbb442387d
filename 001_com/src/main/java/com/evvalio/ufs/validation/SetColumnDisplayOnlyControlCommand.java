/*
 * Script command that marks a table column display only by calling setColumnDisplayOnly on a
 * TableColumnRuntimeControl with the form user state. The inherited ControlCommand locates the
 * column from the control id, table and page names, with no fop id.
 */
package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.TableColumnRuntimeControl;

public class SetColumnDisplayOnlyControlCommand extends ControlCommand
{

    public SetColumnDisplayOnlyControlCommand(String commandIn, String controlIdIn, String tableNameIn, String pageNameIn, String actionScriptIdIn)
    {
        super(commandIn, controlIdIn, null, tableNameIn, pageNameIn, actionScriptIdIn, false);
    }

    protected boolean executeCommand(RuntimeControl control)
        throws FormException
    {
        // The unchecked cast assumes that commandCanBeExecuted accepted this control.
        TableColumnRuntimeControl columnRuntimeControl = (TableColumnRuntimeControl)control;
        columnRuntimeControl.setColumnDisplayOnly(getFormUserState(), true, true);
        return true;
    }

    protected boolean commandCanBeExecuted(RuntimeControl control)
        throws FormException
    {
        return control instanceof TableColumnRuntimeControl;
    }
}

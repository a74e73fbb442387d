/*
 * Script command that hides a table column: for a TableColumnRuntimeControl that the inherited
 * ControlCommand finds from control id, table and page names, it calls setColumnHidden with the
 * form user state.
 */
package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.TableColumnRuntimeControl;

public class SetColumnHiddenControlCommand extends ControlCommand {

    public SetColumnHiddenControlCommand(String commandIn, String controlIdIn, String tableNameIn, String pageNameIn, String actionScriptIdIn)
    {
        super(commandIn, controlIdIn, null, tableNameIn, pageNameIn, actionScriptIdIn, false);
    }

    protected boolean executeCommand(RuntimeControl control)
        throws FormException
    {
        TableColumnRuntimeControl fieldColumnRuntimeControl = (TableColumnRuntimeControl)control;
        fieldColumnRuntimeControl.setColumnHidden(getFormUserState(), true);
        return true;
    }

    /**
     * Accepts only table column controls, which is what the cast in executeCommand needs.
     */
    protected boolean commandCanBeExecuted(RuntimeControl control)
        throws FormException
    {
        return control instanceof TableColumnRuntimeControl;
    }
}

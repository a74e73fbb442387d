/*
 * Sets a control display only through setDisplayOnly_script, for any control that ControlCommand
 * resolves from field name, fop id, table and page, except button fields.
 */
package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlWithFieldOrTable;

public class SetDisplayOnlyControlCommand extends ControlCommand
{

    public SetDisplayOnlyControlCommand(String commandIn, String fieldNameIn, String fopIdIn, String tableNameIn, String pageNameIn, String actionScriptIdIn)
    {
        super(commandIn, fieldNameIn, fopIdIn, tableNameIn, pageNameIn, actionScriptIdIn, false);
    }

    protected boolean executeCommand(RuntimeControl control)
        throws FormException
    {
        control.setDisplayOnly_script(getFormUserState(), true);
        return true;
    }

    protected boolean commandCanBeExecuted(RuntimeControl control)
        throws FormException
    {
    	Control ct = control.getControl();
        // True for controls without a field or table; for one with a field or table, true only
        // when it is not a button field. Example: a text field passes, while a button field is
        // refused and stays as it is.
        return !(ct instanceof ControlWithFieldOrTable) || !ct.getFieldOrTable().isButtonField();
    }
}

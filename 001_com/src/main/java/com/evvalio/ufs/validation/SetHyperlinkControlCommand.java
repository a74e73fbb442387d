/*
 * Turns a field into a hyperlink for a script command. It sets the hyperlink flag, makes the field
 * display only, clears mandatory and turns on immediate validation, all for the current form user
 * state. Button fields and non-field controls are refused.
 */
package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.fields.CommonRuntimeFieldInterface;

public class SetHyperlinkControlCommand extends ControlCommand
{

    public SetHyperlinkControlCommand(String commandIn, String controlIdIn, String fopIdIn, String tableNameIn, String pageNameIn, String actionScriptIdIn)
    {
        super(commandIn, controlIdIn, fopIdIn, tableNameIn, pageNameIn, actionScriptIdIn, false);
    }

    protected boolean executeCommand(RuntimeControl control)
        throws FormException
    {
        final CommonRuntimeFieldInterface runtimeFieldInterface = (CommonRuntimeFieldInterface)control;
        FormUserState formUserState = getFormUserState();
        runtimeFieldInterface.setHyperlink(formUserState, true);
        control.setDisplayOnly_script(formUserState, true);
        // The field ends up display only and not mandatory, whatever its earlier settings.
        runtimeFieldInterface.setMandatory(formUserState, false);
        runtimeFieldInterface.setImmediateValidation(formUserState, true);
        return true;
    }

    protected boolean commandCanBeExecuted(RuntimeControl control)
        throws FormException
    {
        // Same check as in SetMandatoryControlCommand: the control must implement
        // CommonRuntimeFieldInterface, and its field control must not be a button.
        return (control instanceof CommonRuntimeFieldInterface) && !((CommonRuntimeFieldInterface)control).getFieldControl().isButton();
    }
}

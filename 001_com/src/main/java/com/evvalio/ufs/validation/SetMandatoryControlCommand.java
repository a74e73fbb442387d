/*
 * Makes a field mandatory for a script command. When the field is on the page currently shown, was
 * not already mandatory and has an empty presentation value, the page is also flagged for
 * reshowing before the field becomes mandatory. Buttons and non-field controls are refused.
 */
package com.evvalio.ufs.validation;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RequestScriptContext;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.runtimeControls.fields.CommonRuntimeFieldInterface;

public class SetMandatoryControlCommand extends ControlCommand
{

    public SetMandatoryControlCommand(String commandIn, String controlIdIn, String fopIdIn, String tableNameIn, String pageNameIn, String actionScriptIdIn)
    {
        super(commandIn, controlIdIn, fopIdIn, tableNameIn, pageNameIn, actionScriptIdIn, false);
    }

    protected boolean executeCommand(RuntimeControl control)
        throws FormException
    {
        Request request = ((RequestScriptContext)scriptContext).getRequest();
        CommonRuntimeFieldInterface runtimeFieldInterface = (CommonRuntimeFieldInterface)control;
        RuntimePage rtPage  = getRuntimePage();
        FormUserState formUserState = getFormUserState();
        // Example: a blank, optional field on the current page triggers a reshow. The same field
        // on another page, or one that is already mandatory or holds text, is only marked
        // mandatory. The pages are compared by reference.
        if(rtPage.getPage() == formUserState.getCurrentPage() && !runtimeFieldInterface.isMandatory(formUserState)
           && StringUtil.isStringNullOrEmpty(runtimeFieldInterface.getPresentationValue(request)))
        {
            rtPage.setReshowPage(true);
            runtimeFieldInterface.setMandatory(formUserState, true);
        } else
        {
            // Both branches leave the field mandatory; only the reshow flag differs.
            runtimeFieldInterface.setMandatory(formUserState, true);
        }
        return true;
    }

    protected boolean commandCanBeExecuted(RuntimeControl control)
        throws FormException
    {
        return (control instanceof CommonRuntimeFieldInterface) && !((CommonRuntimeFieldInterface)control).getFieldControl().isButton();
    }
}

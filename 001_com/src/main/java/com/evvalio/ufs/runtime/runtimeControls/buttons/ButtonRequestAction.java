/*
 * Handles a click on a standalone button. It logs the control's description followed by "clicked"
 * and runs inbound validation unless the skip-validation property is true. It plans the standard
 * execution followed by the control's 'M' event node.
 */
package com.evvalio.ufs.runtime.runtimeControls.buttons;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.actions.ControlRequestAction;
import com.evvalio.ufs.runtime.controls.buttons.ButtonControlProperties;
import com.evvalio.ufs.runtime.events.Executable;
import com.evvalio.ufs.runtime.events.SuspendableContainerExecutable;
import com.evvalio.ufs.runtime.parameters.RequestParameter;

public class ButtonRequestAction extends ControlRequestAction
{
    public ButtonRequestAction(ButtonRuntimeControl buttonruntimecontrol, RequestParameter requestparameter)
    {
        super(buttonruntimecontrol, requestparameter);
    }

    public String getLogMessage(Request request)
    {
        // For example, a control described as "Submit" logs "Submit clicked".
        return (new StringBuilder()).append(runtimeControl.getControl().getDescription()).append(" clicked").toString();
    }

    protected boolean doInboundValidation(FormUserState formuserstate)
    {
        RuntimeControl runtimecontrol = getRuntimeControl();
        ButtonControlProperties buttoncontrolproperties = (ButtonControlProperties)runtimecontrol.getControlProperties();
        // Validation runs only when skipValidation evaluates to false against this user's runtime
        // state for the button.
        return !buttoncontrolproperties.getSkipValidation().getRuntimeValue(runtimecontrol.getRuntimeState(formuserstate, false, false)).booleanValue();
    }

    public Executable planExecution(Request request) throws FormException
    {
        // makeStandardPlan gets the negation of doInboundValidation, so it is true exactly when
        // validation is skipped.
        SuspendableContainerExecutable suspendablecontainerexecutable = makeStandardPlan(request, true, !doInboundValidation(request.getUserForm()));
        suspendablecontainerexecutable.addChild(runtimeControl.makeEventNode('M'));
        return suspendablecontainerexecutable;
    }
}

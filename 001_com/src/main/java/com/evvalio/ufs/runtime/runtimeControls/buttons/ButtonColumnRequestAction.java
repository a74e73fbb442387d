/*
 * Handles a click on a button inside a table column. It builds the log line from the owning
 * table's ctrl and decides from the column's skip-validation property whether inbound validation
 * runs. It then plans execution as the standard plan, followed by setting the current row and the
 * column's 'M' event node. The internal row id comes from
 * ButtonColumnRuntimeControl.inboundParameter, which parses it from the request key.
 */
package com.evvalio.ufs.runtime.runtimeControls.buttons;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.actions.TableColumnControlRequestAction;
import com.evvalio.ufs.runtime.controls.buttons.ButtonColumnProperties;
import com.evvalio.ufs.runtime.events.Executable;
import com.evvalio.ufs.runtime.events.SuspendableContainerExecutable;
import com.evvalio.ufs.runtime.parameters.RequestParameter;

public class ButtonColumnRequestAction extends TableColumnControlRequestAction
{
    public ButtonColumnRequestAction(ButtonColumnRuntimeControl buttoncolumnruntimecontrol, RequestParameter requestparameter, int internalRowId) throws FormException
    {
        super(buttoncolumnruntimecontrol, requestparameter, internalRowId);
    }

    public String getLogMessage(Request request)
    {
        return (new StringBuilder()).append("Button clicked in table ").append(getTableColumnRuntimeControl().getTableControl().getCtrl()).toString();
    }

    protected boolean doInboundValidation(FormUserState formuserstate)
    {
        RuntimeControl runtimecontrol = getRuntimeControl();
        ButtonColumnProperties buttoncolumnproperties = (ButtonColumnProperties)runtimecontrol.getControlProperties();
        // Validation runs only when skipValidation evaluates to false against this user's runtime
        // state for the column.
        return !buttoncolumnproperties.getSkipValidation().getRuntimeValue(runtimecontrol.getRuntimeState(formuserstate, false, false)).booleanValue();
    }

    public Executable planExecution(Request request) throws FormException
    {
        // The third argument is the negation of doInboundValidation, so it is true exactly when
        // validation is skipped.
        SuspendableContainerExecutable suspendablecontainerexecutable = makeStandardPlan(request, true, !doInboundValidation(request.getUserForm()));
        // Children are added in this order, so setting the current row is planned before the event
        // node for the clicked button.
        suspendablecontainerexecutable.addChild(setCurrentRowPlan());
        suspendablecontainerexecutable.addChild(getRuntimeControl().makeEventNode('M'));
        return suspendablecontainerexecutable;
    }
}

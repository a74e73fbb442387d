package com.evvalio.ufs.runtime.runtimeControls.fields;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.EventScriptOwner;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RequestScriptContext;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimeFieldWrapper;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.UserMessage;
import com.evvalio.ufs.runtime.actions.ControlRequestAction;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;
import com.evvalio.ufs.runtime.eventScriptOwners.ControlEventScriptOwner;
import com.evvalio.ufs.runtime.events.Executable;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.events.SuspendableContainerExecutable;
import com.evvalio.ufs.runtime.focus.FocusLevel;
import com.evvalio.ufs.runtime.focus.InputFieldFocusStrategy;
import com.evvalio.ufs.runtime.parameters.RequestParameter;
import com.evvalio.ufs.runtime.runtimeControls.HTMLNames;
import com.evvalio.ufs.scripts.ScriptContext;

import java.util.ArrayList;

/**
 * Request action that runs inbound validation for an immediate validation
 * field, button or hyperlink, and restores the field's previous value when
 * validation is aborted.
 */
public class ImmediateValidationRequestAction extends ControlRequestAction {

    /**
     * Captured in the constructor, before any planned step runs, so it holds the value from before
     * this request's steps.
     */
    private Object previousFieldValue;

    public ImmediateValidationRequestAction(HeadlessUserState userState,
                                            FieldRuntimeControl runtimeControl,
                                            RequestParameter requestParameter) {

        // A field wrapper must exist for the field name here, because its value is read without a
        // null check.
        super(runtimeControl, requestParameter);

        //  Remember the field value at construction time so it can be
        //  restored if validation is aborted.
        previousFieldValue = userState.getRuntimeWrapper().
                getFieldWrapper(runtimeControl.getField().getFieldName()).
                getObjectValue();
    }

    /**
     * Returns a message string to log.
     *
     * @param request
     * @return String
     */
    @Override
    public String getLogMessage(Request request) {
        FieldRuntimeControl rtCtrl = (FieldRuntimeControl)runtimeControl;
        String fieldName = rtCtrl.getControl().getFieldOrTable().getFieldName();

        String logMessage;
        // Buttons are tested before hyperlinks, so a control that is both is logged as a button.
        if (rtCtrl.isButton()) {

            logMessage = "Button " + fieldName + " clicked";

        } else if (rtCtrl.isHyperlink(request.getUserForm())) {

            logMessage = "Hyperlink " + fieldName + " clicked";

        } else {

            logMessage = "Processing immediate validation for field " + fieldName;
        }

        return logMessage;
    }

    /**
     * When buttonSkipValidation is true, planExecution builds the standard plan with validation
     * skipped.
     */
    @Override
    protected boolean doInboundValidation(FormUserState userState) {
    /*
     * Only perform inbound validation if the field does
     * not have the button skip validation property enabled.
     */
        return !runtimeControl.getPropertyAsBool(userState, BaseFieldControl.Properties.buttonSkipValidation);
    }

    /**
     * Steps run in this order: the validation container holding the standard plan, then the
     * control's 'M' event node, then focus for plain fields only. Wrapping the standard plan lets
     * a termination inside it reach the value reset.
     */
    public Executable planExecution(Request request) throws FormException {
        FieldRuntimeControl rtCtrl = (FieldRuntimeControl)runtimeControl;
        SuspendableContainerExecutable plan = new SuspendableContainerExecutable();

        SuspendableContainerExecutable validationPlan = new ValidationExecutable(
                runtimeControl.getControl().getUid(),
                previousFieldValue);

        boolean skipStandardValidation = !doInboundValidation(request.getUserForm());

        /* making of the standard set of basic actions... */
        Executable standardPlan = makeStandardPlan(request, true, skipStandardValidation);

        /* adding of standard plan as first element... */
        validationPlan.addChild(standardPlan);
        plan.addChild(validationPlan);

        /* add the control's event node... */
        Executable ivnode = runtimeControl.makeEventNode('M');
        plan.addChild(ivnode);

        /* hyperlinks and buttons get no focus plan */
        boolean noFocusChange = rtCtrl.isHyperlink(null) || rtCtrl.isButton();

        /* adding of focus plan... */
        if (!noFocusChange) {
            Executable focusPlan = makeFocusPlan();

            plan.addChild(focusPlan);
        }

        return plan;
    }

    private Executable makeFocusPlan() {
        return new MakeFocusPlanExecutable(runtimeControl.getControl().getUid());
    }

    /**
     * This executable obtains the field element id and sets the focus strategy at the action level.
     * It requires the uid of the FieldRuntimeControl.
     */
    private static class MakeFocusPlanExecutable implements Executable {

        private String controlUid;

        private MakeFocusPlanExecutable(String controlUid) {
            this.controlUid = controlUid;
        }

        /**
         * The control is looked up by uid when this step runs, so it comes from the form wrapper
         * current at that time.
         */
        public void execute(RunnableContext ctx)
                throws FormException {

            Request request = ((RequestScriptContext)ctx).getRequest();
            RuntimeFormWrapper form = (RuntimeFormWrapper)ScriptContext.getRuntimeWrapper(ctx);

            RuntimeControl runtimeControl = form.findRuntimeControlByUid(controlUid);
            FormUserState userState = form.getUserState();

            String elementId = HTMLNames.makeHTMLId(userState, runtimeControl,
                    'A');

            //  setting the focus strategy at action level
            InputFieldFocusStrategy strat = new InputFieldFocusStrategy(
                    null,
                    elementId,
                    null,
                    false);

            request.getFocusController().setFocusStrategy(
                    FocusLevel.ACTION,
                    false,
                    strat);
        }
    }

    /**
     * Runs the validation plan and resets the field to its previous value
     * when execution is terminated.
     */
    private static class ValidationExecutable extends SuspendableContainerExecutable {

        private String ivControlUid;
        private Object previousFieldValue;

        private ValidationExecutable(String ivControlUid,
                                     Object previousFieldValue) {

            this.ivControlUid = ivControlUid;
            this.previousFieldValue = previousFieldValue;
        }

        @Override
        public void execute(RunnableContext ctx) throws FormException {

            // The children run first; the reset check happens only after they have finished or
            // terminated.
            super.execute(ctx);

            /* Reset the value if execution was terminated. */
            if (ctx.isTerminating()) {
                RequestScriptContext rsc = (RequestScriptContext)ctx;
                aborted(rsc);
            }
        }

        public void aborted(RequestScriptContext rsc) throws FormException {

            RuntimeFormWrapper form = (RuntimeFormWrapper)ScriptContext.getRuntimeWrapper(rsc);
            FormUserState formUserState = form.getUserState();
            FieldRuntimeControl frc = (FieldRuntimeControl)form.findRuntimeControlByUid(ivControlUid);

            // The value is reset only for an immediate-validation display field that is not a
            // button or hyperlink. If the terminating event set an error on this same control, the
            // entered value is kept instead.
            boolean valueShouldBeReset = frc.getField().isDisplayField() &&
                    frc.isImmediateValidation(formUserState) &&
                    !frc.isButton() &&
                    !frc.isHyperlink(formUserState) &&
                    !immediateValidationEventSetErrorMessage(frc, rsc);

            if (valueShouldBeReset) {

                RuntimeFieldWrapper field = formUserState.getRuntimeWrapper().
                        getFieldWrapper(frc.getField().getFieldName());

                // When no field wrapper is found, the reset is skipped without error.
                if (field != null) {
                    field.resetToOriginalValue(previousFieldValue);
                }
            }
        }

        /**
         * Works out whether the current event script owner is the immediate
         * validation control and an error message was set for it.
         *
         * @param immediateValidationControl the field being interacted with
         * @param rsc The current RequestScriptContext
         * @return true if an error message was set for the immediate
         *         validation control, otherwise false.
         */
        private boolean immediateValidationEventSetErrorMessage(
                      FieldRuntimeControl immediateValidationControl,
                      RequestScriptContext rsc) {
            //  Get the owner of the current event script
            EventScriptOwner itemThatFailedValidationEvent =
                                        rsc.getEventScriptOwner();
            // Only control-owned event scripts can match; any other owner gives false.
            if (itemThatFailedValidationEvent instanceof ControlEventScriptOwner) {
                //  The runtime control owning that event script
                RuntimeControl controlThatFailedValidationEvent =
                               ((ControlEventScriptOwner)itemThatFailedValidationEvent)
                                        .getRuntimeControl(rsc);
                //  Is the immediate validation control the same as that control
                boolean isSameOwner
                    = immediateValidationControl == controlThatFailedValidationEvent;
                if (isSameOwner) {
                //  Get the messages for the immediate validation control
                ArrayList<UserMessage> messages =
                   immediateValidationControl.getMessages(rsc.getRequest()
                                    .getUserForm(), false);
                // A null message list counts as no error; any single error message is enough to
                // return true.
                if(messages != null){
                    //  Is any of the above messages an error message
                    for(UserMessage message : messages) {
                        if (message.isError()) {
                            return true;
                    }   }   }   }
            }
            return false;
        }
    }
}

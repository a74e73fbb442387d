/*
 * Handles an immediate-validation request raised from one cell of a table column. The constructor
 * captures that cell's value for the request's row, and planExecution builds a plan that wraps the
 * standard request plan in a validation container. When execution terminates inside that
 * container, it switches to the request's row and puts back the captured value, unless the cell is
 * a hyperlink or the column's own event set an error message. After validation, the plan sets the
 * current row and runs an event node from the column control. For cells that are neither buttons
 * nor hyperlinks, it then moves focus back to the cell.
 */
package com.evvalio.ufs.runtime.runtimeControls.fields.columncontrols;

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
import com.evvalio.ufs.runtime.actions.TableColumnControlRequestAction;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;
import com.evvalio.ufs.runtime.eventScriptOwners.ControlEventScriptOwner;
import com.evvalio.ufs.runtime.events.Executable;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.events.SuspendableContainerExecutable;
import com.evvalio.ufs.runtime.focus.FocusLevel;
import com.evvalio.ufs.runtime.focus.InputFieldFocusStrategy;
import com.evvalio.ufs.runtime.parameters.RequestParameter;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.TableHTMLNames;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.TableRuntimeControl;
import com.evvalio.ufs.scripts.ScriptContext;

import java.util.ArrayList;

public class ColumnImmediateValidationRequestAction extends TableColumnControlRequestAction {

    /**
     * Value of the field cell before this request, restored when the
     * validation plan is aborted without the control setting an error message.
     */
    private Object previousFieldCellValue;

    /**
     * The cell value belongs to the given internal row, so that row is made current only while the
     * field wrapper is read. The finally block restores the saved row even if the read throws. The
     * value is kept for ValidationExecutable to restore later.
     */
    public ColumnImmediateValidationRequestAction(FieldColumnRuntimeControl columnControl, Request request,
            RequestParameter requestParameter, int internalRowId) throws FormException {
        super(columnControl, requestParameter, internalRowId);

        TableRuntimeControl tableControl = columnControl.getTableControl();
        HeadlessUserState userState = request.getUserForm();

        int saveCurrentRow = tableControl.getCurrentInternalRowId(userState);
        try {
            tableControl.setCurrentRow(userState, internalRowId);
            previousFieldCellValue = userState.getRuntimeWrapper().getFieldWrapper(columnControl.getField().getFieldName()).getObjectValue();
        } finally {
            // set current row back to what it was
            tableControl.setCurrentRow(userState, saveCurrentRow);
        }
    }
    
    /**
     * Checks run in a fixed order: the button test first, then the hyperlink test for this
     * action's row, then the generic validation message. A cell that is both a button and a
     * hyperlink is therefore logged as a button click.
     */
    public String getLogMessage(Request request) {
        // get form and control
        request.getUserForm();
        FieldColumnRuntimeControl rtCtrl = (FieldColumnRuntimeControl) this.runtimeControl;
        String fieldName = rtCtrl.getField().getFieldName();
        if (rtCtrl.isButton()) {
            return "Button " + fieldName + " clicked in table " +
            rtCtrl.getTableControl().getCtrl();
        } else if (rtCtrl.isHyperlink(request.getUserForm(), this.internalRowId, true)) {
            return "Hyperlink " + fieldName + " clicked in table " +
            rtCtrl.getTableControl().getCtrl();            
        } else {
            return "Processing immediate validation for table field " + fieldName;
        }
    }

    /**
     * Returns false when the control's buttonSkipValidation property is true, so planExecution
     * passes true as the skip flag to makeStandardPlan in that case.
     */
    protected boolean doInboundValidation(FormUserState userState) {
        // Skip inbound validation when the button skip validation property is set.
        return !this.runtimeControl.getPropertyAsBool(userState, BaseFieldControl.Properties.buttonSkipValidation);
    }

    /**
     * Children run in the order they are added. Validation, with the standard plan inside it,
     * comes first, so a terminating standard plan can be undone before the row-setting and event
     * steps. The focus step is added last, and only for input cells.
     */
    public Executable planExecution(Request request) throws FormException {
        FieldColumnRuntimeControl rtColumnControl = (FieldColumnRuntimeControl) getRuntimeControl();

        SuspendableContainerExecutable plan = new SuspendableContainerExecutable();

        // Only the control uid and plain values are passed in, so the executable looks up the live
        // control from the execution context rather than holding this action.
        SuspendableContainerExecutable validationPlan = new ValidationExecutable(
                runtimeControl.getControl().getUid(), previousFieldCellValue, internalRowId);
        // The third argument is the negation of doInboundValidation, so it is true when the
        // skip-validation property is set.
        Executable standardPlan = makeStandardPlan(request, true, !doInboundValidation(request.getUserForm()));

        validationPlan.addChild(standardPlan);
        plan.addChild(validationPlan);
        plan.addChild(setCurrentRowPlan());
        plan.addChild(rtColumnControl.makeEventNode('M'));

        // The hyperlink check here passes a null user state with this action's row. Buttons and
        // hyperlinks get no focus step.
        if(!rtColumnControl.isHyperlink(null, this.internalRowId, true) && !rtColumnControl.isButton()) {
            plan.addChild(makeFocusPlan());
        }


        return plan;
    }

    private Executable makeFocusPlan() {
        return new MakeFocusPlanExecutable(getRuntimeControl().getControl().getUid());
    }

    /**
     * Holds only the control uid and resolves the column control at execution time. It focuses the
     * cell in the table's current row, which the set-current-row step earlier in the plan decides.
     */
    private static class MakeFocusPlanExecutable implements Executable {
        private String controlUid;
        private MakeFocusPlanExecutable(String controlUid) {
            this.controlUid = controlUid;
        }

        public void execute(RunnableContext ctx) throws FormException {
            Request request = ((RequestScriptContext) ctx).getRequest();
            RuntimeFormWrapper form = (RuntimeFormWrapper) ScriptContext.getRuntimeWrapper(ctx);

            FieldColumnRuntimeControl fieldColumnRuntimeControl = (FieldColumnRuntimeControl) form.findRuntimeControlByUid(controlUid);
            FormUserState userState = form.getUserState();
            int internalRowId = fieldColumnRuntimeControl.getTableControl().getCurrentInternalRowId(userState);

            String cellId = TableHTMLNames.makeCellHTMLId(
                    userState,
                    fieldColumnRuntimeControl,
                    internalRowId
            );

            // The strategy targets the cell through its HTML id, built the same way as the id the
            // column writer emits for that cell.
            InputFieldFocusStrategy strat = new InputFieldFocusStrategy(null, cellId, null, false);

            request.getFocusController().setFocusStrategy(FocusLevel.ACTION, false, strat);
        }
    }

    /**
     * A container that runs its children as usual and, once they end with the context terminating,
     * undoes the cell's value change for the stored row.
     */
    private static class ValidationExecutable extends SuspendableContainerExecutable {
        private String ivControlUid;
        private Object previousFieldCellValue;
        private int internalRowId;

        private ValidationExecutable(String ivControlUid, Object previousFieldCellValue, int internalRowId) {
            this.ivControlUid = ivControlUid;
            this.previousFieldCellValue = previousFieldCellValue;
            this.internalRowId = internalRowId;
        }

        /**
         * Children run first through super; the terminating check afterwards decides whether the
         * reset logic runs.
         */
        public void execute(RunnableContext ctx) throws FormException {
            super.execute(ctx);
            if (ctx.isTerminating()) {
                this.aborted((RequestScriptContext) ctx);
            }
        }

        private void aborted(RequestScriptContext rsc) throws FormException {
            RuntimeFormWrapper form = (RuntimeFormWrapper) ScriptContext.getRuntimeWrapper(rsc);
            FormUserState formUserState = form.getUserState();

            FieldColumnRuntimeControl columnControl = (FieldColumnRuntimeControl) form.findRuntimeControlByUid(this.ivControlUid);
            TableRuntimeControl tableControl = columnControl.getTableControl();

            // The reset must act on the request's row, not whichever row is current now. That row
            // is made current temporarily, and the finally block puts the prior row back.
            int saveCurrentRow = tableControl.getCurrentInternalRowId(formUserState);
            try {
                tableControl.setCurrentRow(formUserState, internalRowId);

                // The value is reset only for non-hyperlink cells whose own event did not add an
                // error. When that event did set an error, the entered value is left in place next
                // to the message.
                boolean valueShouldBeReset = !columnControl.isHyperlink(formUserState) &&
                        !immediateValidationEventSetErrorMessage(columnControl, rsc);
                RuntimeFieldWrapper field = formUserState.getRuntimeWrapper().getFieldWrapper(columnControl.getField().getFieldName());
                if (valueShouldBeReset && field != null) {
                    field.resetToOriginalValue(this.previousFieldCellValue);
                }
            } finally {
                // set current row back to what it was
                tableControl.setCurrentRow(formUserState, saveCurrentRow);
            }
        }

        /**
         * Returns true only when the event owner is a control owner, its runtime control is the
         * very same instance as this column control, and that control holds at least one error
         * message. Any other owner, a null message list, or only non-error messages give false.
         */
        private boolean immediateValidationEventSetErrorMessage(FieldColumnRuntimeControl immediateValidationControl, RequestScriptContext rsc) {
            EventScriptOwner itemThatFailedValidationEvent = rsc.getEventScriptOwner();
            if (itemThatFailedValidationEvent instanceof ControlEventScriptOwner) {
                RuntimeControl controlThatFailedValidationEvent = ((ControlEventScriptOwner)itemThatFailedValidationEvent).getRuntimeControl(rsc);
                boolean isSameOwner = immediateValidationControl == controlThatFailedValidationEvent;
                if (isSameOwner) {
                    ArrayList<UserMessage> messages = immediateValidationControl.getMessages(rsc.getRequest().getUserForm(), false);
                    if (messages != null) {
                        for (UserMessage message : messages) {
                            if (message.isError()) {
                                return true;
                            }
                        }
                    }
                }
            }
            return false;
        }
    }
}

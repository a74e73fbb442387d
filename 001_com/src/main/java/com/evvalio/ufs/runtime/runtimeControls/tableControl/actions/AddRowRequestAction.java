package com.evvalio.ufs.runtime.runtimeControls.tableControl.actions;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RequestScriptContext;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.events.Executable;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.events.SuspendableContainerExecutable;
import com.evvalio.ufs.runtime.focus.FocusLevel;
import com.evvalio.ufs.runtime.focus.InputFieldFocusStrategy;
import com.evvalio.ufs.runtime.focus.ScrollLevel;
import com.evvalio.ufs.runtime.parameters.RequestParameter;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.TableHTMLNames;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.TableRuntimeControl;
import com.evvalio.ufs.scripts.ScriptContext;

/**
 * Handles the add-row click. The plan adds the row, runs the table's row event and then puts focus
 * on the new row.
 */
public class AddRowRequestAction extends TableRequestAction {

    public AddRowRequestAction(TableRuntimeControl tableControl, RequestParameter requestParameter) {
        super(tableControl, requestParameter);
    }

    @Override
    public String getLogMessage(Request request) {
        return "User has clicked add row";
    }

    /**
     * Child order matters. The row must exist before the event node runs, and focus is planned
     * last so it targets the table as it stands after the event.
     */
    public Executable planExecution(Request request) throws FormException {
        SuspendableContainerExecutable plan = makeStandardPlan(request, true, false);
        // add the new row
        plan.addChild(buildAddRowExecutable());

        // this will build the event node for the row
        plan.addChild(getTableControl().makeEventNode('R'));
        // after the event, we need to plan focus
        plan.addChild(makeFocusPlan());

        return plan;
    }

    /**
     * The add row executable basically will add a new row to the table
     */
    private Executable buildAddRowExecutable() {
        // Only the control uid is captured. The control is looked up again in the form when the
        // step runs.
        return new AddRowExecutable(getTableControl().getControl().getUid());
    }

    private static class AddRowExecutable implements Executable {

        private String controlUid;

        private AddRowExecutable(String controlUid) {
            this.controlUid = controlUid;
        }

        public void execute(RunnableContext ctx) throws FormException {
            RuntimeFormWrapper form = (RuntimeFormWrapper) ScriptContext.getRuntimeWrapper(ctx);
            // The uid must resolve to a TableRuntimeControl, otherwise this cast throws
            // ClassCastException.
            TableRuntimeControl tableRuntimeControl = (TableRuntimeControl) form.findRuntimeControlByUid(controlUid);
            FormUserState userState = form.getUserState();
            tableRuntimeControl.addRow(userState);
        }
    }

    /**
     * make focus plan - this will set focus on an input field in the last visible row of the table,
     * which is the newly created row.
     */
    private Executable makeFocusPlan() {
        return new MakeFocusPlanExecutable(getTableControl().getControl().getUid());
    }

    /**
     * Sets focus on the last visible row and asks for the add-row element to be scrolled into
     * view.
     */
    private static class MakeFocusPlanExecutable implements Executable {

        private String controlUid;

        private MakeFocusPlanExecutable(String controlUid) {
            this.controlUid = controlUid;
        }

        /**
         * The row id is worked out when this step runs, not when the plan is built, because the
         * new row exists only after the earlier steps have run.
         */
        public void execute(RunnableContext ctx) throws FormException {
            // The context must be a RequestScriptContext, otherwise this cast fails.
            Request request = ((RequestScriptContext)ctx).getRequest();
            RuntimeFormWrapper form = (RuntimeFormWrapper) ScriptContext.getRuntimeWrapper(ctx);
            TableRuntimeControl tableRuntimeControl = (TableRuntimeControl) form.findRuntimeControlByUid(controlUid);
            FormUserState userState = form.getUserState();

            // calculate the last visible row in the table
            int rowId = tableRuntimeControl.calculateLastVisibleDisplayRowId(userState, null);

            // now get the row HTML id for that row
            String rowElementId = TableHTMLNames.makeRowHTMLId(userState, tableRuntimeControl, rowId);

            // now we can build a strategy
            InputFieldFocusStrategy strat = new InputFieldFocusStrategy(rowElementId, null, null, false);

            // Focus goes to an input field inside the row element found above.
            request.getFocusController().setFocusStrategy(FocusLevel.ACTION, true, strat);

            // now we also need to make sure that the add row line is on the screen
            String addRowClassIdentifier = TableHTMLNames.makeAddRowHTMLId(userState, tableRuntimeControl);
            // This is separate from focus: it asks for the add-row element to be brought into view
            // as well.
            request.getFocusController().addScrollRequest(ScrollLevel.LOWEST, addRowClassIdentifier, false);
        }
    }
}

/*
 * Turns a click on a table column's sort control into a plan that calls sort on that column with
 * the chosen direction. Unlike the other table actions here, it extends ControlRequestAction
 * directly and is built around a TableColumnRuntimeControl rather than the table. planExecution
 * adds SortExecutable, holding the column uid and direction, to the plan from
 * makeStandardPlan(request, true, false). At run time it resolves the column from the run
 * context's form and calls sort with the form's user state.
 */
package com.evvalio.ufs.runtime.runtimeControls.tableControl.actions;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.TableSortEnum;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.actions.ControlRequestAction;
import com.evvalio.ufs.runtime.events.Executable;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.events.SuspendableContainerExecutable;
import com.evvalio.ufs.runtime.parameters.RequestParameter;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.TableColumnRuntimeControl;
import com.evvalio.ufs.scripts.ScriptContext;

public class SortColumnRequestAction extends ControlRequestAction {

    private TableSortEnum direction;

    public SortColumnRequestAction(TableColumnRuntimeControl column, RequestParameter requestParameter, TableSortEnum direction) {
        super(column, requestParameter);
        this.direction = direction;
    }

    @Override
    public String getLogMessage(Request request) {
        request.getUserForm();
        // Any direction other than SORT_ASCENDING, null included, is logged as descending.
        if (direction == TableSortEnum.SORT_ASCENDING) {
            return "User has clicked sort on " + runtimeControl.getCtrl() + " ascending";
        } else {
            return "User has clicked sort on " + runtimeControl.getCtrl() + " descending";
        }
    }

    public Executable planExecution(Request request) throws FormException {
        SuspendableContainerExecutable plan = makeStandardPlan(request, true, false);

        plan.addChild(new SortExecutable(getRuntimeControl().getControl().getUid(), direction));

        return plan;
    }

    private static class SortExecutable implements Executable {

        TableSortEnum direction;
        String controlUid;

        private SortExecutable(String controlUid, TableSortEnum direction) {
            this.controlUid = controlUid;
            this.direction = direction;
        }

        public void execute(RunnableContext ctx) throws FormException {
            RuntimeFormWrapper form = (RuntimeFormWrapper) ScriptContext.getRuntimeWrapper(ctx);
            TableColumnRuntimeControl column = (TableColumnRuntimeControl) form.findRuntimeControlByUid(controlUid);
            // The direction is passed through unchanged; nothing in this file checks it.
            column.sort(form.getUserState(), direction);
        }
    }
}

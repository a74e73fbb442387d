/*
 * Plans a jump of a table's visible window to a chosen row. The zero-based startIndex given at
 * construction is logged one-based. It is also copied, with the table control's uid, into
 * ScrollToRowExecutable, which is added to the plan from makeStandardPlan(request, true, false).
 * When the plan runs, the executable resolves the control from the run context's form and calls
 * scrollToRow with the form's user state and that index.
 */
package com.evvalio.ufs.runtime.runtimeControls.tableControl.actions;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.events.Executable;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.events.SuspendableContainerExecutable;
import com.evvalio.ufs.runtime.parameters.RequestParameter;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.CommonTableRuntimeControl;
import com.evvalio.ufs.scripts.ScriptContext;

public class ScrollToRowRequestAction extends TableRequestAction {

    /**
     * No range check is made anywhere in this file; the value is passed to scrollToRow unchanged.
     */
    private int startIndex;

    public ScrollToRowRequestAction(CommonTableRuntimeControl tableControl, RequestParameter requestParameter, int startIndex) {
        super(tableControl, requestParameter);
        this.startIndex = startIndex;
    }

    public int getStartIndex() {
        return startIndex;
    }

    @Override
    public String getLogMessage(Request request) {
        // For example, startIndex 4 is logged as row 5.
        return "User has scrolled to row " + (startIndex + 1); // +1 because rows are numbered from 1 for the user
    }

    public Executable planExecution(Request request) throws FormException {
        SuspendableContainerExecutable plan = makeStandardPlan(request, true, false);
        // The index is copied now; startIndex is only set in the constructor and has no setter, so
        // the executable and the log always agree.
        plan.addChild(new ScrollToRowExecutable(getTableControl().getControl().getUid(), startIndex));
        return plan;
    }

    private static class ScrollToRowExecutable implements Executable {

        private String controlUid;
        private int startIndex;

        private ScrollToRowExecutable(String controlUid, int startIndex) {
            this.controlUid = controlUid;
            this.startIndex = startIndex;
        }

        public void execute(RunnableContext ctx) throws FormException {
            RuntimeFormWrapper form = (RuntimeFormWrapper) ScriptContext.getRuntimeWrapper(ctx);
            CommonTableRuntimeControl tableRuntimeControl = (CommonTableRuntimeControl) form.findRuntimeControlByUid(controlUid);
            FormUserState userState = form.getUserState();
            tableRuntimeControl.scrollToRow(userState, startIndex);
        }
    }

}

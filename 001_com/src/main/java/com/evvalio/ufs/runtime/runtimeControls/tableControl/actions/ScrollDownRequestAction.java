/*
 * Turns a scroll-down click on a table into an executable plan: the standard plan from
 * makeStandardPlan(request, true, false) gets one extra child, ScrollDownExecutable. The child
 * stores only the control uid. When it runs, it finds the table control in the form taken from the
 * run context, fetches that form's user state and asks the control to scrollDown. Planning itself
 * changes no scroll position.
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

public class ScrollDownRequestAction extends TableRequestAction {

    public ScrollDownRequestAction(CommonTableRuntimeControl tableControl, RequestParameter requestParameter) {
        super(tableControl, requestParameter);
    }

    @Override
    public String getLogMessage(Request request) {
        return "User has clicked scroll down";
    }

    public Executable planExecution(Request request) throws FormException {
        SuspendableContainerExecutable plan = makeStandardPlan(request, true, false);
        // Only the uid is captured, so the executable depends on nothing but the form present when
        // it executes, and the control is resolved again there.
        plan.addChild(new ScrollDownExecutable(getTableControl().getControl().getUid()));
        return plan;
    }

    private static class ScrollDownExecutable implements Executable {

        private String controlUid;

        private ScrollDownExecutable(String controlUid) {
            this.controlUid = controlUid;
        }

        public void execute(RunnableContext ctx) throws FormException {
            RuntimeFormWrapper form = (RuntimeFormWrapper) ScriptContext.getRuntimeWrapper(ctx);
            CommonTableRuntimeControl tableRuntimeControl = (CommonTableRuntimeControl) form.findRuntimeControlByUid(controlUid);
            FormUserState userState = form.getUserState();

            tableRuntimeControl.scrollDown(userState);
        }
    }

}

/*
 * Turns a scroll-up click on a table into a plan: the standard plan from makeStandardPlan(request,
 * true, false) plus one ScrollUpExecutable. The executable holds the control uid rather than the
 * control. When executed, it finds the control in the run context's form and calls scrollUp with
 * that form's user state; nothing scrolls during planning.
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

public class ScrollUpRequestAction extends TableRequestAction {

    public ScrollUpRequestAction(CommonTableRuntimeControl tableControl, RequestParameter requestParameter) {
        super(tableControl, requestParameter);
    }

    @Override
    public String getLogMessage(Request request) {
        return "User has clicked scroll up";
    }


    public Executable planExecution(Request request) throws FormException {
        SuspendableContainerExecutable plan = makeStandardPlan(request, true, false);
        // The mandatory-field check inherited through TableRequestAction is not overridden here,
        // unlike in the horizontal scroll actions.
        plan.addChild(new ScrollUpExecutable(getTableControl().getControl().getUid()));

        return plan;
    }

    private static class ScrollUpExecutable implements Executable {

        private String controlUid;

        private ScrollUpExecutable(String controlUid) {
            this.controlUid = controlUid;
        }

        public void execute(RunnableContext ctx) throws FormException {
            RuntimeFormWrapper form = (RuntimeFormWrapper) ScriptContext.getRuntimeWrapper(ctx);
            // The cast requires the uid to still name a CommonTableRuntimeControl.
            CommonTableRuntimeControl tableRuntimeControl = (CommonTableRuntimeControl) form.findRuntimeControlByUid(controlUid);
            FormUserState userState = form.getUserState();
            tableRuntimeControl.scrollUp(userState);
        }
    }

}

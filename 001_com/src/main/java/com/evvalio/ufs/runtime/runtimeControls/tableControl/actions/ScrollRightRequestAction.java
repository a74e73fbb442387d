/*
 * Handles a scroll-right click on a table: planExecution builds the standard plan with
 * makeStandardPlan(request, true, false) and adds ScrollRightExecutable. That executable holds
 * only the control uid. At run time it resolves the table control from the form held by the run
 * context and calls scrollRight with the form's user state.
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
import com.evvalio.ufs.runtime.runtimeControls.tableControl.TableRuntimeControl;
import com.evvalio.ufs.scripts.ScriptContext;

public class ScrollRightRequestAction extends TableRequestAction {

    /**
     * Accepts only TableRuntimeControl, so the cast in ScrollRightExecutable matches the object
     * passed in; scrollRight is called on that type.
     */
    public ScrollRightRequestAction(TableRuntimeControl tableControl, RequestParameter requestParameter) {
        super(tableControl, requestParameter);
    }

    @Override
    public String getLogMessage(Request request) {
        return "User has clicked scroll right";
    }

    /**
     * Returns false whatever the user state; the up, down, top, bottom and to-row actions here do
     * not override this and keep the inherited behaviour.
     */
    @Override
    protected boolean doInboundMandatoryCheck(FormUserState userState) {
        // no mandatory field check for this navigation action
        return false;
    }

    public Executable planExecution(Request request) throws FormException {
        SuspendableContainerExecutable plan = makeStandardPlan(request, true, false);
        plan.addChild(new ScrollRightExecutable(getTableControl().getControl().getUid()));
        return plan;
    }

    private static class ScrollRightExecutable implements Executable {

        private String controlUid;

        private ScrollRightExecutable(String controlUid) {
            this.controlUid = controlUid;
        }

        public void execute(RunnableContext ctx) throws FormException {
            RuntimeFormWrapper form = (RuntimeFormWrapper) ScriptContext.getRuntimeWrapper(ctx);
            TableRuntimeControl tableRuntimeControl = (TableRuntimeControl) form.findRuntimeControlByUid(controlUid);
            FormUserState userState = form.getUserState();
            tableRuntimeControl.scrollRight(userState);
        }
    }
}

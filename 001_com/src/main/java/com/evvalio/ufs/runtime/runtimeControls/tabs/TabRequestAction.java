/*
 * Handles a click on a tab. It builds an execution plan that runs the standard request steps,
 * marks the clicked tab as selected on its tab set, and then fires the tab set's event. The
 * previously selected tab name is read before the plan runs, so the selection can be rolled back
 * if the event ends in an exit error. Both nested executables look their controls up by uid when
 * they run rather than holding references.
 */
package com.evvalio.ufs.runtime.runtimeControls.tabs;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.actions.ControlRequestAction;
import com.evvalio.ufs.runtime.controls.tab.TabSetProperties;
import com.evvalio.ufs.runtime.events.Executable;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.events.SuspendableContainerExecutable;
import com.evvalio.ufs.runtime.parameters.RequestParameter;
import com.evvalio.ufs.scripts.ScriptContext;

public class TabRequestAction extends ControlRequestAction
{
    public TabRequestAction(AbstractTabRuntimeControl runtimeControl,
                            RequestParameter requestParameter)
    {
        super(runtimeControl, requestParameter);
    }

    public String getLogMessage(Request request)
    {
        return runtimeControl.getControl().getDescription() + " clicked";
    }

    /**
     *  Some tab sets can be configured to skip validation of their child tabs.
     */
    protected boolean doInboundValidation(FormUserState userState)
    {
        // Assumes the tab's parent is a TabSetRuntimeControl; the skip-validation flag is read
        // from the tab set, not from the tab.
        TabSetRuntimeControl tabSetRuntimeControl = ((TabSetRuntimeControl)runtimeControl.getParent());
        TabSetProperties properties = (TabSetProperties)tabSetRuntimeControl.getControlProperties();
        // Inverted: a true skip-validation value means no inbound validation.
        return !properties.getSkipValidation().getRuntimeValue(tabSetRuntimeControl.getRuntimeState(userState, false, false));
    }

    public Executable planExecution(Request request) throws FormException
    {
        RuntimeControl tabSet = runtimeControl.getParent();
        FormUserState userState = request.getUserForm();
        // Read now, before SetSelectedExecutable overwrites it; null when the tab has no parent.
        String originalTab = tabSet != null ? tabSet.getPropertyAsString(userState, TabSetRuntimeControl.Properties.selected) : null;
        String tabSetUId = tabSet != null ? tabSet.getControl().getUid() : null;

        // The third argument equals the tab set's skip-validation value, through the double
        // negation.
        SuspendableContainerExecutable plan = makeStandardPlan(request, true, !doInboundValidation(userState));
        // Added before the event node, so the event sees the new selection.
        plan.addChild(new SetSelectedExecutable(runtimeControl.getControl().getUid()));
        if (tabSetUId != null)
            plan.addChild(new TabEventExecutable(tabSetUId, originalTab));
        return plan;
    }

    private static class SetSelectedExecutable implements Executable
    {
        String controlUid;

        private SetSelectedExecutable(String controlUid)
        {
            this.controlUid = controlUid;
        }

        public void execute(RunnableContext ctx) throws FormException
        {
            RuntimeFormWrapper form = (RuntimeFormWrapper)ScriptContext.getRuntimeWrapper(ctx);
            AbstractTabRuntimeControl runtimeControl = (AbstractTabRuntimeControl)form.findRuntimeControlByUid(controlUid);
            runtimeControl.setSelected(form.getUserState());
        }
    }

    private class TabEventExecutable extends SuspendableContainerExecutable
    {
        final String originalTab;
        final String tabSetControlUid;

        private TabEventExecutable(String tabSetControlUid, String originalTab)
        {
            this.tabSetControlUid = tabSetControlUid;
            this.originalTab = originalTab;
        }

        public void execute(RunnableContext ctx) throws FormException
        {
            RuntimeFormWrapper form = (RuntimeFormWrapper)ScriptContext.getRuntimeWrapper(ctx);
            FormUserState userState = form.getUserState();
            TabSetRuntimeControl tabSet = (TabSetRuntimeControl)form.findRuntimeControlByUid(tabSetControlUid);

            // The tab set's event node is added as a child and then run by super.execute.
            addChild(tabSet.makeEventNode('M'));
            super.execute(ctx);

            if (ctx.isExitError())
            {
                // Rolls back to the tab that was selected before the click, which may be null.
                tabSet.setProperty(userState, TabSetRuntimeControl.Properties.selected, originalTab);
            }
        }
    }
}

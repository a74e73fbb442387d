/*
 * Makes a given row current in a table, runs the contained actions, then sets the same row again
 * so an action cannot leave the table elsewhere. When the actions suspend, the row is pushed onto
 * the context. A resumed run pops it and uses it in place of the constructor value.
 */
package com.evvalio.ufs.runtime.runtimeControls.tableControl;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.events.SuspendableContainerExecutable;
import com.evvalio.ufs.scripts.ScriptContext;

public class SetTableRowExecutable extends SuspendableContainerExecutable {
	private String tableRuntimeControlUid;
	private int row;

	public SetTableRowExecutable(CommonTableRuntimeControl commonTableRuntimeControl, int row) {
		tableRuntimeControlUid = commonTableRuntimeControl.getControl().getUid();
		this.row = row;
	}

	@Override
    public void execute(RunnableContext ctx) throws FormException {

		int currentRow = row;

		if (ctx.isResuming()) {
			currentRow = ctx.popSuspendedInt();
		}

        try {
			RuntimeFormWrapper form = (RuntimeFormWrapper)ScriptContext.getRuntimeWrapper(ctx);
			CommonTableRuntimeControl tableRuntimeControl =
                    (CommonTableRuntimeControl)form.findRuntimeControlByUid(tableRuntimeControlUid);

			FormUserState userState = form.getUserState();
			
			tableRuntimeControl.setCurrentRowNoException(userState, currentRow);

            super.execute(ctx);

			if (ctx.isSuspending()) {
				ctx.pushSuspendedState(currentRow);
			} else {
				// Setting the row again undoes any move made by the actions. It is skipped while
				// suspending because the row is pushed for the resumed run instead.
				tableRuntimeControl.setCurrentRowNoException(userState, currentRow);
			}
		} catch (ClassCastException e) {
			throw new FormException(ctx.toString() + " does not support this command", e);
		}
	}

}

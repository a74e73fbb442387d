/*
 * Remembers a table's current internal row id before running the contained actions and sets it
 * back afterwards, so the actions cannot leave the table on a different row. When execution
 * suspends, the saved row is pushed onto the context. A resumed run pops that row instead of
 * reading the table again.
 */
package com.evvalio.ufs.runtime.runtimeControls.tableControl;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.events.SuspendableContainerExecutable;
import com.evvalio.ufs.scripts.ScriptContext;

public class RestoreCurrentRowExecutable extends SuspendableContainerExecutable {

	/**
	 * Only the uid is kept, and the control is looked up through the form on each run.
	 */
	private String tableRuntimeControlUid;

	public RestoreCurrentRowExecutable(CommonTableRuntimeControl runtimeControl) {
		tableRuntimeControlUid = runtimeControl.getControl().getUid();
	}

	@Override
	public void execute(RunnableContext ctx) throws FormException {

		try {
			int currentRow;

			if (ctx.isResuming()) {
				currentRow = ctx.popSuspendedInt();

			} else {
				RuntimeFormWrapper form = (RuntimeFormWrapper)ScriptContext.getRuntimeWrapper(ctx);
				CommonTableRuntimeControl tableRuntimeControl =
                        (CommonTableRuntimeControl)form.findRuntimeControlByUid(tableRuntimeControlUid);

				currentRow = tableRuntimeControl.getCurrentInternalRowId(form.getUserState());
			}

			// execute actions
			super.execute(ctx);

			if (ctx.isSuspending()) {
				ctx.pushSuspendedState(currentRow);
			} else {
				RuntimeFormWrapper form = (RuntimeFormWrapper)ScriptContext.getRuntimeWrapper(ctx);
				CommonTableRuntimeControl tableRuntimeControl =
                        (CommonTableRuntimeControl)form.findRuntimeControlByUid(tableRuntimeControlUid);

				tableRuntimeControl.setCurrentRowNoException(form.getUserState(), currentRow);
			}

		} catch (ClassCastException e) {
			// A failed cast of the form wrapper or control, or any ClassCastException raised by
			// the contained actions, is reported as a FormException.
			throw new FormException("Command not supported from this context", e);
		}
	}
}

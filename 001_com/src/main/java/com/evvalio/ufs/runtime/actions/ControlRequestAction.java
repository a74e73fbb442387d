/*
 * Base for actions raised by a control that may sit inside table rows. It keeps the control and
 * the row parts read from the request parameter. Subclasses call addSetCurrentRowPlan to add a
 * step that, when run, makes each addressed table row current. If a row is invalid, or the control
 * and row parts do not fit together, the step logs the request as ignored and terminates execution
 * with INVALID_ROW.
 */
package com.evvalio.ufs.runtime.actions;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.TableRowInvalidException;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.RuntimeTableFieldWrapper;
import com.evvalio.ufs.runtime.events.Executable;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.events.SuspendableContainerExecutable;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.logging.NoLevel;
import com.evvalio.ufs.runtime.parameters.RequestParameter;
import com.evvalio.ufs.runtime.runtimeControls.repeating.TableRowHolder;
import com.evvalio.ufs.scripts.ScriptContext;

public abstract class ControlRequestAction extends ValidatingRequestAction {
	protected RuntimeControl runtimeControl;
	/**
	 * Row address taken from the request parameter; null or empty means the request names no table
	 * row.
	 */
	private String[] rowParts;
	/**
	 * Reason passed to terminateExecution when the row addressed by the request cannot be used.
	 */
	protected static final String INVALID_ROW = "Invalid Table Row";
	
	public ControlRequestAction(RuntimeControl runtimeControl, RequestParameter requestParameter) {
		this.runtimeControl = runtimeControl;
		this.rowParts = requestParameter.getRowParts();
	}

	protected void addSetCurrentRowPlan(SuspendableContainerExecutable plan) throws FormException {
		// No step is added when there are no row parts, so plans for controls outside tables are
		// unchanged.
		if (rowParts != null && rowParts.length > 0) {
			SetCurrentRowExecutable ex = new SetCurrentRowExecutable(runtimeControl.getControl().
				getUid(), rowParts);
			plan.addChild(ex);
		}
	}

	private static class SetCurrentRowExecutable implements Executable {
		String controlUid;
		String[] rowParts;
		

		private SetCurrentRowExecutable(String controlUid, String[] rowParts) {
			this.controlUid = controlUid;
			this.rowParts = rowParts;
		}

		public void execute(RunnableContext ctx) throws FormException {
			RuntimeFormWrapper form = (RuntimeFormWrapper) ScriptContext.getRuntimeWrapper(ctx);
			// The control is found by uid in the wrapper of the running context rather than held
			// directly by the step.
			RuntimeControl runtimeControl = form.findRuntimeControlByUid(controlUid);
			FormUserState userState = form.getUserState();
			try {
				// Builds holders from the control and the row parts; each holder names a table
				// control and a row within it.
				TableRowHolder[] rowHolders = TableRowHolder.makeTableRowHolders(runtimeControl, rowParts);
				for (TableRowHolder holder : rowHolders) {
				try{
						RuntimeTableFieldWrapper wrapper = holder.getTableRuntimeControl().getTableWrapper(userState);
						// The current row and the external current row are both set to the same
						// row of each table.
						wrapper.setCurrentRow(holder.getRow());
						wrapper.setExternalCRRow(holder.getRow());
				}catch(TableRowInvalidException e){
					ELogger.log(NoLevel.NO_LEVEL, "User has requested an action for an invalid table " +
							"row and the request has been ignored, form " + form.getDesignedForm().getId() +
							", table " + runtimeControl.getRepeatingParentRuntimeControl().getTableField().getFieldName() +
							", row " + holder.getRow() + ", user has clicked the back button?", false);
					ctx.terminateExecution(INVALID_ROW, null, true);
				}
				}
			} catch (ClassCastException e){
				ELogger.log(NoLevel.NO_LEVEL, "User has requested an action for an invalid table " +
					"row and the request has been ignored, form " + form.getDesignedForm().getId() +
					", table " + runtimeControl.getRepeatingParentRuntimeControl().getTableField().getFieldName() +
					", user has clicked the back button?", false);
				ctx.terminateExecution(INVALID_ROW, null, true);
			}
		}
	}

	public RuntimeControl getRuntimeControl() {
		return runtimeControl;
	}
}

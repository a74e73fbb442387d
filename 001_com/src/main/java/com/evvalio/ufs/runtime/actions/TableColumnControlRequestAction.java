/*
 * Base request action for editable table column controls, which also records the internal ID of
 * the row the request applies to. Subclasses call setCurrentRowPlan to obtain an executable that,
 * when run, makes that row both the current row and the external row of the column's table. The
 * executable keeps only the control's UID and the row ID. It finds the live column control through
 * the runtime form wrapper in the execution context. If the row is no longer valid, the request is
 * logged and execution stops instead of acting on the wrong row.
 */
package com.evvalio.ufs.runtime.actions;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.TableRowInvalidException;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.events.Executable;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.logging.NoLevel;
import com.evvalio.ufs.runtime.parameters.RequestParameter;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.TableColumnRuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.TableRuntimeControl;
import com.evvalio.ufs.scripts.ScriptContext;

/**
 * An TableColumnControlRequestAction is a special control request action for editable table
 * columns. It encorporates the notion of which row of a table is being operated on.
 */

public abstract class TableColumnControlRequestAction extends
    ControlRequestAction {
  /**
   * The row ID as held internally by the table, which is passed unchanged to both setCurrentRow
   * and setExternalRow.
   */
  protected int internalRowId;
  protected static final String INVALID_ROW = "Invalid Table Row";

  public TableColumnControlRequestAction(RuntimeControl runtimeControl,
      RequestParameter requestParameter, int internalRowId) {
    super(runtimeControl, requestParameter);
    this.internalRowId = internalRowId;
  }

  /**
   * The cast assumes the control given to the constructor is a TableColumnRuntimeControl.
   */
  public TableColumnRuntimeControl getTableColumnRuntimeControl() {
    return (TableColumnRuntimeControl) getRuntimeControl();
  }

  public int getInternalRowId() {
    return internalRowId;
  }

  /**
   * The control is captured by its UID, not by reference, so the executable resolves it against
   * whichever form wrapper is in the context when it runs.
   */
  protected Executable setCurrentRowPlan() throws FormException {
    return new SetCurrentRowExecutable(runtimeControl.getControl().getUid(),
        internalRowId);
  }

  private static class SetCurrentRowExecutable implements Executable {
    String controlUid;
    int internalRowId;

    private SetCurrentRowExecutable(String controlUid, int internalRowId) {
      this.controlUid = controlUid;
      this.internalRowId = internalRowId;
    }

    public void execute(RunnableContext ctx) throws FormException {
      RuntimeFormWrapper form = (RuntimeFormWrapper) ScriptContext.getRuntimeWrapper(ctx);
      TableColumnRuntimeControl tableColumnRuntimeControl = (TableColumnRuntimeControl) form.findRuntimeControlByUid(controlUid);
      FormUserState userState = form.getUserState();
      TableRuntimeControl tableControl = tableColumnRuntimeControl.getTableControl();
      try {
        // The current row is set first. If it throws TableRowInvalidException, the external row is
        // left unchanged.
        tableControl.setCurrentRow(userState, internalRowId);
        tableControl.setExternalRow(userState, internalRowId);
      } catch (TableRowInvalidException e) {
        ELogger.log(NoLevel.NO_LEVEL, "User has requested an action for an invalid table row and the request has been ignored, " + "form " + form.getDesignedForm().getId() + ", table "
                                      + tableControl.getTableField().getFieldName()
                                      + ", row "
                                      + internalRowId
                                      + ", user has clicked the back button?", false);
        // Execution is terminated with INVALID_ROW, so the rest of the plan does not run against a
        // stale row.
        ctx.terminateExecution(INVALID_ROW, null, true);
      }
    }
  }
}

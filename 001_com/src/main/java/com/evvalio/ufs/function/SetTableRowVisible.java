/*
 * Implements a script function that takes 3 or 4 arguments and calls the inherited setTableRow
 * with a value, a table field and a column field, then pushes the status string that call returns.
 * When that status is "OK", every table control bound to the table field is set to show the
 * table's current row. run pops and normalises the arguments, checks the table and column, rejects
 * local tables and turns FormException into ParseException. setTableRowVisible then resolves the
 * page and the user state and updates the controls, but only in a FormUserState session.
 */
package com.evvalio.ufs.function;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FunctionSetTableRow;
import com.evvalio.ufs.kernel.UFSFormInterface;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.RuntimeTableFieldWrapperInterface;
import com.evvalio.ufs.runtime.controls.ControlHelper;
import com.evvalio.ufs.runtime.local.LocalTable;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.CommonTableRuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.TableRuntimeControl;

import java.util.ArrayList;
import java.util.Stack;

import org.nfunk.jep.ParseException;

public class SetTableRowVisible extends FunctionSetTableRow {

  /**
   * Shared prefix for every error this function raises, so the message names the failing function.
   */
  protected static final String ERROR_MESSAGE_PREFIX = "Error in function setTableRowVisible - ";

  public SetTableRowVisible(UFSFormInterface formInterface) {
    super(formInterface);
    // -1 lets JEP accept a variable argument count; run enforces the 3-to-4 range itself from
    // curNumberOfParameters.
    numberOfParameters = -1;
  }

  public void run(Stack inStack) throws ParseException {

    checkStack(inStack);

    int numParms = curNumberOfParameters;
    if (numParms < 3) {
      throw new ParseException(ERROR_MESSAGE_PREFIX + "must be a minimum of 3 parameters");
    }
    if (numParms > 4) {
      throw new ParseException(ERROR_MESSAGE_PREFIX + "must be either 3 or 4 parameters");
    }

    String pageName = null;
    // The last script argument is on top of the stack, so the optional page comes off first; for
    // arguments (T, C, v, P) the pops are P, v, C, then T.
    if (numParms == 4) {
      pageName = inStack.pop().toString().toUpperCase();
      pageName = formInterface.getRelativePageName(pageName);
    }
    // The search value keeps its case, while the page, column and table names are upper-cased
    // before they are resolved to relative names.
    String value = inStack.pop().toString();
    String tableColumnFieldName = inStack.pop().toString().toUpperCase();
    String tableFieldName = inStack.pop().toString().toUpperCase();

    tableFieldName = formInterface.getRelativeFieldName(tableFieldName);
    tableColumnFieldName = formInterface.getRelativeFieldName(tableColumnFieldName);

    RuntimeTableFieldWrapperInterface tableWrapper = getTableWrapper(tableFieldName);

    checkTableColumn(tableWrapper, tableColumnFieldName, tableFieldName);

    // Local tables are rejected only after the table and column checks, so a bad column is
    // reported first even on a local table.
    if (tableWrapper instanceof LocalTable) {
      throw new ParseException(ERROR_MESSAGE_PREFIX
          + "operation cannot be performed on a local table");
    }
    String status;
    try {
      status = setTableRow(value, tableWrapper, tableColumnFieldName);

      // Only an "OK" status moves the visible row; any other status is still pushed as the
      // function result.
      if (status.equals("OK")) {
        // now set the visible row
        setTableRowVisible(tableWrapper, tableFieldName, pageName);
      }
    } catch (FormException fe) {
      // A FormException from either call reaches the script engine as a ParseException carrying
      // the same message.
      throw new ParseException(fe.getMessage());
    }
    inStack.push(status);

  }

  /**
   * Set the visible row of all table controls bound to the table field name. If the pageName is
   * null this function works against the page currently shown to the user. Otherwise it checks that
   * the requested page exists.
   */
  private void setTableRowVisible(RuntimeTableFieldWrapperInterface tableWrapper,
      String tableFieldName, String pageName) throws ParseException {

    // -1 means there is no current row, so the controls are left untouched.
    int row = tableWrapper.getCurrentFieldRowNumber();
    if (row == -1) {
      return;
    }
    HeadlessUserState headlessUserState = formInterface.getHeadlessUserState();
    // Without a FormUserState (null, or another HeadlessUserState type), nothing happens and no
    // error is raised.
    if (headlessUserState != null && headlessUserState instanceof FormUserState) {
      FormUserState formUserState = (FormUserState) headlessUserState;

      RuntimePage runtimePage;

      if (StringUtil.isStringNullOrEmpty(pageName)) {
        runtimePage = formUserState.getCurrentRuntimePage();
      } else {
        // An explicit page name that is not found is an error, whereas a missing current page
        // below is silently ignored.
        runtimePage = formUserState.getRuntimePage(pageName);
        if (runtimePage == null) {
          throw new ParseException(ERROR_MESSAGE_PREFIX + "page " + pageName + " not found");
        }
      }

      if (runtimePage == null) {
        // no current page - ignore
        return;
      }

      // The page found above only decides whether to continue; the controls are gathered from the
      // whole formUserState by table field name, and each one is given the same row.
      ArrayList<RuntimeControl> controls = ControlHelper.filterRuntimeControlsByFieldName(
          formUserState, TableRuntimeControl.class, tableFieldName);
      for (RuntimeControl rc : controls) {
        ((CommonTableRuntimeControl) rc).setVisibleRow(formUserState, row);
      }

    }
  }
}

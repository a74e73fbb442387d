/*
 * Runs a nested statement block once for each effective row of a named table, making that row
 * current before each pass. Afterwards it restores the original current row, except when the loop
 * was left by a break. During parsing, setLoopExpression pulls the table name out of the script
 * text; at run time execute resolves it through getTableFieldWrapper. When the body suspends, the
 * row index, the row array and the saved current row are pushed, so a resume can pop them and
 * continue at the same row.
 */
package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Helper;
import com.evvalio.ufs.runtime.RuntimeTableFieldWrapperInterface;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.scripts.ScriptContext;
import com.evvalio.ufs.utility.Utility;

/** Structural representation of an action script loop node. */
public class LoopAtNode extends Node {
  private String _tableName;

  protected String loopExpression;

  /**
   * Constructor LoopAtNode.
   *
   * @param actionScriptId in
   */
  public LoopAtNode(String actionScriptId) {
    super(actionScriptId);
  }

  /* (non-Javadoc)
   * @see com.evvalio.ufs.validation.Node#execute(com.evvalio.ufs.runtime.events.RunnableContext)
   */
  public void execute(RunnableContext ctx) throws FormException {
    RuntimeTableFieldWrapperInterface tc = getTableFieldWrapper((ScriptContext) ctx);
    int row;
    int[] effectiveRows;
    int holdCurrentRow;

    // Values are popped in the reverse of the push order used at 138-140: row index first, then
    // the row array, then the saved current row.
    if (ctx.isResuming()) {
      row = ctx.popSuspendedInt();
      effectiveRows = ctx.popSuspendedState(int[].class);
      holdCurrentRow = ctx.popSuspendedInt(); // must be last on the stack
    } else {
      row = 0;
      effectiveRows = tc.getSortedEffectiveTableRowsAsArray();
      holdCurrentRow = tc.getCurrentFieldRowNumber();
    }

    try {
      ctx.startLoop();
      // While resuming, the bound check is bypassed so the suspended row's body is entered again.
      // Otherwise rows run from index 0 up to length - 1: for example, effective rows {2,5,7} make
      // rows 2, 5 and then 7 current.
      for (; ctx.isResuming() || row < effectiveRows.length; row++) {
        tc.setCurrentRow(effectiveRows[row]);
        super.execute(ctx);
        if (ctx.isSuspending()) {
          // Pushing the saved current row first keeps it deepest on the stack, which matches the
          // pop order in the resume branch.
          ctx.pushSuspendedState(holdCurrentRow);
          ctx.pushSuspendedState(effectiveRows);
          ctx.pushSuspendedState(row);
        }
        // An exit returns at once, and the finally block still restores the row and closes the
        // loop.
        if (ctx.isExiting()) {
          return;
        }
      }
    } finally {
      // After a break, the table keeps the row where the break happened, so statements after the
      // loop see that row.
      if (!ctx.isBreaking()) {
        tc.setCurrentRow(holdCurrentRow);
      }
      // endLoop runs even when the body throws, so it always pairs with the startLoop above.
      ctx.endLoop();
    }
  }

  /**
   * Accepts either "AT TABLE name" or "AT name" after parseFrom. For example, "LOOP AT TABLE
   * ORDERS;" with parseFrom 4 finds AT at 5 and TABLE at 8; if the next word is ORDERS, k = 14 + 6
   * = 20, loopExpression becomes "AT TABLE ORDERS", and 20 is returned so parsing resumes after
   * the name.
   */
  public int setLoopExpression(String expr, int parseFrom) {

    int i;
    int k = 0;

    i = expr.toUpperCase().indexOf("AT", parseFrom);

    String nextWord = Helper.getNextWord(expr, i + WORD_AT.length(), true);
    if (nextWord.equalsIgnoreCase("TABLE")) {
      // check for TABLE keyword
      int j = expr.toUpperCase().indexOf("TABLE", parseFrom + WORD_AT.length());

      _tableName = Helper.getNextWord(expr, j + WORD_TABLE.length(), true);

      k = expr.toUpperCase().indexOf(_tableName, j + WORD_TABLE.length()) + _tableName.length();
    } else {
      _tableName = nextWord;
      k = expr.toUpperCase().indexOf(_tableName, i + WORD_AT.length()) + _tableName.length();
    }

    // In the code shown, loopExpression is only used in the error message when the table cannot be
    // found.
    loopExpression = expr.substring(i, k);

    return k;
  }

  /**
   * Method getTableFieldWrapper.
   *
   * @param ctx ctx
   * @return RuntimeTableFieldWrapperInterface
   * @throws FormException
   */
  public RuntimeTableFieldWrapperInterface getTableFieldWrapper(ScriptContext ctx)
    throws FormException {
    // The stored name is made relative to the current context before the lookup. A missing table
    // is logged and thrown as a FormException that quotes the loop text.
    String tblName = new Utility().getRelativeFieldName(_tableName, ctx);
    RuntimeTableFieldWrapperInterface wrapper = ctx.getTableFieldWrapper(tblName);
    if (wrapper == null) {
      String errorMsg = "Table " + tblName + " not found in command: loop " + loopExpression;
      logError(ctx, errorMsg);
      throw new FormException(errorMsg);
    }
    return wrapper;
  }
}

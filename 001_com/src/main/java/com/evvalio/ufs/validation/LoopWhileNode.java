/*
 * Repeats a nested statement block while a parsed condition evaluates to 1.0; a missing condition
 * counts as true. The engine's maximum loop count caps the number of passes, and exceeding it
 * raises a FormException. When the body suspends, the pass count is pushed and is popped again on
 * resume, so the cap keeps counting across suspensions.
 */
package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.scripts.ScriptContext;
import com.evvalio.ufs.utility.Utility;

/** Structural representation of an action script loop node. */
public class LoopWhileNode extends Node {
  private String loopExpression;

  /**
   * Constructor LoopWhileNode.
   *
   * @param actionScriptId in
   */
  public LoopWhileNode(String actionScriptId) {
    super(actionScriptId);
  }

  /* (non-Javadoc)
   * @see com.evvalio.ufs.validation.Node#execute(com.evvalio.ufs.runtime.events.RunnableContext)
   */
  public void execute(RunnableContext ctx) throws FormException {
    try {
      ctx.startLoop();

      int maxLoopCount = ((ScriptContext) ctx).getFormEngine().getRWProperties().getMaxLoopCount();
      int loopCount = 0;

      if (ctx.isResuming()) {
        loopCount = ctx.popSuspendedInt();
      }

      // While resuming, the condition is not evaluated again, so the suspended pass continues
      // first.
      while (ctx.isResuming() || evaluateLoopExpression((ScriptContext) ctx)) {
        // The comparison uses the count before the increment, so the body can run maxLoopCount + 1
        // times. For example, with max 2 the body runs three times and the fourth check throws.
        if (loopCount++ > maxLoopCount) {
          String err =
            "Script " + getActionScriptId() + ": Loop count exceeded : " + loopExpression;
          logError(ctx, err);
          throw new FormException(err);
        }

        super.execute(ctx);
        if (ctx.isSuspending()) {
          ctx.pushSuspendedState(loopCount);
        }
        if (ctx.isExiting()) {
          return;
        }
      }
    } finally {
      ctx.endLoop();
    }
  }

  /**
   * Method evaluateLoopExpression.
   *
   * @param ctx ctx
   * @return boolean
   * @throws FormException
   */
  private boolean evaluateLoopExpression(ScriptContext ctx) throws FormException {
    // The result is compared as text with "1.0", so only a value whose toString is exactly "1.0"
    // keeps the loop going.
    return loopExpression == null
      || new Utility()
        .evalExpression(loopExpression, getForm(ctx), actionScriptId, ctx)
        .toString()
        .equals("1.0");
  }

  /**
   * Copies every character that is not ';', '[' or ']' from parseFrom up to the first ']' and
   * returns the index just after it; without a ']' the rest of the text is consumed. For example,
   * " [A < 3]" stores " A < 3" with its leading space.
   */
  public int setLoopExpression(String expr, int parseFrom) {

    String word = "";
    boolean expressionFound = false;
    for (int i = parseFrom; i < expr.length(); i++) {
      if (expr.charAt(i) == ']') {
        loopExpression = word;
        return i + 1;
      }

      if (!isTerminator(expr.charAt(i))) {
        word = word + expr.charAt(i);
      }

      if (expr.charAt(i) == ']') {
        expressionFound = true;
      } else if (
        (expr.charAt(i) == '\n' || expr.charAt(i) == '\r') && expressionFound) {
        return i + 1;
      }
    }

    return expr.length();
  }
}

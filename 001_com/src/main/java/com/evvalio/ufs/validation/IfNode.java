package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.scripts.ScriptContext;
import com.evvalio.ufs.utility.Utility;

/**
 * An if node
 */
public class IfNode extends Node {

	private String ifExpression;

	public IfNode(String actionScriptId) {
		super(actionScriptId);
	}

	public String getIfExpression() {
		return ifExpression;
	}

	/**
	 * Sets the if expression
	 * @param expr The expression to evaluate as part of the 'if' statement
	 * @param parseFrom The position in expr at which parsing starts
	 * @return The position of the first character following the ']' that ended the if expression
	 */
	public int setIfExpression(String expr, int parseFrom) {
		// Copies characters up to the first ']' into ifExpression and skips terminators. For
		// example, "a]b" from 0 sets "a" and returns 2. With no ']', ifExpression stays unchanged
		// and expr.length() is returned.
		String word = "";
		for (int i = parseFrom; i < expr.length(); i++) {
			if (expr.charAt(i) == ']') {
				ifExpression = word;
				return i+1;
			} else if(!isTerminator(expr.charAt(i))) {
				word = word + expr.charAt(i);
			}
		}
		return expr.length();
	}

	public void execute(RunnableContext ctx) throws FormException {
		boolean condition;
		// On resume the saved condition is reused instead of being re-evaluated, so the same
		// branch continues.
		if (ctx.isResuming()) {
			condition = ctx.popSuspendedBoolean();
		} else {
			Object concreteTruthValue = new Utility().evalExpression(ifExpression, this.getForm(ctx),
				actionScriptId, (ScriptContext)ctx);
			// Only a value whose text is exactly "1.0" counts as true.
			condition = concreteTruthValue.toString().equals("1.0");
		}
		execute(ctx, condition? trueStatements: falseStatements, false);
		// The condition is pushed after the branch has run, so it sits above the branch's own
		// saved state and is popped first on resume.
		if (ctx.isSuspending()) {
			ctx.pushSuspendedState(condition);
		}
	}
}

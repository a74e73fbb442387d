package com.evvalio.ufs.validation;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.configuration.FieldInputTypes;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.EventScriptContext;
import com.evvalio.ufs.runtime.callscript.PassableScriptParameter;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.scripts.ScriptContext;
import com.evvalio.ufs.utility.Utility;
import com.evvalio.ufs.validation.callscript.CallscriptParameter;
import com.evvalio.ufs.validation.callscript.CallscriptParameterLiteral;
import com.evvalio.ufs.validation.callscript.FormVariableParameter;
import com.evvalio.ufs.validation.callscript.NullParameter;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;

/**
 * This is the placeholder for CALL_SCRIPT nodes.
 */
public class CallScriptNode extends Node {

	private String _callScriptExpression;
	private ArrayList<CallscriptParameter> parameters = new ArrayList<CallscriptParameter>();
	private static final String NULL_WORD = "NULL";

	public CallScriptNode(String actionScriptId) {
		super(actionScriptId);
	}

	/**
	 * Sets the CALL_SCRIPT expression to whatever follows the keyword in a
	 * CALL_SCRIPT node, parsing any parameters in parentheses.
	 * 
	 * @param expr
	 *            The text being parsed.
	 * @param parseFrom
	 *            The position to start parsing from.
	 * @return The position after the parsed expression.
	 */
	public int setCallScriptExpression(String expr, int parseFrom) {
		// Spaces are skipped rather than ending the word, so " my script (x);" gives the name
		// "MYSCRIPT" and parameter parsing starts after the '('.
		StringBuilder word = new StringBuilder();
		for (int i = parseFrom; i < expr.length(); ++i) {
			if (expr.charAt(i) == ';') {
				_callScriptExpression = word.toString().toUpperCase();
				return i + 1;
			} else if (expr.charAt(i) == '(') {
				_callScriptExpression = word.toString().toUpperCase();
				return setCallScriptParameters(expr, i + 1);
			} else if (isTerminator(expr.charAt(i)) || expr.charAt(i) == ' ') {
				// skip terminators and spaces
			} else {
				word.append(expr.charAt(i));
			}
		}
		// With no ';' or '(' the name is left unchanged and the whole text counts as consumed.
		return expr.length();
	}

	/**
	 * Parses the comma-separated parameters that follow '(' and stops just after the closing ';'.
	 * Inside single quotes, commas, spaces, ')' and ';' are kept as text, and a backslash makes
	 * the next character literal, so 'it\'s' becomes the literal it's. Outside quotes, spaces are
	 * dropped, so "a b" reads as "ab".
	 */
	private int setCallScriptParameters(String expr, int parseFrom) {
		int i = parseFrom;
		StringBuilder word = new StringBuilder();
		boolean inLiteral = false;

		for (; i < expr.length(); ++i) {
			char ch = expr.charAt(i);
			if (ch == '\'') {
				if (inLiteral) {
					inLiteral = false;
				} else {
					inLiteral = true;
				}
				word.append(ch);
			} else if (inLiteral) {
				if (ch == '\\') {
					++i;
					ch = expr.charAt(i);
				}
				word.append(ch);
			} else if (ch == ')') { // found end of parameters
				// Both ')' and ',' close the current word, and empty words are dropped, so "(,x,)"
				// yields only x.
				addParameter(word);
				word = new StringBuilder();
			} else if (ch == ',') { // moving on to next parameter
				addParameter(word);
				word = new StringBuilder();
			} else if (ch == ';') {
				return i + 1; // return position after semicolon
			} else {
				if (expr.charAt(i) != ' ')
					word.append(expr.charAt(i));
			}
		}
		// Running off the end without a ';' returns one past the text length.
		return i + 1;
	}

	private void addParameter(StringBuilder word) {
		CallscriptParameter parm = buildParameter(word);
		if (parm != null)
			parameters.add(parm);
	}

	/**
	 * The order of the checks matters. Quoted text is tried first, then numbers with a '.', then
	 * whole numbers, then NULL in any case, and anything else names a form field. For example,
	 * "1.5" is NUMBER, "15" is INTEGER, "null" is a NullParameter and "amount" is the field
	 * AMOUNT.
	 */
	private CallscriptParameter buildParameter(StringBuilder word) {
		String w = word.toString().trim();
		if (w.length() == 0)
			return null;

		String t;
		if (isStringLiteral(w)) {
			// Drops the first and last characters, which are the enclosing quotes.
			t = w.substring(1, w.length() - 1);
			return new CallscriptParameterLiteral(t, FieldInputTypes.sCHAR_TYPE);
		} else if (isNumericLiteral(w))
			return new CallscriptParameterLiteral(w,
					FieldInputTypes.sNUMBER_TYPE);
		else if (isIntegerLiteral(w))
			return new CallscriptParameterLiteral(w,
					FieldInputTypes.sINTEGER_TYPE);
		else if (isNull(w))
			return new NullParameter();
		else
			return new FormVariableParameter(w.toUpperCase());
	}

	private boolean isNull(String w) {
		return NULL_WORD.equals(w.toUpperCase());
	}

	private boolean isIntegerLiteral(String w) {
		try {
			new BigInteger(w);
			return w.indexOf(".") == -1;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private boolean isNumericLiteral(String w) {
		try {
			new BigDecimal(w);
			return w.indexOf(".") != -1; // only literals with a decimal point
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private boolean isStringLiteral(String w) {
		return (w.charAt(0) == '\'');
	}

	@Override
	public void execute(RunnableContext ctx) throws FormException {

		// When resuming, the script comes from the suspended state instead of a new lookup. If the
		// called script suspends again, the script is pushed back so the next resume finds it.
		Root callingScriptNode = findScriptNodeToExecute(ctx);
		if (callingScriptNode != null) {
			executeScriptNode(ctx, callingScriptNode);
		}
		if (ctx.isSuspending())
			ctx.pushSuspendedState(callingScriptNode);
	}

	/**
	 * This method looks for the script to be executed in the designated script
	 * runtime, or takes it from the suspended state when resuming.
	 * 
	 * @param ctx
	 * @return a <code>Root</code> node representing a script runtime, or
	 *         <code>null</code> if the script cannot be found, in which case
	 *         the last command status is set to NOT_FOUND.
	 * @throws FormException
	 */
	private Root findScriptNodeToExecute(RunnableContext ctx)
			throws FormException {

		if (ctx.isResuming())
			return ctx.popSuspendedState(Root.class);

		// The context must be a ScriptContext here, or the cast fails.
		Root callingScriptNode = loadScript((ScriptContext) ctx, _callScriptExpression);

		if (callingScriptNode == null)
			ctx.setLastCommandStatus(CommandStatus.STATUS_NOT_FOUND);

		return callingScriptNode;
	}

	private void executeScriptNode(RunnableContext ctx, Root scriptNode)
			throws FormException {
		// The caller's global-script flag is saved, switched to the callee's flag for the call,
		// then restored afterwards.
		boolean isGlobalScript = false;
		// if this method is being run during execution then we aren't resuming
		// a
		// previously suspended operation
		if (!ctx.isResuming())
			logInfo(ctx, "Executing callscript " + scriptNode.getActionScriptId());
		// if this is an event script, set up for calling global script
		if (ctx instanceof EventScriptContext) {
			EventScriptContext eventCtx = (EventScriptContext) ctx;
			isGlobalScript = eventCtx.isGlobalScript();
			eventCtx.setIsGlobalScript(scriptNode.isGlobalScript());
		}
		// Parameters are evaluated in the caller's context before the call, and they replace those
		// left by any earlier call.
		exportParameters(ctx);

		ctx.execute(scriptNode);

		// restore globalScript setting
		if (ctx instanceof EventScriptContext) {
			EventScriptContext eventCtx = (EventScriptContext) ctx;
			eventCtx.setIsGlobalScript(isGlobalScript);
		}

		// If this was a RETURN then ctx is still in exiting state
		// clear this state so its execution can continue.
		if (ctx.getExitCause() == "RETURN")
			ctx.clearExiting();

		// OK is set only when the called script left the context not exiting.
		if (!ctx.isExiting())
			ctx.setLastCommandStatus(CommandStatus.STATUS_OK);
	}

	/**
	 * Contexts that are not a ScriptContext pass no parameters.
	 */
	private void exportParameters(RunnableContext ctx) throws FormException {
		if (ctx instanceof ScriptContext) {
			ScriptContext scriptContext = (ScriptContext) ctx;
			scriptContext.clearCallParameters();
			for (CallscriptParameter param : parameters) {
				PassableScriptParameter passableParm = param
						.getPassableParameter(scriptContext, param, this);
				scriptContext.addCallParameter(passableParm);
			}
		}

	}

	private Root loadScript(ScriptContext ctx, String expression)
			throws FormException {
		// Debug logging is on when the system property callScriptDebug is "true" in any case; the
		// property is read on every lookup.
		boolean debug = Boolean.valueOf(System.getProperty("callScriptDebug"))
				.booleanValue();

		if (debug)
			logDebug(ctx, "Callscript - looking for script " + expression);

		Root callingScriptNode;
		try {
			// The text is first tried as a literal script name. Only if that lookup throws is it
			// evaluated as an expression whose value names the script.
			callingScriptNode = ctx.getRuntimeHeadless().getScript(expression);
		} catch (FormException notFound) {

			if (debug) {
				logDebug(ctx, "Callscript - script " + expression + "not found");
				logDebug(ctx, "Callscript - evaluating expression "
						+ expression);
			}
			String scriptName = evaluateScriptName(ctx, expression, debug);
			try {
				callingScriptNode = ctx.getRuntimeHeadless().getScript(
						scriptName);
			} catch (FormException scriptNotFound) {
				String message;
				// The expression is added to the message only when evaluation produced a different
				// name.
				if (StringUtil.areStringsEqual(expression, scriptName)) {
					message = "Callscript error - " + expression
							+ " not found.";
				} else {
					message = "Callscript error - " + scriptName
							+ " not found. (" + expression + ")";
				}
				logInfo(ctx, message);
				// A script that is not found is reported by returning null, while a failed
				// evaluation throws.
				return null;
			}
		}
		return callingScriptNode;
	}

	private String evaluateScriptName(ScriptContext ctx, String expression,
			boolean debug) throws FormException {

		Object o;
		try {
			o = new Utility().evalExpression(expression, getForm(ctx),
					actionScriptId, ctx);
		} catch (FormException e) {
			String message = "Callscript error - unable to evaluate expression "
					+ expression;
			logError(ctx, message);
			throw new FormException(message);
		}
		// The result is upper-cased, like the literal names parsed by setCallScriptExpression.
		String resolvedScriptName = o.toString().toUpperCase();
		if (debug) {
			logDebug(ctx, "Callscript - expression successfully evaluated as: "
					+ resolvedScriptName);
		}
		return resolvedScriptName;
	}

	/**
	 * Only ';' ends a CALL_SCRIPT node.
	 */
	@Override
	protected boolean isTerminator(char chr) {
		return (chr == ';');
	}
}

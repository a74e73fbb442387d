package com.evvalio.ufs.utility;

import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.runtime.EventScriptContext;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.scripts.ScriptContext;
import java.io.StreamTokenizer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;
import java.util.regex.Matcher;

import org.apache.log4j.Level;

/**
 * Holds one expression at a time. prepareExpression builds fieldReplacements, which evaluation,
 * error conversion and clearVariables read, so it must be called first; preparing again replaces
 * the mapping.
 */
public class OptimisedExpressionEvaluator {

	private HashMap<String, String> fieldReplacements;
	private String modifiedExpression;
	private String originalExpression;
	private String scriptName;

	private static final String REPLACEMENT_FIELDNAME_PREFIX = "optEval";

	public OptimisedExpressionEvaluator(String scriptName) {
		this.scriptName = scriptName;
	}

	/**
	 * Prepare the passed expression string for use in the jep expression evaluator by preprocessing the expression:
	 * 
	 * <UL>
	 * <LI>UFS Form field names are converted to replacement jep variable names</LI>
	 * <LI>the UFS '=' operator is converted to jep-compatible '=='</LI>
	 * <LI>values of date and numeric fields are converted to a format which works with jep</LI>
	 * </UL>
	 * <p>
	 * Adds in the relevant data as variable references and also checks the start-up syntax of the expression by calling jep.parseNewExpression
	 * 
	 * @param expression
	 *            to evaluate. Either the raw expression or preprocessed for correct data types etc.
	 * @param context
	 *            event script context in which to evaluate the expression.
	 * @param jep
	 *            the JavaObjectExpressionEvaluator instance to use with the expression.
	 * @throws FormException
	 *             if the expression cannot be prepared or has a syntax error.
	 */
	public void prepareExpression(String expression, EventScriptContext context, UfsJEP jep) throws FormException {

		// Convert the UFS format expression to jep format
		this.originalExpression = expression;
		Form form = context.getForm();
		// Must run before setFieldValues, because it builds the fieldReplacements map that
		// setFieldValues reads.
		modifiedExpression = createOptimisedExpression(originalExpression, form, scriptName, context, true);

		// Values are added before parsing, so every optEvalN name in the expression is already
		// defined when jep parses it.
		setFieldValues(form, jep, context);

		// Check that syntax is ok
		jep.parseNewExpression(modifiedExpression);

		if (jep.hasError()) {
			// As the jep error message will contain a replacement variable name (e.g. optEval8), convert to something readable
			String msg = "JEP error in" + scriptName + ": " + convertJepErrorMessage(jep.getErrorInfo()) + " parsing expression : " + originalExpression;
			ELogger.log(Level.ERROR, msg, true);
			throw new FormException(msg);
		}
	}

	private String convertJepErrorMessage(String errorInfo) {
		if (errorInfo == null) {
			return errorInfo;
		}
		for (String oldName : fieldReplacements.keySet()) {
			String newName = fieldReplacements.get(oldName);
			// Whole names only, so optEval1 does not replace the start of optEval10.
			errorInfo = errorInfo.replaceAll("\\b" + newName + "\\b", Matcher.quoteReplacement(oldName));

		}
		return errorInfo;

	}

	/**
	 * Evaluate a previously prepared expression in the passed context.
	 * 
	 * @param context
	 *            working context in which to evaluate the expression
	 * @param jep
	 *            the JavaObjectExpressionEvaluator instance to use with the expression.
	 * @return the result of the evaluation as an Object
	 * @throws FormException
	 *             if error occurs or evaluation fails
	 */
	public Object evaluateExpression(EventScriptContext context, UfsJEP jep) throws FormException {
		Form form = context.getForm();
		// Field values are re-read from the form on every call, so one prepared expression follows
		// later field changes. Control property values were substituted as text during preparation
		// and stay fixed.
		setFieldValues(form, jep, context);

		return callExpressionEvaluator(form, jep);
	}

	private Object callExpressionEvaluator(Form form, UfsJEP jep) throws FormException {

		// Evaluate the expression using jep
		Object result;
		try {
			result = jep.getValueAsObject();
		} catch (Exception e) {
			String message = "Error occurred evaluating expression - see server log";
			ELogger.log(Level.ERROR, message, true);
			e.printStackTrace();
			throw new FormException(message);
		}

		if (jep.hasError()) {
			String msg = "Error processing expression " + originalExpression + " in " + scriptName + " - " + convertJepErrorMessage(jep.getErrorInfo());
			ELogger.log(Level.ERROR, msg, true);
			throw new FormException(msg);
		}

		// A null result counts as failure, so callers always receive a non-null object.
		if (result == null) {
			String message = "Error processing expression " + originalExpression + " in " + scriptName + " - returned no result";
			ELogger.log(Level.ERROR, message, true);
			throw new FormException(message);
		}

		return result;
	}

	/**
	 * Set the value of the field variable(s) used by the expression
	 */
	private void setFieldValues(Form form, UfsJEP jep, EventScriptContext context) throws FormException {
		// Add field values to jep
		Utility util = new Utility();
		for (String name : fieldReplacements.keySet()) {
			Object value = getValueObjectForJep(name, util, form, context);
			String replacementName = fieldReplacements.get(name);
			// jep only ever sees the optEvalN names, never the form field names.
			jep.addVariable(replacementName, value);
		}

	}

	private Object getValueObjectForJep(String fieldName, Utility util, Form form, EventScriptContext context) throws FormException {

		String value = util.getFieldScriptValue(fieldName, form, context);

		// Add date or numeric value as a double or string otherwise
		Object o;
		// Date and numeric fields reach jep as Double, so their script value must parse as a
		// number or Double.valueOf throws an unchecked NumberFormatException. A null value becomes
		// 0.0 here, or "" for other fields.
		if (util.isFieldDateOrNumeric(fieldName, form, context)) {
			if (value == null) {
				value = "0"; // required for jep
			}
			o = Double.valueOf(value);
		} else {
			if (value == null) {
				value = ""; // required for jep
			}
			o = value;
		}
		return o;
	}

	/**
	 * Remove the variables set up for this expression evaluator.
	 * 
	 * @param event
	 *            unused
	 * @param jep
	 *            evaluate against
	 */
	public void clearVariables(ScriptContext event, UfsJEP jep) throws FormException {

		// Only the optEvalN names are removed; event is not read.
		Collection<String> names = fieldReplacements.values();
		for (String name : names) {
			jep.removeVariable(name);
		}
	}

	/** Parse the given command text and extract any words which represent form fields.
	 * 
	 * @param commandText
	 *            text to process
	 * @param form
	 *            context
	 * @param toUpperCase
	 *            toUpperCase returns field names as uppercase
	 * @param event
	 *            context
	 * @return list of field names found
	 */
	public ArrayList extractFieldNamesFromString(String commandText, StandaloneUFSComponent form, boolean toUpperCase, String actionScriptId, ScriptContext event)
			throws FormException {
		Utility util = new Utility();

		Vector tokens = new Vector();
		Vector ttypes = new Vector();
		util.parseExpression(commandText, tokens, ttypes, actionScriptId);

		ArrayList names = new ArrayList();
		for (int i = 0; i < tokens.size(); i++) {
			String word = (String) tokens.elementAt(i);
			// "=" and "," tokens are skipped before the field lookup. A field used twice is listed
			// twice, in token order.
			if (!(word.equals("=") || word.equals(","))) {
				if (util.isFormField(word, form, event)) {
					if (toUpperCase) {
						word = word.toUpperCase();
					}
					names.add(word);
				}
			}
		}
		return names;
	}

	/**
	 * Given a repository expression containing UFS tokens, convert all tokens which are form field names to
	 * unique variable names, remembering that unique name for later lookup. Convert '=' operators to '==' as required by jep. Return modified expression.
	 * 
	 * @param expression
	 *            raw from repository
	 * @param form
	 *            context
	 * @param actionScriptId
	 *            required by parser for errors
	 * @param event
	 *            required for lookup of lookupfields and actions etc.
	 * @param logError
	 *            unused
	 * @return modified expression suitable for use with parse
	 */
	private String createOptimisedExpression(String expression, Form form, String actionScriptId, ScriptContext event, boolean logError)
			throws FormException {
		Utility util = new Utility();

		int replacementFieldNum = 1;
		fieldReplacements = new HashMap();

		// Replace '=' with '=='.
		String parseExpression;
		// Done before tokenising so the token loop already sees "==" for comparisons.
		if (expression.indexOf("=") != -1) {
			parseExpression = util.replaceEqualsUnlessInQuotes(expression);
		} else {
			parseExpression = expression;
		}

		// Process tokens of the expression
		Vector tokens = new Vector();
		Vector ttypes = new Vector();
		util.parseExpression(parseExpression, tokens, ttypes, actionScriptId);

		String newParseExpression = "";
		Object value = new Object();
		String stoken = null;
		int ttype = 0;
		for (int i = 0; i < tokens.size(); i++) {
			stoken = (String) tokens.elementAt(i);
			// ttypes runs parallel to tokens, holding one numeric type string per token.
			ttype = Integer.valueOf((String) ttypes.elementAt(i));

			switch (ttype) {
			// This is the token type for JAVA reserved words (NEW) or "..." strings
			case Utility.UTIL_LITERAL:
				newParseExpression += stoken;
				break;
			// this is the token type for identifiers - properties, field names, functions etc
			case StreamTokenizer.TT_WORD:
				// the identifier may be a property of a control, for which we need to substitute the value
				if (event instanceof EventScriptContext && util.isControl(stoken, (EventScriptContext) event)) {
					value = util.getControlPropertyValue(stoken, (EventScriptContext) event);
					// NB: Adds a special delimiter char around value to delimit when in quotes etc.
					newParseExpression += '\u2304' + (value == null ? "" : value.toString()) + '\u2304';

					// or it may be a UFS form field which we need to replace with a replacement
				} else if (util.isFormField(stoken, form, event)) {
					String fName;
					// Keys are the token text as written, so the same field spelt in different
					// case gets two names. Example: AMOUNT=TOTAL+AMOUNT becomes
					// optEval1==optEval2+optEval1.
					if (fieldReplacements.containsKey(stoken)) {
						// field name has been used already
						fName = fieldReplacements.get(stoken);
					} else {
						// new field name
						fName = REPLACEMENT_FIELDNAME_PREFIX + replacementFieldNum++;
						fieldReplacements.put(stoken, fName);
					}
					newParseExpression += fName;

					// or it may be a User-written JAVA function (operator mode functions are not supported)
				} else if (util.isFunction(event, stoken, form)) {
					// convert to lower case as this is needed for JAVA to recognise the function
					// - jep will check it case sensitively and not allow capitalised first letters
					newParseExpression += stoken.toLowerCase();

					// or it may be a boolean literal which needs to be converted to 1 or 0
				} else if (util.isBoolean(stoken)) {
					newParseExpression += util.convertBooleanToNumeric(stoken);
				} else {
					newParseExpression += stoken;
				}
				break;

			// token type containing arithmetic operators +-*/
			case StreamTokenizer.TT_NUMBER:
				newParseExpression += stoken;
				break;
			// default for any other token type, these should be transferred straight to the result
			default:
				newParseExpression += stoken;

			}
		}

		return newParseExpression;
	}
}

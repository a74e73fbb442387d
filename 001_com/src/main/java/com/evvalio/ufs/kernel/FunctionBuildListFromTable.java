/*
 * Implements a four-argument script function that fills a target field's custom select list with
 * one option per effective table row. Each option pairs a display column value with a return
 * column value. run pops and validates the names. buildList then walks the table by moving its
 * current row and reading each column's presentation value. The number of rows used is pushed back
 * as a Double, or -1 when the function is not running in a form.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.ufs.function.UFSCustomFunction;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RuntimeFormFieldWrapper;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.RuntimeHeadlessWrapper;
import com.evvalio.ufs.runtime.RuntimeTableFieldWrapperInterface;
import com.evvalio.ufs.runtime.ScriptField;
import com.evvalio.ufs.scripts.ScriptContext;

import java.util.Map;
import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * builds a custom list for a field from the display and return columns
 * of each effective row of a table
 *
 */

public class FunctionBuildListFromTable extends UFSCustomFunction {

	private static final String ERROR_MESSAGE_PREFIX = "Error in function listFromTable - ";
	
	public FunctionBuildListFromTable(UFSFormInterface formInterface) {
		super(formInterface);
		// The four arguments are the target field, the table, the display column and the return
		// column, in call order.
		numberOfParameters = 4;
	}

	@Override
	public void run(Stack inStack) throws ParseException {
		checkStack(inStack);

		// Arguments come off the stack in reverse, so the last one, the return column, is popped
		// first; each name is upper-cased before being resolved relative to the form.
		String returnFieldName = inStack.pop().toString(); //pop the return field name - this is the value that gets written to the field that the list applies to
		returnFieldName = returnFieldName.toUpperCase();
		String displayFieldName = inStack.pop().toString(); //pop the display field name - this is what is displayed in the select list options
		displayFieldName = displayFieldName.toUpperCase();
		String tableFieldName = inStack.pop().toString(); //pop the table name
		tableFieldName = tableFieldName.toUpperCase();
		String targetFieldName = inStack.pop().toString(); //pop the field name that the list applies to
		targetFieldName = targetFieldName.toUpperCase();

		//Get relative names
		returnFieldName = formInterface.getRelativeFieldName(returnFieldName);
		displayFieldName = formInterface.getRelativeFieldName(displayFieldName);
		tableFieldName = formInterface.getRelativeFieldName(tableFieldName);
		targetFieldName = formInterface.getRelativeFieldName(targetFieldName);

		// checkField must run on the display and return names before checkTable, which calls
		// getTrueName on their script fields without a null check.
		checkField(targetFieldName);
		checkField(displayFieldName);
		checkField(returnFieldName);
		checkTable(tableFieldName, displayFieldName, returnFieldName);

		int noRows;

		try	{
			noRows = buildList(targetFieldName, tableFieldName, displayFieldName, returnFieldName);
		}
		catch(FormException fe)	{
			// A FormException from building the list is rethrown as a ParseException carrying only
			// its message.
			throw new ParseException(fe.getMessage());
		}

		// Three effective rows push 3.0; outside a form, or without user state, the pushed value
		// is -1.0.
		inStack.push(new Double((double) noRows)); // push the number of rows added
	}

	/**
	 * Returns -1 before touching the table in those two cases, otherwise the count of rows read.
	 */
	private int buildList( final String targetFieldName, final String tableFieldName, final String displayFieldName, final String returnFieldName) throws FormException {

		ScriptContext ctx = formInterface.getScriptContext();

		RuntimeHeadlessWrapper headlessWrapper = formInterface.getRuntimeHeadlessWrapper();
		if (!(headlessWrapper instanceof RuntimeFormWrapper)) { //should only execute in forms
			return -1;
		}

		RuntimeFormWrapper formWrapper = (RuntimeFormWrapper)headlessWrapper;
		FormUserState formUserState = formWrapper.getUserState();
		if (formUserState == null) { // should not be null, but test to prevent potential npe
			return -1;
		}

		RuntimeTableFieldWrapperInterface tableWrapper = ctx.getTableFieldWrapper(tableFieldName);
		java.util.ArrayList<SelectValue> listValues = new java.util.ArrayList<SelectValue>();

		// The current row is saved because the loop moves it to read each row. The finally block
		// puts it back even if a presentation lookup throws.
		int originalCurrentRow = tableWrapper.getCurrentFieldRowNumber();

		int[] rows = tableWrapper.getSortedEffectiveTableRowsAsArray();
		
		try	{
			for (int row : rows) {
				// Setting the current row makes the column lookups below resolve to this row's
				// cells.
				tableWrapper.setCurrentRow(row);

				String displayValue = getPresentationValueForField(displayFieldName, ctx, formWrapper);
				
				String returnValue = getPresentationValueForField(returnFieldName, ctx, formWrapper);

				SelectValue sv = new SelectValue(displayValue, returnValue);
				listValues.add(sv);
	
			}
		}
		finally	{
			tableWrapper.setCurrentRow(originalCurrentRow);
		}

		// The target field is looked up only after the rows are read, so an invalid target still
		// moves and restores the table's current row first.
		RuntimeFormFieldWrapper fieldWrapper = formWrapper.getFormFieldWrapper(targetFieldName);
		if (fieldWrapper == null) {
			throw new FormException(ERROR_MESSAGE_PREFIX + targetFieldName + " is not a valid form field");
		}
		fieldWrapper.setCustomListExists(true);
		// The list is copied into a new ArrayList before it is handed to the field wrapper.
		fieldWrapper.setListDisplayValues(new java.util.ArrayList(listValues));

		// Counts every effective row, one option per row, duplicates included.
		return rows.length;
	}

	/**
	 * Helper function to return the current presentation value for a field, the field could be in the current form
	 * or could be a script field
	 */
	private String getPresentationValueForField(final String displayFieldName, final ScriptContext ctx, final RuntimeFormWrapper formWrapper)
			throws FormException {

		// Form fields take priority; a name not found there is read as a script field value.
		RuntimeFormFieldWrapper fieldWrapper = formWrapper.getFormFieldWrapper(displayFieldName);
		if (fieldWrapper != null) {
			return fieldWrapper.getPresentationValue(true, false);
		}
		else {
			return formWrapper.getScriptFieldPresentationValue(ctx, displayFieldName);
		}
	}
	
	/**
	 * A null or empty name is reported as a quoting problem; otherwise the name must resolve to a
	 * script field in the current script context.
	 */
	private void checkField(String fieldName) throws ParseException {
		if ((fieldName == null) || (fieldName.length() == 0)) {
			throw new ParseException(ERROR_MESSAGE_PREFIX + "invalid field name - check all field names are enclosed in single quotes");
		}
		
		ScriptContext ctx = formInterface.getScriptContext();
		ScriptField sf = formInterface.getRuntimeHeadlessWrapper().getRuntimeHeadless().findScriptField(ctx, fieldName);
		
		if (sf == null) {
			throw new ParseException(ERROR_MESSAGE_PREFIX + fieldName + " is not a valid field name");
		}
	}

	private void checkTable( final String tableName, String col1, String col2) throws ParseException {
		if ((tableName == null) || (tableName.length() == 0)) {
			throw new ParseException(ERROR_MESSAGE_PREFIX + "invalid field name - check all field names are enclosed in single quotes");
		}
		
		ScriptContext ctx = formInterface.getScriptContext();
		RuntimeTableFieldWrapperInterface wrapper = ctx.getTableFieldWrapper(tableName);
		
		if (wrapper == null) {
			throw new ParseException(ERROR_MESSAGE_PREFIX + tableName + " is not a valid table");
		}

		// Column membership is tested by true name, so each column argument is resolved to its
		// script field and its true name looked up in the table's column map. Either column
		// missing throws a ParseException naming it.
		Map<String, ScriptField> cols = wrapper.getColumnsByName();

		ScriptField sf1 = ctx.getRuntimeHeadless().findScriptField(ctx, col1);
		String col1TrueName = sf1.getTrueName();
		if (!cols.containsKey(col1TrueName)) {
			throw new ParseException(ERROR_MESSAGE_PREFIX + col1 + " is not a column in table " + tableName);
		}

		ScriptField sf2 = ctx.getRuntimeHeadless().findScriptField(ctx, col2);
		String col2TrueName = sf2.getTrueName();
		if (!cols.containsKey(col2TrueName)) {
			throw new ParseException(ERROR_MESSAGE_PREFIX + col2 + " is not a column in table " + tableName);
		}
	}
}

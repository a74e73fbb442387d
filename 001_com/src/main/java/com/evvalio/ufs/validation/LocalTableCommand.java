/*
 * Script command that declares a table scoped to the current script context: it validates the
 * table name, builds column definitions and registers them with the context under word2. Columns
 * come either from a comma-separated list of type-and-name pairs or from LIKE and an existing
 * table. With LIKE, the existing table's columns are copied first and any list that follows is
 * added after them. Each key is an upper-case TABLE-COLUMN name, and each ColumnDef holds a type
 * and a position.
 */
package com.evvalio.ufs.validation;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.configuration.FieldInputType;
import com.evvalio.ufs.designer.client.fields.FieldNameUtility;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.Helper;
import com.evvalio.ufs.runtime.RuntimeFormField;
import com.evvalio.ufs.runtime.RuntimeTableFieldWrapperInterface;
import com.evvalio.ufs.runtime.ScriptField;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.local.ColumnDef;
import com.evvalio.ufs.runtime.local.LocalScriptField;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.scripts.ScriptContext;
import com.evvalio.ufs.utility.Utility;
import com.ibm.icu.util.StringTokenizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Level;

/**
 * Represents a table that only has scope within the current event.
 * <pre>
 * LOCAL TABLE [table name] [column definitions]
 * </pre>
 */
public class LocalTableCommand extends Command {
	private String word1;
	private String word2;
	private static final String LIKE = "LIKE";

	public LocalTableCommand(String commandIn, String actionScriptId, String word1, String word2) {
		super(commandIn, actionScriptId);
		this.word1 = word1;
		this.word2 = word2;
	}

	public String execute(RunnableContext ctx) throws FormException {
		ScriptContext scriptContext = (ScriptContext) ctx;
		logInfo("executing " + this.getCommandText());

		Utility u = new Utility();
		
		// Validate the table name
		String tableName = word2;
		// The name is validated once before and once after getRelativeFieldName resolves it
		// against the script context.
		LocalScriptField.validateVariableName1(scriptContext, tableName);
		tableName = u.getRelativeFieldName(tableName, scriptContext);
		LocalScriptField.validateVariableName2(scriptContext, tableName);

		// Each entry has a type followed by a column name
		// i.e. string col1, currency col2
		String commandText = getCommandTextTrimmed().toUpperCase();
		
		// Get the starting position of the fields
		int n = commandText.indexOf(word2.toUpperCase(), commandText.indexOf("TABLE") + 5) + word2.length() + 1;

		// n points just past the table name and one separator. For "LOCAL TABLE T1 STRING A,
		// NUMBER B", TABLE is at 6 and T1 is found from 11 at 12, so n = 12 + 2 + 1 = 15 and the
		// ending text is "STRING A, NUMBER B".
		String endingText = commandText.substring(n).trim();
		// Check for the like keyword
		String thirdWord = Helper.getNextIdentifier(endingText, 0, false);

		HashMap<String, ColumnDef> columns = new HashMap<String, ColumnDef>();
		int startColPos = n;
		int colNo = 0;
		String columnString = null;
		// substring(5) skips the four-letter LIKE and one more character to reach the source table
		// name. m marks the end of that name in endingText, and any text after it is parsed as
		// extra columns numbered from the copied count.
		if ( thirdWord.equals(LIKE) ) {
			// Get the substring starting from the LIKE
			String t1 = endingText.substring(5).trim();
			// Get the source table
			String copyTable = Helper.getNextIdentifier(t1, 0, false);
			int m = endingText.indexOf(copyTable, LIKE.length()) + copyTable.length();
			copyTable = u.getRelativeFieldName(copyTable, scriptContext);
			addColumnsFromTable(tableName, copyTable, columns, colNo);
			colNo = columns.size();
			if (endingText.length() > m) {
				columnString = endingText.substring(m);
			}
		} else {
			columnString = commandText.substring(startColPos);
		}
		
		extractColumns(columnString, columns, colNo, word2);
		scriptContext.addLocalTable(word2, columns);

		return "OK";
	}
	
	/**
	 * colNo is a local copy, so the caller re-reads columns.size() afterwards. An empty copyTable
	 * adds nothing, an unknown table is logged and thrown as FormException, and old-style button
	 * columns are skipped.
	 */
	private void addColumnsFromTable(
		String localTable,
		String copyTable, 
		HashMap<String, ColumnDef> columns,
		int colNo ) throws FormException {
			Utility u = new Utility();
			
		
		if ( StringUtil.isStringNullOrEmpty(copyTable) ) {
			return;				
		}
		
		RuntimeTableFieldWrapperInterface wrapper = scriptContext.getTableFieldWrapper(copyTable);
		if (wrapper == null) {
			String m = "Error creating local table " + localTable + ": " +
				"referenced table " + copyTable + " not found";
			ELogger.log(Level.ERROR, m, true);
			throw new FormException(m);
		}
		
		Map<String, ScriptField> copyColumns = wrapper.getColumnsByName();
		for (String colName : copyColumns.keySet()) {
			ScriptField column = copyColumns.get(colName);
			if (isOldButtonColumn(column)) {
				// Skip if not a database, local or new type control - i.e the old buttons
				continue;
			}
			// Be cognisant of the unbound columns
			int n = colName.indexOf("-");
			// Everything up to the first hyphen is replaced by the local table name, so ORDERS-QTY
			// copied into T2 becomes T2-QTY. A name without a hyphen is only prefixed.
			if ( n != -1 ) {
				colName = colName.substring(n + 1);				
			} 
			colName = localTable + "-" + colName;
			
			LocalScriptField.validateVariableName1(scriptContext, colName);
			colName = u.getRelativeFieldName(colName, scriptContext);
			validateColumnName(scriptContext, colName, columns);
			// Copied columns keep the source field's script input type. Their positions follow the
			// iteration order of the map returned by getColumnsByName.
			columns.put(colName.toUpperCase(), new ColumnDef(column.getScriptFieldInputType(), colNo));
			colNo++;
		}
		
	}

	/**
	 * Checks whether the column is an old style button field.
	 */
	private boolean isOldButtonColumn(ScriptField column) {
		if (column instanceof RuntimeFormField) {
			RuntimeFormField rff = (RuntimeFormField)column;
			FormField ff = rff.getFormField();
			if (ff.isButtonField()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Each comma-separated entry is split on whitespace: the first word is the type and the last
	 * later word is the name, prefixed with tableName. For example, "NUMBER B" in T1 gives T1-B.
	 * Entries lacking a type or a name are dropped, but colNo still advances, so positions can
	 * skip numbers.
	 */
	private void extractColumns(
		String columnString,
		HashMap<String, ColumnDef> columns,
		int startingColNo,
		String tableName) throws FormException {
			
		if ( StringUtil.isStringNullOrEmpty(columnString) ) {
			return;				
		}

		int colNo = startingColNo;
		
		Utility u = new Utility();

		StringTokenizer st = new StringTokenizer(columnString, ",");
		while (st.hasMoreTokens()) {
			ColumnDef colDef = null;
			String s = st.nextToken().trim();

			// The first token is the type, the following one the column name
			StringTokenizer st2 = new StringTokenizer(s);

			FieldInputType type = null;
			String colName = null;
			boolean first = true;
			while (st2.hasMoreTokens()) {
				if (first) {
					String t = st2.nextToken();
					type = LocalScriptField.getFieldTypeFromString(t);
					first = false;
				} else {
					colName = tableName + "-" + st2.nextToken();
				}
			}
			
			if ( !StringUtil.isStringNullOrEmpty(colName) && type != null) {
				LocalScriptField.validateVariableName1(scriptContext, colName);
				colName = u.getRelativeFieldName(colName, scriptContext);
				validateColumnName(scriptContext, colName, columns);
				columns.put(colName.toUpperCase(), new ColumnDef(type, colNo));
			}
			colNo++;
		}
	}
	/**
	 * The name is checked against the context's existing local names plus the columns collected so
	 * far. Any FormException from the validator is logged and rethrown with the column name
	 * prefixed.
	 */
	private void validateColumnName(ScriptContext scriptContext, String v, HashMap<String, ColumnDef> columnsSoFar) throws FormException {
		try {
			ArrayList<String> existingNames = new ArrayList<String>();
			existingNames.addAll(scriptContext.getExistingLocalNames());
			existingNames.addAll(columnsSoFar.keySet());
			// Include prefix so the format can be validated: table-prefix
			FieldNameUtility.validateFieldName(v, true, false, existingNames);
		} 	catch (FormException e) {
			String m = "Error creating local table column " + v + 
				": " + e.getMessage();
			ELogger.log(Level.ERROR, m, true);
			throw new FormException(m);
		}
	}
}

package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.SortParameter;
import com.evvalio.ufs.runtime.RuntimeTableFieldWrapperInterface;
import com.evvalio.ufs.runtime.ScriptField;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.scripts.ScriptContext;
import com.evvalio.ufs.utility.Utility;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Sorts a table on one or more columns and then scrolls its display back to the top.
 */
public class SortCommand extends Command {
	private String _tableName;

	public SortCommand(String commandIn, String tableNameIn, String actionScriptId) {
		super(commandIn, actionScriptId);
		_tableName = tableNameIn;  // keep case like it is on command line

	}

	public String execute(RunnableContext ctx) throws FormException {
		logInfo("executing " + getCommandText());
		ScriptContext scriptContext = (ScriptContext)ctx;

		RuntimeTableFieldWrapperInterface tableWrapper = scriptContext.getTableFieldWrapper(_tableName);
		if (tableWrapper == null) {
			String m = "Table " + _tableName + " not found in command: " + getCommandText();
			logError(m);
			throw new FormException(m);
		}

		String sortParamsStr = null;

		// Find the sort parameters
		if (getCommandText().toUpperCase().indexOf(_tableName.toUpperCase()) > 0) {
			sortParamsStr = getCommandText().substring(getCommandText().toUpperCase().indexOf(_tableName.toUpperCase()) + _tableName.length()).trim();
		} else if(_tableName.indexOf("__") > 0) {
            // maybe the command uses the table name without its prefix
            String originalTableName = _tableName.substring(_tableName.lastIndexOf("__") + "__".length());
            if (getCommandText().toUpperCase().indexOf(originalTableName.toUpperCase()) > 0) {
                sortParamsStr = getCommandText().substring(getCommandText().toUpperCase().indexOf(originalTableName.toUpperCase()) + originalTableName.length()).trim();
            }
        }

		Vector sortParms = extractSortColumns(sortParamsStr);
		if (sortParms.size() == 0) {
			String msg = "Sort command error - no sort columns specified";
			logError(msg);
			throw new FormException(msg);
		}

		// directions is indexed in step with columns, one entry per sort parameter.
		boolean[] directions = new boolean[sortParms.size()];

		// We were given un-qualified form fields. Fully qualify them here
		// (based on the current scope)
		Vector<String> columns = new Vector<String>(sortParms.size());
		for (int i = 0; i < sortParms.size(); i++) {
			SortParameter parm = (SortParameter) sortParms.get(i);
			ScriptField sf = scriptContext.getRuntimeHeadless().findScriptField(scriptContext, parm.columnName);
			if (sf == null) {
				String msg = "Sort command error - field " + parm.columnName + " does not exist";
				logError(msg);
				throw new FormException(msg);
			}
			// The true name gives the fully qualified column that sortOnColumns expects.
			String colName = sf.getTrueName();
			columns.addElement(colName);
			directions[i] = parm.direction;
		}

		tableWrapper.sortOnColumns(columns, directions);
        tableWrapper.notifyScrollToTop(true);
		return "OK";
	}

	private Vector extractSortColumns(String parmsString) throws FormException {
		Vector parms = new Vector(5);

		// stop case sensitivity headaches - uppercase everything.
		parmsString = parmsString.toUpperCase();

		// Remove the "BY" at the beginning of the sort parameters
		if (parmsString.startsWith("BY ")) {
			parmsString = parmsString.substring("BY ".length());
		}

		// Note: Specifying spaces as delimiter token does not
		// work as expected since columns can potentially have spaces.
		String comma = ",", space = " ";
		StringTokenizer st1 = new StringTokenizer(parmsString, comma);

		while (st1.hasMoreTokens()) {
			String parmPair = st1.nextToken();

			StringTokenizer st2 = new StringTokenizer(parmPair, space);
			String col = null;
			String dir = null;

			// The first token is the column and each later token overwrites the direction. So "A X
			// DESC" sorts on A in descending order.
			while (st2.hasMoreTokens()) {
				if (col == null) {
					col = st2.nextToken();

				} else {
					dir = st2.nextToken();
				}
			}

            // we need to have a relative scoped column
            col = new Utility().getRelativeFieldName(col, scriptContext);
			SortParameter sortParameter;
			// No direction means ascending.
			if (dir == null) {
				// ASCENDING is the default so do not need to include it
				sortParameter = new SortParameter(col);
			} else if (dir.equals("ASCENDING") || dir.equals("ASC")) {
				sortParameter = new SortParameter(col, true);
			} else if (dir.equals("DESCENDING") || dir.equals("DESC")) {
				sortParameter = new SortParameter(col, false);
			} else {
				String msg = "Sort command error - sort direction not ASCENDING, ASC, DESCENDING or DESC";
				logError(msg);
				throw new FormException(msg);
			}
			parms.addElement(sortParameter);
		}
		return parms;

	}
}

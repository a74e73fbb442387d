/*
 * Passes a table from a callscript call. It checks that the receiving parameter is declared as
 * TABLE, then adds the table to the called script's context under a generated name. Each column is
 * also added as a local field, named after that new table name.
 */
package com.evvalio.ufs.runtime.callscript;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.RuntimeTableFieldWrapperInterface;
import com.evvalio.ufs.runtime.ScriptField;
import com.evvalio.ufs.runtime.events.ScriptCommandTextNode;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.scripts.ScriptContext;

import java.util.Map;

import org.apache.log4j.Level;

public class PassableTableParameter implements PassableScriptParameter {
	private RuntimeTableFieldWrapperInterface table;
	public PassableTableParameter(RuntimeTableFieldWrapperInterface table) {
		this.table = table;
	}

	public void importVariable(ScriptContext scriptContext, ReceivableScriptParameter receivingParameter, String receivingScriptName, ScriptCommandTextNode scriptNode) throws FormException {
		String newParmName = scriptNode.createParameterName(receivingParameter.getName(), scriptContext);
		// Only the exact type TABLE is accepted. On a mismatch the error is logged and thrown, and
		// neither the table nor any column gets registered.
		if (!ReceivableScriptParameter.TABLE.equals(receivingParameter.getType())) {
			String m = "Callscript error: parameter types do not match caller types for script "+receivingScriptName+", parameter "+receivingParameter.getName()+", expecting "+receivingParameter.getType()+", received TABLE";
			ELogger.log(Level.ERROR, m, true);
			throw new FormException(m);
		}
		addLocalReceivedTable(scriptContext, newParmName, table);
	}

	private void addLocalReceivedTable(ScriptContext scriptContext, String newTableName, RuntimeTableFieldWrapperInterface passedTable) {
		passedTable.getTableColumnPrefix();
		scriptContext.addLocalTable(newTableName, passedTable);
		Map<String, ScriptField> columns = passedTable.getColumnsByName();
		for (String columnName : columns.keySet()) {
			String newColumnName = createReceivedTableColumnName(columnName, newTableName);
			ScriptField sf = columns.get(columnName);
			scriptContext.addLocalScriptField(newColumnName, sf);
		}
	}

	/**
	 * A column name with exactly one dash keeps only the part after it. For example, 'ORDERS-QTY'
	 * under 'T1' gives 'T1-QTY', and 'QTY' also gives 'T1-QTY'. 'A-B-C' splits into three parts,
	 * so it is kept whole as 'T1-A-B-C'.
	 */
	private String createReceivedTableColumnName(String passedColumnName, String newTableName) {
		String newColumnName = passedColumnName;
		String[] split = passedColumnName.split("-");
		if (split.length == 2)
			newColumnName = split[1];
		return newTableName+"-"+newColumnName;
	}
}

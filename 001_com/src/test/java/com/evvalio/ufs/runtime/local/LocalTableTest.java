/*
 * Builds a local table with one char column, NAME, and inserts a row. It writes, reads and resets
 * that column through a script column field, checking the cell holds Smith and then null.
 */
package com.evvalio.ufs.runtime.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evvalio.ufs.configuration.SystemConfigInstance;

import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A script column of a local table writes into the table's current row.
 */
public class LocalTableTest
{
	@BeforeClass
	public static void readSystemConfiguration() throws Exception
	{
		SystemConfigInstance.init();
	}

	@Test
	public void resettingAColumnClearsTheCell() throws Exception
	{
		ColumnDef col = new ColumnDef(LocalScriptField.getFieldTypeFromString("char"), 0);
		HashMap<String, ColumnDef> columns = new HashMap<String, ColumnDef>();
		columns.put("NAME", col);
		LocalTable table = new LocalTable(null, "T", columns);
		LocalScriptColumnField name = new LocalScriptColumnField(table, col, "NAME");
		// Inserts the row that the following set, get and reset calls act on.
		table.insertRow(false, 0);
		name.setValue(null, null, "Smith");
		assertEquals("Smith", name.getValue(null, null));
		name.resetValue(null, null);
		assertNull(name.getValue(null, null));
	}
}

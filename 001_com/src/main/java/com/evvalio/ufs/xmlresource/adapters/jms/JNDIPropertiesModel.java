/*
 * Backs an editable two-column Swing table of name/value pairs. It is seeded from a Hashtable and
 * turned back into one by getJNDIValues, and rows can be added and removed.
 */
package com.evvalio.ufs.xmlresource.adapters.jms;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

/**
 * Editable name/value table of the additional JNDI parameters of a JMS adapter.
 */
public class JNDIPropertiesModel extends AbstractTableModel
{
	private static final String[] COLUMNS = {"Name", "Value"};
	private ArrayList<String[]> rows = new ArrayList<String[]>();

	public JNDIPropertiesModel(Hashtable params)
	{
		for (Iterator it = params.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry e = (Map.Entry)it.next();
			// Rows follow the Hashtable's iteration order, and each key and value becomes a
			// string.
			rows.add(new String[]{String.valueOf(e.getKey()), String.valueOf(e.getValue())});
		}
	}

	public int getRowCount()			{return rows.size();}
	public int getColumnCount()			{return COLUMNS.length;}
	public String getColumnName(int c)	{return COLUMNS[c];}
	public boolean isCellEditable(int r, int c)	{return true;}
	public Object getValueAt(int r, int c)	{return rows.get(r)[c];}

	public void setValueAt(Object value, int r, int c)
	{
		// A null edit is stored as an empty string, so no cell ever holds null.
		rows.get(r)[c] = value == null ? "" : value.toString();
		fireTableCellUpdated(r, c);
	}

	public void addRow()
	{
		rows.add(new String[]{"", ""});
		fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
	}

	public void removeRow(int row)
	{
		rows.remove(row);
	}

	/** the parameters with a name */
	public Hashtable getJNDIValues()
	{
		Hashtable values = new Hashtable();
		for (String[] row : rows)
		{
			// Blank names drop the row and names are trimmed but values are not; a repeated name
			// keeps the later row's value.
			if (row[0].trim().length() > 0)
				values.put(row[0].trim(), row[1]);
		}
		return values;
	}
}

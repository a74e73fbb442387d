/*
 * Shows a map of string names to string values as an editable two-column Swing table. The
 * constructor copies the map into a list of KeyValuePair rows held by the inner
 * NameValueTableModel, and installs that model on the inherited _table. Edits, inserts and
 * removals act on that row list. getValuesMap rebuilds a sorted map from the rows whenever it is
 * asked. Cell edits mark _changeable as changed when it is non-null, and keys and values are cast
 * to String, so other types fail with ClassCastException.
 */
package com.evvalio.ufs.designer.client.component;

import com.evvalio.common.KeyValuePair;
import com.evvalio.ufs.kernel.ChangeableRoot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class EditableNameValuePairList extends AbstractEditableTable
{
    public EditableNameValuePairList(Map valueMap, String nameColumnTitle, String valueColumnTitle, ChangeableRoot changeable, boolean ordered)
    {
        super(changeable, ordered);
        _tableModel = new NameValueTableModel(valueMap, nameColumnTitle, valueColumnTitle);
        _table.setModel(_tableModel);
    }

    protected EditableRowBasedTableModel getTableModel()
    {
        return _tableModel;
    }

    /**
     * Builds a new TreeMap from the current rows on each call, so it reflects edits made in the
     * table, but changes to the returned map do not reach the table.
     */
    public Map getValuesMap()
    {
        return ((NameValueTableModel) _tableModel).getValuesMap();
    }

    class NameValueTableModel extends EditableRowBasedTableModel
    {
        /**
         * Rows are kept in display order; getValuesMap lets a later duplicate key overwrite an
         * earlier one, e.g. rows (a,1) and (a,2) give {a=2}.
         */
        List _kvpList = null;

        private String _nameColumnTitle;
        private String _valueColumnTitle;

        public static final int KEY_COLUMN = 0;
        public static final int VALUE_COLUMN = 1;

        public NameValueTableModel(Map valueMap, String nameColumnTitle, String valueColumnTitle)
        {
            super();
            _kvpList = buildKVListFromMap(valueMap);
            _nameColumnTitle = nameColumnTitle;
            _valueColumnTitle = valueColumnTitle;
        }

        /**
         * Row order follows the map's key iteration order, so a TreeMap input yields rows sorted
         * by key; a null map throws NullPointerException.
         */
        private List buildKVListFromMap(Map valueMap)
        {
            List kvpList = new ArrayList();
            Iterator iterator = valueMap.keySet().iterator();
            while (iterator.hasNext())
            {
                String key = (String) iterator.next();
                KeyValuePair kvp = new KeyValuePair(key, (String) valueMap.get(key));
                kvpList.add(kvp);
            }
            return kvpList;
        }

        public int getColumnCount()
        {
            return 2;
        }

        public int getRowCount()
        {
            return _kvpList.size();
        }

        public Object getValueAt(int rowIndex, int columnIndex)
        {
            switch (columnIndex)
            {
            case KEY_COLUMN:
                return ((KeyValuePair) _kvpList.get(rowIndex)).key;

            case VALUE_COLUMN:
                return ((KeyValuePair) _kvpList.get(rowIndex)).value;
            }

            // Any column index other than 0 or 1 yields null.
            return null;
        }

        public void setValueAt(Object value, int rowIndex, int columnIndex)
        {
            // getRowAt returns the list element itself, so the row is changed in place; a column
            // index other than 0 or 1 changes nothing but still marks the changeable.
            KeyValuePair row = (KeyValuePair) getRowAt(rowIndex);
            switch (columnIndex)
            {
            case KEY_COLUMN:
                row.key = (String) value;
                break;

            case VALUE_COLUMN:
                row.value = (String) value;
                break;
            }

            if (_changeable != null)
                _changeable.setChangedByDesigner(true);
        }

        public String getColumnName(int columnIndex)
        {
            switch (columnIndex)
            {
            case KEY_COLUMN:
                return _nameColumnTitle;

            case VALUE_COLUMN:
                return _valueColumnTitle;
            }

            return null;
        }

        public List getRows()
        {
            // Hands back the live row list rather than a copy, so changes made through it fire no
            // table events.
            return _kvpList;
        }

        public Map getValuesMap()
        {
            TreeMap map = new TreeMap();
            Iterator iterator = _kvpList.iterator();
            while (iterator.hasNext())
            {
                KeyValuePair kvp = (KeyValuePair)iterator.next();
                map.put(kvp.key, kvp.value);
            }
            return map;
        }

        public void addRowAt(Object kvp, int row)
        {
            // row must lie between 0 and the row count inclusive or ArrayList throws
            // IndexOutOfBoundsException; the whole table is repainted afterwards.
            _kvpList.add(row, kvp);
            fireTableDataChanged();
        }

        public void removeRow(int row)
        {
            _kvpList.remove(row);
            fireTableDataChanged();
        }

        public Object getRowAt(int row)
        {
            return _kvpList.get(row);
        }

        public boolean isCellEditable(int row, int column)
        {
            return true;
        }

        public Object getEmptyRow()
        {
            // Each call creates a new placeholder pair, so inserted rows never share one object.
            return new KeyValuePair("<double click to edit>", "<double click to edit>");
        }
    }
}

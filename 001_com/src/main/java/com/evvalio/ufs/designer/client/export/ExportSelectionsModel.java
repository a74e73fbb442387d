/*
 * Swing table model that shows a Vector of TransportSelectionItem rows in six columns, where only
 * the Selected column can be edited, and only when allowSelection is true. Ticking or unticking a
 * row updates a reference-count map of that row's supporting items, keyed by type, name and
 * project. Any row found in that map is shown as ticked and locked. commitSelections later writes
 * that derived state back into the items' own selected flags.
 */
package com.evvalio.ufs.designer.client.export;

import com.evvalio.ufs.designer.client.TransportSelectionItem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class ExportSelectionsModel extends AbstractTableModel {
    /**
     * Row index maps straight to an index in this Vector; the constructor keeps the caller's
     * Vector rather than a copy, so both see the same items.
     */
    private Vector selections; // TransportSelectionItem
    /**
     * Maps an item's unique id to an Integer count of the ticked rows that list it as a supporting
     * item; a key is present only while its count is at least 1.
     */
    private Map _supportingSelections = new HashMap();


    // columns
    private static final int PROJECT = 0;
    private static final int ELEMENT_TYPE = 1;
    private static final int ELEMENT_NAME = 2;
    private static final int MODIFIED = 3;
    private static final int USER = 4;
    /**
     * Public so callers can address the checkbox column directly.
     */
    public static final int SELECTED = 5;

    private static final String[] columnHeaders = {
            "Project",
            "Element type",
            "Element name",
            "Date Modified",
            "User Last Modified",
            "Selected"
    };

    public static final int NUM_FIELDS_LIST_VIEW = columnHeaders.length;

    /**
     * Must stay index-aligned with columnHeaders; Boolean for the last column makes JTable render
     * and edit it as a checkbox.
     */
    private static final Class[] columnClasses = {
            String.class, String.class,
            String.class, String.class,
            String.class, Boolean.class
    };

    private boolean allowSelection = true;

    public ExportSelectionsModel(Vector selections, boolean allowSelection) {
        this.selections = selections;
        this.allowSelection = allowSelection;
    }

    public Class getColumnClass(int col) {
        return columnClasses[col];
    }

    public int getColumnCount() {
        return columnHeaders.length;
    }

    public String getColumnName(int col) {
        return columnHeaders[col];
    }


    public int getRowCount() {
        return selections.size();
    }

    public Object getValueAt(int row, int col) {
        TransportSelectionItem item = (TransportSelectionItem) selections.get(row);

        switch (col) {
            case PROJECT :
                return item.project;
            case ELEMENT_TYPE :
                return item.type;
            case ELEMENT_NAME :
                return item.name;
            case MODIFIED :
                return item.dateModified;
            case USER :
                return item.userLastModified;
            case SELECTED :
                // A supporting item reads as ticked whatever its own flag says.
                if (isSupportingItem(item)) return Boolean.TRUE;
                return new Boolean(item.isSelected());
        }
        // Reached only for a column outside 0..5.
        return null;
    }

    private boolean isSupportingItem(TransportSelectionItem item) {
        return _supportingSelections.containsKey(getUniqueId(item));
    }

    /**
     * For type "A", name "B" and project "C" the key is "A-B-C".
     */
    private String getUniqueId(TransportSelectionItem item) {
        return item.getType() + "-" + item.getName() + "-" + item.getProject();
    }

    public boolean isCellEditable(int row, int col) {
        TransportSelectionItem item = (TransportSelectionItem) selections.get(row);
        switch (col) {
            case SELECTED :
                // Locked so the user cannot untick an item that another ticked row needs.
                if (isSupportingItem(item)) return false;
                return allowSelection;
        }
        return false;
    }

    /**
     * Only the SELECTED column is handled, and its value must be a Boolean; writes to other
     * columns are ignored.
     */
    public void setValueAt(Object value, int row, int col) {
        TransportSelectionItem item = (TransportSelectionItem) selections.get(row);

        switch (col) {
            case SELECTED :
                boolean selected = ((Boolean) value).booleanValue();
                item.setSelected(selected);
                List supportingItems = item.getSupportingItems();
                if (supportingItems != null && supportingItems.size() > 0 ) {
                    Iterator iterator = supportingItems.iterator();
                    while (iterator.hasNext()) {
                        TransportSelectionItem supItem = (TransportSelectionItem) iterator.next();
                        if (selected) {
                            registerSupportingItem(supItem);
                        } else if (!selected) {
                            removeSupportingItem(supItem);
                        }
                    }
                    // A full refresh is needed because supporting items can sit in any row, not
                    // just the edited one.
                    fireTableDataChanged();
                }
              
        }
    }

    /**
     * Counting lets shared supports survive: if two ticked rows both list X, X's count is 2, and
     * unticking one leaves 1, so X stays locked.
     */
    private void registerSupportingItem(TransportSelectionItem supItem) {
        String uniqueId = getUniqueId(supItem);
        Integer count = (Integer) _supportingSelections.get(uniqueId);
        if (count == null) {
            _supportingSelections.put(uniqueId, new Integer(1));
        }   else {
            _supportingSelections.put(uniqueId, new Integer(count.intValue() + 1));
        }
    }

    /**
     * An id that is not in the map is ignored; a count of 1 removes the key, which unlocks the
     * row.
     */
    private void removeSupportingItem(TransportSelectionItem supItem) {
        String uniqueId = getUniqueId(supItem);
        Integer count = (Integer) _supportingSelections.get(uniqueId);
        if (count != null) {
            if (count.intValue() > 1) {
                _supportingSelections.put(uniqueId, new Integer(count.intValue() - 1));
            } else {
                 _supportingSelections.remove(uniqueId);
            }
        }
    }


    // cause changes to be made to the selected items
    public void commitSelections() {
        // Only sets flags to true for rows in the support map; it never clears a flag.
        Iterator iterator = selections.iterator();
        while (iterator.hasNext()) {
            TransportSelectionItem item = (TransportSelectionItem) iterator.next();
            if (isSupportingItem(item)) {
                item.setSelected(true);
            }
        }
    }

    /**
     * Only the support map is cleared; the items' own selected flags are left as they are.
     */
    public void deselectAll() {
        _supportingSelections.clear();
    }

}

package com.evvalio.common.gui.tables;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

/** A Table Model which allows the contents to be displayed in grouped rows.
 * the rows of each group can be shown/hidden through the group's GroupedTableCell
 * just extend it to display the rows you want
 *
 */
public abstract class GroupedTableModel extends AbstractTableModel {

    /** maps each group to the GroupedTableCell holding its rows
     */
    private LinkedHashMap groups = new LinkedHashMap();
    /**
     * This is the flat list the table shows: each group's GroupedTableCell, followed by its rows
     * when that group is expanded. Only setDisplayedRows rebuilds it.
     */
    private ArrayList displayedRows = new ArrayList();
    public int getRowCount() {
        return displayedRows.size(); //group header rows count as rows too
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        return getValueAt(rowIndex);
    }

    public Object getValueAt(int rowIndex) {
        return displayedRows.get(rowIndex);
    }

    /**
     * The table is not changed here. Call setDisplayedRows and fire a change afterwards. Adding an
     * existing group again replaces its cell and drops its rows, but it keeps its place in the
     * order.
     */
    public void addGroup(Object group) {
        groups.put(group, new GroupedTableCell(group)); //create a new cell for the group's rows
    }

    public boolean containsGroup(Object group) {
        return groups.containsKey(group);
    }

    public void removeGroup(Object group) {
        groups.remove(group);
    }

    /**
     * A row for a group that was never added is silently dropped.
     */
    public void addRow(Object group, Object row) {
        GroupedTableCell cell = (GroupedTableCell)groups.get(group);
        if (cell != null) {
            cell.addRow(row);
        }
    }

    /** used to update which rows are displayed when someone clicks the toggles...<p>
     * want this called rather than showing/hiding the groups each time as don't want to do it _on every repaint_
     */
    public void setDisplayedRows() {
        // Groups keep the order in which they were first added. A header row is always listed,
        // even for an empty or collapsed group.
        displayedRows.clear();
        Set groupObjects = groups.keySet();
        Iterator iterator = groupObjects.iterator();
        while(iterator.hasNext()) {
            Object group = iterator.next();
            GroupedTableCell groupCell = (GroupedTableCell)groups.get(group);
            displayedRows.add(groupCell);
            if (groupCell.isVisible()) {
                ArrayList rows = groupCell.getRows();
                displayedRows.addAll(rows);
            }
        }
    }

    public void removeAllRows() {
        groups.clear();
        setDisplayedRows();
    }

    public Object[] getGroups() {
        Set groupObjects = groups.keySet();
        // Every group key must be a String here, otherwise toArray throws ArrayStoreException.
        return groupObjects.toArray(new String[groupObjects.size()]);
    }

    /**
     * Returns the live map. Changes made through it show up after setDisplayedRows.
     */
    public LinkedHashMap getAllGroups() {
        return groups;
    }

    public List getRowsForGroup(Object group) {
        GroupedTableCell groupCell = (GroupedTableCell)groups.get(group);
        // The group must have been added, otherwise groupCell is null.
        return groupCell.getRows();
    }
}

package com.evvalio.common.gui.tables;

import java.util.ArrayList;

/**
 * The header row of one group in a GroupedTableModel: the group, its rows and whether they are
 * shown (they are at first).
 */
public class GroupedTableCell
{
    private Object group;
    private ArrayList rows = new ArrayList();
    private boolean visible = true;

    public GroupedTableCell(Object group)
    {
        this.group = group;
    }

    public Object getGroup()
    {
        return group;
    }

    public void addRow(Object row)
    {
        rows.add(row);
    }

    public ArrayList getRows()
    {
        return rows;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void toggleVisible()
    {
        visible = !visible;
    }

    public String toString()
    {
        return String.valueOf(group);
    }
}

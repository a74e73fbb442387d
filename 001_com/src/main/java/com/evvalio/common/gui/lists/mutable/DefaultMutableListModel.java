package com.evvalio.common.gui.lists.mutable;

import javax.swing.DefaultListModel;

/**
 * A DefaultListModel whose every element can be edited in place.
 */
public class DefaultMutableListModel extends DefaultListModel implements MutableListModel
{
    public boolean isCellEditable(int index)
    {
        return true;
    }

    public void setValueAt(Object value, int index)
    {
        super.setElementAt(value, index);
    }
}

package com.evvalio.ufs.designer.client;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the value of a table cell that is edited with a combo box, and the items of that combo
 * box, the same way: as the value's text.
 */
public class ComboTableCellRenderer extends DefaultTableCellRenderer implements ListCellRenderer
{
    private DefaultListCellRenderer listRenderer = new DefaultListCellRenderer();

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                  boolean cellHasFocus)
    {
        return listRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }
}

/*
 * List cell renderer that shows a ListEntity as its text together with its icon, while the default
 * renderer still handles selection colours and focus. Any other value is rendered unchanged by the
 * default renderer.
 */
package com.evvalio.ufs.designer.client.entities;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;

public class EntityRenderer extends DefaultListCellRenderer {
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        if (value instanceof ListEntity) {
            String text = ((ListEntity)value).text;
            Icon icon = ((ListEntity)value).icon;
            // Passing the text rather than the ListEntity makes the default renderer show that
            // string instead of the value's toString.
            JLabel label = (JLabel)super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
            label.setIcon(icon);
            return label;
        } else {
            return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        }
    }
}

/*
 * Draws a table cell as a checkbox pinned to the right edge of a transparent panel. The box is
 * ticked only when the cell value is Boolean.TRUE, and it is greyed out when the table reports the
 * cell as not editable. A fresh checkbox and panel are built on every call.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.renderers;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a checkbox that is either on or off
 * 
 */
public class AdvancedCheckBoxRenderer extends JCheckBox implements TableCellRenderer {
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		JCheckBox checkBox = new JCheckBox();
		checkBox.setMargin(new Insets(0, 0, 0, 0));
		// The enabled state follows the table's own editability check for this row and column.
		checkBox.setEnabled(table.isCellEditable(row, column));
		// Any value that is not a Boolean, null included, shows as unticked.
		if (value instanceof Boolean)
			checkBox.setSelected(value.equals(Boolean.TRUE));
		else
			checkBox.setSelected(false);
		JPanel panel = new JPanel(new BorderLayout());
		// A non-opaque panel lets the table's cell background show through around the box.
		panel.setOpaque(false);
		panel.add(checkBox, BorderLayout.EAST);
		return panel;
	}
}

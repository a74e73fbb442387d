/*
 * Renders a cell as the value's text with a small "..." button to its right, the look used by
 * properties that are edited in a popup. The constructor builds one label and one panel, and every
 * cell reuses them. Each render call only resets the label text and returns the same panel, so the
 * panel always shows the cell drawn most recently.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.renderers;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * A generic renderer for popup advanced properties.
 * 
 */
public class AdvancedPopupRenderer implements TableCellRenderer {
	JPanel panel;
	JLabel label = new JLabel();

	public AdvancedPopupRenderer() {
		panel = makePopupEditorPanel(label);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// A null value shows as empty text rather than the word "null".
		String labelVal = value != null ? value.toString() : "";
		label.setText(labelVal);
		return panel;
	}

	/**
	 * Create Component for use as an editor or a renderer
	 */
	private JPanel makePopupEditorPanel(JComponent editor) {
		JButton button = createButton();
		JPanel panel = new JPanel(new BorderLayout());
		panel.setOpaque(false);
		// Added without a constraint, the label goes to BorderLayout's centre and takes whatever
		// width the button leaves.
		panel.add(editor);
		panel.add(button, BorderLayout.EAST);
		return panel;
	}

	/**
	 * Create a small popup button with text "..."
	 */
	private JButton createButton() {
		JButton button = new JButton("...");
		button.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		// The button is only painted as part of the cell here, so it is kept out of focus
		// handling.
		button.setFocusable(false);
		button.setFocusPainted(false);
		button.setMargin(new Insets(0, 0, 0, 0));
		return button;
	}

}

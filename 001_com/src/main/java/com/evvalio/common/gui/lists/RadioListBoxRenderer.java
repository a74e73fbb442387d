/*
 * Draws each list row as a radio button that mirrors the JList's own selection and shows the
 * value's toString; the one button instance is reconfigured and returned for every row.
 */
package com.evvalio.common.gui.lists;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

public class RadioListBoxRenderer extends JRadioButton implements ListCellRenderer 
{
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) 
	{
		setOpaque(true);
		setEnabled(list.isEnabled());
		setSelected(isSelected);		
		setText(value.toString());
		setVerticalAlignment(SwingConstants.TOP);
		setBorder(null);
		return this;
	}
}

/*
 * Checks that a popup-editor property row tells its click listener once about a double click on
 * its label, counting notifications in the clicks field.
 */
package com.evvalio.common.gui.tables;

import static org.junit.Assert.assertEquals;

import java.awt.event.MouseEvent;

import javax.swing.JLabel;

import org.junit.Test;

public class PropertyTableRowTest
{
	private int clicks;

	@Test
	public void doubleClickOnPopupLabelNotifiesOnce()
	{
		PropertyTableRow row = new PropertyTableRow(null, "Style", null,
				PropertyTableRow.EditorType.EDITOR_TYPE_POPUP, PropertyTableRow.ValueType.VALUE_TYPE_OBJECT);
		row.setClickListener(new PropertyTableRowClickListener()
		{
			public void clicked(PropertyTableRow clicked)
			{
				clicks++;
			}
		});
		JLabel label = ((PropertyTableRow.PopupEditor) row.makePopupCellEditor()).getLabel();

		// Both events carry a click count of 2, as a double click delivers them, and together they
		// must give exactly one notification.
		label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 2, false));
		label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false));

		assertEquals(1, clicks);
	}
}

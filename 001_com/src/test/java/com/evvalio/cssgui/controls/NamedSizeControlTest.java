/*
 * Checks that a size control given a unitless number shows that number in its masked size field,
 * keeps the field enabled and returns the same text as its value.
 */
package com.evvalio.cssgui.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvalio.common.gui.MaskedJTextField;

import java.awt.Component;
import java.awt.Container;

import org.junit.Test;

public class NamedSizeControlTest
{
	@Test
	public void aBareNumberIsEditableInTheSizeField()
	{
		// The anonymous subclass gives sizeValueChanged an empty body; "normal" is the only named
		// value and "px" the default unit.
		NamedSizeControl control = new NamedSizeControl("line-height", "Line height", true,
				new String[] { "normal" }, new String[] { "px", "em" }, "px")
		{
			protected void sizeValueChanged() { }
		};

		control.setPropertyValue("12");

		MaskedJTextField sizeField = findSizeField(control);
		assertEquals("12", sizeField.getText());
		assertTrue(sizeField.isEnabled());
		assertEquals("12", control.getPropertyValue());
	}

	/**
	 * Searches depth-first and returns the first masked field found, or null when the tree has
	 * none.
	 */
	private static MaskedJTextField findSizeField(Container container)
	{
		for (Component component : container.getComponents())
		{
			if (component instanceof MaskedJTextField)
				return (MaskedJTextField) component;
			if (component instanceof Container)
			{
				MaskedJTextField found = findSizeField((Container) component);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}

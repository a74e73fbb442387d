package com.evvalio.wss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.HashMap;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.Test;

public class WSTimestampPanelTest
{
	@Test
	public void precisionIsSavedWhileTheDisabledTimestampIsLeftEmpty() throws Exception
	{
		WSSecurity security = new WSSecurity(new HashMap());
		WSTimestampPanel panel = new WSTimestampPanel(security);
		find(panel, JTextField.class).setText("");
		find(panel, JCheckBox.class).setSelected(true);

		panel.validatePanel();
		panel.updateSecurity(security);

		assertTrue(security.getWSSTimestampPrecision());
		assertEquals(30, security.getWSSTimestamp());
	}

	private static <T extends Component> T find(Container container, Class<T> type)
	{
		for (Component component : container.getComponents())
		{
			if (type.isInstance(component))
				return type.cast(component);
			if (component instanceof Container)
			{
				T found = find((Container) component, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}

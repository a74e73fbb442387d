/*
 * Checks that the chooser's add button moves only the items selected in its list: the test builds
 * the panel's content, walks its Swing tree for the list and the add button, selects one item and
 * presses add twice.
 */
package com.evvalio.common.gui.selection;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;

import org.junit.Test;

public class SelectionChooserPanelTest
{
	@Test
	public void pressingAddAgainMovesNoItemThatWasNotSelected()
	{
		SelectionChooserPanel chooser = new SelectionChooserPanel();
		chooser.setSelections(Arrays.asList("a", "b", "c"), true);
		chooser.setSelected(new ArrayList<String>(), true);
		List<Component> found = new ArrayList<Component>();
		collect(chooser.initialiseContent(), found);
		// The found list is filled depth-first in layout order, so these casts hold only while the
		// first list comes before the add button.
		JList selections = (JList) found.get(0);
		JButton add = (JButton) found.get(1);

		selections.setSelectedIndex(1);
		add.doClick();
		// The second click must leave the result at just "b"; a duplicate or any other item would
		// fail the assertion.
		add.doClick();

		assertEquals(Arrays.asList("b"), new ArrayList<String>(chooser.getSelectedItems()));
	}

	/** Collects the lists and the add button in layout order. */
	private static void collect(Container container, List<Component> found)
	{
		for (Component child : container.getComponents())
		{
			// Only the button labelled ">>" is kept; every child container is searched whether or
			// not it was kept.
			if (child instanceof JList || (child instanceof JButton && ">>".equals(((JButton) child).getText())))
				found.add(child);
			if (child instanceof Container)
				collect((Container) child, found);
		}
	}
}

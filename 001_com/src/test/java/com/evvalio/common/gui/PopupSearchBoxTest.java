/*
 * Checks that moving up in a list that has no selection leaves the selection index at -1.
 */
package com.evvalio.common.gui;

import static org.junit.Assert.assertEquals;

import javax.swing.JList;
import javax.swing.JPanel;

import org.junit.Test;

public class PopupSearchBoxTest
{
    @Test
    public void upArrowWithNoSelectionFindsNothing()
    {
        JList list = new JList(new String[] { "apple", "banana" });
        PopupSearchBox box = new PopupSearchBox(list, new JPanel(), null);
        box.selectItem(true, true);
        assertEquals(-1, list.getSelectedIndex());
    }
}

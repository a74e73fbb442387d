/*
 * Checks that ESplitPane keeps the divider size that the current look and feel sets.
 */
package com.evvalio.common.gui;

import static org.junit.Assert.assertEquals;

import javax.swing.JSplitPane;
import javax.swing.UIManager;

import org.junit.Test;

public class ESplitPaneTest
{
    @Test
    public void keepsTheLookAndFeelDividerSize()
    {
        ESplitPane pane = new ESplitPane(JSplitPane.HORIZONTAL_SPLIT);
        assertEquals(UIManager.getInt("SplitPane.dividerSize"), pane.getDividerSize());
    }
}

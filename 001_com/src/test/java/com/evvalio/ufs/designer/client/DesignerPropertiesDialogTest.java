/*
 * Checks that DesignerPropertiesDialog.buildCheckBox leaves every box selected when more than one
 * initial state is true.
 */
package com.evvalio.ufs.designer.client;

import static org.junit.Assert.assertTrue;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.junit.Test;

public class DesignerPropertiesDialogTest
{
    @Test
    public void keepsSeveralCheckBoxesChecked()
    {
        JCheckBox[] boxes = new JCheckBox[2];
        // The boxes array is filled in by the call, so both of its slots are read back afterwards.
        DesignerPropertiesDialog.buildCheckBox(new JPanel(), "Options:", boxes, "", new String[]{"", ""},
                                               new String[]{"A", "B"}, new boolean[]{true, true});
        assertTrue(boxes[0].isSelected());
        assertTrue(boxes[1].isSelected());
    }
}

/*
 * Checks that pressing Select All in the export selections dialog leaves a supporting item's
 * selection cell locked. A form item lists a list item as its supporting item, and both start
 * selected. The button is found by its text and clicked, then each row whose column 2 holds "S",
 * the list item's second value, must have an uneditable SELECTED cell. The test is skipped on a
 * headless machine because the dialog is a real window.
 */
package com.evvalio.ufs.designer.client.export;

import static org.junit.Assert.assertFalse;

import com.evvalio.ufs.designer.client.TransportSelectionItem;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.util.Collections;
import java.util.HashSet;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.junit.Assume;
import org.junit.Test;

public class ExportSelectionsDialogTest
{
    /**
     * Searches the component tree depth first and returns the first component of the given type,
     * or null if there is none. When text is not null, the button text must also equal it. That
     * check casts to AbstractButton, so pass text only with a button type.
     */
    private static Component find(Container c, Class type, String text)
    {
        for (Component child : c.getComponents())
        {
            if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText())))
                return child;
            Component found = child instanceof Container ? find((Container) child, type, text) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    @Test
    public void selectAllKeepsASupportingItemTicked()
    {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        TransportSelectionItem form = new TransportSelectionItem("Forms", "A");
        TransportSelectionItem list = new TransportSelectionItem("Lists", "S");
        form.setSupportingItems(Collections.singletonList(list));
        HashSet selections = new HashSet();
        selections.add(form);
        selections.add(list);
        ExportSelectionsDialog dlg = new ExportSelectionsDialog((Dialog) null, selections, true, null);
        ((AbstractButton) find(dlg.getContentPane(), AbstractButton.class, "Select All")).doClick();
        TableModel model = ((JTable) find(dlg.getContentPane(), JTable.class, null)).getModel();
        for (int row = 0; row < model.getRowCount(); row++)
            if ("S".equals(model.getValueAt(row, 2)))
                assertFalse(model.isCellEditable(row, ExportSelectionsModel.SELECTED));
        dlg.dispose();
    }
}

/*
 * Checks that a values table model built on an editor reporting read-only refuses to open a cell
 * for editing, yet still serves the list's display values, using a stub editor that returns a
 * one-value list.
 */
package com.evvalio.ufs.designer.client.staticlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.kernel.SelectValue;
import com.evvalio.ufs.kernel.StaticList;

import javax.swing.JTable;

import org.junit.Test;

public class StaticListValuesModelTest
{
    /** A read-only static list: a cell of its table cannot be opened for editing. */
    @Test
    public void cellsOfAReadOnlyListCannotBeEdited()
    {
        final StaticList list = new StaticList("COLOURS");
        list.getAllDisplayValues().add(new SelectValue("Red", "R", "EN", 1));
        // The anonymous subclass empties the frame, action and menu setup, so no designer frame is
        // needed, and fixes the list and the read-only flag the model reads.
        StaticListEditor editor = new StaticListEditor(null)
        {
            public void initialise(DesignerFunctionFrame frame) {}
            public DefaultEditorActions initActions() { return null; }
            protected void buildMenu() {}
            public StaticList getStaticList() { return list; }
            public boolean isReadOnly() { return true; }
        };
        JTable table = new JTable(new StaticListValuesModel(editor));

        // Row 0 is the single Red value added above; editCellAt returns false when the cell is not
        // editable.
        assertFalse(table.editCellAt(0, StaticListValuesModel.DISPLAY_TEXT));
        assertEquals("Red", table.getValueAt(0, StaticListValuesModel.DISPLAY_TEXT));
    }
}

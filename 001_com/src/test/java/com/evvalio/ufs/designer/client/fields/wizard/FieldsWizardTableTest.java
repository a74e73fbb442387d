/*
 * Drives FieldsWizardTable through its cell editing API with no owner, starting from the single
 * row a new table holds. The tests clear a length, edit a name after the view's columns are
 * reordered, and delete rows while a refused name edit is still open.
 */
package com.evvalio.ufs.designer.client.fields.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.swing.JTextField;

import com.evvalio.ufs.configuration.SystemConfigInstance;

import org.junit.BeforeClass;
import org.junit.Test;

public class FieldsWizardTableTest
{
    @BeforeClass
    public static void readSystemConfiguration() throws Exception
    {
        SystemConfigInstance.init();
    }

    @Test
    public void aClearedLengthKeepsTheRowsLength()
    {
        FieldsWizardTable table = new FieldsWizardTable(null, null);
        // Null is written to model column 2 of the first row, and the row's length, 255 for a new
        // row, has to stay as it was.
        table.setValueAt(null, 0, 2);
        assertEquals(255, table.getFields()[0].getLength());
    }

    @Test
    public void aNameEditedAfterMovingColumnsFillsTheLabel()
    {
        FieldsWizardTable table = new FieldsWizardTable(null, null);
        // label column dragged to the front: the name column is now view column 1
        table.moveColumn(4, 0);
        table.editCellAt(0, 1);
        ((JTextField) table.getEditorComponent()).setText("CUSTOMER");
        assertEquals("CUSTOMER", table.getCellEditor().getCellEditorValue());
        assertEquals("Customer", table.getFields()[0].getLabelText());
    }

    @Test
    public void deletingRowsWhileANameIsRefusedEndsTheEdit()
    {
        FieldsWizardTable table = new FieldsWizardTable(null, null);
        table.addFieldRow();
        table.setValueAt("B", 1, 0);
        table.editCellAt(1, 0);
        // an emptied name is refused by the editor
        ((JTextField) table.getEditorComponent()).setText("");
        // Row 0 is selected while row 1, named B, is still mid-edit, so after the delete B is the
        // only row left and the open edit must have been ended.
        table.setRowSelectionInterval(0, 0);
        table.deleteFieldRows();
        assertFalse(table.isEditing());
        assertEquals("B", table.getFields()[0].getFieldName());
    }
}

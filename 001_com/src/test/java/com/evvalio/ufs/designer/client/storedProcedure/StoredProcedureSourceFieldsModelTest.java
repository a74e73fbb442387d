/*
 * Tests the stored procedure fields table model against a stub editor that exposes one shared
 * procedure. It drives setValueAt as a table cell editor would and checks the fields it changes.
 * Each test adds its own fields to the procedure before building the model.
 */
package com.evvalio.ufs.designer.client.storedProcedure;

import static org.junit.Assert.assertEquals;

import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.mapping.SourceField;
import com.evvalio.ufs.mapping.StoredProcedureSource;

import org.junit.Test;

public class StoredProcedureSourceFieldsModelTest
{
    /**
     * JUnit makes a new instance for each test, so each test gets its own procedure and the fields
     * of one test never reach the other.
     */
    private final StoredProcedureSource procedure = new StoredProcedureSource("PROC");

    private StoredProcedureSourceFieldsModel model()
    {
        StoredProcedureEditor editor = new StoredProcedureEditor(null)
        {
            public void initialise(DesignerFunctionFrame frame) {}
            public DefaultEditorActions initActions() { return null; }
            protected void buildMenu() {}
            public StoredProcedureSource getSource() { return procedure; }
            public boolean isReadOnly() { return false; }
            public void setModified(boolean modified) {}
        };
        return new StoredProcedureSourceFieldsModel(editor);
    }

    @Test
    public void decimalDigitsAreChangedFromTheTableEditorsInteger()
    {
        SourceField amount = new SourceField(procedure, "AMOUNT", "DECIMAL", 10, null, 0, false);
        procedure.addSourceField(amount);

        // The column is given an Integer, as the table's integer editor supplies, and the field's
        // decimal digits go from 0 to 2.
        model().setValueAt(Integer.valueOf(2), 0, StoredProcedureSourceFieldsModel.DECIMAL_DIGITS);

        assertEquals(2, amount.getDecimalDigits());
    }

    @Test
    public void queryFieldTurnedIntoOutOrInOutParameterGetsTheNextPosition()
    {
        SourceField first = new SourceField(procedure, "FIRST", "CHAR", 10, null, 0, false);
        SourceField second = new SourceField(procedure, "SECOND", "CHAR", 10, null, 0, false);
        for (SourceField sf : new SourceField[] {first, second})
        {
            sf.setQuery(true);
            sf.setInput(false);
            sf.setOutput(false);
            procedure.addSourceField(sf);
        }
        StoredProcedureSourceFieldsModel model = model();

        // Both fields start query-only, neither input nor output; turning first into OUT and then
        // second into INOUT is expected to number them 1 and 2 in that order.
        model.setValueAt("OUT", 0, StoredProcedureSourceFieldsModel.PARAMETER_TYPE);
        model.setValueAt("INOUT", 1, StoredProcedureSourceFieldsModel.PARAMETER_TYPE);

        assertEquals(1, first.getSourceFieldSeq());
        assertEquals(2, second.getSourceFieldSeq());
    }
}

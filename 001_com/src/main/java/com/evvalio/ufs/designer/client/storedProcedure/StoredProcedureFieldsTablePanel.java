/*
 * Adapts the shared resource fields table to stored procedure parameters: it supplies a stored
 * procedure model, a parameter-type combo editor for column 6, and fixed column widths. Adding a
 * field marks it input-only and gives it the editor's next sequence number. Deleting lowers the
 * editor's counter once per removed non-query field. Both keep the source's field list sorted by
 * sequence.
 */
package com.evvalio.ufs.designer.client.storedProcedure;

import com.evvalio.ufs.designer.client.ComboTableCellRenderer;
import com.evvalio.ufs.designer.client.resources.ResourceEditor;
import com.evvalio.ufs.designer.client.resources.ResourceFieldsTablePanel;
import com.evvalio.ufs.designer.client.resources.SourceFieldsModel;
import com.evvalio.ufs.mapping.SourceField;
import com.evvalio.ufs.mapping.SourceFieldSequenceComparator;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

public class StoredProcedureFieldsTablePanel extends ResourceFieldsTablePanel {

    public StoredProcedureFieldsTablePanel(ResourceEditor editor) {
        super(editor);
    }

    @Override
    public SourceFieldsModel createSourceFieldsModel(ResourceEditor editor) {
        return new StoredProcedureSourceFieldsModel((StoredProcedureEditor) editor);
    }

    @Override
    protected void buildFieldsComboBoxes(JTable tab) {
        ComboTableCellRenderer renderer = new ComboTableCellRenderer();

        JComboBox parameterTypes = new JComboBox(SourceField.PARAMETER_TYPES);
        parameterTypes.setRenderer(renderer);

        TableCellEditor parameterTypesEditor = new DefaultCellEditor(parameterTypes);

        // Column 6 holds the parameter type; the same renderer draws both the combo list and the
        // table cell.
        TableColumn column = tab.getColumnModel().getColumn(6);
        column.setCellRenderer(renderer);
        column.setCellEditor(parameterTypesEditor);
    }

    @Override
    protected void setFieldsPanelColumnWidths(JTable table) {
        // Widths: column 0 gets 150, column 5 gets 500, columns 1, 6 and 7 get 80, and any other
        // column gets 50.
        for (int i = 0; i < resourceFieldsTable.getColumnCount(); i++) {
            TableColumn col = table.getColumnModel().getColumn(i);

            if (i == 0)
                col.setPreferredWidth(150);
            else if (i == 5)
                col.setPreferredWidth(500);
            else if (i == 6)
                col.setPreferredWidth(80);
            else if (i == 7)
                col.setPreferredWidth(80);
            else if (i == 1)
                col.setPreferredWidth(80);
            else
                col.setPreferredWidth(50);
        }
    }

    @Override
    protected SourceField createSourceField() {
        StoredProcedureEditor spEditor = (StoredProcedureEditor) editor;
        SourceField sourceField = super.createSourceField();

        sourceField.setInput(true);
        sourceField.setOutput(false);
        // The counter advances before sorting: with a highest sequence of 3 the new field gets 4
        // and sorts after the others.
        sourceField.setSourceFieldSeq(spEditor.incrementFieldSeq());
        sortFields();

        return sourceField;
    }

    @Override
    protected void deleteSourceField() {
        StoredProcedureEditor spEditor = (StoredProcedureEditor) editor;
        int[] rows = resourceFieldsTable.getSelectedRows();
        int rowCount = rows.length;

        // With no rows selected there is nothing to delete.
        if (rows.length == 0)
            return;

        for (int i = 0; i < rowCount; i++) {
            // One invalid row ends the whole delete before anything is removed.
            if (!resourceFieldsModel.isValidRowSelection(rows[i]))
                return;
        }

        // Fields are gathered first and deleted afterwards, so removing one does not shift the
        // positions of those still to be fetched.
        Vector<SourceField> v = new Vector<SourceField>();
        for (int i = 0; i < rowCount; i++) {
            v.add(editor.getSource().getSourceFields().get(rows[i]));
        }

        Enumeration<SourceField> e = v.elements();
        while (e.hasMoreElements()) {
            SourceField sf = e.nextElement();
            editor.getSource().deleteSourceField(sf);

            // Only non-query fields lower the counter: deleting two IN fields when the highest
            // sequence is 5 leaves 3.
            if (!sf.isQuery())
                spEditor.decrementFieldSeq();
        }

        sortFields();
        // The table is notified, and marking the editor modified also re-renders the statement.
        fireDataChanged();
        editor.setModified(true);
    }

    @Override
    protected void sortFields() {
        Collections.sort(editor.getSource().getSourceFields(), new SourceFieldSequenceComparator());
    }
}

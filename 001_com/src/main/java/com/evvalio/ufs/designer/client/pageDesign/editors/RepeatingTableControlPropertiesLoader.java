/*
 * Adds repeating-table settings to the common table property sheet. The "Repeater Control" group
 * holds the visible row count. When local override is unsupported, it also holds a hyperlink to
 * the table field and a filter expression edited in a dialog. The "PDF" group holds a page-break
 * checkbox. setControlState enables the rows that loadProperties created, so loading must come
 * first. Filter changes go through the component editor as a ControlPropertyEdit carrying a local
 * value.
 */
package com.evvalio.ufs.designer.client.pageDesign.editors;

import com.evvalio.common.gui.tables.PropertyTableRow;
import com.evvalio.common.gui.tables.PropertyTableRowClickListener;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.actions.ControlPropertyEdit;
import com.evvalio.ufs.runtime.controls.properties.EBValueData;
import com.evvalio.ufs.runtime.controls.properties.EBValueDataImpl;
import com.evvalio.ufs.runtime.controls.repeating.RepeatingTableControl;
import com.evvalio.ufs.runtime.controls.repeating.RepeatingTableControlProperties;

public class RepeatingTableControlPropertiesLoader extends CommonTableControlPropertiesLoader {
    private static final String PDF_GROUP = "PDF";
    private PropertyTableRow tableNameRow;
    /**
     * filterCriteriaRow stays null unless overrideLocalValueUnsupported held during loading.
     */
    private ControlPropertyTableRow filterCriteriaRow, startNewPDFTableRowOnNextPageRow, numVisibleEditRows;
    private static final String REPEATING_TABLE_CONTROL_GROUP = "Repeater Control";
    private static final String TABLE_NAME = "Table Name";

    public void loadProperties() {
        super.loadProperties();
        loadTableControlProperties();
        loadPDFSpecificProperties();
    }

    private void loadTableControlProperties() {
        final RepeatingTableControl tableControl = (RepeatingTableControl) getControl();
        addGroup(REPEATING_TABLE_CONTROL_GROUP);

        if (overrideLocalValueUnsupported()) {
            // The field name is shown as a hyperlink; clicking it announces the table field to the
            // component editor.
            tableNameRow = new PropertyTableRow(propertiesView, TABLE_NAME,
                    getControl().getFieldOrTable().getFieldName(),
                    HYPERLINK,
                    STRING);
            // The row returned by addPropertyRow replaces the one just built, so later calls act
            // on the row actually in the table.
            tableNameRow = addPropertyRow(REPEATING_TABLE_CONTROL_GROUP, tableNameRow);
            tableNameRow.setClickListener(new PropertyTableRowClickListener() {
                public void clicked(PropertyTableRow row) {
                    tableNameClicked();
                }
            });
        }

        RepeatingTableControlProperties tableProperties = tableControl.getControlProperties();
        numVisibleEditRows = addControlPropertyRow(REPEATING_TABLE_CONTROL_GROUP, "No. visible rows", TEXT, INTEGER, null, tableProperties.getNumVisibleRows(), true, false, false);

        if (overrideLocalValueUnsupported()){
            filterCriteriaRow = addControlPropertyRow(REPEATING_TABLE_CONTROL_GROUP, "Filter expression", EDITABLE_POPUP, STRING, null, tableProperties.getFilterExpression());
            filterCriteriaRow.setClickListener(
                new PropertyTableRowClickListener(){
                    public void clicked(PropertyTableRow row) {
                        showFilterPopup(tableControl);
                    }});
        }
    }

    protected void showFilterPopup(RepeatingTableControl tableControl) {
        RepeatingTableControlProperties tableProperties = tableControl.getControlProperties();

        // The dialog opens pre-filled with the filter as it applies to all users.
        String originalFilter = tableProperties.getFilterExpression().getRuntimeValueForAllUsers();
        TableFilterDialog dia = new TableFilterDialog("Specify filter expression", originalFilter);

        // Only OK applies the text; cancelling leaves the filter unchanged.
        if (dia.isOk()){
            EBValueData newFilter = EBValueDataImpl.makeLocalValue(dia.getText());
            // The new text is written as a local value at the filter's own metadata path. It is
            // performed through the component editor rather than set directly.
            String path = tableProperties.getFilterExpression().getMetadata().getPath();
            ControlPropertyEdit edit = new ControlPropertyEdit(propertiesView, componentPropertiesView().getComponentEditor(), tableControl, path, newFilter);
            componentPropertiesView().getComponentEditor().performEdit(edit);
        }
    }

    private void loadPDFSpecificProperties() {
        RepeatingTableControl tableControl = (RepeatingTableControl) getControl();
        RepeatingTableControlProperties tableProperties = tableControl.getControlProperties();

        addGroup(PDF_GROUP);
        startNewPDFTableRowOnNextPageRow = addControlPropertyRow(PDF_GROUP,
                "Page break only on new row",
                CHECK,
                BOOLEAN,
                null,
                tableProperties.getStartNewRowOnNextPage(),
                true, false, false);
    }

    private void tableNameClicked() {
        // Sends a TABLE_FIELD_SELECTED change that carries the control's field or table.
        componentPropertiesView().getComponentModel().getComponentEditor().notifyChanged(
                new Change(this, Change.TABLE_FIELD_SELECTED, getControl().getFieldOrTable()));
    }

    public void setControlState() {
        super.setControlState();
        // The filter row is also disabled for linked controls, while the row count and page-break
        // rows depend only on whether the editor is read-only.
        boolean editable = !isLinkedOrReadonly(getControl());
        boolean readOnly = propertiesView().getEditor().isReadOnly();
        // Same condition as at load time, so the row is touched only when it exists.
        if (overrideLocalValueUnsupported())
            filterCriteriaRow.setEnabled(editable);
        numVisibleEditRows.setEnabled(!readOnly);
        startNewPDFTableRowOnNextPageRow.setEnabled(!readOnly);
    }

}

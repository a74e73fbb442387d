/*
 * Extends the shared button properties loader for button columns. loadProperties sets three show
 * flags and delegates to the base loader, then appends a "Column Heading" group with a heading
 * text row. setControlState enables that row unless the control is linked or read-only.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.buttons.buttonColumn;

import com.evvalio.common.gui.tables.PropertyTableModel;
import com.evvalio.ufs.designer.client.pageDesign.controls.buttons.button.BaseButtonPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.properties.LocalTextPropertyRow;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.buttons.ButtonColumnProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;

/**
 * Properties loader for the button column control.
 */
public class ButtonColumnPropertiesLoader extends BaseButtonPropertiesLoader {
    private LocalTextPropertyRow headerTextRow;

    /**
     * Loads the button properties and adds the column heading text property.
     */
    public void loadProperties() {
        // The flags are set before the base load runs.
        setShowProperties(false, true, true);
        super.loadProperties();

        ButtonColumnProperties buttonProperties = (ButtonColumnProperties) getControlProperties();
        createHeaderTextGroup(buttonProperties);

    }

    private void createHeaderTextGroup(ButtonColumnProperties buttonProperties) {
        // The row is created only under this condition; otherwise headerTextRow stays null.
        if (overrideLocalValueUnsupported()) {
            PropertyTableModel model = propertiesView.getTable().getTableModel();
            String header = "Column Heading";
            Control control = getControl();
            // The row edits the header text through its reference id, with the control given as
            // both of its control arguments.
            headerTextRow = new LocalTextPropertyRow(
                    componentPropertiesView(),
                    "Heading Text",
                    EBValueUtil.getTextRefId(buttonProperties.getHeaderText()),
                    control,
                    control,
                    20);
            addGroup(header);
            model.addRow(header, headerTextRow);
        }

    }


    public void setControlState() {
        super.setControlState();
        // The control is editable only when it is neither linked nor read-only.
        boolean editable = !isLinkedOrReadonly(getControl());
        // Uses the same guard as creation, so the row is touched only when it was built, provided
        // the check gives the same answer both times.
        if (overrideLocalValueUnsupported())
            headerTextRow.setEnabled(editable);
    }
}

/*
 * Carries an array of field ids and the AbstractModel that supplies them as a drag-and-drop
 * payload. FLAVOR, built from this class, lets a drop target recognise it.
 */
package com.evvalio.ufs.designer.client.pageDesign.dnd;

import com.evvalio.common.gui.dockingFramework.AbstractModel;

import java.awt.datatransfer.DataFlavor;

/**
 * Data representing the id of a field within a PageModel
 */
public class FieldsTransferData extends TransferData {

    public static DataFlavor FLAVOR = new DataFlavor(FieldsTransferData.class, "ControlFieldIds");

    private String[] fieldIds;

    public FieldsTransferData(AbstractModel am, String[] fieldIds) {
        super(am);
        this.fieldIds = fieldIds;
    }

    public String[] getFieldIds() { return fieldIds; }

}

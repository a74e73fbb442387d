/*
 * Wraps an id array with the AbstractModel it came from as a drag-and-drop payload. Its shape
 * matches FieldsTransferData, so only the FLAVOR tells a drop target which of the two it received.
 */
package com.evvalio.ufs.designer.client.pageDesign.dnd;

import com.evvalio.common.gui.dockingFramework.AbstractModel;

import java.awt.datatransfer.DataFlavor;

/**
 * Data representing the id of a field within a PageModel
 */
public class TableAndColumnsTransferData extends TransferData {

    public static DataFlavor FLAVOR = new DataFlavor(TableAndColumnsTransferData.class, "ControlTableAndColumnIds");

    private String[] fieldIds;

    public TableAndColumnsTransferData(AbstractModel am, String[] fieldIds) {
        super(am);
        this.fieldIds = fieldIds;
    }

    public String[] getFieldIds() { return fieldIds; }

}

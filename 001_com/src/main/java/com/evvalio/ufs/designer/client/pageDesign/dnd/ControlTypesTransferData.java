package com.evvalio.ufs.designer.client.pageDesign.dnd;

import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;

import java.awt.datatransfer.DataFlavor;

/**
 * Data representing the type of a Control,
 * for when controls are dragged/dropped from the ComponentTree
 */
public class ControlTypesTransferData extends TransferData {

    /**
     * Flavor a drop target tests for; its representation class is this class, so the drop hands
     * over this object itself.
     */
    public static DataFlavor FLAVOR = new DataFlavor(ControlTypesTransferData.class, "ControlTypes");

    private String[] types;

    /**
     * Stores the array as given without copying it, so the receiving side sees the same array the
     * caller built.
     */
    public ControlTypesTransferData(ComponentModel comp, String[] types) {
        super(comp);
        this.types = types;
    }

    public String[] getTypes() { return types; }

}

/*
 * Wraps an array of control uids, together with the ComponentModel they come from, as a
 * drag-and-drop payload that drop targets recognise by its own FLAVOR.
 */
package com.evvalio.ufs.designer.client.pageDesign.dnd;

import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;

import java.awt.datatransfer.DataFlavor;

/**
 * Data representing the id of a Control within a PageModel
 */
public class ControlsTransferData extends TransferData {

    public static DataFlavor FLAVOR = new DataFlavor(ControlsTransferData.class, "ControlIds");

    private String[] uids;

    public ControlsTransferData(ComponentModel comp, String[] id) {
        super(comp);
        this.uids = id;
    }

    public String[] getUIds() { return uids; }

}

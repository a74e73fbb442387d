/*
 * Holds one FormFragment of tables, with its ComponentModel, as a drag-and-drop payload. It is
 * shaped like the other fragment payloads, so only this FLAVOR marks the fragment as tables rather
 * than fields, pages or texts.
 */
package com.evvalio.ufs.designer.client.pageDesign.dnd;

import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.runtime.controls.FormFragment;

import java.awt.datatransfer.DataFlavor;

/**
 * Container for a Tables fragment being transferred via DND
 */
public class TablesFragmentTransferData extends TransferData {

    public static DataFlavor FLAVOR = new DataFlavor(TablesFragmentTransferData.class, "Tables fragment");

    private FormFragment fragment;

    public TablesFragmentTransferData(ComponentModel comp, FormFragment fragment) {
        super(comp);
        this.fragment = fragment;
    }

    public FormFragment getFragment() { return fragment; }

}

/*
 * Holds one FormFragment of pages, with its ComponentModel, as a drag-and-drop payload. It is
 * shaped like the other fragment payloads, so only this FLAVOR marks the fragment as pages rather
 * than fields, tables or texts.
 */
package com.evvalio.ufs.designer.client.pageDesign.dnd;

import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.runtime.controls.FormFragment;

import java.awt.datatransfer.DataFlavor;

/**
 * Container for a Pages fragment being transferred via DND
 */
public class PagesFragmentTransferData extends TransferData {

    public static DataFlavor FLAVOR = new DataFlavor(PagesFragmentTransferData.class, "Pages fragment");

    private FormFragment fragment;

    public PagesFragmentTransferData(ComponentModel comp, FormFragment fragment) {
        super(comp);
        this.fragment = fragment;
    }

    public FormFragment getFragment() { return fragment; }

}

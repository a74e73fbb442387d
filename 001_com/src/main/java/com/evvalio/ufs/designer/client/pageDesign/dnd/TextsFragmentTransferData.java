/*
 * Holds one FormFragment of texts, with its ComponentModel, as a drag-and-drop payload. It is
 * shaped like the other fragment payloads, so only this FLAVOR marks the fragment as texts rather
 * than fields, pages or tables.
 */
package com.evvalio.ufs.designer.client.pageDesign.dnd;

import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.runtime.controls.FormFragment;

import java.awt.datatransfer.DataFlavor;

/**
 * Container for a Texts fragment being transferred via DND
 */
public class TextsFragmentTransferData extends TransferData {

    public static DataFlavor FLAVOR = new DataFlavor(TextsFragmentTransferData.class, "Texts fragment");

    private FormFragment fragment;

    public TextsFragmentTransferData(ComponentModel comp, FormFragment fragment) {
        super(comp);
        this.fragment = fragment;
    }

    public FormFragment getFragment() { return fragment; }

}

/*
 * Holds one FormFragment of fields, with the ComponentModel it belongs to, as a drag-and-drop
 * payload. The pages, tables and texts fragment payloads have the same shape, so only this class's
 * FLAVOR tells a drop target which kind of fragment arrived.
 */
package com.evvalio.ufs.designer.client.pageDesign.dnd;

import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.runtime.controls.FormFragment;

import java.awt.datatransfer.DataFlavor;

/**
 * Container for a Fields fragment being transferred via DND
 */
public class FormFieldsFragmentTransferData extends TransferData {

    public static DataFlavor FLAVOR = new DataFlavor(FormFieldsFragmentTransferData.class, "Fields fragment");

    private FormFragment fragment;

    public FormFieldsFragmentTransferData(ComponentModel comp, FormFragment fragment) {
        super(comp);
        this.fragment = fragment;
    }

    public FormFragment getFragment() { return fragment; }

}

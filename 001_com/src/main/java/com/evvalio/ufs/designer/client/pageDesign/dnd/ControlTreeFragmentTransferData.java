/*
 * Carries a FormFragment of controls through a transfer, tied like every TransferData to the
 * component model that created it.
 */
package com.evvalio.ufs.designer.client.pageDesign.dnd;

import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.runtime.controls.FormFragment;

import java.awt.datatransfer.DataFlavor;

/**
 * A control tree fragment in a transfer.
 */
public class ControlTreeFragmentTransferData extends TransferData {

    /**
     * The MIME type is the Java serialized-object type, with this class as the representation
     * class.
     */
    public static DataFlavor FLAVOR = new DataFlavor(ControlTreeFragmentTransferData.class, "Control fragment");

    private FormFragment fragment;

    public ControlTreeFragmentTransferData(ComponentModel model, FormFragment fragment) {
        super(model);
        this.fragment = fragment;
    }

    public FormFragment getFragment() {
        return fragment;
    }
}

/*
 * Runtime control that keeps the base ControlUserState for each user and sets a BarcodeWriter as
 * its control writer in the constructor, adding no inbound handling of its own.
 */
package com.evvalio.ufs.runtime.runtimeControls.barcode;

import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.controlWriters.barcode.BarcodeWriter;
import com.evvalio.ufs.runtime.controls.Control;

public class BarcodeRuntimeControl extends RuntimeControl
{

    public BarcodeRuntimeControl(RuntimePage runtimepage, Control control)
    {
        super(runtimepage, control, ControlUserState.class);
        setControlWriter(new BarcodeWriter());
    }

}

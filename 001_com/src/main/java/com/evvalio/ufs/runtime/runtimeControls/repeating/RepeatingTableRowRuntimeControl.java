/*
 * Runtime container for one repeating-table row that keeps per-user state in a plain
 * ControlUserState and hands rendering to a RepeatingTableRowControlWriter, which also implements
 * StyleWriter.
 */
package com.evvalio.ufs.runtime.runtimeControls.repeating;

import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.runtimeControls.ContainerRuntimeControl;

public class RepeatingTableRowRuntimeControl extends ContainerRuntimeControl {
    public RepeatingTableRowRuntimeControl(RuntimePage runtimePage, Control control) {
        super(runtimePage, control, ControlUserState.class);
        setWriters(new RepeatingTableRowControlWriter());
    }
}

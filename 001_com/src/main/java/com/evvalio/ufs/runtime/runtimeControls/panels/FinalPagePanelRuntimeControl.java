/*
 * Runtime wrapper for a final-page panel: it keeps per-user state in a plain ControlUserState and
 * hands its HTML output to a FinalPagePanelWriter set in the constructor.
 */
package com.evvalio.ufs.runtime.runtimeControls.panels;

import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.controlWriters.panels.FinalPagePanelWriter;
import com.evvalio.ufs.runtime.controls.Control;

public class FinalPagePanelRuntimeControl extends RuntimeControl {
    public FinalPagePanelRuntimeControl(RuntimePage runtimePage, Control control) {
        super(runtimePage, control, ControlUserState.class);
        setControlWriter(new FinalPagePanelWriter());
    }
}

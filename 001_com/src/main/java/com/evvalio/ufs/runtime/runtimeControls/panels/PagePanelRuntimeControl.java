/*
 * Runtime wrapper for a page panel, built on the texts container base, that pairs a
 * PagePanelWriter for its markup with the GroupAndPageStyleWriter it shares with group panels,
 * keeping per-user state in a plain ControlUserState.
 */
package com.evvalio.ufs.runtime.runtimeControls.panels;

import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.controlWriters.panels.PagePanelWriter;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.runtimeControls.TextsContainerRuntimeControl;
import com.evvalio.ufs.runtime.styleWriters.panels.GroupAndPageStyleWriter;

public class PagePanelRuntimeControl extends TextsContainerRuntimeControl {
    public PagePanelRuntimeControl(RuntimePage runtimePage, Control control) {
        super(runtimePage, control, ControlUserState.class);
        setControlWriter(new PagePanelWriter());
        setStyleWriter(new GroupAndPageStyleWriter());
    }
}

/*
 * Runtime wrapper for a panel container, rendered by a PanelWriter, that can report whether its
 * configured width leaves the panel at minimum width.
 */
package com.evvalio.ufs.runtime.runtimeControls.panels;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.controlWriters.panels.PanelWriter;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.panel.PanelProperties;
import com.evvalio.ufs.runtime.runtimeControls.ContainerRuntimeControl;

public class PanelRuntimeControl extends ContainerRuntimeControl {
    public PanelRuntimeControl(RuntimePage runtimePage, Control control) {
        super(runtimePage, control, ControlUserState.class);
        setWriters(new PanelWriter());
    }

    /**
     * Resolves the width property against this user's state and returns true only for null, empty
     * or exactly "Child". A fixed value such as "200px" or "Fill" gives false, and so does "
     * Child", because there is no trim.
     */
    public boolean isMinWidth(FormUserState context) {
        ControlUserState state = getRuntimeState(context, false, false);
        String styledWidth = ((PanelProperties) getControlProperties()).getWidth().getRuntimeValue(state);
        return (StringUtil.isStringNullOrEmpty(styledWidth) ||
                "Child".equals(styledWidth));
    }
}

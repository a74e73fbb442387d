/*
 * Adds nothing to DesignerControl; the constructor only passes the owning collection and the
 * control up.
 */
package com.evvalio.ufs.designer.client.pageDesign.designercontrols;

import com.evvalio.ufs.runtime.controls.Control;

/**
 * Title panel DesignerControl
 */
public class TitlePanelDesignerControl extends DesignerControl {

    public TitlePanelDesignerControl(DesignerControls designerControls, Control control) {
        super(designerControls, control);
    }
}

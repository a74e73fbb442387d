/*
 * Adds nothing to MenuDesignerControl; the constructor only passes the owner and the control up.
 */
package com.evvalio.ufs.designer.client.pageDesign.designercontrols;

import com.evvalio.ufs.runtime.controls.Control;

/**
 * Horizontal menu DesignerControl
 */
public class HorizontalMenuDesignerControl extends MenuDesignerControl {

    public HorizontalMenuDesignerControl(DesignerControls designerControls, Control control) {
        super(designerControls, control);
    }
}

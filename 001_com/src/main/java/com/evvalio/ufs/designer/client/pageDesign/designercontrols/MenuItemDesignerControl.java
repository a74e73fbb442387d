/*
 * Adds nothing to DesignerControl; the constructor only passes the owning collection and the
 * control up.
 */
package com.evvalio.ufs.designer.client.pageDesign.designercontrols;

import com.evvalio.ufs.runtime.controls.Control;

/**
 * MenuItem DesignerControl
 */
public class MenuItemDesignerControl extends DesignerControl {

    public MenuItemDesignerControl(DesignerControls designerControls, Control control) {
        super(designerControls, control);
    }
}

/*
 * Adds nothing to DesignerControl; the page and horizontal menu wrappers extend it.
 */
package com.evvalio.ufs.designer.client.pageDesign.designercontrols;

import com.evvalio.ufs.runtime.controls.Control;

/**
 * Menu DesignerControl
 */
public class MenuDesignerControl extends DesignerControl {

    public MenuDesignerControl(DesignerControls designerControls, Control control) {
        super(designerControls, control);
    }
}

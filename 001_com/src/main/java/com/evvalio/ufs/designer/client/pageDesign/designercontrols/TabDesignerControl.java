/*
 * Overrides only the flying-view factory, which returns a TabFlyingViewControl bound to this
 * wrapper; everything else comes from DesignerControl.
 */
package com.evvalio.ufs.designer.client.pageDesign.designercontrols;

import com.evvalio.ufs.designer.client.pageDesign.flyingView.FlyingViewControl;
import com.evvalio.ufs.designer.client.pageDesign.flyingView.TabFlyingViewControl;
import com.evvalio.ufs.runtime.controls.Control;

/**
 * Tab container.
 */
public class TabDesignerControl extends DesignerControl {

    public TabDesignerControl(DesignerControls designerControls, Control control) {
        super(designerControls, control);
    }

    @Override
    public FlyingViewControl makeFlyingViewControl() {
        return new TabFlyingViewControl(this);
    }
}

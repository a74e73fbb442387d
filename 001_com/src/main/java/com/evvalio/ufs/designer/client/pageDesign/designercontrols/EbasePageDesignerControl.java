/*
 * A page-control wrapper that inherits the menu wrapper's behaviour and builds an
 * EbasePageFlyingViewControl bound to itself as its flying view.
 */
package com.evvalio.ufs.designer.client.pageDesign.designercontrols;

import com.evvalio.ufs.designer.client.pageDesign.flyingView.EbasePageFlyingViewControl;
import com.evvalio.ufs.designer.client.pageDesign.flyingView.FlyingViewControl;
import com.evvalio.ufs.runtime.controls.Control;

/**
 * Page DesignerControl
 */
public class EbasePageDesignerControl extends MenuDesignerControl {

    public EbasePageDesignerControl(DesignerControls designerControls, Control control) {
        super(designerControls, control);
    }

    @Override
    public FlyingViewControl makeFlyingViewControl() {
        return new EbasePageFlyingViewControl(this);
    }
}

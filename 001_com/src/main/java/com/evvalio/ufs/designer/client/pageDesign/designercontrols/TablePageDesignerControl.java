/*
 * Overrides only the flying-view factory, which returns a TablePageFlyingViewControl bound to this
 * wrapper; everything else comes from DesignerControl.
 */
package com.evvalio.ufs.designer.client.pageDesign.designercontrols;

import com.evvalio.ufs.designer.client.pageDesign.flyingView.FlyingViewControl;
import com.evvalio.ufs.designer.client.pageDesign.flyingView.TablePageFlyingViewControl;
import com.evvalio.ufs.runtime.controls.Control;

/**
 * Table page DesignerControl
 */
public class TablePageDesignerControl extends DesignerControl {

    public TablePageDesignerControl(DesignerControls designerControls, Control control) {
        super(designerControls, control);
    }


    @Override
    public FlyingViewControl makeFlyingViewControl() {
        return new TablePageFlyingViewControl(this);
    }
}

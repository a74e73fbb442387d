/*
 * Overrides only the flying-view factory, which returns a TableColumnFlyingViewControl bound to
 * this wrapper; everything else comes from DesignerControl.
 */
package com.evvalio.ufs.designer.client.pageDesign.designercontrols;

import com.evvalio.ufs.designer.client.pageDesign.flyingView.FlyingViewControl;
import com.evvalio.ufs.designer.client.pageDesign.flyingView.TableColumnFlyingViewControl;
import com.evvalio.ufs.runtime.controls.Control;

/**
 * Table column DesignerControl
 */
public class TableColumnDesignerControl extends DesignerControl {

    public TableColumnDesignerControl(DesignerControls designerControls, Control control) {
        super(designerControls, control);
    }

    @Override
    public FlyingViewControl makeFlyingViewControl() {
        return new TableColumnFlyingViewControl(this);
    }
}

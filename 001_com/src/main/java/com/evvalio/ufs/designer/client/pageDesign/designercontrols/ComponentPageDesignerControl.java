/*
 * A designer control that differs from DesignerControl only in the flying-view control it makes: a
 * ComponentPageFlyingViewControl bound to itself instead of a plain FlyingViewControl.
 */
package com.evvalio.ufs.designer.client.pageDesign.designercontrols;

import com.evvalio.ufs.designer.client.pageDesign.flyingView.ComponentPageFlyingViewControl;
import com.evvalio.ufs.designer.client.pageDesign.flyingView.FlyingViewControl;
import com.evvalio.ufs.runtime.controls.Control;

public class ComponentPageDesignerControl extends DesignerControl
{
	public ComponentPageDesignerControl(DesignerControls designerControls, Control control)
	{
		super(designerControls, control);
	}

	public FlyingViewControl makeFlyingViewControl()
	{
		return new ComponentPageFlyingViewControl(this);
	}
}

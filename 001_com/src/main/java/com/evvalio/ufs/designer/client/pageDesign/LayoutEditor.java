/*
 * Contract for a layout editor that builds a control widget for a FlyingView and is told when that
 * view's layout changes.
 */
package com.evvalio.ufs.designer.client.pageDesign;

import com.evvalio.ufs.designer.client.pageDesign.flyingView.FlyingView;
import com.evvalio.ufs.designer.client.pageDesign.flyingView.FlyingViewControl;

import javax.swing.JComponent;

public interface LayoutEditor
{

    public abstract JComponent makeControlWidget(FlyingView view);

    public abstract void flyingViewLayoutChanged(FlyingViewControl layout);

}

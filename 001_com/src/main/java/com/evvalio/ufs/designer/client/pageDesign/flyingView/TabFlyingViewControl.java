/*
 * A tab's flying-view control reports its parent's widget location instead of its own, and uses
 * the default location only when the tab has no parent.
 */
package com.evvalio.ufs.designer.client.pageDesign.flyingView;

import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;

import java.awt.Rectangle;

public class TabFlyingViewControl extends FlyingViewControl {

   public TabFlyingViewControl(DesignerControl designerControl) {
      super(designerControl);
   }

   @Override
   public Rectangle getControlWijitLocation() {
      if (designerControl.getParent() != null) {
         // The parent's view is found by uid in the shared flying-view control registry.
         FlyingViewControl parentView = flyingViewControls.getFlyingViewControl(designerControl.getParent().getUid());
         return parentView.getControlWijitLocation();
      }
      return super.getControlWijitLocation();
   }
}

/*
 * A table column's flying-view control merges its highlighted boxes and its drag-and-drop
 * locations into rectangles that grow to cover each new box, instead of keeping one per box. When
 * a merged box also needs mouse events and carries a different box id, a separate select and hover
 * capture box is added for it, so mouse handling still reaches that id over the merged area.
 */
package com.evvalio.ufs.designer.client.pageDesign.flyingView;

import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControlBox;
import com.evvalio.ufs.runtime.DesignerBox;

import java.awt.Rectangle;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class TableColumnFlyingViewControl extends FlyingViewControl {
   private static final Logger log = Logger.getLogger(TableColumnFlyingViewControl.class);
   public TableColumnFlyingViewControl(DesignerControl designerControl) {
      super(designerControl);
   }

   /** Highlighted boxes of a table column are merged into the first control box. */
   @Override
   protected void addControlBox(FlyingViewPanel flyingViewPanel, Rectangle boxBounds, DesignerBox boxOptions) {
      boolean alreadyAdded = false;

      // A highlighting box merges only when a first control box already exists; the first box, and
      // any box that does not highlight, goes through the base class.
      if (!getControlBoxes().isEmpty() && (boxOptions.isHighlightOnHover() || boxOptions.isHighlightWhenSelected())) {
         DesignerControlBox mergedBox = getControlBoxes().get(0);
         if (mergedBox != null) {
            alreadyAdded = true;
            if (log.isDebugEnabled()) {
               log.debug("Merging boxes: " + mergedBox.getDesignerControl().getUid() + ":" + mergedBox.getDesignerBoxId() + " " + mergedBox.getBounds() + " with "
                     + boxBounds);
            }
            // The first box grows to the union of both; for example, (0,0,50,20) merged with
            // (0,20,50,20) becomes (0,0,50,40).
            mergeBoundsOfControlBox(boxBounds, mergedBox);
            createMouseEventCaptureBoxesIfNeeded(flyingViewPanel, boxBounds, boxOptions, mergedBox);
         }
      }
      if (!alreadyAdded) {
         super.addControlBox(flyingViewPanel, boxBounds, boxOptions);
      }
   }

   private void createMouseEventCaptureBoxesIfNeeded(FlyingViewPanel flyingViewPanel, Rectangle boxBounds, DesignerBox boxOptions, DesignerControlBox mergedBox) {
      // No capture box is added when the incoming id equals the merged box's id, since the merged
      // box already carries that id.
      if (boxOptions.isMouseEvents() && !mergedBox.getDesignerBoxId().equals(boxOptions.getId())) {
         DesignerBox mouseEventOptions = new DesignerBox();
         mouseEventOptions.setSelectZone(true);
         mouseEventOptions.setHoverZone(true);
         mouseEventOptions.setMouseEvents(true);
         mouseEventOptions.setId(boxOptions.getId());
         super.addControlBox(flyingViewPanel, boxBounds, mouseEventOptions);
      }
   }

   private void mergeBoundsOfControlBox(Rectangle boxBounds, DesignerControlBox controlBox) {
      Rectangle locationBounds = boxBounds.union(controlBox.getBounds());
      controlBox.setLocation(locationBounds);
   }

   /**
    * Merges DND locations into the existing location instead of keeping one per box.
    */
   @Override
   protected void addDNDLocation(Rectangle boxBounds, DesignerBox options) {   
      Collection<Rectangle> currentLocations = getDNDLocationBoxes();
      // The first rectangle passed in is stored as it is; each later one enlarges every stored
      // location in place through setBounds, so that first object is resized too.
      if (currentLocations.isEmpty()){
         currentLocations.add(boxBounds);
      }else{
         mergeBoxBoundsWithCurrentLocation(boxBounds, currentLocations);
      }
   }

   private void mergeBoxBoundsWithCurrentLocation(Rectangle boxBounds, Collection<Rectangle> currentLocations) {
      for (Iterator<Rectangle> iterator = currentLocations.iterator(); iterator.hasNext(); ) {
         Rectangle location = iterator.next();
         location.setBounds(boxBounds.union(location));
      }
   }
}

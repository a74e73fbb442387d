/*
 * After a layout change, a table page's flying-view control unites the first control box of every
 * child column shown on the flying view into one rectangle. It adds a page box with those bounds
 * that serves as select, hover, highlight and drop zone. The box is inserted into layer 20 of the
 * panel's control locations, placed relative to the first shown column's box, and the base layout
 * handling runs afterwards.
 */
package com.evvalio.ufs.designer.client.pageDesign.flyingView;

import com.evvalio.common.gui.superlight.SLLayer;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControlBox;
import com.evvalio.ufs.runtime.DesignerBox;

import java.awt.Rectangle;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class TablePageFlyingViewControl extends FlyingViewControl {
   private static final Logger log = Logger.getLogger(TablePageFlyingViewControl.class);
   public TablePageFlyingViewControl(DesignerControl designerControl) {
      super(designerControl);
   }

   @Override
   public void flyingViewLayoutChanged() {
      ArrayList<DesignerControl> columns = designerControl.getChildren();
      if (columns.size() != 0) {
         Rectangle rect = null;
         DesignerControlBox firstBox = null;
         for (DesignerControl column : columns) {
            FlyingViewControl fvcol = flyingViewControls.getFlyingViewControl(column.getUid());
            // Columns not on the flying view are skipped; a shown column must have at least one
            // control box, because get(0) is read without a check.
            if (fvcol.isOnFlyingView()) {
               ArrayList<DesignerControlBox> controlBoxes = fvcol.getControlBoxes();
               DesignerControlBox controlBox = controlBoxes.get(0);
               if (firstBox == null) {
                  firstBox = controlBox;
               }
               Rectangle columnRect = controlBoxes.get(0).getBounds();

               if (log.isDebugEnabled()) {
                  log.debug("Merging boxes: " + designerControl.getUid() + " " + rect + " with " + columnRect);
               }

               // The first shown column's bounds are copied, so union never changes the column's
               // own rectangle; for example, columns at (0,0,40,100) and (40,0,60,100) give
               // (0,0,100,100).
               rect = rect == null ? new Rectangle(columnRect) : rect.union(columnRect);
            }
         }

         // When no column is shown, no page box is made and isOnFlyingView keeps its value.
         if (rect != null && firstBox != null) {
            isOnFlyingView = true;
            DesignerControlBox box = createDesignerControlBox(rect);
            SLLayer layer = flyingViewPanel().getControlLocations().getLayer(20);
            layer.insertChildComponent(box, firstBox);
         }
      }

      // The base handling runs last, after the page box and its zones are registered.
      super.flyingViewLayoutChanged();
   }

   private DesignerControlBox createDesignerControlBox(Rectangle bounds) {
      // The options carry the page's uid and turn on select, hover, both highlights, DND location
      // and child dropzone settings.
      DesignerBox boxOptions = new DesignerBox(getDesignerControl().getUid());
      boxOptions.setSelectZone(true)
            .setHoverZone(true)
            .setHighlightWhenSelected(true)
            .setHighlightOnHover(true)
            .setDNDLocation(true)
            .setChildDropzone(true)
            .setChildDropzoneLocation(true);

      DesignerControlBox box1 = createControlBox(bounds, boxOptions);
      // The same bounds are registered as DND location, dropzone location and dropzone, and the
      // new box is added to the control boxes before it is returned for insertion.
      getDNDLocationBoxes().add(bounds);
      setDNDDropzoneLocation(bounds);
      getDNDDropzones().add(bounds);
      getControlBoxes().add(box1);
      return box1;
   }
}

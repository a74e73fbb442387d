package com.evvalio.ufs.drawing.model.drawingElement;

import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.kernel.FormException;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.sql.Connection;
import java.sql.ResultSet;

/**
 * The RectanglePrimitive is a convenience base class which may be used to instantiate a
 * form primitive with default drawing behaviour.
 *
 */
public abstract class RectanglePrimitive extends Primitive {

   public RectanglePrimitive(PageModel model) {
      super(model);
   }

   public RectanglePrimitive(PageModel model, int id) {
      super(model, id);
   }

   public RectanglePrimitive(Connection con, PageModel model, ResultSet rs) throws FormException {
      super(con, model, rs);
   }

   /**
    * These are used to draw the primitive rectangle object.
    */
   public void draw(Graphics2D g2d) {
      Rectangle clipBounds = g2d.getClipBounds();

      // With a clip, the primitive is drawn only if it has bounds that overlap the clip. Without a
      // clip it is always drawn.
      if (clipBounds != null) {
         // With a clip, draw only if the primitive bounds exist and intersect it.
         if (_boundingRect == null || !_boundingRect.intersects(clipBounds)) {
            return;
         }
      }

      Rectangle rect = getBoundingBox();
      g2d.draw(rect);
   }

   /**
    * This label names the element kind in undo entries.
    */
   public String getUndoPrimitiveName() {
      return "Rectangle";
   }

   public String toString() {
      StringBuffer str = new StringBuffer();
      str.append("Rectangle: (id = " + _id + ")\n");
      str.append(" - x0 = " + getOrigin().x + ", y0 = " + getOrigin().y + "\n");
      str.append(" - width = " + getSize().width + ", height = " + getSize().height + "\n");
      return str.toString();
   }

}

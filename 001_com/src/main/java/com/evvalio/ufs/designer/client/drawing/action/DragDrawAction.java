/*
 * Draws each primitive in its dragging form onto the Graphics2D given at construction. The action
 * reports completion after one call.
 */
package com.evvalio.ufs.designer.client.drawing.action;

import com.evvalio.ufs.drawing.model.drawingElement.Primitive;

import java.awt.Graphics2D;

public class DragDrawAction extends AbstractPrimitiveAction {
    Graphics2D _graphics2D = null;

public DragDrawAction(Graphics2D graphics2D) {
    super();
    _graphics2D = graphics2D;
}

    public void actOn(Primitive p) {
        p.drawDragging(_graphics2D);
    }
}

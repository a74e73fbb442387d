/*
 * Paints each primitive it is applied to onto the single Graphics2D given at construction.
 */
package com.evvalio.ufs.designer.client.drawing.action;

import com.evvalio.ufs.drawing.model.drawingElement.Primitive;

import java.awt.Graphics2D;

public class DrawAction extends AbstractPrimitiveAction {

    Graphics2D _graphics2D = null;

    public DrawAction(Graphics2D graphics2D) {
        super();
        _graphics2D = graphics2D;
    }

    public void actOn(Primitive p) {
        p.draw(_graphics2D);
    }
}

/*
 * Scales a resizable primitive during a drag and keeps no undo record. The scale is taken either
 * about a corner code or about a fixed point, depending on which constructor built the action. A
 * primitive that does not support resize is left as it is.
 */
package com.evvalio.ufs.designer.client.drawing.action;

import com.evvalio.ufs.drawing.model.drawingElement.Primitive;

import java.awt.geom.AffineTransform;

public class DragTransformAction implements PrimitiveTypeAction {
    private AffineTransform _transform = null;
    private int _originCorner = 0;
    private double _xScale;
    private double _yScale;
    private int _xOrigin;
    private int _yOrigin;
    /**
     * Set to true only by the point constructor. The corner constructor leaves it false and leaves
     * the origin fields at zero.
     */
    private boolean _fixedOriginTx = false;

    public DragTransformAction(int originCorner, double xScale, double yScale) {
        _originCorner = originCorner;
        _xScale = xScale;
        _yScale = yScale;
    }

    public DragTransformAction(int xOrigin, int yOrigin, double xScale, double yScale) {
        _xOrigin = xOrigin;
        _yOrigin = yOrigin;
        _xScale = xScale;
        _yScale = yScale;
        _fixedOriginTx = true;
    }

    public void actOn(Primitive p) {
        if (p.supportsResize()) {
            if (_fixedOriginTx) {
                p.dragTransform(_xOrigin, _yOrigin, _xScale, _yScale);
            } else {
                p.dragTransform(_originCorner, _xScale, _yScale);
            }
        }
    }

    public boolean actionComplete() {
        return true;
    }
}

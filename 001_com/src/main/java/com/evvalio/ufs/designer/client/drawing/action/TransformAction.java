/*
 * Undoable resize of primitives, scaling either about a named corner or about a fixed point. The
 * no-argument constructor gives the reverse action, which restores locations saved as mementos.
 * The other two constructors give forward transforms.
 */
package com.evvalio.ufs.designer.client.drawing.action;

import com.evvalio.ufs.drawing.model.drawingElement.Primitive;

public class TransformAction extends ReapplyMementoAction {

    /**
     * Corner codes accepted as originCorner. Without one, the corner defaults to NORTHWEST.
     */
    public static final int NORTHWEST = 0;
    public static final int NORTHEAST = 1;
    public static final int SOUTHWEST = 2;
    public static final int SOUTHEAST = 3;


    private int _originCorner = NORTHWEST;
    private double _xScale;
    private double _yScale;
    private int _xOrigin;
    private int _yOrigin;
    private boolean _fixedOriginTx = false;

    public TransformAction() {
        super(MODE_REVERSE_ACTION);
    }

    public TransformAction(int originCorner, double xScale, double yScale) {
        super(MODE_FORWARD_ACTION);
        _originCorner = originCorner;
        _xScale = xScale;
        _yScale = yScale;
    }

    public TransformAction(int xOrigin, int yOrigin, double xScale, double yScale) {
        super(MODE_FORWARD_ACTION);
        _xOrigin = xOrigin;
        _yOrigin = yOrigin;
        _xScale = xScale;
        _yScale = yScale;
        _fixedOriginTx = true;
    }



    public void actOn(Primitive p) {
        // A zero scale on either axis makes the call do nothing. The memento base is entered only
        // when a transform will actually run, so skipped primitives leave no undo record.
        if (p.supportsResize() && _xScale != 0 && _yScale != 0) {
            super.actOn(p);
            if (_fixedOriginTx) {
                p.transform(_xOrigin, _yOrigin, _xScale, _yScale);
            } else {
                p.transform(_originCorner, _xScale, _yScale);
            }
        }
    }

    protected ActionMemento getMemento(Primitive p) {
        return p.getLocationMemento();
    }

    public String toString() {
        return "Resize";
    }

}

/*
 * Shifts each primitive it is applied to by the offset given at construction, through the
 * primitive's own paste-offset method.
 */
package com.evvalio.ufs.designer.client.drawing.action;

import com.evvalio.ufs.drawing.model.drawingElement.Primitive;

public class OffsetForPasteAction extends AbstractPrimitiveAction {
    private int _dx;
    private int _dy;

    public OffsetForPasteAction(int dx, int dy) {
        super();
        _dx = dx;
        _dy = dy;
    }

    public void actOn(Primitive p) {
        p.offsetForPaste(_dx, _dy);
    }
}

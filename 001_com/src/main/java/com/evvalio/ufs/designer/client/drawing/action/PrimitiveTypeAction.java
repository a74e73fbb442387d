/*
 * Action applied to one primitive, plus a flag telling whether it completed.
 */
package com.evvalio.ufs.designer.client.drawing.action;

import com.evvalio.ufs.drawing.model.drawingElement.Primitive;

public interface PrimitiveTypeAction {

    public void actOn(Primitive p);

    public boolean actionComplete();
}

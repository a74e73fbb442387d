/*
 * Asks each primitive it is applied to to restore its own saved state, and always reports
 * completion.
 */
package com.evvalio.ufs.designer.client.drawing.action;

import com.evvalio.ufs.drawing.model.drawingElement.Primitive;

public class RestoreStateAction implements PrimitiveTypeAction {

    public RestoreStateAction() {
    }

    public void actOn(Primitive p) {
        p.restoreState();
    }

    public boolean actionComplete() {
        return true;
    }
}

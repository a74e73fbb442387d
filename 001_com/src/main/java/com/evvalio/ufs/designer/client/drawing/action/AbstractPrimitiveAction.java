/*
 * Base primitive action whose work counts as finished after a single call.
 */
package com.evvalio.ufs.designer.client.drawing.action;

public abstract class AbstractPrimitiveAction implements PrimitiveTypeAction{
    public boolean actionComplete() {
        return true;
    }
}

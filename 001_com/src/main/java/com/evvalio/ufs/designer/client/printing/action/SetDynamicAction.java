/*
 * Sets the dynamic flag on DynamicElement victims and ignores all other primitives. Before a
 * change, makeOrUpdateUndoAction adds the element to one shared undo SetDynamicAction and stores
 * that element's current flag there. When the undo runs, actOn prefers the stored per-element
 * value over the constructor value. So with A true and B false both set to true, undo returns A to
 * true and B to false.
 */
package com.evvalio.ufs.designer.client.printing.action;

import com.evvalio.ufs.designer.client.drawing.action.AbstractUndoablePrimitiveAction;
import com.evvalio.ufs.drawing.model.drawingElement.Primitive;
import com.evvalio.ufs.printing.model.drawingElement.DynamicElement;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * This class sets a DynamicElement's dynamic property.
 */
public class SetDynamicAction extends AbstractUndoablePrimitiveAction
    {
    private boolean dynamic;
    /**
     * Filled only on an undo action. Keys use object identity, so elements that are equal but
     * distinct keep separate prior values.
     */
    private final Map priorValues = new IdentityHashMap();
    
    /**
     * Sets the dynamic property
     * 
     * @param dynamic
     */
    public SetDynamicAction(boolean dynamic)
        {
        this.dynamic = dynamic;
        }
    
    /* (non-Javadoc)
     * @see com.evvalio.ufs.designer.client.drawing.action.PrimitiveAction#actOn(com.evvalio.ufs.drawing.model.drawingElement.Primitive)
     */
    public void actOn(Primitive p)
        {
        if (p instanceof DynamicElement)
            {
            super.actOn(p);
            // A forward action has an empty map and uses dynamic. An undo action finds each
            // recorded element and uses its own prior value.
            boolean value = priorValues.containsKey(p) ? ((Boolean)priorValues.get(p)).booleanValue() : dynamic;
            ((DynamicElement)p).setDynamic(value);
            }
        }

    /* (non-Javadoc)
     * @see com.evvalio.ufs.designer.client.drawing.action.AbstractUndoablePrimitiveAction#makeOrUpdateUndoAction(com.evvalio.ufs.drawing.model.drawingElement.Primitive)
     */
    protected void makeOrUpdateUndoAction(Primitive p)
        {
        if (p instanceof DynamicElement)
            {
            if (_undoAction == null)
                {
                // One shared undo action collects every victim and restores each element's own
                // prior value.
                _undoAction = new SetDynamicAction(!dynamic);
                _undoAction.setRedoAction(this);
                }
            ((SetDynamicAction)_undoAction).priorValues.put(p, Boolean.valueOf(((DynamicElement)p).isDynamicEnabled()));
            _undoAction.addVictim(p);
            }
        }
    
    /* (non-Javadoc)
     * @see com.evvalio.ufs.designer.client.drawing.action.AbstractUndoableAction#toString()
     */
    public String toString()
        {
        return "Configure field properties";
        }
    }

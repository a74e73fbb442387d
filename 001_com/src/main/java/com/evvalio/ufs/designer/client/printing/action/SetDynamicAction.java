package com.evvalio.ufs.designer.client.printing.action;

import com.evvalio.ufs.designer.client.drawing.action.AbstractUndoablePrimitiveAction;
import com.evvalio.ufs.drawing.model.drawingElement.Primitive;
import com.evvalio.ufs.printing.model.drawingElement.DynamicElement;

/**
 * This class sets a DynamicElement's dynamic property.
 */
public class SetDynamicAction extends AbstractUndoablePrimitiveAction
    {
    private boolean dynamic;
    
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
        // Elements that are not DynamicElements are skipped, both here and when building the undo
        // action.
        if (p instanceof DynamicElement)
            {
            super.actOn(p);
            ((DynamicElement)p).setDynamic(dynamic);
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
                // Undo sets the opposite flag rather than each element's own prior value. One
                // shared undo action collects every victim.
                _undoAction = new SetDynamicAction(!dynamic);
                _undoAction.setRedoAction(this);
                }
            _undoAction.addVictim(p);
            }
        }
    
    /* (non-Javadoc)
     * @see com.evvalio.ufs.designer.client.drawing.action.AbstractUndoableAction#toString()
     */
    public String toString()
        {
        // This label is shared with other field-property actions, so it does not mention the
        // dynamic flag.
        return "Configure field properties";
        }
    }

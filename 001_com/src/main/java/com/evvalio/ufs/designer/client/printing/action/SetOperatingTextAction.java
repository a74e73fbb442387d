package com.evvalio.ufs.designer.client.printing.action;

import com.evvalio.ufs.designer.client.drawing.action.AbstractUndoablePrimitiveAction;
import com.evvalio.ufs.drawing.model.drawingElement.Primitive;
import com.evvalio.ufs.printing.model.drawingElement.TextPrimitive;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * This action sets a TextPrimitive's operating text property.
 */
public class SetOperatingTextAction extends AbstractUndoablePrimitiveAction
    {
    private String _text;
    private final Map _texts = new IdentityHashMap();
    
    /**
     * Sets the operating text property to text.
     * 
     * @param text
     */
    public SetOperatingTextAction(String text)
        {
        _text = text;
        }
    
    /* (non-Javadoc)
     * @see com.evvalio.ufs.designer.client.drawing.action.PrimitiveAction#actOn(com.evvalio.ufs.drawing.model.drawingElement.Primitive)
     */
    public void actOn(Primitive p)
        {
        // Victims that are not TextPrimitives are skipped and get no undo entry.
        if (p instanceof TextPrimitive)
            {
            super.actOn(p);
            String text = _texts.containsKey(p) ? (String)_texts.get(p) : _text;
            ((TextPrimitive)p).setOperatingText(text);
            }
        }

    /* (non-Javadoc)
     * @see com.evvalio.ufs.designer.client.drawing.action.AbstractUndoablePrimitiveAction#makeOrUpdateUndoAction(com.evvalio.ufs.drawing.model.drawingElement.Primitive)
     */
    protected void makeOrUpdateUndoAction(Primitive p)
        {
        if (p instanceof TextPrimitive)
            {
            if (_undoAction == null)
                {
                // The undo label text comes from the first TextPrimitive. Every victim is
                // restored to its own previous text.
                _undoAction = new SetOperatingTextAction(((TextPrimitive)p).getOperatingText());
                _undoAction.setRedoAction(this);
                }
            ((SetOperatingTextAction)_undoAction)._texts.put(p, ((TextPrimitive)p).getOperatingText());
            _undoAction.addVictim(p);
            }
        }
    
    /* (non-Javadoc)
     * @see com.evvalio.ufs.designer.client.drawing.action.AbstractUndoableAction#toString()
     */
    public String toString()
        {
        // A null text shows as "null" in the label.
        return "Set print element text: " + _text;
        }
    }

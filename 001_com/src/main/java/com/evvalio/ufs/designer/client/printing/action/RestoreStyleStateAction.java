package com.evvalio.ufs.designer.client.printing.action;

import com.evvalio.ufs.designer.client.drawing.action.AbstractUndoablePrimitiveAction;
import com.evvalio.ufs.drawing.model.drawingElement.Primitive;
import com.evvalio.ufs.printing.model.drawingElement.StyledPrimitive;
import com.evvalio.ufs.printing.style.StyleState;

import java.util.HashMap;
import java.util.Iterator;

/**
 * This action keeps track of a StyleState for each victim.  When it acts on victims it will change the style to the
 * StyleState previously stored for the victim.
 */
public class RestoreStyleStateAction extends AbstractUndoablePrimitiveAction
    {
    /**
     * Keyed by primitive, so storing again for the same primitive replaces the earlier state. A
     * victim with no entry is restored with null.
     */
    private HashMap _styleStateMap = new HashMap();

    /**
     * Stores current StyleState for a Primitive.  The StyleState stored for a primitive will be 
     * reapplied when this action is act on victims.
     * 
     * @param p
     */
    public void storeCurrentStyleStateForPrimitive(Primitive p)
        {
        // Captures the state at the time of the call. Call it before the style is changed if the
        // change is to be reverted.
        _styleStateMap.put(p, ((StyledPrimitive)p).getStyleState());
        }

    /**
     * Store a StyleState that can be applied to a Primitive
     * 
     * @param p
     * @param styleState
     */
    public void storeDesiredStyleStateForPrimitive(Primitive p, StyleState styleState)
        {
        _styleStateMap.put(p, styleState);
        }

    /* (non-Javadoc)
     * @see com.evvalio.ufs.designer.client.drawing.action.PrimitiveAction#actOn(com.evvalio.ufs.drawing.model.drawingElement.Primitive)
     */
    public void actOn(Primitive p)
        {
        // Restores from the map after the superclass step. This class never creates an undo action
        // of its own.
        super.actOn(p);
        ((StyledPrimitive)p).restoreStyleState((StyleState) _styleStateMap.get(p));
        }

    /* (non-Javadoc)
     * @see com.evvalio.ufs.designer.client.drawing.action.AbstractUndoablePrimitiveAction#makeOrUpdateUndoAction(com.evvalio.ufs.drawing.model.drawingElement.Primitive)
     */
    protected void makeOrUpdateUndoAction(Primitive p)
        {
        //This action does not create an undo action for itself
        }

	/**
	 * Restores the StyleState for each Primitive specified by this action by calling the Primitive's restoreStyleState method
	 * 
	 * @see com.evvalio.ufs.designer.client.drawing.action.AbstractUndoableAction#actOnVictims()
	 */
	public void actOnVictims()
		{
        // Restores every victim straight from the map, without super.actOn. Each victim must be a
        // StyledPrimitive.
        Iterator iter = _victims.iterator();
        StyledPrimitive p;
        while (iter.hasNext())
            {
            p = (StyledPrimitive) iter.next();
            p.restoreStyleState((StyleState) _styleStateMap.get(p));
            }
		}
    }

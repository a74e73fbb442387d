/*
 * Checks that undoing SetDynamicAction returns each element to its own earlier dynamic setting.
 * One primitive starts on and one off, and both are set on. After undo, the first must be on and
 * the second off.
 */
package com.evvalio.ufs.designer.client.printing.action;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvalio.ufs.printing.model.drawingElement.TickListPrimitive;

import org.junit.Test;

public class SetDynamicActionTest
{
    @Test
    public void undoRestoresEachElementsOwnValue()
    {
        TickListPrimitive wasOn = new TickListPrimitive(null, 1);
        TickListPrimitive wasOff = new TickListPrimitive(null, 2);
        wasOn.setDynamic(true);
        SetDynamicAction action = new SetDynamicAction(true);
        action.actOn(wasOn);
        action.actOn(wasOff);

        ((SetDynamicAction) action.getUndoAction()).actOnVictims();

        assertTrue(wasOn.isDynamicEnabled());
        assertFalse(wasOff.isDynamicEnabled());
    }
}

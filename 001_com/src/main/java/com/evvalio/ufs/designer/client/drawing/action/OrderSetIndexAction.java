/*
 * Undo action for the bring-to-front and send-to-back actions. Callers add each victim and its
 * index, and actOnVictims then moves every victim directly to its saved index. It does no work
 * through actOn.
 */
package com.evvalio.ufs.designer.client.drawing.action;

import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.drawing.model.SelectionModel;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;

import java.util.HashMap;
import java.util.Iterator;

public class OrderSetIndexAction
        extends AbstractUndoableRootAction {

    public static final int MOVE_FORWARDS = 0;
    public static final int MOVE_BACKWARDS = 1;
    private HashMap _victimIndexMap = new HashMap();

    public OrderSetIndexAction(PageModel model, SelectionModel selectionModel) {
        super(model, selectionModel);
    }

    /**
     * Left empty, so applying this action through an element changes nothing. The work happens
     * only in actOnVictims.
     */
    public void actOn(DrawingElement de) {
        // Intentionally left blank
    }

    /**
     * Builds no undo action of its own. The forward action links itself in as redo.
     */
    protected void makeOrUpdateUndoAction(DrawingElement de) {
        // Intentionally left blank
    }

    public void addToVictimIndexMap(DrawingElement de, int indexOf) {
        _victimIndexMap.put(de, new Integer(indexOf));
    }

    public void actOnVictims() {
        // Victims are restored from last added to first. Every victim needs an entry made by
        // addToVictimIndexMap. For victims [A at 2, B at 5], B goes to index 5 before A goes to
        // index 2.
        DrawingElement[] elements = (DrawingElement[]) _victims.toArray(new DrawingElement[0]);
        for (int i = (elements.length - 1); i >= 0; i--) {
            DrawingElement victim = elements[i];
            Integer idxInt = (Integer) _victimIndexMap.get(victim);
            int index = idxInt.intValue();
            _model.moveToIndex(victim, index);
        }
    }

    public String toString() {
        StringBuffer str = new StringBuffer("Action: OrderSetIndexAction: victims = ");
        for (Iterator iter = _victimIndexMap.keySet().iterator(); iter.hasNext();) {
            DrawingElement de = (DrawingElement) iter.next();
            str.append("(" + _victimIndexMap.get(de) + ")" + de);
            if (iter.hasNext()) {
                str.append(", ");
            }
        }
        return str.toString();
    }
}

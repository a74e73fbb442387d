/*
 * Action that puts each recorded element back at a saved origin point. Callers add victims and
 * their points through addToVictimOriginMap, and actOnVictims then applies them in the order the
 * victims were added. Both actOn and undo building are empty, so the action takes effect only
 * through actOnVictims.
 */
package com.evvalio.ufs.designer.client.drawing.action;

import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;
import com.evvalio.ufs.drawing.model.drawingElement.Primitive;

import java.awt.Point;
import java.util.HashMap;
import java.util.Iterator;

public class SetOriginAction
        extends AbstractUndoableRootAction {

    public static final int MOVE_FORWARDS = 0;
    public static final int MOVE_BACKWARDS = 1;
    private HashMap _victimOriginMap = new HashMap();

    /**
     * Takes only the page model and no selection model, unlike the other root actions here.
     */
    public SetOriginAction(PageModel model) {
        super(model);
    }

    public void actOn(Primitive p) {
        // Intentionally left blank
    }

    protected void makeOrUpdateUndoAction(DrawingElement de) {
        // Intentionally left blank
    }

    public void addToVictimOriginMap(DrawingElement de, Point origin) {
        _victimOriginMap.put(de, origin);
    }

    public void actOnVictims() {
        for (Iterator iter = _victims.iterator(); iter.hasNext();) {
            DrawingElement victim = (DrawingElement) iter.next();
            // A victim with no saved origin gets null passed to setOrigin.
            Point origin = (Point) _victimOriginMap.get(victim);
            victim.setOrigin(origin);
        }
    }

    public String toString() {
        StringBuffer str = new StringBuffer("Action: SetOriginAction: victims = ");
        for (Iterator iter = _victimOriginMap.keySet().iterator(); iter.hasNext();) {
            DrawingElement de = (DrawingElement) iter.next();
            str.append("(" + _victimOriginMap.get(de) + ")" + de);
            if (iter.hasNext()) {
                str.append(", ");
            }
        }
        return str.toString();
    }
}

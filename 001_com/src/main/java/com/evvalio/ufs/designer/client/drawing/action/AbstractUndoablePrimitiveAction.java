/*
 * Base for undoable actions on drawing primitives. actOn records the primitive as a victim and has
 * the subclass build its undo action. actOnVictims later replays the action by letting each victim
 * call back through doAction. fireEdit wraps the action in a null action edit from the canvas and
 * gives it to the editor.
 */
package com.evvalio.ufs.designer.client.drawing.action;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.drawing.action.v4.DrawingPrimitiveActionEdit;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvasInterface;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;
import com.evvalio.ufs.drawing.model.drawingElement.Primitive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public abstract class AbstractUndoablePrimitiveAction extends AbstractUndoable implements PrimitiveTypeAction{

    public AbstractUndoablePrimitiveAction() {
        super();
    }

    public boolean actionComplete() {
        return true;
    }
    /**
     * act on action/victims
     */
    public void actOn(Primitive primitive) {
        // A repeated primitive is not added twice, but the subclass still updates its undo action.
        addVictim(primitive);
        makeOrUpdateUndoAction(primitive);
    }

    public Collection getSelectionElements() {
        // Copies the victims into a new list, so callers can change it without touching _victims.
        // Every victim must be a DrawingElement or the cast fails.
        ArrayList selectionCandidates = new ArrayList();
        Iterator iterator = _victims.iterator();
        while (iterator.hasNext()) {
            DrawingElement de = (DrawingElement) iterator.next();
            selectionCandidates.add(de);
        }
        return selectionCandidates;
    }

    protected abstract void makeOrUpdateUndoAction(Primitive primitive);

    public void actOnVictims() {
        Iterator iter = _victims.iterator();
        while(iter.hasNext()){
            DrawingElement victim = (DrawingElement)iter.next();
            // Double dispatch: the element chooses how to apply this action to itself.
            victim.doAction(this);
        }
    }
    
    
    public String toString() {
        StringBuffer str = new StringBuffer();
        // Produces the class name followed by the victim ids separated by ", ".
        str.append("Action: "+getClass().getName()+" victims = ");

        Iterator iter = _victims.iterator();
        while(iter.hasNext()){
            DrawingElement victim = (DrawingElement)iter.next();
            str.append(victim.getId());
            if(iter.hasNext()){
                str.append(", ");
            }
        }
        return str.toString();
    }
    
    public void fireEdit(DrawingCanvas canvas) {
        DrawingCanvasInterface drawingIntf = canvas.getDrawingCanvasInterface( );
        // No edit is sent when the canvas has no interface or the interface has no editor.
        if (drawingIntf != null) {
            AbstractEditor editor = drawingIntf.getEditor( );
            if (editor != null) {
                DrawingPrimitiveActionEdit edit = canvas.createNewNullActionEdit( this, drawingIntf );
                editor.performEdit(edit);
            }
        }
    }
 
}

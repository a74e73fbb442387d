/*
 * Base for undoable actions on the top-level drawing elements of a page model, optionally with a
 * selection model. actOn records the element and lets the subclass build or extend its opposite
 * action. actOnVictims replays by calling doAction on each recorded element. fireEdit wraps the
 * action in an undoable root edit and hands it to the editor.
 */
package com.evvalio.ufs.designer.client.drawing.action;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.drawing.action.v4.DrawingUndoableRootEdit;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvasInterface;
import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.drawing.model.SelectionModel;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public abstract class AbstractUndoableRootAction extends AbstractUndoable implements RootTypeAction{

    protected PageModel _model;
    /**
     * Left null by the one-argument constructor, so subclasses built that way must not use it.
     */
    protected SelectionModel _selectionModel;

    public AbstractUndoableRootAction(PageModel model) {
        super();

        _model =model;
    }

    public AbstractUndoableRootAction(PageModel model, SelectionModel selectionModel) {
        super();

        _model =model;
        _selectionModel = selectionModel;
    }    
    /**
     * act on action/victims
     */
    public void actOn(DrawingElement de) {
        // The victim is recorded before the subclass builds its undo entry. A repeated element is
        // not re-added as a victim, but the undo action is still updated.
        addVictim(de);
        makeOrUpdateUndoAction(de);
    }

    public Collection getSelectionElements() {
        // Returns a fresh list of the victims, all of which must be DrawingElements.
        ArrayList selectionCandidates = new ArrayList();
        Iterator iterator = _victims.iterator();
        while (iterator.hasNext()) {
            DrawingElement de = (DrawingElement) iterator.next();
            selectionCandidates.add(de);
        }
        return selectionCandidates;
    }

    protected abstract void makeOrUpdateUndoAction(DrawingElement de);
    
    
    public String toString() {
        StringBuffer str = new StringBuffer();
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

    public void actOnVictims() {
        Iterator iter = _victims.iterator();
        while(iter.hasNext()){
            DrawingElement victim = (DrawingElement)iter.next();
            // Each element applies this action to itself through doAction, in victim order.
            victim.doAction(this);
        }
    }
    
    
    public void fireEdit(DrawingCanvas canvas) {
        DrawingCanvasInterface drawingIntf = canvas.getDrawingCanvasInterface( );
        // An edit is created only when both a canvas interface and an editor exist.
        if (drawingIntf != null) {
            AbstractEditor editor = drawingIntf.getEditor( );
            if (editor != null) {
                DrawingUndoableRootEdit edit = canvas.createNewUndoableRootEdit( this, drawingIntf );
                editor.performEdit(edit);
            }
        }
    }
    
}

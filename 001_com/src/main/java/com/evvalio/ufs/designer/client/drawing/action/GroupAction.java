/*
 * Undoable action that gathers page elements into a group element. A caller first builds the group
 * with createGroup from the selected elements and then applies this action to it. actOn pulls each
 * member out of the page and the selection, points the member at the group, and puts the group
 * back at the highest index any member held. Subclasses supply the concrete group type and the
 * ungroup action used for undo.
 */
package com.evvalio.ufs.designer.client.drawing.action;

import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.drawing.model.SelectionModel;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElementGroup;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class GroupAction
        extends AbstractUndoableRootAction {

    public GroupAction(PageModel model, SelectionModel selectionModel) {
        super(model, selectionModel);
    }


    public void actOn(DrawingElement de) {
        if (de instanceof DrawingElementGroup) {
            super.actOn(de);

            // move the group's elements out of the model and selection into the group,
            // then insert the group at the highest index of its elements
            DrawingElementGroup group = (DrawingElementGroup) de;
            // Starts at 0, so a group whose members all sat at index 0 or lower is inserted at 0.
            int insertIndex = 0;
            for (Iterator iter = group.getElements().iterator(); iter.hasNext();) {
                DrawingElement modelElement = (DrawingElement) iter.next();
                int index = _model.getIndexOf(modelElement);
                if (index > insertIndex) {
                    insertIndex = index;
                }
                _model.removeElement(modelElement);
                _selectionModel.removeElement(modelElement);
                modelElement.setGroup(group);
            }
            _model.addAt(group, insertIndex);
            _selectionModel.addElement(group);
        }
    }

    public DrawingElementGroup createGroup(ArrayList selectedModelElements) {
        DrawingElementGroup group = createNewDrawingElementGroup();
        // Walks the page model rather than the given list, so members keep their page order and
        // listed elements that are not on the page are dropped. For example, selection [C, A] on
        // page [A, B, C] yields the group [A, C].
        for (Iterator iter = _model.getElementsIter(); iter.hasNext();) {
            DrawingElement modelElement = (DrawingElement) iter.next();
            if (selectedModelElements.contains(modelElement)) {
                group.addElement(modelElement);
            }
        }
        return group;
    }

    protected abstract DrawingElementGroup createNewDrawingElementGroup();

    protected abstract UngroupAction createNewUngroupAction();

    protected void makeOrUpdateUndoAction(DrawingElement victim) {
        if (_undoAction == null) {
            _undoAction = createNewUngroupAction();
            _undoAction.setRedoAction(this);
        }
        _undoAction.addVictim(victim);
    }

    public String toString() {
        return "Group elements";
    }

}

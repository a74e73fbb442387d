/*
 * Ungroups drawing element groups as an undoable step: actOn ignores anything that is not a group,
 * passes the group to the superclass, then dissolves it in the page and selection models. All
 * groups ungrouped by one instance share a single GroupAction as their undo, and that GroupAction
 * has this action as its redo. The selection afterwards is built from the children of each victim
 * group.
 */
package com.evvalio.ufs.designer.client.drawing.action;

import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.drawing.model.SelectionModel;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElementGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public abstract class UngroupAction
        extends AbstractUndoableRootAction {


    public UngroupAction(PageModel model, SelectionModel selectionModel) {
        super(model, selectionModel);
    }

    @Override
    public void actOn(DrawingElement de) {
        // Elements that are not groups are skipped, with no effect and no error.
        if (de instanceof DrawingElementGroup) {
            super.actOn(de);
            doUngroup((DrawingElementGroup) de);
        }
    }

    @Override
    protected void makeOrUpdateUndoAction(DrawingElement victim) {
        // A single group action undoes all the ungrouped victims.
        if (_undoAction == null) {
            _undoAction = createNewGroupAction();
            _undoAction.setRedoAction(this); // And the group will do the reverse of this action.
        }
        _undoAction.addVictim(victim);
    }

    protected abstract GroupAction createNewGroupAction();

    public void doUngroup(DrawingElementGroup group) {
        // The index is read before the group is removed so its children can be reinserted starting
        // at the group's old position; for a group at index 3 with children a and b, insertion
        // starts at index 3.
        int groupIndex = _model.getIndexOf(group);

        for (Iterator iter = group.getElements().iterator(); iter.hasNext();) {
            DrawingElement drawingElement = (DrawingElement) iter.next();
            // Children drop their link to the group before they become top-level elements of the
            // page.
            drawingElement.setGroup(null);
        }

        _model.removeElement(group);
        _model.addAllAt(group.getElements(), groupIndex);
        _selectionModel.addAllElements(group.getElements());
        _selectionModel.removeElement(group);
    }

    @Override
    public Collection getSelectionElements() {
        ArrayList selectionElements = new ArrayList();

        // Select the children that were actually in the ungrouped group.
        for (Iterator iter = _victims.iterator(); iter.hasNext();) {
            DrawingElementGroup drawingElementGroup = (DrawingElementGroup) iter.next();

            for (Iterator iter2 = drawingElementGroup.getElements().iterator(); iter2.hasNext();) {
                DrawingElement de = (DrawingElement) iter2.next();
                selectionElements.add(de);
            }
        }
        return selectionElements;
    }

    @Override
    public String toString() {
        return "Ungroup elements";
    }


}

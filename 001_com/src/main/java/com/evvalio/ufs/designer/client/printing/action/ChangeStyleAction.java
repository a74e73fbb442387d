package com.evvalio.ufs.designer.client.printing.action;

import com.evvalio.ufs.designer.client.drawing.action.AbstractUndoablePrimitiveAction;
import com.evvalio.ufs.drawing.model.drawingElement.Primitive;
import com.evvalio.ufs.printing.model.drawingElement.StyledPrimitive;
import com.evvalio.ufs.printing.style.StyleChangeSet;

/**
 * Change the current style for a styled primitive.
 */
public class ChangeStyleAction extends AbstractUndoablePrimitiveAction {

    /**
     * The same change set is applied to every primitive this action acts on.
     */
    private StyleChangeSet _styleChangeSet;

    private String _libraryStyleName = null;
    /**
     * Construct with the style change set to apply to the primitive on which this
     * action is performed
     * @param styleChangeSet the style change set to apply to the primitive
     */
    public ChangeStyleAction(StyleChangeSet styleChangeSet) {

        _styleChangeSet = styleChangeSet;
    }

    /**
	 * Construct with the style change set to apply to the primitive on which this
     * action is performed, and the name of the library style
     * @param styleChangeSet
     * @param libraryStyleName
     */
    public ChangeStyleAction(StyleChangeSet styleChangeSet, String libraryStyleName) {

        _styleChangeSet = styleChangeSet;
        _libraryStyleName = libraryStyleName;
    }

    /**
     * Perform the action by changing the style on the styled primitive
     * @param p the primitive to act on
     */
    public void actOn(Primitive p) {

        super.actOn(p);

        // Every victim must be a StyledPrimitive. Unlike the barcode and table actions, there is
        // no type check, so any other primitive throws ClassCastException.
        StyledPrimitive sp = (StyledPrimitive) p;
		
        // Update the primitive's style
        sp.updateStyle(_styleChangeSet);
		
        // A null name leaves the primitive's existing library style name unchanged.
        if (_libraryStyleName != null) {
            sp.setLibraryStyleName(_libraryStyleName);
        }
    }

    /**
     * Create the undo action to represent the action of this. If an existing undo
     * action is already defined, the given set of victims should be applied to that
     * undo action instead of creating a new one.
     * @param p the victim to act on
     */
    protected void makeOrUpdateUndoAction(Primitive p) {

        // One RestoreStyleStateAction is shared by all primitives of this action.
        if (_undoAction == null) {
            _undoAction = new RestoreStyleStateAction();
            _undoAction.setRedoAction(this);
        }
        // The style stored for the primitive must be its state before updateStyle runs, or undo
        // would restore the new style.
        _undoAction.addVictim(p);

        ((RestoreStyleStateAction) _undoAction).storeCurrentStyleStateForPrimitive(p);
    }

    public String toString() {
        return "Apply style change";
    }
}

package com.evvalio.ufs.designer.client.componentDesign.actions;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.DesignerFormRelativeText;
import com.evvalio.ufs.designer.client.pageDesign.Change;

import java.util.Iterator;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * This edit is used to change text references for a component by using the text popup dialog.
 * This allows changes being made on the dialog to all be done with one edit (allowing a
 * individual undo, as opposed to the GUI that allows multiple undos for each change).
  */
public class RelativeTextsEdit extends AbstractUndoableEdit implements Edit {
    protected AbstractEditor editor;
    protected List relativeTextChanges;

    /**
     * Every element of the list must be a DesignerFormRelativeText, since each one is cast when
     * changes are applied.
     */
    public RelativeTextsEdit(AbstractEditor editor, List relativeTextChanges) {
        this.editor = editor;
        this.relativeTextChanges = relativeTextChanges;
    }

    /* (non-Javadoc)
     * @see com.evvalio.common.gui.dockingFramework.Edit#perform()
     */
    public Object perform() {
        doRelativeTextChanges(false);
        return null;
    }

    /* (non-Javadoc)
     * @see javax.swing.undo.AbstractUndoableEdit#undo()
     */
    public void undo() throws CannotUndoException {
        // super.undo() runs first, so an edit the undo state rejects throws CannotUndoException
        // before any text is touched.
        super.undo();
        doRelativeTextChanges(true);
    }

    /* (non-Javadoc)
     * @see javax.swing.undo.AbstractUndoableEdit#redo()
     */
    public void redo() throws CannotRedoException {
        // As with undo, the superclass check comes before any text is re-applied.
        super.redo();
        doRelativeTextChanges(false);
    }

    /**
     * Set each text reference to the new text.
     * 
     * @param undo  - if true, reset changes back to original (undo), 
     *                otherwise redo (apply the changes made)
     */
    protected void doRelativeTextChanges(boolean undo) {
        Iterator iter = relativeTextChanges.iterator();
        while (iter.hasNext()) {
            DesignerFormRelativeText dfrt = (DesignerFormRelativeText) iter.next();

            // Texts left unchanged in the dialog are skipped in both directions, so undo never
            // overwrites them.
            if (dfrt.hasChanged()) {
                if (undo == true) {
                    dfrt.commitChange(dfrt.getOriginalText());
                }
                else {
                    dfrt.commitChange(dfrt.getText());
                }
            }
        }

        // One notification is sent after all texts are committed, even when none of them changed.
        Change change = new Change(null, Change.CONTROL_SET_RELATIVE_TEXT, "Component Texts popup dialog");
        editor.notifyChanged(change);
    }

    /* (non-Javadoc)
     * @see javax.swing.undo.AbstractUndoableEdit#toString()
     */
    public String toString() {
        return "Maintain language texts";
    }

}

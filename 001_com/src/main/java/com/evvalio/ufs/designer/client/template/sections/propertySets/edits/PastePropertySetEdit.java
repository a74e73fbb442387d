/*
 * Pastes a property set from transfer data into the editor's presentation template as an undoable
 * edit. perform lets the transfer data insert into the template and keeps the set it returns. undo
 * deletes that set and redo inserts the same instance again, so perform must run first. Additions
 * notify PROPERTY_SET_ADD with the set as hint, while the deletion notifies PROPERTY_SET_DELETE
 * with no hint.
 */
package com.evvalio.ufs.designer.client.template.sections.propertySets.edits;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.common.gui.dockingFramework.PerformException;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.template.editor.PresentationTemplateEditor;
import com.evvalio.ufs.designer.client.template.sections.propertySets.transferObjects.PropertySetTransferData;
import com.evvalio.ufs.kernel.presentation.propertyset.PropertySet;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class PastePropertySetEdit extends AbstractUndoableEdit implements Edit {

    private Object srcView;
    private PresentationTemplateEditor editor;
    /**
     * Null until perform runs; toString reads it as well, so the description is available only
     * after a paste.
     */
    private PropertySet propertySet;
    /**
     * Used only by perform; undo and redo work on the set that perform produced.
     */
    private PropertySetTransferData transferData;

    public PastePropertySetEdit(PresentationTemplateEditor editor, PropertySetTransferData transferData, Object srcView) {
        this.editor = editor;
        this.srcView = srcView;
        this.transferData = transferData;
    }

    public Object perform() throws PerformException {
        paste();
        return null;
    }

    public void redo() throws CannotRedoException {
        super.redo();
        redoPaste();
    }

    public void undo() throws CannotUndoException {
        super.undo();
        undoPaste();
    }

    private void paste() {
        // The set is built from the transfer data at this point, not in the constructor.
        propertySet = transferData.insertPropertySet(editor.getPresentationTemplate());
        Change change = new Change(srcView, Change.PROPERTY_SET_ADD, propertySet);
        editor.notifyChanged(change);
    }

    private void undoPaste() {
        // The set removes itself from the template rather than the template being asked to drop
        // it, matching how redo re-inserts it.
        propertySet.delete(editor.getPresentationTemplate());
        Change change = new Change(srcView, Change.PROPERTY_SET_DELETE);
        editor.notifyChanged(change);
    }

    private void redoPaste() {
        // Inserts the kept instance rather than asking the transfer data again, so redo restores
        // exactly what undo removed.
        propertySet.insert(editor.getPresentationTemplate());
        Change change = new Change(srcView, Change.PROPERTY_SET_ADD, propertySet);
        editor.notifyChanged(change);
    }

    /**
     * @see javax.swing.undo.AbstractUndoableEdit#toString()
     */
    public String toString() {
        return "Property Set " + propertySet.getPropertySetId() + " pasted into Presentation Template: "
                + editor.getPresentationTemplate().getTemplateId();
    }
}

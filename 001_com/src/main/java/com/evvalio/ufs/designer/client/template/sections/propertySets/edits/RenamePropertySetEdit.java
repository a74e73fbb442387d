/*
 * Changes a property set's id to a new name as an undoable edit. perform saves the current id into
 * originalName before setting the new one. undo writes the saved id back and redo sets the new
 * name again. Each step notifies the editor with PROPERTY_SET_RENAMED, and perform must run before
 * undo so that originalName is filled.
 */
package com.evvalio.ufs.designer.client.template.sections.propertySets.edits;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.common.gui.dockingFramework.PerformException;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.template.editor.PresentationTemplateEditor;
import com.evvalio.ufs.kernel.presentation.propertyset.PropertySet;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class RenamePropertySetEdit extends AbstractUndoableEdit implements Edit {

    private Object srcView;
    private PresentationTemplateEditor editor;
    /**
     * Read from the set when perform runs, not in the constructor, so it holds the id the set had
     * at that moment.
     */
    private String originalName;
    private PropertySet propertySet;
    private String newName;

    public RenamePropertySetEdit(PresentationTemplateEditor editor, PropertySet propertySet, String name, Object srcView) {
        this.editor = editor;
        this.srcView = srcView;
        this.propertySet = propertySet;
        this.newName = name;
    }

    public Object perform() throws PerformException {
        renamePropertySet();
        return null;
    }

    public void redo() throws CannotRedoException {
        super.redo();
        redoRenamePropertySet();
    }

    public void undo() throws CannotUndoException {
        super.undo();
        undoRenamePropertySet();
    }

    private void renamePropertySet() {
        // The id must be saved before setPropertySetId runs, or the old id would be lost. Example:
        // renaming A to B stores A here, then undo restores A and redo sets B.
        originalName = propertySet.getPropertySetId();
        propertySet.setPropertySetId(newName);
        Change change = new Change(srcView, Change.PROPERTY_SET_RENAMED, propertySet);
        editor.notifyChanged(change);
    }

    private void undoRenamePropertySet() {
        propertySet.setPropertySetId(originalName);
        // Unlike perform and redo, the undo notification carries no hint.
        Change change = new Change(srcView, Change.PROPERTY_SET_RENAMED);
        editor.notifyChanged(change);
    }

    private void redoRenamePropertySet() {
        propertySet.setPropertySetId(newName);
        Change change = new Change(srcView, Change.PROPERTY_SET_RENAMED, propertySet);
        editor.notifyChanged(change);
    }

    /**
     * @see javax.swing.undo.AbstractUndoableEdit#toString()
     */
    public String toString() {
        // Uses the saved original id, so the text names the set as it was before the rename.
        return "Property Set " + originalName + " renamed in Presentation Template: "
                + editor.getPresentationTemplate().getTemplateId();
    }
}

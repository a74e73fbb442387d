/*
 * Removes a property set from the editor's presentation template as an undoable edit. perform and
 * redo both call deletePropertySet, which asks the set to delete itself from the template and then
 * notifies the editor with PROPERTY_SET_DELETE. undo asks the set to insert itself back and
 * notifies PROPERTY_SET_ADD. Neither Change carries the set as a hint.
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

public class DeletePropertySetEdit extends AbstractUndoableEdit implements Edit {

    private Object srcView;
    private PresentationTemplateEditor editor;
    /**
     * Kept for the life of the edit so that the same instance can be re-inserted on undo and
     * deleted again on redo.
     */
    private PropertySet propertySet;

    public DeletePropertySetEdit(PresentationTemplateEditor editor, PropertySet propertySet, Object srcView) {
        this.editor = editor;
        this.srcView = srcView;
        this.propertySet = propertySet;
    }

    public Object perform() throws PerformException {
        deletePropertySet();
        return null;
    }

    public void redo() throws CannotRedoException {
        // super.redo enforces the undoable edit's state rules before the set is deleted again.
        super.redo();
        deletePropertySet();
    }

    public void undo() throws CannotUndoException {
        super.undo();
        addPropertySet();
    }

    private void deletePropertySet() {
        // The template is changed before the notification, so observers see the updated template.
        propertySet.delete(editor.getPresentationTemplate());
        Change change = new Change(srcView, Change.PROPERTY_SET_DELETE);
        editor.notifyChanged(change);
    }

    private void addPropertySet() {
        propertySet.insert(editor.getPresentationTemplate());
        Change change = new Change(srcView, Change.PROPERTY_SET_ADD);
        editor.notifyChanged(change);
    }

    public String toString() {
        return "Property Set " + propertySet.getPropertySetId() + " deleted from Presentation Template "
                + editor.getPresentationTemplate().getTemplateId();
    }

    /**
     * Exposed to subclasses such as CutPropertySetEdit for building their descriptions.
     */
    protected PresentationTemplateEditor getEditor() {
        return editor;
    }

    protected PropertySet getPropertySet() {
        return propertySet;
    }
}

/*
 * Keeps the property set it creates so that undo and redo remove and re-add the same instance.
 * perform builds the set from the stored config and name, adds it to the presentation template and
 * notifies the editor with PROPERTY_SET_ADD. undo removes it and notifies PROPERTY_SET_DELETE, and
 * redo re-adds it without building a new one. perform must run before undo or redo, because
 * newControlPropertySet is only assigned there.
 */
package com.evvalio.ufs.designer.client.template.sections.propertySets.edits;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.common.gui.dockingFramework.PerformException;
import com.evvalio.ufs.configuration.ControlConfig;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.template.editor.PresentationTemplateEditor;
import com.evvalio.ufs.kernel.presentation.propertyset.ControlPropertySet;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable edit that creates a new default control property set for the given
 * control type and adds it to the presentation template.
 */
public class CreateNewControlPropertySetEdit extends AbstractUndoableEdit
        implements Edit{

    /**
     * Passed as the source of each Change this edit raises.
     */
    private Object srcView;
    private PresentationTemplateEditor editor;
    /**
     * Null until perform runs; after that it is the single instance that undo removes and redo
     * re-adds.
     */
    private ControlPropertySet newControlPropertySet;
    private ControlConfig config;
    private String name;

    public CreateNewControlPropertySetEdit(PresentationTemplateEditor editor,
            ControlConfig config, String name, Object srcView) {
        this.editor = editor;
        this.srcView = srcView;
        this.config = config;
        this.name = name;
    }

    public Object perform() throws PerformException {
        addNewPropertySet();
        return null;
    }

    public void redo() throws CannotRedoException {
        // super.redo checks that redo is allowed and throws CannotRedoException before the
        // template is touched.
        super.redo();
        redoAddNewPropertySet();
    }

    public void undo() throws CannotUndoException {
        // super.undo throws CannotUndoException when undo is not allowed, so the set is only
        // removed in a valid state.
        super.undo();
        removePropertySet();
    }

    private void addNewPropertySet() {
        newControlPropertySet = editor.getPresentationTemplate()
                .createDefaultControlPropertySet(config, name);
        editor.getPresentationTemplate().addControlPropertySet(
                newControlPropertySet);
        // This Change carries the new set as its hint, while the delete notification in
        // removePropertySet carries none.
        Change change = new Change(srcView,
                Change.PROPERTY_SET_ADD, newControlPropertySet);
        editor.notifyChanged(change);
    }

    private void removePropertySet() {
        editor.getPresentationTemplate().removeControlPropertySet(
                newControlPropertySet);
        Change change = new Change(srcView, Change.PROPERTY_SET_DELETE);
        editor.notifyChanged(change);
    }

    private void redoAddNewPropertySet() {
        // Reuses the instance built in perform instead of calling createDefaultControlPropertySet
        // again, so the set that comes back is the same object undo removed.
        editor.getPresentationTemplate().addControlPropertySet(
                newControlPropertySet);
        Change change = new Change(srcView,
                Change.PROPERTY_SET_ADD, newControlPropertySet);
        editor.notifyChanged(change);
    }

    /**
     * @see javax.swing.undo.AbstractUndoableEdit#toString()
     */
    public String toString() {
        // Describes the edit by the template id only, not by the new set's name.
        return "Property Set created in Presentation Template: "
                + editor.getPresentationTemplate().getTemplateId();
    }
}

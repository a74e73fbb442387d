/*
 * Makes a property set the default among the sets of its control type, as an undoable edit. The
 * constructor records whether the set was already the default. perform looks up the type's current
 * default in the template and clears it, then sets the target's flag to the inverse of the
 * recorded value and notifies PROPERTY_SET_MARKED_AS_DEFAULT. undo restores the previous default
 * and the recorded flag. redo repeats the flip using the default found during perform, without
 * searching again.
 */
package com.evvalio.ufs.designer.client.template.sections.propertySets.edits;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.common.gui.dockingFramework.PerformException;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.template.editor.PresentationTemplateEditor;
import com.evvalio.ufs.kernel.presentation.propertyset.ControlPropertySet;
import com.evvalio.ufs.kernel.presentation.propertyset.ControlPropertySets;
import com.evvalio.ufs.kernel.presentation.propertyset.PropertySet;

import java.util.Iterator;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class MarkAsDefaultPropertySetEdit extends
    AbstractUndoableEdit implements Edit {

    private Object srcView;
    private PresentationTemplateEditor editor;
    private PropertySet propertySet;
    /**
     * Found during perform and reused by undo and redo; it stays null if the set is not a
     * ControlPropertySet or if no set of its type is flagged default.
     */
    private PropertySet currentDefaultPropertySet;
    /**
     * Captured at construction, before any change, so undo can restore it and perform and redo can
     * apply its inverse. Example: false at construction means perform and redo set true and undo
     * sets false.
     */
    private boolean isPropertySetDefault;

    public MarkAsDefaultPropertySetEdit(PresentationTemplateEditor editor,
            PropertySet propertySet, Object srcView) {
        this.editor = editor;
        this.srcView = srcView;
        this.propertySet = propertySet;
        this.isPropertySetDefault = propertySet.isDefaultPropertySet();
    }

    public Object perform() throws PerformException {
        defaultPropertySet();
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

    private void defaultPropertySet() {
        // The search must run before the target's flag is set, because the loop takes the first
        // set it finds flagged as default.
        findCurrentDefault();
        if (currentDefaultPropertySet != null) {
            currentDefaultPropertySet.setDefaultPropertySet(false);
        }
        propertySet.setDefaultPropertySet(!isPropertySetDefault);
        Change change = new Change(srcView, Change.PROPERTY_SET_MARKED_AS_DEFAULT,
                propertySet);
        editor.notifyChanged(change);
    }

    private void findCurrentDefault() {
        // Only control property sets are grouped by control type here; for other kinds of set no
        // current default is looked up.
        if (propertySet instanceof ControlPropertySet) {
            ControlPropertySets sets = editor.getPresentationTemplate()
                    .getPropertySetByControlType(propertySet.getType());
            for (Iterator it = sets.getControlPropertySets().iterator(); it
                    .hasNext();) {
                ControlPropertySet set = (ControlPropertySet) it.next();
                // Stops at the first set flagged default, so at most one previous default is
                // cleared.
                if (set.isDefaultPropertySet()) {
                    currentDefaultPropertySet = set;
                    break;
                }
            }
        }
    }

    private void undoRenamePropertySet() {
        if (currentDefaultPropertySet != null) {
            currentDefaultPropertySet.setDefaultPropertySet(true);
        }
        propertySet.setDefaultPropertySet(isPropertySetDefault);
        // The undo notification carries the restored previous default as its hint, which is null
        // when no previous default was found.
        Change change = new Change(srcView, Change.PROPERTY_SET_MARKED_AS_DEFAULT,
                currentDefaultPropertySet);
        editor.notifyChanged(change);
    }

    private void redoRenamePropertySet() {
        // Reuses the default found by perform, so redo does not depend on the template's current
        // flags.
        if (currentDefaultPropertySet != null) {
            currentDefaultPropertySet.setDefaultPropertySet(false);
        }
        propertySet.setDefaultPropertySet(!isPropertySetDefault);
        Change change = new Change(srcView, Change.PROPERTY_SET_MARKED_AS_DEFAULT,
                propertySet);
        editor.notifyChanged(change);
    }

    /**
     * @see javax.swing.undo.AbstractUndoableEdit#toString()
     */
    public String toString() {
        return "Property Set " + propertySet.getPropertySetId()
                + " marked as default in Presentation Template: "
                + editor.getPresentationTemplate().getTemplateId();
    }

}

/*
 * Records the deletion of a control from a page as an undoable edit. perform and redo run delete
 * performers, and undo runs an add performer that also restores the component texts the control
 * held when the edit was built. With notifyChange set, each step sends a CONTROL_DELETE change, or
 * CONTROL_ADD on undo, for the control to the component editor.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.BaseAddPerformer;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.BaseDeletePerformer;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.Performer;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.texts.ComponentText;

import java.util.Collection;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class BaseUndoableDeleteControlEdit extends AbstractUndoableEdit
        implements Edit {

    private ComponentModel componentModel;
    private int pageId;
    protected Control sourceControl;
    private Object srcView;
    /**
     * When false, the control is still deleted or restored, but the editor gets no change; a
     * caller that groups several edits can then report the change itself.
     */
    private boolean notifyChange;

    private Performer perform;
    private Performer undo;
    private Performer redo;
    private final String controlName;

    public BaseUndoableDeleteControlEdit(ComponentModel componentModel,
                                         int pageId, Control sourceControl,
                                         Object srcView, String controlName, boolean notifyChange) {
        this.componentModel = componentModel;
        this.pageId = pageId;
        this.sourceControl = sourceControl;
        this.srcView = srcView;
        this.controlName = controlName;
        this.notifyChange = notifyChange;
        addEdits();
    }

    /**
     * Dependent texts are collected in the constructor, before the delete is performed, so undo
     * can still bring them back after the control is removed.
     */
    private void addEdits() {
        Collection<ComponentText> dependentTexts = getDependentTexts();

        // No destination container is given, so delete and re-add both use the control's own
        // placement; the add performer also gets no before-control.
        perform = new BaseDeletePerformer(componentModel, pageId,
                sourceControl, null);
        undo = new BaseAddPerformer(componentModel, pageId, sourceControl,
                null, null, dependentTexts);
        redo = new BaseDeletePerformer(componentModel, pageId, sourceControl,
                null);
    }

    /**
     * Protected so that a subclass can change which texts are saved for restoring on undo.
     */
    protected Collection<ComponentText> getDependentTexts() {
        return componentModel.getComponent().getComponentTextsManager().getAllComponentTextsForContainer(sourceControl);
    }

    public Object perform() {
        perform.perform();
        if (notifyChange) {
            Change change = new Change(srcView, Change.CONTROL_DELETE, sourceControl);
            componentModel.getComponentEditor().notifyChanged(change);
        }
        return null;
    }

    @Override
    public void redo() throws CannotRedoException {
        super.redo();
        redo.perform();
        if (notifyChange) {
            Change change = new Change(srcView, Change.CONTROL_DELETE, sourceControl);
            componentModel.getComponentEditor().notifyChanged(change);
        }
    }

    @Override
    public void undo() throws CannotUndoException {
        // Undo re-adds the control first, then sends CONTROL_ADD so views see a control that
        // already exists in the model.
        super.undo();
        undo.perform();

        if (notifyChange) {
            Change change = new Change(srcView, Change.CONTROL_ADD,
                    sourceControl);
            componentModel.getComponentEditor().notifyChanged(change);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(controlName).append(" ").append(sourceControl.getCtrl()).append(
                " deleted");
        return sb.toString();
    }

}

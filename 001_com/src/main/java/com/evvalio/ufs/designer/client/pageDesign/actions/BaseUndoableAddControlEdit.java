/*
 * Records the addition of a control to a page as an undoable edit. The constructor builds three
 * performers: an add performer for perform, a delete performer for undo and a second add performer
 * for redo. Both add performers share the component texts that the control holds at construction
 * time. Every step sends a CONTROL_ADD or CONTROL_DELETE change for the control to the component
 * editor.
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

public class BaseUndoableAddControlEdit extends AbstractUndoableEdit
        implements Edit {

    protected ComponentModel componentModel;
    protected int pageId;
    protected Control sourceControl;
    protected Object srcView;

    protected Performer perform;
    protected Performer undo;
    protected Performer redo;
    private final String controlName;

    public BaseUndoableAddControlEdit(ComponentModel componentModel, int pageId,
                                      Control sourceControl,
                                      String destinationCtrl, String beforeCtrl,
                                      Object srcView, String controlName) {
        this.componentModel = componentModel;
        this.pageId = pageId;
        this.sourceControl = sourceControl;
        this.srcView = srcView;
        this.controlName = controlName;
        // The performers are built in the constructor, so the dependent texts are read before the
        // control is added or the edit is performed.
        addEdits(destinationCtrl, beforeCtrl);
    }

    private void addEdits(String destinationCtrl, String beforeCtrl) {
        Collection<ComponentText> dependentTexts = getDependentTexts();

        perform = new BaseAddPerformer(componentModel, pageId,
                sourceControl, destinationCtrl, beforeCtrl, dependentTexts);
        // Undo deletes the control from destinationCtrl only; beforeCtrl is needed only to place
        // the control when adding it.
        undo = new BaseDeletePerformer(componentModel, pageId, sourceControl,
                destinationCtrl);
        redo = new BaseAddPerformer(componentModel, pageId, sourceControl,
                destinationCtrl, beforeCtrl, dependentTexts);
    }

    private Collection<ComponentText> getDependentTexts() {
        return componentModel.getComponent().getComponentTextsManager().getAllComponentTextsForContainer(sourceControl);
    }

    /**
     * Unlike redo and undo, this does not call the superclass, so the undo/redo state checks apply
     * only to redo() and undo().
     */
    public Object perform() {
        perform.perform();
        Change change = new Change(srcView, Change.CONTROL_ADD, sourceControl);
        componentModel.getComponentEditor().notifyChanged(change);
        return null;
    }

    @Override
    public void redo() throws CannotRedoException {
        // startingRedo and startingUndo are protected hooks around super.redo() and super.undo().
        // A subclass can override them to change or skip the state check, which also throws before
        // the performer runs.
        startingRedo();
        redo.perform();
        Change change = new Change(srcView, Change.CONTROL_ADD, sourceControl);
        componentModel.getComponentEditor().notifyChanged(change);
    }

    @Override
    public void undo() throws CannotUndoException {
        startingUndo();
        undo.perform();
        Change change = new Change(srcView, Change.CONTROL_DELETE, sourceControl);
        componentModel.getComponentEditor().notifyChanged(change);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Control ").append(sourceControl.getCtrl()).append(" added");
        return sb.toString();
    }

    protected void startingRedo() {
        super.redo();
    }

    protected void startingUndo() {
        super.undo();
    }
}

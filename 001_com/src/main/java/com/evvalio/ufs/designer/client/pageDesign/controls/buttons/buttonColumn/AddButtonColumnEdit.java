/*
 * Builds an undoable edit that inserts a button column into a page and rebalances the column
 * widths of the destination table. The constructor prepares every step up front: two add
 * performers, one delete performer, and a pair of width performers obtained from TableFieldHelper.
 * perform and redo run the add and then the width adjustment, and notify the component editor with
 * a CONTROL_ADD change. undo runs the delete and then the width reversal, and sends
 * CONTROL_DELETE. The dependent component texts are gathered once, when the edit is created, and
 * reused by both add performers.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.buttons.buttonColumn;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.fields.TableFieldHelper;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.BaseAddPerformer;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.BaseDeletePerformer;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.Performer;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.buttons.ButtonColumnControl;
import com.evvalio.ufs.runtime.controls.tables.columns.ColumnControl;
import com.evvalio.ufs.texts.ComponentText;

import java.util.Collection;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable edit that adds a button column control and adjusts the column
 * widths of the destination table.
 */
public class AddButtonColumnEdit extends AbstractUndoableEdit implements Edit {
    private ComponentModel componentModel;
    private int pageId;
    private ButtonColumnControl sourceControl;
    private Object srcView;

    /**
     * perform and redo are separate BaseAddPerformer instances built from the same arguments, so
     * redo repeats the original insertion.
     */
    private Performer perform;
    private Performer undo;
    private Performer redo;

    /**
     * The apply and redo width fields hold the same performer object (index 0 of the helper's
     * result); the undo field holds index 1.
     */
    private Performer adjustWidthPerform;
    private Performer adjustWidthUndo;
    private Performer adjustWidthRedo;

    public AddButtonColumnEdit(ComponentModel componentModel,
                               int pageId,
                               ButtonColumnControl sourceControl,
                               String destinationCtrl,
                               String beforeCtrl,
                               Object srcView) {
        this.componentModel = componentModel;
        this.pageId = pageId;
        this.sourceControl = sourceControl;
        this.srcView = srcView;

        addEdits(destinationCtrl, beforeCtrl);

    }

    private void addEdits(String destinationCtrl, String beforeCtrl) {
        // Texts belonging to the source control are collected here, once, so a redo restores the
        // same texts that the first add used.
        Collection<ComponentText> dependentTexts = componentModel.getComponent().getComponentTextsManager().getAllComponentTextsForContainer(sourceControl);
        this.perform = new BaseAddPerformer(componentModel, pageId, sourceControl, destinationCtrl, beforeCtrl, dependentTexts);
        // The delete performer needs only the control and its destination; the insertion position
        // and the texts matter only when adding.
        this.undo = new BaseDeletePerformer(componentModel, pageId, sourceControl, destinationCtrl);
        this.redo = new BaseAddPerformer(componentModel, pageId, sourceControl, destinationCtrl, beforeCtrl, dependentTexts);

        PageModel model = componentModel.getPageModel(pageId);
        // A null destination name skips the lookup and passes null to the width helper.
        Control destinationControl = destinationCtrl == null ? null : model.findControl(destinationCtrl);
        Performer[] adjustWidthPerforms = TableFieldHelper.getAddColumnAdjustablePerformers(
                new ColumnControl[]{sourceControl},
                destinationControl);
        // The helper's array must have at least two entries: index 0 applies the width change and
        // index 1 reverts it.
        adjustWidthPerform = adjustWidthPerforms[0];
        adjustWidthUndo = adjustWidthPerforms[1];
        adjustWidthRedo = adjustWidthPerforms[0];

    }


    public Object perform() {
        // The column is inserted before the widths are recalculated, so the adjustment runs with
        // the new column already in the table.
        this.perform.perform();

        this.adjustWidthPerform.perform();


        // Listeners are notified only after both the insertion and the width change have run, so
        // they observe the final layout.
        Change change = new Change(srcView, Change.CONTROL_ADD, sourceControl);
        componentModel.getComponentEditor().notifyChanged(change);
        return null;
    }


    public void redo() throws CannotRedoException {
        // AbstractUndoableEdit.redo throws CannotRedoException when redo is not allowed, before
        // any performer runs.
        super.redo();

        this.redo.perform();

        this.adjustWidthRedo.perform();


        Change change = new Change(srcView, Change.CONTROL_ADD, sourceControl);
        componentModel.getComponentEditor().notifyChanged(change);
    }


    public void undo() throws CannotUndoException {
        // AbstractUndoableEdit.undo throws CannotUndoException when undo is not allowed, so
        // nothing is deleted in that case.
        super.undo();
        this.undo.perform();

        this.adjustWidthUndo.perform();

        // Undo reports a delete change, so views remove the column just as they would for a user
        // deletion.
        Change change = new Change(srcView, Change.CONTROL_DELETE, sourceControl);
        componentModel.getComponentEditor().notifyChanged(change);
    }


    public String toString() {
        return "add button column control";
    }



}

/*
 * Deletes a group panel control from a page as an undoable step using prebuilt performers: one
 * delete performer each for perform and redo, and an add performer for undo. The component texts
 * tied to the group are gathered once, before any deletion, and handed to the add performer so
 * undo can put them back along with the control.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.AddFieldGroupControlPerform;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.DeleteFieldGroupControlPerform;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.Performer;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.runtime.controls.panels.GroupPanelControl;
import com.evvalio.ufs.texts.ComponentText;

import java.util.Collection;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Class represents UnDo action for deleting Field Group Control
 *
 */
public class DeleteFieldGroupControlEdit extends AbstractUndoableEdit implements Edit {

    private ComponentModel componentModel;
    private int pageId;
    private GroupPanelControl sourceControl;

    private Performer perform;
    private Performer undo;
    private Performer redo;

    public DeleteFieldGroupControlEdit(ComponentModel componentModel,
                                       int pageId, GroupPanelControl sourceControl) {

        this.componentModel = componentModel;
        this.pageId = pageId;
        this.sourceControl = sourceControl;

        addEdits();
    }

    private void addEdits() {
        StandaloneUFSComponent component = componentModel.getComponent();
        // Read in the constructor, before perform has removed anything, so the collection is taken
        // from the group as it stood then.
        Collection<ComponentText> dependentTexts =
                component.getComponentTextsManager().getAllComponentTextsForContainer(sourceControl);

        perform = new DeleteFieldGroupControlPerform(componentModel, pageId, sourceControl, null);
        undo = new AddFieldGroupControlPerform(componentModel, pageId, sourceControl, null, null, dependentTexts);
        redo = new DeleteFieldGroupControlPerform(componentModel, pageId, sourceControl, null);
    }

    public Object perform() {
        perform.perform();
        return null;
    }

    public void redo() throws CannotRedoException {
        // super.redo() throws CannotRedoException unless the edit was undone, so the delete only
        // repeats after an undo.
        super.redo();
        redo.perform();
    }

    public void undo() throws CannotUndoException {
        // Likewise super.undo() throws unless the edit is done, keeping the add performer from
        // running twice in a row.
        super.undo();
        undo.perform();
    }
}

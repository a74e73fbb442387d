/*
 * Undoable edit that swaps the component's form metadata elements. The elements present at
 * construction are saved. Perform and redo install the new vector, and undo reinstalls the saved
 * one.
 */
package com.evvalio.ufs.designer.client.componentDesign.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.kernel.MetadataElement;

import java.util.Vector;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class FormMetadataEdit extends AbstractUndoableEdit implements Edit
{
    private ComponentEditor componentEditor;
    private Vector<MetadataElement> originalMetadata;
    private Vector<MetadataElement> changedMetadata;

    public FormMetadataEdit(ComponentEditor componentEditor, Vector<MetadataElement> metadata)
    {
        this.componentEditor = componentEditor;
        // Read at construction, so build the edit before the metadata is changed, or undo will
        // restore the changed list.
        this.originalMetadata = componentEditor.getComponentModel().getComponent().getFormMetadata().getElements();
        this.changedMetadata = metadata;
    }

    public Object perform()
    {
        componentEditor.getComponentModel().getComponent().getFormMetadata().setElements(changedMetadata);
        return null;
    }

    public void undo() throws CannotUndoException
    {
        super.undo();
        // The superclass check runs first, so an edit that cannot be undone throws before the
        // metadata changes.
        componentEditor.getComponentModel().getComponent().getFormMetadata().setElements(originalMetadata);
    }

    public void redo() throws CannotRedoException
    {
        super.redo();
        componentEditor.getComponentModel().getComponent().getFormMetadata().setElements(changedMetadata);
    }

    public String toString()
    {
        return "form metadata";
    }
}

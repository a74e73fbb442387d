/*
 * Undoable edit that removes the mappings between one source and a list of form fields of the
 * component open in the editor, and puts them back on undo. perform and redo both call
 * clearMappings, which records each removed mapping in undoMappings before dropping it. undo
 * replays only those recorded mappings. The component id is read from the editor's model on each
 * call, so the same component must still be loaded when the edit is undone or redone.
 */
package com.evvalio.ufs.designer.client.componentDesign.actions;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.common.gui.dockingFramework.PerformException;
import com.evvalio.ufs.designer.client.dockingFramework.AbstractUFSComponentModel;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.mapping.FieldMapping;
import com.evvalio.ufs.mapping.Source;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 *  Edit the removal of a mapping
 */
public class RemoveMappingsEdit extends AbstractUndoableEdit implements Edit {
    private AbstractEditor editor;
    private Source source;
    /**
     * Fields whose mappings for source are cleared. The list is held by reference, so later
     * changes to the caller's list change what the edit touches.
     */
    private ArrayList<FormFieldI> existingMappings;
    /** Removed mappings, kept so they can be restored */
    private HashMap<FormFieldI, FieldMapping> undoMappings;

    /**
     * Constructs the mapping edit.
     */
    public RemoveMappingsEdit(AbstractEditor editor, Source source, ArrayList<FormFieldI> existingMappings) {
        super();

        this.editor = editor;
        this.source = source;
        this.existingMappings = existingMappings;
        this.undoMappings = new HashMap<FormFieldI, FieldMapping>();
    }

    /**
     * Remove the mappings for the table fields
     */
    public Object perform() throws PerformException {
        clearMappings();
        return null;
    }

    /*  (non-Javadoc)
    * @see javax.swing.undo.AbstractUndoableEdit#redo()
    */
    public void redo() throws CannotRedoException {
        super.redo();
        clearMappings();
    }

    /* (non-Javadoc)
     * @see javax.swing.undo.AbstractUndoableEdit#undo()
     */
    public void undo() throws CannotUndoException {
        super.undo();
        undoRemoveMappings();
    }

    private void clearMappings() {
        StandaloneUFSComponent comp = ((AbstractUFSComponentModel) editor.getModel()).getComponent();
        for (FormFieldI ff : existingMappings) {
            FieldMapping mapping = ff.getMapping(source, comp.getId());
            if (mapping != null) {
                // Recording before removal is what lets undo restore the mapping. On redo, the
                // same field key is overwritten with the mapping fetched again.
                undoMappings.put(ff, mapping);
                ff.removeMapping(source, comp.getId());
            }

            // Table fields lose their source link even when no mapping was found, but
            // undoRemoveMappings restores the source only on fields that have an entry in
            // undoMappings.
            if (ff.isTableField()) {
                setSourceFromTable((TableField)ff, null);
            }
        }
    }

    private void undoRemoveMappings() {
        // The restore walks the recorded map, so its order follows HashMap iteration and not the
        // original list.
        for (FormFieldI ff : undoMappings.keySet()) {
            FieldMapping mapping = undoMappings.get(ff);
            ff.addMapping(mapping);

            if (ff.isTableField()) {
                setSourceFromTable((TableField)ff, source);
            }
        }
    }

    /** Sets the source of the table field for the current component */
    private void setSourceFromTable(TableField tableField, Source source) {
        StandaloneUFSComponent comp = ((AbstractUFSComponentModel) editor.getModel()).getComponent();
        tableField.setSource(source, comp.getId());
    }
}

/*
 * Undoable edit that applies a set of resource field mappings to the component in the editor's
 * model. Each entry names a source, a source field, its original target field and its new target
 * field. Perform, undo and redo all go through doMappings, which first clears every affected
 * mapping and then adds it back to either the new or the original field.
 */
package com.evvalio.ufs.designer.client.componentDesign.actions;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.DesignerFormFieldMapping;
import com.evvalio.ufs.designer.client.dockingFramework.AbstractUFSComponentModel;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;

import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * A class to perform resource field mapping on a component
 */
public class FieldMappingsEdit extends AbstractUndoableEdit implements Edit
{
    private AbstractEditor editor;
    /**
     * Each entry pairs a source and source field with an original and a new target field name. The
     * name None means no field.
     */
    private List<DesignerFormFieldMapping> displayMappings;

    public FieldMappingsEdit(AbstractEditor editor, List<DesignerFormFieldMapping> displayMappings)
    {
        this.editor = editor;

        this.displayMappings = displayMappings;
    }

    public Object perform()
    {
        doMappings(false);

        return null;
    }

    /**
     * Undo the resource field mapping.
     *
     * @exception javax.swing.undo.CannotUndoException
     */
    public void undo() throws CannotUndoException
    {
        super.undo();

        doMappings(true);
    }

    /**
     * Reapply the resource field mapping.
     *
     * @exception CannotRedoException
     */
    public void redo() throws CannotRedoException
    {
        super.redo();

        doMappings(false);
    }

    /**
     * Use the resource field mapping function to map resource fields
     *
     * @param undo boolean true to restore the original mappings,
     *                     false to apply the changed mappings.
     */
    private void doMappings(boolean undo)
    {
        // Every entry is cleared from both its original and its new field before any mapping is
        // added. Because entries can share fields, clearing and adding in a single pass could let
        // a later entry's removal wipe an add made for an earlier one.
        for (DesignerFormFieldMapping dffm : displayMappings)
        {
            removeMappingFromField(dffm.getOriginalFieldId(), dffm.sourceId);
            removeMappingFromField(dffm.fieldId, dffm.sourceId);
        }

        for (DesignerFormFieldMapping dffm : displayMappings)
        {
            String fieldId;

            if (undo)
            {
                fieldId = dffm.getOriginalFieldId();
            }
            else
            {
                fieldId = dffm.fieldId;
            }

            // An entry whose chosen field is None is left unmapped after the first loop cleared
            // it. This is how a mapping is removed outright.
            if (!fieldId.equals("None"))
            {
                StandaloneUFSComponent comp = ((AbstractUFSComponentModel)editor.getModel()).getComponent();
                FormField f = comp.getFieldByName(fieldId);
                // The field is looked up by the name held in the entry, and the component id is
                // passed with the source so the mapping is recorded for this component.
                f.addMapping(dffm.sourceId, dffm.sourceFieldId, comp.getId());
            }
        }
    }

    private void removeMappingFromField(String fieldId, String sourceId)
    {
        // None is skipped, so an entry with no original field only clears its new field.
        if (!fieldId.equals("None"))
        {
            StandaloneUFSComponent comp = ((AbstractUFSComponentModel)editor.getModel()).getComponent();
            FormField originalField = comp.getFieldByName(fieldId);
            originalField.removeMapping(sourceId, comp.getId());
        }
    }

    public String toString()
    {
        return "resource mappings";
    }
}

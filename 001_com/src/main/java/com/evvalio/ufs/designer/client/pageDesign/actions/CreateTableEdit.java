/*
 * Adds a table field to a standalone component as an undoable edit. The add sets the table's
 * source, an optional mapping and the column prefix, lists the table in the component, adds it to
 * the runtime data model and announces TABLE_FIELD_ADDED. Undo removes each of these again and
 * announces TABLE_FIELD_REMOVED. Perform and redo use two separate helpers built from the same
 * arguments, so redo repeats exactly the first add.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.mapping.Source;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Create a table and add it to the runtime form
 */
public class CreateTableEdit extends AbstractUndoableEdit implements Edit {
    private CreateTable perform;
    private CreateTableUndo undo;
    private CreateTable redo;

    public CreateTableEdit(AbstractEditor editor, StandaloneUFSComponent component, TableField table, Source source, String repeatingFieldId, String tablePrefix, Object srcView) {
        perform = new CreateTable(editor, component, table, source, repeatingFieldId, tablePrefix, srcView);
        undo = new CreateTableUndo( editor, component, table,  source, repeatingFieldId, srcView );
        redo = new CreateTable(editor, component, table, source, repeatingFieldId, tablePrefix, srcView);
    }

    public Object perform() {
        perform.perform();
        return null;
    }

    public void redo() throws CannotRedoException {
        redo.perform();
        // super.redo runs after the table is re-added, so the state check and the flag change
        // happen only once the helper has returned.
        super.redo();
    }

    public void undo() throws CannotUndoException {
        // Same order on undo: the table is removed before super.undo checks and flips the state.
        undo.perform();
        super.undo();
    }

    @Override
    public String toString() {
        // The name comes from the perform helper; all three helpers hold the same table.
        return "Table " + perform.table.getFieldName() + " created";
    }

    private class CreateTableUndo {
        private AbstractEditor editor;
        private TableField table;
        private Source source;
        private String repeatingFieldId;
        private StandaloneUFSComponent component;
        private Object srcView;

        public CreateTableUndo(AbstractEditor editor, StandaloneUFSComponent component, TableField table, Source source, String repeatingFieldId, Object srcView) {
            this.editor = editor;
            this.component = component;
            this.table = table;
            this.source = source;
            this.repeatingFieldId = repeatingFieldId;
            this.srcView = srcView;
        }

        public void perform() {
            String formId = component.getId();
            String sourceId = source != null ? source.getSourceId() :  null;
            // Mirrors the add: the mapping is removed only under the condition on which it was
            // added, with both repeatingFieldId and the source id non-empty.
            if( !StringUtil.isStringNullOrEmpty(repeatingFieldId) && !StringUtil.isStringNullOrEmpty(sourceId) ) {
                table.removeMapping(source, formId);
            }
            table.setSource((Source)null, formId);
            table.setTableColumnPrefix(null);
            // The runtime entry is added only when the editor's model is a ComponentModel, so it
            // is removed only in that case.
            if( editor.getModel() instanceof  ComponentModel) {
                ((ComponentModel)editor.getModel()).getRuntimeForm().removeRuntimeTableField(table);
            }
            component.removeField(table);
            Change change = new Change(srcView, Change.TABLE_FIELD_REMOVED, table );
            editor.notifyChanged(change);

        }
    }


    private class CreateTable {
        private AbstractEditor editor;
        private TableField table;
        private Source source;
        private String repeatingFieldId;
        private String tablePrefix;
        private StandaloneUFSComponent component;
        private Object srcView;

        public CreateTable(AbstractEditor editor, StandaloneUFSComponent component, TableField table, Source source, String repeatingFieldId, String tablePrefix, Object srcView) {
            this.editor = editor;
            this.component = component;
            this.table = table;
            this.source = source;
            this.repeatingFieldId = repeatingFieldId;
            this.tablePrefix = tablePrefix;
            this.srcView = srcView;
        }

        public void perform() {
            //set the source and mapping
            String formId = component.getId();
            String sourceId = source != null ? source.getSourceId() :  null;
            table.setSource(source, formId);
            // A mapping needs both ids. Example: repeatingFieldId "r1" and source id "s1" map s1
            // to r1 for this form id; with a null source the id is null, so only the null source
            // is set.
            if( !StringUtil.isStringNullOrEmpty(repeatingFieldId) && !StringUtil.isStringNullOrEmpty(sourceId) ) {
                table.addMapping(sourceId, repeatingFieldId, formId);
            }

            table.setTableColumnPrefix(tablePrefix);
            //adds the table to the fields list
            component.addFieldToLists(table);
            // adds the new table to the underlying datamodel.
            if( editor.getModel() instanceof  ComponentModel) {
                try {
                    ((ComponentModel) editor.getModel()).getUserState().getUserForm().getRuntimeWrapper().addNewTableField(table);
                } catch (FormException e) {
                   // The exception is rethrown unchecked, so perform fails after the table has
                   // already been given its source and added to the field lists.
                   throw new RuntimeException (e);
                }
            }
            // Sent after the data model is updated, so observers see the table in both the
            // component and the runtime form.
            Change change = new Change(srcView, Change.TABLE_FIELD_ADDED, table );
            editor.notifyChanged(change);
        }
    }
}

/*
 * Imports a batch of columns into a table field inside a standalone component as one undoable
 * edit. Perform and redo run ImportTableColumnsEdit, and redo also re-adds texts that undo saved
 * in dependentTexts under each field id; undo runs ImportTableColumnsEditUndo. Every form field
 * handled here is cast to TableColumnFieldI, so each import field must yield a table column. Each
 * pass ends with one change event that lists the non-merged columns.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.ImportField;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.TableColumnFieldI;
import com.evvalio.ufs.kernel.TableField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class ImportTableColumnsFromExternalResourceEdit extends AbstractUndoableEdit implements Edit {

	private ImportTableColumnsEdit perform;
	private ImportTableColumnsEditUndo undo;
	private ImportTableColumnsEdit redo;
	/**
	 * Holds the texts saved by undo for each field id, for redo to restore. It is filled only for
	 * non-merged columns whose root component has a texts manager.
	 */
	private HashMap dependentTexts;

	public ImportTableColumnsFromExternalResourceEdit(AbstractEditor editor, StandaloneUFSComponent component, TableField table, ImportField[] fields, Object srcView) {
		perform = new ImportTableColumnsEdit(editor, table, fields, component, srcView, false);
		undo    = new ImportTableColumnsEditUndo(editor, table, fields, component, srcView);
		redo    = new ImportTableColumnsEdit(editor, table, fields, component, srcView, true);

		dependentTexts = new HashMap();
	}

	public Object perform() {
		perform.perform();
		return null;
	}

	public void undo() throws CannotUndoException {
		super.undo();
		undo.perform();
	}

	public void redo() throws CannotRedoException {
		super.redo();
		redo.perform();
	}

	public String toString() {
		// Reads the table through the perform helper, which holds the same table as the undo and
		// redo helpers.
		return "Columns for " + perform.table.getFieldName() + " imported";
	}

	private class ImportTableColumnsEdit {
		private AbstractEditor editor;
		private ImportField[] fields;
		private Object srcView;
		private boolean redo;
		private StandaloneUFSComponent component;
		private TableField table;

		public ImportTableColumnsEdit(AbstractEditor editor, TableField table, ImportField[] fields, StandaloneUFSComponent component, Object srcView, boolean redo) {
			this.editor = editor;
			this.fields = fields;
			this.component = component;
			this.srcView = srcView;
			this.table = table;
			this.redo = redo;
		}

		/**
		 * For every import field, sets it up and, if it is not merged, registers it with the
		 * component lists and the runtime form and, on redo, restores its texts. It then attaches
		 * the column to the table whether merged or not.
		 */
		public void perform() {
			ArrayList<TableColumnFieldI> newColumns = new ArrayList<TableColumnFieldI>();
			for(ImportField field : fields) {
				
				field.setupImportedField();

				if (!field.isMerged()) {
					component.addFieldToLists(field.getFormField());

					if (editor.getModel() instanceof ComponentModel) {
						try {
							((ComponentModel)editor.getModel()).getRuntimeForm().
							        addNewRuntimeField(field.getFormField());
						} catch (FormException e) {
							// A FormException is shown and the import goes on, so the column is
							// still added to the table and reported.
							DesignerHelper.displayErrorMessage(null, e.getMessage());
						}
					}
					// Texts are restored here after runtime registration, and only when the root
					// component has a texts manager.
					if (redo && field.getFormField().getRootComponent().getComponentTextsManager()!=null) {
						Collection texts = (Collection)dependentTexts.get(new Integer(field.getFieldId()));
						field.getFormField().getRootComponent().getComponentTextsManager().addComponentTextsForContainer(texts);
					}
				}

				// Merged fields are attached to the table too, but only non-merged ones are
				// reported in the change below.
				table.addTableColumnField((TableColumnFieldI)field.getFormField());
						
				if (!field.isMerged()) {
					newColumns.add((TableColumnFieldI)field.getFormField());
				}
			}
			Change change = new Change(srcView,
					Change.TABLE_COLUMN_ADDED, newColumns.toArray(new TableColumnFieldI[newColumns.size()]));
			editor.notifyChanged(change);
		}
	}

	private class ImportTableColumnsEditUndo {
		private AbstractEditor editor;
		private ImportField[] fields;
		private Object srcView;
		private StandaloneUFSComponent component;
		private TableField table;

		public ImportTableColumnsEditUndo(AbstractEditor editor, TableField table, ImportField[] fields, StandaloneUFSComponent component,Object srcView) {
			this.editor = editor;
			this.fields = fields;
			this.component = component;
			this.srcView = srcView;
			this.table = table;
		}

		/**
		 * Reverts each import. For non-merged columns, it saves and deletes their texts, detaches
		 * them from the table and removes them from the runtime form, then reports them all in one
		 * TABLE_COLUMN_REMOVED change.
		 */
		public void perform() {
			ArrayList<TableColumnFieldI> newColumns = new ArrayList<TableColumnFieldI>();
			for(ImportField field : fields) {
				
				field.undoImportField();

				if (!field.isMerged()) {
					TableColumnFieldI tcField = (TableColumnFieldI)field.getFormField();

					if (tcField.getRootComponent().getComponentTextsManager()!=null) {
						// Saved before deleteOwnedElementTexts so that redo can put them back.
						// Both steps run only when a texts manager exists, so without one the
						// owned texts stay in place.
						dependentTexts.put(field.getFieldId(),
								tcField.getRootComponent().getComponentTextsManager().getAllComponentTextsForContainer(tcField));
						tcField.deleteOwnedElementTexts();
					}

					// Only non-merged columns are detached here.
					table.removeColumnFromTable(tcField);		
					if (editor.getModel() instanceof ComponentModel)
						((ComponentModel)editor.getModel()).getRuntimeForm().removeRuntimeField(tcField);
					newColumns.add(tcField);
				}
			}
			Change change = new Change(srcView,
					Change.TABLE_COLUMN_REMOVED, newColumns.toArray(new TableColumnFieldI[newColumns.size()]));
			editor.notifyChanged(change);
		}

	}
}

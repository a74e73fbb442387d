/*
 * Records the removal of one column from a table field so it can be undone and redone as a single
 * step. The constructor captures the column's display position and its list field mappings before
 * anything changes. perform and redo go through removeColumnFromTable, and undo goes through
 * addColumnToTable, which puts back the column, its texts, its runtime field and its mappings.
 * dependentTexts is filled only during a removal, so undo relies on a removal having run first.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.kernel.DynamicListFieldMapping;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.TableColumnFieldI;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.texts.ComponentTextsManager;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class DeleteTableColumnEdit extends AbstractUndoableEdit implements Edit, Comparable<DeleteTableColumnEdit>{

	private AbstractEditor editor;

	private StandaloneUFSComponent component;

	private TableColumnFieldI column;

	private boolean notifyChange;
	
	/**
	 * Texts collected from the texts manager during removal and handed back on undo; stays null
	 * until removeColumnFromTable runs with a manager present.
	 */
	private Collection dependentTexts;
	
	/**
	 * Mappings that refer to this column, keyed by the field holding each one; captured once, so
	 * the same objects are detached on every removal and reattached on every undo.
	 */
	private HashMap<FormField, DynamicListFieldMapping> listMappings;
	
	/**
	 * Position of the column in the tables view, or NON_DISPLAY_COLUMN for button fields and for
	 * columns that are not FormFields.
	 */
	private int index;
	
	private final static int NON_DISPLAY_COLUMN = -1;

	public DeleteTableColumnEdit(AbstractEditor editor, StandaloneUFSComponent component, TableColumnFieldI column,
			boolean notifyChange) {
		super();
		this.editor = editor;
		this.component = component;
		this.column = column;
		this.notifyChange = notifyChange;
		// Read at construction, while the column is still in the table, so that undo can put it
		// back at the same position.
		index = getColumnIndex(column,editor);
		listMappings = component.getListFieldMappings((FormField)column);
	}
	
	/**
	 * Only a non-button FormField column gets a position from the tables view; anything else keeps
	 * -1.
	 */
	private int getColumnIndex(TableColumnFieldI column, AbstractEditor editor){
		int index = NON_DISPLAY_COLUMN;
		if (column instanceof FormField && !((FormField)column).isButtonField()){
			index = editor.getTablesView().getTablesView().getColumnFieldIndex(column);
		}
		return index;
	}

	public Object perform() {
		removeColumnFromTable();
		return null;
	}

	public void redo() throws CannotRedoException {
		super.redo();
		removeColumnFromTable();
	}

	public void undo() throws CannotUndoException {
		super.undo();
		addColumnToTable();
	}

	private void removeColumnFromTable() {
		String tableName = column.getTableFieldId();
		TableField table = (TableField)component.getFieldByName(tableName);		
		table.removeColumnFromTable(column);
		
		//remove the corresponding tablecolumn texts when the table column is deleted. 
		ComponentTextsManager textsManager = column.getRootComponent().getComponentTextsManager();
		// Texts are gathered here, before deleteOwnedElementTexts runs further down, so they can
		// be restored on undo.
		if (textsManager != null){
			dependentTexts = textsManager.getAllComponentTextsForContainer(column);
		}
		component.removeField(column, false);
		
		
		// The runtime form exists only for a ComponentModel; other models skip this step.
		if(editor.getModel() instanceof ComponentModel) {
			((ComponentModel)editor.getModel()).getRuntimeForm().removeRuntimeField(column);
		}
		column.deleteOwnedElementTexts();
		removeListFieldMappings();
	
		// One TABLE_COLUMN_REMOVED change is sent, carrying the column in a one-element array.
		if (notifyChange){ 
			Change change = new Change(this,Change.TABLE_COLUMN_REMOVED,new TableColumnFieldI[]{column});
			editor.notifyChanged(change);
		}	
	}
	
	/**
	 * Detaches each captured mapping from the field that owns it; an empty map does nothing.
	 */
	private void removeListFieldMappings(){
		Iterator<FormField> fieldsIter = listMappings.keySet().iterator();
		while (fieldsIter.hasNext()){
			FormField field = fieldsIter.next();
			DynamicListFieldMapping mapping = listMappings.get(field);
			field.removeListMapping(mapping);
		}
	}

	/**
	 * Restores the column's table entry, texts, component lists, runtime field and mappings, in
	 * that order.
	 */
	public void addColumnToTable() {
		String tableName = column.getTableFieldId();
		TableField table = (TableField)component.getFieldByName(tableName);	
		// A column with no display position goes back at 0; for example, index 3 is restored at 3,
		// and index -1 is restored at 0.
		table.addTableColumnField(column,(index != NON_DISPLAY_COLUMN? index : 0));
		
		//add back the dependentTexts
		ComponentTextsManager textsManager = column.getRootComponent().getComponentTextsManager();
		if (textsManager != null)
			textsManager.addComponentTextsForContainer(dependentTexts);
		
		component.addFieldToLists(column);
		
		if(editor.getModel() instanceof ComponentModel) {
			try {
				((ComponentModel)editor.getModel()).getRuntimeForm().addNewRuntimeField(column);
			} catch (FormException e) {
				// A failure to rebuild the runtime field is shown to the user, and undo carries on
				// with the mappings.
				DesignerHelper.displayErrorMessage(null,e.getMessage());				
			}
		}
		addFieldListMappings();
		
		// Columns without a display position are restored without notice; only displayed columns
		// report FORM_FIELD_REINSTATED with their old index.
		if (notifyChange && index != NON_DISPLAY_COLUMN){ 
			Change change = new Change(this,Change.FORM_FIELD_REINSTATED,new ReinstateField(column,index));
			editor.notifyChanged(change);
		}
	}

	private void addFieldListMappings(){
		Iterator<FormField> fieldsIter = listMappings.keySet().iterator();
		while (fieldsIter.hasNext()){
			FormField field = fieldsIter.next();
			DynamicListFieldMapping mapping = listMappings.get(field);
			field.addListMapping(mapping);
		}
	}

	public String toString() {
		return "Column " + column.getFieldName() + " deleted from table " + column.getTableFieldId();
	}
	
	/**
	 * Ordering is delegated to the columns' own compareTo.
	 */
	public int compareTo(DeleteTableColumnEdit obj){
		return column.compareTo(obj.column);
	}
	
	public  Integer getIndex(){
		return index;
	}
	
	/**
	 * Sorts edits by descending index, for example 1, 4, 2 come out as 4, 2, 1; non-display edits
	 * (-1) sort last.
	 */
	public static class SortColumnsByIndex implements Comparator<DeleteTableColumnEdit>{

		public int compare(DeleteTableColumnEdit o1, DeleteTableColumnEdit o2){
			return o2.getIndex().compareTo(o1.getIndex());
		}
	}
}

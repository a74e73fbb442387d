/*
 * Removes a whole table field from a component as an undoable edit. The table's position in the
 * tables view is read at construction. perform and redo call deleteField, which drops the runtime
 * table field before removing the table from the component. undo calls addField, which puts the
 * field back in the component's lists and runtime wrapper and reports the saved position.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.TableField;

import java.util.Comparator;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class DeleteTableFieldEdit extends AbstractUndoableEdit implements Edit {

	private StandaloneUFSComponent component;
	private TableField field;
	private AbstractEditor editor;
	private boolean notifyChange;

	/**
	 * Position of the table in the tables view, captured before deletion and sent back with
	 * FORM_FIELD_REINSTATED on undo.
	 */
	int index;

	public DeleteTableFieldEdit(AbstractEditor editor, StandaloneUFSComponent component, TableField field, boolean notifyChange) {
		super();
		this.editor = editor;
		this.component = component;
		this.field = field;
		this.notifyChange = notifyChange;
		index = editor.getTablesView().getTablesView().getTableFieldIndex(field.getFieldId());
	}

	/* (non-Javadoc)
	 * @see javax.swing.undo.UndoableEdit#redo()
	 */
	public void redo() throws CannotRedoException {
		super.redo();
		deleteField();
	}

	/* (non-Javadoc)
	 * @see javax.swing.undo.UndoableEdit#undo()
	 */
	public void undo() throws CannotUndoException {
		super.undo();
		addField();
	}

	public Object perform(){
		deleteField();
		return null;
	}
	
	private void deleteField(){
		// Runtime state exists only for a ComponentModel; other models go straight to the
		// component.
		if(editor.getModel() instanceof ComponentModel) {
			((ComponentModel)editor.getModel()).getRuntimeForm().removeRuntimeTableField(field);
		}
		component.removeTableField(field);
		if (notifyChange){ 
			Change change = new Change(this,Change.TABLE_FIELD_REMOVED,field);
			editor.notifyChanged(change);
		}
	}
	
	private void addField(){
		component.addFieldToLists(field);

		if(editor.getModel() instanceof ComponentModel) {
			try {
				((ComponentModel)editor.getModel()).getUserState().getUserForm().getRuntimeWrapper().addNewTableField(field);
			} catch (FormException e) {
				// Unlike a column restore, a failure here is rethrown unchecked and stops undo
				// before the notification.
				throw new RuntimeException(e);				
			}
		}
		if (notifyChange){
			Change change = new Change(this,Change.FORM_FIELD_REINSTATED,new ReinstateField(field,index));
			editor.notifyChanged(change);
		}
	}
	
	public  Integer getIndex(){
		return index;
	}
	
	public String toString(){
		return "Table " + field.getFieldName() + " deleted";
	}
	
	/**
	 * Orders edits by descending table index, for example 0, 5, 2 become 5, 2, 0.
	 */
	public static class SortTablesByIndex implements Comparator<DeleteTableFieldEdit>{

		public int compare(DeleteTableFieldEdit o1, DeleteTableFieldEdit o2){
			return o2.getIndex().compareTo(o1.getIndex());
		}
	}
}

package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.copypaste.FormFragmentPasteStatus;
import com.evvalio.ufs.designer.client.fields.FieldUtility;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.runtime.controls.FormFragment;

import java.util.Collection;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;

/**
 * This class encapsulates updating the ufsComponent with the selected tables from the system clipboard
 *
 */
public class PasteTablesEdit extends AbstractUndoableEdit implements Edit
{
	private Object srcView;
	private ComponentModel componentModel;
	private FormFragment clipboardFragment;
	private FormFragmentPasteStatus pasteFragmentStatus;
	private FormField[] targetFields;
	private EbaseCompoundEdit undoEdit;

	public PasteTablesEdit(ComponentModel componentModel, FormFragment formFragment, FormField[] targetFields, Object srcView)
	{
		this.srcView = srcView;
		this.componentModel = componentModel;
		this.clipboardFragment = formFragment;
		this.targetFields = targetFields;
	}


	/**
	 * Perform the action.
	 */
	public Object perform()
	{
		return this.pasteFragment();
	}

	public void undo()
	{
		// The delete edit is rebuilt on each undo from the fields recorded by the paste.
		Collection<FormField> fields = this.pasteFragmentStatus.getNewFieldsAdded();
		this.undoEdit = FieldUtility.createDeleteEdit(
										this.componentModel.getEditor(),
										fields.toArray(new FormField[fields.size()]),
										null,
										this.componentModel.getComponent(),
										this.srcView);
		this.undoEdit.perform();
		super.undo();
	}


	public void redo() throws CannotRedoException
	{
		// Redo depends on undoEdit from the last undo. It sends the same change that the paste
		// sent.
		this.undoEdit.undo();	// Roll forward by undoing the undo!
		Collection<FormField> fields = this.pasteFragmentStatus.getNewFieldsAdded();
		Change change = new Change(this.srcView, Change.FIELDS_OR_TABLES_PASTED, fields.toArray(new FormField[fields.size()]));
		this.componentModel.getComponentEditor().notifyChanged(change);
		super.redo();
	}


    /**
     * Paste the specified fragment to the component
     */
    public Object pasteFragment()
    {
    	// A clone is attached, so the clipboard fragment can be pasted again.
    	FormFragment pastedFragment = this.clipboardFragment.cloneIt();
    	// Orphaned table columns need a table to attach to. The first table among targetFields is
    	// used.
    	if (pastedFragment.containsOrphanedTableColumns())
    	{
    		TableField tableField = this.getPasteTargetTable();
    		// With no table among targetFields, nothing is pasted and null is returned instead of
    		// a status.
    		if (tableField == null)
    			return null;
    		pastedFragment.setPasteTarget(tableField);
    	}
		this.pasteFragmentStatus = pastedFragment.attachToComponent(this.componentModel.getComponent());
		CopyPasteHelper.updateRuntimeObjects(componentModel, this.pasteFragmentStatus);
		Collection<FormField> fields = this.pasteFragmentStatus.getNewFieldsAdded();
		Change change = new Change(this.srcView, Change.FIELDS_OR_TABLES_PASTED, fields.toArray(new FormField[fields.size()]));
		this.componentModel.getComponentEditor().notifyChanged(change);
		return this.pasteFragmentStatus;
    }

	/**
	 * Get the first table field in targetFields, used as a paste target if the clipboard
	 * contains orphaned table columns. If no table field is specified return null;
	 * @return The first table field in targetFields, or null
	 */
	private TableField getPasteTargetTable()
	{
		// targetFields must be non-null when orphaned columns are present. If several tables are
		// selected, the first one wins.
		for (FormField f: this.targetFields)	// Find the first table field
		{
			if (f.isTableField())
				return (TableField) f;
		}
		return null;
	}

	public String toString()
	{
		return "Table(s) pasted";
	}

}

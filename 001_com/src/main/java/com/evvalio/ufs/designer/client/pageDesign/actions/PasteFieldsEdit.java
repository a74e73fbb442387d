/*
 * Pastes a copy of a clipboard fragment's fields into the component as an undoable edit. perform
 * clones the fragment, attaches the clone, lets CopyPasteHelper update runtime objects and
 * notifies the editor with the new fields. undo builds and performs a delete edit over the fields
 * the paste recorded, and redo reverses that delete edit and sends the paste notice again. Because
 * pasteFragmentStatus is set by perform and undoEdit by undo, calls must run in the order perform,
 * undo, redo.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.copypaste.FormFragmentPasteStatus;
import com.evvalio.ufs.designer.client.fields.FieldUtility;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.runtime.controls.FormFragment;

import java.util.Collection;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;

/**
 * This class encapsulates updating the ufsComponent with the selected fields from the system clipboard
 *
 */
public class PasteFieldsEdit extends AbstractUndoableEdit implements Edit
{
	private Object srcView;
	private ComponentModel componentModel;
	private FormFragment clipboardFragment;
	/**
	 * Set by pasteFragment; undo and redo both read its list of new fields, so neither may run
	 * before perform.
	 */
	private FormFragmentPasteStatus pasteFragmentStatus;
	/**
	 * Rebuilt on every undo; redo calls undo on it, so redo depends on a prior undo.
	 */
	private EbaseCompoundEdit undoEdit;

	public PasteFieldsEdit(ComponentModel componentModel, FormFragment formFragment, Object srcView)
	{
		this.srcView = srcView;
		this.componentModel = componentModel;
		this.clipboardFragment = formFragment;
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
		Collection<FormField> fields = this.pasteFragmentStatus.getNewFieldsAdded();
		// The delete edit is built fresh each time from the recorded fields, rather than once at
		// paste time.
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
		// After the delete is reversed, the editor gets the same FIELDS_OR_TABLES_PASTED notice as
		// the first paste sent.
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
    	// The clone, not the clipboard fragment, is attached, so the fragment held by this edit is
    	// left as it was.
    	FormFragment pastedFragment = this.clipboardFragment.cloneIt();
		this.pasteFragmentStatus = pastedFragment.attachToComponent(this.componentModel.getComponent());
		CopyPasteHelper.updateRuntimeObjects(componentModel, this.pasteFragmentStatus);
		Collection<FormField> fields = this.pasteFragmentStatus.getNewFieldsAdded();
		Change change = new Change(this.srcView, Change.FIELDS_OR_TABLES_PASTED, fields.toArray(new FormField[fields.size()]));
		this.componentModel.getComponentEditor().notifyChanged(change);
		return this.pasteFragmentStatus;
    }

	public String toString()
	{
		return "Field(s) pasted";
	}

}

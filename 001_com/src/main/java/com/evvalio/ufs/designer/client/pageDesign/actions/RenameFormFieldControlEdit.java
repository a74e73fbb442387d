/*
 * Renames a form field as an undoable edit built from three inner rename actions: two going from
 * the old name to the new one, for perform and redo, and one with the names swapped, for undo.
 * Each action asks FieldNameUtility to rename and, only when that succeeds, replaces the field's
 * entry in the runtime form if the editor's model is a ComponentModel, then posts
 * FORM_FIELD_RENAMED. undo and redo call the superclass first, so its state check runs before any
 * rename.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.fields.FieldNameUtility;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * This class encapsulates an undoable rename of a form field.
 *
 */
public class RenameFormFieldControlEdit extends AbstractUndoableEdit implements Edit
{
	private RenameFormFieldEdit perform;
	private RenameFormFieldEdit undo;
	private RenameFormFieldEdit redo;

	public RenameFormFieldControlEdit(AbstractEditor editor, StandaloneUFSComponent component, FormFieldI field, String oldValue, String newValue)
	{
		this.perform = new RenameFormFieldEdit(editor, component, field, oldValue, newValue);
		// Names are swapped: renaming "A" to "B", this action renames back to "A" and removes "B"
		// from the runtime form.
		this.undo = new RenameFormFieldEdit(editor, component, field, newValue, oldValue);
		this.redo = new RenameFormFieldEdit(editor, component, field, oldValue, newValue);
	}

	public Object perform()
	{
		this.perform.perform();
		return null;
	}


	public void undo() throws CannotUndoException
	{
		// AbstractUndoableEdit throws CannotUndoException here when undo is not allowed, so no
		// rename happens.
		super.undo();
		this.undo.perform();
	}


	public void redo() throws CannotRedoException
	{
		super.redo();
		this.redo.perform();
	}

	public String toString()
	{
		// Uses the stored new name, which is "" when null was passed.
		return "Field renamed to " + this.perform.getValue();
	}

	/**
	 * Encapsulate what the rename edit actually does - this may be called by undo as well as perform.
	 */
	private class RenameFormFieldEdit
	{
		private StandaloneUFSComponent component;
		private FormFieldI field;
		private String newValue;
		private String oldValue;
		private AbstractEditor editor;

		public RenameFormFieldEdit(AbstractEditor editor, StandaloneUFSComponent component, FormFieldI field, String oldValue, String newValue)
		{
			this.editor = editor;
			this.component = component;
			this.field = field;
			this.oldValue = oldValue;
			// A null new name is stored as "", so renameField and getValue never see null.
			this.newValue = newValue == null ? "" : newValue;
		}

		public void perform()
		{
			boolean rename = FieldNameUtility.renameField(this.component, this.field, this.newValue, false);
			// When the rename fails, the runtime form is untouched and no change is posted.
			if (rename)
			{
				if (this.editor.getModel() instanceof ComponentModel)
				{
					((ComponentModel) this.editor.getModel()).getRuntimeForm().removeRuntimeField(this.oldValue);	// Remove the old field from the runtime form tree
					// With an empty new name, the old runtime entry is only removed and nothing is
					// added back.
					if (StringUtil.isStringNullOrEmpty(this.newValue) == false)
					{
						try
						{
							((ComponentModel) this.editor.getModel()).getRuntimeForm().addNewRuntimeField(this.field);	// And add the new one
						}
						catch (FormException e)	// An error while adding to form tree
						{
							// The error is shown, but the rename stands and the change notice is
							// still sent.
							DesignerHelper.displayErrorMessage(null, e.getMessage());
						}
					}
				}
				Change change = new Change(null, Change.FORM_FIELD_RENAMED, this.field);
				this.editor.notifyChanged(change);
			}
		}

		public String getValue()
		{
			return this.newValue;
		}
	}
}

/*
 * Adds a new form field to a component, then removes and restores that same field on undo and
 * redo. Three inner classes hold the logic for each step and share the outer field and
 * dependentTexts. The create step sets field, the undo step reads it and saves its texts, and the
 * redo step puts the same field and those saved texts back. perform must run before undo or redo,
 * since both use the field it created.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.texts.ComponentTextsManager;

import java.util.Collection;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Extends AbstractUndoableEdit to permit adding a field in a StandaloneUFSComponent
 * 
 */
public class AddFormFieldEdit extends AbstractUndoableEdit implements Edit {

	/**
	 * Set by the create step and reused by undo and redo, so a redo restores the same field object
	 * with the same id rather than creating another.
	 */
	private FormField field;

	private AddFormField perform;
	private AddFormFieldUndo undo;
	private AddFormFieldRedo redo;
	/**
	 * Texts owned by the field, saved by undo before they are deleted and handed back to the texts
	 * manager by redo. It stays unset if no texts manager was present at undo.
	 */
	private Collection dependentTexts;

	public AddFormFieldEdit(AbstractEditor ae, Object srcView,
			StandaloneUFSComponent component) {
		perform = new AddFormField(ae, srcView, component);
		undo = new AddFormFieldUndo(ae, srcView, component);
		redo = new AddFormFieldRedo(ae, srcView, component);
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
		return "Field added";
	}

	// ===============================================================================
	// create logic
	private class AddFormField {

		private AbstractEditor editor;
		private Object srcView;
		private StandaloneUFSComponent component;

		public AddFormField(AbstractEditor ae, Object srcView,
				StandaloneUFSComponent component) {
			this.editor = ae;
			this.srcView = srcView;
			this.component = component;
		}

		public void perform() {
			// Only this first perform draws a new id and creates the field; redo reuses the field
			// built here.
			int newFieldId = component.getNextFieldId();
			field = component.createNewFormField(newFieldId, true);
			component.addFieldToLists(field);
			Change change = new Change(srcView, Change.FORM_FIELD_ADDED, field);
			editor.notifyChanged(change);
		}
	}

	// ===============================================================================
	// undo logic
	private class AddFormFieldUndo {
		private AbstractEditor editor;
		private Object srcView;
		private StandaloneUFSComponent component;

		public AddFormFieldUndo(AbstractEditor ae, Object srcView,
				StandaloneUFSComponent component) {
			this.editor = ae;
			this.srcView = srcView;
			this.component = component;
		}

		public void perform() {
			// The texts are read before deleteOwnedElementTexts removes them, so redo has them to
			// add back.
			ComponentTextsManager textsManager = field.getRootComponent()
					.getComponentTextsManager();
			if (textsManager != null) {
				dependentTexts = textsManager
						.getAllComponentTextsForContainer(field);
			}
			field.deleteOwnedElementTexts();
			component.removeField(field);
			// The runtime form is only updated when the editor's model is a ComponentModel; with
			// any other model, only the component's own lists change.
			if (editor.getModel() instanceof ComponentModel) {
				((ComponentModel) editor.getModel()).getRuntimeForm()
						.removeRuntimeField(field);
			}
			Change change = new Change(srcView, Change.FORM_FIELD_DELETED, field);
			editor.notifyChanged(change);
		}
	}

	// ===============================================================================
	// redo logic
	private class AddFormFieldRedo {
		private AbstractEditor editor;
		private Object srcView;
		private StandaloneUFSComponent component;

		public AddFormFieldRedo(AbstractEditor ae, Object srcView,
				StandaloneUFSComponent component) {
			this.editor = ae;
			this.srcView = srcView;
			this.component = component;
		}

		public void perform() {
			// The field goes back into the component's lists without drawing a new id, so it keeps
			// the id it got in the create step.
			component.addFieldToLists(field);
			// add any deleted dependent texts back.
			ComponentTextsManager textsManager = field.getRootComponent()
					.getComponentTextsManager();
			if (textsManager != null) {
				textsManager.addComponentTextsForContainer(dependentTexts);
			}
			Change change = new Change(srcView, Change.FORM_FIELD_ADDED, field);
			editor.notifyChanged(change);
		}
	}
}

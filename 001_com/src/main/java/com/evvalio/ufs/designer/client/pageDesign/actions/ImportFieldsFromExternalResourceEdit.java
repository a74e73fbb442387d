/*
 * Imports a batch of fields into a standalone component as one undoable edit. The constructor
 * builds three helpers over the same fields array: perform and redo both run ImportFieldsEdit, and
 * redo also re-adds saved texts, while undo runs ImportFieldsEditUndo. The two helper kinds share
 * the dependentTexts map. Undo stores each removed field's component texts under its field id, and
 * redo reads them back, so redo restores only the texts that an earlier undo recorded.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.kernel.ImportField;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.texts.ComponentTextsManager;
import com.evvalio.ufs.texts.TextContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class ImportFieldsFromExternalResourceEdit extends AbstractUndoableEdit implements Edit {

	/**
	 * Runs the first import. It is kept apart from redo so that only redo restores texts.
	 */
	private ImportFieldsEdit perform;
	private ImportFieldsEditUndo undo;
	private ImportFieldsEdit redo;
	/**
	 * Written during undo and read during redo. An entry is made only for a field that was not
	 * merged, whose root component has a texts manager and that is a TextContainer.
	 */
	private HashMap dependentTexts; // key = field id

	public ImportFieldsFromExternalResourceEdit(AbstractEditor editor, StandaloneUFSComponent component, ImportField[] fields, Object srcView) {
		perform = new ImportFieldsEdit(editor, fields, component, srcView, false);
		undo    = new ImportFieldsEditUndo(editor, fields, component, srcView);
		redo    = new ImportFieldsEdit(editor, fields, component, srcView, true);

		dependentTexts = new HashMap();
	}

	public Object perform() {
		perform.perform();
		return null;
	}

	public void undo() throws CannotUndoException {
		// The superclass checks the undo state and throws CannotUndoException before any field is
		// touched.
		super.undo();
		undo.perform();
	}

	public void redo() throws CannotRedoException {
		// The same state check runs for redo before any field is re-added.
		super.redo();
		redo.perform();
	}

	public String toString() {
		return "Fields imported";
	}

	private class ImportFieldsEdit {
		private AbstractEditor editor;
		private ImportField[] fields;
		private Object srcView;
		private boolean redo;
		private StandaloneUFSComponent component;

		public ImportFieldsEdit(AbstractEditor editor, ImportField[] fields, StandaloneUFSComponent component, Object srcView, boolean redo) {
			this.editor = editor;
			this.fields = fields;
			this.component = component;
			this.srcView = srcView;
			this.redo = redo;
		}

		/**
		 * Sets up every import field. For each one not merged into an existing field, it adds the
		 * form field to the component lists, restores its texts on redo and registers it with the
		 * runtime form when the model is a ComponentModel. It then collects the field for one
		 * combined change notification.
		 */
		public void perform() {
			ArrayList<FormFieldI> newFields = new ArrayList<FormFieldI>();
			for(int i=0; i<fields.length; i++) {
				ImportField field = fields[i];

				// Runs for merged fields too, but merged ones get no further handling and are left
				// out of the notification.
				field.setupImportedField();

				if (!field.isMerged()) {
					component.addFieldToLists(field.getFormField());
					if (redo) {
						ComponentTextsManager textsManager = field.getFormField().getRootComponent().getComponentTextsManager();
						if (textsManager != null) {
							// Looks up the collection that the undo pass stored under this field
							// id.
							Collection texts = (Collection)dependentTexts.get(new Integer(field.getFieldId()));
							textsManager.addComponentTextsForContainer(texts);
						}
					}
					if (editor.getModel() instanceof ComponentModel) {
						try {
							((ComponentModel)editor.getModel()).getRuntimeForm().
							        addNewRuntimeField(field.getFormField());
						} catch (FormException e) {
							// A runtime registration failure is shown as a message and the loop
							// goes on, so the field stays in the component lists and is still
							// reported as added.
							DesignerHelper.displayErrorMessage(null, e.getMessage());
						}
					}
					newFields.add(field.getFormField());
				}
			}
			// The list is typed as FormFieldI but copied into a FormField array, so every
			// collected field must be a FormField at runtime or toArray throws
			// ArrayStoreException.
			Change change = new Change(srcView,
			        Change.FORM_FIELDS_ADDED,
			        newFields.toArray(new FormField[newFields.size()]));
			editor.notifyChanged(change);
		}
		
		public ImportField[] getImportFields() {
			return fields;
		}
	}

	private class ImportFieldsEditUndo {
		private AbstractEditor editor;
		private ImportField[] fields;
		private Object srcView;
		private StandaloneUFSComponent component;

		public ImportFieldsEditUndo(AbstractEditor editor, ImportField[] fields, StandaloneUFSComponent component,Object srcView) {
			this.editor = editor;
			this.fields = fields;
			this.component = component;
			this.srcView = srcView;
		}

		/**
		 * Walks the same fields and reverts each import. For each field not merged, it removes the
		 * form field from the component and the runtime form, saves its texts and then deletes its
		 * owned texts.
		 */
		public void perform() {
			ArrayList<FormFieldI> newFields = new ArrayList<FormFieldI>();
			for(int i=0; i<fields.length; i++) {
				ImportField field = fields[i];
				
				field.undoImportField();

				if (!field.isMerged()) {
					FormFieldI formFieldI=field.getFormField();
					component.removeField(formFieldI);
					if (editor.getModel() instanceof ComponentModel)
						((ComponentModel)editor.getModel()).getRuntimeForm().removeRuntimeField(formFieldI);
					// The texts are captured before deleteOwnedElementTexts below removes them;
					// doing the two steps the other way round would leave redo nothing to restore.
					ComponentTextsManager textsManager = formFieldI.getRootComponent().getComponentTextsManager();
					if (textsManager != null && formFieldI instanceof TextContainer) {
						dependentTexts.put(new Integer(field.getFieldId()), textsManager.getAllComponentTextsForContainer((TextContainer)formFieldI));
					}
					formFieldI.deleteOwnedElementTexts();
					newFields.add(formFieldI);
				}
			}
			// Sends one FORM_FIELD_DELETED change for each removed field, unlike the single
			// combined change sent on import.
			for(FormFieldI field : newFields) {
				Change change = new Change(srcView, Change.FORM_FIELD_DELETED, field);
				editor.notifyChanged(change);
			}
		}
	}
	
	/**
	 * Returns the array passed to the constructor, which all three helpers share.
	 */
	public ImportField[] getImportFields() {
		return perform.getImportFields();
	}
}

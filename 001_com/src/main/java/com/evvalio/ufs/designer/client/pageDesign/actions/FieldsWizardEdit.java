/*
 * Adds a batch of form fields and imported fields to a component as one undoable step. perform and
 * redo run a FieldsEdit and then the import edit; undo runs FieldsEditUndo and then undoes the
 * import. The two inner classes share the outer dependentTexts map: undo saves each field's texts
 * there by field id before deleting them, and the redo-flavoured FieldsEdit reads them back, so
 * redo depends on a prior undo.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.dockingFramework.AbstractUFSComponentModel;
import com.evvalio.ufs.designer.client.fields.FieldUtility;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.ImportField;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;

import java.util.Collection;
import java.util.HashMap;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class FieldsWizardEdit extends AbstractUndoableEdit implements Edit{

	private FieldsEdit perform;
	private FieldsEditUndo undo;
	private FieldsEdit redo;
	/**
	 * Maps field id to the texts saved by the last undo; empty until undo runs.
	 */
	private HashMap dependentTexts;
	private ImportFieldsFromExternalResourceEdit importEdit;
	
	public FieldsWizardEdit(AbstractUFSComponentModel model, StandaloneUFSComponent component, FormField[] fields,
			ImportField[] importedFields, Object srcView) {
		super();
		// Only the redo instance restores texts, since on the first perform nothing has been saved
		// yet.
		this.perform = new FieldsEdit(model,component,fields,srcView,false);
		this.undo = new FieldsEditUndo(model,component,fields,srcView);
		this.redo = new FieldsEdit(model,component,fields,srcView,true);
		this.dependentTexts = new HashMap();
		this.importEdit = new ImportFieldsFromExternalResourceEdit(model.getEditor(),component,importedFields,srcView);
	}

	public Object perform() {
		perform.perform();
		importEdit.perform();
		return null;
	}

	public void undo() throws CannotUndoException {
		super.undo();
		undo.perform();
		importEdit.undo();
	}

	public void redo() throws CannotRedoException {
		super.redo();
		redo.perform();
		importEdit.redo();
	}

	/**
	 * Names the single field when the merged list of field and import names has exactly one entry;
	 * otherwise it gives a generic message.
	 */
	@Override
	public String toString() {
		FormField[] fields = perform.getFields();
		ImportField[] importFields = importEdit.getImportFields();
		
		String[] fieldNames = FieldUtility.mergeFieldAndImportFields(fields, importFields);
		if(fieldNames.length == 1) {
			return "Field " + fieldNames[0] + " added";
		} else {
			return "Fields added";
		}		
	}

	
	private class FieldsEdit {
		
		private AbstractUFSComponentModel model;
		private StandaloneUFSComponent component;
		private Object srcView;
		private FormField[] fields;
		private boolean redo;
		
		public FieldsEdit(AbstractUFSComponentModel model, StandaloneUFSComponent component,  FormField[] fields, Object srcView, boolean redo) {
			super();
			this.model = model;
			this.component = component;
			this.srcView = srcView;
			this.fields = fields;
			this.redo = redo;
		}

		/**
		 * Each field is put in the component's lists, given back its saved texts on redo, and
		 * added to the runtime form; one FORM_FIELDS_ADDED change for the whole array follows the
		 * loop.
		 */
		public void perform() {
			for (FormField field : fields) {

				component.addFieldToLists(field);
				if (redo){
					// The key is the field id boxed as an Integer, matching the key written by
					// FieldsEditUndo.
					Collection texts = (Collection)dependentTexts.get(new Integer(field.getFieldId()));
					field.getRootComponent().getComponentTextsManager().addComponentTextsForContainer(texts);
				}
				
				if(model instanceof ComponentModel) {
					try {
						((ComponentModel)model).getRuntimeForm().addNewRuntimeField(field);
					} catch (FormException e) {
						// A runtime failure is shown to the user, and the loop goes on with the
						// next field.
						DesignerHelper.displayErrorMessage(null,e.getMessage());
					}
				}
			}
			Change change = new Change(srcView,Change.FORM_FIELDS_ADDED,fields);
			model.getEditor().notifyChanged(change);
		}

		public FormField[] getFields() {
			return fields;
		}		
		
	}
	
	private class FieldsEditUndo {
		
		private AbstractUFSComponentModel model;
		private StandaloneUFSComponent component;
		private Object srcView;
		private FormField[] fields;
		
		public FieldsEditUndo(AbstractUFSComponentModel model, StandaloneUFSComponent component, FormField[] fields, Object srcView) {
			super();
			this.model = model;
			this.component = component;
			this.srcView = srcView;
			this.fields = fields;
		}

		/**
		 * Unlike FieldsEdit, this posts a FORM_FIELD_DELETED change for each field inside the
		 * loop.
		 */
		public void perform() {
			for (FormField field : fields) {
				component.removeField(field);
				if(model instanceof ComponentModel) {
					((ComponentModel)model).getRuntimeForm().removeRuntimeField(field);
				}
				//Remove all the texts for the specific field.
				//Put field texts to cache in case of redo
				dependentTexts.put(field.getFieldId(), field.getRootComponent().getComponentTextsManager().getAllComponentTextsForContainer(field));
				// The texts are saved into dependentTexts on the line above before they are
				// deleted here, which is what lets redo restore them.
				field.deleteOwnedElementTexts();
					
				Change change = new Change(srcView,Change.FORM_FIELD_DELETED,field);
				model.getEditor().notifyChanged(change);
			}
		}
		
	}
	

}

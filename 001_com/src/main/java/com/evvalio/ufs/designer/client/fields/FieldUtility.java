/*
 * Builds the undo edits that delete form fields from a component and also removes the page
 * controls bound to those fields, and offers helpers to find the controls using a field and to
 * merge field names. createDeleteEdit narrows the selection, then walks every page of the
 * component model to gather control delete edits. It then adds field, column and table delete
 * edits in a fixed order and names the result from the edits it made. The page scans all share one
 * pattern: iterate the component's page ids, skip pages with no page model or no root control, and
 * deep-iterate the controls for those whose usesFieldOrTable matches.
 */
package com.evvalio.ufs.designer.client.fields;

import com.evvalio.common.CollectionUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.componentDesign.actions.DeleteLinkedComponentEdit;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.DeleteControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.DeleteFieldControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.DeleteFormFieldEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.DeleteTableColumnEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.DeleteTableFieldControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.DeleteTableFieldEdit;
import com.evvalio.ufs.kernel.ComponentAccepter;
import com.evvalio.ufs.kernel.ComponentHolder;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.ImportField;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.TableColumnField;
import com.evvalio.ufs.kernel.TableColumnFieldI;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;
import com.evvalio.ufs.runtime.controls.tables.TableFieldControl;
import com.evvalio.ufs.runtime.controls.tables.columns.ColumnControl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.UndoableEdit;

//this class contains utility methods for FormField related classes 
public class FieldUtility
{
	/**
	 * Delegates to the full overload with notifyChange and includeControlEdits both true, so
	 * control edits are built whenever the editor is a ComponentEditor.
	 */
	public static EbaseCompoundEdit createDeleteEdit(AbstractEditor editor, FormField[] fields, ComponentHolder holder,
				StandaloneUFSComponent component, Object srcView)
	{
		return createDeleteEdit(editor, fields, holder, component, srcView, true, true);
	}
	
	/**
	 * Builds only DeleteFormFieldEdits, never control, column or component edits, and always uses
	 * the description "delete field(s)".
	 */
	public static EbaseCompoundEdit createSimpleDeleteEdit(AbstractEditor editor, FormField[] fields,
			StandaloneUFSComponent component)
	{
		List<FormField> fieldsToDelete = Arrays.asList(fields);
			
		// An empty array yields null rather than an empty compound edit. If every field is a table
		// field, a non-null compound edit with no children is returned.
		if (fieldsToDelete.size() == 0)
			return null;

		EbaseCompoundEdit edit = new EbaseCompoundEdit();
		ArrayList<DeleteFormFieldEdit> fieldEdits = new ArrayList<DeleteFormFieldEdit>();
		
		for (FormField field : fieldsToDelete)
		{
			// Fields whose isTableField is true get no edit here.
			if (!field.isTableField())
				fieldEdits.add(new DeleteFormFieldEdit(editor, component, field, true));
		}
	
		Collections.sort(fieldEdits, new DeleteFormFieldEdit.SortFieldsByIndex());
		addFieldEditsToCompoundEdit(fieldEdits, edit);
		
		String description = "delete field(s)";
		edit.setDescription(description);
		return edit;
	}

	/**
	 * Creates a compound undo edit that when undone, will re-insert the specified fields.
	 */
	public static EbaseCompoundEdit createDeleteEdit(AbstractEditor editor, FormField[] fields, ComponentHolder holder,
			StandaloneUFSComponent component, Object srcView, boolean notifyChange, boolean includeControlEdits)
	{
		//remove dependant table field columns
		List<FormField> fieldsToDelete = removeTableColumnDependantFields(fields);
		
		// Example: a selection of only columns whose tables are also selected still keeps the
		// tables, so null is returned only for an empty array.
		if (fieldsToDelete.size() == 0)
			return null;

		EbaseCompoundEdit edit = new EbaseCompoundEdit();
		boolean includesComponent = (holder != null);
		
		DeleteLinkedComponentEdit componentEdit = null;
		if (includesComponent)
		{
			// remove linked component fields from the selection
			fieldsToDelete = removeLinkedComponentFieldsFromSelection(fieldsToDelete);
			
			// add component link edit, so that it's undoable too
			ComponentAccepter componentAccepter = holder.getComponentAccepter(holder.getContainerComponentId(), component);
			componentEdit = new DeleteLinkedComponentEdit((ComponentEditor) editor, holder, componentAccepter, srcView);
			edit.addEdit(componentEdit);
		}
		
		// add table dependants before tables so that when undoing, tables are added before columns
		TreeSet<UndoableEdit> columnEdits = new TreeSet<UndoableEdit>();
		ArrayList<DeleteTableFieldEdit> tableEdits = new ArrayList<DeleteTableFieldEdit>();
		ArrayList<DeleteFormFieldEdit> fieldEdits = new ArrayList<DeleteFormFieldEdit>();
		ArrayList<UndoableEdit> tableColumnEdits = new ArrayList<UndoableEdit>();
		
		if (includeControlEdits && editor instanceof ComponentEditor)
		{
			ComponentModel model = ((ComponentEditor) editor).getComponentModel();
			// Passes includeTables true, so this pass also deletes ColumnControls bound to any
			// selected field.
			addControlEdits(model, fieldsToDelete.toArray(new FormField[fieldsToDelete.size()]), edit, srcView, notifyChange, true);
		}
				   
		for (FormField field : fieldsToDelete)
		{
			// The column branch is tested before the table branch, so a field that is both is
			// handled as a column.
			if (field.isColumnField())
			{
				TableColumnFieldI column = (TableColumnFieldI) field;
				columnEdits.add(new DeleteTableColumnEdit(editor, component, column, notifyChange));

				// column control deletes are added before the column field deletes
				if (includeControlEdits && column instanceof TableColumnField && editor instanceof ComponentEditor)
				{
					ComponentModel model = ((ComponentEditor) editor).getComponentModel();
					addFieldControlEdits(model, field, edit, srcView, notifyChange);
				}
			}
			else if (field.isTableField())
			{
				if (includeControlEdits && editor instanceof ComponentEditor)
				{
					ComponentModel model = ((ComponentEditor) editor).getComponentModel();
					// add table control edits
					addTableFieldControlEdits(model, (TableField) field, edit, srcView, notifyChange);
				}
				
				tableEdits.add(new DeleteTableFieldEdit(editor, component, (TableField) field, notifyChange));
				
				// create edits for deleting columns belonging to table
				ArrayList dependentColumnEdits = createDeleteColumnEditsForTable(editor, component, (TableField) field,
						notifyChange);
				// The table's own columns are collected here because
				// removeTableColumnDependantFields dropped any of them from the selection.
				columnEdits.addAll(dependentColumnEdits);
				
				if (includeControlEdits && editor instanceof ComponentEditor)
				{
					// createColumnFieldEdits appends control deletes for the table's columns
					// straight into edit, and returns the column field control edits, which are
					// appended later after the column edits.
					tableColumnEdits.addAll(createColumnFieldEdits(editor, edit, (TableField) field, notifyChange, srcView));
				}
			}
			else
			{
				if (includeControlEdits && editor instanceof ComponentEditor)
				{
					ComponentModel model = ((ComponentEditor) editor).getComponentModel();
					addFieldControlEdits(model, field, edit, srcView, notifyChange);
				}
				
				fieldEdits.add(new DeleteFormFieldEdit(editor, component, field, notifyChange));
			}
		}

		// sorting the edits so that they get added back in the same order they were deleted in
		ArrayList columnFieldEdits = CollectionUtil.makeArrayListFromSet(columnEdits);
		Collections.sort(columnFieldEdits, new DeleteTableColumnEdit.SortColumnsByIndex());
		Collections.sort(tableEdits, new DeleteTableFieldEdit.SortTablesByIndex());
		Collections.sort(fieldEdits, new DeleteFormFieldEdit.SortFieldsByIndex());

		// add columns before tables so when undoing columns added before tables, order kept
		addEditsToCompoundEdit(columnFieldEdits, edit);
		if (tableColumnEdits != null && tableColumnEdits.size() > 0)
		{
			addEditsToCompoundEdit(tableColumnEdits, edit);
		}
		addFieldEditsToCompoundEdit(fieldEdits, edit);
		addTableEditsToCompoundEdit(tableEdits, edit);
		
		// The unsorted set is passed in, which only affects which single edit is picked when
		// exactly one column edit exists.
		String description = generateUndoDeleteDescription(tableEdits, columnEdits, fieldEdits, componentEdit);
		edit.setDescription(description);
		return edit;
	}
	
	/** 
	 * Removes all column fields from an array where the associated table field id exists in the array
	 * 
	 * @param fields FormField[]
	 * @return List of FormField
	 */
	private static List<FormField> removeTableColumnDependantFields(FormField[] fields)
	{
		ArrayList<FormField> nondependantFields = new ArrayList<FormField>();
		
		for (FormField field : fields)
		{
			if (!field.isColumnField())
			{
				nondependantFields.add(field);
			}
			else
			{
				// The cast is to the TableColumnField class, so every column field in the array
				// must be of that class.
				if (!containsTableField((TableColumnField) field, fields))
				{
					nondependantFields.add(field);
				}
			}
		}
	
		return nondependantFields;
	}
	
	/**
	 * if the table column field id exists in a list of fields, return true
	 * 
	 *  @param column TableColumnField
	 *  @param fields FormField[]
	 *  @return boolean
	 */
	private static boolean containsTableField(TableColumnField column, FormField[] fields)
	{
		for (FormField field : fields)
		{
			// A match needs the other field to be a table field whose name equals the column's
			// table field id.
			if (field.isTableField() && StringUtil.areStringsEqual(column.getTableFieldId(), field.getFieldName()))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Remove component link fields from a list of fields if any exist
	 * 
	 * @param fieldsToDelete List of FormField
	 * @return List of FormField
	 */
	private static List removeLinkedComponentFieldsFromSelection(List<FormField> fieldsToDelete)
	{
		List fields = new ArrayList();
		
		for (FormField field : fieldsToDelete)
		{
			if (!field.isLinkedComponent())
			{
				fields.add(field);
			}
		}
	
		return fields;
	}
	
	/**
	 * Creates table column undo edits for a deleting a tablefield
	 */
	private static ArrayList createDeleteColumnEditsForTable(AbstractEditor editor, StandaloneUFSComponent component,
			TableField table, boolean notifyChange)
	{
		ArrayList<AbstractUndoableEdit> edits = new ArrayList<AbstractUndoableEdit>();
		
		for (TableColumnFieldI column : table.getTableColumns())
		{
			DeleteTableColumnEdit edit = new DeleteTableColumnEdit(editor, component, column, notifyChange);
			edits.add(edit);
		}
		
		return edits;
	}
	
	/**
	 * The field control edits for each column are only gathered when the editor's model is a
	 * ComponentModel. The addControlEdits call below casts the model without that check.
	 */
	private static ArrayList<UndoableEdit> createColumnFieldEdits(AbstractEditor editor, EbaseCompoundEdit edit,
			TableField table, boolean notifyChange, Object srcView)
	{
		ArrayList<UndoableEdit> edits = new ArrayList<UndoableEdit>();
		ArrayList<FormField> delete = new ArrayList<FormField>();
		
		for (TableColumnFieldI column : table.getTableColumns())
		{
			if (editor.getModel() instanceof ComponentModel)
			{
				ArrayList<UndoableEdit> columnFieldEdits = addColumnFieldControlEditsToArray(
						(ComponentModel) editor.getModel(), (FormField) column, srcView, notifyChange);
				edits.addAll(columnFieldEdits);
			}
			
			delete.add((FormField) column);
		}
		
		if (delete.size() > 0)
		{
			// With includeTables false, ColumnControls are left out, because the table control
			// edit already covers them.
			addControlEdits((ComponentModel) editor.getModel(), delete.toArray(new FormField[delete.size()]), edit,
					srcView, notifyChange, false);
		}
		
		return edits;
	}
	
	private static void addEditsToCompoundEdit(Collection<UndoableEdit> edits, EbaseCompoundEdit edit)
	{
		for (UndoableEdit e : edits)
		{
			edit.addEdit(e);
		}
	}
	
	private static void addFieldEditsToCompoundEdit(Collection<DeleteFormFieldEdit> edits, EbaseCompoundEdit edit)
	{
		for (DeleteFormFieldEdit e : edits)
		{
			edit.addEdit(e);
		}
	}
	
	private static void addTableEditsToCompoundEdit(Collection<DeleteTableFieldEdit> edits, EbaseCompoundEdit edit)
	{
		for (DeleteTableFieldEdit e : edits)
		{
			edit.addEdit(e);
		}
	}
	
	// when deleting fields, controls that use them are deleted as well
	public static void addControlEdits(ComponentModel model, FormField[] fields, EbaseCompoundEdit edit, Object srcView,
			boolean notifyChange, boolean includeTables) {
		for (Iterator pageIds = model.getComponent().getAllPagesIds(); pageIds.hasNext();)
		{
			Integer pageId = (Integer) pageIds.next();
			PageModel pageModel = model.getPageModel(pageId);
			if (pageModel != null && pageModel.getRootControl() != null)
			{
				extractControlEditsFromPageModel(pageModel, fields, edit, srcView, notifyChange, includeTables);
			}
		}
	}
	
	private static void extractControlEditsFromPageModel(PageModel model, FormField[] fields, EbaseCompoundEdit edit,
			Object srcView, boolean notifyChange, boolean includeTables)
	{
		ArrayList<Control> delete = new ArrayList<Control>();
		
		for (FormField field : fields)
		{
			for (Iterator<Control> controls = model.getRootControl().getDeepIterator(); controls.hasNext();){
				Control control = controls.next();
				if(control.usesFieldOrTable(field)){
					// A ColumnControl is kept only when includeTables is true.
					if(includeTables || !(control instanceof ColumnControl)){
						delete.add(control);
					}
				}
			}
		}

		if (delete.size() > 0)
		{
			// The last constructor argument is fixed at false for every DeleteControlEdit made
			// here.
			edit.addEdit(new DeleteControlEdit(model.getComponentModel(), delete
					.toArray(new Control[delete.size()]), srcView, notifyChange, false));
		}
	}

	private static void addTableFieldControlEdits(ComponentModel model, TableField field,
			EbaseCompoundEdit edit, Object srcView, boolean notifyChange)
	{
		for (Iterator pageIds = model.getComponent().getAllPagesIds(); pageIds.hasNext();)
		{
			Integer pageId = (Integer) pageIds.next();
			PageModel pageModel = model.getPageModel(pageId);
			if (pageModel != null && pageModel.getRootControl() != null)
			{
				extractTableEditsFromPageModel(pageModel, field, edit, srcView, notifyChange);
			}
		}
	}
	
	/**
	 * Adds one DeleteTableFieldControlEdit per TableFieldControl bound to the table, in
	 * deep-iteration order.
	 */
	private static void extractTableEditsFromPageModel(PageModel model, TableField field, EbaseCompoundEdit edit,
			Object srcView, boolean notifyChange)
	{
		for (Iterator<Control> controls = model.getRootControl().getDeepIterator(); controls.hasNext();)
		{
			Control control = controls.next();
			if (control.usesFieldOrTable(field) && control instanceof TableFieldControl)
			{
				DeleteTableFieldControlEdit removeTableEdit = null;
				removeTableEdit = new DeleteTableFieldControlEdit(model.getComponentModel(), model.getPage().getPageId(),
						(TableFieldControl) control, srcView, notifyChange);
				edit.addEdit(removeTableEdit);
			}
		}
	}

	private static void addFieldControlEdits(ComponentModel model, FormField field, EbaseCompoundEdit edit,
			Object srcView, boolean notifyChange)
	{
		for (Iterator pageIds = model.getComponent().getAllPagesIds(); pageIds.hasNext();)
		{
			Integer pageId = (Integer) pageIds.next();
			PageModel pageModel = model.getPageModel(pageId);
			if (pageModel != null && pageModel.getRootControl() != null)
			{
				extractFieldEditsFromPageModel(pageModel, field, edit, srcView, notifyChange);
			}
		}		
	}
	
	/**
	 * Like addFieldControlEdits, but collects the edits into a list so the caller can choose where
	 * they go in the compound edit.
	 */
	private static ArrayList<UndoableEdit> addColumnFieldControlEditsToArray(ComponentModel model, FormField field,
			Object srcView, boolean notifyChange)
	{
		ArrayList<UndoableEdit> edits = new ArrayList<UndoableEdit>();
		
		for (Iterator pageIds = model.getComponent().getAllPagesIds(); pageIds.hasNext();)
		{
			Integer pageId = (Integer) pageIds.next();
			PageModel pageModel = model.getPageModel(pageId);
			if (pageModel != null && pageModel.getRootControl() != null)
			{
				edits.addAll(extractColumnFieldEditsFromPageModel(pageModel, field, srcView, notifyChange));
			}
		}
		
		return edits;
	}

	private static ArrayList<AbstractUndoableEdit> extractColumnFieldEditsFromPageModel(
			PageModel model, FormField field, Object srcView, boolean notifyChange)
	{
		ArrayList<AbstractUndoableEdit> edits = new ArrayList<AbstractUndoableEdit>();
		
		for (Iterator<Control> controls = model.getRootControl().getDeepIterator(); controls.hasNext();)
		{
			Control control = controls.next();
			// column controls are skipped
			if (control.usesFieldOrTable(field) && control instanceof BaseFieldControl && !(control instanceof ColumnControl))
			{
				DeleteFieldControlEdit removeFieldEdit = null;
				
				// srcView and notifyChange are not passed to DeleteFieldControlEdit.
				removeFieldEdit = new DeleteFieldControlEdit(model.getComponentModel(), model.getPage().getPageId(),
						(BaseFieldControl) control);
				edits.add(removeFieldEdit);
			}
		}
		
		return edits;
	}

	/**
	 * Adds one DeleteFieldControlEdit per matching control straight into the compound edit, in
	 * deep-iteration order.
	 */
	private static void extractFieldEditsFromPageModel(PageModel model, FormField field, EbaseCompoundEdit edit,
			Object srcView, boolean notifyChange)
	{
		for (Iterator<Control> controls = model.getRootControl().getDeepIterator(); controls.hasNext();)
		{
			Control control = controls.next();
			// column controls are skipped
			if (control.usesFieldOrTable(field) && control instanceof BaseFieldControl && !(control instanceof ColumnControl))
			{
				DeleteFieldControlEdit removeFieldEdit = null;
				removeFieldEdit = new DeleteFieldControlEdit(model.getComponentModel(), model.getPage().getPageId(),
						(BaseFieldControl) control);
				edit.addEdit(removeFieldEdit);
			}
		}
	}

	/**
	 * Generate a description for an undoable delete action based on number and type of undos
	 */
	private static String generateUndoDeleteDescription(Collection<DeleteTableFieldEdit> tableEdits,
			Collection<UndoableEdit> columnEdits, Collection<DeleteFormFieldEdit> fieldEdits, DeleteLinkedComponentEdit componentEdit)
	{
		// Checks run in priority order: component only, then tables, then columns, then fields.
		// Example: one table edit and three field edits give the table edit's own toString, and
		// the fields do not affect the text.
		if (componentEdit != null && tableEdits.isEmpty() && columnEdits.isEmpty() && fieldEdits.isEmpty())
		{
			return "delete component";
		}
		else if (!tableEdits.isEmpty())
		{
			if (tableEdits.size() == 1)
			{
				return new ArrayList<DeleteTableFieldEdit>(tableEdits).get(0).toString();
			}
			else
			{
				return "delete tables";
			}
		}
		else if (!columnEdits.isEmpty())
		{
			if (columnEdits.size() == 1)
			{
				return new ArrayList<UndoableEdit>(columnEdits).get(0).toString();
			}
			else
			{
				return "delete table columns";
			}

		}
		else if (!fieldEdits.isEmpty())
		{
			if (fieldEdits.size() == 1)
			{
				return new ArrayList<DeleteFormFieldEdit>(fieldEdits).get(0).toString();
			}
			else
			{
				return "delete fields";
			}
		}
		else
		{
			// Reached only when every collection is empty and there is no component edit.
			return "delete field(s)";
		}
	}

	/**
	 * Get all of the controls in a component model that use the fieldID or tableID of a particular Field.
	 * 
	 * @param model
	 *            the component model containing the Field to be checked
	 * @param field
	 *            controls that use this field
	 * @return Control[] controls that use Field
	 */
	public static Control[] getControlsUsingField(ComponentModel model, FormField field)
	{
		ArrayList<Control> controls = new ArrayList<Control>();

		for (Iterator pageIds = model.getComponent().getAllPagesIds(); pageIds.hasNext();)
		{
			Integer pageId = (Integer) pageIds.next();
			PageModel pageModel = model.getPageModel(pageId);
			if (pageModel != null && pageModel.getRootControl() != null)
			{
				for (Iterator<Control> controlsIter = pageModel.getRootControl().getDeepIterator(); controlsIter.hasNext();)
				{
					Control control = controlsIter.next();
					if (control.usesFieldOrTable(field))
					{
						controls.add(control);
					}
				}
			}
		}

		return controls.toArray(new Control[controls.size()]);
	}
	
	/**
	 * A null array counts as empty. Plain field names come first, then the names of the import
	 * fields' form fields, and duplicates are kept. Example: two fields and one import field give
	 * an array of length 3, [f1, f2, i1].
	 */
	public static String[] mergeFieldAndImportFields(FormField[] fields, ImportField[] importFields){
		int len = ((fields != null ? fields.length : 0) + (importFields != null ? importFields.length: 0));
		String[] fieldNames = new String[len];
		int index = 0;
		if (fields != null)
		{
			for (FormField field : fields)
			{
				fieldNames[index++] = field.getFieldName();
			}
		}
		if (importFields != null)
		{
			for (ImportField importField : importFields){
				fieldNames[index++] = importField.getFormField().getFieldName();
			}
		}
		return fieldNames;
	}
}

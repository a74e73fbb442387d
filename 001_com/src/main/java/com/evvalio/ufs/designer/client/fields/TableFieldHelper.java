/*
 * Supports the designer in creating and maintaining table fields of a component. It finds which
 * business view sources can back a table, builds the undoable edits that create a table with its
 * columns and control, groups selected fields into tables and their columns, and recomputes
 * percentage column widths when columns are added or deleted. Source lookups go through server
 * commands and the designer's entity cache, so several methods block on server calls. Failures are
 * reported through designer error dialogs and come back as null or false rather than exceptions.
 * Width adjustments are returned as a pair of performers: index 0 applies the new widths and index
 * 1 restores the recorded originals.
 */
package com.evvalio.ufs.designer.client.fields;

import com.evvalio.common.ArrayUtil;
import com.evvalio.common.CollectionUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.AbstractModel;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.dockingFramework.AbstractUFSComponentModel;
import com.evvalio.ufs.designer.client.entities.entityTypes.DatabaseResourceEntityType;
import com.evvalio.ufs.designer.client.fields.wizard.TableWizardDialog;
import com.evvalio.ufs.designer.client.pageDesign.actions.AddTableColumnEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.AddTableControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.CreateTableEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.ImportTableColumnsFromExternalResourceEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.TableAndColumns;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.Performer;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.SetColumnWidthsColumnPerform;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.UnSetColumnWidthsColumnPerform;
import com.evvalio.ufs.designer.server.CustomSourceCommand;
import com.evvalio.ufs.designer.server.DBSourceCommand;
import com.evvalio.ufs.designer.server.SourceCommand;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.kernel.ImportField;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.TableColumnField;
import com.evvalio.ufs.kernel.TableColumnFieldI;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.kernel.idManager.assistants.FieldAssistant;
import com.evvalio.ufs.mapping.BusinessViewSource;
import com.evvalio.ufs.mapping.DBSource;
import com.evvalio.ufs.mapping.FieldMapping;
import com.evvalio.ufs.mapping.Source;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.tables.TableFieldControl;
import com.evvalio.ufs.runtime.controls.tables.TablePageControl;
import com.evvalio.ufs.runtime.controls.tables.columns.ColumnControl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class TableFieldHelper {

	/**
	 * Base for generated table names; a number is appended to it, as in TABLE1 or TABLE2.
	 */
	private static final String TABLE_NAME_PREFIX = "TABLE";
	
	/**
	 * One candidate source for a table, as returned by getUseableTableResources. For database
	 * sources repeatingFields is null; for custom sources it holds the source's repeating field
	 * names.
	 */
	public static class TableResourceInfo {

		public TableResourceInfo(boolean isDBResource, String resourceId, String[] repeatingFields) {
			this.isDBResource = isDBResource;
			this.resourceId = resourceId;
			this.repeatingFields = repeatingFields;
		}
		
		public boolean isDBResource;
		/**
		 * Id of the business view source this entry describes.
		 */
		public String resourceId;
		public String[] repeatingFields;
	}
	
	/**
	 * Returns null when the component has no business view, otherwise a possibly empty list. All
	 * server data (the sources, the database table candidates and the custom repeating fields) is
	 * fetched before the loop, so the loop itself makes no server calls. tableField is the table
	 * being edited, or null when a new table is being created.
	 */
	public static ArrayList<TableResourceInfo> getUseableTableResources(StandaloneUFSComponent comp, TableField tableField) throws ServerRequestException {
		String businessViewId = comp.getBusinessViewId();
		if (businessViewId == null) {
			return null;
		}
		else {
			/*
			 * Fetch all database table candidates of the business view and the
			 * repeating fields of all its custom sources with one server call each.
			 */
			BusinessViewSource[] bvs = ServerCall.getBusinessViewSources(businessViewId);
			ArrayList<TableResourceInfo> resourceInfo = new ArrayList<TableResourceInfo>();
			
			ArrayList<String> filteredDatabaseResources = getAllDatabaseTableResourcesFromServer(businessViewId);
			
			HashMap<String, String[]> customRepeatingFieldsMap = loadAllRepeatingFieldsForSourcesInBusinessView(bvs);

			for (BusinessViewSource bv : bvs) {
				boolean isCustom = bv.sourceType.equals("C");
				boolean isDB = bv.sourceType.equals("D");
				
				// Database sources are checked against the prefetched list of table candidates
				boolean isOldStyleDBTable = tableField != null && isDB && tableField.getTableColumnPrefix() == null;
				// When an existing table without a column prefix is re-sourced, any database
				// source is accepted with no candidate or in-use check. In every other case the
				// source must be in the server's candidate list and must not be bound to another
				// table of the component.
				boolean isNewStyleDBTable = !isOldStyleDBTable && isAvailableTableResource(bv.sourceId, tableField, comp, filteredDatabaseResources);
				if(isCustom || isOldStyleDBTable || isNewStyleDBTable) {
					String[] repeatingFields = null;
					if(isCustom) {
						repeatingFields = customRepeatingFieldsMap.get(bv.sourceId);
					}
					// Custom sources are kept only when the server reported at least one repeating
					// field for them. A custom source missing from the map gets null and is
					// skipped.
					if(isDB || !ArrayUtil.isNullOrEmpty(repeatingFields)) {
						TableResourceInfo info =  new TableResourceInfo(isDB, bv.sourceId, repeatingFields);
						resourceInfo.add(info);
					}
				}
			}
			return resourceInfo;
		}
	}
	
	/**
	 * Collects the ids of the custom sources and asks the server for all their repeating fields in
	 * a single call; the returned map is keyed by source id.
	 */
	private static HashMap<String, String[]> loadAllRepeatingFieldsForSourcesInBusinessView(BusinessViewSource[] bvs) {
		ArrayList<String> customSources = new ArrayList<String>();
		for(BusinessViewSource bv : bvs) {
			boolean isCustom = bv.sourceType.equals("C");
			if(isCustom) {
				customSources.add(bv.sourceId);
			}
		}
		return TableFieldHelper.getListOfTableCandidateFieldNames(customSources);
	}

	/**
	 * Batch variant: it checks membership in the prefetched candidate list instead of fetching
	 * each source, then applies the same in-use check as the public overload.
	 */
	private static boolean isAvailableTableResource(String sourceId, TableField currentTableField, StandaloneUFSComponent component, ArrayList<String> filteredSources) {
		return filteredSources.contains(sourceId) &&  validateTableNotInUse(sourceId, currentTableField, component);
	}
	
	/*
	 * Fetch a complete list table candidate name list for all database sources
	 * in the business view
	 */
    private static ArrayList<String> getAllDatabaseTableResourcesFromServer(String businessViewId) {
    	ArrayList<String> sources = null;
        DBSourceCommand command = new DBSourceCommand(ServerCommander.Instance().getSessionId());
        command.addParameter(DBSourceCommand.FILTER_TABLE_RESOURCES, businessViewId);
        // The reply is cast unchecked to a list of source ids. A null reply becomes an empty list,
        // so callers can use contains without a null check.
        sources = (ArrayList<String>) ServerCommander.Instance().callServer(command);
        if (sources == null) {
        	sources = new ArrayList<String>();
        }
        return sources;
    }
    
    /*
     * Fetch a list of repeatable field names 
     * for all custom sources in a business view
     */
    private static HashMap<String, String[]> getListOfTableCandidateFieldNames(ArrayList<String> sourceIds) {
        CustomSourceCommand command = new CustomSourceCommand(ServerCommander.Instance().getSessionId());
        command.addParameter("LRSF", sourceIds);
        // The reply maps each custom source id to its repeating field names. A null reply becomes
        // an empty map, and every lookup in it then returns null.
        HashMap<String, String[]> repeatables = (HashMap<String, String[]>) ServerCommander.Instance().callServer(command);
        if (repeatables == null) {
        	repeatables = new HashMap<String, String[]>();
        }
        return repeatables;
    }


	/**
	 * Determines if the input source is a valid table source which had not previously been
	 * used in this component definition.
	 *
	 * @param sourceId Source that is to be checked
	 * @param currentTableField Current table field associated with the source (used in change source)
	 * @param component Current component being checked
	 * @return True if the source is a valid table source and is not currently in use in this
	 * 			component definition
	 */
	public static boolean isAvailableTableResource(String sourceId, TableField currentTableField, StandaloneUFSComponent component) {
		boolean result = true;

			// A FormException raised while inspecting the source is shown to the user, and the
			// source is treated as not available.
			try {
				if (isTableResource(sourceId)) {
					result = validateTableNotInUse(sourceId, currentTableField, component);
				}
				else {
					result = false;
				}
			} catch (FormException e) {
				DesignerHelper.displayErrorMessage(null, e.getMessage());
				result = false;
			}

			return result;
	}

	/**
	 * Returns false when another table field of the component already uses sourceId. Every
	 * existing table is checked, and there is no early exit.
	 */
	private static boolean validateTableNotInUse(String sourceId, TableField currentTableField, StandaloneUFSComponent component) {
		boolean result = true;

		// Only check when the component already has tables.
		if (component.tablesExist()) {
		// Iterate through all of the other tables in component to ensure no duplicates
			Vector existingTableFields = component.getExistingTableFieldNames();
			for (int tNum=0; tNum < existingTableFields.size(); tNum++) {
				String tName = (String)existingTableFields.elementAt(tNum);
				TableField tableField = (TableField)component.getFieldByName(tName);
				// The reference comparison with currentTableField lets a table keep its own source
				// while that source is being changed. Tables with no source id never match.
				if ((currentTableField != tableField) && (tableField.getSourceId() != null) && tableField.getSourceId().equals(sourceId)) {
					result = false;
				}
			}
		}

		return result;
	}

	/**
	 * A database source counts as a table resource only when its table resource flag equals "Y". A
	 * source that cannot be fetched, or whose flag is null or anything else, is rejected.
	 */
	private static boolean isTableResource(String sourceId) throws FormException {
		DBSource dbSource = getDbSourceFromServer(sourceId);
		if (dbSource == null) {
			return false;
		}
		boolean result = true;
		String tableResource = dbSource.getTableResource();
		if (tableResource == null) {
			result = false;
		} else {
			if (! StringUtil.areStringsEqual(tableResource, "Y")) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Reads the database resource through the designer's entity cache. Any exception is shown in
	 * an error dialog and turned into null, which isTableResource treats as not a table resource.
	 */
	private static DBSource getDbSourceFromServer(String sourceId) {
		try {
			return (DBSource)DesignerState.inst().getEntityCache().fetchEntity(DatabaseResourceEntityType.makeEntity(sourceId));
		} catch (Exception e) {
			DesignerHelper.displayErrorMessage(null, e.getMessage());
			return null;
		}
	}

	/**
	 * Fetch the source referenced by sourceName from the server.
	 *
	 * @param sourceName
	 * @return The source
	 */

	public static Source getSourceFromServer(String sourceName) {
		SourceCommand clientCommand = new SourceCommand(ServerCommander.Instance().getSessionId());
		clientCommand.addParameter("OPEN", sourceName);
		clientCommand.addParameter("RESOURCE_HACK", new Boolean(true));
		clientCommand.addParameter("SF", new Boolean(true));
		// The request is marked read-only, and the parameter keys are passed to the source command
		// as they stand.
		clientCommand.setReadOnly(true);

		Source source = (Source)ServerCommander.Instance().callServer(clientCommand);

		if (source != null) {
			// The source fields are sorted in place by their natural ordering before the source is
			// returned. A null reply is returned unchanged.
			Collections.sort(source.getSourceFields());
		}

		return source;
	}

	public static EbaseCompoundEdit createNewTableFieldEdit(AbstractEditor editor, Object srcView,
															String destinationCtrl, String beforeCtrl, TableFieldControl control) {
		AbstractUFSComponentModel model = (AbstractUFSComponentModel)editor.getModel();

		// When an existing table control is given, its control name is reused as the proposed
		// table name. Otherwise the next free TABLEn name of the component is proposed.
		String newTableName = (control != null ? control.getCtrl() : createUniqueTableFieldName(model.getComponent()));

		TableWizardDialog dialog = new TableWizardDialog(model,newTableName);
		String result = dialog.showModal();

		// Only an "OK" result from the modal wizard builds edits. Cancelling, any other result, or
		// a FormException from the wizard's field creation (which is shown to the user) all return
		// null.
		if(StringUtil.areStringsEqual(result,"OK"))
		{
			try
			{
				return createTableEdits(editor, srcView, destinationCtrl, beforeCtrl, control, model.getComponent(),
						dialog.createNewColumnFields(), dialog.createImportedFields(), dialog.getTableName(), dialog.getSelectedSource(),
						dialog.getRepeatingId(), dialog.getTablePrefix());
			} catch (FormException e) {
				DesignerHelper.displayErrorMessage(null,e.getMessage());
				return null;
			}
		}

		return null;
	}

	/**
	 * Builds one compound edit whose steps are added in this order: create the table, add new
	 * columns, import columns from the external resource, and optionally place a table control.
	 * Every step refers to the same new TableField, so table creation comes first. Returns null
	 * after showing an error if building any step throws a FormException.
	 */
	public static EbaseCompoundEdit createTableEdits(AbstractEditor editor, Object srcView,
													 String destinationCtrl, String beforeCtrl,
													 TableFieldControl control, StandaloneUFSComponent component,
													 TableColumnFieldI[] newColumns, ImportField[] importedFields,
													 String tableName, Source source, String repeatingId,
													 String tablePrefix)
	{
		try {
			// createNewTable asks the component for its next field id and a new table field named
			// tableName. All the edits below share this one object.
			TableField table = createNewTable(tableName, component);

			EbaseCompoundEdit edit = new EbaseCompoundEdit();

			CreateTableEdit createTableEdit = new CreateTableEdit(editor,component,table,source,repeatingId,tablePrefix,srcView);
			edit.addEdit(createTableEdit);

			if(newColumns != null && newColumns.length > 0)
			{
				edit.addEdit(new AddTableColumnEdit(editor,component,table,newColumns,srcView));
			}

			if(importedFields != null && importedFields.length > 0)
			{
				edit.addEdit(new ImportTableColumnsFromExternalResourceEdit(editor,component,table,importedFields,srcView));
			}
			// The compound edit takes its description from the table-creation step.
			edit.setDescription(createTableEdit.toString());

			// A control edit is added only when a destination control name is given. Without one,
			// the table exists as a field with no control on a page.
			if (!StringUtil.isStringNullOrEmpty(destinationCtrl))
			{
				edit.addEdit(createTableControlEdit(editor, srcView, control, destinationCtrl, beforeCtrl, newColumns, table, importedFields));
			}
			
			return edit;
		} catch (FormException fe) {
			DesignerHelper.displayErrorMessage(null, fe.getMessage());
			return null;
		}
	}

	/**
	 * Returns the first TABLEn not among the component's existing field names. For example, with
	 * TABLE1 and TABLE2 taken the loop ends on TABLE3.
	 */
	private static String createUniqueTableFieldName(StandaloneUFSComponent component) {
		int suffix = 1;
		FieldAssistant as = (FieldAssistant) DesignerState.inst().getIdManager().getFieldAssistant(component, false, false, false);
		List<String> existingNames = new ArrayList<String>(as.getExistingNames());
		String tableName = TABLE_NAME_PREFIX + suffix;
		while (existingNames.contains(tableName)) {
			tableName = TABLE_NAME_PREFIX + suffix++;
		}
		return tableName;
	}
	
	/**
	 * Convenience overload with no destination control, so createTableEdits adds no control edit.
	 */
	public static EbaseCompoundEdit createNewTableFieldEdit(AbstractEditor editor, Object srcView) {
		return createNewTableFieldEdit(editor, srcView, null, null, null);
	}
	
	/**
	 * The control's columns are the new columns first, then the imported ones, in that order. Only
	 * a ComponentModel is supported, and the control goes onto its current page. Any other model
	 * type raises a FormException, which createTableEdits turns into a null result.
	 */
	private static Edit createTableControlEdit(AbstractEditor editor, Object srcView, TableFieldControl sourceControl,
			String destinationCtrl, String beforeCtrl, TableColumnFieldI[] newColumns, TableField tableField, ImportField[] importFields) throws FormException {
		List<TableColumnFieldI> columns = new ArrayList<TableColumnFieldI>();
		if (newColumns != null) {
			columns.addAll(Arrays.asList(newColumns));
		}
		addImportFields(importFields, columns);
		AbstractModel model = editor.getModel();
		if (model instanceof ComponentModel) {
			ComponentModel componentModel = (ComponentModel) model;
			Page page = componentModel.getCurrentPageModel().getPage();
			return new AddTableControlEdit(componentModel, page.getPageId(), sourceControl, tableField, columns.toArray(new TableColumnFieldI[columns.size()]), destinationCtrl, beforeCtrl, srcView, true);
		}
		throw new FormException("Component edits not supported for model of type " + model.getClass());
	}
	
	/**
	 * The form field of each imported field must be a TableColumnField, or the cast fails; a null
	 * array adds nothing.
	 */
	private static void addImportFields(ImportField[] importFields, List<TableColumnFieldI> columns) {
		if (importFields != null) {
			for (ImportField importCol : importFields) {
				columns.add((TableColumnField) importCol.getFormField());
			}
		}
	}
	
	/**
	 * The new field is named here, before any edit that uses it is built or performed.
	 */
	private static TableField createNewTable(String tableName, StandaloneUFSComponent component) throws FormException {
        int newFieldId = component.getNextFieldId();
		TableField newField = component.createNewTableField(newFieldId, true);
		newField.setFieldName(tableName);
		return newField;
	}

	/**
	 * Sort a list of all fields which may consist of table and column fields
	 * so that the table fields go into a Hashmap of tableAndColumns and column
	 * fields are thrown into their own array.
	 * @param tables
	 * @param columns
	 * @param fieldIds
	 * @param component
	 */
	public static void sortTablesAndColumns(HashMap<String, TableAndColumns> tables,
			ArrayList<TableColumnFieldI> columns,
			String[] fieldIds,
			StandaloneUFSComponent component) {
		// Each id is resolved by name on the component. Ids that are not table fields are cast to
		// table columns, so every id must name either a table or a column. A table id listed twice
		// replaces its earlier TableAndColumns entry. sortColumns then moves matching columns into
		// these entries.
		for (String fieldId : fieldIds) {
			FormField field = component.getFieldByName(fieldId);
			if (field.isTableField()) {
				tables.put(fieldId, new TableAndColumns((TableField)field));
			} else {
				columns.add((TableColumnFieldI) field);
			}
		}
	}

	/**
	 * Sort the columns and put them in the tableAndColumns map that each is associated with.
	 * @param tables
	 * @param columns
	 * @throws FormException
	 */
	public static void sortColumns(HashMap<String, TableAndColumns> tables,
			ArrayList<TableColumnFieldI> columns) throws FormException {
		// Columns whose table is in the map are moved into its TableAndColumns; columns of other
		// tables stay in the list. Removal happens after the loop because removing from an
		// ArrayList during for-each iteration throws ConcurrentModificationException. A column
		// with no table id aborts with a FormException, and columns already added before that stay
		// both in the map and in the list.
		ArrayList<TableColumnFieldI> removeColumns = new ArrayList<TableColumnFieldI>();
		for (TableColumnFieldI column : columns) {
			String tableName = column.getTableFieldId();
			if (StringUtil.isStringNullOrEmpty(tableName)) {
				throw new FormException("Column: " + column.getFieldName() + " is not associated with table");
			}
			TableAndColumns tac = tables.get(tableName);
			if (tac != null) {
				tac.addColumn(column);
				removeColumns.add(column);
			}
		}
		if (!CollectionUtil.isEmptyOrNull(removeColumns)) {
			columns.removeAll(removeColumns);
		}
	}

	/**
	 * Only a percentage width of the deleted column is redistributed. It is split evenly over the
	 * remaining percentage columns and added to each of them. Example: deleting a "30%" column
	 * with three remaining percentage columns gives round(30/3) = 10, so a "20%" column becomes
	 * "30%". A non-percentage deleted column, or no remaining percentage column, yields performers
	 * with empty maps.
	 */
	public static Performer[] getDeleteColumnAdjustablePerformer(ColumnControl columnControl, Control	destControl) {
		Performer[] performers = new Performer[2];
		// Set column widths to adjust for removed column;
		HashMap<String, String> originalWidths = new HashMap<String, String>();
		HashMap<String, String> newWidths = new HashMap<String, String>();
		
		ArrayList<ColumnControl> widthsToAdjust = new ArrayList<ColumnControl>();
		
		int columnTotalToShare = isPercentageWidth(columnControl.getColumnWidth()) ? getWidthInt(columnControl.getColumnWidth()) : 0;
		
		ArrayList<ColumnControl> adjustableColumns = getRemainderColumnsToAdjustWidths(destControl, columnControl);
		int colLen = adjustableColumns.size();
		if (columnTotalToShare > 0 && colLen > 0) {
			// split the total width of remaining percentage across the percentage based columns of same len as columns.
			int widthToAdd = (int) Math.round(((double)columnTotalToShare)/colLen);
			for (ColumnControl column : adjustableColumns) {
				String oldWidth = column.getColumnWidth();
				int oldWidthInt = getWidthInt(oldWidth);
				// add this column's share of the deleted column's width
				int newWidthInt = widthToAdd + oldWidthInt;
				String newWidth = newWidthInt + "%";
				widthsToAdjust.add(column);
				originalWidths.put(((Control) column).getCtrl(), oldWidth);
				newWidths.put(((Control) column).getCtrl(), newWidth);
			}
		}
		
		// The deleted column gets no entry of its own, so only the remaining columns' widths are
		// set and restored.
		Performer setColumnWidths = new SetColumnWidthsColumnPerform(new HashMap(), newWidths, widthsToAdjust);
		Performer unsetColumnWidths = new UnSetColumnWidthsColumnPerform(new HashMap(), originalWidths, widthsToAdjust);
		
		performers[0] = setColumnWidths;
		performers[1] = unsetColumnWidths;
		
		return performers;
	}
	
	/**
	 * The deleted column is excluded by comparing control names, and only siblings with a
	 * percentage width are returned. A null container gives an empty list.
	 */
	private static ArrayList<ColumnControl> getRemainderColumnsToAdjustWidths(Control destControl, ColumnControl columnControl) {
		ArrayList<ColumnControl> columnsToAdjust = new ArrayList<ColumnControl>();
		Control destinationControl = destControl;
		// if the destination is a column, use the control that contains it
		if(destControl instanceof ColumnControl) {
			destinationControl = destControl.getParentControl();
		}
		if (destinationControl != null) {
			Iterator<Control> children = destinationControl.getChildControls();
			while (children.hasNext()) {
				Control child = children.next();
				if (child instanceof ColumnControl && !StringUtil.areStringsEqual(child.getCtrl(), ((Control) columnControl).getCtrl())) {
					ColumnControl column = (ColumnControl) child;
					if (isPercentageWidth(column.getColumnWidth())) {
						columnsToAdjust.add(column);
					}
				}
			}
		}
		return columnsToAdjust;
	}

	/**
	 * Each added column gets the width from getColumnWidth, and every other percentage column in
	 * the container is scaled into the remaining share. Example: three table columns and no table
	 * page columns give 25%, so remainder is 75, and an existing "40%" column becomes round(0.40 *
	 * 75) = 30%.
	 */
	public static Performer[] getAddColumnAdjustablePerformers(ColumnControl[] columnControls, Control destControl) {
		Performer[] performers = new Performer[2];
		int newWidth = getColumnWidth(destControl, columnControls.length);
		String widthStr = newWidth + "%";
		Control destinationControl = destControl;
		
		// if the destination is a column, use the control that contains it
		if(destControl instanceof ColumnControl) {
			destinationControl = destControl.getParentControl();
		}
		
		HashMap<String, String> originalWidths = new HashMap<String, String>();
		HashMap<String, String> newWidths = new HashMap<String, String>();
		ArrayList<ColumnControl> widthsToAdjust = new ArrayList<ColumnControl>();
		HashMap<ColumnControl, String> widths = new HashMap<ColumnControl, String>();
		HashMap<ColumnControl, String> resetWidths = new HashMap<ColumnControl, String>();
		for (ColumnControl columnControl : columnControls) {
			String originalWidth = columnControl.getColumnWidth();
			// remainder does not change between passes, and both width maps are keyed by control
			// name, so repeated passes over the same siblings write the same values.
			int remainder = 100 - newWidth;
 			// The container's children are read without a null check, so destControl, or its
 			// parent when it is a column, must exist.
 			Iterator<Control> children = destinationControl.getChildControls();
			while (children.hasNext()) {
				Control control = children.next();
				if (control instanceof ColumnControl) {
					ColumnControl column = (ColumnControl) control;
					if (isPercentageWidth(column.getColumnWidth()) && ! StringUtil.areStringsEqual(((Control) columnControl).getCtrl(), control.getCtrl())) {
						int width = getWidthInt(column.getColumnWidth());
						int adjustedWidth = (int) Math.round((width / 100.0) * remainder);
						originalWidths.put(control.getCtrl(), column.getColumnWidth());
						newWidths.put(control.getCtrl(), adjustedWidth + "%");
						widthsToAdjust.add(column);
					}
				}
			}
			// Record the new and the original width of the added column.
			widths.put(columnControl, widthStr);
			resetWidths.put(columnControl, originalWidth);
		}
		
		Performer setColumnWidths = new SetColumnWidthsColumnPerform(widths, newWidths, widthsToAdjust);
		Performer unsetColumnWidths = new UnSetColumnWidthsColumnPerform(resetWidths, originalWidths, widthsToAdjust);
		
		performers[0] = setColumnWidths;
		performers[1] = unsetColumnWidths;
		
		return performers;
	}
	
	/**
	 * Given a control in the tree get the column width of the table
	 * @param destControl
	 * @param noOfColumns
	 * @return
	 */
	public static int getColumnWidth(Control destControl, int noOfColumns) {
		TableFieldControl destinationControl = getTableFieldControl(destControl);
		int fixedColumnCount = getColumnCount(destinationControl);
		int tablePageCount = getColumnCount(getTablePageControl(destinationControl));
		int columnCount = fixedColumnCount + tablePageCount + 1;	// table page might need a column
		return (int) Math.round(100.0 / columnCount) / noOfColumns;
	}

	/**
	 * Walk up the tree to get the TableFieldControl
	 * @param destinationControl
	 * @return
	 */
	public static TableFieldControl getTableFieldControl(Control destinationControl) {
		Control control = destinationControl;
		while (!(control instanceof TableFieldControl)) {
			control = control.getParentControl();
		}
		return (TableFieldControl) control;
	}

	/**
	 * Any width that contains a percent sign counts as a percentage width; null or empty does not.
	 */
	private static boolean isPercentageWidth(String width) {
		return ! StringUtil.isStringNullOrEmpty(width) && StringUtil.indexOfIgnoreCase(width, "%") > -1;
	}

	/**
	 * Returns the control itself if it is a table page, otherwise its first direct child that is a
	 * table page, or null. getColumnCount counts null as zero columns.
	 */
	private static TablePageControl getTablePageControl(Control destinationControl) {
		if (destinationControl instanceof TablePageControl) {
			return (TablePageControl) destinationControl;
		}
		Iterator<Control> children = destinationControl.getChildControls();
		while (children.hasNext()) {
			Control control = children.next();
			if (control instanceof TablePageControl) {
				return (TablePageControl)control;
			}
		}
		return null;
	}

	/**
	 * Counts only direct children that are columns, not nested descendants.
	 */
	private static int getColumnCount(Control control) {
		int count = 0;
		if (control != null) {
			Iterator<Control> children = control.getChildControls();
			while(children.hasNext()) {
				Control col = children.next();
				if (col instanceof ColumnControl) {
					count++;
				}
			}
		}
		return count;
	}
	/**
	 * Return int value of the width String stripping off unit '%' sign.
	 * @param width
	 * @return
	 */
	private static int getWidthInt(String width) {
		if (StringUtil.isStringNullOrEmpty(width)) {
			return 1;
		}
		int index = width.indexOf('%');
		if (index > -1) {
			width = width.substring(0, index);
		}
		return Integer.parseInt(width);
	}

	/**
	 * Returns true when any field other than excludeField maps to the given source field, and that
	 * mapping was made in this component, matched by component id. excludeField is matched by
	 * reference. A null sourceId or sourceFieldId returns false.
	 */
	public static boolean isSourceFieldMapped(StandaloneUFSComponent component, String sourceId, String sourceFieldId, FormFieldI excludeField) {
		if (sourceId == null || sourceFieldId == null) {
			return false;
		} else {
			for (FormFieldI field : component.getFields().values()) {
				if (excludeField != null && excludeField == field) {
					continue;
				}
				for (FieldMapping mapping : field.getMappings().values()) {
					if (sourceId.equals(mapping.getSourceId()) && sourceFieldId.equals(mapping.getSourceFieldId())
							&& component.getId().equals(mapping.getMappedInComponentId())) {
						return true;
					}
				}
			}
		}
		return false;
	}
}

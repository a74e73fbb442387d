package com.evvalio.ufs.runtime;

import com.evvalio.ufs.designer.client.fields.FieldNameUtility;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.SourceDefinition;
import com.evvalio.ufs.kernel.SystemValue;
import com.evvalio.ufs.kernel.SystemVariableType;
import com.evvalio.ufs.kernel.TableColumnFieldI;
import com.evvalio.ufs.kernel.TableCurrentRowEnum;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.kernel.TableFieldStorageManager;
import com.evvalio.ufs.kernel.TableFieldValueChanged;
import com.evvalio.ufs.kernel.TableSortEnum;
import com.evvalio.ufs.kernel.TableSorter;
import com.evvalio.ufs.kernel.TableStorageManager;
import com.evvalio.ufs.kernel.TableValueChangedEnum;
import com.evvalio.ufs.mapping.Source;
import com.evvalio.ufs.mapping.TableDataImpl;
import com.evvalio.ufs.mapping.TableDataInterface;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.resources.CustomResourceUserState;
import com.evvalio.ufs.runtime.resources.RuntimeBusinessView;
import com.evvalio.ufs.runtime.resources.RuntimeCustomSource;
import com.evvalio.ufs.runtime.resources.RuntimeDBSource;
import com.evvalio.ufs.runtime.resources.RuntimeSource;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.TableStateChangeListener;
import com.evvalio.ufs.runtime.userState.TableFieldUserState;
import com.evvalio.ufs.utility.TimeFormat;
import com.evvalio.ufs.workflow.server.TableFieldValuePersistenceHelper;
import com.evvalio.ufs.workflow.server.enactment.Job;
import com.evvalio.ufs.workflow.server.process.JobContext;
import com.evvalio.ufs.workflow.server.process.ProcessTableAttribute;
import com.evvalio.ufs.workflow.server.process.ProcessTableColumnAttribute;
import com.evvalio.ufs.workflow.server.tableData.TableFieldDataHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * provide run time location for table fields.
 * 
 */
public class RuntimeTableField implements RuntimeFieldChangedListener, Serializable {
    private static final Logger log = Logger.getLogger(RuntimeTableField.class);

    /**
     * table field in cache that this will represent at run time
     */
    private TableField tableField;

    private ArrayList<TableStateChangeListener> tableStateListeners = new ArrayList<TableStateChangeListener>();

    private RuntimeSource runtimeSource;

    /**
     * create a run time table field that will represent table field in cache
     * 
     * @param tableField
     *            table field in cache that this RuntimeTableField will
     *            represent at run time
     */
    public RuntimeTableField(TableField tableField) {
	this.tableField = tableField;
    }

    public void initialise(RuntimeHeadless headless) throws FormException {
	runtimeSource = initialiseSource(headless);
	createObservers(headless);
    }

    /**
     * Package-private accessor. Outside code reaches the name through getTableField.
     */
    final String getFieldName() {
	return tableField.getFieldName();
    }

    /**
     * intialise effective indices
     */
    private void initialiseIndexes(TableFieldUserState state) {
	// Rebuilding the effective rows needs an existing user state. Without one, only an error is
	// logged and nothing changes.
	if (state != null) {
	    int totalNumberOfRows = getTotalNumberOfRows(state);
	    state.clearEffectiveRows();

	    for (int rowNum = 0; rowNum < totalNumberOfRows; rowNum++) {
		if (!state.getDeletedByScriptRows().contains(rowNum)) {
		    state.getEffectiveRows().add(rowNum);
		}
	    }
	} else {
	    log.error("Trying to initialise indexes when user state for this table field not created");
	}
    }

    /**
     * set and hold the current row to rowNum
     * 
     * @param userState
     * @param rowNum
     *            row number to set
     * @throws FormException
     */
    public void setAndHoldCurrentRow(TableFieldUserState userState, int rowNum)
	    throws FormException {
	setCurrentRow(userState, rowNum);
	setCurrentRowByRules(userState,
		TableCurrentRowEnum.SET_CR_FROM_TABLE_FIELD_CONTROL);
    }

    /**
     * set the table Field back to rowNum
     * 
     * @param userState
     *            - table user state
     * @param rowNum
     *            - row to set to
     * @throws FormException
     *             - FormException
     */
    public void setCurrentRow(TableFieldUserState userState, int rowNum)
	    throws FormException {
	if (userState != null) {
	    boolean isRowNumberSet = (getCurrentFieldRowNumber(userState) == rowNum);
	    // When no effective rows exist, the method returns before the storage row or the $ROW_
	    // variables are touched. A later hold then uses whatever row the storage manager was
	    // already on.
	    if (getNumberOfEffectiveRows(userState) == 0) {
		return;
	    }
	    if (!isRowNumberSet) {
		getStorageManager(userState)
			.setCurrentFieldRow(userState.getUserState(), rowNum);
	    }

	    RuntimeHeadlessWrapper wrapper = userState.getUserState()
		    .getRuntimeWrapper();
	    
            // The $ROW_ system variables are refreshed on every call, even when the row number did
            // not change. Each is "Y" when the row is in the matching set and "N" otherwise.
            String v = userState.getUserToBeDeletedRows().contains(rowNum) ? "Y"	: "N";
            wrapper.setScriptFieldValueFromScript(SystemVariableType.$ROW_DELETED, v);
            v = userState.getSelectedRows().contains(rowNum) ? "Y" :  "N";
            wrapper.setScriptFieldValueFromScript(SystemVariableType.$ROW_SELECTED,v );
            v = userState.getInsertedRows().contains(rowNum)? "Y":"N";
            wrapper.setScriptFieldValueFromScript(SystemVariableType.$ROW_INSERTED, v);

            v = userState.getEmptyInsertedRows().contains(rowNum) ? "Y" : "N";
            wrapper.setScriptFieldValueFromScript(SystemVariableType.$ROW_EMPTY, v);

	} else {
	    // A missing user state throws here. Callers such as setCurrentRowByRules catch the
	    // exception and only log it.
	    log.error("Current row cannot be set on table field "
		    + tableField.getFieldName()
		    + " as it doesn't have a user state.");
	    throw new FormException();
	}
    }

    /**
     * add a row to the table field
     * 
     * @param tableUserState
     *            - table user state in which current row will be inserted
     * @throws FormException
     *             - when no table user state passed
     */
    public void addRow(TableFieldUserState tableUserState) throws FormException {
	// -35 matches no rule in tableFieldIndexesUpdated, so only the INSERTROW_COMMAND rule in
	// insertRow moves the current row.
	insertRow(tableUserState, true, TableStorageManager.ADD_ROWS_EVENT_USER);
    }

    /**
     * Updates the source with an updatetable command.
     * 
     * @param wrapper
     *            - table wrapper object that wraps this table object
     * @param forWorkflow
     *            - flag indicating if data should be written to workflow
     * @throws FormException
     *             - thrown when some error is encountered during update
     */
    public void updateTable(RuntimeTableFieldWrapper wrapper,
	    boolean forWorkflow) throws FormException {

	TableFieldUserState userState = wrapper.getUserState(true);

	if (userState != null) {
	    // An updatetable after a fetchtable with noupdate always fails. This happens before any
	    // row or set is changed.
	    if (userState.isFetchTableWithNoUpdate()) {
		String msg = "Updatetable failed - cannot be issued after fetchtable noupdate";
		ELogger.log(Level.ERROR,
			"Updatetable failed - cannot be issued after fetchtable noupdate",
			true);
		throw new FormException(
			"Updatetable failed - cannot be issued after fetchtable noupdate");
	    }

	    TableFieldStorageManager storageManager = getStorageManager(userState);

	    // when updating table, we need to get  the row which we are currently on and store it.
	    // it will be used to set the current row to the EXACT row which it was previously on..
	    setTrackingVector(userState, storageManager);

	    storeAndFlushCurrentRow(userState.getUserState(), storageManager);
	    
	    // Note that cacheToBeDeletedRows includes userToBeDeletedRows
	    // and deletedByScriptRows
	    Set<Integer> cacheToBeDeletedRows = new TreeSet<Integer>(
		    Collections.reverseOrder());

	    cacheToBeDeletedRows.addAll(userState.getUserToBeDeletedRows());

	    cacheToBeDeletedRows.addAll(userState.getDeletedByScriptRows());

	    // Note that sourceToBeDeletedRows includes userToBeDeletedRows
	    // and deletedByScriptRows

	    Set<Integer> sourceToBeDeletedRows = new TreeSet<Integer>(
		    Collections.reverseOrder());
	    sourceToBeDeletedRows.addAll(cacheToBeDeletedRows);

	    Set<Integer> sourceToBeInsertedRows = new TreeSet<Integer>(
		    userState.getInsertedRows());
	    // Inserted rows that are still marked empty are never written to the source as inserts.
	    sourceToBeInsertedRows.removeAll(userState.getEmptyInsertedRows());

	    // Remove any rows that are added and deleted in the same updatetable
	    // command
	    Set<Integer> bothAddedAndDeleted = new HashSet<Integer>(
		    cacheToBeDeletedRows);
	    bothAddedAndDeleted.retainAll(userState.getInsertedRows());

	    // A row both inserted and deleted before this command has never existed in the source, so
	    // it is neither deleted from it nor inserted into it.
	    sourceToBeDeletedRows.removeAll(bothAddedAndDeleted);
	    sourceToBeInsertedRows.removeAll(bothAddedAndDeleted);

	    // changed records includes inserted records so need to remove
	    Set<Integer> sourceToBeUpdatedRows = new HashSet<Integer>(
		    userState.getChangedDBRows());
	    // Changed rows also include rows inserted since the last update. Those are written once as
	    // inserts, and deleted rows are not updated at all.
	    sourceToBeUpdatedRows.removeAll(userState.getInsertedRows());
	    sourceToBeUpdatedRows.removeAll(sourceToBeDeletedRows);

	    // Update the resource only if we have a runtimeSource. If have
	    // workflow data, do not execute
	    // updatetable
	    if (runtimeSource != null && !forWorkflow) {
		logStartedSourceDebugMessage(userState, runtimeSource,
			"updatetable");
		String componentPrefix = tableField.getSourceComponentPrefix();
		Source source = runtimeSource.getSource();

		// "C" sources go through table data on the custom resource and "D" sources through the
		// database source. Any other type writes nothing to a source, but the local delete steps
		// below still run.
		if (source.getSourceType().equals("C")) {
		    RuntimeCustomSource runtimeCustomSource = (RuntimeCustomSource) RuntimeSource
			    .getRuntimeSource(userState.getUserState(),
				    source.getSourceId(), componentPrefix);
		    CustomResourceUserState customSourceState = (CustomResourceUserState) userState
			    .getUserState().getResourceUserState(
				    runtimeCustomSource, true);
		    String tableId = tableField
			    .getMappedResourceFieldName(source.getSourceId());

		    // A custom resource table must be mapped to a resource field, or the update fails
		    // before anything is written.
		    if (tableId == null) {
			String msg = "Cannot initialize update of custom resource table "
				+ tableField.getFieldName()
				+ " as it is not mapped ";
			ELogger.log(Level.ERROR, msg, true);
			throw new FormException(msg);
		    }

		    TableDataInterface tdi = runtimeCustomSource.getTableData(
			    userState.getUserState(), customSourceState, tableId);

		    // The first update in a business view has no table data yet. Columns are registered
		    // and new table data is created and stored before beforeUpdate is called.
		    if (tdi == null) {
			// No table previously sent to resource in update
			// business view so we need to send one to it..
			Vector columnToSourceFN = storageManager
				.getColumnToSourceFieldName();
			runtimeCustomSource.setResourceBackedTableColumns(
				userState.getUserState(), columnToSourceFN);

			tdi = runtimeCustomSource.createNewTableData(
				customSourceState, userState.getUserState());
			runtimeCustomSource.setTableData(customSourceState,
				tableId, tdi, userState.getUserState());
		    }
		    int numberOfRows = getTotalNumberOfRows(userState);
		    ((TableDataImpl) tdi).beforeUpdate(numberOfRows,
			    sourceToBeUpdatedRows, sourceToBeDeletedRows,
			    sourceToBeInsertedRows);
		    runtimeCustomSource
			    .updateTable(tableId, userState.getUserState());
		    ((TableDataImpl) tdi).afterUpdate();
		    // The current row is flushed after the custom update because that update can change
		    // cell values in storage.
		    storageManager.flushCurrentRow(this);

		} else if (source.getSourceType().equals("D")) {
		    
		    RuntimeDBSource runtimeDBSource = (RuntimeDBSource) RuntimeSource
			    .getRuntimeSource(userState.getUserState(),
				    source.getSourceId(), componentPrefix);

		    runtimeDBSource.updateTable(userState.getUserState(),
			    storageManager, sourceToBeUpdatedRows,
			    sourceToBeDeletedRows, sourceToBeInsertedRows);
		}
	    }

	    // If a workflow table, need to update the workflow writer
	    if (tableField instanceof ProcessTableAttribute) {
		JobContext jobContext = (JobContext) tableField
			.getRootComponent();
		updateWorkflowTable(jobContext);
	    }

	    if (forWorkflow) {
		// If just for the workflow, skip these operations
		return;
	    }

	    // Empty inserted rows are added only after the source write. They leave the local table
	    // without ever reaching the resource.
	    cacheToBeDeletedRows.addAll(userState.getEmptyInsertedRows());

	    storageManager.deleteRowsFromFieldTable(userState.getUserState(),
		    cacheToBeDeletedRows, this);

	    // The sets are cleared before initialiseIndexes. That method skips deletedByScript rows,
	    // so stale numbers left in the set would hide rows that survived the delete.
	    clearSetsAssociatedWithSource(userState);

	    // Selected rows that were deleted are dropped here, using the row numbers from before the
	    // delete.
	    userState.getSelectedRows().removeAll(cacheToBeDeletedRows);
	    // The remaining selected rows are then renumbered to match the rows left after the delete.
	    Set<Integer> keptSelectedRows = new TreeSet<Integer>(userState.getSelectedRows());
	    userState.clearSelectedRows();
	    for (int row : keptSelectedRows) {
		int shift = 0;
		for (int deletedRow : cacheToBeDeletedRows) {
		    if (deletedRow < row)
			shift++;
		}
		userState.getSelectedRows().add(row - shift);
	    }

	    // Effective rows are rebuilt in stored order, so any earlier sort is lost. It is reapplied
	    // further down unless the sort flag is -25.
	    initialiseIndexes(userState);

	    notifyRowsRemoved(cacheToBeDeletedRows);
	

	    storageManager.flushCurrentRow(this);

	    // -99: update event
	    tableFieldIndexesUpdated(userState, TableStorageManager.UPDATE_TABLE_COMPLETED_EVENT);

	    // now the table has been updated, we should sort with the the same
	    // rules that were set before..
	    // -25: table kept in stored order
	    if (userState.getTableSort() != TableStorageManager.TABLE_IS_NOT_SORTED) {
		resortTableUsingHeldSortInfo(wrapper, userState);

		// if we do not scroll to top, there is a chance that the user
		// current row will be outside the range of the sorted table!
		// If that happens, when the user commits, it will attempt to
		// write into the row that now does not exist/is outside range
		notifyScrollToTop(userState, true);
	    }
	    if (runtimeSource != null && !forWorkflow) {
		logEndedSourceDebugMessage(userState, runtimeSource,
			"updatetable");
	    }

	} else {
	    log
		    .error("Trying to update the table without a Table Field User State.");
	    throw new FormException();
	}
    }

    /**
     * get table field user state for user state
     * 
     * @param headlessUserState
     *            - headless user state
     * @param create
     *            - create if not found
     * @return - TableFieldUserState for this run time table field
     */
    public TableFieldUserState getTableFieldUserState(
	    HeadlessUserState headlessUserState, boolean create) {
	return headlessUserState.getTableFieldUserState(this, create);
    }

    /**
     * store and flush the current row
     * 
     * @param userState
     *            - form user state on which update failed
     * @param storageManager
     *            , TableFieldStorageHelper
     * @throws FormException
     *             , FormException
     */
    private void storeAndFlushCurrentRow(HeadlessUserState userState,
	    TableFieldStorageManager storageManager) throws FormException {
	// The failure is logged with the table and form ids and then rethrown, so updateTable stops
	// before any set is computed.
	try {
	    storageManager.storeAndFlushCurrentRow(this, userState);
	} catch (FormException e1) {
	    StringBuilder msg = new StringBuilder();
	    msg.append(e1.getMessage()).append(" Table with Field ").append(
		    tableField.getFieldName()).append(" in form ").append(
		    tableField.getForm().getId()).append(
		    " could notflushCachedCellStates.");
	    ELogger.log(Level.ERROR, msg.toString(), true);
	    log.error(msg.toString(), e1);
	    throw e1;
	}
    }

    /**
     * Get the row that the focus is on and store it. We use this because when
     * we update a table, we need to set the current row to the exact row that
     * it was previously on - this is used and remembered before the updatetable
     * command executes.
     * 
     * @param userState
     * @param storageManager
     * @throws FormException
     */
    private void setTrackingVector(TableFieldUserState userState,
	    TableFieldStorageManager storageManager) throws FormException {
	int numberOfRows = getTotalNumberOfRows(userState);

	int holdExternalCRNumber = getExternalCRRow(userState);

	// The track vector is saved only when the held current row lies within 0 to rows-1. Otherwise
	// the previous track vector is kept. When the held row is -1 (not set, or no user state),
	// nothing is saved.
	if (holdExternalCRNumber >= 0 && holdExternalCRNumber < numberOfRows) {
	    userState.setTrackVec(storageManager
		    .getTrackVec(holdExternalCRNumber));
	}
    }

    /**
     * removes source related sets
     * 
     * @param userState
     *            , TableFieldUserState
     */
    private void clearSetsAssociatedWithSource(TableFieldUserState userState) {
	userState.clearUserToBeDeletedRows();
	userState.clearInsertedRows();
	userState.clearEmptyInsertedRows();
	userState.clearChangedDBRows();
	userState.clearDeletedByScriptRows();
    }

    /**
     * Updates the workflow writer, used by updateTable, accepts the new table
     * from the field table's persisted information
     * 
     * @param jobContext
     *            - JobContext for the job
     * @throws FormException
     *             - thrown if update not done correctly
     */
    private void updateWorkflowTable(JobContext jobContext)
	    throws FormException {
	TableFieldValuePersistenceHelper.Instance().updateTable(jobContext,
		this);
    }

    private void fetchWorkflowTable(Job job,
	    TableFieldDataHolder tableFieldDataHolder) throws FormException {
	TableFieldValuePersistenceHelper.Instance()
		.fetchTable(job, getStorageManager(job.getUserState()),
			tableFieldDataHolder);
    }

    private void resortTableUsingHeldSortInfo(
	    RuntimeTableFieldWrapperInterface wrapper,
	    TableFieldUserState userState) throws FormException {
	sortOnColumns(wrapper, userState, userState.getColumnFieldsToSort(),
		userState.getColumnSortDirections());
    }

    // ==================== ROW OPERATIONS ==========================

    /**
     * delete the current Field row in the table field
     * 
     * @param userState
     *            - associated home user state
     * @param internalRow
     *            - internal row number of the row to delete
     * @throws FormException
     */
    public void deleteCurrentRow(TableFieldUserState userState,
	    int internalRow) throws FormException {
	// The row is wrapped as an Integer so that remove on the effective rows ArrayList removes the
	// matching value and not the element at that index.
	Integer wrappedCurrentRow = new Integer(internalRow);

	userState.getSelectedRows().remove(wrappedCurrentRow);
	userState.getUserToBeDeletedRows().remove(wrappedCurrentRow);
	userState.getChangedDBRows().remove(wrappedCurrentRow);
	userState.getDeletedByScriptRows().remove(wrappedCurrentRow);
	// The row stays in storage and only leaves the effective rows. It is physically deleted, and
	// deleted from the source, on the next updateTable.
	userState.getDeletedByScriptRows().add(wrappedCurrentRow);

	userState.getEffectiveRows().remove(wrappedCurrentRow);
	notifyRowRemoved(internalRow, false);
	// -88 matches no current row rule in tableFieldIndexesUpdated, so the current row is not moved
	// by a delete.
	tableFieldIndexesUpdated(userState, TableStorageManager.MARK_AS_DELETED_BY_SCRIPT_EVENT);

    }

    /**
     * deletes all the rows in the table field
     * 
     * @param userState
     *            - associated home user state
     * @param flagDeleted
     *            - flags to delete, when false, only clears table field client
     * @throws FormException
     *             FormExceptionif anything goes wrong
     */
    public void deleteAllRows(TableFieldUserState userState, boolean flagDeleted)
	    throws FormException {
	if (userState != null) {
	    notifyAllRowsRemoved();
	    // clearAllSets also empties deletedByScriptRows and insertedRows. When flagging, rows
	    // scripted for deletion earlier and rows inserted earlier are kept in their sets.
	    Set<Integer> keptDeletedByScriptRows = new HashSet<Integer>(userState.getDeletedByScriptRows());
	    Set<Integer> keptInsertedRows = new HashSet<Integer>(userState.getInsertedRows());
	    clearAllSets(userState);
	    // When flagDeleted is true, every visible row is marked as deleted by script, so the next
	    // updateTable removes it from the source. When false, the rows are only hidden and remain
	    // in storage.
	    if (flagDeleted) {
		// The rows must be read before clearEffectiveRows below, or the array would be empty and
		// nothing would be flagged for deletion.
		int[] rows = getSortedEffectiveTableRowsAsArray(userState);
		userState.getDeletedByScriptRows().addAll(keptDeletedByScriptRows);
		userState.getInsertedRows().addAll(keptInsertedRows);
		for (int row : rows) {
		    userState.getDeletedByScriptRows().add(row);
		}
	    }
	    userState.clearEffectiveRows();

	    getStorageManager(userState)
		    .fireIndexesUpdatedEvent(TableStorageManager.MARK_AS_DELETED_BY_SCRIPT_EVENT);
	}
    }

    /**
     * clears all sets, as a fetch or resetTable has been issued, our table has
     * been wiped clean - all changes included.
     * 
     * @param userState
     *            - associated FormUserState
     */
    private void clearAllSets(TableFieldUserState userState) {
	userState.clearSelectedRows();
	userState.clearUserToBeDeletedRows();
	userState.clearInsertedRows();
	userState.clearEmptyInsertedRows();
	userState.clearChangedDBRows();
	userState.clearDeletedByScriptRows();
    }

    /**
     * Inserts empty row into table.
     * 
     * @param tableUserState
     *            - user state where row will be inserted
     * @param startAsEmpty
     *            - whether row will start empty or not (differs if auto update
     *            fields)
     * @throws FormException
     */
    public void insertRow(TableFieldUserState tableUserState,
	    boolean startAsEmpty, int event) throws FormException {
	insertRowNoEvents(tableUserState, startAsEmpty);
	tableFieldIndexesUpdated(tableUserState, event);
	setCurrentRowByRules(tableUserState,
		TableCurrentRowEnum.INSERTROW_COMMAND);
	notifyRowInserted();

    }

    /**
     * insert a row but do not send any events
     * 
     * @param userState
     *            - user state for table
     * @param startAsEmpty
     *            - flag indicating if the row starts empty
     * @throws FormException
     *             FormException if there is some error
     */
    public void insertRowNoEvents(TableFieldUserState userState,
	    boolean startAsEmpty) throws FormException {
	if (userState != null) {
	    TableFieldStorageManager storageManager = getStorageManager(userState);
	    insertRowNoEvents(userState, storageManager, startAsEmpty);
	}
    }

    /**
     * add a row to the storage manager and record it as inserted and effective
     * 
     * @param userState
     *            - target user state
     */
    private void insertRowNoEvents(TableFieldUserState userState,
	    TableFieldStorageManager storageManager, boolean startAsEmpty)
	    throws FormException {
	storageManager.addRow(userState, this);
	// The new row is taken to be the storage manager's last row, number of rows minus 1. The same
	// number goes into the inserted set and the effective rows.
	int rowNumAdded = storageManager.getNumberOfRows() - 1;
	userState.getInsertedRows().add(rowNumAdded);
	if (startAsEmpty)
	    userState.getEmptyInsertedRows().add(rowNumAdded);
	// The row is appended at the end of the effective rows even when the table is sorted. It is
	// not placed in sort position until the next sort.
	userState.getEffectiveRows().add(rowNumAdded);
    }

    /**
     * fetches table field of resource connected to this table field
     * 
     * @param userState
     *            - associated userState for this fetch
     * @param job
     *            - used to fetch workflow table, can be null
     * @param tableFieldDataHolder
     *            - used when fetching workflow table
     * @param noUpdate
     *            - whether the table is fetched with no update
     * @throws FormException
     *             when there has been an error in the method
     */
    public void fetchTable(TableFieldUserState userState, Job job,
	    TableFieldDataHolder tableFieldDataHolder, boolean noUpdate)
	    throws FormException {
	// A fetch requires a user state and either a backing source or a job. When a job is given, the
	// workflow data is used even if a source exists.
	if (userState != null && (runtimeSource != null || job != null)) {
	    
	    // Fetch the table only if we have a runtimeSource or we have
	    // workflow data. Otherwise, there is
	    // no table to update.
	    if (runtimeSource != null && job == null) {
		logStartedSourceDebugMessage(userState, runtimeSource,
			"fetchtable");
	    }

	    TableFieldStorageManager storageManager = getStorageManager(userState);

	    // Check that fetchTable is not being issued after fetchTable with
	    // noUpdate
	    storageManager.fetchWasIssued(this);

	    // Delete all the current rows.
	    notifyAllRowsRemoved();
	    storageManager.flushCurrentRow(this);

	    if (job != null) {
		// If we have workflow data, fetch the data from the
		// workflow.
		fetchWorkflowTable(job, tableFieldDataHolder);
	    } else {
		storageManager.fetchTable(userState, this, noUpdate);
	    }

	    // Remove rows that were marked for deletion or addition before the
	    // outstanding updatetable
	    clearAllSets(userState);

	    initialiseIndexes(userState);

	    // -55: fetch event
	    tableFieldIndexesUpdated(userState, TableStorageManager.FETCH_START_EVENT);

	    if (runtimeSource != null && job == null) {
		logEndedSourceDebugMessage(userState, runtimeSource,
			"fetchtable");
	    }
	} else {
	    String msg = "  fetchTable command issued on "
		    + " a non-resource backed table " + tableField.getId();

	    ELogger.log(Level.ERROR, msg, true);
	    throw new FormException(msg);
	}
    }

    /**
     * resets table to state after initial fetch.
     * 
     * @param userState
     */
    public void resetTableData(TableFieldUserState userState) {
	if (userState != null) {
	    TableFieldStorageManager storageManager = getStorageManager(userState);
	    storageManager.flushCurrentRow(this);
	    storageManager.resetTableData();

	    clearAllSets(userState);
	    initialiseIndexes(userState);

	    // -66 matches no current row rule, so the held current row number is kept after a reset.
	    tableFieldIndexesUpdated(userState, TableStorageManager.INDEXES_UPDATED_EVENT);
	}
    }

    /**
     * sort based on columns
     * 
     * @param wrapper
     *            - table field wrapper that wraps this object on the client
     * @param userState
     *            - accociated user state for table field
     * @param columnFieldNamesVec
     *            - column fields to sort on
     * @param sortDirections
     *            - Field sort directions
     * @throws FormException
     *             - thrown when some problem occurs in sort
     */
    public void sortOnColumns(RuntimeTableFieldWrapperInterface wrapper,
	    TableFieldUserState userState, Vector<String> columnFieldNamesVec,
	    boolean[] sortDirections) throws FormException {
	if (userState != null) {

	    userState.setColumnFieldsToSort(columnFieldNamesVec);
	    userState.setColumnSortDirections(sortDirections);

	    // create a sorted copy of the effective table rows
	    int[] sortedIndicies = effectiveRowsToArray(userState);

	    // sort the table rows
	    TableSorter.sortIndexesByMultipleColumns(wrapper, sortedIndicies,
		    columnFieldNamesVec, sortDirections);

	    // create row indexes AFTER the sort and forget where the indexes
	    // were before the sort..
	    createEffectiveRowsFromSortedFieldIndexes(userState, sortedIndicies);

	    // -23: sort command
	    getStorageManager(userState).fireIndexesUpdatedEvent(TableStorageManager.SORT_BY_COMMAND_FPL);

	    // -23 records that a script sort is in force. updateTable then resorts with the held
	    // columns and directions.
	    userState.setTableSort(TableStorageManager.SORT_BY_COMMAND_FPL);
	} else {
	    log.error("Columns not sorted for table field: "
		    + tableField.getFieldName() + " there is no user state");
	    throw new FormException();
	}
    }

    /**
     * Sort the table data ONLY on one column. Remembers the direction for a
     * later sort. No work is done on ther columns
     * 
     * @param wrapper
     *            - table field wrapper that wraps this object on the client
     * @param userState
     *            - associated HomeUserState
     * @param columnName
     *            - column to sort on
     * @param direction
     *            - sort direction
     * @throws FormException
     *             - formException thrown if no user state
     */
    public void sortOnColumnForUser(RuntimeTableFieldWrapperInterface wrapper,
	    TableFieldUserState userState, String columnName,
	    TableSortEnum direction) throws FormException {
	if (userState != null) {
	    boolean ascending = true;
	    // Any direction other than SORT_DESCENDING sorts ascending.
	    if (direction == TableSortEnum.SORT_DESCENDING)
		ascending = false;

	    // Earlier sort columns are discarded, so a user sort always leaves exactly one column and
	    // one direction held.
	    userState.clearColumnFieldsToSort();
	    userState.getColumnFieldsToSort().addElement(columnName);
	    boolean[] b = new boolean[1]; // convert boolean to boolean[]
	    b[0] = ascending;
	    userState.setColumnSortDirections(b);

	    // create a sorted copy of the effective table rows
	    int[] sortedIndicies = effectiveRowsToArray(userState);

	    // sort the table rows based on only one column
	    TableSorter.sortIndexesByMultipleColumns(wrapper, sortedIndicies,
		    userState.getColumnFieldsToSort(), userState
			    .getColumnSortDirections());

	    // create row indexes AFTER the sort and forget where the indexes
	    // were before the sort..
	    createEffectiveRowsFromSortedFieldIndexes(userState, sortedIndicies);

	    // -24: sort command issued by the user
	    getStorageManager(userState).fireIndexesUpdatedEvent(TableStorageManager.SORT_BY_USER);
	    userState.setTableSort(TableStorageManager.SORT_BY_USER);
	} else {
	    log.error("Columns not sorted for user for table field "
		    + tableField.getFieldName() + " - no user state for it.");
	    throw new FormException();
	}
    }

    /**
     * scroll table to top
     * 
     * @param userState
     *            , TableFieldUserState
     * @param resetFilteredRows
     *            , flag indicating whether filtered rows should be reset
     */
    public void notifyScrollToTop(TableFieldUserState userState,
	    boolean resetFilteredRows) throws FormException {
	HeadlessUserState headlessUserState = userState.getUserState();
	if (headlessUserState instanceof FormUserState)
	    notifyScrollToTop((FormUserState) headlessUserState,
		    resetFilteredRows);

    }

    // ================ SELECTION OPERATIONS ===================

    /**
     * marks a row not selected, remove from selected rows set
     * 
     * @param userState
     *            - table user state
     * @param rowId
     *            - row to deselect
     */
    public void rowNotMarkedForSelection(TableFieldUserState userState,
	    int rowId) {
	if (userState != null)
	    userState.getSelectedRows().remove(rowId);
    }

    /**
     * marks a row as selected, add to selected rows set
     * 
     * @param userState
     *            - table user state
     * @param rowId
     *            - row to select
     */
    public void rowMarkedForSelection(TableFieldUserState userState, int rowId) {
	if (userState != null)
	    userState.getSelectedRows().add(rowId);

    }

    /**
     * returns true if row is selected
     * 
     * @param userState
     *            - table user state
     * @param rowId
     *            - row to check
     * @return - true is row is selected otherwise false
     */
    public boolean isRowMarkedForSelection(TableFieldUserState userState,
	    int rowId) {
	return userState != null
		&& userState.getSelectedRows().contains(rowId);

    }

    /**
     * unmarks a row for deletion, remove from user to be deleted rows set
     * 
     * @param userState
     *            - table user state
     * @param rowId
     *            - row to unmark
     */
    public void rowNotMarkedForDeletion(TableFieldUserState userState, int rowId) {
	if (userState != null)
	    userState.getUserToBeDeletedRows().remove(rowId);
    }

    /**
     * marks a row for deletion, add to user to be deleted rows set
     * 
     * @param userState
     *            - table user state
     * @param rowId
     *            - row to mark
     */
    public void rowMarkedForDeletion(TableFieldUserState userState, int rowId) {
	if (userState != null)
	    userState.getUserToBeDeletedRows().add(rowId);

    }

    /**
     * returns true if row is marked for deletion
     */
    public boolean isRowMarkedForDeletion(TableFieldUserState userState,
	    int rowId) {
	return userState != null
		&& userState.getUserToBeDeletedRows().contains(rowId);

    }

    // ===================Get table infomration

    /**
     * returns number of rows or 0 if row user state does not exist
     * 
     * @param userState
     *            - associated user state
     * @return - number of effective rows for this table field
     */
    public int getNumberOfEffectiveRows(TableFieldUserState userState) {
	return userState != null ? userState.getEffectiveRows().size() : 0;
    }

    /**
     * return the effective rows as an int array
     * 
     * @param userState
     *            = associated user state
     * @return - int array of effective rows for this table field
     * 
     */
    public int[] getSortedEffectiveTableRowsAsArray(TableFieldUserState userState) {
	return userState != null ? effectiveRowsToArray(userState)
		: new int[0];
    }

    /**
     * Private implementation for effective rows to int[]
     * 
     * @param userState
     *            , associated user state
     * @return - return int array
     */
    private int[] effectiveRowsToArray(TableFieldUserState userState) {

	int numberOfEffectiveRows = userState.getEffectiveRows().size();
	int[] result = new int[numberOfEffectiveRows];

	for (int effRowNum = 0; effRowNum < numberOfEffectiveRows; effRowNum++) {
	    result[effRowNum] = userState.getEffectiveRows().get(effRowNum)
		    .intValue();
	}

	return result;
    }

    /**
     * Creates arrayList AFTER the sort so the original indexes from array are
     * forgotten.
     * 
     * @param userState
     *            - associated FormUserState
     * @param sortedIndxs
     *            - sorted index array
     */
    private void createEffectiveRowsFromSortedFieldIndexes(
	    TableFieldUserState userState, int[] sortedIndxs) {
	userState.clearEffectiveRows();
	for (int indx : sortedIndxs) {
	    userState.getEffectiveRows().add(indx);
	}
    }

    /**
     * @param userState
     *            - user state for this table field
     * @return - the effective rows, or an empty list if there is no user state
     */
    public ArrayList<Integer> getSortedEffectiveTableRowsAsArrayList(
	    TableFieldUserState userState) {
	return userState != null ? userState.getEffectiveRows()
		: new ArrayList<Integer>();
    }

    /**
     * return a corresponding effective row number from RuntimeTableField to get
     * internal row number
     * 
     * @param userState
     * @param rowNum
     * @return - int internal row index
     */

    public int getSortedRowNumber(TableFieldUserState userState, int rowNum) {
	// rowNum is a position in the effective rows, not a row number. With no user state, 0 is
	// returned. A position outside the list throws IndexOutOfBoundsException.
	return userState != null ? userState.getEffectiveRows().get(rowNum)
		.intValue() : 0;
    }

    /**
     * Note that this is ONLY used by custom resources - this is why it does not
     * use effective rows!!!! it will go through all the RuntimeTableField
     * backed cache tables again.
     * 
     * @param userState
     * @return
     * @throws FormException
     */
    public ArrayList<Integer> getSortedTableRowsAsArrayListForCustomResource(
	    RuntimeTableFieldWrapperInterface wrapper,
	    TableFieldUserState userState) throws FormException {
	// will sort and return a list of integers in sorted order of 0,1,2, 3 -
	// unlike internal rows of 4,7, 8, 11..
	ArrayList<Integer> sortedRows = new ArrayList<Integer>();

	if (userState != null) {
	    // With no script deletions, the effective rows list held by the user state is returned.
	    // When script deletions exist, all cached rows are listed, script-deleted ones included,
	    // and they are sorted by the held sort unless the flag is -25.
	    if (userState.getDeletedByScriptRows().isEmpty()) {
		// if deleted by script is empty, then effective rows is EXACTLY
		// the same as cache rows
		sortedRows = userState.getEffectiveRows();
	    } else {
		int totalNumberOfCachedRows = getTotalNumberOfRows(userState);
		int[] sortIndicies = new int[totalNumberOfCachedRows];
		for (int rowNum = 0; rowNum < totalNumberOfCachedRows; rowNum++) {
		    sortIndicies[rowNum] = rowNum;
		}
		// -25: table kept in stored order
		if (userState.getTableSort() != TableStorageManager.TABLE_IS_NOT_SORTED) {
		    TableSorter.sortIndexesByMultipleColumns(wrapper,
			    sortIndicies, userState.getColumnFieldsToSort(),
			    userState.getColumnSortDirections());

		}
		// copy to a data structure created for customs
		for (int sortIndicy : sortIndicies) {
		    sortedRows.add(sortIndicy);
		}
	    }
	} else {
	    log.error("Cannot find sorted table rows for custom resource for table field "
		    + tableField.getFieldName() + " there is no user state.");

	}
	return sortedRows;
    }

    // ================ OPERATIONS THAT CALL BACK INTO RUNTIME = ==========

    /**
     * accept the filed change, update our storage helper with it..
     * 
     * @param change
     *            - table value changed
     */
    public void fieldChanged(TableFieldValueChanged change) {
	HeadlessUserState userState = change.getUserState();
	if (userState != null) {
	    TableFieldUserState tableUserState = getTableFieldUserState(
		    userState, true);
	    TableFieldStorageManager storageManager = getStorageManager(tableUserState);

	    String fieldName = change.getFieldName();

	    TableValueChangedEnum tvcEnum = change.getTvcEnum();

	    int currentRowNumber = storageManager.getCurrentFieldRowNum();
	    // -1 means the storage manager has no current row, so the change is not stored and no row
	    // is marked as changed.
	    if (currentRowNumber != -1) {
		try {
		    storageManager.storeStateFromFieldToCellAt(userState,
			    currentRowNumber, fieldName);
		} catch (FormException fe) {
		    String msg = fe.getMessage() + " could not store value of field "
			    + fieldName + " in table field " + tableField.getFieldName();
		    ELogger.log(Level.ERROR, msg, true);
		    log.error(msg, fe);
		    return;
		}
		// while the cell in the current row is in focus, if we click on
		// empty, we want the current row to NEVER become empty...
		if (tvcEnum == TableValueChangedEnum.VALUE_CHANGED_BY_PRESENTATION) {
		    if (tableUserState.getEmptyInsertedRows().contains(
			    currentRowNumber)) {
			tableUserState.getEmptyInsertedRows().remove(
				currentRowNumber);
		    }
		}

		// Only changes to source-backed columns, or any column of a workflow table, mark the row
		// for a source update.
		if (storageManager.isSourceBackedField(fieldName)
			|| tableField instanceof ProcessTableAttribute) {
		    tableUserState.getChangedDBRows().add(currentRowNumber);
		}
	    }
	} else
	    log
		    .error("Cannot update table field "
			    + tableField.getFieldName()
			    + " there is no user state thus nothing to update");

    }

    /**
     * marks a row as empty
     * 
     * @param userState
     *            - table user state
     * @param rowNum
     *            - row in question
     */
    public void setRowEmptyCommand(TableFieldUserState userState, int rowNum) {
	if (userState != null) {

	    // will stay empty until a call back which unsets its status of being
	    // empty
	    userState.getEmptyInsertedRows().add(rowNum);
	}
    }

    /**
     * removes the empty marker from a row
     * 
     * @param userState
     * @param rowNum
     */
    public void unsetRowEmptyCommand(TableFieldUserState userState, int rowNum) {
	if (userState != null) {
	    userState.getEmptyInsertedRows().remove(rowNum);
	}
    }

    /**
     * if rowId is an empty inserted row
     * 
     * @param userState
     *            - associated HomeUserState
     * @param rowId
     *            - id of row in question
     * @return - true if row is an empty inserted row otherwise false.
     */
    public boolean rowIsEmpty(TableFieldUserState userState, int rowId) {
	boolean result = false;
	if (userState != null) {
	    if (userState.getEmptyInsertedRows().contains(rowId)) {
		result = true;
	    }
	}
	return result;
    }

    /**
     * Checks with the storage manager if the row is valid.
     */
    public boolean isRowValid(TableFieldUserState userState, int rowId) {
	return getStorageManager(userState).isRowValid(rowId);

    }

    /**
     * sets the CR to rowNumber
     * 
     * @param userState
     *            - associated HomeUserState
     * @param value
     *            - the wanted current row
     */
    public void setExternalCRRow(TableFieldUserState userState, int value) {
	if (userState != null)
	    userState.setHoldExternalCRNumber(value);
    }

    /**
     * gets the current row set by rules
     * 
     * @param userState
     *            - associated HomeUserState
     * @return - int indicating the CR according to rules, returns -1 if not set
     */
    public int getExternalCRRow(TableFieldUserState userState) {
	return userState != null ? userState.getHoldExternalCRNumber() : -1;

    }

    /**
     * Sets the current row in terms of the internal row count based on what
     * event caused the update
     * 
     * @param userState
     *            - table user state
     * @param indexFlag
     *            - -55 fetch, -99 update, -23/-24 sort
     */
    private void tableFieldIndexesUpdated(TableFieldUserState userState,
	    int indexFlag) {
	// Only -55, -99, -23 and -24 map to a rule. Every other flag leaves the current row alone.
	if (indexFlag == TableStorageManager.FETCH_START_EVENT)
	    setCurrentRowByRules(userState, TableCurrentRowEnum.FETCH_COMMAND);
	if (indexFlag == TableStorageManager.UPDATE_TABLE_COMPLETED_EVENT)
	    setCurrentRowByRules(userState, TableCurrentRowEnum.UPDATE_COMMAND);
	if (anyTypeOfSortEvent(indexFlag))
	    setCurrentRowByRules(userState, TableCurrentRowEnum.SORT_COMMAND);

    }

    /**
     * @param sortEvent
     * @return - true if the event is one of the sort events (-23 or -24)
     */
    private boolean anyTypeOfSortEvent(int sortEvent) {
	boolean result = false;
	if (sortEvent == TableStorageManager.SORT_BY_COMMAND_FPL
		|| sortEvent == TableStorageManager.SORT_BY_USER) {
	    result = true;
	}
	return result;
    }

    /**
     * set the current row from rules
     * 
     * @param userState
     *            - table user state
     * @param name
     *            - reason for setting
     * 
     */
    public void setCurrentRowByRules(TableFieldUserState userState,
	    TableCurrentRowEnum name) {
	if (userState != null) {
	    // After an insert, the current row becomes the last effective row. This is the row just
	    // added only when the table is unsorted, because the last position in sorted order can
	    // hold any row number.
	    if (name == TableCurrentRowEnum.INSERTROW_COMMAND) {
		int lastEffectiveRow = getLastEffectiveRow(userState);
		if (lastEffectiveRow != -1)
		    setExternalCRRow(userState, lastEffectiveRow);
	    } else if (name == TableCurrentRowEnum.FETCH_COMMAND) {
		setExternalCRRow(userState, getFirstEffectiveRow(userState));
	    } else if (name == TableCurrentRowEnum.UPDATE_COMMAND) {
		// If the saved track vector is no longer found, for example because that row was deleted,
		// the held current row keeps its old value.
		int trackVecAt = getStorageManager(userState).findTrackVec(
			userState.getTrackVec());
		if (trackVecAt != -1) {
		    setExternalCRRow(userState, trackVecAt);
		}
	    } else if (name == TableCurrentRowEnum.SET_CR_FROM_TABLE_FIELD_CONTROL) {
		// This holds whatever row the storage manager is on. setAndHoldCurrentRow relies on this:
		// it first moves the storage row, then holds it, so the hold matches the row just set.
		setExternalCRRow(userState, getStorageManager(userState)
			.getCurrentFieldRowNum());
	    } else if (name == TableCurrentRowEnum.SORT_COMMAND) {
		int firstEffectiveRow = getFirstEffectiveRow(userState);
		if (firstEffectiveRow != -1)
		    setExternalCRRow(userState, firstEffectiveRow);
	    }

	    // All rules end by moving the storage current row to the held number. A failure is logged
	    // and not rethrown, so callers go on as if the row had been set.
	    int externalCRNumber = userState.getHoldExternalCRNumber();
	    if (externalCRNumber != -1) {
		try {
		    setCurrentRow(userState, externalCRNumber);
		} catch (FormException e) {
		    String msg = e.getMessage() + "  could not set current row "
			    + "to row number " + externalCRNumber;
		    ELogger.log(Level.ERROR, msg, true);
		    log.error("Failed to set current row to " + externalCRNumber
			    + " for table field " + tableField.getFieldName(),
			    e);
		}
	    }
	} else {
	    log.error("Failed to set current row for table field "
		    + tableField.getFieldName()
		    + " as the was no user state provided.");

	}
    }

    /**
     * 
     * @param userState
     *            - associated HomeUserState
     * @return - int indicating the last effective row or -1 if none exist
     */
    public int getLastEffectiveRow(TableFieldUserState userState) {
	int result = -1;
	if (userState != null) {
	    // This is -1 when there are no effective rows. setCurrentRowByRules then keeps the
	    // previously held row.
	    int lastIndex = userState.getEffectiveRows().size() - 1;
	    if (lastIndex >= 0)
		result = userState.getEffectiveRows().get(lastIndex).intValue();
	}
	return result;
    }

    /**
     * return the first effective row or -1 if no rows exist
     * 
     * @param userState
     *            - associated FormUserState
     * @return - first effective row available
     */
    public int getFirstEffectiveRow(TableFieldUserState userState) {
	int result = -1;
	// -1 means no effective rows exist. A fetch holds -1 in that case, and setCurrentRowByRules
	// then skips moving the row.
	if (userState != null && userState.getEffectiveRows().size() > 0)
	    result = userState.getEffectiveRows().get(0).intValue();
	return result;
    }

    // ================ GETS ===================

    public ArrayList<Integer> getColumnFieldIds() {
	return tableField.getTableColumnFieldIds();
    }

    public int getCurrentFieldRowNumber(TableFieldUserState userState) {
	return getStorageManager(userState).getCurrentFieldRowNum();
    }

    public int getTotalNumberOfRows(TableFieldUserState userState) {
	return getStorageManager(userState).getNumberOfRows();
    }

    public SystemValue getSystemValueAt(TableFieldUserState userState,
	    int rowNum, String colName) throws FormException {
	return getStorageManager(userState).getSystemValueAt(rowNum, colName);
    }

    public void setSystemValueAt(HeadlessUserState userState, SystemValue sv,
	    int rowNum, String columnFieldName) throws FormException {
	getStorageManager(userState).setSystemValueAt(userState, sv, rowNum,
		columnFieldName);
    }

    public String getPresentationValueAt(TableFieldUserState userState,
	    int row, int col) throws FormException {
	return getStorageManager(userState).getPresentationValueAt(row, col);

    }

    public String columnToFieldName(TableFieldUserState userState, int colNum) {
	return getStorageManager(userState).columnToFieldId(colNum);
    }

    /**
     * The table user state is created if it is missing. Its storage manager is also built on first
     * use and stored there, so later calls share one instance.
     */
    public TableFieldStorageManager getStorageManager(
	    HeadlessUserState headlessUserState) {
	TableFieldUserState tableState = getTableFieldUserState(
		headlessUserState, true);
	TableFieldStorageManager tsm = tableState.getTableFieldStorageManager();
	if (tsm == null) {
	    tsm = new TableFieldStorageManager(headlessUserState, this);
	    tableState.setTableFieldStorageManager(tsm);
	}
	return tsm;
    }

    public TableFieldStorageManager getStorageManager(TableFieldUserState state) {
	TableFieldStorageManager tsm = state.getTableFieldStorageManager();
	if (tsm != null) {
	    return tsm;
	}
	// When the table state has no storage manager yet, one is created through the headless user
	// state and attached to the table state.
	return getStorageManager(state.getUserState());
    }

    private void logStartedSourceDebugMessage(TableFieldUserState state,
	    RuntimeSource runtimeSource, String command) {
	// First check if this source is set to debug

	if (runtimeSource.getSource().isDebug()) {
	    String now = TimeFormat.getTimehhmmssttt(Calendar.getInstance());
	    ELogger.log(Level.DEBUG, "Start execution of command - " + command
		    + ": " + now, true);
	}
    }

    private void logEndedSourceDebugMessage(TableFieldUserState state,
	    RuntimeSource runtimeSource, String command) {
	if (runtimeSource.getSource().isDebug()) {
	    String now = TimeFormat.getTimehhmmssttt(Calendar.getInstance());
	    ELogger.log(Level.DEBUG, "End execution of command - " + command
		    + "  : " + now, true);
	}
    }

    public TableField getTableField() {
	return tableField;
    }

    /**
     * Create observers of this RuntimeTableField
     * 
     * @param headless
     */
    public void createObservers(RuntimeHeadless headless) {
	// In designer we do not set up the table Observers as no executon
	// of the form.
	if (!headless.getFormEngine().isDesigner()) {
	    // Each column field notifies this table through fieldChanged. In the designer no listeners
	    // are registered, so edits are not tracked.
	    for (int fieldId : getTableField().getTableColumnFieldIds()) {
		headless.getRuntimeField(Integer.valueOf(fieldId)).listenForChanges(this);
	    }
	}
    }

    /**
     * @param listener
     */
    public void registerTableStateChangeListener(TableStateChangeListener listener) {
	tableStateListeners.add(listener);
    }

    /**
     * Initialise the RuntimeSource that backs this TableField
     * 
     * @param headless
     * @return
     * @throws FormException
     */
    public RuntimeSource initialiseSource(RuntimeHeadless headless)
	    throws FormException {
	// Null is returned in the designer and for tables with no source id. updateTable and
	// fetchTable then skip all source work.
	if (!headless.getFormEngine().isDesigner()) {
	    SourceDefinition sourceDef = tableField.getSourceDef();

	    if (sourceDef != null && sourceDef.getSourceId() != null) {
		// The business view is checked first, so a table whose defining component has no business
		// view fails with that message, not with the missing-resource message.
		if (getTableRuntimeBusinessView(headless) == null) {
		    String msg = "Table " + getFieldName() + " in form "
			    + headless.getRootComponent().getId()
			    + " has no business view associated with it ";
		    ELogger.log(Level.INFO, msg, true);
		    throw new FormException(msg);
		}
		RuntimeSource runtimeSource = headless.getRuntimeSource(
			sourceDef.getSourceId(), tableField
				.getSourceComponentPrefix());
		if (runtimeSource == null) {
		    String msg = "Table " + getFieldName() + ", backing resource  "
			    + sourceDef.getSourceId()
			    + " does not exist in business view for form";
		    ELogger.log(Level.INFO, msg, true);
		    throw new FormException(msg);
		}
		return runtimeSource;
	    }
	}
	return null;
    }

    /**
     * @param headless
     * @return the business view of the component that defines the table's source
     */
    private RuntimeBusinessView getTableRuntimeBusinessView(RuntimeHeadless headless) {
	String prefix = tableField.getPrefixUpToComponent(tableField
		.getSourceDef().getSourceSetInComponentId());

	return headless.getRuntimeBusinessView(prefix);
    }

    /**
     * @return Returns the runtimeSource.
     */
    public RuntimeSource getRuntimeSource() {
	return runtimeSource;
    }

    /**
     * @param row
     * @throws FormException 
     */
    public void notifyRowRemoved(int row, boolean updateTableRow) throws FormException {
	Request request = RequestRegister.getRequest();
	// Listeners are told only while a current request exists. Outside a request, row removals pass
	// without any client notification.
	if(request != null){
	    FormUserState formUserState = request.getUserForm();
	    for (TableStateChangeListener listener: tableStateListeners){
	        listener.rowRemoved(formUserState, row, updateTableRow);
            }
	}
    }

    public void notifyRowInserted()throws FormException{
	Request request = RequestRegister.getRequest();
	if(request != null){
	    for (TableStateChangeListener listener: tableStateListeners){
	        listener.rowInserted(request.getUserForm());
            }
	}
    }

    public void notifyAllRowsRemoved() {
	Request request = RequestRegister.getRequest();
	if(request != null){
	    FormUserState formUserState = request.getUserForm();
	    for (TableStateChangeListener listener: tableStateListeners){
	        listener.allRowsRemoved(formUserState);
            }
	}
    }
    
    /**
     * @param userState
     *            - user state
     * @param resetFilteredRows
     *            - flag indicating if filtered rows on the client should be
     *            reset
     */
    public void notifyScrollToTop(FormUserState userState,
	    boolean resetFilteredRows) throws FormException {
	Request request = RequestRegister.getRequest();
	if (request != null) {
	    for (TableStateChangeListener listener : tableStateListeners) {
		listener.scrollToTop(userState, resetFilteredRows);
	    }
	}
    }

    public void notifyCurrentRowChanged(int row) {
	// Unlike the other notify methods, this one does not check for a current request.
	for (TableStateChangeListener listener : tableStateListeners) {
	    listener.currentRowChanged(row);
	}

    }

    /**
     * @param rowsToDelete
     * @throws FormException 
     */
    public void notifyRowsRemoved(Set<Integer> rowsToDelete) throws FormException {
	// With the reverse-ordered sets from updateTable, removals are reported from the highest row
	// number down.
	for(Integer rowNum:rowsToDelete){
	    notifyRowRemoved(rowNum, true);
	}
	
    }

    /**
     * Copies the data of the source table into this table
     * 
     * @param userState
     *            - target user state
     * @param tableState
     *            - target user state
     * @param sourceWrapper
     *            - source table
     */
    public void copyData(HeadlessUserState userState,
	    TableFieldUserState tableState, RuntimeTableFieldWrapper sourceWrapper) throws FormException{

	// Delete all rows from this table
	deleteAllRows(tableState, true);

	// Nothing to copy when there is no source table
	if(sourceWrapper != null){
	    // Get the sorted rows from the sourceWrapper, as the source table may have
	    // been sorted
	    int[] sortedTableRows = sourceWrapper.getSortedEffectiveTableRowsAsArray();
	    int numberOfRows = sourceWrapper.getNumberOfEffectiveRows();

	    for (int rowIndex=0; rowIndex<numberOfRows; rowIndex++) {
		// We need to add rows, otherwise setSystemValueAt will fail because the rows will not
		// exist
		insertRowNoEvents(tableState, false);

		// This matches the number that insertRowNoEvents has just recorded for the new row.
		int localRowNum = getTotalNumberOfRows(tableState) - 1;    // we need this number as we are adding rows

		// Get the actual row number to get out of the sourceWrapper
		int sourceRowNum = sortedTableRows[rowIndex];
		TableColumnFieldI[] sourceColumnAttrs = sourceWrapper.getRuntimeTableField().getTableField().getTableColumns();
		for (TableColumnFieldI sourceColumn: sourceColumnAttrs) {
		    ProcessTableColumnAttribute sourceColumnAttr = (ProcessTableColumnAttribute) sourceColumn;
		    SystemValue sourceCellSystemValue = sourceWrapper.getSystemValueAt(sourceRowNum, sourceColumnAttr.getFieldName());

		    // Replace the source table column prefix with this table's column prefix
		    // to find the matching local column.
		    String sourceColumnNameWithPrefix = sourceColumnAttr.getFieldName();
		    // Worked example: column prefix "A" with source column "B" prefix-stripped to "X"
		    // gives the name made from "A" followed by "X". The local column must exist under that
		    // name on the root component.
		    String localColumnName = FieldNameUtility.makeTableColumnPrefix(tableField.getTableColumnPrefix())
			    + FieldNameUtility.removeTableColumnPrefix(sourceColumnNameWithPrefix);
		    ProcessTableColumnAttribute localColumnAttr = (ProcessTableColumnAttribute) getTableField().getRootComponent().getFieldByName(localColumnName);
		    setSystemValueAt(userState, sourceCellSystemValue, localRowNum, localColumnAttr.getFieldName());
		}
	    }
	}
    }


}

/*
 * Binds one runtime table field to one user's state and forwards each table operation to
 * RuntimeTableField, passing that state along. The state is fetched lazily from the headless
 * wrapper's user state and cached in tableUserState. Each method chooses whether the fetch may
 * create the state: mutating calls and several reads pass true, while checks such as the marking
 * queries and effective-row counts pass false. A few reads return an empty list or zero in
 * designer mode without touching the table. Column metadata comes from the table field definition,
 * and getColumnsByName resolves column ids to runtime fields through the headless wrapper.
 */
package com.evvalio.ufs.runtime;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.SystemValue;
import com.evvalio.ufs.kernel.TableCurrentRowEnum;
import com.evvalio.ufs.kernel.TableFieldStorageManager;
import com.evvalio.ufs.kernel.TableSortEnum;
import com.evvalio.ufs.kernel.TableStorageManager;
import com.evvalio.ufs.runtime.userState.TableFieldUserState;
import com.evvalio.ufs.workflow.server.enactment.Job;
import com.evvalio.ufs.workflow.server.tableData.TableFieldDataHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class RuntimeTableFieldWrapper implements RuntimeTableFieldWrapperInterface {
    /**
     * May start null when none is passed to the constructor; getUserState fills it on first
     * successful lookup.
     */
    private TableFieldUserState tableUserState;
    private RuntimeTableField runtimeTableField;
    private RuntimeHeadlessWrapper headlessWrapper;

    public RuntimeTableFieldWrapper(RuntimeHeadlessWrapper headlessWrapper, RuntimeTableField runtimeTableField, TableFieldUserState tableUserState) {
        this.runtimeTableField = runtimeTableField;
        this.tableUserState = tableUserState;
        this.headlessWrapper = headlessWrapper;
    }

    public RuntimeTableField getRuntimeTableField() {
        return runtimeTableField;
    }


    /**
     * Once a state is cached it is returned whatever create says. If the lookup yields null,
     * nothing is cached, so a later call with create true can still obtain one.
     */
    public TableFieldUserState getUserState(boolean create) {
        if (tableUserState != null) {
            return tableUserState;
        }

        tableUserState = headlessWrapper.getUserState().getTableFieldUserState(runtimeTableField, create);

        return tableUserState;
    }

    public void setAndHoldCurrentRow(int rowNum)
        throws FormException {
        runtimeTableField.setAndHoldCurrentRow(getUserState(true), rowNum);
    }

    public void setCurrentRow(int rowNum)
        throws FormException {
        runtimeTableField.setCurrentRow(getUserState(true), rowNum);
    }

    /**
     * Adds a row that starts empty and tags the insert with the user add-row event.
     */
    public void addRow()
        throws FormException {
        insertRow(true, TableStorageManager.ADD_ROWS_EVENT_USER);
    }

    /**
     * Passes this wrapper rather than a state, so the table field obtains the state through it.
     */
    public void updateTable(boolean forWorkflow)
        throws FormException {
        runtimeTableField.updateTable(this, forWorkflow);

    }

    public void deleteCurrentRow(int internalRow)
        throws FormException {
        runtimeTableField.deleteCurrentRow(getUserState(true), internalRow);
    }

    public void deleteAllRows(boolean flagDeleted)
        throws FormException {
        // Looks the state up without creating it.
        runtimeTableField.deleteAllRows(getUserState(false), flagDeleted);
    }

    public void insertRow(boolean startAsEmpty, int event)
        throws FormException {
        runtimeTableField.insertRow(getUserState(true), startAsEmpty, event);
    }

    public void insertRowNoEvents(boolean startAsEmpty)
        throws FormException {
        runtimeTableField.insertRowNoEvents(getUserState(true), startAsEmpty);
    }

    public void fetchTable(Job job, TableFieldDataHolder tableFieldDataHolder, boolean noUpdate)
        throws FormException {
        runtimeTableField.fetchTable(getUserState(true), job, tableFieldDataHolder, noUpdate);
    }

    public void resetTableData() {
        runtimeTableField.resetTableData(getUserState(true));
    }

    public void sortOnColumns(Vector<String> columnFieldNamesVec, boolean[] sortDirections)
        throws FormException {
        // Receives both this wrapper and the state, so sorting can call back into the wrapper.
        runtimeTableField.sortOnColumns(this, getUserState(true), columnFieldNamesVec, sortDirections);
    }

    public void sortOnColumnForUser(String columnIdentifier, TableSortEnum direction)
        throws FormException {
        runtimeTableField.sortOnColumnForUser(this, getUserState(true), columnIdentifier, direction);
    }

    public void notifyScrollToTop(boolean resetFilteredRows)
        throws FormException {
        runtimeTableField.notifyScrollToTop(getUserState(true), resetFilteredRows);
    }

    public void rowNotMarkedForSelection(int rowId) {
        runtimeTableField.rowNotMarkedForSelection(getUserState(true), rowId);
    }

    public void rowMarkedForSelection(int rowId) {
        runtimeTableField.rowMarkedForSelection(getUserState(true), rowId);
    }

    public boolean isRowMarkedForSelection(int rowId) {
        // Query methods like this one look the state up without creating it, so asking does not
        // set up a state.
        return runtimeTableField.isRowMarkedForSelection(getUserState(false), rowId);
    }

    public void rowNotMarkedForDeletion(int rowId) {
        runtimeTableField.rowNotMarkedForDeletion(getUserState(true), rowId);
    }

    public void rowMarkedForDeletion(int rowId) {
        runtimeTableField.rowMarkedForDeletion(getUserState(true), rowId);
    }

    public boolean isRowMarkedForDeletion(int rowId) {
        return runtimeTableField.isRowMarkedForDeletion(getUserState(false), rowId);
    }

    public int getNumberOfEffectiveRows() {
        return runtimeTableField.getNumberOfEffectiveRows(getUserState(false));
    }

    public int[] getSortedEffectiveTableRowsAsArray() {
        return runtimeTableField.getSortedEffectiveTableRowsAsArray(getUserState(false));
    }

    public ArrayList<Integer> getSortedEffectiveTableRowsAsArrayList() {
        // In designer mode this returns an empty list and never reads the user state.
        return (isDesigner() ? new ArrayList<Integer>(0) : runtimeTableField.getSortedEffectiveTableRowsAsArrayList(getUserState(false)));
    }

    public int getSortedRowNumber(int rowNum) {
        // Designer mode always reports row 0.
        return (isDesigner() ? 0 : runtimeTableField.getSortedRowNumber(getUserState(false), rowNum));
    }

    public ArrayList<Integer> getSortedTableRowsAsArrayListForCustomResource()
        throws FormException {
        return runtimeTableField.getSortedTableRowsAsArrayListForCustomResource(this, getUserState(false));
    }

    public void setRowEmptyCommand(int rowNum) {
        runtimeTableField.setRowEmptyCommand(getUserState(true), rowNum);
    }

    public void unsetRowEmptyCommand(int rowNum) {
        runtimeTableField.unsetRowEmptyCommand(getUserState(false), rowNum);
    }

    public boolean rowIsEmpty(int rowId) {
        return runtimeTableField.rowIsEmpty(getUserState(false), rowId);
    }

    public boolean isRowValid(int rowId) {
        return runtimeTableField.isRowValid(getUserState(true), rowId);
    }

    public void setExternalCRRow(int value) {
        runtimeTableField.setExternalCRRow(getUserState(false), value);
    }

    public int getExternalCRRow() {
        return runtimeTableField.getExternalCRRow(getUserState(false));
    }

    public void setCurrentRowByRules(TableCurrentRowEnum name)
        throws FormException {
        runtimeTableField.setCurrentRowByRules(getUserState(true), name);
    }

    public int getLastEffectiveRow() {
        return runtimeTableField.getLastEffectiveRow(getUserState(false));
    }

    public int getFirstEffectiveRow() {
        return runtimeTableField.getFirstEffectiveRow(getUserState(false));
    }

    public ArrayList<Integer> getColumnFieldIds() {
        return runtimeTableField.getColumnFieldIds();
    }

    public int getCurrentFieldRowNumber() {
        // Designer mode reports row 0; otherwise the state is created if missing.
        return (isDesigner() ? 0 : runtimeTableField.getCurrentFieldRowNumber(getUserState(true)));
    }

    public int getTotalNumberOfRows() {
        return runtimeTableField.getTotalNumberOfRows(getUserState(true));
    }

    public SystemValue getSystemValueAt(int rowNum, String fieldName) throws FormException {
        return runtimeTableField.getSystemValueAt(getUserState(true), rowNum, fieldName);
    }

    public void setSystemValueAt(SystemValue sv, int rowNum, String columnFieldName)
        throws FormException {
        // Unlike its neighbours, this passes the whole headless user state rather than the table's
        // own state.
        runtimeTableField.setSystemValueAt(headlessWrapper.getUserState(), sv, rowNum, columnFieldName);
    }

 public String getPresentationValueAt(int row, int col) throws FormException {
    return runtimeTableField.getPresentationValueAt(getUserState(true), row, col);
  }


    public String columnToFieldName(int colNum) {
        return runtimeTableField.columnToFieldName(getUserState(true), colNum);
    }

    /**
     * Reads the flag through the headless user state's form engine on every call.
     */
    private boolean isDesigner() {
        return headlessWrapper.getUserState().getFormEngine().isDesigner();
    }

    public TableFieldStorageManager getTableFieldStorageManager() {
        return runtimeTableField.getStorageManager(getUserState(true));
    }

    /**
     * Copies from sourceWrapper into this table, giving the table field both the caller's headless
     * state and this table's state.
     */
    public void copyData(HeadlessUserState userState, RuntimeTableFieldWrapper sourceWrapper)
        throws FormException {
        runtimeTableField.copyData(userState, getUserState(true), sourceWrapper);
    }

    public int getNumberOfColumns() {
        return runtimeTableField.getTableField().getColumnsCount();
    }

    public Collection<Integer> getColumnsIds() {
        return runtimeTableField.getTableField().getTableColumnFieldIds();
    }

    /**
     * Builds a new map on every call, keyed by each column's field name. If two columns share a
     * name, the one seen later in id order wins.
     */
    public Map<String, ScriptField> getColumnsByName() {
        Map<String, ScriptField> cols = new HashMap<String, ScriptField>();
        for (Integer id : getColumnsIds()) {
            // Each column id is resolved to its field wrapper, and the runtime field inside it
            // becomes the map value.
            RuntimeField rf = headlessWrapper.getFieldWrapper(id).getRuntimeField();
            cols.put(rf.getFieldName(), rf);
        }
        return cols;
    }

    public String getTableColumnPrefix() {
        return runtimeTableField.getTableField().getTableColumnPrefix();
    }

    public String getTableName() {
        return runtimeTableField.getTableField().getFieldName();
    }
}

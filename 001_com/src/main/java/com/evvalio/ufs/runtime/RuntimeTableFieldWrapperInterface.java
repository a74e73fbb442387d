package com.evvalio.ufs.runtime;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.SystemValue;

import java.util.Map;
import java.util.Vector;

/**
 *
 * This interface can be called from custom java code. USE WITH CAUTION!
 *
 */
public interface RuntimeTableFieldWrapperInterface {

    /**
     * In RuntimeTableFieldWrapper, reads through this interface do not create table user state,
     * but setters, inserts and deletes do.
     */
    int[] getSortedEffectiveTableRowsAsArray();

    int getCurrentFieldRowNumber();

    void setCurrentRow(int i) throws FormException;

    boolean isRowValid(int effectiveRowId);

    void deleteCurrentRow(int row) throws FormException;

    void rowMarkedForSelection(int effectiveRowId);

    void rowMarkedForDeletion(int effectiveRowId);

    void setRowEmptyCommand(int row);

    void rowNotMarkedForSelection(int effectiveRowId);

    void rowNotMarkedForDeletion(int effectiveRowId);

    void unsetRowEmptyCommand(int row);

    /**
     * In RuntimeTableFieldWrapper, the first argument is startAsEmpty and the second is the event
     * handed on to the table field.
     */
    void insertRow(boolean startAsEmpty, int event) throws FormException;

    void resetTableData();

    boolean rowIsEmpty(int rowNum);

    /**
     *
     * @return map of column field unique names to {@link ScriptField}s
     */
    Map<String, ScriptField> getColumnsByName();

    /**
     *
     * @return the prefix used for making widget ids unique in tablefield
     */
    String getTableColumnPrefix();

    void sortOnColumns(Vector<String> columnFieldNamesVec, boolean[] sortDirections) throws FormException;

    void notifyScrollToTop(boolean resetFilteredRows) throws FormException;

    SystemValue getSystemValueAt(int row, String columnFieldName) throws FormException;

    /**
     * @see RuntimeTableFieldWrapperInterface#setCurrentRow(int)
     */
    void setAndHoldCurrentRow(int effectiveRowId) throws FormException;

    int getNumberOfEffectiveRows();

    /**
     *
     * @return unique name of tablefield
     */
    String getTableName();
}

package com.evvalio.ufs.kernel;

import com.evvalio.ufs.mapping.Source;
import com.evvalio.ufs.mapping.SourceField;
import com.evvalio.ufs.mapping.TableDataDB;
import com.evvalio.ufs.mapping.TableDataImpl;
import com.evvalio.ufs.mapping.TableDataInterface;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeField;
import com.evvalio.ufs.runtime.RuntimeHeadlessWrapper;
import com.evvalio.ufs.runtime.RuntimeTableField;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.resources.CustomResourceUserState;
import com.evvalio.ufs.runtime.resources.DBResourceUserState;
import com.evvalio.ufs.runtime.resources.RuntimeCustomSource;
import com.evvalio.ufs.runtime.resources.RuntimeDBSource;
import com.evvalio.ufs.runtime.resources.RuntimeFieldMapping;
import com.evvalio.ufs.runtime.resources.RuntimeSource;
import com.evvalio.ufs.runtime.resources.RuntimeTableFieldMapping;
import com.evvalio.ufs.runtime.userState.FieldUserState;
import com.evvalio.ufs.runtime.userState.TableFieldUserState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Level;

public class TableFieldStorageManager extends TableStorageManager
        implements Serializable {

    // fieldData holds one FieldUserState per column, per row
    private DefaultTableModel fieldData;
    // tableColumnDefaultState holds the default FieldUserState of each column
    private ArrayList<FieldUserState> tableColumnDefaultState = new ArrayList<FieldUserState>();

    /**
     * a resourceBackedField is a field that has a source field mapped to it
     * through a runtime source; its table data is created and stored within
     * the resource. The complement of this is a "non resource-backed" field,
     * whose table data is kept only in this storage manager.
     * <p/>
     * In the resource-backed situation, while the table data is created and
     * maintained in the runtime source, the field provides the column
     * behavior mapped through the resource.
     */
    private Set<String> resourceBackedFieldNames;
    //--------------------------------------------------------------------------
    /**
     * non resourceBackedFields are those fields that do not use resources as
     * their resource-backing entity.
     */
    private Set<String> nonResourceBackedFieldNames;

    // columnToSourceFieldName - mapping the column number to the field's mapped
    // source field; only resource-backed columns are present
    private Vector<String> columnToSourceFieldName;

    // fieldNameToColumn - a HashMap keyed by field name; the value is the
    // column number the field is mapped to
    private HashMap<String, Integer> fieldNameToColumn;

    // columnToFieldId - the field name of each column; resource-backed columns
    // come first, followed by the non-resource-backed columns
    private Vector<String> columnToFieldId;

    private int currentFieldRowNum;
    private int numberOfFieldColumns;
    // returned by findTrackVec when the row is not found
    public static final int TRACK_VEC_NOT_FOUND = -1;

    /**
     * This is set by fetchTable once a runtime source exists, and cleared only by
     * clearPopulatedFromResource.
     */
    private boolean populatedFromResource = false;

    public TableFieldStorageManager(HeadlessUserState userState,
            RuntimeTableField rtField) {
        // -1 means no current row. storeCurrentRow does nothing while it is -1.
        currentFieldRowNum = -1;
        // Order matters here. setColumnInitialValues needs columnToFieldId and
        // numberOfFieldColumns, and the table model is sized from numberOfFieldColumns.
        setTableFieldInformation(rtField);
        setColumnInitialValues(userState);
        createTableModelStorageArea();
    }

    private void setTableFieldInformation(RuntimeTableField rtField) {
        fieldNameToColumn = new HashMap<String, Integer>();
        columnToFieldId = new Vector<String>();
        resourceBackedFieldNames = new HashSet<String>();
        nonResourceBackedFieldNames = new HashSet<String>();
        // ----------------------------------------------
        // columnToSourceFieldName is only used for resource-backed column
        // details; non-resource-backed fields are not mapped to a source field.
        columnToSourceFieldName = new Vector<String>();
        // Distinct field names in the table
        Set<String> fieldNamesInTable = new HashSet<String>();
        // Collect the field names of all columns of this table
        TableColumnFieldI[] colFields = rtField.getTableField().getTableColumns();
        for (TableColumnFieldI tcf : colFields) {
            fieldNamesInTable.add(tcf.getFieldName());
        }
        int columnCount = 0;
        // runtimeSource might be null at this stage
        RuntimeSource runtimeSource = rtField.getRuntimeSource();
        if (runtimeSource != null) {
            Source source = runtimeSource.getSource();
            for (SourceField sf : source.getSourceFields()) {
                // Non-persistent source fields never become columns.
                if (!sf.isPersistent()) {
                    continue;
                }

                RuntimeFieldMapping runtimeFieldMapping = runtimeSource.getRuntimeFieldMapping(sf);
                // there's no mapping for this sourcefield, or it is a table
                // mapping, they are not to be allowed into the internal data
                // structures.
                if (runtimeFieldMapping == null || (runtimeFieldMapping instanceof RuntimeTableFieldMapping)) {
                    continue;
                }
                // -----------------------------------
                // add only ones of interest, based on the source type for
                // determining resource-backed-ness
                // -----------------------------------
                if (source.getSourceType().equals("C")) {
                    // source fields whose mapped field is not in the table, or
                    // which do not belong to this table, are not considered.
                    if (fieldNamesInTable.contains(runtimeFieldMapping.getField().getFieldName())
                            && sourceFieldIsPartOfTable(sf, rtField, runtimeSource)) {
                        addSourceFieldToInternalTable(sf, columnCount, rtField);
                        columnCount++;
                    }
                } else if (source.getSourceType().equals("D")) {
                    // every mapped persistent source field creates a column
                    addSourceFieldToInternalTable(sf, columnCount, rtField);
                    columnCount++;
                }
            }
        }
        // finally add the non-resource-backed fields: table fields that are
        // not resource-backed.
        nonResourceBackedFieldNames.addAll(fieldNamesInTable);
        nonResourceBackedFieldNames.removeAll(resourceBackedFieldNames);

        // set the remaining fieldNameToColumn for non-resource fields. No
        // columnToSourceFieldName is created for these fields.
        for (String nonResourceBackedFieldName : nonResourceBackedFieldNames) {
            Integer colNum = Integer.valueOf(columnCount);
            fieldNameToColumn.put(nonResourceBackedFieldName, colNum);
            columnToFieldId.addElement(nonResourceBackedFieldName);

            columnCount++;
        }

        // This count sizes the table model and bounds every per-column loop. It is taken from the
        // two name sets, not from columnToFieldId.
        numberOfFieldColumns = resourceBackedFieldNames.size()
                + nonResourceBackedFieldNames.size();
    }

    /**
     * Checks whether the source field's parent repeating field is mapped to
     * this table field, i.e. whether the source field belongs to this table.
     */
    private boolean sourceFieldIsPartOfTable(SourceField sf,
            RuntimeTableField rtField, RuntimeSource runtimeSource) {
        if (sf == null) {
            return false;
        }
        SourceField parent = sf.getParentRepeatingField();
        // if source field parent not found, this field is definitely not part
        // of the table, move on.
        if (parent == null) {
            return false;
        }
        RuntimeFieldMapping parentMapping = runtimeSource.getRuntimeFieldMapping(parent);
        // the parent must be mapped to this very table field
        if (parentMapping != null && parentMapping instanceof RuntimeTableFieldMapping) {
            return rtField == ((RuntimeTableFieldMapping) parentMapping).getRuntimeTableField();
        }

        return false;
    }

    private void addSourceFieldToInternalTable(SourceField sf, int columnCount,
            RuntimeTableField rtField) {
        RuntimeFieldMapping runtimeFieldMapping = rtField.getRuntimeSource().getRuntimeFieldMapping(sf);
        String sfName = sf.getSourceFieldId();
        // the index of columnToSourceFieldName is the column number
        columnToSourceFieldName.addElement(sfName);
        // ------------------------------------------
        // now put the information for the mapped fields
        // ------------------------------------------
        String fName = runtimeFieldMapping.getField().getFieldName();
        // Resource-backed column numbers follow the order of the source fields.
        fieldNameToColumn.put(fName, columnCount);
        columnToFieldId.add(fName);
        resourceBackedFieldNames.add(fName);
    }

    private void setColumnInitialValues(HeadlessUserState headlessState) {
        // we need to skip this when in the designer; we just want the columns
        // to get created
        if (headlessState.getFormEngine().isDesigner()) {
            return;
        }
        for (int colNum = 0; colNum < numberOfFieldColumns; colNum++) {
            RuntimeField rField = headlessState.getRuntimeHeadless().getRuntimeField(columnToFieldId(colNum));
            FieldUserState origState = headlessState.getFieldUserState(rField,
                    false);
            // The default is cloned with its system value, so the live field state is not kept as
            // the column default.
            FieldUserState clonedState = cloneColumnCellState(origState, true);
            tableColumnDefaultState.add(clonedState);
        }
    }

    private FieldUserState cloneColumnCellState(FieldUserState origState,
            boolean cloneSystemValue) {
        // A column without a default state yields a null cell.
        if (origState == null) {
            return null;
        }
        return (FieldUserState) origState.clone(cloneSystemValue);
    }

    public void fillInFieldFromCellAt(HeadlessUserState headlessState,
            int rowNum, String fieldName) throws FormException {
        FieldUserState fieldState = getTableFieldCell(rowNum, fieldName);
        // Both the user state and the field wrapper are updated, so the field shows this row's
        // cell.
        headlessState.setFieldUserState(fieldName, fieldState);
        headlessState.getRuntimeWrapper().replaceStateInFieldWrapper(fieldState, fieldName);
    }

    public void storeStateFromFieldToCellAt(HeadlessUserState headlessState,
            int rowNum, String fieldName) throws FormException {
        RuntimeField rField = headlessState.getRuntimeHeadless().getRuntimeField(fieldName);
        FieldUserState fieldState = headlessState.getFieldUserState(rField,
                false);
        setValueAt(fieldState, rowNum, fieldName);
    }

    public void storeObjectAsSystemValueAt(HeadlessUserState userState,
            Object o, int rowNum, FormField ff) throws FormException {
        // Create an empty system value for the field
        SystemValue sv = userState.getRuntimeWrapper().getFieldWrapper(ff.getFieldName()).createSystemValueObject();
        try {
            sv.setInternalValue(o);
        } catch (FormValueConversionException fvce) {
            String message = "Unable to set value for field " + ff.getFieldName()
                    + " ," + "value " + o.toString()
                    + " not compatible with type " + ff.getInputFormat();
            ELogger.log(Level.ERROR, message, true);
            throw new FormValueConversionException(message);
        }
        setValueAt(userState, sv, rowNum, ff.getFieldName());
    }

    public void setSystemValueAt(HeadlessUserState userState, SystemValue sv,
            int rowNum, String fieldName) throws FormException {
        setValueAt(userState, sv, rowNum, fieldName);
    }

    public SystemValue getSystemValueAt(int rowNum, String fieldId)
            throws FormException {
        FieldUserState cellState = getValueAt(rowNum, fieldId);
        // Rows added with addRows hold null cells until they are set, so this returns null for
        // them.
        if (cellState == null) {
            return null;
        }
        return cellState.getSystemValue();
    }

    public String getPresentationValueAt(int row, int col) throws FormException {
        SystemValue sv = getSystemValueAt(row, columnToFieldId(col));
        return sv == null ? null : sv.getPresentationValue();
    }

    // ----------------------------------------------------------------------------
    // Adds an empty row; for database sources a row is also added to the
    // resource's table data.
    // ----------------------------------------------------------------------------
    public void addRow(TableFieldUserState state, RuntimeTableField rtField)
            throws FormException {
        // DefaultTableModel pads the empty vector to the column count with nulls. The loop below
        // then replaces each null with a default cell.
        fieldData.addRow(new Vector(0));

        RuntimeSource runtimeSource = rtField.getRuntimeSource();
        if (runtimeSource != null
                && runtimeSource.getSource().getSourceType().equals("D")) {
            String componentPrefix = rtField.getTableField().getSourceComponentPrefix();
            RuntimeDBSource runtimeDBSource = (RuntimeDBSource) runtimeSource;

            // auto-create the dbResourceState object.
            DBResourceUserState dbResourceUserState = (DBResourceUserState) RuntimeSource.getResourceUserState(state.getUserState(), runtimeSource.getSource().getSourceId(), componentPrefix, true);
            TableDataDB tData = dbResourceUserState.getTableData();
            // The first row added before any fetch creates the table data.
            if (tData == null) {
                dbResourceUserState.makeNewTableData(runtimeDBSource);
                tData = dbResourceUserState.getTableData();
            }
            DefaultTableModel objectsTable = tData.getObjectsTable1();
            // The database objects table gets a matching row so its row indexes stay aligned with
            // fieldData.
            objectsTable.addRow(new Vector(0));
        }

        // iterate over all columns and set the cells with default cell state
        for (int colNum = 0; colNum < numberOfFieldColumns; colNum++) {
            String fieldName = columnToFieldId(colNum);
            FieldUserState fieldState = makeDefaultNewCell(fieldName, true);
            // The new row is always the last one, at index rowCount - 1.
            setValueAt(fieldState, fieldData.getRowCount() - 1, fieldName);
        }
    }

    public void addRows(int numberOfRowsToAdd) {
        // These rows are padded with null cells, and no default cell states are filled in.
        for (int i = 0; i < numberOfRowsToAdd; i++) {
            fieldData.addRow(new Vector(0));
        }
    }

    // createTableModelStorageArea----------------------------------------------
    // - the table model is shared by resource-backed and non-resource-backed
    // columns
    // -----------------------------------------------------------------------------
    public void createTableModelStorageArea() {
        fieldData = new DefaultTableModel(0, numberOfFieldColumns);
    }

    public int getNumberOfRows() {
        return fieldData.getRowCount();
    }

    private FieldUserState getValueAt(int rowNum, String fieldName)
            throws FormException {
        int colNum = fieldNameToColumn(fieldName);
        try {
            // DefaultTableModel signals a bad row or column with ArrayIndexOutOfBoundsException.
            // This becomes a FormException whose user text is empty unless the row is out of
            // range.
            return (FieldUserState) fieldData.getValueAt(rowNum,
                    colNum);
        } catch (ArrayIndexOutOfBoundsException e) {
            StringBuffer sb = new StringBuffer();
            StringBuffer toUser = new StringBuffer();
            int lastIndex = getNumberOfRows() - 1;
            if (rowNum > lastIndex || rowNum < 0) {
                sb.append("\nROW NUMBER ").append(rowNum).append(
                        " DOES NOT EXIST IN THIS TABLE");
                toUser.append("\nILLEGAL TABLE OPERATION; ROW DOES NOT EXIST IN THIS TABLE");
            }
            sb.append("\nROW NUMBER ").append(rowNum).append(
                    " DOES NOT EXIST IN THIS TABLE");
            sb.append("\n\n\nDebug information follows.......");
            sb.append("\ne.getMessage() = ").append(e.getMessage());
            sb.append(
                    "  ILLEGAL TABLE OPERATION trying to retrieve a value at: ");
            sb.append("\nfieldName = ").append(fieldName);
            sb.append("\ncolNum = ").append(colNum);
            sb.append("\nrowNum = ").append(rowNum);
            sb.append("\ncurrent number of rows in table is: ").append(
                    getNumberOfRows());
            sb.append("\nlast row index in table is therfore: ");
            sb.append(lastIndex);
            if (rowNum > lastIndex || rowNum < 0) {
                sb.append("\nROW NUMBER ").append(rowNum).append(
                        " DOES NOT EXIST IN THIS TABLE");
            }
            String msg = sb.toString();
            ELogger.log(Level.ERROR, msg, false);
            e.printStackTrace();
            throw new FormException(toUser.toString());
        }
    }

    private void setValueAt(HeadlessUserState userState, SystemValue sv,
            int rowNum, String fieldName) throws FormException {
        FieldUserState cellState = makeNewCellStateFromSystemValue(userState, sv, fieldName);
        setValueAt(cellState, rowNum, fieldName);
    }

    private void setValueAt(FieldUserState cellState, int rowNum, String fieldName)
            throws FormException {
        // An unknown field name fails here with a FormException before the model is touched.
        int colNum = fieldNameToColumn(fieldName);
        try {
            fieldData.setValueAt(cellState, rowNum, colNum);
        } catch (ArrayIndexOutOfBoundsException e) {
            StringBuffer sb = new StringBuffer();
            StringBuffer toUser = new StringBuffer();
            // The user message always starts with this text. The row note is added only when
            // rowNum is past the last row.
            toUser.append("ILLEGAL TABLE OPERATION");
            int lastIndex = getNumberOfRows() - 1;
            if (rowNum > lastIndex) {
                sb.append("\nROW NUMBER ").append(rowNum).append(
                        " DOES NOT EXIST IN THIS TABLE");
                toUser.append("\nROW DOES NOT EXIST IN THIS TABLE");
            }

            sb.append("  ILLEGAL TABLE FIELD OPERATION trying to set a value at: ");
            sb.append("\n\n\nDebug information follows.......");
            sb.append("\ne.getMessage() = ").append(e.getMessage());
            sb.append("\nfieldName = ").append(fieldName);
            sb.append("\ncolNum = ").append(colNum);
            sb.append("\nrowNum = ").append(rowNum);
            sb.append("\ncurrent number of rows in table is: ").append(
                    getNumberOfRows());
            sb.append("\nlast row index in table is therfore: ");
            sb.append(lastIndex);
            sb.append("\nnumber Of Field Columns = ").append(numberOfFieldColumns);
            if (rowNum > lastIndex) {
                sb.append("\nROW NUMBER ").append(rowNum).append(
                        " DOES NOT EXIST IN THIS TABLE");
            }
            String msg = sb.toString();
            ELogger.log(Level.ERROR, msg, false);
            e.printStackTrace();
            throw new FormException(toUser.toString());
        }
    }

    public boolean isSourceBackedField(String fieldName) {
        return resourceBackedFieldNames.contains(fieldName);
    }

    // --------------------------------------------------------------------------------
    // The complete row state is deleted from the entire field table.
    // --------------------------------------------------------------------------------
    public void deleteRowsFromFieldTable(HeadlessUserState state,
            Set rowsToDelete, RuntimeTableField rtField) throws FormException {
        RuntimeSource runtimeSource = rtField.getRuntimeSource();
        // Row numbers are removed from highest to lowest, so earlier removals do not shift the
        // rows still to be removed. For database sources the same index is removed
        // from the objects table, which keeps both models row-aligned.
        ArrayList<Integer> sortedRows = new ArrayList<Integer>();
        for (Object rowNumObj : rowsToDelete) {
            sortedRows.add((Integer) rowNumObj);
        }
        Collections.sort(sortedRows, Collections.reverseOrder());
        for (Integer rowNumObj : sortedRows) {
            int rowNum = rowNumObj.intValue();
            fieldData.removeRow(rowNum);
            if (runtimeSource != null
                    && runtimeSource.getSource().getSourceType().equals("D")) {
                String componentPrefix = rtField.getTableField().getSourceComponentPrefix();
                DBResourceUserState dbResourceUserState = (DBResourceUserState) RuntimeSource.getResourceUserState(state, runtimeSource.getSource().getSourceId(), componentPrefix, true);
                TableDataDB tData = dbResourceUserState.getTableData();
                DefaultTableModel objectsTable = tData.getObjectsTable1();
                objectsTable.removeRow(rowNum);
            }
        }
    }

    // -----------------------------------------------------
    // get and "find" the track vec of an index or a Vector
    // -----------------------------------------------------
    public Vector getTrackVec(int rowNum) {
        // This returns the model's own row vector, not a copy. A bad index throws
        // ArrayIndexOutOfBoundsException.
        return (Vector) fieldData.getDataVector().elementAt(rowNum);
    }

    public int findTrackVec(Vector trackVec) {
        Vector allRows = fieldData.getDataVector();
        int trackVecAt = TRACK_VEC_NOT_FOUND;
        // indexOf compares rows with equals, so a different Vector with equal cells matches. The
        // result is the first such row.
        if (allRows.contains(trackVec)) {
            trackVecAt = allRows.indexOf(trackVec);
        }
        return trackVecAt;
    }

    /**
     * notify the table model's listeners with an event of the custom type -66,
     * carrying the given flag as its first row
     */
    public void fireIndexesUpdatedEvent(int indexFlag) {
        // In TableModelEvent's argument order, firstRow carries the flag, lastRow and column are
        // 0, and the type is -66. That type is none of INSERT, UPDATE or DELETE, so listeners must
        // check getType() to tell this event apart.
        TableModelEvent tme = new TableModelEvent(fieldData, indexFlag, 0, 0,
                INDEXES_UPDATED_EVENT);
        fieldData.fireTableChanged(tme);
    }

    public void storeCurrentRow(HeadlessUserState headless) throws FormException {
        // No row is current, so there is nothing to write back.
        if (currentFieldRowNum != -1) {
            for (int colNum = 0; colNum < numberOfFieldColumns; colNum++) {
                storeStateFromFieldToCellAt(headless, currentFieldRowNum, columnToFieldId(colNum));
            }
        }
    }

    private FieldUserState makeDefaultNewCell(String fieldName, boolean cloneSystemValue)
            throws FormException {
        int colNum = fieldNameToColumn(fieldName);
        FieldUserState origState = tableColumnDefaultState.get(colNum);
        return cloneColumnCellState(origState, cloneSystemValue);
    }

    private FieldUserState makeNewCellStateFromSystemValue(HeadlessUserState userState,
            SystemValue sv, String fieldName) throws FormException {
        // A null value gives a null cell, not an empty one.
        if (sv == null) {
            return null;
        }
        // The cell holds the clone, not sv itself. The default cell is cloned without its system
        // value because that value is replaced right away.
        SystemValue newValue = (SystemValue) sv.clone();
        FieldUserState fieldState = makeDefaultNewCell(fieldName, false);
        // A column with no default state falls back to a fresh field user state.
        if (fieldState == null) {
            fieldState = userState.createFieldUserState();
        }

        fieldState.setSystemValue(newValue);
        // Loaded values count as set only if the value says so. They are always marked unchanged.
        fieldState.setValueSet(newValue.hasValueBeenSet());
        fieldState.setValueChanged(false);

        return fieldState;
    }

    public boolean isRowValid(int rowNum) {
        // Valid rows are 0 to rowCount - 1.
        return ((rowNum < 0) || (rowNum >= getNumberOfRows())) ? false : true;
    }

    public void setCurrentFieldRow(HeadlessUserState headless, int rowNum)
            throws FormException {
        // The current row's field values are written back first. Otherwise edits made since the
        // last row switch would be lost when the new row's cells are loaded. This happens even
        // when rowNum then proves invalid.
        storeCurrentRow(headless);
        if (isRowValid(rowNum)) {
            for (int colNum = 0; colNum < numberOfFieldColumns; colNum++) {
                fillInFieldFromCellAt(headless, rowNum, columnToFieldId(colNum));
            }
            // currentFieldRowNum is only updated after every column has loaded.
            currentFieldRowNum = rowNum;
        } else {
            throw new TableRowInvalidException("setCurrentFieldRow(Field): illegal row number " + rowNum);
        }
    }

    public void addFieldDataTableListener(TableModelListener tableControl) {
        fieldData.addTableModelListener(tableControl);
    }

    //-----------------------------------------------------------------------------------
    // fetches the table through the runtime source, which is either a custom
    // or a database resource
    //-----------------------------------------------------------------------------------
    public void fetchTable(TableFieldUserState state,
            RuntimeTableField rtField, boolean noUpdate)
            throws FormException {

        RuntimeSource runtimeSource = rtField.getRuntimeSource();

        // setup not completed, bail out
        if (runtimeSource == null) {
            return;
        }
        // With no runtime source, nothing is fetched and populatedFromResource stays unchanged.
        state.setFetchTableWithNoUpdate(noUpdate);

        populatedFromResource = true;
        TableField tableField = rtField.getTableField();
        String componentPrefix = tableField.getSourceComponentPrefix();
        Source source = runtimeSource.getSource();
        HeadlessUserState userState = state.getUserState();
        Vector tableData = null;
        if (source.getSourceType().equals("C")) {
            RuntimeCustomSource runtimeCustomSource = (RuntimeCustomSource) RuntimeSource.getRuntimeSource(userState, source.getSourceId(), componentPrefix);
            CustomResourceUserState customSourceState = (CustomResourceUserState) userState.getResourceUserState(runtimeCustomSource, true);
            // Set the column mappings; this is done each time we fetch.
            runtimeCustomSource.setResourceBackedTableColumns(
                    userState, columnToSourceFieldName);
            // ----------------------------------------
            // Actually go to the Java resource
            // ----------------------------------------
            // the mapped resource field name is the table's ID within the
            // resource.
            String tableId = tableField.getMappedResourceFieldName(
                    source.getSourceId());
            // The mapping is checked before any fetch, so an unmapped table makes no call into the
            // resource.
            if (tableId == null) {
                String msg = "Cannot fetch custom resource table "
                        + tableField.getFieldName() + " as it is not mapped ";
                ELogger.log(Level.ERROR, msg, true);
                throw new FormException(msg);
            }

            runtimeCustomSource.fetchTable(tableId, userState);

            // ------------------------------------
            // Get the table data supplied by the custom resource
            // ------------------------------------
            TableDataInterface tdi = runtimeCustomSource.getTableData(userState, customSourceState, tableId);
            if (tdi == null) {
                String msg = "Fetch custom resource table "
                        + tableField.getFieldName()
                        + " has been given no data to fetch (must set table data) ";
                ELogger.log(Level.ERROR, msg, true);
                throw new FormException(msg);
            }
            // ------------------------------------
            // Now we can parse the Java data vector
            // ------------------------------------
            Vector tableDataVectorOfVectors = ((TableDataImpl) tdi).getInternalRows();
            tableData = convertResourceDataVector(state.getUserState(), tableDataVectorOfVectors);
            // -----------------------------------------------
            // set system variables $FETCH_COUNT and $FOUND
            // ----------------------------------------------
            setFetchSystemVariables(tableDataVectorOfVectors.size(), userState);

            // ---------------------------------------------------------------------
            // with noUpdate the resource's table data is discarded
            // ---------------------------------------------------------------------
            if (noUpdate) {
                customSourceState.removeTableData(tableId);
            }
        } else if (source.getSourceType().equals("D")) {
            RuntimeDBSource runtimeDBSource = (RuntimeDBSource) RuntimeSource.getRuntimeSource(userState, source.getSourceId(), componentPrefix);
            runtimeDBSource.fetchTable(userState);
            // -------------------------------------------
            // Get the TableData produced by the fetch
            // -------------------------------------------
            DBResourceUserState dbResourceUserState = (DBResourceUserState) userState.getResourceUserState(runtimeDBSource, true);
            TableDataDB tData = dbResourceUserState.getTableData();
            tableData = convertDatabaseResourceDataVector(userState,
                    runtimeDBSource, tData);
            // ---------------------------------------------------------------------
            // with noUpdate the resource's table data is discarded
            // ---------------------------------------------------------------------
            if (noUpdate) {
                dbResourceUserState.removeTableData();
            }
        }
        // -----
        // Set the columns and the rows: the resource-backed columns first,
        // then the non-resource-backed columns, matching the order of the
        // cells in each converted row.
        // -----
        Vector<String> allCols = new Vector<String>(
                columnToFieldId.subList(0, columnToSourceFieldName.size()));
        for (String nonResourceBackedFieldName : nonResourceBackedFieldNames) {
            fieldData.addColumn(nonResourceBackedFieldName);
            allCols.add(nonResourceBackedFieldName);
        }
        // setDataVector replaces the column identifiers with allCols, so the model ends with one
        // column per name there. DefaultTableModel treats a null data vector as empty.
        fieldData.setDataVector(tableData, allCols);
    }

    private void setFetchSystemVariables(int fetchCount,
            HeadlessUserState userState) throws FormException {
        RuntimeHeadlessWrapper runtime = userState.getRuntimeWrapper();
        runtime.setScriptFieldValueFromScript(SystemVariableType.$FETCH_COUNT.getName(), Integer.toString(fetchCount));
        runtime.setScriptFieldValueFromScript(SystemVariableType.$FOUND.getName(), (fetchCount == 0) ? "N" : "Y");
    }

    /**
     * Converts each resource row of system values into a row of
     * FieldUserStates, followed by default cells for the non-resource-backed
     * columns.
     */
    private Vector convertResourceDataVector(HeadlessUserState userState,
            Vector resourceVector) throws FormException {
        // A null resource vector gives null, which setDataVector in fetchTable turns into an empty
        // table.
        if (resourceVector == null) {
            return null;
        }
        Vector main = new Vector(resourceVector.size());
        for (Object resourceRowObj : resourceVector) {
            Vector resourceRow = (Vector) resourceRowObj;
            Vector row = new Vector(resourceRow.size());
            Iterator colIter = resourceRow.iterator();
            int colNum = 0;
            while (colIter.hasNext()) {
                SystemValue value = (SystemValue) colIter.next();
                // create a new cell state from the column's default state
                // holding a clone of the resource value
                FieldUserState colState = makeNewCellStateFromSystemValue(userState, value, columnToFieldId(colNum));
                row.add(colState);
                colNum++;
            }
            // ------------------
            // add default cells for the non-resource-backed columns
            // ------------------
            for (String nonMappedColName : nonResourceBackedFieldNames) {
                // colNum carries on from the last resource cell, so the first non-resource-backed
                // column gets default state index resourceCount, the next resourceCount + 1, and
                // so on. This only lines up because setTableFieldInformation numbered these
                // columns by iterating the same set in the same way.
                FieldUserState colState = cloneColumnCellState(
                        tableColumnDefaultState.get(colNum), true);
                row.add(colState);
                colNum++;
            }

            // Add the constructed row to the model

            main.add(row);
        }

        return main;
    }

    public Vector convertDatabaseResourceDataVector(
            HeadlessUserState userState, RuntimeSource runtimeSource,
            TableDataDB tableData) throws FormException {
        ArrayList<String> columnToSourceFieldId = tableData.getColumnToSourceFieldId();
        Vector result = new Vector(tableData.getObjectsTable1().getDataVector().size());
        // ---------------
        // Iterate over rows of the database values
        // ---------------
        for (Object resourceRowObj : tableData.getObjectsTable1().getDataVector()) {
            Vector resourceRow = (Vector) resourceRowObj;
            Vector row = new Vector(resourceRow.size());
            Iterator colIter = resourceRow.iterator();
            int colNum = 0;
            // ---------------
            // Iterate over the column values of the row
            // ---------------
            while (colIter.hasNext()) {
                // LINK the TableData column to its source field.
                String sfid = columnToSourceFieldId.get(colNum);
                SourceField sf = runtimeSource.getSource().getSourceFieldByName(sfid, false);
                RuntimeFieldMapping runtimeFieldMapping = runtimeSource.getRuntimeFieldMapping(sf);
                RuntimeField runtimeField = runtimeFieldMapping.getRuntimeField();
                Object o = colIter.next();
                SystemValue sv = createSystemValueFromObject(o, runtimeField, runtimeSource);
                FieldUserState colState = makeNewCellStateFromSystemValue(userState, sv, runtimeField.getFieldName());
                row.add(colState);
                colNum++;
            }

            // As in convertResourceDataVector, default states are taken by continuing colNum past
            // the database cells.
            for (String nonMappedColName : nonResourceBackedFieldNames) {
                FieldUserState colState = cloneColumnCellState(tableColumnDefaultState.get(colNum), true);
                row.add(colState);
                colNum++;
            }
            result.add(row);
        }
        return result;
    }

    private SystemValue createSystemValueFromObject(Object o,
            RuntimeField runtimeField, RuntimeSource runtimeSource) throws FormValueConversionException {
        SystemValue sv = runtimeField.createSystemValueObject();
        try {
            sv.setInternalValue(o);
        } catch (FormValueConversionException fvce) {
            String message = "Unable to set value for field "
                    + runtimeField.getFormField().getFieldName() + ", value "
                    + o.toString() + " not compatible with type "
                    + runtimeField.getFormField().getInputFormat();
            ELogger.log(Level.ERROR, message, true);
            throw new FormValueConversionException(message);
        }
        return sv;
    }

    private int fieldNameToColumn(String fieldName) throws FormException {
        Integer columnId = fieldNameToColumn.get(fieldName);
        // Names not recorded by setTableFieldInformation are rejected, not mapped to a default
        // column.
        if (columnId == null) {
            throw new FormException("Unable to find table column for field: " + fieldName);
        }
        return columnId.intValue();
    }

    public String columnToFieldId(int colNum) {
        return columnToFieldId.elementAt(colNum);
    }

    public int getCurrentFieldRowNum() {
        return currentFieldRowNum;
    }

    public Vector getColumnToSourceFieldName() {
        // This returns the manager's own vector, so changes to it also change the column mapping.
        return columnToSourceFieldName;
    }

    public DefaultTableModel getFieldData() {
        return fieldData;
    }

    public FieldUserState getTableFieldCell(int rowNum, String fieldName) throws FormException {
        return getValueAt(rowNum, fieldName);
    }

    public void fetchWasIssued(RuntimeTableField rtField) {
        flushCurrentRow(rtField);
        // The current row is dropped without storing. All rows are cleared, and one column per
        // columnToFieldId entry is kept.
        fieldData.setDataVector(new Vector(0), columnToFieldId);
    }

    public void storeAndFlushCurrentRow(RuntimeTableField rtField,
            HeadlessUserState headless) throws FormException {
        // Unlike flushCurrentRow, the current row's field values are written back before the row
        // is reset.
        storeCurrentRow(headless);
        currentFieldRowNum = -1;
        rtField.notifyCurrentRowChanged(currentFieldRowNum);
    }

    public void flushCurrentRow(RuntimeTableField rtField) {
        // we reset the current row but do not store anything.
        currentFieldRowNum = -1;
        rtField.notifyCurrentRowChanged(currentFieldRowNum);
    }

    public void resetTableData() {
        // --------------------------------------------
        // Clear all rows and set the resource-backed columns, then add
        // placeholder columns for the non-resource-backed fields.
        // --------------------------------------------
        Vector<String> resourceBackedIds = new Vector<String>(resourceBackedFieldNames);
        // The "dummy" columns keep the column count equal to numberOfFieldColumns, so
        // non-resource-backed cells still have a column index.
        fieldData.setDataVector(new Vector(), resourceBackedIds);
        for (int num = 0; num < nonResourceBackedFieldNames.size(); num++) {
            fieldData.addColumn("dummy");
        }
    }

    public void clearPopulatedFromResource() {
        populatedFromResource = false;
    }

    public boolean isPopulatedFromResource() {
        return populatedFromResource;
    }
}

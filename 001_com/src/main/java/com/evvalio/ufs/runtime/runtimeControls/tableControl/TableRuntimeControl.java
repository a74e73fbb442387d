package com.evvalio.ufs.runtime.runtimeControls.tableControl;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.ControlRequestState;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormEngine;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RequestRegister;
import com.evvalio.ufs.runtime.RequestScriptContext;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.RuntimeTableFieldWrapper;
import com.evvalio.ufs.runtime.StylingPropertiesSheet;
import com.evvalio.ufs.runtime.actions.RequestAction;
import com.evvalio.ufs.runtime.actions.TableColumnControlRequestAction;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.RuntimeSettings;
import com.evvalio.ufs.runtime.controls.tables.TableControlProperties;
import com.evvalio.ufs.runtime.controls.tables.TableFieldControl;
import com.evvalio.ufs.runtime.events.EventNode;
import com.evvalio.ufs.runtime.events.Executable;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.events.SuspendableContainerExecutable;
import com.evvalio.ufs.runtime.inputs.InboundInputField;
import com.evvalio.ufs.runtime.parameters.RequestParameter;
import com.evvalio.ufs.runtime.runtimeControls.fields.columncontrols.FieldColumnRuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.actions.AddRowRequestAction;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.actions.ScrollLeftRequestAction;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.actions.ScrollRightRequestAction;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.iterators.AllRowIterator;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.iterators.TableTraverser;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.iterators.VisibleRowIterator;
import com.evvalio.ufs.scripts.ScriptContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Runtime control for a table field. It routes inbound row flags and events, tracks the current
 * horizontal table page and per-row highlight styles, and builds the before and validation plans
 * for its cells.
 */
public class TableRuntimeControl extends CommonTableRuntimeControl {

    private static final Logger log = Logger.getLogger(TableRuntimeControl.class);


    /**
     * Both properties are runtime-only and are held per user. currentHorizontalPage holds the ctrl
     * id of the displayed table page, and null means the first visible page.
     */
    public enum Properties {
        @RuntimeSettings(isRuntimeOnly = true)
        currentHorizontalPage,
        @RuntimeSettings(isRuntimeOnly = true)
        rowHighlightStyle
    }

    /**
     * Parameter type codes. Each is compared against the first character of key part 3 of an
     * inbound parameter name.
     */
    public static final char ROW_SELECTED_PARAMETER = 'A';
    public static final char ROW_DELETED_PARAMETER = 'B';
    public static final char ROW_PARAMETER = 'R';
    public static final char SCROLL_LEFT_EVENT_PARAMETER = 'I';
    public static final char SCROLL_RIGHT_EVENT_PARAMETER = 'J';
    public static final char ADD_ROW_EVENT_PARAMETER = 'M';
    public static final char AFTER_TABLE_EVENT_PARAMETER = 'V';

    private EventNode beforeTableEvent, afterTableEvent;

    public TableRuntimeControl(RuntimePage runtimePage, Control control) {
        // Per-user state for this control is created as a TableControlUserState, which the casts
        // in this class rely on.
        super(runtimePage, control, TableControlUserState.class);
        setWriters(new TableFieldWriter());
    }

    @Override
    public void initialise(FormEngine formEngine) throws FormException {
        super.initialise(formEngine);
        // Both event nodes are only built for interactive engines. Otherwise they stay null,
        // hasBeforePlan returns false and getValidationPlan can return null.
        if (formEngine.isInteractive()) {
            afterTableEvent = makeEventNode(ROW_SELECTED_PARAMETER);
            beforeTableEvent = makeEventNode(ROW_DELETED_PARAMETER);
        }
    }

    /**
     *  Overidden to provide a TableControlRequestState.
     */
    @Override
    public ControlRequestState createNewRequestState() {
        return new TableControlRequestState();
    }

    /**
     * Used to route any inbound parameters. The RequestAction is provided via a call to the overidden
     * {@link #makeRequestAction} method.
     * <p/>
     * <p>Some of the inbound flags require the TableRuntime to update its state.
     *
     * @see #makeRequestAction
     */
    public void inboundParameter(Request request, RequestParameter requestParameter) throws FormException {
        // Key part 3 must be present and non-empty; a shorter key throws at runtime.
        String[] keyParts = requestParameter.getKeyParts();
        char parameterType = keyParts[3].charAt(0);
        // Selection and deletion flags update the row state first. makeRequestAction is then still
        // consulted for every type, including these two.
        switch (parameterType) {
            case ROW_SELECTED_PARAMETER:
            case ROW_DELETED_PARAMETER:
                inboundCellParameter(request, requestParameter, parameterType);
                break;
            default:
        }
        RequestAction requestAction = makeRequestAction(request, parameterType, requestParameter);
        // A null action leaves any action already on the request in place.
        if (requestAction != null) {
            request.setRequestAction(requestAction);
        }
    }

    private void inboundCellParameter(Request request, RequestParameter requestParameter, char parameterType) throws FormException {
        String[] keyParts = requestParameter.getKeyParts();

        // Key part 4 carries the internal row id; a non-numeric value throws NumberFormatException
        // before any state is touched.
        int row = Integer.parseInt(keyParts[4]);
        assertRowValidAndLog(request, row);

        switch (parameterType) {
            case ROW_SELECTED_PARAMETER:
                // The row counts as checked only when exactly two values arrive. Any other count,
                // including one, unmarks it.
                boolean isChecked = requestParameter.getValues().length == 2;
                setMarkedForSelection(request.getUserForm(), row, isChecked);
                break;
            case ROW_DELETED_PARAMETER:
                isChecked = requestParameter.getValues().length == 2;
                setMarkedForDeletion(request.getUserForm(), row, isChecked);
                break;
        }
    }

    /**
     * Generates an appropriate request action for this Control.
     */
    protected RequestAction makeRequestAction(Request request, char parameterType, RequestParameter requestParameter) throws FormException {
        // Scroll and add-row types are handled here; every other type, including unknown ones, is
        // passed to the superclass.
        switch (parameterType) {
            case SCROLL_LEFT_EVENT_PARAMETER:
                return new ScrollLeftRequestAction(this, requestParameter);
            case SCROLL_RIGHT_EVENT_PARAMETER:
                return new ScrollRightRequestAction(this, requestParameter);
            case ADD_ROW_EVENT_PARAMETER:
                return new AddRowRequestAction(this, requestParameter);
            default:
                return super.makeRequestAction(request, parameterType, requestParameter);
        }
    }


    /**
     * Overidden to return true if this table is in a hidden state.
     *
     * @param userState used to find the hidden state
     * @return true if the table is hidden.
     */
    public boolean canSkipPage(FormUserState userState, InheritableProperties parentsProperties) {

        boolean result = false;

        // The hidden test uses the properties this control inherits from parentsProperties, not
        // parentsProperties alone.
        result = isInHiddenState(userState, inheritProperties(userState, parentsProperties));

        return result;
    }

    /**
     * Writes out a hidden input for every table cell when the page can be skipped.
     */
    public void writeSkipPagesInputField(final Request request, InheritableProperties properties) throws FormException {
        FormUserState userState = request.getUserForm();
        if (canSkipPage(userState, properties)) {
            ControlUserState controlState = getRuntimeState(userState, properties.isForAllUsers(), false);
            // Hidden columns and all rows are included, so every cell of a skipped table writes
            // its hidden input.
            List<TableColumnRuntimeControl> allColumns = getColumnsForPage(null, userState, true);
            TableTraverser traverser = new TableTraverser(new AllRowIterator(userState, this, controlState,false), allColumns, true) {
                protected void visitCell(TableCell cell) throws FormException {
                    cell.getColumn().writeSkipPagesInputField(request, cell.getInternalRowId());
                }
            };
            traverser.traverse();
        }
    }

    /**
     * Saves off the current row on the TableControlRequestState provdied by the
     * {@link #createNewRequestState} method.
     */
    public void saveCurrentRow(Request request) {
        TableControlRequestState tableRequestState = (TableControlRequestState) getControlRequestState(request, true);
        int currentRow = getCurrentInternalRowId(request.getUserForm());
        tableRequestState.saveCurrentRow(currentRow);
    }

    /**
     * Attempts to restore a row on this table, which was saved in the {@link #saveCurrentRow} method. If no
     * row was saved the current row remains unchanged.
     *
     * @param request The request state used to get the TableControlRequestState
     * @throws FormException if the current row cannot be set.
     */
    public void restoreCurrentRow(Request request) throws FormException {
        TableControlRequestState tableRequestState = (TableControlRequestState) getControlRequestState(request, true);
        int currentRow = tableRequestState.getSavedCurrentRow();
        // -1 means no row was saved for this request, so the current row is left alone.
        if (currentRow != -1) {
            setCurrentRow(request.getUserForm(), currentRow);
        }
    }

    /**
     * @param userState A Form user state <b>not</b> a conrol user state, used to read the property.
     * @return The currently displayed horizontal page, or the first visible page if none has been set.
     *
     */
    public TablePageRuntimeControl getCurrentTablePage(FormUserState userState) {
        String tablePageCtrlId = getPropertyAsString(userState, Properties.currentHorizontalPage);
        // With no page recorded this falls back to the first visible page. It returns null when
        // the table has no visible page.
        if (tablePageCtrlId == null) {
            return findNextTablePage(userState, null, true);
        } else {
            // A stored id is resolved without a visibility check, so a page hidden after being
            // recorded is still returned.
            return findTablePage(tablePageCtrlId);
        }
    }

    /**
     * Sets the currently displayed horizontal Page.
     *
     * @param userState Form user state, used to set the property.
     */
    public void setCurrentTablePage(FormUserState userState, TablePageRuntimeControl tablePageCtrl) {
        // Only the page's ctrl id is stored; tablePageCtrl must not be null.
        setProperty(userState, Properties.currentHorizontalPage, tablePageCtrl.getCtrl());
    }

    /**
     * @return the all columns for the table on all pages.
     */
    public List<TableColumnRuntimeControl> getAllColumns() {
        // A null user state is only usable here because hidden columns are included, so no
        // per-user hidden check is made.
        return getColumnsForPage(null, null, true);
    }

    /**
     * @return a list of all the columns for the provided page. <b>Note:</b> This method doesnt traverse any further than
     *         the page control. Also if page == null, find columns for all pages
     */
    public List<TableColumnRuntimeControl> getColumnsForPage(TablePageRuntimeControl page, FormUserState formUserState, boolean includeHiddenColumns) {
        InheritableProperties properties = new InheritableProperties();
        ArrayList<TableColumnRuntimeControl> columns = new ArrayList<TableColumnRuntimeControl>();
        // Columns placed directly under the table are always returned, whatever page is asked for.
        // Columns inside a table page are returned when page is null or equals that page. Order
        // follows the child order, and nothing below a page's direct children is searched.
        for (Iterator<RuntimeControl> it = getChildIterator(formUserState, properties); it.hasNext();) {
            RuntimeControl runtimeControl = it.next();
            if (runtimeControl instanceof TableColumnRuntimeControl) {
                TableColumnRuntimeControl tableColumnRuntimeControl = ((TableColumnRuntimeControl) runtimeControl);
                addColumn(formUserState, columns, tableColumnRuntimeControl, includeHiddenColumns);
            } else if (runtimeControl instanceof TablePageRuntimeControl && (page == null || runtimeControl.equals(page))) {
                for (Iterator<RuntimeControl> it2 = runtimeControl.getChildIterator(formUserState, properties); it2.hasNext();) {
                    RuntimeControl runtimeControl2 = it2.next();
                    if (runtimeControl2 instanceof TableColumnRuntimeControl) {
                        TableColumnRuntimeControl tableColumnRuntimeControl = ((TableColumnRuntimeControl) runtimeControl2);
                        addColumn(formUserState, columns, tableColumnRuntimeControl, includeHiddenColumns);
                    }
                }
            }
        }
        return columns;
    }

    private void addColumn(FormUserState userState, ArrayList<TableColumnRuntimeControl> columns, TableColumnRuntimeControl tableColumnRuntimeControl, boolean includeHiddenColumns) {
        // When includeHiddenColumns is true the hidden check is short-circuited, which lets
        // callers pass a null user state.
        if (includeHiddenColumns || !tableColumnRuntimeControl.isColumnHidden(userState)) {
            columns.add(tableColumnRuntimeControl);
        }
    }

    /**
     * @return A snapshot of every column in the table, recording whether each column is hidden and whether it is
     *         on the given page, along with whether the delete and select columns are shown.
     * @see ColumnSnapshot
     */
    public ColumnsSnapshots makeColumnSnapshot(TablePageRuntimeControl page, FormUserState formUserState, ControlUserState state, InheritableProperties inheritedProperties) {
        List<TableColumnRuntimeControl> columns = getColumnsForPage(null, formUserState, true);
        ColumnsSnapshots snapshots = new ColumnsSnapshots(columns.size());
        for (TableColumnRuntimeControl column : columns) {
            // The snapshot covers every column on every page, with hidden columns only flagged.
            // Callers must check isOnPage and isHidden themselves.
            boolean isHidden = column.isInHiddenState(formUserState, column.inheritProperties(formUserState, inheritedProperties));
            TablePageRuntimeControl columnsPage = column.getTablePageControl();
            // A column with no table page is treated as being on every page.
            boolean isOnPage = columnsPage == null || columnsPage.equals(page);
            snapshots.add(new ColumnSnapshot(column, isHidden, isOnPage));
        }
        TableControlProperties tableControlProperties = (TableControlProperties) getControlProperties();

        // The deletable and selectable runtime values must be Booleans for these casts.
        snapshots.setDeleteColumn(tableControlProperties.getDeletable().getRuntimeValue(state));
        snapshots.setSelectColumn(tableControlProperties.getSelectable().getRuntimeValue(state));

        return snapshots;
    }

    public boolean doesTableOwnColumn(TableColumnRuntimeControl fieldColumnRTC) {
        // This compares with equals, while isActionForTableCell compares by identity.
        return fieldColumnRTC.getTableControl().equals(this);
    }

    /**
     * Returns the next table page on this table
     *
     * @param userState       the form user state used to test the hidden state of each tablepage
     * @param startAt         the current page from which to search, if null searches all pages
     * @param skipHiddenPages if true skips all pages where {@link #isVisibleTablePage} returns false
     * @return the next table page on the TableRuntimeControl, or null if there is none.
     */
    public TablePageRuntimeControl findNextTablePage(FormUserState userState, TablePageRuntimeControl startAt, boolean skipHiddenPages) {
        // Siblings that are not table pages, such as columns placed directly on the table, are
        // skipped. Example: children [column, page1 (hidden), page2] from startAt null with
        // skipHiddenPages returns page2.
        RuntimeControl ctrl = startAt == null ? getFirstChild() : startAt.getNextSibling();
        for (; ctrl != null && (!isTablePage(ctrl) || (skipHiddenPages && !isVisibleTablePage(userState, (TablePageRuntimeControl) ctrl))); ctrl = ctrl.getNextSibling()) ;
        return (TablePageRuntimeControl) ctrl;
    }

    /**
     * Returns the prev table page on this table
     *
     * @param userState       the form user state to test if the table page is visible
     * @param startAt         the current page from which to search, if null searches all pages
     * @param skipHiddenPages if true skips pages where {@link #isVisibleTablePage} returns false
     * @return the previous table page on this table, or null if there is none.
     */
    public TablePageRuntimeControl findPreviousTablePage(FormUserState userState, TablePageRuntimeControl startAt, boolean skipHiddenPages) {
        // This mirrors findNextTablePage, walking backwards from the last child.
        RuntimeControl ctrl = startAt == null ? getLastChild() : startAt.getPrevSibling();
        for (; ctrl != null && (!isTablePage(ctrl) || (skipHiddenPages && !isVisibleTablePage(userState, (TablePageRuntimeControl) ctrl))); ctrl = ctrl.getPrevSibling()) ;
        return (TablePageRuntimeControl) ctrl;
    }

    private boolean isTablePage(RuntimeControl ctrl) {
        return ctrl instanceof TablePageRuntimeControl;
    }


    /**
     * A table page is visible if all of the following are false : table page is hidden, all columns in a table page are hidden
     *
     * @param userState   the from user state used to test if its control states are hidden
     * @param pageControl the table page ctrl to test
     * @return true if pageControl meets all checks
     */
    public boolean isVisibleTablePage(FormUserState userState, TablePageRuntimeControl pageControl) {
        // A page with no hidden flag counts as not visible when all of its child columns are
        // hidden.
        return !pageControl.isHidden(userState) && !pageControl.areAllChildColumnsHidden(userState);
    }

    /**
     * Searches the runtime page for a TablePageRuntimeControl matching the ctrlId.
     *
     * @param ctrlId the id of the TablePageRuntimeControl to search for
     * @return The TablePageRuntimeControl that matches the ctrl id.
     */
    public TablePageRuntimeControl findTablePage(String ctrlId) {
        // This throws ClassCastException if the id belongs to a control that is not a table page.
        return (TablePageRuntimeControl) getRuntimePage().findRuntimeControlById(ctrlId);
    }

    /**
     * @return  true if the current horizontal page has a visible page to the right.
     */
    public boolean canScrollRight(FormUserState userState) {
        TablePageRuntimeControl currentPage = getCurrentTablePage(userState);
        // If no page is visible, the current page is null and the search from the first child also
        // finds nothing, so this returns false.
        return findNextTablePage(userState, currentPage, true) != null;
    }

    /**
     * @return true if the current horizontal page has a visible page to the left.
     */
    public boolean canScrollLeft(FormUserState userState) {
        TablePageRuntimeControl currentPage = getCurrentTablePage(userState);
        return findPreviousTablePage(userState, currentPage, true) != null;
    }


    /**
     * Scrolls to the first visible horizontal page, if there is one.
     */
    public void scrollToFirstHorizontalPage(FormUserState userState) {
        TablePageRuntimeControl nextPage = findNextTablePage(userState, null, true);
        // With no visible page the stored page is left unchanged.
        if (nextPage != null) {
            setCurrentTablePage(userState, nextPage);
        }
    }

    public void scrollLeft(FormUserState userState) {
        TablePageRuntimeControl page = getCurrentTablePage(userState);
        TablePageRuntimeControl nextPage = findPreviousTablePage(userState, page, true);
        // At the leftmost visible page the current page stays as it is; scrollRight does the same
        // at the rightmost.
        if (nextPage != null) {
            setCurrentTablePage(userState, nextPage);
        }
    }

    public void scrollRight(FormUserState userState) {
        TablePageRuntimeControl page = getCurrentTablePage(userState);
        TablePageRuntimeControl nextPage = findNextTablePage(userState, page, true);
        if (nextPage != null) {
            setCurrentTablePage(userState, nextPage);
        }
    }

    /**
     * Adds a blank row to the end of this tables rows.
     */
    public void addRow(FormUserState userState) throws FormException {
        // A null user state makes this a no-op.
        if (userState != null) {
            String tableFieldName = getTableField().getFieldName();
            userState.getRuntimeFormWrapper().getTableFieldWrapper(tableFieldName).addRow();
            // Notifies the table after the wrapper has the new row, which also returns the view to
            // the first visible horizontal page.
            rowInserted(userState);
        }
    }

    @Override
    public void rowInserted(FormUserState userState) throws FormException {
        super.rowInserted(userState);
        // Runs after the superclass has handled the insert, so any row inserted resets the
        // horizontal scroll to the first visible page.
        scrollToFirstHorizontalPage(userState);
    }


    /**
     * Returns true if the row should have its row selector checked
     */
    public boolean isMarkedForSelection(HeadlessUserState userState, int internalRowId) {
        return getTableWrapper(userState).isRowMarkedForSelection(internalRowId);
    }

    /**
     * Marks or unmarks the row for selection based on the value.
     */
    public void setMarkedForSelection(HeadlessUserState userState, int internalRowId, boolean value) {
        if (value) {
            getTableWrapper(userState).rowMarkedForSelection(internalRowId);
        } else {
            getTableWrapper(userState).rowNotMarkedForSelection(internalRowId);
        }
    }

    /**
     * Returns true if the row should have its delete selector checked
     */
    public boolean isMarkedForDeletion(HeadlessUserState userState, int internalRowId) {
        return getTableWrapper(userState).isRowMarkedForDeletion(internalRowId);
    }

    /**
     * Checks if all the cells in a particular row are empty.
     */
    public boolean isRowEmpty(HeadlessUserState userState, int internalRowId) {
        return getTableWrapper(userState).rowIsEmpty(internalRowId);
    }

    /**
     * Marks or unmarks the row for deletion based on the value.
     */
    public void setMarkedForDeletion(HeadlessUserState userState, int internalRowId, boolean value) {
        if (value) {
            getTableWrapper(userState).rowMarkedForDeletion(internalRowId);
        } else {
            getTableWrapper(userState).rowNotMarkedForDeletion(internalRowId);
        }
    }

    /**
     * Returns the user set style for a particular row to highlight it.
     * If no style is found or the style id is null or an empty string, null will be returned. This method delegates most its work
     * to {@link #getTableRowUserState} to find the style id and {@link Request#getDataHighlightStyle} to convert the style id
     * into an actual CSS class(ies) style identifier.
     *
     * @param rowId the ID of the row for which to retreieve the style.
     * @param cell whether the given row ID refers to a data cell
     * @return the user set style for row with rowId, or null if none found or the style string is null/empty.
     * @see #setRowHighlightStyle for details.
     */
    public String findRowHighlightStyle(Request request, int rowId, boolean cell) {
        String result = null;
        // create is false, so reading a style never creates row state.
        ControlUserState state = getTableRowUserState(request.getUserForm(), rowId, false);
        if (state != null) {
            String styleId = (String) state.getProperty(Properties.rowHighlightStyle);
            if (!StringUtil.isStringNullOrEmpty(styleId)) {
                // The same style id maps to a cell style or a data style depending on the cell
                // flag.
                result = cell ? request.getCellHighlightStyle(styleId) : request.getDataHighlightStyle(styleId);
            }
        }
        return result;
    }

    /**
     * Sets the user style for a particular row to highlight it.
     * Non existant row objects will be created if the row does not exist.
     *
     * @param internalRow the internalRow id of the row to set the style on.
     * @param formUserState the formUserState to set the style for.
     * @param styleId the style id to set for the given row.
     */
    public void setRowHighlightStyle(int internalRow, FormUserState formUserState, String styleId) {
        // create is true, so the table state and row state are created if absent.
        getTableRowUserState(formUserState, internalRow, true).putProperty(Properties.rowHighlightStyle, styleId);
    }

    /**
     * Overridden to remove any row specific highlights, after calling super.
     * @see #setRowHighlightStyle
     * @see #findRowHighlightStyle
     */
    public void unhighlightAll(FormUserState formUserState) throws FormException {
        // Only rows yielded by the visible-row iterator lose their row highlight; other rows keep
        // theirs.
        super.unhighlightAll(formUserState);
        for (Iterator<Integer> rows = new VisibleRowIterator(formUserState, this, getRuntimeState(formUserState, false, false), false); rows.hasNext();) {
            Integer internalRow = rows.next();
            ControlUserState userState = getTableRowUserState(formUserState, internalRow , false);
            if (userState != null) {
                userState.removeProperty(Properties.rowHighlightStyle);
            }
        }
    }

    public void allRowsRemoved(FormUserState formUserState) {
        // The filter is cleared before the row state, and the columns are then notified.
        clearTableFilter(formUserState);
        TableControlUserState tableState = (TableControlUserState) getRuntimeState(formUserState, false, false);
        if (tableState != null) {
            tableState.clearRows();
        }
        List<TableColumnRuntimeControl> columns = getAllColumns();
        for (TableColumnRuntimeControl column : columns) {
            column.notifyAllRowsRemoved(formUserState);
        }
        // The first visible row goes back to 0 and the horizontal page to null, so the next
        // getCurrentTablePage falls back to the first visible page.
        setFirstVisibleDisplayRowId(formUserState, 0);
        setProperty(formUserState, Properties.currentHorizontalPage, null, false);
    }

    public void rowRemoved(FormUserState formUserState, int internalRowId, boolean updateTableRow) throws FormException {

        clearTableFilter(formUserState);
        TableControlUserState tableState = (TableControlUserState) getRuntimeState(formUserState, false, false);
        if (tableState != null) {
            // tableState can be null here when no table state exists yet; it is still passed to
            // findFirstVisibleDisplayRowId below.
            tableState.rowRemoved(internalRowId);
        }
        List<TableColumnRuntimeControl> columns = getAllColumns();

        for (TableColumnRuntimeControl column : columns) {
            column.notifyRowRemoved(formUserState, internalRowId);
        }
        // The first visible display row is recomputed either way; updateTableRow only chooses
        // between storeFirstVisibleDisplayRowId and setFirstVisibleDisplayRowId.
        if (updateTableRow) {
            int rowId = findFirstVisibleDisplayRowId(formUserState, tableState);
            storeFirstVisibleDisplayRowId(formUserState, rowId);
        } else {
            int rowId = findFirstVisibleDisplayRowId(formUserState, tableState);
            setFirstVisibleDisplayRowId(formUserState, rowId);
        }

    }

    public boolean isActionForTableCell(RequestAction action) {
        if (action instanceof TableColumnControlRequestAction) {
            TableColumnControlRequestAction colAction = (TableColumnControlRequestAction) action;
            // Identity comparison: only columns belonging to this exact control instance match.
            if (colAction.getTableColumnRuntimeControl().getTableControl() == this) {
                return true;
            }
        }
        return false;
    }


    private ControlUserState getTableRowUserState(FormUserState userState, int internalRowId, boolean create) {
        TableControlUserState rowState = (TableControlUserState) getRuntimeState(userState, false, create);
        // This returns null when the table has no user state and create is false.
        return rowState == null ? null : rowState.getTableRowUserState(internalRowId, create, this);
    }


    /**
     * When the current row is reset to -1, saves row 0 as the current row if the table has any effective rows,
     * otherwise saves -1.
     */
    public void currentRowChanged(int currentRowId) {
        Request request = RequestRegister.getRequest();
        // Nothing happens outside a registered request, or when no request state exists, because
        // the request state is not created here.
        if (request != null) {
            TableControlRequestState tableRequestState = (TableControlRequestState) getControlRequestState(request, false);
            if (tableRequestState != null) {
                RuntimeTableFieldWrapper wrapper = getTableWrapper(request.getUserForm());
                if (wrapper != null) {
                    // Only a reset to -1 is recorded. It is saved as row 0 when effective rows
                    // remain, otherwise as -1, which restoreCurrentRow treats as nothing saved.
                    // Other row ids are ignored.
                    if (currentRowId == -1) {
                        if (wrapper.getNumberOfEffectiveRows() > 0) {
                            tableRequestState.saveCurrentRow(0);
                        } else {
                            tableRequestState.saveCurrentRow(currentRowId);
                        }
                    }
                }
			}
		}
	}

	public String makeSetRowEnabledJS(FormUserState userState, String namespace) {
		int internalRowId = getCurrentInternalRowId(userState);
		String groupName = TableHTMLNames.makeRowHTMLName(userState, this, internalRowId);
		String deleteElement = TableHTMLNames.makeDeleteCellHTMLName(userState, this, internalRowId);
		// A null namespace falls back to the default script namespace.
		if( namespace == null ) {
			namespace = "com.evvalio.ufs.Main";
		}
		// Produces a call such as "ns.setRowEnabledState('rowName', 'deleteName')" for the current
		// row.
		return namespace + ".setRowEnabledState('" + groupName + "', '" + deleteElement + "')";
	}

    /**
     * Builds the before plan for the table: the before table event when the page has not yet been displayed, then an
     * executable that adds the before plan of every cell to a placeholder which restores the current row.
     */
    @Override
    public void buildBeforePlan(Request request, SuspendableContainerExecutable parentPlan) throws FormException {

        SuspendableContainerExecutable beforePlan = new SuspendableContainerExecutable();
        // The before table event runs only until the page has been displayed once.
        if (!getRuntimePage().hasBeenDisplayed(request.getUserForm())) {
            beforePlan.addChild(beforeTableEvent);
        }
        // Cell plans cannot be known when the plan is built, because rows may change before it
        // runs. The placeholder is filled at execution time instead.
        RestoreCurrentRowExecutable cellEventsPlaceHolder = new RestoreCurrentRowExecutable(this);

        Executable addCellExecutables = new AddCellExecutablesExecutable(cellEventsPlaceHolder, getControl().getUid());
        // The adder must be added before the placeholder so the placeholder holds the cell plans
        // by the time it executes.
        beforePlan.addChild(addCellExecutables);
        beforePlan.addChild(cellEventsPlaceHolder);

        parentPlan.addChild(beforePlan);
    }

        /**
         * Adds the before plan of each cell of the table to the placeholder when executed.
         */
        private static class AddCellExecutablesExecutable implements Executable {

            SuspendableContainerExecutable cellEventsPlaceHolder;
            String controlUid;

            private AddCellExecutablesExecutable(SuspendableContainerExecutable cellEventsPlaceHolder, String controlUid) {
                this.cellEventsPlaceHolder = cellEventsPlaceHolder;
                this.controlUid = controlUid;
            }

            public void execute(RunnableContext ctx) throws FormException {

                Request request = ((RequestScriptContext) ctx).getRequest();
                RuntimeFormWrapper form = (RuntimeFormWrapper) ScriptContext.getRuntimeWrapper(ctx);

                // Add the cell executables using the traverser
                TableRuntimeControl tableRuntimeControl = (TableRuntimeControl) form.findRuntimeControlByUid(controlUid);

                FormUserState userState = request.getUserForm();
                // When no column needs before events, no cell plans are added and the placeholder
                // runs empty.
                if (tableRuntimeControl.bypassBeforeEvents(userState)) {
                    return;
                }
                TableTraverser traverser = new TableTraverser(new AllRowIterator(userState, tableRuntimeControl,
                        tableRuntimeControl.getRuntimeState(userState, false, false), false), tableRuntimeControl.getAllColumns(), true) {
                    protected void visitCell(TableCell cell) throws FormException {
                        cellEventsPlaceHolder.addChild(cell.getColumn().getBeforePlan(request, cell.getInternalRowId()));
                    }
                };
                traverser.traverse();
            }
        }

    /**
     * Returns false if the cell before events must be run: when the page has not yet been displayed and any field
     * column has a before plan, or when it has been displayed and any control field column has a before plan.
     * Otherwise returns true.
     */
    private boolean bypassBeforeEvents(FormUserState userState){

      // Before the first display, any field column with a before plan needs cell events.
      // Afterwards only control field columns with one do.
      if (!getRuntimePage().hasBeenDisplayed(userState)){
            for (RuntimeControl rc : getAllColumns()) {
                if (rc instanceof FieldColumnRuntimeControl){
                    FieldColumnRuntimeControl crc = (FieldColumnRuntimeControl) rc;
                    if (crc.hasBeforePlan()){
                        return false;
                    }
                }
            }
        }else {
            for (RuntimeControl rc : getAllColumns()) {
                if (rc instanceof FieldColumnRuntimeControl){
                    FieldColumnRuntimeControl crc = (FieldColumnRuntimeControl) rc;
                    if (crc.getField().isControlField()){
                        if (crc.hasBeforePlan()){
                        return false;
                    }
                }
            }
        }
    }
        return true;
    }


    /**
     * The TableControl has a beforePlan when its before table event has been created.
     */
    public boolean hasBeforePlan() {
        // This is false on non-interactive engines, because the event node is then never built.
        return beforeTableEvent != null;
    }

    /**
     *
     * Returns an executable which can later be run to perform validation on the table control
     * Only executable set is onAfterTable event.
     *
     */
    @Override
    public Executable getValidationPlan(Request request, InboundInputField inboundInputField) throws FormException {
        // Only the after table parameter type yields a plan; every other type returns null.
        char parameterType = inboundInputField.getKeyParts()[3].charAt(0);
        if (parameterType == AFTER_TABLE_EVENT_PARAMETER) {
            return afterTableEvent;
        }
        return null;
    }

    public String getCSSSelectorStripingName(FormUserState userState, String selectorName) {
        // The control's ctrl is appended to the selector. Example: "stripe" with ctrl "T1" gives
        // "stripeT1".
        return selectorName + getCtrl();
    }

    /**
     * Overriden to set each visible row as the current row so that column specific styles can be written for that row.
     * The current row is then restored to its starting value before this method completes.
     */
    protected void writeChildrenStyle(StylingPropertiesSheet sheet, FormUserState userState, InheritableProperties inheritedProperties) {

        // For all users, children are written once with no row set. Per user, styles are written
        // once per visible row with that row made current, so values that depend on the row
        // resolve for it.
        if (inheritedProperties.isForAllUsers()) {
            for (RuntimeControl runtimeControl : getChildren()) {
                runtimeControl.writeStyle(sheet, userState, inheritedProperties);
            }
        } else {
            int startingRow = getCurrentInternalRowId(userState);
            try {
                InheritableProperties properties = inheritedProperties;
                TablePageRuntimeControl page = getCurrentTablePage(userState);
                if (page != null) {
                    // The current table page's inherited properties apply to every column style
                    // written below.
                    properties = page.inheritProperties(userState, properties);
                }
                TableFieldControl tableControl = (TableFieldControl) getControl();
                ControlUserState state = getRuntimeState(userState, properties.isForAllUsers(), false);
                // Every column is written, whatever its page or hidden state.
                ColumnsSnapshots columns = makeColumnSnapshot(page, userState, state, properties);
                // write out any column specific styles for the current row.

                for (Iterator<Integer> visibleRows = new VisibleRowIterator(userState, this, state,false); visibleRows.hasNext();) {
                    int internalRowId = visibleRows.next();
                    try {
                        setCurrentRow(userState, internalRowId); // set the table here.
                        for (ColumnSnapshot column : columns) {
                            TableColumnRuntimeControl columnRuntime = column.getColumn();
                            columnRuntime.writeStyle(sheet, userState, columnRuntime.inheritProperties(userState, properties));
                        }
                    } catch (FormException e) {
                        // A row that cannot be made current is logged and skipped, and the
                        // remaining rows are still written.
                        log.error("Failed to set table to row : " + internalRowId + " when writing column styles", e);
                    }
                }
            } finally {
                try {
                    // This runs in finally, so the starting row is restored even when an unchecked
                    // exception escapes the loop.
                    setCurrentRow(userState, startingRow); // restore row again.
                } catch (FormException e) {
                    log.error("Failed to restore table to row : " + startingRow + " after writing styles", e);
                }
            }
        }
    }

    /**
     * Applies the filter criteria unless the table control is in a hidden state, so that a hidden
     * table blocks applying the filter criteria.
     * 
     * @param pageInfo      The page model object.
     * @throws FormException
     */
    public void applyTableFilters(EbasePageInfo pageInfo, InheritableProperties parentsProperties) throws FormException {
        // The hidden test uses parentsProperties as given, without inheriting this control's own
        // properties first.
        if (isInHiddenState(pageInfo.getUserForm(), parentsProperties)) {
            return;
        }

        applyFilterCriteria(pageInfo, parentsProperties);
    }
}

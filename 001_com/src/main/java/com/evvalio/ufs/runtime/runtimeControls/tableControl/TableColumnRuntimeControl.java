package com.evvalio.ufs.runtime.runtimeControls.tableControl;

import com.evvalio.common.CollectionUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.css.CSSUtil;
import com.evvalio.html.pagewriter.html.DivWriter;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.TableSortEnum;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormEngine;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RequestRegister;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.UserMessage;
import com.evvalio.ufs.runtime.actions.RequestAction;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.RuntimeSettings;
import com.evvalio.ufs.runtime.controls.properties.ColumnStyleProperties;
import com.evvalio.ufs.runtime.controls.tables.TableControlProperties;
import com.evvalio.ufs.runtime.controls.tables.columns.ColumnControl;
import com.evvalio.ufs.runtime.events.Executable;
import com.evvalio.ufs.runtime.focus.FocusController;
import com.evvalio.ufs.runtime.focus.FocusLevel;
import com.evvalio.ufs.runtime.focus.FocusToInputByClassIdentifierStrategy;
import com.evvalio.ufs.runtime.focus.FocusToInputByNameStrategy;
import com.evvalio.ufs.runtime.parameters.RequestParameter;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.actions.SortColumnRequestAction;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.iterators.VisibleRowIterator;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;

import com.evvalio.ufs.texts.SystemText;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * A table column is a runtime control with two levels of user state. There is one
 * TableColumnControlUserState per column, and it holds a cell state per internal row id. Which
 * level is used depends on whether the owning table has a current row.
 */
public abstract class TableColumnRuntimeControl extends RuntimeControl {

    /**
     * These characters are written into the sort button's HTML name and parsed back in
     * inboundParameter, so each pair must keep matching.
     */
    public static final char SORT_COLUMN_PARAMTER = 'L';
    public static final char GRID_SORT_DESCENDING = 'D';
    public static final char GRID_SORT_ASCENDING = 'A';
    private TableRuntimeControl tableControl;
    private TablePageRuntimeControl tablePageControl;

    /**
     * Enum containg the properties for this control that is stored per column
     * rather than per cell.
     */
    public enum Properties {

        /**
         * Sort direction is held only on the column state; it is read and written through
         * getColumnUserState, never per cell.
         */
        @RuntimeSettings(isRuntimeOnly = true)
        sortDirection;
    }

    /**
     * Constructor
     *
     * @param runtimePage parent control
     * @param control
     * @param controlUserStateClass
     */
    public TableColumnRuntimeControl(RuntimePage runtimePage,
                                     Control control, Class<? extends ControlUserState> controlUserStateClass) {
        super(runtimePage, control, controlUserStateClass);
    }

    /**
     * @see com.evvalio.ufs.runtime.RuntimeControl#getRuntimeState
     */
    @Override
    public ControlUserState getRuntimeState(FormUserState userState, boolean isForAllUsers, boolean createStateIfNeeded) {

        // When the table has a current row, every property read or write that goes through the
        // base class lands on that row's cell state. A row id of -1 means no row is current, and
        // the column-level state is used.
        int internalRowId = getTableCurrentInternalRowId(userState);
        if (internalRowId != -1) {
            return getCellUserState(userState, internalRowId, createStateIfNeeded);
        } else {

            return getColumnUserState(userState, createStateIfNeeded);
        }
    }

    /**
     * @see com.evvalio.ufs.runtime.RuntimeControl#getRuntimePropertyValue
     * (com.evvalio.ufs.runtime.FormUserState, java.lang.Enum)
     */
    @Override
    public Object getRuntimePropertyValue(FormUserState userState, Enum property) {
        Object value = super.getRuntimePropertyValue(userState, property);
        //If runtime state on cell level is null, search on column level.
        if (value == null) {
            // The column fallback runs only while a row is current. With no row current, super
            // already read from the column state, so there is nothing further to search.
            if (getTableControl().getCurrentInternalRowId(userState) != -1) {
                ControlUserState cus = getColumnUserState(userState, false);
                value = cus != null ? cus.getProperty(property) : null;
            }
        }
        return value;
    }

    /**
     * @see
     * com.evvalio.ufs.runtime.RuntimeControl#inheritProperties(com.evvalio.ufs.runtime.FormUserState,
     * com.evvalio.ufs.runtime.InheritableProperties)
     */
    @Override
    public InheritableProperties inheritProperties(FormUserState userState, InheritableProperties parentsProperties) {
        Boolean isHidden = isColumnHidden(userState);
        Boolean isDisplayOnly = isColumnDisplayOnly(userState);
        InheritableProperties state = InheritableProperties.copyNewProperties(parentsProperties);
        // The && binds tighter than ||. A column is hidden or display-only if its parent is, or if
        // the column's own stored or designer value is true; a null column value counts as false.
        state.setHidden(parentsProperties != null && parentsProperties.isHidden() || (isHidden != null && isHidden));
        state.setDisplayOnly(parentsProperties != null && parentsProperties.isDisplayOnly() || (isDisplayOnly != null && isDisplayOnly));
        return state;
    }

    /**
     * calls the base called and then find all the the table and table page
     * controls associated with this column if any.
     *
     * @see com.evvalio.ufs.runtime.RuntimeControl#initialise
     * (com.evvalio.ufs.runtime.FormEngine)
     */
    @Override
    public void initialise(FormEngine formEngine) throws FormException {
        super.initialise(formEngine);

        findTableAndTablePageControls();
    }

    /**
     * This walks up the parent chain until it reaches the first TableRuntimeControl. Any table
     * page passed on the way is recorded, and a later one overwrites an earlier one, so the page
     * nearest the table is kept. With no table ancestor, tableControl stays null.
     */
    private void findTableAndTablePageControls() {
        RuntimeControl runtimeControl = this;

        while (runtimeControl != null) {
            if (runtimeControl instanceof TableRuntimeControl) {
                tableControl = (TableRuntimeControl) runtimeControl;
                break;
            }
            // if the column does not appear within a table that's ok 
            else if (runtimeControl instanceof TablePageRuntimeControl) {
                tablePageControl = (TablePageRuntimeControl) runtimeControl;
            }
            runtimeControl = runtimeControl.getParent();
        }
    }

    /**
     * Prepares the lists for a row; does nothing by default.
     *
     * @param pageInfo
     * @param formWrapperIndex
     * @throws FormException
     */
    public void prepareLists(EbasePageInfo pageInfo, int formWrapperIndex) throws FormException {
    }

    /**
     * Writes this column's cell.
     *
     * @param pageInfo
     * @param userControlState
     * @param inheritedProperties
     */
    public abstract void outbound(EbasePageInfo pageInfo, ControlUserState userControlState,
                                  InheritableProperties inheritedProperties, int formWrapperIndex,
                                  boolean isAfterFocusedCell, boolean putErrorsAfter, boolean acceptsFocus) throws ControlWriterException;

    /**
     * return the TableColumnControlUserState stored in the userform.
     *
     * @param userState
     * @param createStateIfNeeded
     * @return stored TableColumnControlUserState
     * @see com.evvalio.ufs.runtime.runtimeControls.tableControl.TableColumnRuntimeControl
     */
    protected TableColumnControlUserState getColumnUserState(FormUserState userState, boolean createStateIfNeeded) {
        // This calls super.getRuntimeState directly so that it always reaches the column-level
        // state. Calling the overridden getRuntimeState would return a cell state whenever the
        // table has a current row.
        return (TableColumnControlUserState) super.getRuntimeState(userState, false, createStateIfNeeded);
    }

    /**
     * return the CellUserState for the row supplied (internalRowId)
     * cellUserState is stored in the TableColumnControlUserState, see
     * getColumnUserState
     *
     * @param userState
     * @param internalRowId
     * @param createStateIfNeeded
     * @return stored CellUserState
     * @see com.evvalio.ufs.runtime.runtimeControls.tableControl.TableColumnControlUserState
     * @see #getColumnUserState(com.evvalio.ufs.runtime.FormUserState, boolean)
     */
    protected ControlUserState getCellUserState(FormUserState userState, int internalRowId, boolean createStateIfNeeded) {
        // The cell states live inside the column state, so this fetches the column state through
        // super as well. If that state is absent and createStateIfNeeded is false, the result is
        // null and no cell lookup is made.
        TableColumnControlUserState cus = (TableColumnControlUserState) super.getRuntimeState(userState, false, createStateIfNeeded);
        return cus == null ? null : cus.getCellUserState(internalRowId, createStateIfNeeded);
    }

    /**
     * return all the CellUserStates for all the rows stored in the
     * TableColumnControlUserState.
     *
     * @param userState
     * @param createStateIfNeeded
     * @return All the CellUserStates
     * @see com.evvalio.ufs.runtime.runtimeControls.tableControl.TableColumnControlUserState
     * #getColumnUserState(com.evvalio.ufs.runtime.FormUserState, boolean)
     */
    protected Collection<ControlUserState> getAllCellUserState(FormUserState userState, boolean createStateIfNeeded) {
        TableColumnControlUserState columnState = getColumnUserState(userState, createStateIfNeeded);
        return columnState == null ? null : columnState.getAllCellStates();
    }

    /**
     * removes highlights from all the cells of this column
     *
     * @param formUserState
     */
    @Override
    public void unhighlightAll(FormUserState formUserState) {
        Collection<ControlUserState> userStates = getAllCellUserState(formUserState, false);
        if (userStates != null) {
            for (ControlUserState userState : userStates) {
                userState.removeProperty(RuntimeControl.Properties.highlight);
            }
        }
    }

    /**
     * get the table control which contains this column.
     *
     * @return table control or null if this does not have one as it's parent.
     */
    public TableRuntimeControl getTableControl() {
        return tableControl;
    }

    /**
     * If the parameter is for the 'sort column o column header Then create an
     * order column action and attach to the request.
     *
     * @param request containing this control (request must contain request
     * action)
     * @param requestParameter contains the parameter name
     * @throws FormException
     */
    @Override
    public void inboundParameter(Request request, RequestParameter requestParameter) throws FormException {
        // The key is read positionally. Part 3 must start with SORT_COLUMN_PARAMTER for this to be
        // a sort request, and part 4 then holds the direction. A key with fewer parts, or an empty
        // part, throws at charAt or at the array index.
        String[] partsOfKey = requestParameter.getKeyParts();
        char charSort = partsOfKey[3].charAt(0);
        if (charSort == TableColumnRuntimeControl.SORT_COLUMN_PARAMTER) {
            // Only 'D' means descending; any other character falls through to ascending.
            char chDir = partsOfKey[4].charAt(0);
            TableSortEnum direction = null;
            if (chDir == TableColumnRuntimeControl.GRID_SORT_DESCENDING) {
                direction = TableSortEnum.SORT_DESCENDING;
            } else {
                direction = TableSortEnum.SORT_ASCENDING;
            }
            RequestAction requestAction = new SortColumnRequestAction(this, requestParameter, direction);
            request.setRequestAction(requestAction);
        }
    }

    /**
     * if the column is sortable write the header contents followed by the
     * sort button, otherwise write only the header contents.
     *
     * @param pageInfo
     * @param columnState
     * @param tableRuntimeControl
     * @param tcp
     * @param tableState
     * @param inheritedProperties
     * @throws com.evvalio.ufs.runtime.ControlWriterException
     */
    public void outboundHeader(EbasePageInfo pageInfo, ControlUserState columnState, TableRuntimeControl tableRuntimeControl, TableControlProperties tcp,
                               ControlUserState tableState, InheritableProperties inheritedProperties)
            throws ControlWriterException {

        if (isSortable(columnState)) {
            // The sortable header is an outer one-row table. The first cell holds the subclass
            // header contents and the second holds the sort button. Each write has a matching
            // writeAfter, and each increaseIndent a matching decreaseIndent, closed in reverse
            // order.
            pageInfo.htmlTableWriter().
                    setSummary("").
                    setWidth("100%").
                    setBorder(0).
                    setCellspacing("0").
                    setCellpadding("0").
                    increaseIndent().
                    write().
                    newLine();
            pageInfo.htmlTrWriter().
                    increaseIndent().
                    write().
                    newLine();
            pageInfo.htmlTdWriter().
                    write();

            //let sub classes have a go at outputtng the column header contents
            outboundHeaderContents(pageInfo, columnState, tableRuntimeControl, tcp, tableState, inheritedProperties);

            pageInfo.htmlTdWriter().
                    writeAfter().
                    newLine();

            // outboundHeader may only throw ControlWriterException, so a FormException from
            // writing the button is wrapped.
            try {
                writeSortableColumn(pageInfo, tableRuntimeControl, tcp, tableState, inheritedProperties);
            } catch (FormException e) {
                throw new ControlWriterException(e);
            }

            pageInfo.htmlTrWriter().
                    decreaseIndent().
                    writeAfter().
                    newLine();

            pageInfo.htmlTableWriter().
                    decreaseIndent().
                    writeAfter().
                    newLine();
        } else {
            //let sub classes have a go at outputtng the column header contents
            outboundHeaderContents(pageInfo, columnState, tableRuntimeControl, tcp, tableState, inheritedProperties);

        }
    }

    /**
     * Writes the contents of the column header; does nothing by default.
     *
     * @param pageInfo
     * @param columnState
     * @param tableRuntimeControl
     * @param tcp
     * @param tableState
     * @param inheritedProperties
     * @throws ControlWriterException
     */
    public void outboundHeaderContents(EbasePageInfo pageInfo, ControlUserState columnState, TableRuntimeControl tableRuntimeControl, TableControlProperties tcp,
                                       ControlUserState tableState, InheritableProperties inheritedProperties)
            throws ControlWriterException {
    }

    /**
     * This writes the second header cell: a right-aligned div around a one-cell table holding the
     * sort button. Tags are closed in exact reverse order of opening.
     */
    private void writeSortableColumn(EbasePageInfo pageInfo, TableRuntimeControl tableRuntimeControl, TableControlProperties tcp,
                                     ControlUserState tableState, InheritableProperties inheritedProperties) throws FormException {
        pageInfo.htmlTdWriter().
                write();
        pageInfo.htmlDivWriter().
                setAlign(DivWriter.ALIGN_RIGHT).
                increaseIndent().
                write().
                newLine();
        pageInfo.htmlTableWriter().
                setSummary("").
                setCellpadding("0").
                setCellspacing("0").
                setBorder(0).
                increaseIndent().
                write().
                newLine();
        pageInfo.htmlTrWriter().
                increaseIndent().
                write().
                newLine();
        pageInfo.htmlTdWriter().
                increaseIndent().
                write().
                newLine();
        writeSortButton(pageInfo, tableRuntimeControl, tcp, tableState, inheritedProperties);
        pageInfo.htmlTdWriter().
                decreaseIndent().
                writeAfter().
                newLine();

        pageInfo.htmlTrWriter().
                decreaseIndent().
                writeAfter().
                newLine();
        pageInfo.htmlTableWriter().
                decreaseIndent().
                writeAfter().
                newLine();

        pageInfo.htmlDivWriter().
                decreaseIndent().
                writeAfter().
                newLine();
        pageInfo.htmlTdWriter().
                writeAfter().
                newLine();
    }

    /**
     * using the values from TableColumControlUserState to write out a input
     * button with a visible icon and a fixed value, value then represents the
     * new column sort direction
     *
     * @param pageInfo
     * @param tableRuntimeControl
     * @param tcp
     * @param tableState
     * @param inheritedProperties
     * @throws com.evvalio.ufs.kernel.FormException
     */
    private void writeSortButton(EbasePageInfo pageInfo, TableRuntimeControl tableRuntimeControl, TableControlProperties tcp,
                                 ControlUserState tableState, InheritableProperties inheritedProperties) throws FormException {

        FormUserState formUserState = pageInfo.getUserForm();
        RuntimeFormWrapper runtimeFormWrapper = pageInfo.getFormWrapper();

        String altSortAscendingTxt =
                runtimeFormWrapper.getSystemText(SystemText.SORT_ASCENDING)
                + " ";
        String altSortDescendingTxt =
                runtimeFormWrapper.getSystemText(SystemText.SORT_DESCENDING)
                + " ";

        //character to decide the sort position
        char sortPosition;

        String imageString;
        String altText;

        TableSortEnum currentSortDirection = findSortDirection(pageInfo.getUserForm());

        TableControlProperties controlProperties = (TableControlProperties) tableRuntimeControl.getControlProperties();
        // the button requests the opposite of the current sort direction
        if (currentSortDirection == TableSortEnum.SORT_ASCENDING) {
            sortPosition = TableColumnRuntimeControl.GRID_SORT_DESCENDING;
            imageString = getSortImageString(controlProperties.getSortDescendingIcon().getRuntimeValue(tableState));
            altText = altSortDescendingTxt;
        } else if (currentSortDirection == TableSortEnum.SORT_DESCENDING) {
            sortPosition = TableColumnRuntimeControl.GRID_SORT_ASCENDING;
            imageString = getSortImageString(controlProperties.getSortAscendingIcon().getRuntimeValue(tableState));
            altText = altSortAscendingTxt;
        } else {
            sortPosition = TableColumnRuntimeControl.GRID_SORT_ASCENDING;
            imageString = getSortImageString(controlProperties.getUnsortedIcon().getRuntimeValue(tableState));
            altText = altSortAscendingTxt;
        }

        String advancedClass = tcp.getTableSortClass().getRuntimeValue(tableState);
        String tableSortClass = StyleWriterUtil.makeClassName(formUserState, tableRuntimeControl, inheritedProperties, "tableSort");
        // The advanced class from the table properties is combined with the generated tableSort
        // class, and both go on the button.
        String claz = CSSUtil.appendClasses(advancedClass, tableSortClass);
        String style = tcp.getTableSortStyle().getRuntimeValue(tableState);

        // The requested direction is encoded in the input name, so it comes back as a key part
        // that inboundParameter reads. The id does not carry the direction, so it stays the same
        // whichever way the column is sorted.
        String inputName = TableHTMLNames.makeColumnSortHTMLName(formUserState, this, sortPosition);
        String inputId = TableHTMLNames.makeColumnSortHTMLId(formUserState, this);

        pageInfo.writeButton(
                null,
                null,
                inputName,
                inputId,
                claz,
                style,
                imageString,
                "sort",
                altText,
                null,
                true,
                true,
                true, tableRuntimeControl.getControl().getUid(), false);
    }

    /**
     *
     * @return null if passed in image is null or empty, otherwise the image
     */
    private String getSortImageString(String imageUrl) {
        // An empty icon value is turned into null, so no empty image reference is passed to
        // writeButton.
        return StringUtil.isStringNullOrEmpty(imageUrl)
                ? null : imageUrl;
    }

    /**
     * the internal table id held on the TableUserState
     *
     * @param userState
     * @return
     */
    public int getTableCurrentInternalRowId(HeadlessUserState userState) {
        // This relies on initialise having found the table; it dereferences tableControl without a
        // null check.
        return getTableControl().getCurrentInternalRowId(userState);
    }

    /**
     * Set whether the cell in the current row is display only.
     *
     * @param value Boolean
     */
    @Override
    public void setDisplayOnly_script(FormUserState formUserState, Boolean value) {
        // The Boolean is unboxed into setCellDisplayOnly's boolean parameter, so a null value
        // throws NullPointerException.
        setCellDisplayOnly(formUserState, getTableCurrentInternalRowId(formUserState), value);
    }

    @Override
    public boolean isDisplayOnly_script(FormUserState formUserState) {
        return isDisplayOnly(formUserState, null);
    }

    /**
     * Sets whether the cell is display only.
     *
     * @param userState
     * @param internalRowId
     * @param value
     */
    public void setCellDisplayOnly(FormUserState userState, int internalRowId, boolean value) {
        // The cell state is created if needed, so putProperty never runs on null.
        ControlUserState cellUserState = getCellUserState(userState, internalRowId, true);
        cellUserState.putProperty(Control.Properties.displayOnly, value);
    }

    /**
     * make the column display only or not
     *
     * @param userState
     * @param value display only
     * @param resetCellProperties should reset the cells
     */
    public void setColumnDisplayOnly(FormUserState userState, Boolean value, Boolean resetCellProperties) {
        TableColumnControlUserState tcState = getColumnUserState(userState, true);
        // This is unboxed, so a null resetCellProperties throws. Removing cell-level values lets
        // the column value show through the fallback in getRuntimePropertyValue. Without the
        // reset, a cell's own value keeps overriding the column.
        if (resetCellProperties) {
            Collection<ControlUserState> cUs = tcState.getAllCellStates();
            //remove display only from all the cell states
            for (ControlUserState cellUserState : cUs) {
                cellUserState.removeProperty(Control.Properties.displayOnly);
            }
        }
        tcState.putProperty(Control.Properties.displayOnly, value);
    }

    /**
     * Is this cell or the the column display only? Looks up the state, then
     * the inherited or parent properties. Defaults to false
     *
     * @param userState
     * @param inheritedProperties
     * @return isDisplayOnly
     */
    public boolean isDisplayOnly(FormUserState userState, InheritableProperties inheritedProperties) {
        // Lookup order: the runtime value (cell first, then column), then the inherited properties
        // if given, otherwise the parent chain. The parent-chain path defaults to false.
        Boolean isDisplayOnly;
        Object runtimeObj = getRuntimePropertyValue(userState, Control.Properties.displayOnly);
        if (runtimeObj == null) {
            if (inheritedProperties != null) {
                isDisplayOnly = inheritedProperties.isDisplayOnly();
            } else {
                isDisplayOnly = (Boolean) parent.getPropertyAndCheckParentsProperty(userState, Control.Properties.displayOnly);
                isDisplayOnly = isDisplayOnly != null ? isDisplayOnly : false; //default false
            }
        } else {
            isDisplayOnly = (Boolean) runtimeObj;
        }
        return isDisplayOnly;
    }

    /**
     * Returns the display only state stored in the
     * TableColumnControlUserState, or the designer value if nothing has been
     * stored
     *
     * @param userState
     * @return stored display only state
     */
    public Boolean isColumnDisplayOnly(FormUserState userState) {
        Boolean isDiplayOnly;
        TableColumnControlUserState columnUserState = getColumnUserState(userState, false);
        // This looks only at the column level and ignores any cell value. It falls back to the
        // designer value and can return null if that is unset too.
        isDiplayOnly = columnUserState != null ? (Boolean) columnUserState.getProperty(Control.Properties.displayOnly) : null;
        if (isDiplayOnly == null) {//not in  usercontrol state
            isDiplayOnly = (Boolean) getDesigntimePropertyValue(userState, Control.Properties.displayOnly);
        }
        return isDiplayOnly;
    }

    /**
     * set the hidden with in the TableColumnControlUserState. hidden can be
     * null.
     *
     * @param userState
     * @param hidden
     */
    public void setColumnHidden(FormUserState userState, Boolean hidden) {
        TableColumnControlUserState tcState = getColumnUserState(userState, true);
        tcState.putProperty(Control.Properties.hidden, hidden);
    }

    /**
     * is hidden from the current state
     *
     * @param formUserState
     * @return true if hidden
     */
    @Override
    public boolean isHidden_script(FormUserState formUserState) {
        return isHidden(formUserState, null);
    }

    /**
     * @param formUserState
     * @param value
     */
    @Override
    public void setHidden_script(FormUserState formUserState, Boolean value) {
        setProperty(formUserState, Control.Properties.hidden, value);
    }

    /**
     * Retrieves the hidden state for a table column. Looks at the user state,
     * then the inherited properties or the parents, then false.
     *
     * @param userState
     * @param ip
     * @return
     */
    public boolean isHidden(FormUserState userState, InheritableProperties ip) {
        // A stored true returns immediately. Otherwise the inherited properties, or failing that
        // the parent chain, decide, and the parent chain defaults to false.
        Boolean value = getPropertyAsBool(userState, Control.Properties.hidden);
        if (!value) {
            if (ip != null) {
                value = isInHiddenState(userState, ip);
            } else {
                value = (Boolean) parent.getPropertyAndCheckParentsProperty(userState, Control.Properties.hidden);
                value = (value != null) ? value : false;
            }
        }
        return value;
    }

    /**
     * Returns the stored hidden state for the column. Looks at the user control
     * state and then at the designer value
     *
     * @param userState
     * @return TableColumnControlUserState setting for hidden
     */
    public Boolean isColumnHidden(FormUserState userState) {
        Boolean isHidden;
        // In designer view the column is always shown, whatever the user state or the designer
        // value holds.
        if (userState.getFormEngine().isShowDesignerView()) {
            isHidden = false;
        } else {
            TableColumnControlUserState tcState = getColumnUserState(userState, false);
            isHidden = tcState != null ? (Boolean) tcState.getProperty(Control.Properties.hidden) : null;
            if (isHidden == null) {//not in  usercontrol state
                isHidden = (Boolean) getDesigntimePropertyValue(userState, Control.Properties.hidden);
            }
        }
        return isHidden;
    }

    /**
     * Returns the table's sort order for this column.
     *
     * @param userState
     */
    public TableSortEnum findSortDirection(FormUserState userState) {
        ControlUserState cus = getColumnUserState(userState, false);
        // A missing column state gives NOT_SORTED. An existing state that never had a direction
        // stored gives null.
        return cus == null ? TableSortEnum.NOT_SORTED : (TableSortEnum) cus.getProperty(
                Properties.sortDirection);
    }

    /**
     * Sets the 'local' table's sort order to the specified value.
     *
     * @param userState
     * @param sortType
     */
    public void setSortDirection(FormUserState userState, TableSortEnum sortType) {
        ControlUserState cus = getColumnUserState(userState, true);
        cus.putProperty(Properties.sortDirection, sortType);
    }

    /**
     * Marks all other columns as not sorted, sets this column's sort direction
     * and scrolls the table to the top.
     *
     * @param formUserState
     * @param direction
     * @throws FormException
     */
    public void sort(FormUserState formUserState, TableSortEnum direction) throws FormException {
        // Every column, this one included, is reset to NOT_SORTED before this column's direction
        // is set. Reversing these two steps would wipe out the direction just chosen.
        TableRuntimeControl tableControl = getTableControl();
        for (TableColumnRuntimeControl tableColumnRuntimeControl : tableControl.getAllColumns()) {
            tableColumnRuntimeControl.setSortDirection(formUserState, TableSortEnum.NOT_SORTED);
        }
        setSortDirection(formUserState, direction);
        // Scrolling to the top follows the sort.
        tableControl.scrollToTop(formUserState, true);
    }

    /**
     * make the table page which this column is in visible
     *
     * @param userState
     */
    public void setTablePageVisibleForThisControl(FormUserState userState) {

        // This does nothing when the column is not inside a table page.
        TablePageRuntimeControl tablePage = getTablePageControl();
        if (tablePage != null) {
            getTableControl().setCurrentTablePage(userState, tablePage);
        }
    }

    @Override
    public boolean setFocus_script(FocusLevel level, boolean replaceIfTheSameLevel, boolean isMessageFocus) {

        FocusController focusController = RequestRegister.getRequest().getFocusController();
        FormUserState userState = RequestRegister.getRequest().getUserForm();
        int formWrapperIndex = getTableCurrentInternalRowId(userState);
        String inputName = getFocusInputName(userState, formWrapperIndex);

        if (inputName != null) {
            // The named input is preferred. On commit, the table page holding this column is made
            // current so the focused element is on the page that gets shown.
            FocusToInputByNameStrategy fs = new FocusToInputByNameStrategy(inputName, isMessageFocus) {

                @Override
                public void commit(Request request) {
                    setTablePageVisibleForThisControl(userState);
                }
            };
            focusController.setFocusStrategy(level, replaceIfTheSameLevel, fs);
            return true;
        }

        // This is the fallback for columns without a named input; by default it is the cell's HTML
        // id for the current row.
        String classIdentifier = getFocusClassIdentifier(userState, formWrapperIndex);
        if (classIdentifier != null) {

            FocusToInputByClassIdentifierStrategy fs = new FocusToInputByClassIdentifierStrategy(classIdentifier, isMessageFocus) {

                @Override
                public void commit(Request request) {
                    setTablePageVisibleForThisControl(userState);
                }
            };
            focusController.setFocusStrategy(level, replaceIfTheSameLevel, fs);
            return true;
        }

        // Reached only when both the input name and the class identifier are null.
        return false;
    }

    /**
     * Input name can be null as some controls wont have input elements.
     *
     * @param userState
     * @param internalRowId
     * @return
     */
    public String getFocusInputName(FormUserState userState, int internalRowId) {
        return null;
    }

    /**
     * the class name added to the html element cells will display input message
     * as class
     *
     * @param userState
     * @param internalRowId
     * @return
     */
    public String getFocusClassIdentifier(FormUserState userState, int internalRowId) {
        return TableHTMLNames.makeCellHTMLId(userState, this, internalRowId);
    }

    /**
     * add a message a the current row
     *
     * @param formUserState
     * @param msg
     */
    @Override
    public void addMessage_script(FormUserState formUserState, UserMessage msg, FocusLevel accessibility) {
        addMessage(formUserState, getTableCurrentInternalRowId(formUserState), msg);
        addMessage_scriptExtras(msg, accessibility);
    }

    /**
     * add a message to a row
     *
     * @param formUserState
     * @param logicalRow
     * @param msg
     */
    private void addMessage(FormUserState formUserState, int logicalRow, UserMessage msg) {
        // With createIfNeeded true, both the cell state and its list are created, so add always
        // has a list.
        getMessageCollection(formUserState, logicalRow, true, false).add(msg);
    }

    public void clearMessages(FormUserState formUserState, int logicalRow) {
        // Passing null removes the row's messages without creating any cell state.
        setMessageCollection(formUserState, logicalRow, null);
    }

    /**
     * Returns the messages for a column, the messages relate to the each cell
     * in the column, this is presented when a message control over the column
     *
     * @param formUserState
     * @param clear should the messages be cleared
     * @return
     */
    @Override
    public ArrayList<UserMessage> getMessagesForMessageControl(FormUserState formUserState, boolean clear) {
        ArrayList<UserMessage> allMsgs = null;
        TableRuntimeControl tableRuntimeControl = getTableControl();
        // Only rows returned by VisibleRowIterator are gathered. The result is null, not an empty
        // list, when no visible row has messages.
        Iterator<Integer> rows = new VisibleRowIterator(
                formUserState, getTableControl(), tableRuntimeControl.getRuntimeState(formUserState, false, false), false);
        while (rows.hasNext()) {
            int logicalRow = rows.next();

            ArrayList<UserMessage> msgs = getMessageCollection(formUserState, logicalRow, false, clear);
            if (!CollectionUtil.isEmptyOrNull(msgs)) {
                if (allMsgs == null) {
                    allMsgs = new ArrayList<UserMessage>();
                }
                allMsgs.addAll(msgs);
            }
        }
        return allMsgs;
    }

    /**
     * return the messages collection for a row
     *
     * @param formUserState
     * @param logicalRow
     * @param createIfNeeded
     * @param clear
     * @return
     */
    public ArrayList<UserMessage> getMessageCollection(FormUserState formUserState, int logicalRow, boolean createIfNeeded, boolean clear) {
        ControlUserState controlUserState = getCellUserState(formUserState, logicalRow, createIfNeeded);
        return controlUserState == null ? null : getMessages(formUserState, controlUserState, createIfNeeded, clear);
    }

    private ArrayList<UserMessage> getMessages(FormUserState formUserState, ControlUserState controlUserState, boolean createIfNeeded, boolean clear) {
        ArrayList<UserMessage> messages = (ArrayList<UserMessage>) controlUserState.getProperty(RuntimeControl.Properties.msgs);
        if (messages == null && createIfNeeded) {
            messages = new ArrayList<UserMessage>();
            controlUserState.putProperty(RuntimeControl.Properties.msgs, messages);
        }

        // The list is read before the property is removed, so the caller still gets the messages
        // while the cell no longer holds them. Removal happens only when the engine clears
        // messages on display. A list created in this same call is dropped at once.
        if (clear && formUserState.getFormEngine().isClearMessagesOnDisplay()) {
            controlUserState.removeProperty(RuntimeControl.Properties.msgs);
        }

        return messages;
    }

    public void setMessageCollection(FormUserState formUserState, int logicalRow, ArrayList<UserMessage> msgs) {
        // A state is created only for a non-null list. Clearing messages on a row that has no
        // state therefore creates nothing.
        ControlUserState userState = getCellUserState(formUserState, logicalRow, msgs != null);
        if (userState != null) {
            userState.putProperty(RuntimeControl.Properties.msgs, msgs);
        }
    }

    /**
     * Control specific Cascading class
     *
     * @param extraClasss className to combine with the state className
     * @return cascading style class
     */
    public String getCombinedClasses(String... extraClasss) {
        // No user state is passed, so only the extra classes are combined.
        return combineCssClasses(null, extraClasss);
    }

    /**
     * Combines the data highlight style with the extra styles.
     *
     * @param request HTTP request contains stateInfomration
     * @param width not used
     * @param extraStyles The user supplied styles
     * @return cascading style
     */
    @Override
    public String getCombinedStyles(Request request, String width, String... extraStyles) {
        // The width argument is not used; only the data highlight style is added to the extra
        // styles.
        return combineStyles(
                null,
                getDataHighlightStyle(request),
                null, extraStyles);
    }

    /**
     * Returns the cell or data highlight style for the highlight class set on
     * the cell of the given row, or null if none is set.
     *
     * @param request
     * @param formWrapperIndex
     * @param cell true for the cell highlight style, false for the data one
     * @return highlight style or null
     */
    public String getHighlightStyle(Request request, int formWrapperIndex, boolean cell) {
        FormUserState formUserState = request.getUserForm();
        ControlUserState userState = getCellUserState(formUserState, formWrapperIndex, false);
        String userHighlightClass = userState == null ? null : (String) userState.getProperty(RuntimeControl.Properties.highlight);

        // The cell flag picks the cell or data style lookup for the same highlight class. A null
        // or empty class gives null.
        return !StringUtil.isStringNullOrEmpty(userHighlightClass)
                ? cell ? request.getCellHighlightStyle(userHighlightClass) : request.getDataHighlightStyle(userHighlightClass)
                : null;
    }

    /**
     * Set the highlight class on the cell of the current row.
     *
     * @param formUserState
     * @param className
     */
    @Override
    public void setHighlightCssClass_script(FormUserState formUserState, String className) {
        // The cell state for the current row is created if missing before the class is stored.
        ControlUserState userStae = getCellUserState(formUserState, getTableCurrentInternalRowId(formUserState), true);
        userStae.putProperty(RuntimeControl.Properties.highlight, className);
    }

    /**
     * return the column width from the properties
     *
     * @return column width as a string
     */
    public String getWidthOnHorizontalPage() {
        // The control must be a ColumnControl, or this cast fails.
        return ((ColumnControl) control).getColumnWidth();
    }

    /**
     * whether this column can be sorted; false by default
     *
     * @return sortability of the column
     */
    public boolean isSortable(ControlUserState columnState) {
        // Subclasses return true to get the sort button layout in outboundHeader.
        return false;
    }

    /**
     * tell this column that one of it's rows has been removed
     *
     * @param userState
     * @param deletedRowId
     */
    public void notifyRowRemoved(FormUserState userState, int deletedRowId) {
        // A column that never stored state has no cells to update.
        TableColumnControlUserState columnUserState = getColumnUserState(userState, false);
        //maybe this column doesn't have a columnUserState....
        if (columnUserState != null) {
            columnUserState.cellRemoved(deletedRowId);
        }
    }

    /**
     * Run through a whole column removing the state for all rows.
     *
     * @param userState
     */
    public void notifyAllRowsRemoved(FormUserState userState) {
        TableColumnControlUserState columnUserState = getColumnUserState(userState, false);
        if (columnUserState != null) {
            columnUserState.clearCells();
        }
    }

    /**
     * @param request
     * @param internalRowId
     * @return
     * @throws com.evvalio.ufs.kernel.FormException
     */
    public Executable getBeforePlan(Request request, int internalRowId) throws FormException {
        return null;
    }

    /**
     * get the table page which contains this column
     *
     * @return table page
     */
    public TablePageRuntimeControl getTablePageControl() {
        return tablePageControl;
    }

    /**
     * Column data class
     *
     * @param userState
     * @return column data class
     */
    public String getColumnDataClass(ControlUserState userState) {
        return ((ColumnStyleProperties) getControlProperties()).getColumnDataClass().getRuntimeValue(userState);
    }

    /**
     * Column data style
     *
     * @param userState
     * @return column data style
     */
    public String getColumnDataStyle(ControlUserState userState) {
        return ((ColumnStyleProperties) getControlProperties()).getColumnDataStyle().getRuntimeValue(userState);
    }

    /**
     * column cell class
     *
     * @param userState
     * @return column cell class
     */
    public String getColumnCellClass(ControlUserState userState) {
        return ((ColumnStyleProperties) getControlProperties()).getColumnCellClass().getRuntimeValue(userState);
    }

    /**
     * column cell style
     *
     * @param userState
     * @return column cell style
     */
    public String getColumnCellStyle(ControlUserState userState) {
        return ((ColumnStyleProperties) getControlProperties()).getColumnCellStyle().getRuntimeValue(userState);
    }

    /**
     *
     * @return Style name.
     */
    @Override
    public String getCellHighlightStyle(Request request) {
        String rowHighlight;
        int row = getTableCurrentInternalRowId(request.getUserForm());
        // A table row highlight takes priority. This column's cell highlight is used only when the
        // row gives null or empty.
        rowHighlight = getTableControl().findRowHighlightStyle(request, row, true);
        if (StringUtil.isStringNullOrEmpty(rowHighlight)) {
            rowHighlight = this.getHighlightStyle(request, row, true);
        }
        return rowHighlight;
    }

    /**
     *
     * @return Style name.
     */
    @Override
    public String getDataHighlightStyle(Request request) {
        String rowHighlight;
        int row = getTableCurrentInternalRowId(request.getUserForm());
        // The same priority applies here as for the cell style: the row highlight first, then this
        // column's data highlight.
        rowHighlight = getTableControl().findRowHighlightStyle(request, row, false);
        if (StringUtil.isStringNullOrEmpty(rowHighlight)) {
            rowHighlight = this.getHighlightStyle(request, row, false);
        }
        return rowHighlight;
    }

    public void writeSkipPagesInputField(Request request, int formWrapperIndex) throws FormException {
    }
}

package com.evvalio.ufs.runtime.runtimeControls.tableControl;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.BackButtonInvalidDataException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormEngine;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.RuntimeTableField;
import com.evvalio.ufs.runtime.RuntimeTableFieldWrapper;
import com.evvalio.ufs.runtime.actions.RequestAction;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.tables.CommonTableControl;
import com.evvalio.ufs.runtime.controls.tables.CommonTableProperties;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.parameters.RequestParameter;
import com.evvalio.ufs.runtime.runtimeControls.ContainerRuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.actions.ScrollBottomRequestAction;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.actions.ScrollDownRequestAction;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.actions.ScrollToRowRequestAction;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.actions.ScrollTopRequestAction;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.actions.ScrollUpRequestAction;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Level;

public abstract class CommonTableRuntimeControl extends ContainerRuntimeControl implements TableStateChangeListener {

	/**
	 * Event code for scroll down request parameter
	 */
	public static final char SCROLL_DOWN_EVENT_PARAMETER = 'E';
	/**
	 * Event code for scroll up request parameter
	 */
	public static final char SCROLL_UP_EVENT_PARAMETER = 'F';
	
	/**
	 * Event code for scroll top request parameter
	 */
	public static final char SCROLL_TOP_EVENT_PARAMETER = 'G';
	
	/**
	 * Event code for scroll bottom request parameter
	 */
	public static final char SCROLL_BOTTOM_EVENT_PARAMETER = 'H';
	
	/**
	 * Event code for scroll to row request parameter
	 */
	public static final char SCROLL_TO_ROW_EVENT_PARAMETER = 'K';
	
	/**
	 * Return true if this table has a horizontal page above the currently displayed page (requires horizontal scrolling),
	 * false otherwise.
	 * 
	 * @param state
	 * @return
	 */
	public abstract boolean canScrollRight(FormUserState state);
	
	
	/**
	 * Return true if this table has a horizontal page below the currently displayed page (requires horizontal scrolling)
	 * , false otherwise.
	 * 
	 * @param state
	 * @return
	 */
	public abstract boolean canScrollLeft(FormUserState state);

	/**
	 * Construct a new TableField RuntimeControl.
	 * 
	 * @param runtimePage RuntimePage for this RuntimeControl
	 * @param control TableField control
	 */
	public CommonTableRuntimeControl(RuntimePage runtimePage, Control control, Class<? extends CommonTableUserState> controlUserStateClass)
	{
		super(runtimePage, control, controlUserStateClass);
	}
	
	/**
   * initialise the TableField RuntimeControl after construction.
   * 
   * @param formEngine FormEngine for current form
   * @throws FormException
   */
  @Override
  public void initialise(FormEngine formEngine) throws FormException {
    super.initialise(formEngine);

    // Register for table state change notifications for this table
    String fieldName = getTableField().getFieldName();
    // Registration is skipped when the form has no runtime table of this name, so no state change
    // notifications arrive in that case.
    RuntimeTableField runtimeTable = runtimePage.getRuntimeForm().getRuntimeTableField(fieldName);
    if (runtimeTable != null)
      runtimeTable.registerTableStateChangeListener(this);
  }
  
  /**
   * Get the TableField for this RuntimeControl
   * @return TableField
   */
  public TableField getTableField() {
    return (TableField)control.getFieldOrTable();
  }
  
  /**
   * Returns The number of rows in the underlying RuntimeTableField
   * @param state
   * @return Number of rows in underlying RuntimeTableField
   */
  public int getTotalNumberOfRows(FormUserState state)
  {
	  // The designer cannot see the table data for dynamic tables but needs to know the number of
	  // rows in order to render the repeating table contents to the response.  We compromise and
	  // simply assume that we can display 3 rows so there is a way to see the repeating rows in the
	  // designer.  This is not a problem at runtime, only in the Form Designer.
	  return isDesigner() ? getNumberOfRowsForDesigner() : getFilteredRows(state).size();
  }
  
  /**
   * Return # rows to be displayed by the Form Designer regardless of whether the table is dynamic or static
   * @return # rows to be displayed by the Form Designer
   */
  protected int getNumberOfRowsForDesigner()
  {
	  // Protected so a subclass can show a different number of placeholder rows in the designer.
	  return 3;
  }
  
  /**
   * Return a list of internal rows in this table that will be displayed to the user (all rows except
   * for rows excluded by any content filter expression)
   * @param state
   * @return
   */
  protected List<Integer> getFilteredRows(FormUserState state)
  {
	  // Passing false as the last argument does not force the control state into existence, so it
	  // may be null here.
	  CommonTableUserState ctrlState = (CommonTableUserState)getRuntimeState(state, false, false);
	  List<Integer> result = ctrlState == null ? null : ctrlState.getFilteredRows();
	  // With no filter stored, every effective row is shown in sorted order. Display row n is
	  // therefore the nth entry of this list, not internal row n.
	  if (result == null)
		  result = getTableWrapper(state).getSortedEffectiveTableRowsAsArrayList();
	  return result;
  }
  
  /**
   * Return boolean indicating whether or not the Form is currently running in Designer mode
   * @return true if Form is currently running in Designer Mode, otherwise false
   */
  public boolean isDesigner()
  {
	  return runtimePage.getRuntimeForm().getFormEngine().isDesigner();
  }

  /**
   * Returns a string representation of the current internal row number of this table,
   * preceded by those of any repeating parent tables.
   * 
   * @param state user state
   * @return String representation of this row id, or null if there is none
   */
  public String getCurrentRowIdString(HeadlessUserState state) {  
    
    StringBuilder stringBuilder = new StringBuilder();
    getCurrentRowIdString(state, stringBuilder);
    
    // An empty builder means no table in the chain has a current row; callers receive null rather
    // than "".
    return stringBuilder.length() > 0 ? stringBuilder.toString() : null;
  }
  
  private void getCurrentRowIdString(HeadlessUserState state, StringBuilder stringBuilder) {
    
    // Parents are written first, so the outer row id comes first. Example: parent row 2 and this
    // row 5 give "2_5".
    CommonTableRuntimeControl tableParent = getRepeatingParentRuntimeControl();
    if (tableParent != null) {   
      tableParent.getCurrentRowIdString(state, stringBuilder);
    }
   
    int rowNum = getCurrentInternalRowId(state);
    if (rowNum != -1) { // -1 when the table is empty
      if (stringBuilder.length() > 0) {    
        stringBuilder.append("_");
      }
      
      stringBuilder.append(String.valueOf(rowNum));
    }    
  }
  
  /**
   * Get the internal id of the RuntimeTableField's current row.
   * 
   * @return current internal row id
   */
  public int getCurrentInternalRowId(HeadlessUserState state) {
	  // The designer has no table data, so row 0 is reported.
	  return isDesigner() ? 0 : getTableWrapper(state).getCurrentFieldRowNumber();
  }
  
  /**
   * Convert a display row id into an internal row id for this table.
   * @param state
   * @return internal row id
   */
  public int getInternalRowId(FormUserState state, int displayRowId)
  {
	  if (isDesigner())
		  return 0;
	  List<Integer> filteredRows = getFilteredRows(state);
	  // displayRowId indexes the filtered list; a value outside 0..size-1 makes List.get throw
	  // IndexOutOfBoundsException.
	  return filteredRows.get(displayRowId);	  
  }
  
  /**
   * Set the RuntimeTableField's current row.
   * 
   * @param rowId row id of the new current row
   */
  public void setCurrentRowNoException(HeadlessUserState state, Integer rowId) {   
    try {
      setCurrentRow(state, rowId);
    } catch (FormException e) {
      // Wraps the checked FormException for callers that cannot declare it.
      throw new RuntimeException(e);
    }
  }
  
  /**
   * Set the RuntimeTableField's current row.
   * 
   * @param rowId row id of the new current row
   * @throws FormException
   */
  public void setCurrentRow(HeadlessUserState state, Integer rowId) throws FormException {    
    
    // With no table wrapper for this field, the current row is left untouched.
    if (getTableWrapper(state) != null) {
      getTableWrapper(state).setCurrentRow(rowId);
    }
  }
  
  /**
   * Find the first row to display. If the stored first display row index is
   * less than the total number of rows it is returned as it is. Otherwise the
   * table is scrolled to its last vertical page and the first row of that
   * page is returned.
   * 
   * @param userState user state
   * @param state control user state
   * @return first row to display
   */
  public int findFirstVisibleDisplayRowId(FormUserState userState, ControlUserState state) {
    int currentDisplayRowIndex = getFirstVisibleDisplayRowId(userState);
    int totalRowCount = getTotalNumberOfRows(userState);
    
    // The stored first row can fall past the end when rows are removed or filtered away; the view
    // then moves to the last page. On an empty table the store is skipped, so the stored value
    // stays as it was.
    if (currentDisplayRowIndex >= totalRowCount) {
      try {
        scrollToBottom(userState, state);
      } catch (FormException e) {
        throw new RuntimeException("Illegal current display row - " + 
            e.getMessage());
      }     
      // Re-read, because scrollToBottom has just stored a new first row.
      currentDisplayRowIndex = getFirstVisibleDisplayRowId(userState);
    }    
    
    if (currentDisplayRowIndex < 0) { // internal error
      throw new RuntimeException("Illegal current display row - " + 
                                 currentDisplayRowIndex);
    }
        
    return currentDisplayRowIndex;
  }
  
  public void scrollToBottom(FormUserState userState) throws FormException
  {
	  scrollToBottom(userState, getRuntimeState(userState, false, false));
  }
  
  /**
   * Move to last vertical page of allocated rows. The first row of the last
   * vertical page is marked as the current display row.
   * 
   * @throws FormException
   */
  public void scrollToBottom(FormUserState userState, ControlUserState state) throws FormException
  {	  
    // Calculate the number of required vertical pages ...
	int numberOfVerticalScrollPages = calculateRequiredNumberOfVerticalPages(userState, state);
    
    // First row of the last vertical page ...
    int firstRowId = (numberOfVerticalScrollPages - 1) *
    getCommonTableProperties().getNumVisibleRows().
                  getRuntimeValue(state).intValue();
    
    // Make the first row on top of this vertical page ...
    storeFirstVisibleDisplayRowId(userState, firstRowId);
  }
  
  /**
   * Set the current row to be the last effective row of the table
   * @throws FormException
   */
  protected void scrollToLastRow(FormUserState state) throws FormException
  {
	  //set current and external rows to the last effective row of the table
      int lastRow = getLastEffectiveRow(state);
      // Both the current and the external row are set to the same internal row id.
      setCurrentRow(state, lastRow);
      setExternalRow(state, lastRow);
  }

  /**
   * Returns the last effective row of the table; -1 if the table is empty
   * @return The last effective row of the table; -1 if the table is empty
   */
  public int getLastEffectiveRow(FormUserState state)
  {
	  int result = -1;
	  List<Integer> filteredRows = getFilteredRows(state);
	  // lastIndex is -1 for an empty or fully filtered table, which leaves the result at -1.
	  int lastIndex = filteredRows.size() - 1;
	  if (lastIndex >= 0)
	  	  result = filteredRows.get(lastIndex).intValue();	  
	  return result;
  }
  
  /**
   *  Calculate the required number of vertical pages (each vertical page has a 
   *  maximum of getCommonTableProperties().getNumVisibleRows().getRuntimeValue() rows).
   *  
   * @param userState user state
   * @param cuState control user state
   * @return required number of vertical pages
   */
  public int calculateRequiredNumberOfVerticalPages(
                                            FormUserState userState, 
                                            ControlUserState cuState) {
    int numberVisibleRows = 
      getCommonTableProperties().getNumVisibleRows().
                  getRuntimeValue(cuState).intValue();
    
    // Zero or a negative number of visible rows means no limit, so all rows sit on one page.
    if (numberVisibleRows <= 0) {
      //unlimited number of rows: just return 1 page
      return 1;
    }
    
    int numberOfTableRows = getFilteredRows(userState).size();
    
    // Rounds up. Example: 23 rows at 10 per page gives 2 full pages plus 3 leftover rows, so 3
    // pages. 0 rows gives 0 pages.
    int numberOfPages = numberOfTableRows / numberVisibleRows;
    int remainderRows = numberOfTableRows % numberVisibleRows;
    if (remainderRows > 0)
      numberOfPages++;
    
    return numberOfPages;
  }
  
  /**
   * Stores the id of the current first visible row in the 
   * CommonTableUserState.
   * 
   * @param userState userState for the current user
   * @throws FormException 
   */
  public void storeFirstVisibleDisplayRowId(FormUserState userState, 
                                int firstVisibleDisplayRowId)
      throws FormException {
    //if there are no rows to display (table is empty) don't store any info
	if (getTotalNumberOfRows(userState) == 0){
	    // An empty table has no row to make current, and getInternalRowId would fail on an empty
	    // list.
	    return;
	}
	
    //update the first visible display row in the user state
    setFirstVisibleDisplayRowId(userState, firstVisibleDisplayRowId);
    
    //update the current row
    setCurrentRow(userState, getInternalRowId(userState, firstVisibleDisplayRowId));
    
    //update the external current row
    setExternalRow(userState, getInternalRowId(userState, firstVisibleDisplayRowId));    
  } 
  
  public int getFirstVisibleDisplayRowId(FormUserState state)
  {
	  CommonTableUserState ctrlState = (CommonTableUserState)getRuntimeState(state, false, false);
	  return ctrlState == null ? 0 : ctrlState.getFirstVisibleDisplayRowId();
  }
  
  public void setFirstVisibleDisplayRowId(FormUserState state, int rowId)
  {
	  //the user state is only forced into existence when the row number is non-zero, as the
	  //default value for this property is 0
	  CommonTableUserState ctrlState = (CommonTableUserState)getRuntimeState(state, false, rowId != 0);
	  if (ctrlState != null)
		  ctrlState.setFirstVisibleDisplayRowId(rowId);
  }
  
  public void setExternalRow(HeadlessUserState state, Integer rowId)
  {
	  RuntimeTableFieldWrapper tableWrapper = getTableWrapper(state);
	  tableWrapper.setExternalCRRow(rowId);
  }

  public int calculateLastVisibleDisplayRowId(FormUserState userState, 
                                              ControlUserState state) {
    // first visible row (moved to the last page if out of range) ...
    int currentDisplayRowIndex = findFirstVisibleDisplayRowId(userState, state);
    
    int maxCount = getCommonTableProperties().getNumVisibleRows()
                                   .getRuntimeValue(state).intValue();
    
    // determine last row to write with repect to remaining data rows 
    //(all rows when unlimited)
    int totalRowCount = getTotalNumberOfRows(userState);    
    if (maxCount <= 0) //unlimited
      return totalRowCount - 1;    
    // Example: first row 20, 10 visible rows, 23 rows in total gives min(30, 23) - 1 = 22. The
    // result is a display index and is -1 for an empty table.
    return Math.min(currentDisplayRowIndex + maxCount, totalRowCount) - 1;
  }
  
  public int calculateCurrentVerticalPageNumber(FormUserState userState, 
                                                ControlUserState cuState) {
    if (getTotalNumberOfRows(userState) == 0) 
      return 1;
    
    int maxRows =  getCommonTableProperties().getNumVisibleRows()
        .getRuntimeValue(cuState).intValue();
    
    if (maxRows <= 0) //unlimited pages, always the first one
    	return 1;
    
    int currentFirstRow = findFirstVisibleDisplayRowId(userState, cuState);
    
    // Page numbers are 1-based. Example: first row 20 with 10 rows per page gives floor(2.0) + 1 =
    // 3. A first row that is not on a page boundary, such as 22, still maps to page 3.
    return (int)Math.floor((float)currentFirstRow / maxRows) + 1;
  }
  
  /**
   * Is the table navigation UI enabled for this particular instance of rendering.
   *
   * @param doHeaderNavigation 
   * @return
   */
  public boolean doWriteNavigation(ControlUserState cuState,
                                   boolean doHeaderNavigation) {
    String enabled = 
      getCommonTableProperties().getNavigationDisplay().
              getRuntimeValue(cuState);   
    
    // "B" writes navigation in both places, "T" only for the header, and "U" only when not writing
    // the header. Any other value writes none.
    return StringUtil.areStringsEqual(enabled, "B") ||
        (doHeaderNavigation && StringUtil.areStringsEqual(enabled, "T")) || 
        ((!doHeaderNavigation) && StringUtil.areStringsEqual(enabled, "U"));
  }

  /**
   * Are there any rows to scroll up or down
   *
   *
   * @return
   * @throws FormException
   */
  public boolean canScroll(FormUserState userState, 
                           ControlUserState cuState) throws FormException {
    return canScrollUp(userState, cuState) || 
    canScrollDown(userState, cuState) || canScrollRight(userState) ||
    canScrollLeft(userState);
  }
  
  /**
   * Are there any rows to scroll up
   *
   * @return
   * @throws FormException
   */
  public boolean canScrollUp(FormUserState userState, 
                             ControlUserState cuState) throws FormException {    

    // An empty table or an unlimited row count always reports page 1, so it never scrolls up.
    return calculateCurrentVerticalPageNumber(userState, cuState) > 1;
  }
   
  /**
   * Are there any rows to scroll down
   *
   * @return
   * @throws FormException
   */
  public boolean canScrollDown(FormUserState userState, 
                               ControlUserState cuState) throws FormException {
          
    int currentPage = calculateCurrentVerticalPageNumber(userState, cuState);
    int totalNumbPages = calculateRequiredNumberOfVerticalPages(userState, cuState);
    
    // Example: page 3 of 3 gives false. An empty table gives page 1 of 0 pages, also false.
    return currentPage < totalNumbPages;    
  }
  
  protected RequestAction makeRequestAction(Request request, char parameterType, RequestParameter requestParameter) throws FormException
  {
	  String[] parts = requestParameter.getKeyParts();
	  switch (parameterType)
	  {
		case SCROLL_DOWN_EVENT_PARAMETER : return new ScrollDownRequestAction(this, requestParameter);
		case SCROLL_UP_EVENT_PARAMETER : return new ScrollUpRequestAction(this, requestParameter);
		case SCROLL_TOP_EVENT_PARAMETER : return new ScrollTopRequestAction((this), requestParameter);
		case SCROLL_BOTTOM_EVENT_PARAMETER : return new ScrollBottomRequestAction((this), requestParameter);
		// The fifth key part carries the target row. When back-button use makes the row invalid,
		// no action is returned and the event is dropped. An invalid row without the back button
		// throws FormException from assertRowValid.
		case SCROLL_TO_ROW_EVENT_PARAMETER : int row;
												try
												{
													row = Integer.parseInt(parts[4]);
													assertRowValid(request, row);
													return new ScrollToRowRequestAction((this), requestParameter, row);
												}
												catch (BackButtonInvalidDataException e)
												{
													//for a back button, simply don't return a request action
													return null;
												}												
		default : return null;
	  }
  }
  
  /**
   * Scrolls the table to the first page.
   * Clears any table filter that may have been applied if requested
   * @param state
   * @throws FormException 
   */
  public void scrollToTop(FormUserState state, boolean removeTableConstraints) throws FormException  {
	  // Clearing the filter first lets the row count and page count cover all rows again before
	  // row 0 is stored.
	  if (removeTableConstraints)
		  clearTableFilter(state);
	  storeFirstVisibleDisplayRowId(state, 0);
  }

  public void scrollDown(FormUserState userState) throws FormException
  {
	  scrollDown(userState, getRuntimeState(userState, false, false));
  }
  
  /**
   * Scrolls the table down one page  
   */
  public void scrollDown(FormUserState userState, ControlUserState state) throws FormException{
	    // Move down one vertical page of display rows ...

	    int rowId = findFirstVisibleDisplayRowId(userState, state);

	    int visRows = getCommonTableProperties().getNumVisibleRows().getRuntimeValue(state).intValue();
	    // With unlimited rows there is only one page, so the first row stays where it is.
	    if (visRows > 0) //not unlimited rows
	    	rowId += visRows;
	    // Clamped to the last display row, not to the start of the last page. Example: first row
	    // 20, 10 visible rows, 23 rows in total gives 22. For an empty table this is -1, which the
	    // store then ignores.
	    rowId = Math.min(getTotalNumberOfRows(userState) - 1, rowId);

	    storeFirstVisibleDisplayRowId(userState, rowId);
  }

  public void scrollUp(FormUserState userState) throws FormException
  {
	  scrollUp(userState, getRuntimeState(userState, false, false));
  }
  
  /**
   * Scrolls the table up one page    
   */
  public void scrollUp(FormUserState userState, ControlUserState state) throws FormException{
	    // Move up one vertical page of display rows ...
	    int rowId = findFirstVisibleDisplayRowId(userState, state);
	    int visRows = getCommonTableProperties().getNumVisibleRows().getRuntimeValue(state).intValue();
	    if (visRows > 0) //not unlimited rows
	    	rowId -= visRows;
	    // Example: first row 5 with 10 visible rows gives -5, clamped to 0.
	    rowId = Math.max(0, rowId);

	    storeFirstVisibleDisplayRowId(userState, rowId);
  }
  
  public void scrollToRow(FormUserState userState, Integer startIndex) throws FormException
  {
	  if (startIndex < 0 || startIndex >= getTotalNumberOfRows(userState))
		  throw new IllegalArgumentException("Row not in table");
	  storeFirstVisibleDisplayRowId(userState, startIndex);
  }
  
  public void assertRowValid(Request request, int targetRowId) throws BackButtonInvalidDataException, FormException
  {
	  if (!isRowValid(request.getUserForm(), targetRowId))
	  {
		  // During back-button use a stale row is reported with its own exception type, so callers
		  // can skip it instead of failing the request.
		  if (request.isBackButtonUsed())
		  {
			  throw new BackButtonInvalidDataException("Row number is invalid");
		  }
          else
	      {          
	        String fieldName = getTableField().getFieldName();
            throw new FormException("Row number is invalid for table " + fieldName);
	      }
	  }
  }
  
  public boolean isRowValid(HeadlessUserState state, int rowId)
  {
	  return getTableWrapper(state).isRowValid(rowId);
  }
  
  public void assertRowValidAndLog(Request request, int targetRowId) throws FormException
  {
	  // The back-button case is only logged, so input processing for this request continues. Other
	  // invalid rows still throw FormException.
	  try
	  {
		  assertRowValid(request, targetRowId);
	  }
	  catch (BackButtonInvalidDataException e)
	  {
		  request.getUserForm().getForm();
    String fieldName = getTableField().getFieldName();
		  ELogger.log(Level.INFO, "Table data inconsistency during back button processing: unable to process input data for table " + fieldName + ", row " + targetRowId + " not found", true); 
	  }
  }
  
  public int getVisibleRow(FormUserState state)
	{
		if (getTotalNumberOfRows(state) == 0)
			return -1;
		int firstDisplayRow = getFirstVisibleDisplayRowId(state);
		// The first visible display row is mapped through the filtered rows; -1 is
		// returned for an empty table.
		return getInternalRowId(state, firstDisplayRow);
	}

	public void setVisibleRow(FormUserState userState, Integer row)
	{
		ControlUserState state = getRuntimeState(userState, false, false);
		//convert the internal row id to a display row id (nothing is done if the row is not found)
		int displayRow = getDisplayRowForInternalRow(userState, row);
		if (displayRow == -1)
			return;
		makeRowVisible(userState, state, displayRow);
	}
	
	/**
	 * Returns a row's display row number for a given table to target row
	 * @param userState The UserForm
	 * @param targetRow The internal row number
	 * @return the display row number, or -1 if it is not found
	 */
	public int getDisplayRowForInternalRow(FormUserState userState, Integer targetRow)
	{
		int i = 0;
		// Linear scan of the filtered rows; an internal row excluded by the filter is reported as
		// -1.
		for (Integer row : getFilteredRows(userState))
		{
			if (row.equals(targetRow))
				return i;
			i++;
		}
		//not found
		return -1;
	}
	
	/**
	 * Returns the first display row of a given table in zero indexed form
	 * @param userState The UserForm
	 * @return The first display row for a given table as the table may not start at display row 0, -1 for empty tables
	 */
	public int getFirstDisplayRow(FormUserState userState)
	{
		if (getTotalNumberOfRows(userState) == 0)
			return -1;
		// Returns the internal id of the first shown row, which can be any id once sorting or
		// filtering applies.
		return getFilteredRows(userState).get(0);
	}

	public void makeRowVisible(FormUserState userState, ControlUserState state, int row)
	{
		int total = getTotalNumberOfRows(userState);
		if (total == 0 || row >= total)
			return; //empty table or no such row
		int maxRows = getCommonTableProperties().getNumVisibleRows().getRuntimeValue(state).intValue();
		if (maxRows <= 0) //unlimited rows
			return;
		// Snaps to the start of the page holding the row. Example: row 27 with 10 rows per page
		// gives page 2, so first row 20. Only the first visible row changes; the current row is
		// not touched.
		int pageNumber = (int)Math.floor((float)row / maxRows);
		int rowId = pageNumber * maxRows;
		setFirstVisibleDisplayRowId(userState, rowId);
	}
	
	/**
	 * Filter the visible rows that will be displayed for this table using the table filter expression property
	 * @throws FormException 
	 */
	public void applyFilterCriteria(EbasePageInfo pageInfo, InheritableProperties parentsProperties) throws FormException
	{
		//no filtering for the Form Designer
		if (pageInfo.getFormEngine().isDesigner())
			return;
		// The filter expression is evaluated even when no control state exists yet. The state is
		// only forced into existence further down, when there is a filter to store.
		CommonTableUserState state = (CommonTableUserState)getRuntimeState(pageInfo.getUserForm(), parentsProperties.isForAllUsers(), false);
		String filter = ((CommonTableProperties)getControlProperties()).getFilterExpression().getRuntimeValue(state);
		
		if (!StringUtil.isStringNullOrEmpty(filter))
		{
			if (state == null)
				state = (CommonTableUserState)getRuntimeState(pageInfo.getUserForm(), parentsProperties.isForAllUsers(), true);			
			TableFilterProcessor tfp = new TableFilterProcessor();			
			ArrayList<Integer> rows = tfp.applyFilter(filter, pageInfo, this, state);			
			// The result becomes the display order used by all paging and row-conversion methods
			// until the filter is cleared.
			state.setFilteredRows(rows);
		}
	}
	
	/**
	 * This is called after a row is inserted into this table
	 * @throws FormException 
	 */
	public void rowInserted(FormUserState state) throws FormException
	{
		// Clears the filter first, so the new row is counted when the last page and last row are
		// found.
		clearTableFilter(state);
		//make the full table visible and move to the last page and row
		scrollToBottom(state);
		// Runs after scrollToBottom because that makes the first row of the last page current.
		// This step moves the current row on to the inserted last row.
		scrollToLastRow(state);
	}
	
	protected void clearTableFilter(FormUserState state)
	{
		CommonTableUserState ctrlState = (CommonTableUserState)getRuntimeState(state, false, false);
		if (ctrlState != null)
			ctrlState.setFilteredRows(null);
	}
	
	public CommonTableControl getTableControl()
	{
		return (CommonTableControl)getControl();
	}
	
	public CommonTableProperties getCommonTableProperties()
	{
		return (CommonTableProperties)getControlProperties();
	}
	
	public RuntimeTableFieldWrapper getTableWrapper(HeadlessUserState state)
	{
		return state.getRuntimeWrapper().getTableFieldWrapper(getTableControl().getFieldOrTable().getFieldName());
	}
	
	@Override
	public Object getPropertyValue(String propertyName, FormUserState userState)
	{
		if (StringUtil.areStringsEqual(propertyName, "visibleRow", true))
			return getVisibleRow(userState);
		if (StringUtil.areStringsEqual(propertyName, "firstDisplayRow", true))
			return getFirstDisplayRow(userState);
		return super.getPropertyValue(propertyName, userState);
	}
	
	@Override
	public Object setPropertyValueFromScript(String path, String value, FormUserState userState) throws FormException
	{
		if (StringUtil.areStringsEqual(path, "numVisibleRows", true))
		{
			Integer d = convertFPLForEBValue(Integer.class, path, value);
			setNumVisibleRows(userState, d);
			// null signals that the property was handled here; any other path goes to the
			// superclass.
			return null;
		}
		if (StringUtil.areStringsEqual(path, "visibleRow", true))
		{
			Integer row = convertFPLForEBValue(Integer.class, path, value);
			setVisibleRow(userState, row);
			return null;
		}
		return super.setPropertyValueFromScript(path, value, userState);
	}

	public void setNumVisibleRows(FormUserState userState, int numRows)
	{
		//store this table's first visible row before changing the number of visible records
		int firstDisplayRow = getFirstVisibleDisplayRowId(userState);
		// Forced into existence because the override value is stored per control state.
		ControlUserState ctrlState = getRuntimeState(userState, false, true);
		getCommonTableProperties().getNumVisibleRows().setOverrideValue(ctrlState, numRows);		
		//and finally make the row formerly at the top of the visible area visible again
		makeRowVisible(userState, ctrlState, firstDisplayRow);
	}
}

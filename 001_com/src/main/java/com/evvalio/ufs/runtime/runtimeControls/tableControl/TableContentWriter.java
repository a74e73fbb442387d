/*
 * Writes the body rows of a runtime table as HTML. write resolves whether column headers are shown
 * and hands off to the row loop. In the designer with no column snapshots, the loop emits a single
 * placeholder row. Otherwise it walks the visible rows: it sets the table's current row, writes
 * any column messages, then writes a tr holding an optional select cell, the data cells and an
 * optional delete cell. Stripe classes alternate by position among visible rows. The notifyRowId
 * counter lives on the instance, so cell notification keys keep increasing across rows and across
 * write calls.
 */
package com.evvalio.ufs.runtime.runtimeControls.tableControl;

import com.evvalio.common.CollectionUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.css.CSSUtil;
import com.evvalio.html.pagewriter.html.InputWriter;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.DesignerBox;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimeFormFieldWrapper;
import com.evvalio.ufs.runtime.UserMessage;
import com.evvalio.ufs.runtime.controlWriters.messages.MessageWriter;
import com.evvalio.ufs.runtime.controls.tables.TableControlProperties;
import com.evvalio.ufs.runtime.lists.RuntimeDynamicList;
import com.evvalio.ufs.runtime.lists.RuntimeList;
import com.evvalio.ufs.runtime.runtimeControls.fields.columncontrols.FieldColumnRuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.iterators.VisibleRowIterator;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;

import com.evvalio.ufs.texts.SystemText;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TableContentWriter {

  /**
   * Suffix for the "CELL" key passed to notifyStartControl and notifyEndControl. It goes up by one
   * for each written td and is never reset, so every start/end pair on this instance gets a
   * distinct key, such as CELL0, CELL1 and so on.
   */
  private int notifyRowId = 0;

  /**
   * Entry point: any FormException raised while resolving properties or writing rows is rethrown
   * as a ControlWriterException, so callers only handle the writer exception. colSpan is passed
   * down only to size the message rows written above each data row.
   */
  public void write(EbasePageInfo pageInfo, TableRuntimeControl tableControl, ControlUserState state,
      InheritableProperties controlState, ColumnsSnapshots columns, int colSpan) throws ControlWriterException {

    try {
      // The cast assumes the table control always carries TableControlProperties; any other type
      // fails here with a ClassCastException rather than a FormException.
      TableControlProperties tcp = (TableControlProperties) tableControl.getControlProperties();

      // Whether column headers are shown
      Boolean colHead = tcp.getShowColumnHeaders().getRuntimeValue(state);

      // Show the data
      writeRuntimeGridRows(pageInfo, state, tableControl, tcp, controlState, columns, colHead, colSpan);

    } catch (FormException fe) {
      throw new ControlWriterException(fe);
    }

  }

  /**
   * Drives the per-row output. The stripe flag starts false, so the first visible row is never
   * striped and every second visible row is.
   */
  private void writeRuntimeGridRows(EbasePageInfo pageInfo, ControlUserState tableState,
      TableRuntimeControl tableControl, TableControlProperties tcp, InheritableProperties properties,
      ColumnsSnapshots columns, boolean showColumnHeaders, int colSpan) throws ControlWriterException, FormException {
    // Loop through the rows and display the data: use the visible rows iterator
    // to determine which rows to display
    boolean alternate = false;
    // Both conditions must hold: at runtime an empty column set still goes through the loop below
    // and writes rows holding no data cells.
    if (columns.isEmpty() && pageInfo.getFormEngine().isDesigner()) {
      // For the designer write a dummy row to display a flattened table.
      writeDummyRow(pageInfo, columns);
    } else {
      // Sharable lists are flagged on the request before any cell is written, so field columns
      // that render dynamic lists can see the flag while they output.
      identifySharableTableLists(pageInfo, tableControl, properties);
      // The tbody wrapper is written only in print mode; the closing tag at the end of the loop
      // uses the same test, so the pair stays balanced.
      if(pageInfo.isPrintMode())
        pageInfo.htmlTBodyWriter().increaseIndent().write().newLine();

      // The iterator yields internal row ids, not display positions, so ids can skip values when
      // rows are hidden or paged.
      for (Iterator<Integer> visibleRows = new VisibleRowIterator(pageInfo.getUserForm(), tableControl, tableState, false); visibleRows.hasNext();  ) {
        int internalRowId = visibleRows.next();

        // Set current row so grid field wrappers that we have to process error messages from will resolve there runtime values as if current row is this row
        tableControl.setCurrentRow(pageInfo.getUserForm(), internalRowId);
        // Must follow setCurrentRow: the column message lookups resolve field values against the
        // table's current row, and calling it first would show another row's messages.
        processGridFieldErrorMessages(pageInfo, tableControl, colSpan, internalRowId);

        // We use this style if the row has been selected, but to
        // save repetitively looking it up we pass it in.
        String rowHighlightStyle = getCellRowHighlightStyle(pageInfo, tableControl, internalRowId);
        // Resolved once per row and reused for the select, data and delete cells. Example: with a
        // stripe colour set and visible internal ids 4, 7 and 9, only row 7 gets the stripe class.
        String rowStripeClass = getStripingBackgroundColour(pageInfo.getUserForm(), tableState, tableControl, properties, alternate);

        writeGridRow(pageInfo, tableControl, tcp, tableState, properties, internalRowId, columns, showColumnHeaders, rowHighlightStyle, rowStripeClass, alternate);

        // Toggled only after a row is written, so striping follows visible order and not internal
        // ids.
        alternate = !alternate;
      }
      if(pageInfo.isPrintMode()) {
        // Closes the tbody opened before the loop; it runs only when print mode is on, matching
        // the opening test.
        pageInfo.htmlTBodyWriter().decreaseIndent().writeAfter().newLine();
      }
    }
  }

  /**
   * Writes one tr with a non-breaking space in each td. The td count comes from
   * getVisbleColumnCount(true), so the empty table still shows its expected width in the designer.
   */
  private void writeDummyRow(EbasePageInfo pageInfo, ColumnsSnapshots columns) {
    pageInfo.htmlTrWriter().increaseIndent().write();
    for (int i = 0; i < columns.getVisbleColumnCount(true); i++) {
      pageInfo.htmlTdWriter().increaseIndent().write();
      pageInfo.writeNbsp();
      pageInfo.htmlTdWriter().decreaseIndent().writeAfter();
    }
    pageInfo.htmlTrWriter().decreaseIndent().writeAfter().newLine();
  }

  /**
   * Gathers messages for the given row from every column whose control has local message display
   * switched on. The list stays null until some column returns a non-null collection, so when
   * there are no messages nothing is written and no MessageWriter is created.
   */
  private void processGridFieldErrorMessages(EbasePageInfo pageInfo, TableRuntimeControl tableControl, int colSpan, int internalRowId) {
    FormUserState userState = pageInfo.getUserForm();    
    List<UserMessage> messages = null;
    List<TableColumnRuntimeControl> columns = tableControl.getAllColumns();
    for (TableColumnRuntimeControl tableColumnRuntimeControl : columns) {
      if (tableColumnRuntimeControl.getControl().isDisplayLocalMessages()) {
        ArrayList<UserMessage> el = tableColumnRuntimeControl.getMessageCollection(pageInfo.getUserForm(), internalRowId, false, true);
        if(el != null) {
          if(messages == null) {
            messages = new ArrayList<UserMessage>();
          }
          messages.addAll(el);
        }
      }
    }

    if(!CollectionUtil.isEmptyOrNull(messages)) {
      // The MessageWriter gets colSpan so each message row spans the full table width. The same
      // combined list goes to both the error and the warning writer.
      MessageWriter messageWriter = new MessageWriter(true, colSpan);
      String errorClass = tableControl.getDisplayErrorMsgClass(pageInfo.getUserForm());
      String warningClass = tableControl.getDisplayWarningMsgClass(pageInfo.getUserForm());
      String errorStyle = tableControl.getDisplayErrorMsgStyle(userState);
      String warningStyle = tableControl.getDisplayWarningMsgStyle(userState);
      messageWriter.writeErrorMessages(pageInfo, tableControl, messages, errorClass, errorStyle);
      messageWriter.writeWarningMessages(pageInfo, tableControl, messages, warningClass, warningStyle);
    }
  }

  /**
   * Writes one complete tr. The optional select cell comes before the data cells and the optional
   * delete cell comes after them. The ColumnsSnapshots flags decide whether either extra cell
   * appears.
   */
  private void writeGridRow(EbasePageInfo pageInfo, TableRuntimeControl tableControl,
      TableControlProperties tcp, ControlUserState tableState, InheritableProperties inheritedProperties,
      int internalRowId, ColumnsSnapshots columns, boolean showColumnHeaders, String rowHighlightStyle, String rowStripeClass, boolean stripeRow)
  throws FormException, ControlWriterException {

    FormUserState userState = pageInfo.getUserForm();    
    // The row id also feeds addIdToCssClass below, tying the class attribute to this row element.
    String rowElementId = TableHTMLNames.makeRowHTMLId(userState, tableControl, internalRowId);
    String allRowClassName = StyleWriterUtil.makeClassName(pageInfo.getUserForm(), tableControl, inheritedProperties, "tableRow");
    // Passing the internal row id lets StyleWriterUtil produce a row-specific class in addition to
    // the general tableRow class.
    String rowClassName = StyleWriterUtil.makeClassName(pageInfo.getUserForm(), tableControl, inheritedProperties, "tableRow", Integer.valueOf(internalRowId));
    // The styling assistant box is registered before the tr is written, so it applies to that
    // element.
    pageInfo.registerAssistantBoxAttribute(pageInfo.createStylingAssistantBox(tableControl.getControl()).setId("tableColumn"));
    String allClasses = pageInfo.addIdToCssClass(CSSUtil.appendClasses(allRowClassName, rowClassName), rowElementId);
    // Start new row
    pageInfo.htmlTrWriter().setCssClass(allClasses).increaseIndent().write().newLine();

    if (columns.isSelectColumn()) {
      // Show the selection state column.
      writeSelectable(pageInfo, tableControl, tcp, tableState, inheritedProperties, internalRowId, showColumnHeaders, rowHighlightStyle,
          rowStripeClass);
    }

    // Show each cell in the appropriate execution state
    writeCells(pageInfo, tableControl, tcp, tableState, inheritedProperties, columns, internalRowId, showColumnHeaders, rowHighlightStyle, rowStripeClass, stripeRow);

    if (columns.isDeleteColumn()) {
      // Show the deletion state column.
      writeDeletable(pageInfo, tableControl, tcp, tableState, inheritedProperties, internalRowId, showColumnHeaders, rowHighlightStyle, rowStripeClass);

    }

    // End row.
    pageInfo.htmlTrWriter().decreaseIndent().writeAfter().newLine();

  }

  /**
   * Despite the name, this returns a CSS class name, not a colour. It returns null unless this is
   * an alternate row and the table's stripe colour property resolves to a non-empty string.
   */
  private String getStripingBackgroundColour(FormUserState userState, ControlUserState state, TableRuntimeControl tableControl, InheritableProperties inheritedProperties, boolean alternate) {
    if (alternate) {
      return StringUtil.isStringNullOrEmpty(((TableControlProperties) tableControl.getControlProperties()).getStripeColor().getRuntimeValue(state)) ? null : StyleWriterUtil.makeClassName(userState, tableControl, inheritedProperties, "tableRowStripe");
    }
    return null;
  }

  /**
   * Thin delegate that reads the selected-row highlight style from the current request for the
   * given row.
   */
  private String getCellRowHighlightStyle(EbasePageInfo pageInfo, TableRuntimeControl tableControl, int row) {
    return tableControl.findRowHighlightStyle(pageInfo.getRequest(), row, true);
  }

  /**
   * Writes the data cells for one row, one per column snapshot in iteration order.
   */
  private void writeCells(EbasePageInfo pageInfo, TableRuntimeControl tableControl, TableControlProperties tcp,
      ControlUserState tableState, InheritableProperties parentsProperties, ColumnsSnapshots columns, int internalRowId, boolean showColumnHeaders,
      String rowHighlightStyle, String rowStripeClass, boolean stripeRow)
  throws FormException, ControlWriterException {

    FormUserState userState = pageInfo.getUserForm();
    for (ColumnSnapshot column : columns) {
      TableColumnRuntimeControl columnRuntimeControl = column.getColumn();
      boolean columnHidden = column.isHidden();
      boolean columnOnHorizontalPage = column.isOnVisibleHorizontalPage();

      // Reset from the table-level properties for every column, so one page's properties never
      // carry over into the next column.
      InheritableProperties inheritedProperties = parentsProperties;
      // Columns on a visible table page inherit the page's properties.
      if(columnOnHorizontalPage && columnRuntimeControl.getParent() != null && columnRuntimeControl.getParent() instanceof TablePageRuntimeControl) {
        // Only columns whose parent is a TablePageRuntimeControl get that page's properties
        // layered over the table's.
        inheritedProperties = columnRuntimeControl.getParent().inheritProperties(userState, inheritedProperties);
      }
      // The cell state is fetched for every column, hidden ones included, because outbound is
      // called in both branches below.
      ControlUserState cellUserState = columnRuntimeControl.getCellUserState(userState, internalRowId, false);

      // This is the column's own hidden state under the inherited properties. It is separate from
      // the snapshot's columnHidden flag, which decides whether a td is written at all.
      boolean cellHidden = columnRuntimeControl.isHidden(userState, inheritedProperties);
      // A td is written only for columns that are not hidden in the snapshot and sit on the
      // visible horizontal page. Other columns still get outbound, but with the snapshot flags in
      // place of cellHidden and true.
      if (!columnHidden && columnOnHorizontalPage) {
        pageInfo.notifyStartControl(columnRuntimeControl, ("CELL" + notifyRowId));
        
        // The designer box marks the cell as a hover, selection, drag-and-drop and layout target,
        // keyed by the column's control id.
        DesignerBox location = pageInfo.createBox(columnRuntimeControl.getControl()).setHoverZone(true).setHighlightWhenSelected(true).setHighlightOnHover(true).setDNDLocation(true).setLayout(true).setId(columnRuntimeControl.getCtrl()).setMouseEvents(true);
        pageInfo.registerDesignerBoxAttribute(location);

        String cellStyle = columnRuntimeControl.getHighlightStyle(pageInfo.getRequest(), internalRowId, true);
        // Style order is: table row cell style, then column cell style, then row highlight, then
        // the cell's own highlight appended last.
        String style = getGridCSSStyle(tcp, tableState, columnRuntimeControl, cellUserState, rowHighlightStyle);
        style = CSSUtil.appendStyles(style, cellStyle);
        // The headers attribute links the cell to its column header id only when headers are
        // shown; otherwise it is null.
        String headers = showColumnHeaders ? TableHTMLNames.makeColumnId(userState, tableControl, columnRuntimeControl.getUId()) : null;

        // The cell classes are built with the table-level parentsProperties. The column class
        // appended below uses the page-adjusted inheritedProperties.
        String classes = getGridCSSClass(pageInfo.getUserForm(), tableControl, tcp, tableState, columnRuntimeControl, cellUserState, internalRowId, parentsProperties);
        classes = CSSUtil.appendClasses(classes, rowStripeClass);

        StringBuilder cssClasses = new StringBuilder();
        // The trailing space is added only when there are classes, so the attribute never starts
        // with a blank.
        if (StringUtil.isStringNullOrEmpty(classes) == false) {
          cssClasses.append(classes).append(" ");
        }
        cssClasses.append(StyleWriterUtil.makeClassName(pageInfo.getUserForm(), columnRuntimeControl, inheritedProperties, "tableColumn", Integer.valueOf(internalRowId)));

        // stripeRow is the same alternate flag that produced rowStripeClass, so the StripeCell
        // class appears exactly on striped rows.
        if (stripeRow) {
          cssClasses.append(" ");
          cssClasses.append(StyleWriterUtil.makeClassName(pageInfo.getUserForm(), columnRuntimeControl, inheritedProperties, "StripeCell", Integer.valueOf(internalRowId)));
        }
        // wrapWriter applies the column's root HTML element properties to the td before the class
        // and style are set and the opening tag is written.
        pageInfo.wrapWriter(pageInfo.htmlTdWriter().setHeaders(headers), columnRuntimeControl, columnRuntimeControl.getControlProperties().getRootHtmlElementProperties()).setCssClass(cssClasses.toString()).setStyle(style).increaseIndent().write();
        // The column writes its content between the td tags, receiving cellHidden and true for the
        // on-page flag.
        columnRuntimeControl.outbound(pageInfo, cellUserState, inheritedProperties, internalRowId, cellHidden, true, stripeRow);

        pageInfo.htmlTdWriter().decreaseIndent().writeAfter().newLine();

        pageInfo.notifyEndControl(columnRuntimeControl, ("CELL" + notifyRowId));
        // Incremented after the end notification so the start and end calls share the same key.
        notifyRowId += 1;
      } else {
        columnRuntimeControl.outbound(pageInfo, cellUserState, inheritedProperties, internalRowId, columnHidden, columnOnHorizontalPage, stripeRow);
      }

    }

  }

  /**
   * Writes the select cell: a checkbox titled with the system select text, followed by a hidden
   * input of the same name.
   */
  private void writeSelectable(EbasePageInfo pageInfo, TableRuntimeControl tableControl, TableControlProperties tcp,
      ControlUserState tableState, InheritableProperties inheritedProperties, int row, boolean showColumnHeaders, String rowHighlightStyle, String gridRowBgClass)
  throws FormException {

    FormUserState userState = pageInfo.getUserForm();

    // write the checkbox
    String classes = getSelectColumnCSSClass(userState, tableControl, tcp, tableState, inheritedProperties, gridRowBgClass, row);
    String style = getSelectColumnCSSStyle(tcp, tableState, rowHighlightStyle);
    String headers = showColumnHeaders ? TableHTMLNames.makeSelectColumnId(userState, tableControl) : null;
    String inputFieldName;

    pageInfo.htmlTdWriter().setHeaders(headers).setCssClass(classes).setStyle(style).increaseIndent().write();

    // The same name is used for the checkbox and the hidden input written after it.
    inputFieldName = TableHTMLNames.makeSelectCellHTMLName(userState, tableControl, row);

    // The checkbox is never checked in the designer.
    boolean checked = pageInfo.getFormEngine().isDesigner() == false && tableControl.isMarkedForSelection(pageInfo.getUserForm(), row);
    // The title comes from system text, so the tooltip follows the form's text settings.
    String selectHeadingText = pageInfo.getFormWrapper().getSystemText(SystemText.TABLE_SELECT);

    String advancedStyle = tcp.getSelectableDataClass().getRuntimeValue(tableState);
    String stylingStyle = StyleWriterUtil.makeClassName(userState, tableControl, inheritedProperties, "tableSelectData", Integer.valueOf(row));

    // The checkbox classes combine the table's selectable data class with the generated per-row
    // tableSelectData class.
    pageInfo.htmlInputWriter().setType(InputWriter.TYPE_CHECKBOX).setValue("checkbox").setChecked(checked).setTitle(selectHeadingText).setName(inputFieldName).setCssClass(CSSUtil.appendClasses(advancedStyle, stylingStyle)).setStyle(tcp.getSelectableDataStyle().getRuntimeValue(tableState)).write();

    // Browsers do not submit unchecked checkboxes, so this hidden "*" value makes sure the field
    // name is always posted. This lets the request show that the row was on the page even when the
    // box is clear.
    pageInfo.htmlInputWriter().setType(InputWriter.TYPE_HIDDEN).setValue("*").setName(inputFieldName).write();
    pageInfo.htmlTdWriter().decreaseIndent().writeAfter().newLine();
  }

  /**
   * Same layout as the select cell, but for deletion: it uses the delete names, the delete marks
   * and the delete system text.
   */
  private void writeDeletable(EbasePageInfo pageInfo, TableRuntimeControl tableControl, TableControlProperties tcp, ControlUserState tableState,
      InheritableProperties inheritedProperties, int row, boolean showColumnHeaders, String rowHighlightStyle, String gridRowBgClass)
  throws FormException {

    FormUserState userState = pageInfo.getUserForm();
    String classes = getDeleteColumnCSSClass(userState, tableControl, tcp, tableState, inheritedProperties, gridRowBgClass, row);
    String style = getDeleteColumnCSSStyle(tcp, tableState, rowHighlightStyle);
    String headers = showColumnHeaders ? TableHTMLNames.makeDeleteColumnId(userState, tableControl) : null;
    String inputFieldName;

    pageInfo.htmlTdWriter().setHeaders(headers).setCssClass(classes).setStyle(style).increaseIndent().write();

    inputFieldName = TableHTMLNames.makeDeleteCellHTMLName(userState, tableControl, row);

    // The checkbox is never checked in the designer.
    boolean checked = pageInfo.getFormEngine().isDesigner() == false && tableControl.isMarkedForDeletion(userState, row);
    String deleteHeadingText = pageInfo.getFormWrapper().getSystemText(SystemText.TABLE_DELETE);

    // On change Javascript, with null passed for the current row.
    String onchange = tableControl.makeSetRowEnabledJS(userState, null);
    // The class and style come from the deletable data properties, not the selectable ones.
    String advancedStyle = tcp.getDeletableDataClass().getRuntimeValue(tableState);
    String stylingStyle = StyleWriterUtil.makeClassName(pageInfo.getUserForm(), tableControl, inheritedProperties, "tableDeleteData", Integer.valueOf(row));

    // Only the delete checkbox carries an onchange handler; the select checkbox has none.
    pageInfo.htmlInputWriter().setType(InputWriter.TYPE_CHECKBOX).setOnChange(onchange).setValue("checkbox").setChecked(checked).setTitle(deleteHeadingText).setName(inputFieldName).setCssClass(CSSUtil.appendClasses(advancedStyle, stylingStyle)).setStyle(tcp.getDeletableDataStyle().getRuntimeValue(tableState)).write();

    // As with the select cell, the hidden "*" input makes sure the delete field name is posted
    // even when the box is unchecked.
    pageInfo.htmlInputWriter().setType(InputWriter.TYPE_HIDDEN).setValue("*").setName(inputFieldName).write();
    pageInfo.htmlTdWriter().decreaseIndent().writeAfter().newLine();
  }

  /**
   * Builds the data cell classes from the table's row cell class, the general and per-row
   * tableContentCell classes and the column's own cell class. When the per-row name equals the
   * general one, ignoring case, it is left out so the same class does not appear twice.
   */
  private String getGridCSSClass(FormUserState formUserState, TableRuntimeControl tableControl, TableControlProperties tcp, ControlUserState tableState, TableColumnRuntimeControl columnControl, ControlUserState columnState, int rowId, InheritableProperties inheritedProperties)
  throws FormException {
    String advancedStyling = tcp.getTableRowCellClass().getRuntimeValue(tableState);
    String cellStying = StyleWriterUtil.makeClassName(formUserState, tableControl, inheritedProperties, "tableContentCell", Integer.valueOf(rowId));
    String allCellStying = StyleWriterUtil.makeClassName(formUserState, tableControl, inheritedProperties, "tableContentCell");
    if( allCellStying.equalsIgnoreCase(cellStying ) ) {
      return CSSUtil.appendClasses(advancedStyling, allCellStying, columnControl.getColumnCellClass(columnState));
    } else {
      return CSSUtil.appendClasses(advancedStyling, allCellStying, cellStying, columnControl.getColumnCellClass(columnState));
    }
  }

  /**
   * The style is the table's row cell style, then the column cell style, then the row highlight;
   * later entries come after earlier ones.
   */
  private String getGridCSSStyle(TableControlProperties tcp, ControlUserState tableState, TableColumnRuntimeControl columnControl, ControlUserState columnState, String highlightStyle)
  throws FormException {
    String style = tcp.getTableRowCellStyle().getRuntimeValue(tableState);
    style = CSSUtil.appendStyles(style, columnControl.getColumnCellStyle(columnState), highlightStyle);
    return style;
  }

  /**
   * The select cell classes combine the content cell classes with the stripe class, the table's
   * selectable cell class and the general and per-row tableSelectCell classes.
   */
  private String getSelectColumnCSSClass(FormUserState userState, TableRuntimeControl tableControl, TableControlProperties tcp, ControlUserState tableState, InheritableProperties inheritedProperties, String gridRowBgClass, int rowId)
  throws FormException {
    // Cell formatting
    String advancedStyling = tcp.getTableRowCellClass().getRuntimeValue(tableState);
    String allCellStying = StyleWriterUtil.makeClassName(userState, tableControl, inheritedProperties, "tableContentCell");
    String cellStying = StyleWriterUtil.makeClassName(userState, tableControl, inheritedProperties, "tableContentCell", Integer.valueOf(rowId));      
    String selectAdvanced = tcp.getSelectableCellClass().getRuntimeValue(tableState);
    String allSelectStying = StyleWriterUtil.makeClassName(userState, tableControl, inheritedProperties, "tableSelectCell");
    String selectStying = StyleWriterUtil.makeClassName(userState, tableControl, inheritedProperties, "tableSelectCell", Integer.valueOf(rowId));     
    // As in getGridCSSClass, when the per-row and general names match, both per-row classes are
    // dropped. This test covers only the content cell name and not the select cell name.
    if (allCellStying.equalsIgnoreCase(cellStying)) {
      return CSSUtil.appendClasses(advancedStyling, allCellStying, gridRowBgClass, selectAdvanced, allSelectStying);
    } else {
      return CSSUtil.appendClasses(advancedStyling, allCellStying, cellStying, gridRowBgClass, selectAdvanced, allSelectStying, selectStying);
    }
  }

  /**
   * Mirror of getSelectColumnCSSClass, using the deletable cell class and the tableDeleteCell
   * names.
   */
  private String getDeleteColumnCSSClass(FormUserState userState, TableRuntimeControl tableControl, TableControlProperties tcp, ControlUserState tableState, InheritableProperties inheritedProperties, String gridRowBgClass, int rowId)
  throws FormException {
    // Cell formatting
    String advancedStyling = tcp.getTableRowCellClass().getRuntimeValue(tableState);
    String allCellStying = StyleWriterUtil.makeClassName(userState, tableControl, inheritedProperties, "tableContentCell" );
    String cellStying = StyleWriterUtil.makeClassName(userState, tableControl, inheritedProperties, "tableContentCell",Integer.valueOf(rowId) );
    String deleteAdvanced = tcp.getDeletableCellClass().getRuntimeValue(tableState);
    String allDeleteStying = StyleWriterUtil.makeClassName(userState, tableControl, inheritedProperties, "tableDeleteCell" );
    String deleteStying = StyleWriterUtil.makeClassName(userState, tableControl, inheritedProperties, "tableDeleteCell",Integer.valueOf(rowId) );

    if (allCellStying.equalsIgnoreCase(cellStying)) {
      return CSSUtil.appendClasses(advancedStyling, allCellStying, gridRowBgClass, deleteAdvanced, allDeleteStying);
    } else {
      return CSSUtil.appendClasses(advancedStyling, allCellStying, cellStying, gridRowBgClass, deleteAdvanced, allDeleteStying, deleteStying);
    }
  }

  /**
   * The style is the row cell style, then the selectable cell style, then the row highlight.
   */
  private String getSelectColumnCSSStyle(TableControlProperties tcp, ControlUserState tableState, String highlightStyle)
  throws FormException {
    String style = tcp.getTableRowCellStyle().getRuntimeValue(tableState);
    style = CSSUtil.appendStyles(style, tcp.getSelectableCellStyle().getRuntimeValue(tableState), highlightStyle);
    return style;
  }

  /**
   * Same order as the select cell, using the deletable cell style.
   */
  private String getDeleteColumnCSSStyle(TableControlProperties tcp, ControlUserState tableState, String highlightStyle)
  throws FormException {
    String style = tcp.getTableRowCellStyle().getRuntimeValue(tableState);
    style = CSSUtil.appendStyles(style, tcp.getDeletableCellStyle().getRuntimeValue(tableState), highlightStyle);
    return style;
  }

  /**
   * Skipped in the designer. It walks every descendant of the table, and for each editable field
   * column, meaning one that is neither hidden nor display only, it checks whether the bound
   * field's list is sharable. If so, it marks that field on the request.
   */
  private void identifySharableTableLists(EbasePageInfo pageInfo, TableRuntimeControl tableControl, InheritableProperties parentsProperties) {
    if(pageInfo.getFormEngine().isDesigner()) {
      return;
    }
    Iterator<RuntimeControl> iter = tableControl.getDeepIterator();
    FormUserState userState = pageInfo.getUserForm();    
    RuntimeControl rc = null;
    while (iter.hasNext()) {
      rc = iter.next();
      if( rc instanceof FieldColumnRuntimeControl ) {
        if (rc.isInHiddenState(userState, parentsProperties) == false && rc.isInDisplayOnlyState(userState, parentsProperties) == false) {          
          FieldColumnRuntimeControl t = (FieldColumnRuntimeControl) rc;
          FormField f = t.getControl().getFieldOrTable();

          // All three must hold: the field has a dynamic list, it uses a multiple display type,
          // and its list build option is not LIST_BUILD_OPTION_NEVER.
          if (f.getDynamicList()!= null && f.isMultipleDisplayType() && f.getListBuildOption() != FormField.LIST_BUILD_OPTION_NEVER) {
            // The wrapper is looked up by field name; a null wrapper would fail on the next line.
            RuntimeFormFieldWrapper wrapper = userState.getRuntimeFormWrapper().getFormFieldWrapper(f.getFieldName());
            RuntimeList rList = wrapper.getRuntimeList();
            // Only RuntimeDynamicList instances can report sharability; other list types are
            // ignored.
            if(rList!= null && rList instanceof RuntimeDynamicList) {
              RuntimeDynamicList rdl = (RuntimeDynamicList) rList;
              if(rdl.isSharableTableList()) {
                pageInfo.getRequest().setTableListSharable(f);
              }
            }
          }
        }
      }
    }
  }

}

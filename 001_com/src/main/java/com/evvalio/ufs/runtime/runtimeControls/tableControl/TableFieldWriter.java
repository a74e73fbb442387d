/*
 * Renders a table control as HTML, with an outer table whose rows hold the header texts, top
 * navigation, a nested content grid, bottom navigation, an add-row button and a trailer, and it
 * also adds the matching CSS rules to a styling sheet. The write method wraps the rendering
 * between saving and restoring the table's current row, and it registers the control's uid as
 * having pending inputs on both the success and the failure path. The writeControl method resolves
 * inherited properties from the current table page and takes one column snapshot. That snapshot is
 * shared by the column group, the column headers and the content writer. The markup and the
 * stylesheet are tied only by the class-suffix constants below: render methods pass them to
 * StyleWriterUtil.makeClassName and writeStyle passes the same suffixes to makeStyleSheetSelector.
 * Each CSS rule therefore targets exactly the classes written into the HTML.
 */
package com.evvalio.ufs.runtime.runtimeControls.tableControl;

import com.evvalio.common.StringUtil;
import com.evvalio.css.CSSUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Helper;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.DesignerBox;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.PresConsts;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.StylingPropertiesSheet;
import com.evvalio.ufs.runtime.TextValue;
import com.evvalio.ufs.runtime.controlWriters.AbstractControlWriter;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.tables.TableControlProperties;
import com.evvalio.ufs.runtime.controls.tables.TableControlStyleProperties;
import com.evvalio.ufs.runtime.controls.tables.TableControlTextProperties;
import com.evvalio.ufs.runtime.controls.tables.TableFieldControl;
import com.evvalio.ufs.runtime.controls.tables.addrow.AddRowButtonProperties;
import com.evvalio.ufs.runtime.controls.tables.addrow.TableAddRowCellProperties;
import com.evvalio.ufs.runtime.controls.tables.columns.TableColumnHeaderProperties;
import com.evvalio.ufs.runtime.controls.tables.columns.TableSortProperties;
import com.evvalio.ufs.runtime.controls.tables.content.TableCellStyleProperties;
import com.evvalio.ufs.runtime.controls.tables.content.TableRowStyleProperties;
import com.evvalio.ufs.runtime.inputs.ValidationMarkerField;
import com.evvalio.ufs.runtime.runtimeControls.HTMLNames;
import com.evvalio.ufs.runtime.styleWriters.StyleWriter;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.HorizontalAlignHandler;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.VerticalAlignHandler;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.standardHandlers.DefaultHandler;
import com.evvalio.ufs.texts.SystemText;
import com.evvalio.ufs.texts.Txt;

/**
 * Class for writing a TableFieldControl to output form
 *
 */

public class TableFieldWriter extends AbstractControlWriter implements StyleWriter {
    /**
     * Each suffix is combined with the control's identity by StyleWriterUtil. The same suffix
     * yields the class in the markup and the selector in the stylesheet, so changing one value
     * changes both sides together.
     */
    public static final String TABLE_SUB_CLASS               = "tableControl";
    public static final String TABLE_HEADER_CLASS            = "tableHeader";
    public static final String TABLE_INFORMATION_CLASS       = "tableInformation";
    public static final String TABLE_TRAILER_CLASS           = "tableTrailer";
    public static final String TABLE_ADD_ROW_BUTTON_CLASS    = "addRowButton";
    public static final String TABLE_ADD_ROW_CELL_CLASS      = "addRowCell";
    public static final String TABLE_COLUMN_HEADER_CLASS     = "tableColumnHeader";
    public static final String TABLE_COLUMN_VALUE_PATTERN    = "tableColumnValuePattern";

    /**
     * The stylesheet selector for this suffix gets an "img" prefix in addTableSortIconStyles, so
     * its border and size rules apply only to img elements that carry the class.
     */
    public static final String TABLE_SORT_ICON_CLASS         = "tableSort";
    public static final String TABLE_COLUMN                  = "tableColumn";
    public static final String TABLE_ROW_CLASS               = "tableRow";
    /**
     * The selector for this suffix gets a "td" prefix in addTableContentStyle, and only the stripe
     * colour is written under it, as background-color.
     */
    public static final String TABLE_ROW_STRIPE_CLASS        = "tableRowStripe";
    public static final String TABLE_CONTENT_STRIPE          = "StripeCell";

    /**
     * The classes come in cell/data pairs. Each *_CELL class receives background, border and
     * alignment rules, and the matching *_DATA class receives only text properties.
     */
    public static final String TABLE_CONTENT_CELL_CLASS      = "tableContentCell";
    public static final String TABLE_CONTENT_DATA_CLASS      = "tableContentData";
    public static final String TABLE_CONTENT_SELECT_CELL_CLASS = "tableSelectCell";
    public static final String TABLE_CONTENT_SELECT_DATA_CLASS = "tableSelectData";
    public static final String TABLE_CONTENT_DELETE_CELL_CLASS = "tableDeleteCell";
    public static final String TABLE_CONTENT_DELETE_DATA_CLASS = "tableDeleteData";
    /**
     * This class marks the nested content grid, while TABLE_SUB_CLASS marks the outer table that
     * wraps the header, grid, navigation and trailer rows.
     */
    public static final String TABLE_CONTENT_CLASS           = "tableContent";

    /**
     * Writes the table control, saving the current row before and restoring it afterwards.
     * Always returns true.
     * @param pageInfo page information for HTML generation.
     * @param runtimeControl TableFieldControl for writing information about
     * @param state actual state of the TableControl
     * @param properties inherited properties
     */
    public boolean write(EbasePageInfo pageInfo, RuntimeControl runtimeControl, ControlUserState state, InheritableProperties properties, boolean fill)
            throws ControlWriterException {
        Request request = pageInfo.getRequest();
        TableRuntimeControl tableRuntimeControl = (TableRuntimeControl) runtimeControl;

        // The current row is saved before rendering and restored afterwards on both paths.
        // Whatever row the rendering leaves current therefore does not outlive this call.
        try {
            tableRuntimeControl.saveCurrentRow(request);
            super.write(pageInfo, runtimeControl, state, properties, fill);
        } catch (Throwable e) {
            request.addPendingInputs(tableRuntimeControl.getControl().getUid());
            try {
                tableRuntimeControl.restoreCurrentRow(request);
            } catch (FormException e1) {
                throw new ControlWriterException(e1);
            }
            throw e;
        }

        // These are the same two steps as the failure branch, in the same order: pending inputs
        // are added before the restore.
        request.addPendingInputs(tableRuntimeControl.getControl().getUid());
        try {
            tableRuntimeControl.restoreCurrentRow(request);
        } catch (FormException e1) {
            throw new ControlWriterException(e1);
        }
        // Any exception from the restore is turned into a ControlWriterException, so true is the
        // only value the method can return.
        return true;
    }

    /**
     * Writes the control to output stream. Control is rendered in HTML table
     *
     * @param pageInfo writing informations for the HTML page
     * @param runtimeControl TableFieldControl for writing information about
     * @param state Actual state of the table
     * @param inheritedProperties The inherited properties
     */
    public void writeControl(EbasePageInfo pageInfo, RuntimeControl           runtimeControl,
                             ControlUserState state, InheritableProperties   inheritedProperties, boolean fill)
            throws ControlWriterException {

        // The properties come straight from the runtime control. writeTableControl reads its
        // header text and flags from this same object.
        TableRuntimeControl      tableControl  = (TableRuntimeControl)runtimeControl;
        TableControlProperties   tcp          =
            (TableControlProperties) tableControl.getControlProperties();
        FormUserState            formUserState = pageInfo.getUserForm();
        boolean                  isDesigner    =
            formUserState.getFormEngine().isDesigner();

        // A hidden table writes nothing at all, not even the validation marker field written at
        // the end of this block.
        if(!tableControl.isHidden(formUserState)) {

            // Outside the designer, isTableNeeded decides whether any markup is written. For
            // example, a table with zero rows that is not insertable, shows no column headers and
            // has the info message off gets no table markup, but it still gets the validation
            // marker below.
            if(isDesigner || isTableNeeded(pageInfo, runtimeControl, state, tcp)) {

                // The properties start as the inherited ones and are replaced by page-level
                // inheritance only when a current table page exists. The column snapshot and
                // writeOuterTable use the resolved set.
                InheritableProperties properties = inheritedProperties;
                TablePageRuntimeControl page     = tableControl.getCurrentTablePage(formUserState);
                if(page != null) {
                    properties = page.inheritProperties(formUserState, inheritedProperties);
                }
                // The snapshot is taken once, so the colgroup, the header cells and the content
                // rows all work from the same visible-column set.
                ColumnsSnapshots columns         = tableControl.makeColumnSnapshot(page, formUserState, state, properties);

                // The opening tag, the inner rows and the closing tag are written in this order.
                // Any FormException from these steps is rethrown as a ControlWriterException.
                try {
                    writeOuterTable(pageInfo, tableControl, tcp, state, properties, fill);
                    writeTableControl(pageInfo, tableControl, tcp, state, inheritedProperties, columns, isDesigner);
                    writeTableClose(pageInfo);
                } catch(FormException fe) {
                    throw new ControlWriterException(fe);
                }
            }

            // The marker input is named with the 'V' kind character. It is registered under the
            // control uid for every non-hidden table, whether or not table markup was written
            // above.
            String         inputName     = HTMLNames.makeHTMLName(formUserState, tableControl, 'V', false);
            pageInfo.getRequest().addInput(new ValidationMarkerField(inputName), tableControl.getControl().getUid());
        }
    }

    /**
     * writeOuterTable calls super.createDesignerBoxForControl explicitly, so the outer table still
     * gets the superclass box, configured there, even though this override returns null.
     */
    protected DesignerBox createDesignerBoxForControl(EbasePageInfo pageInfo, RuntimeControl runtimeControl) {
        // a table control doesn't want this
        return null;
    }

    /**
     * Writes one HTML table control
     */
    private void writeTableControl(EbasePageInfo pageInfo, TableRuntimeControl tableControl,
                                   TableControlProperties tcp, ControlUserState tableState,
                                   InheritableProperties inheritedProperties, ColumnsSnapshots columns,
                                   boolean isDesigner)
            throws FormException, ControlWriterException {

        // This flag is read once and used below as one of the three conditions that decide whether
        // the content grid is written.
        boolean isShowColumnHeaders = tcp.getShowColumnHeaders().getRuntimeValue(tableState).booleanValue();

        RuntimeFormWrapper formWrapper = pageInfo.getFormWrapper();

        // The third argument to getTextValue_ignoreError is PresConsts.NO_TABLE_HEADER in normal
        // rendering and null in the styling assistant. The info and trailer texts follow the same
        // pattern with their own constants.
        TextValue emptyType = pageInfo.getFormEngine().isStylingAssistant() ? null : PresConsts.NO_TABLE_HEADER;

        // The resolved header text is used twice: as the visible title row and as the summary and
        // title attributes of the content grid.
        TextValue headerText        = formWrapper.getTextValue_ignoreError(
            tcp.getTableHeaderText().getRuntimeValue(tableState),
            null, emptyType);

        writeHeaderAndNavigation(pageInfo, tableControl, tcp, tableState, inheritedProperties, isDesigner, headerText);

        // This designer box is registered after the header and navigation rows and before the
        // content grid row. Its select zone is off and its child dropzone location is on.
        pageInfo.registerDesignerBoxAttribute(
                pageInfo.createBox(tableControl.getControl())
                .setSelectZone(false)
                .setChildDropzoneLocation(true));

        // Only the designer, existing rows or visible column headers produce the grid. An
        // insertable flag or an info message alone makes isTableNeeded true but not this. For
        // example, an empty insertable table with headers off gets the outer table, the header
        // area and the add-row row, but no grid.
        if(isDesigner || hasContent(pageInfo, tableControl) || isShowColumnHeaders) {
            // The colspan is the visible column count from the snapshot, with true passed to
            // getVisbleColumnCount. The content writer uses it for rows that must span the grid.
            writeContentTable(pageInfo, tableControl, tcp, tableState, inheritedProperties, columns, headerText,
                              columns.getVisbleColumnCount(true));
        }

        // After the grid come the bottom navigation, the add-row button and the trailer. Each
        // writes its own outer-table row only when its condition holds.
        writeFooterNavigation(pageInfo, tableControl, tableState, inheritedProperties);
        writeInsertable(pageInfo, tableControl, tcp, tableState, inheritedProperties);
        writeTrailer(pageInfo, tableControl, tcp, tableState, inheritedProperties);

    }

    /**
     * This method writes the opening tag of the outer table for table control, with its class and style.
     * The content of the table is written in writeTableControl() method.
     * @param pageInfo
     * @param tableControl
     * @param tcp
     * @param tableState
     * @param inheritedProperties
     * @param fill if it's true, then "width:100%;" style is added to the outer table
     */
    private void writeOuterTable(EbasePageInfo pageInfo, TableRuntimeControl tableControl,
                TableControlProperties tcp, ControlUserState tableState,
                InheritableProperties inheritedProperties, boolean fill) {
        // The user state is needed to build the simple control HTML id that leads the outer
        // table's class list.
        FormUserState userState = pageInfo.getUserForm();

        // In the styling assistant, a box with id "tableControl" is registered only when the
        // header text is non-empty. The text is resolved here with a null third argument, so no
        // per-mode constant is involved.
        if (pageInfo.getFormEngine().isStylingAssistant()) {

            RuntimeFormWrapper formWrapper = pageInfo.getFormWrapper();
            TextValue          htv =
                formWrapper.getTextValue_ignoreError(
                        tcp.getTableHeaderText().getRuntimeValue(tableState),
                        null,
                        null);

            if (!TextValue.isNullOrEmpty(htv)) {
                pageInfo.registerAssistantBoxAttribute(
                        pageInfo.createStylingAssistantBox(tableControl.getControl()).setId("tableControl"));
            }
        }

        // The box comes from the superclass method, bypassing the null-returning override in this
        // class. Mouse events are off, the id is empty and the box accepts child drops.
        pageInfo.registerDesignerBoxAttribute(
                super.createDesignerBoxForControl(pageInfo, tableControl)
                .setMouseEvents(false)
                .setId("")
                .setChildDropzone(true));

        //compose class name
        String styleSheetClass = StyleWriterUtil.makeClassName(pageInfo.getUserForm(), tableControl,
                                                               inheritedProperties, TABLE_SUB_CLASS);
        // The final class attribute joins three parts in order: the class derived from the
        // control's HTML id, the user-configured table class and the generated stylesheet class
        // for TABLE_SUB_CLASS.
        String advancedCSSClass = tcp.getTableClass().getRuntimeValue(tableState);

        // The opening tag raises the indent and is left open. writeTableClose at the end of
        // writeControl lowers the indent and closes it. The summary attribute is set to an empty
        // string for the outer table.
        pageInfo.wrapWriter(pageInfo.htmlTableWriter().setSummary(""), tableControl, tcp.getRootHtmlElementProperties())
                .setCssClass(CSSUtil.appendClasses(HTMLNames.makeSimpleControlHTMLId(userState, tableControl),
                                                   advancedCSSClass, styleSheetClass))
                .setStyle(createTableStyle(tcp, tableState, fill))
                .increaseIndent().write().newLine();
    }

    /**
     * When fill is true, "width:100%;" is appended to the user's table style through
     * CSSUtil.appendStyles. Otherwise the user style is returned unchanged, which may be null or
     * empty.
     */
    private String createTableStyle(TableControlProperties tcp, ControlUserState tableState, boolean fill) {
        String userStyle = tcp.getTableStyle().getRuntimeValue(tableState);
        return fill ? CSSUtil.appendStyles(userStyle, "width:100%;")
                : userStyle;
    }

    /**
     * This method writes the header of the table with possible navigation on the top of the table
     * It is possible that none of the elemnts (text of header, text of info, navigation elements) will be written
     * @throws ControlWriterException
     */
    private void writeHeaderAndNavigation(EbasePageInfo pageInfo, TableRuntimeControl tableControl,
                                          TableControlProperties tcp, ControlUserState tableState,
                                          InheritableProperties inheritedProperties, boolean designer,
                                          TextValue headerText)
    throws FormException, ControlWriterException {

        // The block below is written if any of five conditions holds. writeTitleText and
        // writeInformationText each skip empty text, so the block may produce only the navigation
        // row.
        RuntimeFormWrapper formWrapper = pageInfo.getFormWrapper();

        TextValue emptyType = pageInfo.getFormEngine().isStylingAssistant() ? null : PresConsts.NO_TABLE_INFO;

        // The info text falls back to PresConsts.NO_TABLE_INFO outside the styling assistant and
        // to null inside it, mirroring the header text.
        TextValue infoText        = formWrapper.getTextValue_ignoreError(
            tcp.getTableInfoText().getRuntimeValue(tableState),
            null, emptyType);
        // The conditions are checked with short-circuit OR. Once the designer flag or
        // isTableNeeded is true, navigation and the two texts are not consulted for this decision.
        if(designer ||
           isTableNeeded(pageInfo, tableControl, tableState, tcp) ||
           isNavigationNeeded(pageInfo, tableControl, tableState, true) ||
           !TextValue.isNullOrEmpty(headerText) ||
           !TextValue.isNullOrEmpty(infoText)) {
            writeTitleText(pageInfo, tableControl, tcp, tableState, inheritedProperties, headerText);
            writeInformationText(pageInfo, tableControl, tcp, tableState, inheritedProperties, infoText);

            // This is a different check from the private isNavigationNeeded. Outside the styling
            // assistant, the row and cell are always opened around navWriter.write, whatever it
            // outputs. Inside the assistant, they are opened only when the navigation writer
            // reports that header navigation is needed.
            TableNavigationWriter navWriter = new TableNavigationWriter();
            if(pageInfo.getFormEngine().isStylingAssistant() == false ||
               navWriter.isNavigationNeeded(pageInfo, tableControl, tableState, true)){
                writeOpenTableRow(pageInfo);
                navWriter.write(pageInfo, tableControl, tableState, inheritedProperties, true);
                writeCloseTableRow(pageInfo);
            }
        }
    }

    /**
     * The bottom navigation is always written in the designer. Elsewhere it needs both canScroll
     * and isNavigationNeeded with isHeader false. For example, if
     * calculateRequiredNumberOfVerticalPages returns 1, no footer row is written.
     */
    private void writeFooterNavigation(EbasePageInfo pageInfo, TableRuntimeControl tableControl, ControlUserState state,
                                       InheritableProperties inheritedProperties)
            throws ControlWriterException, FormException {
        boolean isDesigner = pageInfo.getFormEngine().isDesigner();
        if(isDesigner || (tableControl.canScroll(pageInfo.getUserForm(), state) && isNavigationNeeded(pageInfo, tableControl, state, false))){
            writeOpenTableRow(pageInfo);
            (new TableNavigationWriter()).write(pageInfo, tableControl, state, inheritedProperties, false);
            writeCloseTableRow(pageInfo);
        }
    }

    /**
     * This method writes its own tr, td and div rather than using writeOpenTableRow. The designer
     * and assistant boxes are registered after the row opens and before the cell is written.
     */
    private void writeTitleText(EbasePageInfo pageInfo, TableRuntimeControl tableControl, TableControlProperties tcp,
                                ControlUserState tableState, InheritableProperties inheritedProperties, TextValue titleText)
    throws FormException, ControlWriterException {
        FormUserState userState = pageInfo.getUserForm();

        // An empty or null title produces no row at all. Callers rely on this to call the method
        // unconditionally.
        if(!TextValue.isNullOrEmpty(titleText)){
            Control            control = tableControl.getControl();

            pageInfo.htmlTrWriter().increaseIndent().write().newLine();
            pageInfo.registerDesignerBoxAttribute(
                pageInfo.createBox(control)
                .setMouseEvents(true)
                .setId("TABLE_TITLE")
                .setHoverZone(true));
            pageInfo.registerAssistantBoxAttribute(
                    pageInfo.createStylingAssistantBox(control).setId(TableFieldWriter.TABLE_HEADER_CLASS));

            pageInfo.htmlTdWriter().increaseIndent().write().newLine();

            // The user-set header class comes first, followed by the generated class for
            // TABLE_HEADER_CLASS. writeTableTextsStyles emits the rules for that generated class.
            String advancedProperties  = tcp.getHeaderClass().getRuntimeValue(tableState);
            String cssProperties       =
                StyleWriterUtil.makeClassName(userState, tableControl, inheritedProperties, TABLE_HEADER_CLASS);

            pageInfo.htmlDivWriter()
                    .setCssClass(CSSUtil.appendClasses(advancedProperties, cssProperties))
                    .setStyle(tcp.getHeaderStyle().getRuntimeValue(tableState))
                    .increaseIndent()
                    .write();
            // The text goes inside the div. The div, cell and row are then closed in reverse
            // order, each lowering the indent it raised.
            pageInfo.writeText(titleText);
            pageInfo.htmlDivWriter().decreaseIndent().writeAfter().newLine();
            pageInfo.htmlTdWriter().decreaseIndent().writeAfter().newLine();
            pageInfo.htmlTrWriter().decreaseIndent().writeAfter().newLine();
        }

    }

    /**
     * This has the same structure as writeTitleText, using the info class, style and text. The
     * assistant box id literal equals TABLE_INFORMATION_CLASS.
     */
    private void writeInformationText(EbasePageInfo pageInfo, TableRuntimeControl tableControl, TableControlProperties tcp,
                                ControlUserState tableState, InheritableProperties inheritedProperties, TextValue infoText)
    throws FormException, ControlWriterException {
        FormUserState userState = pageInfo.getUserForm();

        if(!TextValue.isNullOrEmpty(infoText)){
            Control            control = tableControl.getControl();

            // The designer box id "TABLE_INFO" identifies this row, as "TABLE_TITLE" and
            // "TABLE_TRAILER" identify the others.
            pageInfo.htmlTrWriter().increaseIndent().write().newLine();
            pageInfo.registerDesignerBoxAttribute(
                pageInfo.createBox(control)
                .setMouseEvents(true)
                .setId("TABLE_INFO")
                .setHoverZone(true));
            pageInfo.registerAssistantBoxAttribute(
                pageInfo.createStylingAssistantBox(control).setId("tableInformation"));

            pageInfo.htmlTdWriter().increaseIndent().write().newLine();

            String advancedProperties  = tcp.getInfoClass().getRuntimeValue(tableState);
            String cssProperties       = StyleWriterUtil.makeClassName(userState, tableControl, inheritedProperties, TABLE_INFORMATION_CLASS);

            pageInfo.htmlDivWriter()
                    .setCssClass(CSSUtil.appendClasses(advancedProperties, cssProperties))
                    .setStyle(tcp.getInfoStyle().getRuntimeValue(tableState))
                    .increaseIndent()
                    .write();
            pageInfo.writeText(infoText);
            pageInfo.htmlDivWriter().decreaseIndent().writeAfter().newLine();
            pageInfo.htmlTdWriter().decreaseIndent().writeAfter().newLine();
            pageInfo.htmlTrWriter().decreaseIndent().writeAfter().newLine();
        }

    }

    /**
     * The grid is a nested table placed inside one row and cell of the outer table. Its close tag
     * is written before that row closes.
     */
    private void writeContentTable(EbasePageInfo pageInfo, TableRuntimeControl tableControl, TableControlProperties tcp,
                                   ControlUserState tableState, InheritableProperties inheritedProperties, ColumnsSnapshots columns,
                                   TextValue headerText, int colSpan)
    throws FormException, ControlWriterException {

        FormUserState    userState = pageInfo.getUserForm();
        writeOpenTableRow(pageInfo);
        TableControlProperties tfcp = (TableControlProperties) tableControl.getControlProperties();

        // Both print-only style fragments are null outside print mode or when their property is
        // false. CSSUtil.appendStyles then receives null for them alongside the grid style.
        String pdfColumnHeaderStyle = (pageInfo.isPrintMode() && tfcp.getShowTableHeadersOverPDFPages().getRuntimeValue(tableState).booleanValue())? "-fs-table-paginate: paginate;" : null;
        // The standard CSS page-break-inside: avoid is placed on the grid table's style only in
        // print mode with the start-new-row property set.
        String startNewRowOnPage = (pageInfo.isPrintMode() && tfcp.getStartNewRowOnNextPage().getRuntimeValue(tableState).booleanValue())? "page-break-inside: avoid;" : null;

        // When there is no header text, the title is null and is passed to both the summary and
        // the title attribute. Otherwise the text is first converted with
        // Helper.convertOutputHTMLStream.
        String title         = headerText == null ? null : Helper.convertOutputHTMLStream(headerText.getText());

        // The grid's generated class uses TABLE_CONTENT_CLASS. addTableContentStyle writes the
        // border-collapse and optional width rule for it.
        String cssProperties = StyleWriterUtil.makeClassName(userState, tableControl, inheritedProperties, TABLE_CONTENT_CLASS);
        String advancedProperties = tcp.getTableGridClass().getRuntimeValue(tableState);

        pageInfo.htmlTableWriter()
                .setSummary(title)
                .setTitle(title)
                .setCssClass(CSSUtil.appendClasses(advancedProperties, cssProperties))
                .setStyle(CSSUtil.appendStyles(tcp.getTableGridStyle().getRuntimeValue(tableState),
                                               pdfColumnHeaderStyle, startNewRowOnPage))
                .increaseIndent()
                .write().newLine();

        // The colgroup must come right after the grid's opening tag and before any header or
        // content row.
        writeContentTableColGroup(pageInfo, tableState, columns, tfcp);

        boolean isShowColumnHeaders = tfcp.getShowColumnHeaders().getRuntimeValue(tableState).booleanValue();
        // Column headers are optional here, but the content writer below runs in every case, even
        // with zero rows.
        if(isShowColumnHeaders){
            TableColumnHeaderWriter cWriter = new TableColumnHeaderWriter();
            cWriter.write(pageInfo, tableControl, tableState, inheritedProperties, columns);
        }

        TableContentWriter tableContentWriter = new TableContentWriter();
        tableContentWriter.write(pageInfo, tableControl, tableState, inheritedProperties, columns, colSpan);
        // This closes the inner grid table. writeControl makes a separate writeTableClose call for
        // the outer table.
        writeTableClose(pageInfo);

        writeCloseTableRow(pageInfo);
    }

    /**
     * This method writes column definitions for common table
     */
    private void writeContentTableColGroup(EbasePageInfo pageInfo, ControlUserState state, ColumnsSnapshots columns, TableControlProperties tfcp) {

        // The col elements are written in this order: select column, data columns, delete column.
        // For example, with selection on, three visible columns and deletion on, five col elements
        // are written.
        pageInfo.htmlColGroupWriter().increaseIndent().write().newLine();
        if(columns.isSelectColumn()){
            writeSelectOrDeleteColumn(pageInfo, tfcp.getSelectableWidth().getRuntimeValue(state));
        }

        writeColumns(pageInfo, columns);

        if(columns.isDeleteColumn()){
            writeSelectOrDeleteColumn(pageInfo, tfcp.getDeletableWidth().getRuntimeValue(state));
        }
        pageInfo.htmlColGroupWriter().decreaseIndent().writeAfter().newLine();
    }

    private void writeColumns(EbasePageInfo pageInfo, ColumnsSnapshots columns) {
        // In the designer view, hidden columns still get a col element. In every mode, only
        // columns on the visible horizontal page are included.
        boolean showHiddenColumns = pageInfo.getFormEngine().isShowDesignerView();

        for(ColumnSnapshot column: columns){
            TableColumnRuntimeControl tableColumnRuntimeControl = column.getColumn();
            if(column.isOnVisibleHorizontalPage() && (showHiddenColumns || !column.isHidden())) {
                writeColumn(pageInfo, tableColumnRuntimeControl);
            }
        }
    }

    private void writeColumn(EbasePageInfo pageInfo, TableColumnRuntimeControl column){
        // The width comes from getWidthOnHorizontalPage and is concatenated as is. For example,
        // "120px" yields the style "width:120px;".
        pageInfo.htmlColWriter().setStyle("width:"+column.getWidthOnHorizontalPage()+";").increaseIndent().write();
    }

    /**
     * The select and delete widths come from the table properties as strings and are inserted the
     * same way as data column widths.
     */
    private void writeSelectOrDeleteColumn(EbasePageInfo pageInfo, String width){
        pageInfo.htmlColWriter().setStyle("width:"+width+";").increaseIndent().write();
    }

    /**
     * The add-row row is written only when the insertable property is true. The cell is opened by
     * hand because it carries its own class and style, but it is closed with writeCloseTableRow
     * like the plain rows.
     */
    private void writeInsertable(EbasePageInfo pageInfo, TableRuntimeControl tableControl, TableControlProperties tcp,
                                 ControlUserState tableState, InheritableProperties inheritedProperties)
    throws FormException {
        FormUserState userState = pageInfo.getUserForm();
        TableFieldControl control = (TableFieldControl)tableControl.getControl();
        boolean insertable = tcp.getInsertable().getRuntimeValue(tableState).booleanValue();

        if(insertable){
            pageInfo.htmlTrWriter().increaseIndent().write().newLine();

            // The assistant box id TABLE_ADD_ROW_BUTTON_CLASS is registered after the row opens
            // and before the styled cell.
            pageInfo.registerAssistantBoxAttribute(
                pageInfo.createStylingAssistantBox(control).setId(TABLE_ADD_ROW_BUTTON_CLASS));

            String advancedProperties = tcp.getAddRowCellClass().getRuntimeValue(tableState);
            // The cell's class joins the user add-row cell class with the generated
            // TABLE_ADD_ROW_CELL_CLASS. writeAddRowStyles gives that class background, padding and
            // horizontal alignment.
            String cssClass = StyleWriterUtil.makeClassName(userState, tableControl, inheritedProperties, TABLE_ADD_ROW_CELL_CLASS);

            String style = tcp.getAddRowCellStyle().getRuntimeValue(tableState);

            pageInfo.htmlTdWriter()
                    .setCssClass(CSSUtil.appendClasses(advancedProperties, cssClass))
                    .setStyle(style)
                    .increaseIndent().write().newLine();

            writeAddRowButton(pageInfo, tableControl, tcp, tableState, inheritedProperties);
            writeCloseTableRow(pageInfo);
        }
    }

    /**
     * The button label is the system text SystemText.TABLE_ADD_ROW. Its name and id come from
     * TableHTMLNames, and the control uid is passed to writeButton.
     */
    private void writeAddRowButton(EbasePageInfo pageInfo, TableRuntimeControl tableControl, TableControlProperties tcp,
                                   ControlUserState tableState, InheritableProperties inheritedProperties)
    throws FormException{
        FormUserState userState       = pageInfo.getUserForm();
        String        advancedProperties = tcp.getAddRowClass().getRuntimeValue(tableState);
        String cssProperties = StyleWriterUtil.makeClassName(userState, tableControl, inheritedProperties, TABLE_ADD_ROW_BUTTON_CLASS);
        String        name = TableHTMLNames.makeAddRowHTMLName(userState, tableControl);
        String        id   = TableHTMLNames.makeAddRowHTMLId(userState, tableControl);
        String        text = pageInfo.getFormWrapper().getSystemText(SystemText.TABLE_ADD_ROW);
        // The button class pairs the user add-row class with the generated
        // TABLE_ADD_ROW_BUTTON_CLASS. writeAddRowStyles styles that class with text, background,
        // border, width and a pointer cursor.
        String        css  = CSSUtil.appendClasses(advancedProperties, cssProperties);
        String style = tcp.getAddRowStyle().getRuntimeValue(tableState);

        pageInfo.writeButton(tableControl, tcp.getAddRowHtmlElementProperties(), name, id, css, style, null,
                                  text, null, null, false, true, true, tableControl.getControl().getUid(), false);
    }

    /**
     * Unlike the title and info rows, the trailer's designer and assistant boxes are registered
     * before its row is opened.
     */
    private void writeTrailer(EbasePageInfo pageInfo, TableRuntimeControl tableControl, TableControlProperties tcp,
                              ControlUserState tableState, InheritableProperties inheritedProperties)
    throws FormException, ControlWriterException {

        RuntimeFormWrapper formWrapper = pageInfo.getFormWrapper();

        TextValue emptyType = pageInfo.getFormEngine().isStylingAssistant() ? null : PresConsts.NO_TABLE_TRAILER;

        // The trailer text falls back to PresConsts.NO_TABLE_TRAILER outside the styling assistant
        // and to null inside it.
        TextValue trailerText = formWrapper.getTextValue_ignoreError(
            tcp.getTableTrailerText().getRuntimeValue(tableState),
            null, emptyType);

        // An empty trailer text produces no row and registers no boxes.
        if(!TextValue.isNullOrEmpty(trailerText)){
            Control            control = tableControl.getControl();

            pageInfo.registerDesignerBoxAttribute(
                pageInfo.createBox(control)
                .setMouseEvents(true)
                .setId("TABLE_TRAILER")
                .setHoverZone(true));
            pageInfo.registerAssistantBoxAttribute(
                pageInfo.createStylingAssistantBox(control)
                .setId("tableTrailer"));

            writeOpenTableRow(pageInfo);
            writeTrailerDiv(pageInfo, tableControl, tcp, tableState, inheritedProperties, trailerText);
            writeCloseTableRow(pageInfo);
        }
    }

    /**
     * Unlike the title and info divs, this div changes no indent level.
     */
    private void writeTrailerDiv(EbasePageInfo pageInfo, TableRuntimeControl tableControl, TableControlProperties tcp,
                              ControlUserState tableState, InheritableProperties inheritedProperties, TextValue trailerText)
    throws ControlWriterException {
        FormUserState userState = pageInfo.getUserForm();

        String advancedProperties  = tcp.getTrailerClass().getRuntimeValue(tableState);
        // The generated class uses TABLE_TRAILER_CLASS, matching the third writeTableTextsStyles
        // call in writeStyle.
        String stylingProperties   = StyleWriterUtil.makeClassName(userState, tableControl, inheritedProperties, TABLE_TRAILER_CLASS);
        pageInfo.htmlDivWriter()
                .setCssClass(CSSUtil.appendClasses(advancedProperties, stylingProperties))
                .setStyle(tcp.getTrailerStyle().getRuntimeValue(tableState))
                .write();
        pageInfo.writeText(trailerText);
        pageInfo.htmlDivWriter().writeAfter().newLine();
    }

    /**
     * This returns true if any one of four flags holds. Because of short-circuit OR, the row count
     * is only queried when the info message is off.
     */
    private boolean isTableNeeded(EbasePageInfo pageInfo, RuntimeControl runtimeControl,
                                  ControlUserState state, TableControlProperties tableControlProperties) {

        boolean showInfoMessage = tableControlProperties.getShowInfoMessage().
                                  getRuntimeValue(state).booleanValue();
        return showInfoMessage ||
               hasContent(pageInfo, runtimeControl)||
               tableControlProperties.getInsertable().getRuntimeValue(state).booleanValue() ||
               tableControlProperties.getShowColumnHeaders().getRuntimeValue(state).booleanValue();
    }

    /**
     * The result is true whenever getTotalNumberOfRows is non-zero. For example, a table whose
     * count is 3 counts as having content even if no row appears on the current page.
     */
    private boolean hasContent(EbasePageInfo pageInfo, RuntimeControl runtimeControl) {
        TableRuntimeControl tableRuntimeControl = (TableRuntimeControl)runtimeControl;

        return tableRuntimeControl.getTotalNumberOfRows(pageInfo.getUserForm()) != 0;
    }

    /**
     * The designer skips the page-count test, but doWriteNavigation must still return true for the
     * given header or footer position. Outside the designer, a single vertical page means no
     * navigation.
     */
    private boolean isNavigationNeeded(EbasePageInfo pageInfo, RuntimeControl runtimeControl,
                                       ControlUserState state, boolean isHeader)
    throws FormException {
    	TableRuntimeControl runtime = (TableRuntimeControl)runtimeControl;
        boolean isDesigner = pageInfo.getFormEngine().isDesigner();
        return (isDesigner || runtime.calculateRequiredNumberOfVerticalPages(pageInfo.getUserForm(), state) > 1)
                && runtime.doWriteNavigation(state, isHeader);
    }

    /**
     * This opens a plain row and cell, each raising the indent. Every call must be matched by
     * writeCloseTableRow, which closes them in reverse.
     */
    private void writeOpenTableRow(EbasePageInfo pageInfo) {
        pageInfo.htmlTrWriter().increaseIndent().write().newLine();
        pageInfo.htmlTdWriter().increaseIndent().write().newLine();
    }

    public void writeCloseTableRow(EbasePageInfo pageInfo) {
        pageInfo.htmlTdWriter().decreaseIndent().writeAfter().newLine();
        pageInfo.htmlTrWriter().decreaseIndent().writeAfter().newLine();
    }

    /**
     * This method closes both the inner grid and the outer table. Each call must pair with exactly
     * one htmlTableWriter opening.
     */
    private void writeTableClose(EbasePageInfo pageInfo) {
        pageInfo.htmlTableWriter().decreaseIndent().writeAfter().newLine();
    }

    /**
     * Stylesheet rules are added in this order: outer table, header/info/trailer texts, navigation
     * (which casts the control to CommonTableRuntimeControl), column headers, sort icon, grid
     * content and add-row.
     */
    protected void writeStyle(StylingPropertiesSheet  sheet,      FormUserState         userState,
                            RuntimeControl          runtimeControl,
                            ControlUserState        state,        InheritableProperties inheritedProperties) {

        TableControlProperties tableControlProperties = (TableControlProperties)runtimeControl.getControlProperties();
        writeTableStyleProperties(sheet, userState, runtimeControl, state,
                                  inheritedProperties, tableControlProperties);
        writeTableTextsStyles(sheet, userState, runtimeControl, state,
                              inheritedProperties, TABLE_HEADER_CLASS, tableControlProperties.getHeaderStyleProperties());
        writeTableTextsStyles(sheet, userState, runtimeControl, state,
                              inheritedProperties, TABLE_INFORMATION_CLASS, tableControlProperties.getInformationStyleProperties());
        writeTableTextsStyles(sheet, userState, runtimeControl, state,
                              inheritedProperties, TABLE_TRAILER_CLASS, tableControlProperties.getTrailerStyleProperties());

        (new CommonTableNavigationWriter()).writeStyles(sheet, userState, (CommonTableRuntimeControl)runtimeControl,
                                         state, inheritedProperties);

        // Each helper builds its own selector from the same user state and inherited properties as
        // the markup, so the suffix constant is the only thing that differs.
        addTableColumnHeaderStyles(sheet, userState, runtimeControl, state, inheritedProperties, tableControlProperties);
        addTableSortIconStyles(sheet, userState, runtimeControl, state, inheritedProperties, tableControlProperties);
        addTableContentStyle(sheet, userState, runtimeControl, state, inheritedProperties, tableControlProperties);
        writeAddRowStyles(sheet, userState, runtimeControl, state, inheritedProperties, tableControlProperties);
    }

    /**
     * This method writes all properties for whole table
     * @param sheet
     * @param userState
     * @param runtimeControl
     * @param state
     * @param inheritedProperties
     * @param tableControlProperties
     */
    private void writeTableStyleProperties(StylingPropertiesSheet  sheet,      FormUserState         userState,
                                           RuntimeControl          runtimeControl,     ControlUserState      state,
                                           InheritableProperties   inheritedProperties, TableControlProperties tableControlProperties) {

        // The outer table always gets border-collapse:collapse first. Then come text, background,
        // border and margin properties, and finally the configured width through a DefaultHandler
        // named "width".
        TableControlStyleProperties tableStyleProperties = tableControlProperties.getTableStyleProperties();

        String className = StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, inheritedProperties, TABLE_SUB_CLASS);
        sheet.addStyle(className, "border-collapse:collapse;");

        StyleWriterUtil.addTextProperties(sheet, state, className, tableStyleProperties);
        StyleWriterUtil.addBackgroundProperties(sheet, state, className, tableStyleProperties);
        StyleWriterUtil.addBorderProperties(sheet, state, className, tableStyleProperties);
        StyleWriterUtil.addMarginProperties(sheet, state, className, tableStyleProperties);

        // A table width set here also controls whether the grid is stretched: see the width test
        // in addTableContentStyle.
        sheet.addStyle(className, tableControlProperties.getWidth().getRuntimeValue(state), new DefaultHandler("width"));
    }

    /**
     * This method writes styles for "add row button" text and for cell, where is the button located
     */
    private void writeAddRowStyles(StylingPropertiesSheet  sheet,      FormUserState         userState,
                                   RuntimeControl          runtimeControl,     ControlUserState      state,
                                   InheritableProperties   inheritedProperties, TableControlProperties tableControlProperties){
        //add text properties
        String addRowTextClass = StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, inheritedProperties, TABLE_ADD_ROW_BUTTON_CLASS);
        // The button selector receives text, background, border, width and a fixed
        // "cursor:pointer" rule.
        AddRowButtonProperties buttonTextProperties = tableControlProperties.getAddRowStyleProperties().getAddRowButtonProperties();
        StyleWriterUtil.addTextProperties(sheet, state, addRowTextClass, buttonTextProperties);
        StyleWriterUtil.addBackgroundProperties(sheet, state, addRowTextClass, buttonTextProperties);
        StyleWriterUtil.addBorderProperties(sheet, state, addRowTextClass, buttonTextProperties);

        sheet.addStyle(addRowTextClass, buttonTextProperties.getWidth().getRuntimeValue(state), new DefaultHandler("width"));
        sheet.addStyle(addRowTextClass, "cursor:pointer");

        String addRowCellClass = StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, inheritedProperties, TABLE_ADD_ROW_CELL_CLASS);
        // The cell selector receives only background, padding and horizontal alignment, with no
        // border or text rules.
        TableAddRowCellProperties addRowCellProps = tableControlProperties.getAddRowStyleProperties().getAddRowCellProperties();
        StyleWriterUtil.addBackgroundProperties(sheet, state, addRowCellClass, addRowCellProps);

        StyleWriterUtil.addPaddingProperties(sheet, state, addRowCellClass, addRowCellProps);
        sheet.addStyle(addRowCellClass, addRowCellProps.getHAlign().getRuntimeValue(state), new HorizontalAlignHandler());
    }

    /**
     * One routine serves the header, information and trailer texts, and classNamePrefix picks
     * which selector is written. All three get text, background, border, padding and horizontal
     * alignment.
     */
    private void writeTableTextsStyles(StylingPropertiesSheet  sheet,      FormUserState         userState,
                                       RuntimeControl          runtimeControl,
                                       ControlUserState        state,        InheritableProperties inheritedProperties,
                                       String                  classNamePrefix,
                                       TableControlTextProperties props){
        String className = StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, inheritedProperties, classNamePrefix);

        StyleWriterUtil.addTextProperties(sheet, state, className,props);
        StyleWriterUtil.addBackgroundProperties(sheet, state, className,props);
        StyleWriterUtil.addBorderProperties(sheet, state, className, props);
        StyleWriterUtil.addPaddingProperties(sheet, state, className, props);
        sheet.addStyle(className, props.getHAlign().getRuntimeValue(state), new HorizontalAlignHandler());
    }

    private void addTableColumnHeaderStyles(StylingPropertiesSheet  sheet,      FormUserState         userState,
                                            RuntimeControl          runtimeControl,     ControlUserState      state,
                                            InheritableProperties   inheritedProperties, TableControlProperties tableControlProperties){
        // The header properties style the header cell class. Their nested value-pattern properties
        // add text rules under a separate TABLE_COLUMN_VALUE_PATTERN selector.
        TableColumnHeaderProperties headerProperties = tableControlProperties.getColumnHeaderStyleProperties();

        String className = StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, inheritedProperties, TABLE_COLUMN_HEADER_CLASS);
        String valuePatternClassName = StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, inheritedProperties, TABLE_COLUMN_VALUE_PATTERN);

        StyleWriterUtil.addTextProperties(sheet, state, className, headerProperties);
        StyleWriterUtil.addBackgroundProperties(sheet, state, className,headerProperties);
        StyleWriterUtil.addBorderProperties(sheet, state, className, headerProperties);
        StyleWriterUtil.addPaddingProperties(sheet, state, className, headerProperties);

        sheet.addStyle(className, headerProperties.getHAlign().getRuntimeValue(state), new HorizontalAlignHandler());

        // text properties for the value pattern
        StyleWriterUtil.addTextProperties(sheet, state, valuePatternClassName,headerProperties.getValuePatternProperties());

    }

    /**
     * This follows the same class-joining pattern as the render methods: the user column heading
     * class first, then the generated TABLE_COLUMN_HEADER_CLASS class that
     * addTableColumnHeaderStyles targets.
     */
    public static String createColumnHeaderClass(FormUserState userState, TableRuntimeControl tableControl,
                                                 TableControlProperties tcp, ControlUserState tableState,
                                                 InheritableProperties inheritedProperties){
        String advancedProperties = tcp.getColumnHeadingClass().getRuntimeValue(tableState);
        String stylingProperties  = StyleWriterUtil.makeClassName(userState, tableControl, inheritedProperties, TABLE_COLUMN_HEADER_CLASS);

        return CSSUtil.appendClasses(advancedProperties, stylingProperties);
    }

    private void addTableSortIconStyles(StylingPropertiesSheet  sheet,      FormUserState        userState,
                                     RuntimeControl          runtimeControl,     ControlUserState      state,
                                     InheritableProperties   inheritedProperties, TableControlProperties  tableControlProperties) {
        // The "img" prefix limits the border, width and height rules to image elements with the
        // sort class.
        String className = "img" + StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, inheritedProperties, TABLE_SORT_ICON_CLASS);
        TableSortProperties sortProperties = tableControlProperties.getTableSortProperties();

        StyleWriterUtil.addBorderProperties(sheet, state, className, sortProperties);

        sheet.addStyle(className, sortProperties.getWidth().getRuntimeValue(state), new DefaultHandler("width"));
        sheet.addStyle(className, sortProperties.getHeight().getRuntimeValue(state), new DefaultHandler("height"));
    }

    private void addTableContentStyle(StylingPropertiesSheet  sheet,      FormUserState         userState,
                                      RuntimeControl          runtimeControl,
                                      ControlUserState        state,        InheritableProperties inheritedProperties,
                                      TableControlProperties tableControlProperties) {
        // styles for the table grid
        {
            String className = StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, inheritedProperties, TABLE_CONTENT_CLASS);
            // When the table width is set, the grid also gets width:100% so it fills the outer
            // table that carries that width. For example, width "600px" gives the outer table
            // 600px and the grid 100% of it. When the width is empty, only border-collapse is
            // written.
            if(StringUtil.isStringNullOrEmpty(tableControlProperties.getWidth().getRuntimeValue(state))) {
                sheet.addStyle(className, "border-collapse:collapse;");
            } else {
                sheet.addStyle(className, "border-collapse:collapse;width:100%;");
            }
        }

        // table row styles
        {
            // Row selectors receive background and border only. Text and alignment come from the
            // cell and data classes.
            TableRowStyleProperties rowStyleProperties = tableControlProperties.getTableRowStyleProperties();

            String className = StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, inheritedProperties, TABLE_ROW_CLASS);
            StyleWriterUtil.addBackgroundProperties(sheet, state, className, rowStyleProperties);
            StyleWriterUtil.addBorderProperties(sheet, state, className, rowStyleProperties);
        }

        // styles for table cell in a row
        {
            // Cell selectors get background, border, padding and both alignments. Their text
            // properties go to the separate data class below.
            TableCellStyleProperties cellProperties = tableControlProperties.getTableCellStyleProperties();

            String className = StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, inheritedProperties, TABLE_CONTENT_CELL_CLASS);
            StyleWriterUtil.addBackgroundProperties(sheet, state, className, cellProperties);
            StyleWriterUtil.addBorderProperties(sheet, state, className, cellProperties);
            StyleWriterUtil.addPaddingProperties(sheet, state, className, cellProperties);

            sheet.addStyle(className, cellProperties.getHAlign().getRuntimeValue(state), new HorizontalAlignHandler());
            sheet.addStyle(className, cellProperties.getVAlign().getRuntimeValue(state), new VerticalAlignHandler());
        }

        // styles for table cell content
        {
            // row stripe styles: background color
            {
                // The stripe rule uses the "td" prefix and writes only the stripe colour as
                // background-color.
                String className = "td" + StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, inheritedProperties,
                                                                                 TABLE_ROW_STRIPE_CLASS);
                sheet.addStyle(className, tableControlProperties.getStripeColor().getRuntimeValue(state),
                               new DefaultHandler("background-color"));
            }

            TableCellStyleProperties cellProperties;

            // The same cell properties object is reused, but only its text properties are written,
            // under the data selector.
            cellProperties = tableControlProperties.getTableCellStyleProperties();
            String className = StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, inheritedProperties, TABLE_CONTENT_DATA_CLASS);
            StyleWriterUtil.addTextProperties(sheet, state, className, cellProperties);
        }

        // styles for selectable cell
        {
            // Select cells get background, border and both alignments on the cell class, and their
            // text properties go to the select data class.
            TableCellStyleProperties selectProperties = tableControlProperties.getTableSelectStyleProperties();

            String className = StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, inheritedProperties, TABLE_CONTENT_SELECT_CELL_CLASS);
            StyleWriterUtil.addBackgroundProperties(sheet, state, className, selectProperties);
            StyleWriterUtil.addBorderProperties(sheet, state, className, selectProperties);
            sheet.addStyle(className, selectProperties.getHAlign().getRuntimeValue(state), new HorizontalAlignHandler());
            sheet.addStyle(className, selectProperties.getVAlign().getRuntimeValue(state), new VerticalAlignHandler());

            className = StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, inheritedProperties, TABLE_CONTENT_SELECT_DATA_CLASS);
            StyleWriterUtil.addTextProperties(sheet, state, className, selectProperties);
        }

        // styles for deletable cell
        {
            // Delete cells follow the same split as select cells, using the delete style
            // properties and the delete cell and data classes.
            TableCellStyleProperties deleteProperties = tableControlProperties.getTableDeleteStyleProperties();

            String className = StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, inheritedProperties, TABLE_CONTENT_DELETE_CELL_CLASS);
            StyleWriterUtil.addBackgroundProperties(sheet, state, className, deleteProperties);
            StyleWriterUtil.addBorderProperties(sheet, state, className, deleteProperties);
            sheet.addStyle(className, deleteProperties.getHAlign().getRuntimeValue(state), new HorizontalAlignHandler());
            sheet.addStyle(className, deleteProperties.getVAlign().getRuntimeValue(state), new VerticalAlignHandler());

            className = StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, inheritedProperties, TABLE_CONTENT_DELETE_DATA_CLASS);
            StyleWriterUtil.addTextProperties(sheet, state, className, deleteProperties);
        }
    }

}

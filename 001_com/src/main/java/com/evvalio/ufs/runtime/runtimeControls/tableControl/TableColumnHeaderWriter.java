/*
 * Writes a table's column header row as HTML, with one heading per shown column. When the column
 * snapshot asks for them, a select heading comes first and a delete heading comes last. The public
 * write method opens the row, calls the private writers in that order, and closes the row. In
 * print mode it also wraps the row in a thead element. Each heading uses the table's column
 * heading style and the header class from TableFieldWriter. A FormException from any step is
 * rethrown as a ControlWriterException.
 */
package com.evvalio.ufs.runtime.runtimeControls.tableControl;

import com.evvalio.common.StringUtil;
import com.evvalio.html.pagewriter.html.BaseElementWriter;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.DesignerBox;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.controls.tables.TableControlProperties;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;
import com.evvalio.ufs.texts.SystemText;

public class TableColumnHeaderWriter {

    public void write(EbasePageInfo pageInfo, TableRuntimeControl tableControl, ControlUserState tableState,
                      InheritableProperties inheritedProperties, ColumnsSnapshots columns) throws ControlWriterException {

        TableControlProperties tcp = (TableControlProperties) tableControl.getControlProperties();

        try {
            FormUserState formUserState = pageInfo.getUserForm();

            boolean isDesigner = formUserState.getFormEngine().isDesigner();
            // Outside the designer, a table with no visible columns gets no header row at all. In
            // the designer the row is written even when no column is visible.
            if (isDesigner == false && columns.hasVisibleColumns(true) == false) return;

            if (pageInfo.isPrintMode()) {
                // This opening thead is closed after the row by a second check of the same
                // print-mode flag.
                pageInfo.htmlTHeadWriter().increaseIndent().write().newLine();
            }

            // Registers a styling assistant box for the table control under the id
            // tableColumnHeader before the row is opened.
            pageInfo.registerAssistantBoxAttribute(pageInfo.createStylingAssistantBox(tableControl.getControl())
                                                   .setId("tableColumnHeader"));

            pageInfo.htmlTrWriter().increaseIndent().write().newLine();

            // The select heading is written before the column headings and the delete heading
            // after them.
            if (columns.isSelectColumn()) {
                writeSelectableColumnHeader(pageInfo, tableControl, tcp, tableState, inheritedProperties);
            }

            writeColumnHeadings(pageInfo, tableControl, tcp, tableState, inheritedProperties, columns);

            if (columns.isDeleteColumn()) {
                writeDeletableColumnHeader(pageInfo, tableControl, tcp, tableState, inheritedProperties);
            }

            pageInfo.htmlTrWriter().decreaseIndent().writeAfter().newLine();

            if (pageInfo.isPrintMode()) {
                pageInfo.htmlTHeadWriter().decreaseIndent().writeAfter().newLine();
            }

        } catch (FormException e) {
            throw new ControlWriterException(e);
        }
    }

    private void writeDeletableColumnHeader(EbasePageInfo pageInfo, TableRuntimeControl tableControl,
                                            TableControlProperties tcp, ControlUserState tableState,
                                            InheritableProperties inheritedProperties) throws FormException {

        FormUserState userState = pageInfo.getUserForm();

        // Overflow is hidden only in the designer with the designer view shown.
        pageInfo.htmlThWriter().setHideOverflow(pageInfo.getFormEngine().isDesigner() &&
                                                userState.getFormEngine().isShowDesignerView())
                .setId(TableHTMLNames.makeDeleteColumnId(userState, tableControl))
                .setCssClass(TableFieldWriter.createColumnHeaderClass(userState, tableControl, tcp, tableState, inheritedProperties))
                .setStyle((tcp.getColumnHeadingStyle().getRuntimeValue(tableState))).write().newLine();

        // The heading text is the system text for delete, looked up through the form wrapper.
        pageInfo.htmlTextWriter().setText(pageInfo.getFormWrapper().getSystemText(SystemText.TABLE_DELETE)).write();

        pageInfo.htmlThWriter().writeAfter().newLine();
    }

    private void writeSelectableColumnHeader(EbasePageInfo pageInfo, TableRuntimeControl tableControl,
                                             TableControlProperties tcp, ControlUserState tableState,
                                             InheritableProperties inheritedProperties) throws FormException {

        FormUserState userState = pageInfo.getUserForm();

        pageInfo.htmlThWriter().setHideOverflow(pageInfo.getFormEngine().isDesigner() &&
                                                userState.getFormEngine().isShowDesignerView())
                .setId(TableHTMLNames.makeSelectColumnId(userState, tableControl))
                .setCssClass(TableFieldWriter.createColumnHeaderClass(userState, tableControl, tcp, tableState, inheritedProperties))
                .setStyle((tcp.getColumnHeadingStyle().getRuntimeValue(tableState))).write();

        // The heading text is the system text for select, looked up through the form wrapper.
        pageInfo.htmlTextWriter().setText(pageInfo.getFormWrapper().getSystemText(SystemText.TABLE_SELECT)).write();

        pageInfo.htmlThWriter().writeAfter().newLine();
    }

    private void writeColumnHeadings(EbasePageInfo pageInfo, TableRuntimeControl tableControl,
                                     TableControlProperties tcp, ControlUserState tableState,
                                     InheritableProperties inheritedProperties, ColumnsSnapshots columns)
            throws FormException, ControlWriterException {

        FormUserState userState = pageInfo.getUserForm();
        // With the designer view on, columns marked hidden still get a heading.
        boolean showHiddenColumns = userState.getFormEngine().isShowDesignerView();


        for(ColumnSnapshot column : columns) {

            TableColumnRuntimeControl tableColumnRuntimeControl = column.getColumn();

            ControlUserState columnState = tableColumnRuntimeControl.getColumnUserState(userState, false);

            // A column gets a heading only if it lies on the visible horizontal page and is either
            // not hidden or the designer view is on.
            if (column.isOnVisibleHorizontalPage()) {
                if (showHiddenColumns || !column.isHidden()) {
                    // Start and end notifications tagged HEADER bracket each heading, so the
                    // heading is tied to its column control.
                    pageInfo.notifyStartControl(tableColumnRuntimeControl, "HEADER");

                    // The designer box makes the heading a hover, selection and drag-and-drop zone
                    // for this column.
                    DesignerBox location = pageInfo.createBox(tableColumnRuntimeControl.getControl())
                            .setHoverZone(true)
                            .setHighlightWhenSelected(true)
                            .setHighlightOnHover(true)
                            .setDNDLocation(true)
                            .setLayout(true)
                            .setId("COLUMNHEADER")
                            .setMouseEvents(true);

                    pageInfo.registerDesignerBoxAttribute(location);

                    // The generated tableColumnHeader class name always comes last. User classes
                    // come first, followed by a space, only when there are any. For example, the
                    // user class "wide" gives "wide " followed by the generated name.
                    String userClasses = TableFieldWriter.createColumnHeaderClass(userState, tableControl, tcp, tableState, inheritedProperties);
                    StringBuilder classes = new StringBuilder();
                    if (!StringUtil.isStringNullOrEmpty(userClasses)) {
                        classes.append(userClasses).append(" ");
                    }
                    classes.append(StyleWriterUtil.makeClassName(pageInfo.getUserForm(), tableColumnRuntimeControl, inheritedProperties, "tableColumnHeader"));

                    boolean hideOverFlow = pageInfo.getFormEngine().isDesigner() &&
                            userState.getFormEngine().isShowDesignerView();

                    String id = TableHTMLNames.makeColumnId(userState, tableControl, tableColumnRuntimeControl.getUId());
                    BaseElementWriter writer = pageInfo.htmlThWriter().setHideOverflow(hideOverFlow).setId(id)
                            .setCssClass(classes.toString())
                            .setStyle((tcp.getColumnHeadingStyle().getRuntimeValue(tableState)));

                    // wrapWriter applies the column's root HTML element properties to the th
                    // before it is opened with increased indent.
                    pageInfo.wrapWriter(writer, tableColumnRuntimeControl, tableColumnRuntimeControl.getControlProperties().getRootHtmlElementProperties())
                            .increaseIndent().write().newLine();

                    // The column writes its own heading content between the opening and the
                    // closing th.
                    tableColumnRuntimeControl.outboundHeader(pageInfo, columnState, tableControl, tcp, tableState, inheritedProperties);

                    // Decreasing the indent here matches the increase made when the th was opened.
                    pageInfo.htmlThWriter().decreaseIndent().writeAfter().newLine();

                    pageInfo.notifyEndControl(tableColumnRuntimeControl, "HEADER");
                }
            }
        }
    }
}

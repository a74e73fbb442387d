/*
 * Writes the right-hand cell of a table's navigation bar, holding the left and right scroll
 * buttons. The cell is written only at the bottom and only when the table has rows. If either
 * scroll direction is possible, the buttons sit inside a nested one-row table. Otherwise the cell
 * holds only a non-breaking space. Each open tag is closed in reverse order before the method
 * returns.
 */
package com.evvalio.ufs.runtime.runtimeControls.tableControl;

import com.evvalio.html.pagewriter.html.TdWriter;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.controls.tables.TableControlProperties;
import com.evvalio.ufs.texts.SystemText;

/**
 * Writer which generates the navigation HTML for a table control, including the left and right scroll buttons.
 */
public class TableNavigationWriter extends CommonTableNavigationWriter
{
    public TableNavigationWriter()
    {
    }

    /**
     * The control must be a TableRuntimeControl and its properties a TableControlProperties, or
     * the casts below throw ClassCastException.
     */
    protected void writeLeftRightScroll(EbasePageInfo ebasePageInfo, CommonTableRuntimeControl control, ControlUserState controlUserState, boolean bottom) throws FormException
    {
        TableRuntimeControl tableRuntimeControl = (TableRuntimeControl) control;
        TableControlProperties tfc = (TableControlProperties) tableRuntimeControl.getControlProperties();
        FormUserState fus = ebasePageInfo.getUserForm();

        // The buttons appear only on the bottom bar and only for a non-empty table; a top bar or a
        // table with zero rows takes the else branch.
        if (bottom && tableRuntimeControl.getTotalNumberOfRows(ebasePageInfo.getUserForm()) > 0)
        {
            ebasePageInfo.htmlTdWriter().setWidth("1%").setAlign(TdWriter.ALIGN_RIGHT).increaseIndent().write().newLine();
            boolean canScrollLeft = tableRuntimeControl.canScrollLeft(fus);
            boolean canScrollRight = tableRuntimeControl.canScrollRight(fus);
            // The nested table and row are opened only when at least one button will be written,
            // so an empty inner table is never emitted.
            boolean writeStructure = canScrollLeft || canScrollRight;
            if (writeStructure)
            {
                ebasePageInfo.htmlTableWriter().setSummary("").setWidth("100%").increaseIndent().write().newLine();
                ebasePageInfo.htmlTrWriter().increaseIndent().write().newLine();
            }
            if (canScrollLeft)
            {
                // Registers a hover-only designer box with the id LEFT_SCROLL around the button
                // that follows.
                ebasePageInfo.registerDesignerBoxAttribute(ebasePageInfo.createBox(tableRuntimeControl.getControl()).setMouseEvents(true).setId("LEFT_SCROLL").setHoverZone(true).setSelectZone(false));
                ebasePageInfo.htmlTdWriter().increaseIndent().write();
                String name = TableHTMLNames.makeScrollLeftHTMLName(fus, tableRuntimeControl);
                String id = TableHTMLNames.makeScrollLeftHTMLId(fus, tableRuntimeControl);
                // Icon, style and class are resolved through the runtime state, so each one can
                // differ from the designed property.
                String icon = getNavigationImageString(tfc.getScrollLeftIcon().getRuntimeValue(controlUserState));
                String title = ebasePageInfo.getFormWrapper().getSystemText(SystemText.SCROLL_LEFT);
                String style = tfc.getTablePageScrollStyle().getRuntimeValue(controlUserState);
                String styleClass = tfc.getTablePageScrollClass().getRuntimeValue(controlUserState);
                ebasePageInfo.writeButton(null, null, name, id, styleClass, style, icon, "left", title, null, true, true, true, tableRuntimeControl.getControl().getUid(), false);
                ebasePageInfo.htmlTdWriter().decreaseIndent().writeAfter().newLine();
            }
            if (canScrollRight)
            {
                // Same as the left button, but with the id RIGHT_SCROLL, the right icon and the
                // right-scroll system text.
                ebasePageInfo.registerDesignerBoxAttribute(ebasePageInfo.createBox(tableRuntimeControl.getControl()).setMouseEvents(true).setId("RIGHT_SCROLL").setHoverZone(true).setSelectZone(false));
                ebasePageInfo.htmlTdWriter().increaseIndent().write();
                String name = TableHTMLNames.makeScrollRightHTMLName(fus, tableRuntimeControl);
                String id = TableHTMLNames.makeScrollRightHTMLId(fus, tableRuntimeControl);

                String icon = getNavigationImageString(tfc.getScrollRightIcon().getRuntimeValue(controlUserState));
                String title = ebasePageInfo.getFormWrapper().getSystemText(SystemText.SCROLL_RIGHT);
                String style = tfc.getTablePageScrollStyle().getRuntimeValue(controlUserState);
                String styleClass = tfc.getTablePageScrollClass().getRuntimeValue(controlUserState);
                ebasePageInfo.writeButton(null, null, name, id, styleClass, style, icon, "right", title, null, true, true, true, tableRuntimeControl.getControl().getUid(), false);
                ebasePageInfo.htmlTdWriter().decreaseIndent().writeAfter().newLine();
            }
            // Closes the row, then the nested table, using the same writeStructure test that
            // opened them, so the tags stay balanced.
            if (writeStructure)
            {
                ebasePageInfo.htmlTrWriter().decreaseIndent().writeAfter().newLine();
                ebasePageInfo.htmlTableWriter().decreaseIndent().writeAfter().newLine();
            }
            ebasePageInfo.htmlTdWriter().decreaseIndent().writeAfter().newLine();
        }
        else
        {
            // Writes the same 1% right-aligned cell, so the bar keeps its layout even when no
            // buttons are drawn.
            ebasePageInfo.htmlTdWriter().setWidth("1%").setAlign(TdWriter.ALIGN_RIGHT).increaseIndent().write().newLine();
            ebasePageInfo.writeNbsp();
            ebasePageInfo.htmlTdWriter().decreaseIndent().writeAfter().newLine();
        }
    }

    /**
     * 99%, which with the 1% scroll cell above adds up to 100%.
     */
    protected String getNavigationBarWidth()
    {
        return "99%";
    }
}

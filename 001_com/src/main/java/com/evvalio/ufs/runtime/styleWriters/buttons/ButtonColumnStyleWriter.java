/*
 * Writes the style rules for a table column whose cells hold buttons into a
 * StylingPropertiesSheet. writeStyle finds an optional current row id and styles the column
 * header. It then passes that row id to two helpers, which style ordinary rows and striped rows.
 * Each helper builds a cell selector and a button selector. It adds width, text, padding,
 * background, border and a pointer cursor to the button. Both helpers read the same button width,
 * so normal and striped buttons differ only in the property sets they read.
 */
package com.evvalio.ufs.runtime.styleWriters.buttons;

import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.StylingPropertiesSheet;
import com.evvalio.ufs.runtime.controls.buttons.ButtonColumnProperties;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.TableColumnRuntimeControl;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterImpl;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.standardHandlers.DefaultHandler;

public class ButtonColumnStyleWriter extends StyleWriterImpl
{
    @Override
    protected void writeStyle(
        StylingPropertiesSheet sheet, FormUserState userState, RuntimeControl runtimeControl,
        ControlUserState state, InheritableProperties inheritedProperties)
    {
        // The cast assumes the control's properties are ButtonColumnProperties; any other type
        // throws ClassCastException.
        ButtonColumnProperties column = (ButtonColumnProperties)runtimeControl.getControlProperties();

        // currentRow stays null when styles are written for all users; only per-user styling asks
        // the table for its current row.
        Integer currentRow = null;
        if (!inheritedProperties.isForAllUsers())
        {
            // The cast requires the runtime control to be a TableColumnRuntimeControl.
            int tableRow = ((TableColumnRuntimeControl)runtimeControl).getTableCurrentInternalRowId(userState);
            // A row id of -1 becomes null, so no row is passed to the selector builders; a row id
            // of 3 is passed as Integer 3.
            currentRow = (tableRow == -1) ? null : Integer.valueOf(tableRow);
        }

        String headerClassName =
            StyleWriterUtil.makeStyleSheetSelector(
                userState, runtimeControl, inheritedProperties, "tableColumnHeader", currentRow);

        // The header reads its own property set, not the column's cell properties.
        StyleWriterUtil.createElementStyle(sheet, state, headerClassName, column.getColumnHeaderProperties());
        writeNormalRowStyles(sheet, userState, runtimeControl, state, inheritedProperties, column, currentRow);
        writeStripedRowStyles(sheet, userState, runtimeControl, state, inheritedProperties, column, currentRow);
    }

    private void writeNormalRowStyles(
        StylingPropertiesSheet sheet, FormUserState userState, RuntimeControl runtimeControl,
        ControlUserState state, InheritableProperties inheritedProperties, ButtonColumnProperties column, Integer currentRow)
    {
        String columnClassName =
            StyleWriterUtil.makeStyleSheetSelector(
                userState, runtimeControl, inheritedProperties, "tableColumn", currentRow);

        // The column properties object itself is the style source for ordinary cells.
        StyleWriterUtil.createElementStyle(sheet, state, columnClassName, column);

        String buttonClassName =
            StyleWriterUtil.makeStyleSheetSelector(
                userState, runtimeControl, inheritedProperties, "Button", currentRow);

        // The button width is resolved against the control state and written under the CSS
        // property "width".
        sheet.addStyle(
            buttonClassName, column.getButtonWidth().getRuntimeValue(state), new DefaultHandler("width"));

        // The same button property set supplies text, padding, background and border.
        StyleWriterUtil.addTextProperties(sheet, state, buttonClassName, column.getButtonProperties());
        StyleWriterUtil.addPaddingProperties(sheet, state, buttonClassName, column.getButtonProperties());
        StyleWriterUtil.addBackgroundProperties(sheet, state, buttonClassName, column.getButtonProperties());
        StyleWriterUtil.addBorderProperties(sheet, state, buttonClassName, column.getButtonProperties());

        // mouse pointer
        sheet.addStyle(buttonClassName, "pointer", new DefaultHandler("cursor"));
    }

    private void writeStripedRowStyles(
        StylingPropertiesSheet sheet, FormUserState userState, RuntimeControl runtimeControl,
        ControlUserState state, InheritableProperties inheritedProperties, ButtonColumnProperties column, Integer currentRow)
    {
        // This is the only selector in this writer built with the extra "td" argument.
        String columnClassName =
            StyleWriterUtil.makeStyleSheetSelector(
                userState, runtimeControl, inheritedProperties, "StripeCell", "td", currentRow);

        StyleWriterUtil.createElementStyle(sheet, state, columnClassName, column.getStripeProperties());

        String buttonClassName =
            StyleWriterUtil.makeStyleSheetSelector(
                userState, runtimeControl, inheritedProperties, "StripedButton", currentRow);

        // Striped buttons reuse the normal button width; only the following property set differs.
        sheet.addStyle(
            buttonClassName, column.getButtonWidth().getRuntimeValue(state), new DefaultHandler("width"));

        StyleWriterUtil.addTextProperties(sheet, state, buttonClassName, column.getStripedButtonProperties());
        StyleWriterUtil.addPaddingProperties(sheet, state, buttonClassName, column.getStripedButtonProperties());
        StyleWriterUtil.addBackgroundProperties(sheet, state, buttonClassName, column.getStripedButtonProperties());
        StyleWriterUtil.addBorderProperties(sheet, state, buttonClassName, column.getStripedButtonProperties());

        // The pointer cursor is repeated so that striped buttons show it as well.
        sheet.addStyle(buttonClassName, "pointer", new DefaultHandler("cursor"));
    }
}

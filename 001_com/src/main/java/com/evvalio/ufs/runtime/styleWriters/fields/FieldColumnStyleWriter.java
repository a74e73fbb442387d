/*
 * Writes the style rules for a table column that shows field editors. writeStyle finds an optional
 * current row and styles the header and the value-pattern text. It then runs a normal-row pass and
 * a striped-row pass with that same row id. Each pass styles the cell, the editor input
 * (background, border and text, each from its own property set) and the calendar image. When the
 * runtime control reports a hyperlink or a button, the pass also sets a pointer cursor on the
 * input. Only the normal-row pass adds hyperlink rules, for a base selector and its :link, :hover,
 * :visited and :active forms.
 */
package com.evvalio.ufs.runtime.styleWriters.fields;

import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.StylingPropertiesSheet;
import com.evvalio.ufs.runtime.controls.fields.FieldColumnProperties;
import com.evvalio.ufs.runtime.controls.hyperlink.HyperlinkProperties;
import com.evvalio.ufs.runtime.controls.hyperlink.HyperlinkStateProperties;
import com.evvalio.ufs.runtime.runtimeControls.fields.columncontrols.FieldColumnRuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.TableColumnRuntimeControl;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterImpl;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.standardHandlers.DefaultHandler;

public class FieldColumnStyleWriter extends StyleWriterImpl
{
    @Override
    protected void writeStyle(
        StylingPropertiesSheet sheet, FormUserState userState, RuntimeControl runtimeControl,
        ControlUserState state, InheritableProperties inheritedProperties)
    {
        // The cast assumes the control's properties are FieldColumnProperties; any other type
        // throws ClassCastException.
        FieldColumnProperties columnProperties = (FieldColumnProperties)runtimeControl.getControlProperties();

        // For all-user styling currentRow stays null; otherwise the table's current row id is
        // used, and -1 is turned into null.
        Integer currentRow = null;
        if (!inheritedProperties.isForAllUsers())
        {
            // The cast requires the runtime control to be a TableColumnRuntimeControl.
            int tableRow = ((TableColumnRuntimeControl)runtimeControl).getTableCurrentInternalRowId(userState);
            currentRow = (tableRow == -1) ? null : Integer.valueOf(tableRow);
        }

        String headerClassName =
            StyleWriterUtil.makeStyleSheetSelector(
                userState, runtimeControl, inheritedProperties, "tableColumnHeader", currentRow);

        // The header is styled from its own property set before the row passes run.
        StyleWriterUtil.createElementStyle(sheet, state, headerClassName, columnProperties.getColumnHeaderProperties());

        String valuePatternClassName =
            StyleWriterUtil.makeStyleSheetSelector(
                userState, runtimeControl, inheritedProperties, "tableColumnValuePattern", currentRow);

        // The value pattern gets text properties only: no background, border or spacing.
        StyleWriterUtil.addTextProperties(sheet, state, valuePatternClassName,
            columnProperties.getValuePatternProperties());

        writeNormalRowStyles(
            sheet, userState, runtimeControl, state, inheritedProperties, columnProperties, currentRow);

        writeStripedRowStyles(
            sheet, userState, runtimeControl, state, inheritedProperties, columnProperties, currentRow);
    }

    private void writeNormalRowStyles(
        StylingPropertiesSheet sheet, FormUserState userState,
        RuntimeControl runtimeControl, ControlUserState state,
        InheritableProperties inheritedProperties, FieldColumnProperties columnProperties, Integer currentRow)
    {
        String columnClassName =
            StyleWriterUtil.makeStyleSheetSelector(
                userState, runtimeControl, inheritedProperties, "tableColumn", currentRow);

        // The column properties object itself is the style source for ordinary cells.
        StyleWriterUtil.createElementStyle(sheet, state, columnClassName, columnProperties);

        String editorInputClassName =
            StyleWriterUtil.makeStyleSheetSelector(
                userState, runtimeControl, inheritedProperties, "EditorInput", currentRow);

        // Background, border and text for the editor input come from three separate property sets,
        // not from one shared set.
        StyleWriterUtil.addBackgroundProperties(sheet, state, editorInputClassName,
            columnProperties.getEditorInputBackgroundProperties());

        StyleWriterUtil.addBorderProperties(sheet, state, editorInputClassName,
            columnProperties.getEditorInputBorderProperties());

        StyleWriterUtil.addTextProperties(sheet, state, editorInputClassName,
            columnProperties.getEditorInputTextProperties());

        String calendarClassName =
            StyleWriterUtil.makeStyleSheetSelector(
                userState, runtimeControl, inheritedProperties, "Calendar", currentRow);

        // The calendar gets image properties only, under its own selector.
        StyleWriterUtil.addImageProperties(sheet, state, calendarClassName, columnProperties.getCalendarProperties());

        // isHyperlink is asked with the user state, while isButton takes no state; either one
        // gives the input a pointer cursor.
        if (((FieldColumnRuntimeControl)runtimeControl).isHyperlink(userState) ||
            ((FieldColumnRuntimeControl)runtimeControl).isButton())
        {
            sheet.addStyle(editorInputClassName, "pointer", new DefaultHandler("cursor"));
        }

        // Hyperlink rules are written only in the normal-row pass; the striped pass has no such
        // branch.
        if (((FieldColumnRuntimeControl)runtimeControl).isHyperlink(userState))
        {
            writeHyperlinkRowStyles(sheet, userState, (FieldColumnRuntimeControl)runtimeControl, state,
                inheritedProperties, columnProperties, currentRow);
        }
    }

    /**
     * Repeats the isHyperlink check made by its caller, so calling it for a column that is not a
     * hyperlink writes nothing.
     */
    private void writeHyperlinkRowStyles(
        StylingPropertiesSheet sheet, FormUserState userState, FieldColumnRuntimeControl runtimeControl,
        ControlUserState state, InheritableProperties inheritedProperties, FieldColumnProperties columnProperties, Integer currentRow)
    {
        if (runtimeControl.isHyperlink(userState))
        {
            writeHyperlinkStyle(sheet, userState, runtimeControl, state,
                inheritedProperties, columnProperties, currentRow);
        }
    }

    /**
     * Protected, so a subclass can replace how the hyperlink rules are written; the other helpers
     * are private.
     */
    protected void writeHyperlinkStyle(
        StylingPropertiesSheet sheet, FormUserState userState,
        RuntimeControl runtimeControl, ControlUserState state,
        InheritableProperties inheritedProperties, FieldColumnProperties columnProperties, Integer currentRow)
    {
        // The base hyperlink selector carries the current row like every other selector here.
        String className =
            StyleWriterUtil.makeStyleSheetSelector(
                userState, runtimeControl, inheritedProperties, "fieldHyperlink", currentRow);

        HyperlinkProperties hyperlinkProperties = columnProperties.getHyperlinkProperties();

        // Only the base selector also gets padding and margin; the four state selectors get text,
        // background and border only.
        StyleWriterUtil.addTextProperties(sheet, state, className, hyperlinkProperties);
        StyleWriterUtil.addBackgroundProperties(sheet, state, className, hyperlinkProperties);
        StyleWriterUtil.addBorderProperties(sheet, state, className, hyperlinkProperties);
        StyleWriterUtil.addPaddingAndMarginProperties(sheet, state, className, hyperlinkProperties);

        HyperlinkStateProperties linkedStyles = hyperlinkProperties.getLinkedTextStyle();
        // The state is appended straight to the selector, so a selector S becomes S:link, a CSS
        // pseudo-class.
        String linkedClassName = className + ":link";

        StyleWriterUtil.addTextProperties(sheet, state, linkedClassName, linkedStyles);
        StyleWriterUtil.addBackgroundProperties(sheet, state, linkedClassName, linkedStyles);
        StyleWriterUtil.addBorderProperties(sheet, state, linkedClassName, linkedStyles);

        // The hover rules come from their own property set, under S:hover.
        HyperlinkStateProperties hoverStyles = hyperlinkProperties.getHoverTextStyle();
        String hoverClassName = className + ":hover";
        
        StyleWriterUtil.addTextProperties(sheet, state, hoverClassName, hoverStyles);
        StyleWriterUtil.addBackgroundProperties(sheet, state, hoverClassName, hoverStyles);
        StyleWriterUtil.addBorderProperties(sheet, state, hoverClassName, hoverStyles);

        // The visited rules come from their own property set, under S:visited.
        HyperlinkStateProperties visitedStyles = hyperlinkProperties.getVisitedTextStyle();
        String visitedClassName = className + ":visited";
        
        StyleWriterUtil.addTextProperties(sheet, state, visitedClassName, visitedStyles);
        StyleWriterUtil.addBackgroundProperties(sheet, state, visitedClassName, visitedStyles);
        StyleWriterUtil.addBorderProperties(sheet, state, visitedClassName, visitedStyles);

        // The active rules come from their own property set, under S:active.
        HyperlinkStateProperties activeStyles = hyperlinkProperties.getActiveTextStyle();
        String activeClassName = className + ":active";
        
        StyleWriterUtil.addTextProperties(sheet, state, activeClassName, activeStyles);
        StyleWriterUtil.addBackgroundProperties(sheet, state, activeClassName, activeStyles);
        StyleWriterUtil.addBorderProperties(sheet, state, activeClassName, activeStyles);
    }

    private void writeStripedRowStyles(
        StylingPropertiesSheet sheet, FormUserState userState, RuntimeControl runtimeControl,
        ControlUserState state, InheritableProperties inheritedProperties, FieldColumnProperties columnProperties, Integer currentRow)
    {
        // The striped cell selector takes the extra "td" argument, as the button column writer's
        // does.
        String columnClassName =
            StyleWriterUtil.makeStyleSheetSelector(
                userState, runtimeControl, inheritedProperties, "StripeCell", "td", currentRow);

        // Striped cells read the stripe property set instead of the column properties.
        StyleWriterUtil.createElementStyle(sheet, state, columnClassName, columnProperties.getStripeProperties());

        String editorInputClassName =
            StyleWriterUtil.makeStyleSheetSelector(
                userState, runtimeControl, inheritedProperties, "StripedEditorInput", currentRow);

        // Striped inputs read their own stripe background, border and text sets, parallel to the
        // normal-row pass.
        StyleWriterUtil.addBackgroundProperties(sheet, state, editorInputClassName,
            columnProperties.getStripeEditorInputBackgroundProperties());

        StyleWriterUtil.addBorderProperties(sheet, state, editorInputClassName,
            columnProperties.getStripeEditorInputBorderProperties());

        StyleWriterUtil.addTextProperties(sheet, state, editorInputClassName,
            columnProperties.getStripeEditorInputTextProperties());

        String calendarClassName =
            StyleWriterUtil.makeStyleSheetSelector(
                userState, runtimeControl, inheritedProperties, "StripedCalendar", currentRow);

        // The striped calendar reads its own image properties.
        StyleWriterUtil.addImageProperties(sheet, state, calendarClassName,
            columnProperties.getStripeCalendarProperties());

        // The pointer-cursor condition is the same as in the normal pass, applied to the striped
        // input selector.
        if (((FieldColumnRuntimeControl)runtimeControl).isHyperlink(userState) ||
            ((FieldColumnRuntimeControl)runtimeControl).isButton())
        {
            sheet.addStyle(editorInputClassName, "pointer", new DefaultHandler("cursor"));
        }
    }
}

/*
 * Writes the style rules for a standalone form field. It covers the field's box, label, editor,
 * editor input, info text, value pattern and calendar image. One vertical-alignment value from the
 * field properties is applied to the label, editor, info and value pattern. Spacing between parts
 * is written as margin-right on the label, the editor and the editor input. Unlike the column
 * writers, the selectors here take no row id. Hyperlink rules for a base selector and its four
 * link-state forms are added only when the runtime control reports a hyperlink.
 */
package com.evvalio.ufs.runtime.styleWriters.fields;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.PresConsts;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.StylingPropertiesSheet;
import com.evvalio.ufs.runtime.controls.ContainerProperties;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;
import com.evvalio.ufs.runtime.controls.fields.FieldProperties;
import com.evvalio.ufs.runtime.controls.hyperlink.HyperlinkProperties;
import com.evvalio.ufs.runtime.controls.hyperlink.HyperlinkStateProperties;
import com.evvalio.ufs.runtime.runtimeControls.fields.FieldRuntimeControl;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterImpl;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.HorizontalAlignHandler;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.VerticalAlignHandler;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.standardHandlers.DefaultHandler;

public class FieldStyleWriter extends StyleWriterImpl
{
    @Override
    protected void writeStyle(
        StylingPropertiesSheet sheet, FormUserState userState,
        RuntimeControl runtimeControl, ControlUserState state, InheritableProperties inheritedProperties)
    {
        // The cast assumes the control's properties are FieldProperties; any other type throws
        // ClassCastException.
        FieldProperties field = (FieldProperties)runtimeControl.getControlProperties();

        // createFieldStyle may write nothing, depending on the parent's layout type.
        createFieldStyle(sheet, state,
            StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, inheritedProperties, "Field"), runtimeControl);

        // The vertical alignment is resolved once and reused for the label, editor, info and value
        // pattern.
        String vAlign = field.getVAlign().getRuntimeValue(state);

        String labelClassName =
            StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, inheritedProperties, "Label");

        sheet.addStyle(labelClassName, vAlign, new VerticalAlignHandler());
        StyleWriterUtil.addTextProperties(sheet, state, labelClassName, field.getLabelProperties());
        // The gap after the label is written as the label's margin-right.
        sheet.addStyle(labelClassName, field.getGapAfterLabel().getRuntimeValue(state),
            new DefaultHandler("margin-right"));

        String editorClassName =
            StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, inheritedProperties, "Editor");

        sheet.addStyle(editorClassName, vAlign, new VerticalAlignHandler());
        // The editor's margin-right holds the gap before the info.
        sheet.addStyle(editorClassName, field.getGapBeforeInfo().getRuntimeValue(state),
            new DefaultHandler("margin-right"));

        String editorInputClassName =
            StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, inheritedProperties, "EditorInput");

        // The editor input's margin-right holds the gap after the editor.
        sheet.addStyle(editorInputClassName, field.getGapAfterEditor().getRuntimeValue(state),
            new DefaultHandler("margin-right"));
        StyleWriterUtil.addTextProperties(sheet, state, editorInputClassName, field.getEditorInputProperties());
        StyleWriterUtil.addBackgroundProperties(sheet, state, editorInputClassName, field.getEditorInputProperties());
        StyleWriterUtil.addBorderProperties(sheet, state, editorInputClassName, field.getEditorInputProperties());

        // The info rules are written between the editor input and the value pattern, and they
        // reuse the same vertical alignment.
        createInfoStyle(sheet, userState, runtimeControl, state, inheritedProperties, field, vAlign);

        String valuePatternClassName =
            StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, inheritedProperties, "ValuePattern");

        sheet.addStyle(valuePatternClassName, vAlign, new VerticalAlignHandler());
        StyleWriterUtil.addTextProperties(sheet, state, valuePatternClassName, field.getValuePatternProperties());

        String calendarClassName =
            StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, inheritedProperties, "Calendar");

        StyleWriterUtil.addImageProperties(sheet, state, calendarClassName, field.getCalendarProperties());

        // The cast requires the runtime control to be a FieldRuntimeControl.
        FieldRuntimeControl runtime = (FieldRuntimeControl)runtimeControl;
        // isHyperlink is called with null as the user state here, unlike the column writer. A
        // hyperlink or a button puts a pointer cursor on the editor selector, not on the editor
        // input.
        if (runtime.isHyperlink(null) || runtime.isButton())
        {
            sheet.addStyle(editorClassName, "pointer", new DefaultHandler("cursor"));
        }

        if (runtime.isHyperlink(null))
        {
            writeHyperlinkStyle(sheet, userState, runtimeControl, state, inheritedProperties, field);
        }
    }

    /**
     * Protected, so a subclass can replace how hyperlink rules are written. The base selector gets
     * padding and margin; its :link, :hover, :visited and :active forms get text, background and
     * border.
     */
    protected void writeHyperlinkStyle(
        StylingPropertiesSheet sheet, FormUserState userState,
        RuntimeControl runtimeControl, ControlUserState state,
        InheritableProperties inheritedProperties, FieldProperties control)
    {
        // The "fieldHyperlink" selector is built without a row argument, unlike the column
        // version.
        String className =
            StyleWriterUtil.makeStyleSheetSelector(
                userState, runtimeControl, inheritedProperties, "fieldHyperlink");

        HyperlinkProperties hyperlinkProperties = control.getHyperlinkProperties();

        StyleWriterUtil.addTextProperties(sheet, state, className, hyperlinkProperties);
        StyleWriterUtil.addBackgroundProperties(sheet, state, className, hyperlinkProperties);
        StyleWriterUtil.addBorderProperties(sheet, state, className, hyperlinkProperties);
        StyleWriterUtil.addPaddingAndMarginProperties(sheet, state, className, hyperlinkProperties);

        HyperlinkStateProperties linkedStyles = hyperlinkProperties.getLinkedTextStyle();
        // The state is appended directly, so a selector S becomes S:link; the hover, visited and
        // active rules below follow the same pattern.
        String linkedClassName = className + ":link";

        StyleWriterUtil.addTextProperties(sheet, state, linkedClassName, linkedStyles);
        StyleWriterUtil.addBackgroundProperties(sheet, state, linkedClassName, linkedStyles);
        StyleWriterUtil.addBorderProperties(sheet, state, linkedClassName, linkedStyles);

        HyperlinkStateProperties hoverStyles = hyperlinkProperties.getHoverTextStyle();
        String hoverClassName = className + ":hover";

        StyleWriterUtil.addTextProperties(sheet, state, hoverClassName, hoverStyles);
        StyleWriterUtil.addBackgroundProperties(sheet, state, hoverClassName, hoverStyles);
        StyleWriterUtil.addBorderProperties(sheet, state, hoverClassName, hoverStyles);

        HyperlinkStateProperties visitedStyles = hyperlinkProperties.getVisitedTextStyle();
        String visitedClassName = className + ":visited";

        StyleWriterUtil.addTextProperties(sheet, state, visitedClassName, visitedStyles);
        StyleWriterUtil.addBackgroundProperties(sheet, state, visitedClassName, visitedStyles);
        StyleWriterUtil.addBorderProperties(sheet, state, visitedClassName, visitedStyles);

        HyperlinkStateProperties activeStyles = hyperlinkProperties.getActiveTextStyle();
        String activeClassName = className + ":active";

        StyleWriterUtil.addTextProperties(sheet, state, activeClassName, activeStyles);
        StyleWriterUtil.addBackgroundProperties(sheet, state, activeClassName, activeStyles);
        StyleWriterUtil.addBorderProperties(sheet, state, activeClassName, activeStyles);
    }


    /**
     * Adds background, border, padding and margin to the field's box, unless the parent container
     * uses the "FIELD" layout.
     */
    private void createFieldStyle(
        StylingPropertiesSheet sheet, ControlUserState state, String className, RuntimeControl runtimeControl)
    {
        FieldProperties fieldProperties = (FieldProperties)runtimeControl.getControlProperties();
        // A field with no parent always gets the rules. Otherwise the parent's properties are cast
        // to ContainerProperties, and the layout type is compared case-insensitively, so "field"
        // also skips the rules.
        RuntimeControl parent = runtimeControl.getParent();

        //rules of this style are not applied when the layout of the parent
        //is "FIELD"

        if (parent == null || !("FIELD".equalsIgnoreCase(((ContainerProperties)parent.getControlProperties()).getLayoutType().getRuntimeValue(state))))
        {
            StyleWriterUtil.addBackgroundProperties(sheet, state, className, fieldProperties);
            StyleWriterUtil.addBorderProperties(sheet, state, className, fieldProperties);
            StyleWriterUtil.addPaddingAndMarginProperties(sheet, state, className, fieldProperties);
        }
    }

    /**
     * Styles the info text and its input image. Horizontal alignment is added only when help is
     * placed underneath the field.
     */
    private void createInfoStyle(
        StylingPropertiesSheet sheet, FormUserState userState, RuntimeControl runtimeControl,
        ControlUserState state, InheritableProperties inheritedProperties, FieldProperties field, String vAlign)
    {
        // A null element gives the plain Info selector with no prefix.
        String infoClassName = createInfoClassName(userState, runtimeControl, inheritedProperties, null);

        writeInfoVerticalAlignment(sheet, userState, runtimeControl, infoClassName, vAlign);
        // The image properties go under the Info selector prefixed with "input".
        StyleWriterUtil.addImageProperties(sheet, state,
            createInfoClassName(userState, runtimeControl, inheritedProperties, "input"),
            field.getInfoProperties().getImageProperties());

        StyleWriterUtil.addTextProperties(sheet, state, infoClassName, field.getInfoProperties());

        // The help position is read as an int from the runtime control and compared with the
        // underneath option.
        if (runtimeControl.getPropertyAsInt(userState, BaseFieldControl.Properties.helpPos) == PresConsts.HELP_OPTION_UNDERNEATH)
        {
            sheet.addStyle(infoClassName,
                field.getInfoProperties().getHAlign().getRuntimeValue(state),
                new HorizontalAlignHandler());
        }
    }

    /**
     * Chooses the info text's vertical alignment from the field's alignment and the help position.
     */
    private void writeInfoVerticalAlignment(
        StylingPropertiesSheet sheet, FormUserState userState, RuntimeControl runtime, String infoClassName, String vAlign)
    {
        // With vAlign "Bottom" and popup help, the info gets a fixed baseline alignment; with
        // vAlign "top", or any help position other than popup, vAlign goes through the handler
        // unchanged.
        if (!(StringUtil.isStringNullOrEmpty(vAlign)) && ("bottom".equalsIgnoreCase(vAlign)) &&
            (runtime.getPropertyAsInt(userState, BaseFieldControl.Properties.helpPos) == PresConsts.HELP_OPTION_POPUP))
        {
            // This two-argument addStyle takes a complete declaration string instead of a value
            // plus a handler.
            sheet.addStyle(infoClassName, "vertical-align:baseline");
        }
        else
        {
            sheet.addStyle(infoClassName, vAlign, new VerticalAlignHandler());
        }
    }

    /**
     * Builds the Info selector, with an optional element name put in front of it.
     */
    private String createInfoClassName(
        FormUserState userState, RuntimeControl runtimeControl,
        InheritableProperties inheritedProperties, String element)
    {
        StringBuilder sb = new StringBuilder();

        // The element is put in front with no separator, so "input" is followed directly by the
        // Info selector; a null or empty element adds nothing.
        if (!StringUtil.isStringNullOrEmpty(element))
            sb.append(element);

        sb.append(StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, inheritedProperties, "Info"));

        return sb.toString();
    }
}

/*
 * Renders the HTML editor for one form field inside an inline-block div. It picks hyperlink, text,
 * text area, radio, select, checkbox, password or button output from the display type the callback
 * reports. write and writeEditor first prepare the field's list values, then put per-call state
 * into a FieldEditWriterInfo that every private helper reads: page info, field interface, callback
 * and display-only flag. Outside designer mode, editable controls register an input field with the
 * request, and display-only ones register a validation input. Immediate validation then appends a
 * hidden input or a visible button, depending on whether JavaScript is enabled. A FormException at
 * any step is rethrown as ControlWriterException.
 */
package com.evvalio.ufs.runtime.controlWriters.fields;

import com.evvalio.common.ObjectCloner;
import com.evvalio.common.StringUtil;
import com.evvalio.css.CSSUtil;
import com.evvalio.html.pagewriter.ElementWriter;
import com.evvalio.html.pagewriter.html.BaseElementWriter;
import com.evvalio.html.pagewriter.html.InputWriter;
import com.evvalio.html.pagewriter.html.OptionWriter;
import com.evvalio.html.pagewriter.html.SelectWriter;
import com.evvalio.html.pagewriter.html.TextAreaWriter;
import com.evvalio.ufs.configuration.FieldDisplayTypes;
import com.evvalio.ufs.configuration.FieldInputType;
import com.evvalio.ufs.configuration.FieldInputTypes;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.SelectValue;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.DesignerBox;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.VerticalLayoutWriter;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControlProperties;
import com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties;
import com.evvalio.ufs.runtime.inputs.ActionInputField;
import com.evvalio.ufs.runtime.inputs.FakeActionInputField;
import com.evvalio.ufs.runtime.inputs.InputField;
import com.evvalio.ufs.runtime.runtimeControls.fields.CommonFieldFunctionality;
import com.evvalio.ufs.runtime.runtimeControls.fields.CommonRuntimeFieldInterface;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;

import com.evvalio.ufs.texts.SystemText;
import java.io.Serializable;
import java.util.Iterator;

public class FieldEditWriter implements Serializable
{

    /**
     * Relative image path written as the src of the image input that opens the calendar popup.
     */
    private static final String CALENDAR_ICON = "shared/images/calendar.gif";

    //Id of the designer box sub control written for buttons
    public static String BUTTON_SUB_CTRL = "BUTTON";

    /**
     * Per-call state shared by the private helpers. writeEditor builds a new instance for each
     * field, so nothing carries over from one field to the next.
     */
    private class FieldEditWriterInfo
    {
        EbasePageInfo pageInfo;
        CommonRuntimeFieldInterface fieldInterface;
        FieldEditWriterCallback callback;
        /**
         * Copied once from the callback. It decides the display-only versus editable branch,
         * whether addHTMLInput registers a validation input or an input field, whether the
         * immediate validation button is written, and whether check buttons are disabled.
         */
        boolean isDisplayOnly;

        //Indicates that when rendered field is empty some representation of the field
        // should be presented anyway
        // i.e. "&nbsp;"
        boolean requiresAtLeastNbsp;

    }

    //Supplies the field values and settings used by the writer
    public interface FieldEditWriterCallback
    {
        boolean isDisplayOnly();

        boolean isHyperlink();

        String getHTMLIdentifier();

        /**
         * Called with suffixes 1, 2, 3 and so on, one per list item. The result is the item's
         * input id and also the for target of its label, so each suffix must give a distinct id.
         */
        String getHTMLListIdentifier(int suffix);

        String getPresentationValue();

        /**
         * Receives the writer's own display-only flag and the table row, which may be null. The
         * result is used as given for check buttons, and is prefixed to generated class names
         * elsewhere.
         */
        String getCSSClass(InheritableProperties inheritedProperties, Integer tableRow, boolean isDisplayOnly);

        String getCSSStyle(boolean isDisplayOnly);

        boolean hasValidList();

        /**
         * A null result is treated as a list with no items. Every element is cast to SelectValue,
         * so any other element type fails with a ClassCastException.
         */
        Iterator getListValues() throws FormException;
            
        /**
         * Consulted only when a select has a header option: the header is marked selected only if
         * this returns false.
         */
        boolean isAnyListValueSelected();

        boolean hasImmediateValidationEnabled();

        /**
         * Used as the rows attribute of an editable text area, whose cols come from
         * getDisplayLength.
         */
        int getNumberTextareaRows();

        boolean shouldShowCalendar();

        String getValuePattern();

        String getValuePatternClass();

        String getValuePatternStyle();

        FieldInputType getFieldInputType();

        boolean isMandatory();

        /**
         * Becomes the size attribute of text and password inputs and the cols attribute of text
         * areas.
         */
        int getDisplayLength();

        String getDisplayType();

        /**
         * May be null, meaning no maximum. In designer mode it is never consulted and no max
         * length is written.
         */
        Integer getMaxLength();

        boolean isHtml();

        /**
         * Only 'V' selects vertical layout, a div with a VerticalLayoutWriter. Any other character
         * gives a horizontal span of buttons.
         */
        char getAlign();

        /**
         * 'L' writes each item's label before its button and 'R' after it. Any other character
         * writes the buttons without labels.
         */
        char getLabelPosition();

        boolean isButtonSkipValidation();

        boolean isButtonDisplayAsImage();

        String getButtonImage();

        boolean isDisplayIvAsImage();

        String getIvImageURL();

        String getButtonText();

        String getHTMLElementName();

        /**
         * A null result means the select gets no header option. Any non-null text, even empty,
         * adds an option whose value is empty.
         */
        String getListHeaderText() throws FormException;
    }

    /**
     * Same as writeEditor with isInStripedRow false, so no striped class names are added. Note the
     * argument order differs: inheritedProperties comes last here.
     */
    public void write(EbasePageInfo pageInfo, RuntimeControl runtimeControl, CommonRuntimeFieldInterface fieldInterface, Integer tableRow, FieldEditWriterCallback callback, boolean requiresAtLeastNbsp, InheritableProperties inheritedProperties) throws ControlWriterException
    {
        writeEditor(pageInfo, runtimeControl, inheritedProperties, fieldInterface, tableRow, callback, requiresAtLeastNbsp, false);
    }

    /**
     * Writes the editor of a field, chosen by the field's display type.
     *
     * @param pageInfo Page info to write the editor to
     */
    public void writeEditor(EbasePageInfo pageInfo, RuntimeControl runtimeControl, InheritableProperties inheritedProperties, CommonRuntimeFieldInterface fieldInterface, Integer tableRow, FieldEditWriterCallback callback, boolean requiresAtLeastNbsp, boolean isInStripedRow) throws ControlWriterException
    {
        try
        {
            // The user form state is fetched once and passed to every helper, which use it for
            // property lookups and class name generation.
            FormUserState userState = pageInfo.getUserForm();
            // List values are prepared against the current request before any markup is written. A
            // failure here aborts the whole editor before the outer div is opened.
            prepareLists(pageInfo, fieldInterface, inheritedProperties);
            FieldEditWriterInfo info = new FieldEditWriterInfo();
            // The styling-assistant box for the editor is registered, keyed by the control uid and
            // "Editor", before the outer div is written.
            pageInfo.registerAssistantBoxAttribute(pageInfo.createStylingAssistantBox(fieldInterface.getFieldControl().getUid(), "Editor"));
            // Opens the outer div that wraps every editor type. It is closed by the matching
            // writeAfter at the end of the try block. If a FormException escapes a branch, that
            // closing write is skipped.
            pageInfo.htmlInlineBlockDivWriter()
                    .setCssClass(createCssClass(userState, runtimeControl, inheritedProperties, tableRow, isInStripedRow))
                    .setStyle(runtimeControl.getPropertyAsString(userState, BaseFieldControl.Properties.editorCellStyle))
                    .increaseIndent()
                    .write()
                    .newLine();
            info.pageInfo = pageInfo;
            info.fieldInterface = fieldInterface;
            info.requiresAtLeastNbsp = requiresAtLeastNbsp;
            info.callback = callback;
            // All later helpers read the cached flag rather than calling the callback again, so
            // display-only handling stays consistent within one render.
            info.isDisplayOnly = info.callback.isDisplayOnly();
            String displayType = info.callback.getDisplayType();
            HtmlElementProperties editorProps = ((BaseFieldControlProperties) runtimeControl.getControlProperties()).getEditorHtmlElementProperties();
            // Hyperlink takes precedence over every display type except label. A hyperlink label
            // falls through to the type checks below. A type that matches none of the branches,
            // such as label, leaves the outer div empty.
            if (info.callback.isHyperlink() && !FieldDisplayTypes.isLabel(displayType))
            {
                writeHyperlink(userState, runtimeControl, inheritedProperties, editorProps, info, tableRow, isInStripedRow);
            }
            else if (FieldDisplayTypes.isText(displayType))
            {
                writeText(userState, runtimeControl, inheritedProperties, editorProps, info, tableRow, isInStripedRow);
            }
            else if (FieldDisplayTypes.isTextArea(displayType))
            {
                writeTextArea(userState, runtimeControl, inheritedProperties, editorProps, info, tableRow, isInStripedRow);
            }
            else if (FieldDisplayTypes.isRadio(displayType))
            {
                writeRadio(userState, runtimeControl, inheritedProperties, editorProps, info, tableRow, isInStripedRow);
            }
            else if (FieldDisplayTypes.isSelect(displayType))
            {
                writeSelect(userState, runtimeControl, inheritedProperties, editorProps, info, tableRow, isInStripedRow);
            }
            else if (FieldDisplayTypes.isCheckbox(displayType))
            {
                writeCheckBox(userState, runtimeControl, inheritedProperties, editorProps, info, tableRow, isInStripedRow);
            }
            else if (FieldDisplayTypes.isPassword(displayType))
            {
                writePassword(userState, runtimeControl, inheritedProperties, editorProps, info, tableRow, isInStripedRow);
            }
            else if (FieldDisplayTypes.isButton(displayType))
            {
                // Buttons get no CSS class, table row or striping arguments. Their styling comes
                // only from editorProps and the page info's button writer.
                writeButton(runtimeControl, editorProps, info);
            }
            // Closes the outer div opened before the branch, and must stay paired with the earlier
            // write and increaseIndent.
            pageInfo.htmlInlineBlockDivWriter().decreaseIndent().writeAfter().newLine();
        }
        catch (FormException fe)
        {
            // FormException is not passed on as is; callers only ever see ControlWriterException
            // from this method.
            throw new ControlWriterException(fe);
        }
    }

    /**
     * Wraps the list preparation so a FormException reaches writeEditor's caller as
     * ControlWriterException.
     */
    private void prepareLists(EbasePageInfo pageInfo, CommonRuntimeFieldInterface fieldInterface, InheritableProperties inheritedProperties) throws ControlWriterException
    {
        try
        {
            CommonFieldFunctionality.prepareListValues(fieldInterface, pageInfo.getRequest());
        }
        catch (FormException e)
        {
            throw new ControlWriterException(e);
        }
    }

    /**
     * Builds the outer div's classes: the user's editorCellClass, then the generated "Editor"
     * name, plus "StripedEditor" inside striped rows. For example, user class "wide" in a striped
     * row gives "wide", then the Editor name, then the StripedEditor name.
     */
    private String createCssClass(FormUserState userState, RuntimeControl runtimeControl, InheritableProperties inheritedProperties, Integer tableRow, boolean isInStripedRow) {
        String userClasses = runtimeControl.getPropertyAsString(userState, BaseFieldControl.Properties.editorCellClass);
        String classes = CSSUtil.appendClasses(userClasses, StyleWriterUtil.makeClassName(userState, runtimeControl, inheritedProperties, "Editor", tableRow));        
        if (isInStripedRow) {
            classes = CSSUtil.appendClasses(classes, StyleWriterUtil.makeClassName(userState, runtimeControl, inheritedProperties, "StripedEditor", tableRow));
        }
        return classes;
    }

    /**
     * In designer mode an empty value is replaced by placeholder text so the link still renders.
     * At runtime an empty value returns before anything is written. Password display types are
     * masked before writing.
     */
    private void writeHyperlink(FormUserState userState, RuntimeControl runtimeControl, InheritableProperties inheritedProperties, HtmlElementProperties editorProps, FieldEditWriterInfo info, Integer tableRow, boolean isInStripedRow)
    {
        String fieldValue = info.callback.getPresentationValue();
        if (StringUtil.isStringNullOrEmpty(fieldValue) && info.pageInfo.getFormEngine().isDesigner())
        {
            fieldValue = "Click Me";
        }
        if (StringUtil.isStringNullOrEmpty(fieldValue))
        {
            return;
        }
        String displayType = info.callback.getDisplayType();
        if (FieldDisplayTypes.isPassword(displayType))
        {
            fieldValue = "******";
        }
        // The true flag passed here is also used for buttons, whereas editable inputs pass false.
        // The name therefore differs from the one the field's value is posted under.
        String name = info.fieldInterface.getEditHTMLElementName(info.pageInfo.getUserForm(), true, false);
        String id = info.callback.getHTMLIdentifier();
        // The hyperlink variant of the class builder is used, so the callback's user classes are
        // left out and only the generated fieldHyperlink name is applied.
        String cssClasses = createCSSClasses(userState, runtimeControl, inheritedProperties, info, tableRow, isInStripedRow, true);
        String cssStyle = info.callback.getCSSStyle(info.isDisplayOnly);
        info.pageInfo.writeButton(runtimeControl, editorProps, name, id, cssClasses, cssStyle, null, fieldValue, null, null, true, true, true, null, false);
    }

    /**
     * Display-only text fields are written as escaped or HTML text, and editable ones as a text
     * input with an optional value helper.
     */
    private void writeText(FormUserState userState, RuntimeControl runtimeControl, InheritableProperties inheritedProperties, HtmlElementProperties editorProps, FieldEditWriterInfo info, Integer tableRow, boolean isInStripedRow) throws FormException
    {
        if (info.isDisplayOnly)
        {
            writeDisplayOnlyText(userState, runtimeControl, inheritedProperties, editorProps, info, tableRow, false, isInStripedRow);
        }
        else
        {
            writeEditableText(userState, runtimeControl, inheritedProperties, editorProps, info, tableRow, false, isInStripedRow);
        }
    }

    /**
     * A display-only text area renders exactly like display-only text. Only the editable form
     * differs, a textarea element.
     */
    private void writeTextArea(FormUserState userState, RuntimeControl runtimeControl, InheritableProperties inheritedProperties, HtmlElementProperties editorProps, FieldEditWriterInfo info, Integer tableRow, boolean isInStripedRow) throws FormException
    {
        if (info.isDisplayOnly)
        {
            writeDisplayOnlyText(userState, runtimeControl, inheritedProperties, editorProps, info, tableRow, false, isInStripedRow);
        }
        else
        {
            writeEditableTextArea(userState, runtimeControl, inheritedProperties, editorProps, info, tableRow, isInStripedRow);
        }
    }

    /**
     * Same paths as writeText, but with the secret flag set: display-only values are masked and
     * editable ones become a password input.
     */
    private void writePassword(FormUserState userState, RuntimeControl runtimeControl, InheritableProperties inheritedProperties, HtmlElementProperties editorProps, FieldEditWriterInfo info, Integer tableRow, boolean isInStripedRow) throws FormException
    {
        if (info.isDisplayOnly)
        {
            writeDisplayOnlyText(userState, runtimeControl, inheritedProperties, editorProps, info, tableRow, true, isInStripedRow);
        }
        else
        {
            writeEditableText(userState, runtimeControl, inheritedProperties, editorProps, info, tableRow, true, isInStripedRow);
        }
    }

    /**
     * Without a valid list a radio field writes nothing inside the editor div.
     */
    private void writeRadio(FormUserState userState, RuntimeControl runtimeControl, InheritableProperties inheritedProperties, HtmlElementProperties editorProps, FieldEditWriterInfo info, Integer tableRow, boolean isInStripedRow) throws FormException
    {
        if (info.callback.hasValidList())
        {
            writeListControl(userState, runtimeControl, inheritedProperties, editorProps, info, tableRow, InputWriter.TYPE_RADIO, isInStripedRow);
        }
    }

    private void writeSelect(FormUserState userState, RuntimeControl runtimeControl, InheritableProperties inheritedProperties, HtmlElementProperties editorProps, FieldEditWriterInfo info, Integer tableRow, boolean isInStripedRow) throws FormException
    {
        // The select is still written without a valid list when the engine is in designer mode and
        // either designer view or styling-assistant attributes are on. At runtime a missing list
        // means no output.
        if (info.callback.hasValidList() || (info.pageInfo.getFormEngine().isDesigner() && (info.pageInfo.getFormEngine().isShowDesignerView() || info.pageInfo.isAddStylingAssistantAttributes())))
        {
            if (info.isDisplayOnly)
            {
                writeDisplayOnlyListValue(userState, runtimeControl, inheritedProperties, editorProps, info, tableRow, isInStripedRow);
            }
            else
            {
                writeEditableSelect(userState, runtimeControl, inheritedProperties, editorProps, info, tableRow, isInStripedRow);
            }
        }
    }

    /**
     * An empty value writes only a single non-breaking space, with no styled div and no id.
     * Otherwise the value goes inside a styled inline-block div carrying the field's id.
     */
    private void writeDisplayOnlyText(FormUserState userState, RuntimeControl runtimeControl, InheritableProperties inheritedProperties, HtmlElementProperties editorProps, FieldEditWriterInfo info, Integer tableRow, boolean isSecret, boolean isStriped)
    {
        // The secret flag overrides isHtml, so a masked value is always escaped rather than
        // written as raw HTML.
        boolean isHTMLField = !isSecret && info.callback.isHtml();
        String fieldValue = info.callback.getPresentationValue();
        if (StringUtil.isStringNullOrEmpty(fieldValue))
        {
            info.pageInfo.writeNbsp();
            return;
        }
        if (isSecret)
        {
            fieldValue = "********";
        }
        if (info.requiresAtLeastNbsp && StringUtil.isStringNullOrEmpty(fieldValue))
        {
            fieldValue = "&nbsp;";
        }
        String id = info.callback.getHTMLIdentifier();
        startStyledInlineBlockDiv(userState, runtimeControl, inheritedProperties, editorProps, info, tableRow, id, isStriped);
        // HTML fields are written unescaped. Ordinary values are escaped and have their line ends
        // converted, so multi-line text keeps its breaks.
        if (isHTMLField)
        {
            info.pageInfo.htmlTextWriter().setText(fieldValue).setEscapeHTMLChars(false).write();
        }
        else
        {
            info.pageInfo.htmlTextWriter().setText(fieldValue).setEscapeHTMLChars(true).setEscapeEOL(true).write();
        }
        endStyledInlineBlockDiv(info);
    }

    /**
     * Builds the input's class list: the user classes and a space (for non-hyperlinks when not
     * empty), then the generated EditorInput or fieldHyperlink name, then StripedEditorInput in
     * striped rows. For example, user "big" not striped gives "big", then the EditorInput name.
     * With no user classes there is no leading space.
     */
    private String createCSSClasses(FormUserState userState, RuntimeControl runtimeControl, InheritableProperties inheritedProperties, FieldEditWriterInfo info, Integer tableRow, boolean isInStripedRow, boolean isHyperlink)
    {
        StringBuilder sb = new StringBuilder();
        if (!isHyperlink)
        {
            String userClasses = info.callback.getCSSClass(inheritedProperties, tableRow, info.isDisplayOnly);
            if (!StringUtil.isStringNullOrEmpty(userClasses))
            {
                sb.append(userClasses).append(" ");
            }
        }
        sb.append(StyleWriterUtil.makeClassName(userState, runtimeControl, inheritedProperties, isHyperlink ? "fieldHyperlink" : "EditorInput", tableRow));
        if (isInStripedRow)
        {
            sb.append(" ");
            sb.append(StyleWriterUtil.makeClassName(userState, runtimeControl, inheritedProperties, "StripedEditorInput", tableRow));
        }
        return sb.toString();
    }

    /**
     * Non-hyperlink form, used by every control except the hyperlink.
     */
    private String createCSSClasses(FormUserState userState, RuntimeControl runtimeControl, InheritableProperties inheritedProperties, FieldEditWriterInfo info, Integer tableRow, boolean isInStripedRow)
    {
        return createCSSClasses(userState, runtimeControl, inheritedProperties, info, tableRow, isInStripedRow, false);
    }

    /**
     * Opens a span with the input classes, the callback style and the given id, wrapped with the
     * editor HTML properties. Callers must close it with endStyledSpan.
     */
    private void startStyledSpan(FormUserState userState, RuntimeControl runtimeControl, InheritableProperties inheritedProperties, HtmlElementProperties editorProps, FieldEditWriterInfo info, Integer tableRow, String id, boolean isInStripedRow)
    {
        String cssClasses = createCSSClasses(userState, runtimeControl, inheritedProperties, info, tableRow, isInStripedRow);
        String cssStyle = info.callback.getCSSStyle(info.isDisplayOnly);
        BaseElementWriter writer =
                info.pageInfo.htmlSpanWriter().setCSS(cssClasses, cssStyle).setId(id);
        info.pageInfo.wrapWriter(writer, runtimeControl, editorProps).write();
    }

    /**
     * Closes the span opened by startStyledSpan, and must be called exactly once per start.
     */
    private void endStyledSpan(FieldEditWriterInfo info)
    {
        info.pageInfo.htmlSpanWriter().writeAfter();
    }

    /**
     * The div counterpart of startStyledSpan, used for display-only text. Callers must close it
     * with endStyledInlineBlockDiv.
     */
    private void startStyledInlineBlockDiv(FormUserState userState, RuntimeControl runtimeControl, InheritableProperties inheritedProperties, HtmlElementProperties editorProps, FieldEditWriterInfo info, Integer tableRow, String id, boolean isStriped)
    {
        String cssClasses = createCSSClasses(userState, runtimeControl, inheritedProperties, info, tableRow, isStriped);
        String cssStyle = info.callback.getCSSStyle(info.isDisplayOnly);
        BaseElementWriter writer =
                info.pageInfo.htmlInlineBlockDivWriter().setCSS(cssClasses, cssStyle).setId(id);
        info.pageInfo.wrapWriter(writer, runtimeControl, editorProps).write();
    }

    private void endStyledInlineBlockDiv(FieldEditWriterInfo info)
    {
        info.pageInfo.htmlInlineBlockDivWriter().writeAfter();
    }

    /**
     * Writes a text or password input, then the calendar or value pattern helper, then the
     * immediate validation control, in that order after the input.
     */
    private void writeEditableText(FormUserState userState, RuntimeControl runtimeControl, InheritableProperties inheritedProperties, HtmlElementProperties editorProps, FieldEditWriterInfo info, Integer tableRow, boolean isSecret, boolean isInStripedRow) throws FormException
    {
        FormUserState state = info.pageInfo.getUserForm();
        String name = info.fieldInterface.getEditHTMLElementName(state, false, false);
        String title = info.fieldInterface.getEditHTMLElementTitle(state);
        String id = info.callback.getHTMLIdentifier();
        int size = info.callback.getDisplayLength();
        // In designer mode no max length is written, so the attribute is omitted entirely.
        Integer maxLength = info.pageInfo.getFormEngine().isDesigner() ? null : info.callback.getMaxLength();
        String type = isSecret ? InputWriter.TYPE_PASSWORD : InputWriter.TYPE_TEXT;
        String value = info.callback.getPresentationValue();
        String cssClasses = createCSSClasses(userState, runtimeControl, inheritedProperties, info, tableRow, isInStripedRow);
        String cssStyle = info.callback.getCSSStyle(info.isDisplayOnly);
        // The id is added to the class list through addIdToCssClass as well as set as the element
        // id, so the input can be matched by either.
        BaseElementWriter inputWriter = info.pageInfo.htmlInputWriter()
                .setTitle(title)
                .setType(type)
                .setName(name)
                .setSize(size)
                .setMaxLength(maxLength)
                .setValue(value)
                .setId(id)
                .setCSS(info.pageInfo.addIdToCssClass(cssClasses, id), cssStyle);
        // Registration happens before the element is written. It does nothing in designer mode.
        addHTMLInput(info);
        info.pageInfo.wrapWriter(inputWriter, runtimeControl, editorProps).write();
        writeValueHelper(userState, runtimeControl, inheritedProperties, info, tableRow, isSecret, isInStripedRow);
        writeIVButtonIfRequired(info);
    }

    /**
     * The value is written as the textarea's enclosed text rather than as a value attribute.
     * Unlike text inputs, no calendar or value pattern helper follows.
     */
    private void writeEditableTextArea(FormUserState userState, RuntimeControl runtimeControl, InheritableProperties inheritedProperties, HtmlElementProperties editorProps, FieldEditWriterInfo info, Integer tableRow, boolean isInStripedRow) throws FormException
    {
        FormUserState state = info.pageInfo.getUserForm();
        String name = info.fieldInterface.getEditHTMLElementName(state, false, false);
        String title = info.fieldInterface.getEditHTMLElementTitle(state);
        String id = info.callback.getHTMLIdentifier();
        String cssClasses = createCSSClasses(userState, runtimeControl, inheritedProperties, info, tableRow, isInStripedRow);
        String cssStyle = info.callback.getCSSStyle(info.isDisplayOnly);
        int rows = info.callback.getNumberTextareaRows();
        int cols = info.callback.getDisplayLength();
        TextAreaWriter textAreaWriter = info.pageInfo.htmlTextAreaWriter();
        textAreaWriter.setTitle(title)
                .setName(name)
                .setRows(rows)
                .setCols(cols)
                .setId(id)
                .setCSS(info.pageInfo.addIdToCssClass(cssClasses, id), cssStyle);
        addHTMLInput(info);
        info.pageInfo.wrapWriter(textAreaWriter, runtimeControl, editorProps).writeWrappedText(info.callback.getPresentationValue(), true, false);
        writeIVButtonIfRequired(info);
    }

    /**
     * The calendar is offered only for non-secret fields whose callback asks for it, and only when
     * JavaScript is enabled. The value pattern is written when no calendar was written, or when
     * the pattern option is user text. So a user-text pattern appears next to a calendar, while
     * other patterns are replaced by it.
     */
    private void writeValueHelper(FormUserState userState, RuntimeControl runtimeControl, InheritableProperties inheritedProperties, FieldEditWriterInfo info, Integer tableRow, boolean isSecret, boolean isInStripedRow) throws FormException
    {
        FormField field = info.fieldInterface.getFieldControl().getFieldOrTable();
        boolean userValuePattern = field.getValuePatternTextOption() == FormField.VALUE_PATTERN_TEXT_USER;
        boolean valueHelper = false;
        if (!isSecret)
        {
            if (info.callback.shouldShowCalendar() && info.pageInfo.isJavascriptEnabled())
            {
                writeCalendarPopup(userState, runtimeControl, inheritedProperties, info, tableRow, isInStripedRow);
                valueHelper = true;
            }
        }
        if (userValuePattern || !valueHelper)
        {
            writeValuePattern(userState, runtimeControl, inheritedProperties, info, tableRow);
        }
    }

    /**
     * Writes nothing for a null or empty pattern. Patterns that are not user text are lower-cased,
     * for example "DD/MM/YYYY" becomes "dd/mm/yyyy", and are then escaped inside a ValuePattern
     * span.
     */
    private void writeValuePattern(FormUserState userState, RuntimeControl runtimeControl, InheritableProperties inheritedProperties, FieldEditWriterInfo info, Integer tableRow)
    {
        String pattern = info.callback.getValuePattern();
        if (!StringUtil.isStringNullOrEmpty(pattern))
        {
            FormField field = info.fieldInterface.getFieldControl().getFieldOrTable();
            if (field.getValuePatternTextOption() != FormField.VALUE_PATTERN_TEXT_USER)
            {
                pattern = pattern.toLowerCase();
            }
            info.pageInfo.registerAssistantBoxAttribute(info.pageInfo.createStylingAssistantBox(info.fieldInterface.getFieldControl(), "ValuePattern"));
            StringBuilder cssClass = new StringBuilder();
            // The callback's pattern class goes first, followed by the generated ValuePattern
            // name, mirroring how createCSSClasses orders user and generated classes.
            String valuePattern = info.callback.getValuePatternClass();
            if (!StringUtil.isStringNullOrEmpty(valuePattern))
            {
                cssClass.append(valuePattern).append(" ");
            }
            cssClass.append(StyleWriterUtil.makeClassName(userState, runtimeControl, inheritedProperties, "ValuePattern", tableRow));
            ElementWriter span = info.pageInfo.htmlSpanWriter()
                    .setCSS(cssClass.toString(), info.callback.getValuePatternStyle()).write();
            info.pageInfo.htmlTextWriter().setText(pattern).setEscapeHTMLChars(true).write();
            span.writeAfter();
        }
    }

    /**
     * Writes a spacer and then an image input whose click handler opens the calendar for the
     * field's HTML name. The handler returns false, so clicking the image does not submit the
     * form.
     */
    private void writeCalendarPopup(FormUserState userState, RuntimeControl runtimeControl, InheritableProperties inheritedProperties, FieldEditWriterInfo info, Integer tableRow, boolean isInStripeRow) throws FormException
    {
        String htmlFieldName = info.fieldInterface.getEditHTMLElementName(info.pageInfo.getUserForm(), false, false);
        info.pageInfo.writeSpacer4();
        FormUserState formUserState = info.pageInfo.getUserForm();
        String altText = formUserState.getRuntimeFormWrapper().getSystemText(SystemText.CALENDAR_BUTTON_MOUSEOVER);
        StringBuffer buf = new StringBuffer();
        buf.append("javascript:com.evvalio.ufs.Main.popUpCalendar(this, '");
        buf.append(htmlFieldName);
        buf.append("');return false;");
        String onClickJS = buf.toString();
        info.pageInfo.registerAssistantBoxAttribute(info.pageInfo.createStylingAssistantBox(info.fieldInterface.getFieldControl(), "Calendar"));
        info.pageInfo.htmlInputWriter()
                .setType(InputWriter.TYPE_IMAGE)
                .setSrc(CALENDAR_ICON)
                .setAlt(altText)
                .setOnClick(onClickJS)
                .setCssClass(createCalendarStylingClass(userState, runtimeControl, inheritedProperties, tableRow, isInStripeRow))
                .write();
    }

    /**
     * Generated Calendar class, with StripedCalendar appended inside striped rows.
     */
    private String createCalendarStylingClass(FormUserState userState, RuntimeControl runtimeControl, InheritableProperties inheritedProperties, Integer tableRow, boolean isInStripeRow) {
        String cssClass = StyleWriterUtil.makeClassName(userState, runtimeControl, inheritedProperties, "Calendar", tableRow);
        if (isInStripeRow) {
            cssClass = CSSUtil.appendClasses(cssClass, StyleWriterUtil.makeClassName(userState, runtimeControl, inheritedProperties, "StripedCalendar", tableRow));
        }
        return cssClass;
    }

    /**
     * Writes the select, an optional header option, one option per list value, and then the
     * closing tag and the immediate validation control. The input is registered before the select
     * is written.
     */
    private void writeEditableSelect(FormUserState userState, RuntimeControl runtimeControl, InheritableProperties inheritedProperties, HtmlElementProperties editorProps, FieldEditWriterInfo info, Integer tableRow, boolean isInStripedRow) throws FormException
    {
        FormUserState state = info.pageInfo.getUserForm();
        String name = info.fieldInterface.getEditHTMLElementName(state, false, false);
        String title = info.fieldInterface.getEditHTMLElementTitle(state);
        String id = info.callback.getHTMLIdentifier();
        SelectWriter selectWriter = info.pageInfo.htmlSelectWriter();
        selectWriter
                .setTitle(title)
                .setName(name)
                .setId(id)
                .setCSS(info.pageInfo.addIdToCssClass(createCSSClasses(userState, runtimeControl, inheritedProperties, info, tableRow, isInStripedRow), id), info.callback.getCSSStyle(info.isDisplayOnly));
        addHTMLInput(info);
        info.pageInfo.wrapWriter(selectWriter, runtimeControl, editorProps).write();
        // A single option writer is reused for the header and for every option. Each list option
        // sets its value and selected flag explicitly, so those do not carry over from the
        // previous option.
        OptionWriter optionWriter = info.pageInfo.htmlOptionWriter();
        String headerText = info.callback.getListHeaderText();
        if (headerText != null)
        {
            optionWriter.setValue("");
            // The header is preselected only when no list value is selected. For example, with
            // items A and B and neither selected, the empty-valued header is chosen by default.
            if (!info.callback.isAnyListValueSelected())
            {
                optionWriter.setSelected(true);
            }
            optionWriter.writeWrappedText(headerText, false, false);
        }
        Iterator iter = info.callback.getListValues();
        if (iter != null)
        {
            while (iter.hasNext())
            {
                SelectValue sv = (SelectValue) iter.next();
                optionWriter.setValue(sv.getReturnedValue())
                        .setSelected(sv.isSelected())
                        .writeWrappedText(sv.getDisplayValue(), true, false);
            }
        }
        selectWriter.writeAfter();
        writeIVButtonIfRequired(info);
    }

    /**
     * Boolean input types render a single Y checkbox. Other types need a valid list, and without
     * JavaScript they are rendered as radio buttons, which under one shared name let only one
     * value be chosen.
     */
    private void writeCheckBox(FormUserState userState, RuntimeControl runtimeControl, InheritableProperties inheritedProperties, HtmlElementProperties editorProps, FieldEditWriterInfo info, Integer tableRow, boolean isInStripedRow) throws FormException
    {
        if (FieldInputTypes.isBoolean(info.callback.getFieldInputType()))
        {
            writeBooleanCheckbox(runtimeControl, inheritedProperties, editorProps, info, tableRow);
        }
        else
        {
            if (info.callback.hasValidList())
            {
                String controlType = info.pageInfo.isJavascriptEnabled() ? InputWriter.TYPE_CHECKBOX : InputWriter.TYPE_RADIO;
                writeListControl(userState, runtimeControl, inheritedProperties, editorProps, info, tableRow, controlType, isInStripedRow);
            }
        }
    }

    /**
     * Checked only when the presentation value is exactly "Y". Any other value, including null or
     * lower-case "y", leaves it unchecked. The posted value is "Y". The id is passed as both list
     * and item id, so it is added to the class list only once.
     */
    private void writeBooleanCheckbox(RuntimeControl runtimeControl, InheritableProperties inheritedProperties, HtmlElementProperties editorProps, FieldEditWriterInfo info, Integer tableRow) throws FormException
    {
        boolean checked = StringUtil.areStringsEqual("Y", info.callback.getPresentationValue());
        String id = info.callback.getHTMLIdentifier();
        writeHTMLCheckButton(runtimeControl, inheritedProperties, editorProps, info, id, tableRow, InputWriter.TYPE_CHECKBOX, checked, "Y", id);
        addHTMLInput(info);
        writeIVButtonIfRequired(info);
    }

    /**
     * Returns the display value of the first selected item. It falls back to the callback's
     * presentation value when nothing is selected or the iterator is null. For example, with items
     * A and B and B selected, the result is B's display value.
     */
    private String getListPresentationValue(FieldEditWriterInfo info) throws FormException
    {
        Iterator iter = info.callback.getListValues();
        if (iter != null)
        {
            while (iter.hasNext())
            {
                SelectValue sv = (SelectValue) iter.next();
                if (sv.isSelected())
                {
                    return sv.getDisplayValue();
                }
            }
            return info.callback.getPresentationValue();
        }
        else
        {
            return info.callback.getPresentationValue();
        }
    }

    /**
     * Display-only form for select, radio and checkbox lists: the chosen display value inside a
     * styled span, or a non-breaking space when empty. The text is escaped unless the field is
     * HTML.
     */
    private void writeDisplayOnlyListValue(FormUserState userState, RuntimeControl runtimeControl, InheritableProperties inheritedProperties, HtmlElementProperties editorProps, FieldEditWriterInfo info, Integer tableRow, boolean isInStripedRow) throws FormException
    {
        String presValue = getListPresentationValue(info);
        String id = info.callback.getHTMLIdentifier();
        startStyledSpan(userState, runtimeControl, inheritedProperties, editorProps, info, tableRow, id, isInStripedRow);
        if (StringUtil.isStringNullOrEmpty(presValue))
        {
            info.pageInfo.writeNbsp();
        }
        else
        {
            info.pageInfo.htmlTextWriter().setEscapeHTMLChars(!info.callback.isHtml()).setText(presValue).write();
        }
        endStyledSpan(info);
    }

    /**
     * Chooses between the read-only value and the list of check buttons. controlType only matters
     * for the editable branch.
     */
    private void writeListControl(FormUserState userState, RuntimeControl runtimeControl, InheritableProperties inheritedProperties, HtmlElementProperties editorProps, FieldEditWriterInfo info, Integer tableRow, String controlType, boolean isInStripedRow) throws FormException
    {
        if (info.isDisplayOnly)
        {
            writeDisplayOnlyListValue(userState, runtimeControl, inheritedProperties, editorProps, info, tableRow, isInStripedRow);
        }
        else
        {
            writeListCheckButtons(userState, runtimeControl, inheritedProperties, editorProps, info, tableRow, controlType, isInStripedRow);
        }
    }

    /**
     * Wraps the buttons in a div for vertical alignment or a span otherwise, with the field id
     * added to the container's classes. Each list item is passed to the per-item writer with a
     * suffix starting at 1. A single input is registered for the whole group after all items,
     * before the container is closed.
     */
    private void writeListCheckButtons(FormUserState userState, RuntimeControl runtimeControl, InheritableProperties inheritedProperties, HtmlElementProperties editorProps, FieldEditWriterInfo info, Integer tableRow, String controlType, boolean isInStripedRow) throws FormException
    {
        String controlCSSClass = createCSSClasses(userState, runtimeControl, inheritedProperties, info, tableRow, isInStripedRow);
        String controlStyle = info.callback.getCSSStyle(info.isDisplayOnly);
        String listClassIdentifier = info.callback.getHTMLIdentifier();
        boolean vertical = info.callback.getAlign() == 'V';
        BaseElementWriter containerWriter = vertical ? info.pageInfo.htmlDivWriter() : info.pageInfo.htmlSpanWriter();
        containerWriter.setCSS(info.pageInfo.addIdToCssClass(controlCSSClass, listClassIdentifier), controlStyle);
        containerWriter.write();
        int suffix = 1;
        char labelAlign = info.callback.getLabelPosition();
        // A layout writer exists only for vertical alignment. The per-item writer checks it for
        // null to decide whether to open cells and rows.
        VerticalLayoutWriter vertLayout = (vertical) ? new VerticalLayoutWriter(info.pageInfo) : null;
        if (vertLayout != null)
        {
            vertLayout.start();
        }
        Iterator iter = info.callback.getListValues();
        if (iter != null)
        {
            while (iter.hasNext())
            {
                writeCheckBox(runtimeControl, inheritedProperties, editorProps, info, listClassIdentifier, tableRow, controlType, suffix, labelAlign, vertLayout, iter);
                suffix++;
            }
        }
        addHTMLInput(info);
        if (vertLayout != null)
        {
            vertLayout.end();
        }
        containerWriter.writeAfter();
        writeIVButtonIfRequired(info);
    }

    /**
     * Consumes exactly one element from the iterator, which keeps the caller's hasNext loop in
     * step with the suffix count. In vertical layout, the label and the button each get their own
     * cell.
     */
    private void writeCheckBox(RuntimeControl runtimeControl, InheritableProperties inheritedProperties, HtmlElementProperties editorProps, FieldEditWriterInfo info, String listClassIdentifier, Integer tableRow, String controlType, int suffix, char labelAlign, VerticalLayoutWriter vertLayout, Iterator iter) throws FormException
    {
        SelectValue sv = (SelectValue) iter.next();
        String checkBoxId = info.callback.getHTMLListIdentifier(suffix);
        if (labelAlign == 'L')
        {
            if (vertLayout != null)
            {
                vertLayout.startCell();
            }
            writeCheckBoxLabel(info, checkBoxId, sv.getDisplayValue());
            if (vertLayout != null)
            {
                vertLayout.endCell();
            }
        }
        if (vertLayout != null)
        {
            vertLayout.startCell();
        }
        // editorProps itself is never modified. A deep copy is made for each item only when the
        // locator has a value, and otherwise the shared properties are passed unchanged.
        HtmlElementProperties properties = editorProps;
        //The id locator is cleared on a copy so that the list items do not share it
        if (!StringUtil.isStringNullOrEmpty(editorProps.getIdLocator().getRuntimeValueForAllUsers())) {
            properties = (HtmlElementProperties) ObjectCloner.deepCopy(editorProps);
            properties.getIdLocator().set('L', null);
        }
        writeHTMLCheckButton(runtimeControl, inheritedProperties, properties, info, listClassIdentifier, tableRow, controlType, sv.isSelected(), sv.getReturnedValue(), checkBoxId);
        if (vertLayout != null)
        {
            vertLayout.endCell();
        }
        if (labelAlign == 'R')
        {
            if (vertLayout != null)
            {
                vertLayout.startCell();
            }
            writeCheckBoxLabel(info, checkBoxId, sv.getDisplayValue());
            if (vertLayout != null)
            {
                vertLayout.endCell();
            }
        }
        // A new row is started only when more items follow, so the last item leaves no trailing
        // empty row.
        if (iter.hasNext())
        {
            if (vertLayout != null)
            {
                vertLayout.nextRow();
            }
        }
    }

    /**
     * The label's for attribute points at the item's input id, so clicking the text toggles the
     * button. The text is escaped unless the field is HTML.
     */
    private void writeCheckBoxLabel(FieldEditWriterInfo info, String checkBoxId, String displayValue)
    {
        ElementWriter label = info.pageInfo.htmlLabelWriter().setFor(checkBoxId).write();
        info.pageInfo.htmlTextWriter().setEscapeHTMLChars(!info.callback.isHtml()).setText(displayValue).write();
        label.writeAfter();
    }

    /**
     * The class comes straight from the callback rather than from createCSSClasses, so no
     * generated EditorInput name is added. The list id is added to the classes unless it equals
     * the item id, which avoids adding the same id twice. The item id is always added after that.
     */
    private void writeHTMLCheckButton(RuntimeControl runtimeControl, InheritableProperties inheritedProperties, HtmlElementProperties editorProps, FieldEditWriterInfo info, String listClassIdentifier, Integer tableRow, String controlType, boolean checked, String value, String checkBoxId)
            throws FormException
    {
        FormUserState userState = info.pageInfo.getUserForm();
        String name = info.fieldInterface.getEditHTMLElementName(userState, false, false);
        String title = info.fieldInterface.getEditHTMLElementTitle(userState);
        String cssClass = info.callback.getCSSClass(inheritedProperties, tableRow, info.isDisplayOnly);
        if (checkBoxId == null || !checkBoxId.equals(listClassIdentifier))
        {
            cssClass = info.pageInfo.addIdToCssClass(cssClass, listClassIdentifier);
        }
        String cssStyle = info.callback.getCSSStyle(info.isDisplayOnly);
        InputWriter inputWriter = info.pageInfo.htmlInputWriter()
                .setType(controlType)
                .setTitle(title)
                .setName(name)
                .setValue(value)
                .setChecked(checked);
        // Display-only check buttons are still written but disabled, so they show their state
        // without being editable.
        if (info.isDisplayOnly) {
            inputWriter.setDisabled(true);
        }
        inputWriter
                .setId(checkBoxId)
                .setCSS(info.pageInfo.addIdToCssClass(cssClass, checkBoxId), cssStyle);
        info.pageInfo.wrapWriter(inputWriter, runtimeControl, editorProps).write();
    }

    /**
     * Written only for editable fields with immediate validation. With JavaScript, a hidden input
     * carries the name and, outside designer mode, a FakeActionInputField is registered under it.
     * Without JavaScript, a spacer and a visible submit or image button are written instead, and
     * an ActionInputField is registered outside designer mode.
     */
    private void writeIVButtonIfRequired(FieldEditWriterInfo info) throws FormException
    {
        if (!info.isDisplayOnly && info.callback.hasImmediateValidationEnabled())
        {
            if (info.pageInfo.isJavascriptEnabled())
            {
                // The name is fetched with both flags true, unlike the non-JavaScript branch, so
                // the hidden input and the visible button are posted under different names.
                String elementName = info.fieldInterface.getEditHTMLElementName(info.pageInfo.getUserForm(), true, true);
                info.pageInfo.htmlInputWriter()
                        .setType(InputWriter.TYPE_HIDDEN)
                        .setName(elementName)
                        .write();
                if (!info.pageInfo.getFormEngine().isDesigner())
                {
                    ActionInputField action = new FakeActionInputField(elementName, true, null, "X");
                    info.pageInfo.getRequest().addInput(action, null);
                }
            }
            else
            {
                String elementName = info.fieldInterface.getEditHTMLElementName(info.pageInfo.getUserForm(), true, false);
                info.pageInfo.writeSpacer4();
                InputWriter inputWriter = info.pageInfo.htmlInputWriter();
                inputWriter.setName(elementName);
                if (info.callback.isDisplayIvAsImage())
                {
                    inputWriter.setType(InputWriter.TYPE_IMAGE);
                    inputWriter.setSrc(info.callback.getIvImageURL());
                    inputWriter.setAlt(info.pageInfo.getFormWrapper().getSystemText(SystemText.IV_SIMULATION_MOUSEOVER));
                }
                else
                {
                    inputWriter.setType(InputWriter.TYPE_SUBMIT);
                    inputWriter.setValue(info.pageInfo.getFormWrapper().getSystemText(SystemText.IV_SIMULATION_BUTTON));
                }
                inputWriter.write();
                if (!info.pageInfo.getFormEngine().isDesigner())
                {
                    ActionInputField action = new ActionInputField(elementName, true, null);
                    info.pageInfo.getRequest().addInput(action, null);
                }
            }
        }
    }

    /**
     * The name is fetched with the same flags as the hyperlink. An image is used only when
     * display-as-image is set, and otherwise the button shows its text. The designer box, with
     * mouse events and the BUTTON_SUB_CTRL id, is registered before the button is written.
     */
    private void writeButton(RuntimeControl runtimeControl, HtmlElementProperties editorProps, FieldEditWriterInfo info) throws FormException
    {
        String name = info.fieldInterface.getEditHTMLElementName(info.pageInfo.getUserForm(), true, false);
        String buttonText = info.callback.getButtonText();
        String id = info.callback.getHTMLIdentifier();
        String buttonImage = null;
        if (info.callback.isButtonDisplayAsImage())
        {
            buttonImage = info.callback.getButtonImage();
        }
        DesignerBox box = info.pageInfo.createBox(info.fieldInterface.getFieldControl()).setMouseEvents(true).setId(BUTTON_SUB_CTRL);
        info.pageInfo.registerDesignerBoxAttribute(box);
        // Optional validation is the inverse of the skip-validation setting. The button text is
        // passed twice to the page info's button writer.
        boolean doOptionalValidation = !info.callback.isButtonSkipValidation();
        info.pageInfo.writeButton(runtimeControl, editorProps, name, id, null, null, buttonImage, buttonText, buttonText, null, false, true, doOptionalValidation, null, false);
    }

    /**
     * Does nothing in designer mode. Display-only fields register a validation input. Editable
     * fields add their input field to the request, and add nothing when makeInputField returns
     * null.
     */
    private void addHTMLInput(FieldEditWriterInfo info) throws FormException
    {
        if (!info.pageInfo.getFormEngine().isDesigner())
        {
            if (info.isDisplayOnly)
            {
                CommonFieldFunctionality.writeValidationInput(info.fieldInterface, info.pageInfo.getRequest());
            }
            else
            {
                InputField input = CommonFieldFunctionality.makeInputField(info.fieldInterface, info.pageInfo.getRequest());
                if (input != null)
                {
                    info.pageInfo.getRequest().addInput(input, null);
                }
            }
        }
    }

}

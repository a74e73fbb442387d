/*
 * Writes the label part of a form field inside an inline-block div. `write` resolves the label
 * text through the page's form wrapper. If that text is empty, it writes at most a non-breaking
 * space and stops. Otherwise it registers designer and styling-assistant boxes and builds the CSS
 * classes. It then decides with `isLabelForRequired` whether a label element with a for attribute
 * is needed. Finally it writes either a hyperlink button, or the text with an optional label
 * element and mandatory indicator. The caller's `FieldLabelWriterCallback` supplies every
 * field-specific fact, and any `FormException` is rethrown as a `ControlWriterException`.
 */
package com.evvalio.ufs.runtime.controlWriters.fields;

import com.evvalio.common.StringUtil;
import com.evvalio.css.CSSUtil;
import com.evvalio.html.pagewriter.html.BaseElementWriter;
import com.evvalio.html.pagewriter.html.LabelWriter;
import com.evvalio.ufs.configuration.FieldDisplayTypes;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.DesignerBox;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.PresConsts;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.TextValue;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;
import com.evvalio.ufs.runtime.controls.fields.FieldProperties;
import com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties;
import com.evvalio.ufs.runtime.runtimeControls.fields.CommonRuntimeFieldInterface;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;
import com.evvalio.ufs.texts.SystemText;
import com.evvalio.ufs.texts.TextReference;

import java.io.Serializable;

public class FieldLabelWriter implements Serializable {

    /**
     * Bundles the page info, field interface and callback for one `write` call; a new instance is
     * made per call, so the writer keeps no state between fields.
     */
    private class FieldEditWriterInfo {
        EbasePageInfo pageInfo;
        CommonRuntimeFieldInterface fieldInterface;
        FieldLabelWriterCallback callback;
    }

    /**
     * Implemented by the caller to give the label writer the label text, display type, identifiers
     * and the flags that choose between button, label element and plain text.
     */
    public interface FieldLabelWriterCallback {

        public TextReference getLabelText();

        /**
         * Returns the display type of the field.
         */
        public String getDisplayType();

        public boolean isHyperlink();

        public String getHTMLIdentifier();

        public boolean isMandatory();

        public boolean isDisplayOnly();

        public boolean hasValidList();

        public boolean hasLabelFor();

        public String getLabelFor();

    }

    /**
     * Convenience overload for rows that are not striped; delegates with `isInStripedRow` false.
     */
    public void write(EbasePageInfo pageInfo, RuntimeControl runtimeControl, ControlUserState state, InheritableProperties inheritedProperties, CommonRuntimeFieldInterface fieldInterface, FieldLabelWriterCallback callback, Integer tableRow, boolean requiresAtLeastNbsp, String spanCSSClass, String spanStyle[], boolean writeEmptyTag) throws ControlWriterException {
        write(pageInfo, runtimeControl, state, inheritedProperties, fieldInterface, callback, tableRow, requiresAtLeastNbsp, spanCSSClass, spanStyle, writeEmptyTag, false);
    }

    public void write(EbasePageInfo pageInfo, RuntimeControl runtimeControl, ControlUserState state, InheritableProperties inheritedProperties, CommonRuntimeFieldInterface fieldInterface, FieldLabelWriterCallback callback, Integer tableRow,
            boolean requiresAtLeastNbsp, String cssClass, String spanStyle[], boolean writeEmptyTag, boolean isInStripedRow) throws ControlWriterException {
        try {
            FieldEditWriterInfo info = new FieldEditWriterInfo();
            info.fieldInterface = fieldInterface;
            info.callback = callback;
            info.pageInfo = pageInfo;
            FormUserState formUserState = pageInfo.getUserForm();
            TextReference labelTextRef = info.callback.getLabelText();
            // The callback's text reference is resolved to display text here; the empty check
            // below works on this resolved value, not on the reference.
            TextValue labelText = pageInfo.getFormWrapper().getTextValue(labelTextRef, null, PresConsts.NO_LABEL_TEXT);

            // A true `writeEmptyTag` suppresses the label exactly as empty text does;
            // `FieldWriter` passes true when label display is switched off.
            if (TextValue.isNullOrEmpty(labelText) || writeEmptyTag) { // no label to write; write only an nbsp when one is
                                                                       // required
                if (requiresAtLeastNbsp) {
                    pageInfo.writeNbsp();
                }
                return;
            }

            // The label gets its own designer box, with id "LABEL", mouse events and a hover zone,
            // registered before the div below is written.
            DesignerBox box = pageInfo.createBox(fieldInterface.getFieldControl()).setMouseEvents(true).setId("LABEL").setHoverZone(true);

            pageInfo.registerDesignerBoxAttribute(box);
            pageInfo.registerAssistantBoxAttribute(pageInfo.createStylingAssistantBox(fieldInterface.getFieldControl(), FieldWriter.LABEL_SUB_ID));

            HtmlElementProperties labelProperties = null;
            // Label element properties exist only for `FieldProperties`; for other control
            // properties `labelProperties` stays null and is passed as null to `wrapWriter` and
            // `writeButton`.
            if (fieldInterface.getFieldControl().getControlProperties() instanceof FieldProperties) {
                labelProperties = ((FieldProperties) fieldInterface.getFieldControl().getControlProperties()).getLabelHtmlElementProperties();
            }

            String displayType = info.callback.getDisplayType();

            boolean isLabelType = FieldDisplayTypes.isLabel(displayType);
            boolean isHyperlink = info.callback.isHyperlink();

            // A field shown as a label that the callback reports as a hyperlink is rendered as a
            // button rather than as text.
            boolean isHyperlinkLabel = isLabelType && isHyperlink;



            // Combine the inline styles for label.
            String style= CSSUtil.appendStyles(spanStyle);

            // Init the cssClasses string

            String styleAssistantClass = createAssistantClasses(pageInfo.getUserForm(), runtimeControl, inheritedProperties, isInStripedRow, tableRow, isHyperlinkLabel);
            // Caller classes come first, then the assistant classes; for example "big" and "abc"
            // give "big abc".
            String cssClasses = createCssClassesForLabel(cssClass, styleAssistantClass);

            // Decided before the div is written, because it also controls whether the div or the
            // label element receives the label properties.
            boolean doLabelElement = isLabelForRequired(pageInfo.getUserForm(),callback, fieldInterface);

            /*
             * Write out Label div element
             */

            BaseElementWriter div = pageInfo.htmlInlineBlockDivWriter().setCSS((isHyperlinkLabel?null:cssClasses), style);
            // When a label element is written, the label properties are applied to it instead (see
            // the `wrapWriter` call on the label writer), so they land on one element only. For
            // hyperlink labels the div gets no classes, because the same classes go to the button.
            if(!doLabelElement) {
            	pageInfo.wrapWriter(div, runtimeControl, labelProperties);
            }
            div.write();

            if (isHyperlinkLabel) {
                // The button's name is the field's edit element name, and its id comes from the
                // callback.
                String controlName = info.fieldInterface.getEditHTMLElementName(formUserState, true, false);

                String controlId = info.callback.getHTMLIdentifier();
                // The label text becomes the button text, and its HTML flag is passed on so HTML
                // label texts keep their markup.
                info.pageInfo.writeButton(runtimeControl, labelProperties, controlName, controlId, cssClasses, null, null, labelText.getText(), null, null, true, true, true, null, labelText.isHtml());

            } else {

                LabelWriter labelWriter = doLabelElement ? pageInfo.htmlLabelWriter() : null;



                if(labelWriter != null){

                    // The label element takes its class and style from the `labelElementClass` and
                    // `labelElementStyle` properties, separately from the classes on the
                    // surrounding div.
                    labelWriter.setCssClass(runtimeControl.getPropertyAsString(formUserState, BaseFieldControl.Properties.labelElementClass));
                    labelWriter.setStyle(runtimeControl.getPropertyAsString(formUserState, BaseFieldControl.Properties.labelElementStyle));
                    String labelFor = determineLabelFor(fieldInterface, info);
                    labelWriter.setFor(labelFor);

                    pageInfo.wrapWriter(labelWriter, runtimeControl, labelProperties).write();

                }
                // Written inside the label element when one was opened, otherwise directly inside
                // the div.
                pageInfo.writeText(labelText);

                // The mandatory indicator follows the text inside the same element. It is left out
                // whenever the callback reports a hyperlink, even when the field is not a label
                // type.
                if (info.callback.isMandatory() && !info.callback.isHyperlink()) {
                    pageInfo.addText(formUserState.getRuntimeFormWrapper().getSystemText(SystemText.MANDATORY_INDICATOR_ID), false, false);
                }


                // Closes the label element only if one was opened, keeping tags balanced with the
                // `write` above.
                if(labelWriter != null){
                    labelWriter.writeAfter();
                }
            }

            // Closes the div in both branches, so the button and text paths produce the same outer
            // structure.
            div.writeAfter().newLine();

        } catch (FormException fe) {
            throw new ControlWriterException(fe);
        }
    }


    /**
     * Starts from the callback's target and replaces it with the editor's id-locator value when
     * that value is not blank after trimming. The replacement is stored untrimmed: " ed1" stays "
     * ed1", while "  " leaves the callback value in place.
     */
    private String determineLabelFor(CommonRuntimeFieldInterface fieldInterface, FieldEditWriterInfo info) {
        String labelFor = info.callback.getLabelFor();
        HtmlElementProperties editor = fieldInterface.getFieldControl().getControlProperties().getEditorHtmlElementProperties();

        if (editor.getIdLocator() != null && editor.getIdLocator().getRuntimeValueForAllUsers() != null) {
            String editorId = editor.getIdLocator().getRuntimeValueForAllUsers();
            if (!StringUtil.isStringNullOrEmpty(editorId.trim())) {
                labelFor = editorId;
            }
        }


        return labelFor;
    }



    /**
     * Returns only the assistant classes when `cssClass` is null or empty, so there is no leading
     * space; for example null and "abc" give "abc".
     */
    private String createCssClassesForLabel(String cssClass, String styleAssistantClass) {
        StringBuilder sb =  new StringBuilder();
        if(!StringUtil.isStringNullOrEmpty(cssClass)){
            sb.append(cssClass).append(" ");
        }
        sb.append(styleAssistantClass);
        return sb.toString();
    }


    /**
     * Uses the hyperlink class instead of the label sub-id for hyperlink labels. Striped rows get
     * an extra class from `STRIPED_LABEL_SUB_ID`, and the same `tableRow` is passed to both class
     * names.
     */
    private String createAssistantClasses(FormUserState userState, RuntimeControl runtimeControl, InheritableProperties inheritedProperties, boolean isInStripedRow, Integer tableRow, boolean isHyperlink) {
        String classes = StyleWriterUtil.makeClassName(userState, runtimeControl, inheritedProperties, isHyperlink ? FieldWriter.HYPERLINK_SUB_CLASS : FieldWriter.LABEL_SUB_ID, tableRow);
        if (isInStripedRow) {
            classes = CSSUtil.appendClasses(classes, StyleWriterUtil.makeClassName(userState, runtimeControl, inheritedProperties, FieldWriter.STRIPED_LABEL_SUB_ID, tableRow));
        }
        return classes;
    }

    /**
     * Determines if a "For" attribute is necessary to generate on the label.
     */
    private boolean isLabelForRequired(FormUserState userState, FieldLabelWriterCallback callback, CommonRuntimeFieldInterface fieldInterface) {

        // The display type comes from the field definition, not from `callback.getDisplayType()`,
        // which `write` uses.
        boolean isDisplayOnly = callback.isDisplayOnly();
        FormField field = fieldInterface.getFieldControl().getFieldOrTable();
        String displayType = field.getDisplayType();


        // An editable radio or checkbox with a valid list returns false at once, before the
        // general rules below.
        boolean validMultiSelectButton = (FieldDisplayTypes.isRadio(displayType) || FieldDisplayTypes.isCheckbox(displayType)) && !isDisplayOnly && callback.hasValidList();
        if (validMultiSelectButton) return false;
        // Starts true and is cleared by the condition below. Example: a display-only checkbox with
        // a valid list skips the early return because it is display-only, and passes rule 1
        // because it is a checkbox, so the result is true.
        boolean addLabelFor = true;

        /**
         * Dont add labelFor if: <br/>1 - (display-only and not hyperlink and not checkbox) <br/>2 - is button <br/>3 - is hyperlink <br/>4 - is radio <br/>5 - is select and there is no list <br/>6 - is label and no cross-reference
         */
		if((callback.isDisplayOnly() && !callback.isHyperlink() && !FieldDisplayTypes.isCheckbox(displayType)) || FieldDisplayTypes.isButton(displayType) || callback.isHyperlink() || FieldDisplayTypes.isRadio(displayType) || (FieldDisplayTypes.isSelect(displayType) && !callback.hasValidList()) || (FieldDisplayTypes.isLabel(displayType) && !callback.hasLabelFor())) {addLabelFor = false;}

        return addLabelFor;
    }


}

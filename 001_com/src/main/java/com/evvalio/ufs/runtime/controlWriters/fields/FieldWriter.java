/*
 * Writes a form field control as an inline-block wrapper div containing its label and, for fields
 * not shown as labels, its editor and info text. `write` runs the superclass write first and adds
 * the validation input only when that returns false. `writeControl` registers the
 * styling-assistant box, then opens the div with user and assistant classes and the field style.
 * It then calls `writeLabel`, and, when each display property is on, `writeEntry` and `writeInfo`,
 * closing the div at the end. The public sub-id constants name the styled parts for class names
 * and assistant boxes, and `FieldLabelWriter` uses several of them.
 */
package com.evvalio.ufs.runtime.controlWriters.fields;

import com.evvalio.css.CSSUtil;
import com.evvalio.ufs.configuration.FieldDisplayTypes;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.DesignerBox;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.controlWriters.AbstractControlWriter;
import com.evvalio.ufs.runtime.controlWriters.messages.MessageWriter;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;
import com.evvalio.ufs.runtime.controls.fields.FieldProperties;
import com.evvalio.ufs.runtime.runtimeControls.fields.CommonFieldFunctionality;
import com.evvalio.ufs.runtime.runtimeControls.fields.CommonRuntimeFieldInterface;
import com.evvalio.ufs.runtime.runtimeControls.fields.FieldRuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.fields.FieldWriterCallback;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;

public class FieldWriter extends AbstractControlWriter {

    /**
     * The part writers are created once per `FieldWriter` and reused for every field it writes.
     */
    private FieldLabelWriter labelWriter = new FieldLabelWriter();

    private FieldEditWriter entryWriter = new FieldEditWriter();

    private FieldInfoWriter infoWriter = new FieldInfoWriter();

    private MessageWriter messageWriter = new MessageWriter(true);

    public static final String CONTROL_SUB_ID = "Field";

    /**
     * Passed as the sub-id for the label's styling-assistant box and class name in
     * `FieldLabelWriter`.
     */
    public static final String LABEL_SUB_ID = "Label";

    /**
     * Sub-id for the extra class that `FieldLabelWriter` adds to labels in striped rows.
     */
    public static final String STRIPED_LABEL_SUB_ID = "StripedLabel";

    public static final String EDITOR_SUB_ID = "Editor";

    public static final String STRIPED_EDITOR_SUB_ID = "StripedEditor";

    public static final String EDITOR_INPUT_SUB_ID = "EditorInput";

    public static final String STRIPED_EDITOR_INPUT_SUB_ID = "StripedEditorInput";

    public static final String INFO_SUB_ID = "Info";

    public static final String VALUE_PATTERN_SUB_ID = "ValuePattern";

    public static final String CALENDER_SUB_ID = "Calendar";

    public static final String STRIPED_CALENDER_SUB_ID = "StripedCalendar";

    /**
     * Used in place of `LABEL_SUB_ID` when a label-type field is a hyperlink.
     */
    public static final String HYPERLINK_SUB_CLASS = "fieldHyperlink";



    /**
     * Write out the field: a wrapping div holding the label and, unless the field is a label, the editor and the info text.
     */
    @Override
    public void writeControl(EbasePageInfo pageInfo, RuntimeControl runtimeControl, ControlUserState state, InheritableProperties inheritedProperties, boolean fill) throws ControlWriterException {

        FormUserState userState = pageInfo.getUserForm();

        Control control = runtimeControl.getControl();

        // Registered before the wrapper div is written.
        pageInfo.registerAssistantBoxAttribute(pageInfo.createStylingAssistantBox(control, FieldWriter.CONTROL_SUB_ID));

        // The root element properties, `fieldClass`, assistant classes and `fieldStyle` all go on
        // the wrapper div. The indent increased here is decreased when the div is closed at the
        // end.
        pageInfo.wrapWriter(pageInfo.htmlInlineBlockDivWriter(), runtimeControl, runtimeControl.getControlProperties().getRootHtmlElementProperties()).setCssClass(createClasses(userState, runtimeControl, inheritedProperties)).setStyle(runtimeControl.getPropertyAsString(userState, BaseFieldControl.Properties.fieldStyle)).increaseIndent().write().newLine();



        FormField field = control.getFieldOrTable();

        // For label-type fields only the label is written, with no editor or info text.
        boolean isLabelField = FieldDisplayTypes.isLabel(field.getDisplayType());

        writeLabel(pageInfo, runtimeControl, state, inheritedProperties);

        if (!isLabelField) {
            writeEntry(pageInfo, runtimeControl, state, inheritedProperties);
            writeInfo(pageInfo, runtimeControl, state, inheritedProperties);
        }

        // Closes the wrapper div opened above and undoes its indent increase.
        pageInfo.htmlInlineBlockDivWriter().decreaseIndent().writeAfter().newLine();
    }



    /**
     * Puts user classes from `fieldClass` first and then the assistant class for `CONTROL_SUB_ID`,
     * joined by `CSSUtil.appendClasses`.
     */
    private String createClasses(FormUserState userState, RuntimeControl runtimeControl, InheritableProperties inheritedProperties) {
        String userClasses = runtimeControl.getPropertyAsString(userState, BaseFieldControl.Properties.fieldClass);
        String assistantClass = StyleWriterUtil.makeClassName(userState, runtimeControl, inheritedProperties, FieldWriter.CONTROL_SUB_ID);
        return CSSUtil.appendClasses(userClasses, assistantClass);
    }

    /**
     * Writes the validation input after the superclass write, unless the superclass has already handled the control.
     */
    @Override
    public boolean write(EbasePageInfo pageInfo, RuntimeControl runtimeControl, ControlUserState state, InheritableProperties properties, boolean fill) throws ControlWriterException {
        // A true result from the superclass ends the method early, and no validation input is
        // written.
        if (super.write(pageInfo, runtimeControl, state, properties, fill)) {
            return true;
        }

        // The runtime control must implement `CommonRuntimeFieldInterface`, or this cast throws.
        CommonFieldFunctionality.writeValidationInputIfControlField((CommonRuntimeFieldInterface) runtimeControl, pageInfo.getRequest());

        return false;
    }

    @Override
    protected DesignerBox createDesignerBoxForControl(EbasePageInfo pageInfo, RuntimeControl runtimeControl) {
        // The whole-field box gets an empty id and no mouse events, while `FieldLabelWriter`
        // registers a separate "LABEL" box with mouse events.
        return super.createDesignerBoxForControl(pageInfo, runtimeControl).setId("").setMouseEvents(false);
    }

    /**
     * Writes the label for this field.
     */
    private void writeLabel(EbasePageInfo pageInfo, RuntimeControl runtimeControl, ControlUserState state, InheritableProperties properties) throws ControlWriterException {
        FormUserState userState = pageInfo.getUserForm();

        FieldRuntimeControl fieldControl = (FieldRuntimeControl) runtimeControl;

        String labelcl = fieldControl.getPropertyAsString(userState, BaseFieldControl.Properties.labelClass);
        String labelst = fieldControl.getPropertyAsString(userState, BaseFieldControl.Properties.labelStyle);


        // The `labelClass` and `labelStyle` properties are merged with the control's combined
        // classes and styles. The style is wrapped in a one-element array because the label writer
        // joins an array of styles.
        String spanClass = fieldControl.getCombinedCssClasses(pageInfo.getUserForm(), labelcl);
        String spanStyle = fieldControl.getCombinedStyles(pageInfo.getRequest(), null, labelst);

        // the label text is suppressed when displaying it is switched off
        boolean writeEmptyTag = !((FieldProperties) fieldControl.getControlProperties()).getDisplayLabelText().getRuntimeValue(state);

        // A new callback is built per call, so the label writer reads the current page, control,
        // state and properties.
        FieldWriterCallback callback = new FieldWriterCallback(pageInfo, (FieldRuntimeControl) runtimeControl, state, properties);

        // There is no table row and no non-breaking-space requirement, so an empty or suppressed
        // label writes nothing.
        labelWriter.write(pageInfo, runtimeControl, state, properties, (FieldRuntimeControl) runtimeControl, callback, null, false, spanClass, new String[] { spanStyle }, writeEmptyTag);

    }



    /**
     * Write out the entry markup.
     */
    private void writeEntry(EbasePageInfo pageInfo, RuntimeControl runtimeControl, ControlUserState state, InheritableProperties properties) throws ControlWriterException {
        FieldWriterCallback callback = new FieldWriterCallback(pageInfo, (FieldRuntimeControl) runtimeControl, state, properties);

        // The editor is written only when the `displayEditor` property is true for this user
        // state.
        boolean isDisplayEditor = ((FieldProperties) runtimeControl.getControlProperties()).getDisplayEditor().getRuntimeValue(state);

        if (isDisplayEditor) {
            entryWriter.write(pageInfo, runtimeControl, (FieldRuntimeControl) runtimeControl, null, callback, false, properties);
        }
    }

    private void writeInfo(EbasePageInfo pageInfo, RuntimeControl runtimeControl, ControlUserState state, InheritableProperties inheritedProperties) throws ControlWriterException {
        // The info text is written only when `displayInfoText` is true for this user state.
        boolean isDisplayInfo = ((FieldProperties) runtimeControl.getControlProperties()).getDisplayInfoText().getRuntimeValue(state);

        if (isDisplayInfo) {
            infoWriter.write(pageInfo, state, inheritedProperties, (FieldRuntimeControl) runtimeControl);
        }
    }

}

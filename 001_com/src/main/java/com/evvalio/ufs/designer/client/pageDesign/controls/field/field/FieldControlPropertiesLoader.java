/*
 * Builds the designer property table for a field control and then enables or disables its rows to
 * match the control's state. loadProperties adds rows under the field group and the Button,
 * Events, Presentation, Help and validation-simulation groups, and stores the row objects in
 * fields. setControlState later reads those fields, so it must run after loadProperties. Rows that
 * depend on overrideLocalValueUnsupported() or on the field being a button field stay null when
 * skipped, and setControlState guards them with null checks or the same conditions. The image URL
 * rows open a remote chooser through editImageUrl and apply the chosen location as an edit through
 * the editor.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.field.field;

import com.evvalio.common.IdValuePair;
import com.evvalio.common.IdValuePairImpl;
import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dockingFramework.EditPropertyTableRow;
import com.evvalio.common.gui.tables.PropertyTableRow;
import com.evvalio.common.gui.tables.PropertyTableRowClickListener;
import com.evvalio.ufs.configuration.FieldDisplayTypes;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.SetHyperlinkEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.SetPropertyOfControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.controls.field.BaseFieldControlPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertyTableRow;
import com.evvalio.ufs.designer.client.pageDesign.properties.EventGridProperty;
import com.evvalio.ufs.designer.client.pageDesign.properties.LocalTextPropertyRow;
import com.evvalio.ufs.kernel.EventSupporter;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;
import com.evvalio.ufs.runtime.controls.fields.FieldControl;
import com.evvalio.ufs.runtime.controls.fields.FieldProperties;
import com.evvalio.ufs.runtime.controls.value.AttributeValue;
import com.evvalio.ufs.runtime.runtimeControls.fields.FieldRuntimeControl;
import com.evvalio.ufs.utility.RemoteFileChooserWrapper;
import com.evvalio.ufs.utility.filefilters.WebImageIconFilter;

import java.util.ArrayList;

/**
 * Subclasses can change the group name, the field name row and the field-specific rows, and can
 * add extra enabling in setControlState through the protected hooks.
 */
public class FieldControlPropertiesLoader extends BaseFieldControlPropertiesLoader {

    private static final String BUTTON_GROUP = "Button";
    private static final String EVENTS_GROUP = "Events";
    private static final String VALIDATION_SIMULATION_GROUP = "Immediate validation simulation";
    private static final String PRESENTATION_GROUP = "Presentation";
    private static final String HELP_GROUP = "Help";

    /**
     * Row references kept so setControlState can toggle them; each stays null if loadProperties
     * did not create it.
     */
    private EditPropertyTableRow mandatoryRow;
    private EditPropertyTableRow displayAsImageRow;
    private EditPropertyTableRow imageUrlRow;
    private EditPropertyTableRow hyperlinkRow;
    private EditPropertyTableRow immediateValidationRow;
    private EditPropertyTableRow skipValidationRow;
    private EditPropertyTableRow helpPosRow;

    private EditPropertyTableRow helpButImageRow;
    private EditPropertyTableRow displayIvAsImageRow;
    private EditPropertyTableRow ivImageURLRow;
    
    private ControlPropertyTableRow showLabel;
    private ControlPropertyTableRow showEditor;
    private ControlPropertyTableRow showInfo;
    private ControlPropertyTableRow labelFor;
    
    /**
     * Set only by initialiseFieldName, so it is null for legacy button fields or when
     * overrideLocalValueUnsupported() is false.
     */
    protected PropertyTableRow      fieldName;
    /**
     * One grid row per event type the control's event supporter reports; filled by
     * initialiseEvents.
     */
    private EventGridProperty[]     supportedEvents;
    private LocalTextPropertyRow    buttonTextRow;
    /**
     * Choices for the Label for combo, with None first; rebuilt on each load by
     * loadLabelForOptions.
     */
    private IdValuePair[]           labelForOptions;


    /**
     * Rows are added in a fixed order, so groups and rows appear in the table in the order of
     * these calls.
     */
    public void loadProperties(){

        super.loadProperties();

        // Worked out once here and reused by loadButtonProperties; setControlState works it out
        // again from the control.
        boolean isLegacyButton = supportsLegacyButton((BaseFieldControl) getControl());

        String group = createControlGroupName();
        addGroup(group);

        // The field name, mandatory, immediate validation and hyperlink rows exist only under this
        // condition, and setControlState touches them only under the same condition.
        if(overrideLocalValueUnsupported()) {
            if (!isLegacyButton && overrideLocalValueUnsupported()) {
                initialiseFieldName(group);
            }

            mandatoryRow = addEditRow(group, "Mandatory", CHECK, BOOLEAN, null, BaseFieldControl.Properties.mandatory);
            immediateValidationRow = addEditRow(group, "Immediate validation", CHECK, BOOLEAN, null, BaseFieldControl.Properties.immediateValidation);
            hyperlinkRow = addEditRow(group, "Hyperlink", CHECK, BOOLEAN, null, SetHyperlinkEdit.class, BaseFieldControl.Properties.hyperlink, false, true, true);
        }

        initialiseFieldSpecificProperties(group);
        loadButtonProperties(isLegacyButton);
        loadEventsProperties();
        loadImmediateValidationSimulationProperties();

        // loadPresentationProperties always adds this group but puts its only row in it under the
        // opposite condition, so the group would otherwise stay empty.
        if(!overrideLocalValueUnsupported()){
            // remove presentation group as there are no editable properties
            removeGroup(PRESENTATION_GROUP);
        }
    }

    /**
     * Both rows are created whatever the control type, so setControlState can use them without
     * null checks.
     */
    private void loadImmediateValidationSimulationProperties() {
        addGroup(VALIDATION_SIMULATION_GROUP);

        displayIvAsImageRow = addEditRow(VALIDATION_SIMULATION_GROUP, "Display immediate validation as image", CHECK, BOOLEAN, null, BaseFieldControl.Properties.displayIvAsImage);
        ivImageURLRow = addEditRow(VALIDATION_SIMULATION_GROUP, "Immediate validation image url", EDITABLE_POPUP, STRING, null, BaseFieldControl.Properties.ivImageURL);
        // A click opens the remote image chooser instead of editing the text directly.
        ivImageURLRow.setClickListener(new PropertyTableRowClickListener() {
            public void clicked(PropertyTableRow row) {
                editImageUrl(BaseFieldControl.Properties.ivImageURL);
            }
        });
    }

    /**
     * supportedEvents is filled only inside this branch, and the Events group is added only when
     * at least one event type is supported.
     */
    private void loadEventsProperties() {
        if(overrideLocalValueUnsupported()) {
            initialiseEvents();
            if (supportedEvents.length > 0) {
                addGroup(EVENTS_GROUP);

                for (EventGridProperty supportedEvent : supportedEvents) {
                     getTableModel().addRow(EVENTS_GROUP, supportedEvent);
                }
            }
        }
    }

    /**
     * Adds the Button group only for legacy button fields, so buttonTextRow, displayAsImageRow,
     * imageUrlRow and skipValidationRow stay null otherwise.
     */
    private void loadButtonProperties(boolean legacyButton) {
        if(legacyButton) {

            addGroup(BUTTON_GROUP);

            // The button text row edits the control's own text entry, found through the reference
            // id stored in the buttonText setting.
            buttonTextRow = new LocalTextPropertyRow(componentPropertiesView(), "Button text",
                    getControl().getControlSettings(BaseFieldControl.Properties.buttonText).textReferenceId(),
                    getControl(), getControl(), 20);

            getTableModel().addRow(BUTTON_GROUP, buttonTextRow);

            displayAsImageRow = addEditRow(BUTTON_GROUP, "Display as image", CHECK, BOOLEAN, null, BaseFieldControl.Properties.buttonDisplayAsImage);

            // getValue is overridden so a missing URL shows as an empty string rather than null.
            imageUrlRow = new EditPropertyTableRow(this, "Image URL", EDITABLE_POPUP, STRING, null, BaseFieldControl.Properties.buttonImageUrl) {

                public Object getValue() {
                    String url = FieldControlPropertiesLoader.this.getControl().getPropertyAsString(BaseFieldControl.Properties.buttonImageUrl);
                    if (url != null) {
                        return url;
                    } else {
                        return "";
                    }
                }
            };

            addEditRow(BUTTON_GROUP, imageUrlRow);

            imageUrlRow.setClickListener(new PropertyTableRowClickListener() {
                public void clicked(PropertyTableRow row) {
                    editImageUrl(BaseFieldControl.Properties.buttonImageUrl);
                }
            });

            skipValidationRow = addEditRow(BUTTON_GROUP, "Skip validation", CHECK, BOOLEAN, null, BaseFieldControl.Properties.buttonSkipValidation);
        }
    }

    /**
     * True only when overrideLocalValueUnsupported() holds, the control has a field or table, and
     * that field reports itself as a button field.
     */
    private boolean supportsLegacyButton(BaseFieldControl fieldControl) {
        
        return overrideLocalValueUnsupported() && fieldControl.getFieldOrTable() != null && fieldControl.getFieldOrTable().isButtonField();
    }

    protected String createControlGroupName() {

        return "Field Control";
    }

    protected void initialiseFieldName(String group) {

        fieldName = addFieldNameHyperlinkRow("Field Name", group);
    }

    /**
     * The three display rows take their values from the control's FieldProperties rather than from
     * the generic property enum.
     */
    protected void initialiseFieldSpecificProperties(String group) {

        FieldProperties fieldProps = (FieldProperties) getControlProperties();

        showLabel = addControlPropertyRow(group, "Display label", CHECK, BOOLEAN, null, fieldProps.getDisplayLabelText(), true, false, false);
        showEditor = addControlPropertyRow(group, "Display editor", CHECK, BOOLEAN, null, fieldProps.getDisplayEditor(), true, false, false);
        showInfo = addControlPropertyRow(group, "Display help", CHECK, BOOLEAN, null, fieldProps.getDisplayInfoText(), true, false, false);

        loadPresentationProperties(fieldProps);
        loadHelpProperties();
    }

    private void loadPresentationProperties(FieldProperties fieldProps) {
        addGroup(PRESENTATION_GROUP);

        if(overrideLocalValueUnsupported()){
            // The editor's model is cast to ComponentModel so field controls on every page can be
            // listed as targets.
            loadLabelForOptions((ComponentModel) propertiesView().getEditor().getModel(), getControl());
            labelFor = addControlPropertyRow(PRESENTATION_GROUP, "Label for", COMBO, STRING, labelForOptions, fieldProps.getLabelFor());
        }
    }

    private void loadHelpProperties() {
        addGroup(HELP_GROUP);

        // The combo stores the integer ids built by buildHelpOptions in the helpPos property.
        helpPosRow = addEditRow(HELP_GROUP, "Help text position", COMBO, INTEGER, buildHelpOptions(), BaseFieldControl.Properties.helpPos);

        helpButImageRow = addEditRow(HELP_GROUP, "Help image", EDITABLE_POPUP, STRING, null, BaseFieldControl.Properties.helpButImage);
        helpButImageRow.setClickListener(new PropertyTableRowClickListener() {
            public void clicked(PropertyTableRow row) {
                editImageUrl(BaseFieldControl.Properties.helpButImage);
            }
        });
    }

    /**
     * Ids 0 to 3 are the values stored for helpPos; for example, choosing As popup window stores
     * 3.
     */
    private IdValuePair[] buildHelpOptions() {
        IdValuePair[] options = new IdValuePair[4];
        options[0] = new IdValuePairImpl<Integer, String>(Integer.valueOf(0), "None");
        options[1] = new IdValuePairImpl<Integer, String>(Integer.valueOf(1), "To right of editor");
        options[2] = new IdValuePairImpl<Integer, String>(Integer.valueOf(2), "Underneath editor");
        options[3] = new IdValuePairImpl<Integer, String>(Integer.valueOf(3), "As popup window");
        return options;
    }

    /**
     * Each event type char becomes one row named by getTextForEvent(type, false), keeping the
     * order of getSupportedEventTypes.
     */
    private void initialiseEvents(){
        EventSupporter eventsSupporter = getControl().getEventSupporter();

        char[] eventTypes = eventsSupporter.getSupportedEventTypes();

        supportedEvents = new EventGridProperty[eventTypes.length];
        for(int i = 0; i < eventTypes.length; i++){
            char eventType = eventTypes[i];
            String eventName = eventsSupporter.getTextForEvent(eventType, false);

            supportedEvents[i] = new EventGridProperty(componentPropertiesView(), eventsSupporter, getControl().isLinkedComponent(), eventName, STRING, null, eventType, 20, getControl());
        }
    }

    /**
     * Uses the rows created in loadProperties, so it must be called after it.
     */
    public void setControlState() {

        super.setControlState();

        BaseFieldControl fieldControl = (BaseFieldControl) getControl();
        boolean isLinkOrReadonly = isLinkedOrReadonly(fieldControl);
        boolean isHyperlink = fieldControl.getPropertyAsBool(BaseFieldControl.Properties.hyperlink);
        boolean isImageButton = fieldControl.getPropertyAsBool(BaseFieldControl.Properties.buttonDisplayAsImage);
        boolean isLegacyButton = supportsLegacyButton(fieldControl);
        boolean isIvImageURLEnabled;

        // Here the image URL row follows the displayIvAsImage value of the matching runtime
        // control, looked up by uid on the control's page; if no runtime control is found the row
        // is disabled. In the other branch it is enabled whenever the control is neither linked
        // nor read-only.
        if(overrideLocalValueUnsupported()){
            int pageId = fieldControl.getPage().getPageId();
            RuntimeControl runtime = ((ComponentModel)propertiesView().getEditor().getModel()).getPageModel(pageId).getRuntimePage().findRuntimeControlByUId(fieldControl.getUid());
            isIvImageURLEnabled = (runtime != null && runtime.getControl().getPropertyAsBool(BaseFieldControl.Properties.displayIvAsImage) && !isLinkOrReadonly);
        } else {
            isIvImageURLEnabled = !isLinkOrReadonly;
        }

        if(overrideLocalValueUnsupported()){
            mandatoryRow.setEnabled(!isHyperlink && !isLinkOrReadonly);
            immediateValidationRow.setEnabled(!isHyperlink && !isLinkOrReadonly);
            hyperlinkRow.setEnabled(!isLinkOrReadonly);
            setControlSpecificControlState(fieldControl);
        }
        // This block runs after the one above so that, for legacy buttons, the base rows end up
        // disabled whatever it set.
        if(isLegacyButton){
            displayAsImageRow.setEnabled(!isLinkOrReadonly);
            imageUrlRow.setEnabled(!isLinkOrReadonly && isImageButton);
            skipValidationRow.setEnabled(!isLinkOrReadonly);

            //deal with base row enabling for legacy butons
            mandatoryRow.setEnabled(false);
            immediateValidationRow.setEnabled(false);
            hyperlinkRow.setEnabled(false);
            displayOnlyRow.setEnabled(false);
        }

        boolean helpPropertiesEnabled = !isLinkOrReadonly;
        if(helpPosRow != null) helpPosRow.setEnabled(helpPropertiesEnabled);
        if(helpButImageRow != null) helpButImageRow.setEnabled(helpPropertiesEnabled);
        displayIvAsImageRow.setEnabled(!isLinkOrReadonly);
        ivImageURLRow.setEnabled(isIvImageURLEnabled);

        if(buttonTextRow != null) buttonTextRow.setEnabled(!isLinkOrReadonly);

        // Enabled when the field shows as a label and is editable, or when its editor is hidden
        // but its label is shown.
        if(labelFor != null){
            labelFor.setEnabled(isLabelForEnabled(isLinkOrReadonly, fieldControl));
        }

        if(showLabel != null){
            showLabel.setEnabled(!isLinkOrReadonly);
        }

        if(showEditor != null){
            showEditor.setEnabled(!isLinkOrReadonly);
        }

        if(showInfo != null){
            showInfo.setEnabled(!isLinkOrReadonly);
        }
    }

    /**
     * Example for a FieldControl that is not linked or read-only, with a non-label display type,
     * editor shown and label shown: (true and false) or (false and true) gives false. With the
     * editor hidden and the label shown the result is true even for a read-only control.
     */
    private boolean isLabelForEnabled(boolean isLinkOrReadonly, BaseFieldControl baseFieldControl) {
        if(baseFieldControl instanceof FieldControl) {
            FieldControl field = (FieldControl) baseFieldControl;
            FieldProperties props = field.getControlProperties();
            boolean labelEnabled = props.getDisplayLabelText().getRuntimeValueForAllUsers();
            boolean isLabel = FieldDisplayTypes.isLabel(getField().getDisplayType());
            boolean editorEnabled = props.getDisplayEditor().getRuntimeValueForAllUsers();
            return (!isLinkOrReadonly && isLabel) || (!editorEnabled && labelEnabled);
        } else {
            return !isLinkOrReadonly;
        }
    }

    /**
     * Called from setControlState only when overrideLocalValueUnsupported() holds, after the base
     * validation and hyperlink rows have been set.
     */
    protected void setControlSpecificControlState(BaseFieldControl control) {
        //do nothing by default
    }

    /**
     * The chooser opens at the property's current URL and shows only web image files; the property
     * is changed only when a location is chosen, and a FormException is reported in an error
     * dialog.
     */
    private void editImageUrl(Enum property) {
        try {
            RemoteFileChooserWrapper chooser = new RemoteFileChooserWrapper();
            chooser.makeSelection(getURL(property), new WebImageIconFilter());

            if (chooser.isLocationSet()) {
                String newLocation = chooser.getLocation();

                SetPropertyOfControlEdit edit = new SetPropertyOfControlEdit(propertiesView, propertiesView().getEditor(), getControl(), property, newLocation);
                propertiesView().getEditor().performEdit(edit);
            }

        } catch (FormException e) {
            DesignerHelper.displayErrorMessage(null, e.getMessage());
        }
    }

    /**
     * Returns null when the control has no value for the property; otherwise returns the designer
     * form of the stored attribute value as a string.
     */
    private String getURL(Enum property) {

        AttributeValue value = getControl().getPropertyAsAttributeValue(property);
        return value == null ? null : (String) ControlUtil.createDesignerAttributeValue(getControl(), property, value).getValue();

    }

    /**
     * Lists every field control on all pages except this control and except fields shown as
     * labels, with None first. Example: three field controls, one a label and one this control,
     * give an array of two entries: None and the remaining control.
     */
    private void loadLabelForOptions(ComponentModel model, Control control) {
        ArrayList<RuntimeControl> controls = model.getDesignerControlsForAllPages(FieldRuntimeControl.class);
        ArrayList<Control> filteredControls = new ArrayList<Control>();

        for(RuntimeControl runtimeControl : controls){
            FieldRuntimeControl sfrc = (FieldRuntimeControl) runtimeControl;
            boolean isLabel = FieldDisplayTypes.isLabel(sfrc.getField().getDisplayType());
            boolean isDisplayEdit = true;
            boolean isThisControl = StringUtil.areStringsEqual(control.getUid(), sfrc.getUId());

            if(!isLabel && (isDisplayEdit) && !isThisControl){
                filteredControls.add(sfrc.getControl());
            }
        }


        // One slot more than the filtered list, for the leading None entry, whose null id clears
        // the Label for choice.
        labelForOptions = new IdValuePair[filteredControls.size() + 1];

        int index = 0;
        labelForOptions[index++] = new IdValuePairImpl<String, String>(null, "None");

        for(Control c : filteredControls){
            // Each option pairs a control's uid, which is stored, with its ctrl value, which is
            // shown.
            labelForOptions[index++] = new IdValuePairImpl<String, String>(c.getUid(), c.getCtrl());
        }
    }
}

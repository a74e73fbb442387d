/*
 * Builds the preview form for the field styling assistant. configureControls first copies a FIELD
 * grid layout from the original control's parent onto the preview page's root. It then creates a
 * form field with a fixed id, name, label and info text, and links the styled control to that
 * field by field id. createStylingAssistantControls wraps the styled control in an
 * AssistantControl and registers property panels, whose set depends on the field's display type,
 * its calendar setting and its value-pattern option. It then attaches that control to the
 * assistant's root; the panel lookups here depend on that call having run.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.field.field.stylingAssistant;

import com.evvalio.ufs.configuration.FieldDisplayTypes;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantStateChanges;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.ContainerControl;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.texts.TextUtil;

import org.apache.log4j.Logger;

public class FieldPropertyForm extends AssistantPropertiesForm {

    private static final Logger log = Logger.getLogger(FieldPropertyForm.class);
    /**
     * The id given to the preview field and stored in the styled control's fieldId property, which
     * ties the two together.
     */
    private static final int FIELD_ID = 1;

    /**
     * Set in createStylingAssistantControls and null before then;
     * createControlPropertyPanelForPage checks for that null.
     */
    private AssistantControl control;


    public FieldPropertyForm(
            PresentationTemplate presentationTemplate,
            Control originalControl,
            int previewHeight,
            AssistantStateChanges stylingChanges) throws PageContentsException {
        super(presentationTemplate, originalControl, previewHeight, stylingChanges);

    }

    @Override
    protected void configureControls(Page page, Control stylee) {
        // The layout copy runs before field creation. Its own failures are logged and skipped,
        // whereas a FormException from createField is shown to the user in an error dialog.
        try {
            copyGridLayoutFromOriginalParent(page);
            createField((Form) getModel().getForm(), stylee);
        } catch (FormException fe) {
            DesignerHelper.displayErrorMessage(null, fe.getMessage());
        }
    }

    /**
     * The panels are registered before the control is attached to the root.
     * getInitialControlPropertyPanel relies on the "Field" panel added here.
     */
    protected void createStylingAssistantControls(Control stylee) {
        control = new AssistantControl(stylee,
                getModel().getControls());
        createPropertyPanels(stylee);


        // set as a child of the root control
        getModel().getControls().getRootControl().addChild(control);

    }


    private void createPropertyPanels(Control stylee) {
        control.addControlPropertyPanel("Field",
                new FieldPropertyPanel(getModel(),
                        control,
                        "Field",
                        "Field Properties"
                )
        );

        control.addControlPropertyPanel("Label",
                new LabelPropertyPanel(getModel(),
                        control,
                        "Label Cell",
                        "Label Properties"
                )
        );

        control.addControlPropertyPanel("Editor",
                new EditorPropertyPanel(getModel(),
                        control,
                        "Editor Cell",
                        "Editor Properties"
                )
        );

        // A value-pattern text option of 1 forces the Pattern panel even when the Calendar panel
        // is shown.
        boolean vpOnlyVisible
                = stylee.getFieldOrTable().getValuePatternTextOption() == 1;

        boolean calendarPopupPanel = false;
        // Adds the Calendar panel only for non-password fields that show a calendar, and only
        // while the user state has JavaScript enabled.
        if (!FieldDisplayTypes.isPassword(stylee.getFieldOrTable().getDisplayType()) &&
		        stylee.getFieldOrTable().shouldShowCalendar() &&
		        getModel().getUserState().isJavascriptEnabled()) {

            control.addControlPropertyPanel("Calendar",
                    new CalendarPropertyPanel(getModel(),
                            control,
                            "Calendar",
                            "Calendar Properties"
                    )
            );
            calendarPopupPanel = true;
        }



        // The Pattern panel appears when the option is 1 or when no Calendar panel was added. For
        // example, a field with a calendar shown and option 0 gets Calendar but no Pattern.
        if (vpOnlyVisible || !calendarPopupPanel) {
            control.addControlPropertyPanel("ValuePattern",
                    new ValuePatternPropertyPanel(getModel(),
                            control,
                            "Pattern",
                            "Pattern Properties"
                    )
            );
        }

        control.addControlPropertyPanel("Info",
                new InfoPropertyPanel(getModel(),
                        control,
                        "Info",
                        "Info Properties"
                )
        );

    }

    /**
     * Only when the original parent is a container whose layout type resolves to FIELD, ignoring
     * case, are its layout properties copied onto the preview page root and that root set locally
     * to FIELD. This makes the preview lay the field out like the original. Any exception,
     * including a non-String layout value failing the cast, is logged as a warning and not
     * rethrown.
     */
    private void copyGridLayoutFromOriginalParent(Page page) {
        try {
            Control parent = getOriginalControl().getParentControl();
            if (parent instanceof ContainerControl) {
                Object layoutType = ((ContainerControl) parent).getControlProperties().getLayoutType().getRuntimeValue(null);
                if (layoutType != null && "FIELD".equalsIgnoreCase((String) layoutType)) {
                    ControlUtil.copyPropertyValues(((ContainerControl) parent).getControlProperties().getLayoutProperties(),
                            ((ContainerControl) page.getRootControl()).getControlProperties().getLayoutProperties());
                    EBValueUtil.setToLocalValue(((ContainerControl) page.getRootControl()).getControlProperties().getLayoutType(), "FIELD");
                }
            }
        } catch (Exception e) {
            log.warn("Failed to create field grid layout based on the original controls parent field layout. Ignoring.", e);
        }

    }


    @Override
    public BaseControlPropertyPanel getInitialControlPropertyPanel() {
        // Throws NullPointerException if called before createStylingAssistantControls has set
        // control.
        return control.getControlPropertyPanel("Field");
    }


    /**
     * Clones the original field under id 1 and name FIELD1 when one is found; otherwise it makes a
     * new FormField with that id and name. Display length is then set to 10 whichever branch ran.
     */
    private void createField(Form form, Control stylee) throws FormException {
        FormField dummyField;
        FormField originalField = getOriginalField();
        if (originalField != null) {
            dummyField = (FormField) originalField.clone(FIELD_ID, form, "FIELD1", null);
        } else {
            dummyField = new FormField(FIELD_ID, form, true);
            dummyField.setFieldName("FIELD1");
        }

        dummyField.setDisplayLength(10);

        // Fresh local text references are set for the label and the info text. Text reference 1
        // then gets "Field Label" and text reference 2 gets "Info Text", in the default language,
        // through the styled control's text manager.
        TextReference labelText = TextUtil.createLocalTextReference(getModel().getForm(), dummyField);
        dummyField.setFieldLabelTextReference(labelText);

        TextUtil.updateLocalTextInDefaultLanguage(stylee.getTextManager(), dummyField.getTextReference(1), "Field Label");

        TextReference infoText = TextUtil.createLocalTextReference(getModel().getForm(), dummyField);
        dummyField.setFieldInfoTextReference(infoText);

        TextUtil.updateLocalTextInDefaultLanguage(stylee.getTextManager(), dummyField.getTextReference(2), "Info Text");

        // The field is added to the form's lists before the styled control is pointed at it
        // through fieldId.
        form.addFieldToLists(dummyField);

        stylee.setProperty(BaseFieldControl.Properties.fieldId, Integer.valueOf(FIELD_ID));


    }


    /**
     * Any exception from the lookup, not only a missing field, yields null, so createField falls
     * back to building a new field.
     */
    private FormField getOriginalField() {
        try {
            return getOriginalControl().getFieldOrTable();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @param control The control
     * @return the initial property panel, or null if the assistant control has not been created.
     */
    @Override
    protected BaseControlPropertyPanel createControlPropertyPanelForPage(AssistantControl control) {
        if (this.control != null) {
            return getInitialControlPropertyPanel();
        }
        return null;
    }


}

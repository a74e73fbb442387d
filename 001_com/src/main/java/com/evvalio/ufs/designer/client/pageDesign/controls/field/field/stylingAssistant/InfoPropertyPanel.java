/*
 * Builds the styling-assistant panels for a field's info element. The basic panel stacks two
 * titled sections. One holds the info text and its alignment; the other holds the popup's image,
 * text, background, padding and window settings. Every control in both sections edits the single
 * InfoProperties object taken from the control's FieldProperties. The advanced panel is a table of
 * three style, class and window-property entries listed under this panel's item name. The
 * constructor hands its arguments to the base class and then calls initialise, and both panel
 * builders override base-class hooks.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.field.field.stylingAssistant;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertyTablePanel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.types.StyleAndClassAdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.types.TextAdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.changedPropertyPanelControls.ChangedPropertyPanelControl;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.propertyPanelCSSControls.PropertyDialogFactory;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;
import com.evvalio.ufs.runtime.controls.fields.FieldProperties;
import com.evvalio.ufs.runtime.controls.fields.InfoPopupProperties;
import com.evvalio.ufs.runtime.controls.fields.InfoProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlProperties;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.HorizontalAlignHandler;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class InfoPropertyPanel extends BaseControlPropertyPanel {

    /**
     * initialise is called only after super returns, so anything the base constructor sets up,
     * such as what getControl, getModel and getItemName return, is in place before it runs.
     */
    public InfoPropertyPanel(AssistantModel model, AssistantControl control, String itemName, String propertiesTitle) {
        super(model, control, itemName, propertiesTitle);
        initialise();
    }

    @Override
    protected JComponent createPropertiesPanel() {
        PropertyControlFactory factory = new PropertyControlFactory(this);

        // The cast requires the underlying control's properties to be FieldProperties; any other
        // type throws ClassCastException here.
        FieldProperties props = (FieldProperties) getControl().getControl().getControlProperties();

        // Columns are a 5dlu margin, a growing content column and a 5dlu margin. Rows are the text
        // section, a 5dlu gap, the popup section and a trailing 5dlu gap, so both sections sit in
        // column 2.
        FormLayout layout = new FormLayout(
                "5dlu, pref:grow, 5dlu",
                "pref, 5dlu, pref, 5dlu");

        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        pb.add(createTextInfoPanel(props.getInfoProperties(), factory), cc.xy(2, 1));
        pb.add(createPopupPropertiesPanel(props.getInfoProperties(), factory), cc.xy(2, 3));
        return pb.getPanel();
    }

    private JComponent createPopupPropertiesPanel(InfoProperties info, PropertyControlFactory factory) {
        // Column 2 takes each control's label panel and column 4 its editor, which is at least
        // 70dlu wide and absorbs extra width. Odd rows hold controls and even rows are 3dlu gaps.
        FormLayout layout = new FormLayout(
                "5dlu, pref, 3dlu, max(70dlu;pref):grow, 5dlu",

                "pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref");

        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        Border border = new TitledBorder("Popup Properties");
        pb.setBorder(border);

        // Each control puts its label panel and editor component side by side in the same odd row.
        PropertyPanelControl image = factory.createImageDialogPopupControl(info.getImageProperties(), "Image:");
        pb.add(image.createLabelPanel(), cc.xy(2, 1));
        pb.add(image.createComponent(), cc.xy(4, 1));

        PropertyPanelControl textPopup = factory.createTextDialogPopupControl(info.getPopupTextProperties(), "Popup Text:");
        pb.add(textPopup.createLabelPanel(), cc.xy(2, 3));
        pb.add(textPopup.createComponent(), cc.xy(4, 3));

        PropertyPanelControl backgroundPopup = factory.createBackgroundDialogPopupControl(info.getPopupBackgroundProperties(), "Popup Background:");
        pb.add(backgroundPopup.createLabelPanel(), cc.xy(2, 5));
        pb.add(backgroundPopup.createComponent(), cc.xy(4, 5));


        PropertyPanelControl padding = factory.createPaddingDialogPopupControl(info.getPopupPaddingProperties(), "Popup Padding:");
        pb.add(padding.createLabelPanel(), cc.xy(2, 7));
        pb.add(padding.createComponent(), cc.xy(4, 7));


        // Unlike the rows above, the popup-window row needs a dialog factory built locally instead
        // of a ready-made factory method.
        PropertyPanelControl popupProperties = createInfoPopupDialog(factory, info.getPopupWindowProperties());
        pb.add(popupProperties.createLabelPanel(), cc.xy(2, 9));
        pb.add(popupProperties.createComponent(), cc.xy(4, 9));

        return pb.getPanel();

    }

    /**
     * Wraps InfoPopupWindowDialog in an anonymous PropertyDialogFactory; props is final so the
     * anonymous class can capture it. showModal builds a new dialog on every call, passing the
     * current linked state and the initial values, and returns whatever doModalDialog reports as
     * changed. getPropertyValues delegates to the dialog's static method.
     */
    private PropertyPanelControl createInfoPopupDialog(PropertyControlFactory factory, final InfoPopupProperties props) {
        PropertyDialogFactory dialogFactory = new PropertyDialogFactory() {
            public Collection<ChangedPropertyPanelControl> showModal(Map<String, String> initialValues) {
                return new InfoPopupWindowDialog(props, "Popup Window:", isUnderlyingControlLinked(), initialValues).doModalDialog();
            }

            public Map<String, String> getPropertyValues(ControlProperties underlyingProperties) {
                return InfoPopupWindowDialog.getPropertyValues(underlyingProperties);
            }
        };
        return factory.createLabeledDialogPopupControl(props, "Popup Window:", dialogFactory);
    }


    /**
     * Protected, unlike the popup builder, so a subclass may replace this section. It has no
     * margin columns because the outer layout already pads column 2.
     */
    protected JComponent createTextInfoPanel(InfoProperties props, PropertyControlFactory factory) {
        FormLayout layout = new FormLayout(
                "pref, 3dlu, max(70dlu;pref):grow",
                "pref, 3dlu, pref");

        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        Border border = new TitledBorder("Info Text Properties");
        pb.setBorder(border);
        PropertyPanelControl textPopup = factory.createTextDialogPopupControl(props, "Text:");
        // The alignment combo edits the "hAlign" key of the same InfoProperties that the text
        // control edits, with HorizontalAlignHandler supplying its value handling.
        PropertyPanelControl align = factory.createComboPropertyControl(props, "hAlign", "Alignment:", null, new HorizontalAlignHandler());
        // The enabled state is read once, when the panel is built, so a later change to helpPos
        // does not re-enable or disable the combo.
        align.setEnabled(isAlignEnabled());

        pb.add(textPopup.createLabelPanel(), cc.xy(1, 1));
        pb.add(textPopup.createComponent(), cc.xy(3, 1));

        pb.add(align.createLabelPanel(), cc.xy(1, 3));
        pb.add(align.createComponent(), cc.xy(3, 3));

        return pb.getPanel();
    }

    /**
     * Enabled only when the helpPos attribute value is non-null and equals the Integer 2. For
     * example, null or 1 leaves the combo disabled. A value of any type other than Integer throws
     * ClassCastException at the cast.
     */
    private boolean isAlignEnabled() {
        Object align = getControl().getControl().getPropertyAsAttributeValue(BaseFieldControl.Properties.helpPos).getValue();
        return align != null && ((Integer)align).intValue() == 2;
    }

    @Override
    protected JComponent createAdvancedPropertiesPanel() {

        // Three entries are added in this order: the info element's class and style, the popup
        // help style, and the help window properties as plain text.
        Collection<AdvancedProperty> advancedProperties = new ArrayList<AdvancedProperty>();

        advancedProperties.add(new StyleAndClassAdvancedProperty(getModel(), getControl(), BaseFieldControl.Properties.helpClass,
                BaseFieldControl.Properties.helpStyle, "Style", "Info Style"));

        // Passes null where the first entry passes helpClass, so this entry gets a style property
        // but no class property.
        advancedProperties.add(new StyleAndClassAdvancedProperty(getModel(), getControl(), null,
                BaseFieldControl.Properties.popupHelpStyle, "Help Window Style", "Help Window Style"));

        advancedProperties.add(new TextAdvancedProperty(getModel(), getControl(), BaseFieldControl.Properties.helpWindowProperties,
                "Help Window Properties", "Help Window Properties"));

        // The TreeMap holds a single entry keyed by the item name, so key ordering has no effect
        // here.
        Map<String, Collection<AdvancedProperty>> props = new TreeMap<String, Collection<AdvancedProperty>>();

        props.put(getItemName(), advancedProperties);
        return new AdvancedPropertyTablePanel(getModel(), props, getControl());
    }
}

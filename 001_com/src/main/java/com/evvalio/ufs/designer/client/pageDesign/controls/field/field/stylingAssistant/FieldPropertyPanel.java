/*
 * Builds the styling-assistant panel for a field control: a properties area of field-level style
 * popups above a "Display Options" group, plus an advanced-properties table with the field's style
 * and class. createPropertiesPanel stacks createFieldProperties over createDisplayOptions, and
 * both take their controls from one PropertyControlFactory bound to this panel. When the field
 * sits in a parent container whose layout type is "FIELD", the five styling controls are disabled
 * and a note is added saying they have no effect. createGapDialog is public and static, so the gap
 * popup can be built for any ControlProperties; it opens a new GapDialog on demand.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.field.field.stylingAssistant;

import com.evvalio.ufs.designer.client.pageDesign.controls.field.stylingAssistant.BaseFieldHyperlinkDialogFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertyTablePanel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.types.StyleAndClassAdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.changedPropertyPanelControls.ChangedPropertyPanelControl;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.propertyPanelCSSControls.PropertyDialogFactory;
import com.evvalio.ufs.runtime.controls.ContainerControl;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;
import com.evvalio.ufs.runtime.controls.fields.FieldControl;
import com.evvalio.ufs.runtime.controls.fields.FieldProperties;
import com.evvalio.ufs.runtime.controls.hyperlink.HyperlinkProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlProperties;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.VerticalAlignHandler;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class FieldPropertyPanel extends BaseControlPropertyPanel {
    public FieldPropertyPanel(AssistantModel model, AssistantControl control, String itemName,
                              String propertiesTitle) {
        super(model, control, itemName, propertiesTitle);
        initialise();
    }

    @Override
    protected JComponent createPropertiesPanel() {
        // One content column between 5dlu side margins. It is at least 300dlu wide or its
        // preferred width if larger, and it takes any extra width. The two sub-panels go in rows 1
        // and 3, and each is followed by a 5dlu spacer row.
        FormLayout layout = new FormLayout("5dlu, max(300dlu;pref):grow, 5dlu",
                "pref, 5dlu, pref, 5dlu"
        );
        PanelBuilder panelBuilder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        PropertyControlFactory factory = new PropertyControlFactory(this);
        // The grid-layout check is done once here and passed in, so all five styling controls and
        // the trailing note agree on it.
        panelBuilder.add(createFieldProperties(factory, isInFieldGridLayout()), cc.xy(2, 1));
        panelBuilder.add(createDisplayOptions(factory), cc.xy(2, 3));
        return panelBuilder.getPanel();
    }

    /**
     * True only when the parent is a ContainerControl whose layout type, read with a null
     * argument, equals "FIELD" ignoring case, so "field" also counts. A missing parent, a parent
     * that is not a container, or a null runtime value all give false. The value is read twice:
     * the first read guards the null case before equalsIgnoreCase is called.
     */
    private boolean isInFieldGridLayout() {
        Control parent = getControl().getControl().getParentControl();
        return parent != null
                && parent instanceof ContainerControl
                && ((ContainerControl) parent).getControlProperties().getLayoutType().getRuntimeValue(null)!=null
                && ((ContainerControl) parent).getControlProperties().getLayoutType().getRuntimeValue(null).
                equalsIgnoreCase("FIELD");
    }

    /**
     * Label column, 3dlu gap, then an editor column at least 70dlu wide. The five controls use the
     * odd rows 1 to 9, with 3dlu spacers between them. Each control puts its label panel in column
     * 1 and its editor in column 3.
     */
    private JComponent createFieldProperties(PropertyControlFactory factory, boolean isInFieldLayout) {
        FieldControl control = (FieldControl) getControl().getControl();
        FieldProperties fieldProperties = control.getControlProperties();
        FormLayout layout = new FormLayout("pref, 3dlu, max(70dlu;pref):grow",
                "pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref"
        );
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        PropertyPanelControl backgroundPopup =
                factory.createBackgroundDialogPopupControl(fieldProperties, "Background:");
        backgroundPopup.setEnabled(!isInFieldLayout);
        pb.add(backgroundPopup.createLabelPanel(), cc.xy(1, 1));
        pb.add(backgroundPopup.createComponent(), cc.xy(3, 1));

        PropertyPanelControl borderPopup =
                factory.createBorderDialogPopupControl(fieldProperties, "Border:");
        borderPopup.setEnabled(!isInFieldLayout);
        pb.add(borderPopup.createLabelPanel(), cc.xy(1, 3));
        pb.add(borderPopup.createComponent(), cc.xy(3, 3));

        PropertyPanelControl margin =
                factory.createPaddingAndMarginDialogPopupControl(fieldProperties, "Padding & Margin:", true, true);
        margin.setEnabled(!isInFieldLayout);
        pb.add(margin.createLabelPanel(), cc.xy(1, 5));
        pb.add(margin.createComponent(), cc.xy(3, 5));

        PropertyPanelControl vAlign = factory.createComboPropertyControl(
                control.getControlProperties(),
                "vAlign",
                "Vertical Alignment:",
                null,
                new VerticalAlignHandler());
        vAlign.setEnabled(!isInFieldLayout);
        pb.add(vAlign.createLabelPanel(), cc.xy(1, 7));
        pb.add(vAlign.createComponent(), cc.xy(3, 7));

        // The gap popup is told whether the underlying control is linked, so the GapDialog it
        // opens can take that into account.
        PropertyPanelControl gaps =
                createGapDialog(factory, control.getControlProperties(), isUnderlyingControlLinked());
        gaps.setEnabled(!isInFieldLayout);
        pb.add(gaps.createLabelPanel(), cc.xy(1, 9));
        pb.add(gaps.createComponent(), cc.xy(3, 9));

        // The layout declares nine rows. Appending a 3dlu spacer and a pref row creates row 11,
        // and the note spans all three columns there.
        if (isInFieldLayout) {
            pb.appendRow("3dlu");
            pb.appendRow("pref");
            pb.add(new JLabel("The above properties have no effect in a Field Grid Layout."), cc.xyw(1, 11, 3));
        }

        return pb.getPanel();
    }

    /**
     * Three checkbox label/editor pairs share row 1 at columns 2/4, 6/8 and 10/12. The hyperlink
     * popup has row 3, with its label in column 2 and its editor spanning ten columns from column
     * 4. The group is framed by a titled border.
     */
    private JComponent createDisplayOptions(PropertyControlFactory factory) {
        FieldProperties props = (FieldProperties) getControl().getControl().getControlProperties();
        FormLayout layout = new FormLayout("5dlu, pref, 3dlu, pref, 5dlu, pref, 3dlu, pref, 5dlu, pref, 3dlu, pref, " +
                "5dlu:grow 5dlu",
                "pref, 5dlu, pref"
        );
        PanelBuilder panelBuilder = new PanelBuilder(layout);
        Border border = new TitledBorder("Display Options");
        panelBuilder.setBorder(border);
        CellConstraints cc = new CellConstraints();

        PropertyPanelControl displayLabel =
                factory.createCheckboxPropertyControl(props, "displayLabelText", "Label:",
                        null);
        panelBuilder.add(displayLabel.createLabelPanel(), cc.xy(2, 1));
        panelBuilder.add(displayLabel.createComponent(), cc.xy(4, 1));

        PropertyPanelControl displayEditor =
                factory.createCheckboxPropertyControl(props, "displayEditor", "Editor:", null);
        panelBuilder.add(displayEditor.createLabelPanel(), cc.xy(6, 1));
        panelBuilder.add(displayEditor.createComponent(), cc.xy(8, 1));

        PropertyPanelControl displayInfo =
                factory.createCheckboxPropertyControl(props, "displayInfoText", "Help Cell",
                        null);
        panelBuilder.add(displayInfo.createLabelPanel(), cc.xy(10, 1));
        panelBuilder.add(displayInfo.createComponent(), cc.xy(12, 1));

        // The hyperlink settings are reached through BaseFieldControl rather than the
        // FieldProperties cast above. The same HyperlinkProperties object is given to both the
        // popup control and its dialog factory.
        HyperlinkProperties hyperlinkProperties =
                ((BaseFieldControl) getControl().getControl()).getControlProperties().getHyperlinkProperties();
        PropertyPanelControl hyperlink = factory.createLabeledDialogPopupControl(hyperlinkProperties,
                "Hyperlink Properties",
                new BaseFieldHyperlinkDialogFactory(hyperlinkProperties, "Hyperlink Properties",
                        isUnderlyingControlLinked(), getControl())
        );
        panelBuilder.add(hyperlink.createLabelPanel(), cc.xy(2, 3));
        panelBuilder.add(hyperlink.createComponent(), cc.xyw(4, 3, 10));

        return panelBuilder.getPanel();
    }

    /**
     * props and isControlLinked are final so the anonymous factory can capture them. showModal
     * builds a new GapDialog each time, seeded with the popup's current values, and returns the
     * controls whose values changed. getPropertyValues delegates to GapDialog's static reader, so
     * the popup summary uses the same label keys as the dialog.
     */
    public static PropertyPanelControl createGapDialog(PropertyControlFactory factory, final ControlProperties props,
                                                       final boolean isControlLinked) {
        PropertyDialogFactory dialogFactory = new PropertyDialogFactory() {
            public Collection<ChangedPropertyPanelControl> showModal(Map<String, String> initialValues) {
                return new GapDialog(props,
                        "Gaps:",
                        isControlLinked,
                        initialValues).doModalDialog();
            }

            public Map<String, String> getPropertyValues(ControlProperties underlyingProperties) {
                return GapDialog.getPropertyValues(underlyingProperties);
            }
        };
        return factory.createLabeledDialogPopupControl(props, "Gaps:", dialogFactory);
    }

    /**
     * One StyleAndClassAdvancedProperty binds the fieldClass and fieldStyle properties. It is
     * filed under this panel's item name in a TreeMap, which orders groups by name and here holds
     * a single key.
     */
    @Override
    protected JComponent createAdvancedPropertiesPanel() {
        Collection<AdvancedProperty> advancedProperties = new ArrayList<AdvancedProperty>();
        advancedProperties.add(new StyleAndClassAdvancedProperty(getModel(), getControl(),
                BaseFieldControl.Properties.fieldClass,
                BaseFieldControl.Properties.fieldStyle, "Style", "Field Style"));
        Map<String, Collection<AdvancedProperty>> props = new TreeMap<String, Collection<AdvancedProperty>>();
        props.put(getItemName(), advancedProperties);
        return new AdvancedPropertyTablePanel(getModel(), props, getControl());
    }
}

/*
 * Builds the styling-assistant panels for a field's value pattern. The basic panel has one text
 * control that edits the value-pattern properties from the control's FieldProperties. This panel
 * also overrides hasAdvancedPropertiesPanel, so only controls that are FieldControl instances
 * report an advanced panel. The advanced table holds a single entry built from the pattern-text
 * class and style objects, not from property keys.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.field.field.stylingAssistant;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertyTablePanel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.types.LayoutStyleAndClassProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.runtime.controls.fields.FieldControl;
import com.evvalio.ufs.runtime.controls.fields.FieldProperties;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;

public class ValuePatternPropertyPanel extends BaseControlPropertyPanel {

    public ValuePatternPropertyPanel(AssistantModel model, AssistantControl control, String itemName, String propertiesTitle) {
        super(model, control, itemName, propertiesTitle);
        initialise();
    }

    @Override
    protected JComponent createPropertiesPanel() {
        PropertyControlFactory factory = new PropertyControlFactory(this);

        // The cast requires the underlying control's properties to be FieldProperties; any other
        // type throws ClassCastException.
        FieldProperties props = (FieldProperties) getControl().getControl().getControlProperties();

        // There is one control row followed by a 5dlu gap. The label panel goes in column 2, and
        // the editor goes in column 4, which is at least 70dlu wide and grows.
        FormLayout layout = new FormLayout(
                "5dlu, pref, 3dlu, max(70dlu;pref):grow, 5dlu",
                "pref, 5dlu");

        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();


        PropertyPanelControl textPopup = factory.createTextDialogPopupControl(props.getValuePatternProperties(), "Text:");
        pb.add(textPopup.createLabelPanel(), cc.xy(2, 1));
        pb.add(textPopup.createComponent(), cc.xy(4, 1));

        return pb.getPanel();
    }

    @Override
    protected boolean hasAdvancedPropertiesPanel() {
        // Returns false for any control that is not a FieldControl, and for null, because
        // instanceof is false on null.
        return getControl().getControl() instanceof FieldControl;
    }

    @Override
    protected JComponent createAdvancedPropertiesPanel() {
        // The check above tests the control itself, while this line casts its properties, so the
        // cast still throws ClassCastException if they are not FieldProperties.
        FieldProperties fieldProperties = (FieldProperties) getControl().getControl().getControlProperties();
        Collection<AdvancedProperty> advancedProperties = new ArrayList<AdvancedProperty>();

        // The class and style objects are fetched from FieldProperties when the panel is built.
        // The arguments run titles first, then class, then style, which is the reverse of
        // StyleAndClassAdvancedProperty, where property keys come before the titles.
        advancedProperties.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Style", "Pattern Text Style",
                fieldProperties.getPatternTextClass(), fieldProperties.getPatternTextStyle()));


        // There is a single entry, keyed by the item name, so the TreeMap's ordering has no effect
        // here.
        Map<String, Collection<AdvancedProperty>> props = new TreeMap<String, Collection<AdvancedProperty>>();

        props.put(getItemName(), advancedProperties);
        return new AdvancedPropertyTablePanel(getModel(), props, getControl());
    }

}

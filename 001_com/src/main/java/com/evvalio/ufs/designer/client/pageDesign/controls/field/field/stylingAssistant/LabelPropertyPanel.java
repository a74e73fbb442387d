/*
 * Builds the styling-assistant panels for a field's label. The basic panel has one text control
 * that edits the label properties taken from the control's FieldProperties. The advanced panel is
 * a table with two style-and-class entries listed under this panel's item name. The constructor
 * hands its arguments to the base class and then calls initialise, and both panel builders
 * override base-class hooks, matching InfoPropertyPanel's shape.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.field.field.stylingAssistant;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertyTablePanel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.types.StyleAndClassAdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;
import com.evvalio.ufs.runtime.controls.fields.FieldProperties;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;

public class LabelPropertyPanel extends BaseControlPropertyPanel {

    public LabelPropertyPanel(AssistantModel model, AssistantControl control, String itemName, String propertiesTitle) {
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
        // the editor goes in column 4, which is at least 70dlu wide and grows, with 5dlu margins
        // on both sides.
        FormLayout layout = new FormLayout(
                "5dlu, pref, 3dlu, max(70dlu;pref):grow, 5dlu",
                "pref, 5dlu");

        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();


        PropertyPanelControl textPopup = factory.createTextDialogPopupControl(props.getLabelProperties(), "Text:");
        pb.add(textPopup.createLabelPanel(), cc.xy(2, 1));
        pb.add(textPopup.createComponent(), cc.xy(4, 1));

        return pb.getPanel();
    }

    @Override
    protected JComponent createAdvancedPropertiesPanel() {

        Collection<AdvancedProperty> advancedProperties = new ArrayList<AdvancedProperty>();

        // Two separate class/style property pairs are exposed. The first pairs labelClass with
        // labelStyle; the second pairs labelElementClass with labelElementStyle under the title
        // "Label Style".
        advancedProperties.add(new StyleAndClassAdvancedProperty(getModel(), getControl(), BaseFieldControl.Properties.labelClass,
                BaseFieldControl.Properties.labelStyle, "Style", "Style"));


        advancedProperties.add(new StyleAndClassAdvancedProperty(getModel(), getControl(), BaseFieldControl.Properties.labelElementClass,
                BaseFieldControl.Properties.labelElementStyle, "Label Style", "Label Style"));

        // There is a single key, the item name, so the TreeMap's ordering has no effect here.
        Map<String, Collection<AdvancedProperty>> props = new TreeMap<String, Collection<AdvancedProperty>>();

        props.put(getItemName(), advancedProperties);
        return new AdvancedPropertyTablePanel(getModel(), props, getControl());
    }

}

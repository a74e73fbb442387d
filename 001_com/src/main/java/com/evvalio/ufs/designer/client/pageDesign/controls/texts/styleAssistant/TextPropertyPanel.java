/*
 * Builds the two panels the styling assistant shows for a text control. The basic panel wraps a
 * SimpleControlPropertyPanel in a JGoodies FormLayout. The advanced panel is a table with a single
 * style-and-class entry, grouped under the item name. Both read the control's properties through
 * getControl, which the superclass constructor provides.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.texts.styleAssistant;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertyTablePanel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.types.LayoutStyleAndClassProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.SimpleControlPropertyPanel;
import com.evvalio.ufs.runtime.controls.CtrlProperties;
import com.evvalio.ufs.runtime.controls.texts.TextControlProperties;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;

/**
 * A property panel for text controls in the styling assistant.
 *
 */
public class TextPropertyPanel extends BaseControlPropertyPanel {
    
    public TextPropertyPanel(AssistantModel model, AssistantControl control, String itemName, String propertiesTitle) {
        super(model, control, itemName, propertiesTitle);

        // Called only after the superclass constructor has stored the model, control, item name
        // and title.
        initialise();
    }

    @Override
    protected JComponent createPropertiesPanel() {
        PropertyControlFactory factory = new PropertyControlFactory(this);
        // The columns are a 5dlu margin, a growing content column and another 5dlu margin. The
        // rows are a content row at preferred height and then a 5dlu gap, so cc.xy(2, 1) places
        // the content in the middle column of the first row.
        FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu", "pref, 5dlu");
        PanelBuilder panelBuilder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        TextControlProperties props = (TextControlProperties)getControl().getControl().getControlProperties();

		// The same properties object fills all four property-source arguments, and both boolean
		// flags are passed as false.
		panelBuilder.add(SimpleControlPropertyPanel.createPanel(factory, props, props, props, props, false, false), cc.xy(2, 1));

        return panelBuilder.getPanel();
    }

    @Override
    protected JComponent createAdvancedPropertiesPanel() {
        CtrlProperties ctrl = getControl().getControl().getControlProperties();
        
        Collection<AdvancedProperty> advancedProperties = new ArrayList<AdvancedProperty>();
        // The only advanced property is labelled "Style" and is built from the control's current
        // CSS class and style values.
        advancedProperties.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Style", "Style", ctrl.getCssClass(), ctrl.getStyle()));

        Map<String, Collection<AdvancedProperty>> props = new TreeMap<String, Collection<AdvancedProperty>>();
        // Groups the properties under the item name from the constructor, for example "Text" when
        // TextPropertyForm creates this panel.
        props.put(getItemName(), advancedProperties);

        return new AdvancedPropertyTablePanel(getModel(), props, getControl());
    }
}

/*
 * Builds the styling-assistant properties panel for a message control: a simple panel driven
 * entirely by one MessageStyleProperties object and, when enabled, an advanced table holding a
 * single layout style-and-class property. The constructor stores every value the create methods
 * read and only then calls initialise().
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.messages.stylingAssistant;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertyTablePanel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.types.LayoutStyleAndClassProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.SimpleControlPropertyPanel;
import com.evvalio.ufs.runtime.controls.messages.MessageStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;

public class MessagePropertiesPanel extends BaseControlPropertyPanel {

    private MessageStyleProperties properties;
    private EBValue clsEnum;
    private EBValue styleEnum;
    private String title;
    private boolean hasAdvancedProperties;

    public MessagePropertiesPanel(AssistantModel model, AssistantControl control, String itemName,
            String propertiesTitle, MessageStyleProperties properties, EBValue clsEnum, EBValue styleEnum,
            String title, boolean hasAdvancedProperties) {

        super(model, control, itemName, propertiesTitle);
        this.properties = properties;
        this.clsEnum = clsEnum;
        this.styleEnum = styleEnum;
        this.title = title;
        this.hasAdvancedProperties = hasAdvancedProperties;
        // Kept after all field assignments because createPropertiesPanel and
        // createAdvancedPropertiesPanel read properties, clsEnum, styleEnum and title.
        initialise();
    }

    @Override
    protected boolean hasAdvancedPropertiesPanel() {
        return hasAdvancedProperties;
    }

    @Override
    protected JComponent createPropertiesPanel() {

        PropertyControlFactory factory = new PropertyControlFactory(this);

        // The same properties object fills all five property arguments; both boolean flags are
        // passed as true.
        return SimpleControlPropertyPanel.createPanel(factory, properties, properties, properties,
                properties, true, true, properties);
    }

    @Override
    protected JComponent createAdvancedPropertiesPanel() {
        Collection<AdvancedProperty> advancedProperties = new ArrayList<AdvancedProperty>();
        // Example: a title of "Error" gives "Error style", passed twice to the single property
        // built below.
        String styleTitle = title + " style";
        advancedProperties.add(new LayoutStyleAndClassProperty(getModel(), getControl(), styleTitle,
                styleTitle, clsEnum, styleEnum));

        // The table takes a map from item name to its properties; here it holds one key, the item
        // name, with a one-element list.
        Map<String, Collection<AdvancedProperty>> props = new TreeMap<String, Collection<AdvancedProperty>>();
        props.put(getItemName(), advancedProperties);

        return new AdvancedPropertyTablePanel(getModel(), props, getControl());
    }
}

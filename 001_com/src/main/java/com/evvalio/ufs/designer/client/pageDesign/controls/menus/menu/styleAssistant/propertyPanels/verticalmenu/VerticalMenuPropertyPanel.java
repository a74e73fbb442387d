/*
 * Builds the top-level styling views for a whole vertical menu: a global settings panel and an
 * advanced table with a single style and class pair for the menu's outer <div>. Unlike the level
 * panels, its advanced table has one group with one entry.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu.styleAssistant.propertyPanels.verticalmenu;

import com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu.styleAssistant.MenuLevels;
import com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu.styleAssistant.levelPanels.VerticalMenuGlobalPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertyTablePanel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.types.LayoutStyleAndClassProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.runtime.controls.CtrlProperties;
import com.evvalio.ufs.runtime.controls.menus.VerticalMenuProperties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;

public class VerticalMenuPropertyPanel extends BaseControlPropertyPanel
{
    public VerticalMenuPropertyPanel(AssistantModel model, AssistantControl control, String itemName,
            String propertiesTitle)
    {
        super(model, control, itemName, propertiesTitle);
        initialise();
    }

    @Override
    protected JComponent createPropertiesPanel()
    {
        // The global panel needs the vertical menu type, so this cast throws ClassCastException
        // for any other control.
        return new VerticalMenuGlobalPanel((VerticalMenuProperties) getControl().getControl().getControlProperties(),
                this);
    }

    @Override
    protected JComponent createAdvancedPropertiesPanel()
    {
        // No cast is needed here: getCssClass and getStyle are read through CtrlProperties, so
        // this table builds for any control type.
        CtrlProperties controlProperties = getControl().getControl().getControlProperties();

        Collection<AdvancedProperty> advancedProperties = new ArrayList<AdvancedProperty>();

        advancedProperties.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Style",
                "Applied to the <div> surrounding the menu", controlProperties.getCssClass(),
                controlProperties.getStyle()));

        Map<String, Collection<AdvancedProperty>> props = new TreeMap<String, Collection<AdvancedProperty>>();
        // The single entry is filed under the has-children name of MenuLevels.verticalMenu; with
        // one key the TreeMap ordering has no effect.
        props.put(MenuLevels.verticalMenu.getCssHasChildrenName(), advancedProperties);

        return new AdvancedPropertyTablePanel(getModel(), props, getControl());
    }
}

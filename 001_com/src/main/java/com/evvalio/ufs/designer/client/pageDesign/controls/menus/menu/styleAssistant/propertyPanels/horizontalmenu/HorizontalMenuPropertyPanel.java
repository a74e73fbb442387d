/*
 * Builds the style assistant panels for the outer level of a horizontal menu. The constructor
 * passes its arguments to the base panel and calls initialise(). createPropertiesPanel shows a
 * HorizontalMenuGlobalPanel over the menu's properties, and createAdvancedPropertiesPanel shows a
 * one-entry table for the class and style of the whole control.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu.styleAssistant.propertyPanels.horizontalmenu;

import com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu.styleAssistant.MenuLevels;
import com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu.styleAssistant.levelPanels.HorizontalMenuGlobalPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertyTablePanel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.types.LayoutStyleAndClassProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.runtime.controls.CtrlProperties;
import com.evvalio.ufs.runtime.controls.menus.HorizontalMenuProperties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;

public class HorizontalMenuPropertyPanel extends BaseControlPropertyPanel {

    public HorizontalMenuPropertyPanel(AssistantModel model, AssistantControl control, String itemName, String propertiesTitle) {
        super(model, control, itemName, propertiesTitle);
        // initialise() runs last, after the base panel holds the model, control, item name and
        // title.
        initialise();
    }

    protected JComponent createPropertiesPanel() {
        // This throws ClassCastException if the control's properties are not
        // HorizontalMenuProperties.
        HorizontalMenuProperties props = (HorizontalMenuProperties) getControl().getControl().getControlProperties();
        HorizontalMenuGlobalPanel globalPanel = new HorizontalMenuGlobalPanel(props, this);
        return globalPanel;
    }

    protected JComponent createAdvancedPropertiesPanel() {
        // There is no cast here, because the class and style are read through the general
        // CtrlProperties type and need no menu-specific properties.
        CtrlProperties controlProperties = getControl().getControl().getControlProperties();

        Collection<AdvancedProperty> advancedProperties = new ArrayList<AdvancedProperty>();
        // This is the only entry: it covers the <div> around the whole menu and is backed by the
        // control's own class and style, not by any menu level's values.
        advancedProperties.add(
                new LayoutStyleAndClassProperty(
                        getModel(), getControl(),
                        "Style", "Applied to the <div> surrounding the menu",
                        controlProperties.getCssClass(), controlProperties.getStyle()));

        Map<String, Collection<AdvancedProperty>> props = new TreeMap<String, Collection<AdvancedProperty>>();
        // The has-children name of the horizontalMenu level is the only key, so the table gets one
        // group with one entry.
        props.put(MenuLevels.horizontalMenu.getCssHasChildrenName(), advancedProperties);

        AdvancedPropertyTablePanel panel = new AdvancedPropertyTablePanel(getModel(), props, getControl());
        return panel;
    }

}

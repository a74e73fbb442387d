/*
 * Builds the styling assistant panels for a static menu item. The main panel stacks two sections
 * in one growing column. The first holds image settings: the image, its position and the gap
 * between text and image. The second is a four-column table of text and background controls for
 * the all, unselected, selected and hover states. The advanced panel lists a single image
 * style-and-class property under the item's name. Every section reads its values from the
 * StaticMenuItemProperties of the wrapped control and builds its editors through a
 * PropertyControlFactory bound to this panel.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.menus.menuitems.styleAssistant;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantUtil;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertyTablePanel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.types.LayoutStyleAndClassProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.runtime.controls.menus.StaticMenuItemControl;
import com.evvalio.ufs.runtime.controls.menus.StaticMenuItemProperties;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.ImagePositionHandler;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComponent;

public class MenuItemPropertyPanel extends BaseControlPropertyPanel
{

    public MenuItemPropertyPanel(AssistantModel model, AssistantControl control, String itemName, String propertiesTitle)
    {
        super(model, control, itemName, propertiesTitle);
        // initialise() is called only after the super constructor has returned, so the base panel
        // receives the model, control and titles before initialisation starts.
        initialise();
    }


    protected JComponent createPropertiesPanel()
    {
        PropertyControlFactory factory = new PropertyControlFactory(this);

        // The cast requires the assistant control to wrap a StaticMenuItemControl; any other
        // control type throws ClassCastException.
        StaticMenuItemProperties properties = ((StaticMenuItemControl) getControl().getControl()).getControlProperties();

        // Column 2 holds the content and grows between two 5dlu margins. Rows 1 and 3 hold the two
        // sections with an 8dlu gap between them, and a 5dlu row at the bottom ends the panel.
        FormLayout layout = new FormLayout(
            "5dlu, pref:grow, 5dlu", // cols
            "pref, 8dlu, pref, 5dlu");    // rows
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        pb.add(createMenuItemProperties(factory, properties), cc.xy(2, 1));
        pb.add(createMenuItemStateProperties(factory, properties), cc.xy(2, 3));

        return pb.getPanel();
    }

    protected JComponent createMenuItemProperties(PropertyControlFactory factory, StaticMenuItemProperties properties)
    {
        // There are two label/field pairs per row. Labels go in columns 1 and 5 and fields in
        // columns 3 and 7, with each field at least 70dlu wide and a 15dlu gutter in column 4.
        // Image and position share row 1, and the text-image gap sits alone in row 3.
        FormLayout layout = new FormLayout(
            "pref, 3dlu, max(70dlu;pref):grow, 15dlu, pref, 3dlu, max(70dlu;pref):grow", // cols
            "pref, 3dlu, pref");    // rows
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        PropertyPanelControl props = factory.createImageDialogPopupControl(properties, "Image:");
        pb.add(props.createLabelPanel(), cc.xy(1, 1));
        pb.add(props.createComponent(), cc.xy(3, 1));

        // The position combo and the gap control below take their property by name
        // ("imagePosition", "textImageGap"), whereas the image control takes the whole properties
        // object.
        PropertyPanelControl pos = factory.createComboPropertyControl(properties, "imagePosition", "Image Position:", null, ImagePositionHandler.singleton);
        pb.add(pos.createLabelPanel(), cc.xy(5, 1));
        pb.add(pos.createComponent(), cc.xy(7, 1));

        PropertyPanelControl gap = factory.createSizedPropertyControl(properties, "textImageGap", "Text & Image Gap:", null);
        pb.add(gap.createLabelPanel(), cc.xy(1, 3));
        pb.add(gap.createComponent(), cc.xy(3, 3));

        return pb.getPanel();
    }

    private JComponent createMenuItemStateProperties(PropertyControlFactory factory, StaticMenuItemProperties properties)
    {
        // In each row the four controls are passed in the order all, unselected, selected, hover,
        // so every state's text and background fall in the same column.
        PanelBuilder pb = AssistantUtil.createFourColumnTable();

        AssistantUtil.addRow(pb, "pref");
        AssistantUtil.addRowToFourColumnTable(pb, "Text:",
                factory.createTextDialogPopupControl(properties.getAllState(), "All Text:"),
                factory.createTextDialogPopupControl(properties.getUnselectedState(), "Unselected Text:"),
                factory.createTextDialogPopupControl(properties.getSelectedState(), "Selected Text:"),
                factory.createTextDialogPopupControl(properties.getHoverState(), "Hover Text:")
        );
        // The spacer separates the Text row from the Background row.
        AssistantUtil.addRowSpacer(pb);
        AssistantUtil.addRow(pb, "pref");
        AssistantUtil.addRowToFourColumnTable(pb, "Background:",
                factory.createBackgroundDialogPopupControl(properties.getAllState(), "All Background:"),
                factory.createBackgroundDialogPopupControl(properties.getUnselectedState(), "Unselected Background:"),
                factory.createBackgroundDialogPopupControl(properties.getSelectedState(), "Selected Background:"),
                factory.createBackgroundDialogPopupControl(properties.getHoverState(), "Hover Background:")
        );

        AssistantUtil.createFourColumnTableHeadings(pb);

        return pb.getPanel();
    }

    protected JComponent createAdvancedPropertiesPanel()
    {
        // The map is keyed by item name and holds one collection. A LinkedHashMap keeps the order
        // in which entries are put.
        StaticMenuItemProperties menuItemProperties = (StaticMenuItemProperties) getControl().getControl().getControlProperties();
        Map<String, Collection<AdvancedProperty>> props = new LinkedHashMap<>();
        Collection<AdvancedProperty> advancedProperties = new ArrayList<>();
        // One advanced property pairs the image CSS class with the image inline style under the
        // title "Image Style".
        advancedProperties.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Image Style", "Image Style",
                menuItemProperties.getImageClass(),
                menuItemProperties.getImageStyle()));

        props.put(getItemName(), advancedProperties);
        return new AdvancedPropertyTablePanel(getModel(), props, getControl());
    }

}

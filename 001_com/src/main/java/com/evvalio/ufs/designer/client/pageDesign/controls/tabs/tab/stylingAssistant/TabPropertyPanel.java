/*
 * Swing property panel for a tab control in the styling assistant. createPropertiesPanel stacks
 * two sections, built through a PropertyControlFactory bound to this panel. The first holds the
 * tab image and spacing fields. The second is a four-column table of text and background colour
 * per state: all, unselected, selected and hover. createAdvancedPropertiesPanel adds one advanced
 * group holding the image style and class. Both methods cast the attached control's properties to
 * TabProperties, so that control must carry them.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.tabs.tab.stylingAssistant;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantUtil;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertyTablePanel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.types.LayoutStyleAndClassProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.runtime.controls.tab.tab.TabProperties;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.ImagePositionHandler;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Container for the Tab Panel properties
 * 
 *  
 */
public class TabPropertyPanel extends BaseControlPropertyPanel {
    /**
     * Container for the Tab Panel properties.
     * 
     * @param model the assistant model
     * @param control Control associated with this panel
     * @param itemName Name of the item
     * @param propertiesTitle Properties Title
     */
    public TabPropertyPanel(final AssistantModel model, final AssistantControl control, final String itemName, final String propertiesTitle) {
        super(model, control, itemName, propertiesTitle);
        initialise();
    }

    protected JComponent createPropertiesPanel() {
        PropertyControlFactory factory = new PropertyControlFactory(this);
        TabProperties properties = (TabProperties) getControl().getControl().getControlProperties();

        // Three columns with 5dlu margins around a growing centre; the rows are section one, an
        // 8dlu gap, section two and a 5dlu bottom margin.
        FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu", "pref, 8dlu, pref, 5dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        pb.add(createTabProperties(factory, properties), cc.xy(2, 1));
        pb.add(createTabStateProperties(factory, properties), cc.xy(2, 3));
        return pb.getPanel();
    }

    /**
     * Tab Properties
     * 
     * @param factory Property Panel Factory
     * @param properties Tab Properties
     * @return the tab properties panel
     */
    protected JComponent createTabProperties(final PropertyControlFactory factory, final TabProperties properties) {
        // Two label/field pairs per row: label, 3dlu gap, growing field, a 20dlu gutter, then the
        // second pair; the two rows are 3dlu apart.
        FormLayout layout = new FormLayout("pref, 3dlu, pref:grow, 20dlu, pref, 3dlu, pref:grow", "pref, 3dlu, pref");
        PanelBuilder pb = new PanelBuilder(layout);

        PropertyPanelControl gap = factory.createSizedPropertyControl(properties, "textImageGap", "Text & Image Gap:", null);
        PropertyPanelControl pos = factory
                .createComboPropertyControl(properties, "imagePosition", "Image Position:", null, ImagePositionHandler.singleton);

        // Unlike the gap and position controls, the image control takes no property name, only the
        // properties object and its label.
        PropertyPanelControl props = factory.createImageDialogPopupControl(properties, "Image:");

        CellConstraints cc = new CellConstraints();
        // Row 1 holds gap in columns 1 and 3 and image in columns 5 and 7; row 3 holds only
        // position on the left, leaving its right-hand pair empty.
        pb.add(gap.createLabelPanel(), cc.xy(1, 1));
        pb.add(gap.createComponent(), cc.xy(3, 1));
        pb.add(props.createLabelPanel(), cc.xy(5, 1));
        pb.add(props.createComponent(), cc.xy(7, 1));
        pb.add(pos.createLabelPanel(), cc.xy(1, 3));
        pb.add(pos.createComponent(), cc.xy(3, 3));

        return pb.getPanel();
    }

    /**
     * Tab State Properties
     * 
     * @param factory Property Panel Factory
     * @param properties Tab Properties
     * @return the tab state properties panel
     */
    private JComponent createTabStateProperties(final PropertyControlFactory factory, final TabProperties properties) {
        // Each state row is declared with addRow before it is filled, and a spacer separates the
        // text row from the background row.
        PanelBuilder pb = AssistantUtil.createFourColumnTable();
        AssistantUtil.addRow(pb, "pref");

        // The heading label is followed by one control per state in the fixed order all,
        // unselected, selected, hover; each control edits the matching state object rather than
        // the tab properties directly.
        AssistantUtil.addRowToFourColumnTable(pb, "Text:", factory.createTextDialogPopupControl(properties.getAllState(), "All Text:"), factory
                .createTextDialogPopupControl(properties.getUnselectedState(), "Unselected Text:"), factory
                .createTextDialogPopupControl(properties.getSelectedState(), "Selected Text:"), factory
                .createTextDialogPopupControl(properties.getHoverState(), "Hover Text:"));

        AssistantUtil.addRowSpacer(pb);

        AssistantUtil.addRow(pb, "pref");
        // All four colour controls use the same property name "color" and the same label,
        // differing only in which state object they write.
        AssistantUtil.addRowToFourColumnTable(pb, "Background Color:", factory.createColourPropertyControl(properties.getAllState(), "color",
                "Background Color:", null), factory.createColourPropertyControl(properties.getUnselectedState(), "color", "Background Color:", null),
                factory.createColourPropertyControl(properties.getSelectedState(), "color", "Background Color:", null), factory
                        .createColourPropertyControl(properties.getHoverState(), "color", "Background Color:", null));

        AssistantUtil.createFourColumnTableHeadings(pb);

        return pb.getPanel();
    }

    protected JComponent createAdvancedPropertiesPanel() {
        // LinkedHashMap keeps groups in insertion order; here there is a single group.
        Map<String, Collection<AdvancedProperty>> props = new LinkedHashMap<>();

        Collection<AdvancedProperty> advancedProperties = new ArrayList<>();
        TabProperties tabProperties = (TabProperties) getControl().getControl().getControlProperties();

        // One combined entry edits both the image class and the image style of the tab under the
        // "Style" label.
        advancedProperties.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Style", "Style", tabProperties.getImageClass(),
                tabProperties.getImageStyle()));

        // The group is keyed by the panel's item name, for example "Tab" when the panel is built
        // by the tab styling form.
        props.put(getItemName(), advancedProperties);
        return new AdvancedPropertyTablePanel(getModel(), props, getControl());
    }

}

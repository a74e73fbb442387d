/*
 * Builds the panel's property editor in two views. The basic view is a JGoodies form with six
 * labelled rows: width, height, text, background, border, and padding and margin. Each row comes
 * from a PropertyControlFactory bound to this panel. The advanced view is a table holding a single
 * style-and-class property, grouped under the item name.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.panel.stylingAssistant;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertyTablePanel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.types.LayoutStyleAndClassProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.runtime.controls.CtrlProperties;
import com.evvalio.ufs.runtime.controls.panel.PanelProperties;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterConstants;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;

public class PanelPropertyPanel extends BaseControlPropertyPanel {

    public PanelPropertyPanel(AssistantModel model, AssistantControl control, String itemName, String propertyTitle) {
        super(model, control, itemName, propertyTitle);
        // Runs after the superclass constructor, so model, control and item name are already set
        // when initialise runs.
        initialise();
    }

    @Override
    protected JComponent createPropertiesPanel() {
        PropertyControlFactory helper = new PropertyControlFactory(this);
        // The control's properties must be PanelProperties, or this cast throws
        // ClassCastException.
        PanelProperties panel = (PanelProperties) getControl().getControl().getControlProperties();
        // Columns: 5dlu margin, label (col 2), 3dlu gap, field (col 4, at least 150dlu, growing
        // with the window), 5dlu margin. Rows: six pref rows at 1, 3, 5, 7, 9 and 11, separated by
        // 3dlu gaps and ending with a 5dlu row, for 12 rows in all.
        FormLayout layout = new FormLayout(
                "5dlu, pref, 3dlu, max(pref;150dlu):grow, 5dlu",
                "pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 5dlu");
        PanelBuilder panelBuilder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        // Row 1 is the only row with explicit alignment. The label is top-aligned with a 5-pixel
        // top inset and the component is top-aligned. Every other row uses the cc.xy defaults.
        PropertyPanelControl width = helper.createContainerWidthControl(panel, "width", "Width:", null, true, true);
        panelBuilder.add(width.createLabelPanel(), new CellConstraints(2, 1, 1, 1, CellConstraints.DEFAULT,
                CellConstraints.TOP, new Insets(5, 0, 0, 0)));
        panelBuilder.add(width.createComponent(), cc.xy(4, 1, CellConstraints.DEFAULT, CellConstraints.TOP));

        // Height takes its units from StyleWriterConstants.size_units, with px passed as the last
        // argument.
        PropertyPanelControl height = helper.createSizedPropertyControl(panel, "height", "Height:", null, StyleWriterConstants.size_units, "px");
        panelBuilder.add(height.createLabelPanel(), cc.xy(2, 3));
        panelBuilder.add(height.createComponent(), cc.xy(4, 3));

        // Text, background, border and padding/margin are popup controls placed in rows 5, 7, 9
        // and 11. A new row must use the next odd index, and the layout's row spec must grow to
        // match.
        PropertyPanelControl texts = helper.createTextDialogPopupControl(panel, "Text:");

        panelBuilder.add(texts.createLabelPanel(), cc.xy(2, 5));
        panelBuilder.add(texts.createComponent(), cc.xy(4, 5));

        PropertyPanelControl background = helper.createBackgroundDialogPopupControl(panel, "Background:");
        panelBuilder.add(background.createLabelPanel(), cc.xy(2, 7));
        panelBuilder.add(background.createComponent(), cc.xy(4, 7));

        PropertyPanelControl border = helper.createBorderDialogPopupControl(panel, "Border:");
        panelBuilder.add(border.createLabelPanel(), cc.xy(2, 9));
        panelBuilder.add(border.createComponent(), cc.xy(4, 9));

        // Both trailing flags are passed as true to the factory.
        PropertyPanelControl padding = helper.createPaddingAndMarginDialogPopupControl(panel, "Padding & Margin:", true, true);
        panelBuilder.add(padding.createLabelPanel(), cc.xy(2, 11));
        panelBuilder.add(padding.createComponent(), cc.xy(4, 11));

        return panelBuilder.getPanel();
    }

    @Override
    protected JComponent createAdvancedPropertiesPanel() {
        // The advanced table holds one property, built from the control's current CSS class and
        // inline style.
        CtrlProperties controlProperties = getControl().getControl().getControlProperties();
        Collection<AdvancedProperty> advancedProperties = new ArrayList<AdvancedProperty>();
        advancedProperties.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Style", "Style",
                controlProperties.getCssClass(), controlProperties.getStyle()));
        // TreeMap keys are group names kept in sorted order; with a single group keyed by
        // getItemName, the table shows one section.
        Map<String, Collection<AdvancedProperty>> props = new TreeMap<String, Collection<AdvancedProperty>>();
        props.put(getItemName(), advancedProperties);
        return new AdvancedPropertyTablePanel(getModel(), props, getControl());
    }
}

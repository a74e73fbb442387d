/*
 * Builds the image-specific panels of the styling assistant. The main panel reads the image
 * control's properties and lays out width, height, border and margin editors made by a
 * PropertyControlFactory bound to this panel. The advanced panel lists a single Style entry for
 * the control's CSS class and inline style, grouped under the panel's item name.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.images.image.stylingAssistant;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertyTablePanel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.types.LayoutStyleAndClassProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.runtime.controls.CtrlProperties;
import com.evvalio.ufs.runtime.controls.images.BaseImageControl;
import com.evvalio.ufs.runtime.controls.images.ImageProperties;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComponent;

public class ImagePropertyPanel extends BaseControlPropertyPanel
{
    public ImagePropertyPanel(AssistantModel model, AssistantControl control, String itemName, String propertiesTitle)
    {
        super(model, control, itemName, propertiesTitle);
        // initialise is called last, once the superclass constructor has run with the model,
        // control and titles.
        initialise();
    }

    protected JComponent createPropertiesPanel()
    {
        PropertyControlFactory factory = new PropertyControlFactory(this);

        // Assumes the wrapped control is a BaseImageControl; the cast fails for any other type.
        ImageProperties properties = ((BaseImageControl)getControl().getControl()).getControlProperties();

        // A 5dlu gutter on each side of a content column that is at least 150dlu wide and grows,
        // with one pref row followed by a 5dlu bottom gap.
        FormLayout layout = new FormLayout(
                "5dlu, max(150dlu;pref):grow, 5dlu",
                "pref, 5dlu"
        );
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        pb.add(createMarginPanel(factory, properties), cc.xy(2, 1));

        return pb.getPanel();
    }

    private JComponent createMarginPanel(final PropertyControlFactory factory, ImageProperties props)
    {
        // A label column, a 3dlu gap, then an editor column at least 70dlu wide that grows. The
        // seven rows are four pref rows split by 3dlu gaps, so the controls sit on rows 1, 3, 5
        // and 7.
        FormLayout layout = new FormLayout(
                "pref, 3dlu, max(70dlu;pref):grow",
                "pref, 3dlu, pref, 3dlu, pref, 3dlu, pref"
        );

        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        // "imageWidth" and "imageHeight" select which property of props each sized control edits.
        PropertyPanelControl width = factory.createSizedPropertyControl(props, "imageWidth", "Width:", null);
        pb.add(width.createLabelPanel(), cc.xy(1, 1));
        pb.add(width.createComponent(), cc.xy(3, 1));

        PropertyPanelControl height = factory.createSizedPropertyControl(props, "imageHeight", "Height:", null);
        pb.add(height.createLabelPanel(), cc.xy(1, 3));
        pb.add(height.createComponent(), cc.xy(3, 3));

        // Border and margin use popup-dialog controls instead of sized fields, but are laid out
        // the same way: label in column 1, component in column 3.
        PropertyPanelControl border = factory.createBorderDialogPopupControl(props, "Border:");
        pb.add(border.createLabelPanel(), cc.xy(1, 5));
        pb.add(border.createComponent(), cc.xy(3, 5));

        PropertyPanelControl margin = factory.createMarginDialogPopupControl(props, "Margin:");
        pb.add(margin.createLabelPanel(), cc.xy(1, 7));
        pb.add(margin.createComponent(), cc.xy(3, 7));

        return pb.getPanel();
    }

    protected JComponent createAdvancedPropertiesPanel()
    {
        CtrlProperties controlProperties = getControl().getControl().getControlProperties();

        // A LinkedHashMap keeps groups in insertion order. Here there is a single group, keyed by
        // the item name, for example "Image" when ImagePropertyForm builds the panel.
        Map<String, Collection<AdvancedProperty>> props = new LinkedHashMap<String, Collection<AdvancedProperty>>();
        Collection<AdvancedProperty> advancedProperties = new ArrayList<AdvancedProperty>();
        advancedProperties.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Style", "Style", controlProperties.getCssClass(), controlProperties.getStyle()));
        props.put(getItemName(), advancedProperties);

        return new AdvancedPropertyTablePanel(getModel(), props, getControl());
    }
}

/*
 * Builds the Swing property editor for a titled panel control, plus an advanced table of its style
 * and class pairs. The main panel stacks three sections with JGoodies FormLayout: width with
 * border colour and margin, a "Title Bar" box and a "Contents" box. Every editor comes from one
 * PropertyControlFactory bound to this panel. Each editor is aimed at a named property on the
 * control's properties or on one of their sub-style objects, and adds a label panel and a
 * component placed as a column pair. The constructor calls initialise only after super has stored
 * the model and control.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.titlepanel.styleAssistant;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertyTablePanel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.types.LayoutStyleAndClassProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.runtime.controls.titlepanel.TitlePanelControl;
import com.evvalio.ufs.runtime.controls.titlepanel.TitlePanelProperties;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterConstants;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.CornerTypeHandler;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.HorizontalAlignHandler;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.ImagePositionHandler;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;
import javax.swing.border.TitledBorder;

public class TitlePanelPropertyPanel extends BaseControlPropertyPanel {

    public TitlePanelPropertyPanel(AssistantModel model, AssistantControl control, String itemName, String propertyTitle) {
        super(model, control, itemName, propertyTitle);
        initialise();
    }

    @Override
    protected JComponent createPropertiesPanel() {
        PropertyControlFactory factory = new PropertyControlFactory(this);

        // Three columns place the content in the growing middle column between 5dlu margins. The
        // sections go in rows 1, 3 and 5, each followed by a 5dlu gap.
        FormLayout leftLayout = new FormLayout("5dlu, pref:grow, 5dlu", "pref, 5dlu, pref, 5dlu, pref, 5dlu");
        PanelBuilder panelBuilder = new PanelBuilder(leftLayout);
        CellConstraints cc = new CellConstraints();

        // -------------------------------------------------------------------------------
        // General  (Panel)
        // -------------------------------------------------------------------------------
        TitlePanelControl titleControl = (TitlePanelControl)getControl().getControl();
        panelBuilder.add(createTitlePanelProperties(titleControl, factory), cc.xy(2, 1));
        panelBuilder.add(createTitleProperties(titleControl, factory), cc.xy(2, 3));
        panelBuilder.add(createPanelProperties(titleControl, factory), cc.xy(2, 5));

        return panelBuilder.getPanel();
    }

    private JComponent createTitlePanelProperties(TitlePanelControl titleControl,
            PropertyControlFactory factory) {
        // Column 1 holds the label, column 3 the width editor (at least 70dlu), column 4 a 15dlu
        // gutter, and column 5 the nested border and margin panel.
        FormLayout layout = new FormLayout(
            "pref, 3dlu, max(70dlu;pref):grow, 15dlu, pref:grow", "pref");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        // Width properties
        PropertyPanelControl width = factory.createContainerWidthControl(
            titleControl.getControlProperties(), "width", "Width:", null, false, true);
        // The nested panel in column 5 has two rows, so this row is taller than one editor.
        // Pinning the label to the top with a 4-pixel inset keeps it level with the width editor
        // instead of centring it in the tall row.
        pb.add(width.createLabelPanel(), new CellConstraints(1, 1, 1, 1,
            CellConstraints.DEFAULT, CellConstraints.TOP, new Insets(4, 0, 0, 0)));
        pb.add(width.createComponent(), cc.xy(3, 1));

        // LEFT and TOP stop the nested panel from stretching to fill the growing column 5 and the
        // row height.
        pb.add(createBorderAndMarginProperties(titleControl, factory),
                cc.xy(5, 1, CellConstraints.LEFT, CellConstraints.TOP));

        return pb.getPanel();
    }

    private JComponent createBorderAndMarginProperties(TitlePanelControl titleControl,
            PropertyControlFactory factory) {
        // A label, a gap and an editor column, with border colour in row 1 and margin in row 3.
        FormLayout layout = new FormLayout("pref, 3dlu, max(70dlu;pref):grow",
                                           "pref, 3dlu, pref");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        // Border Colour
        PropertyPanelControl borderColour = factory.createColourPropertyControl(
            titleControl.getControlProperties(), "titlePanelBorderColor", "Border Color:", null);
        pb.add(borderColour.createLabelPanel(), cc.xy(1, 1));
        pb.add(borderColour.createComponent(), cc.xy(3, 1));

        // Margin
        PropertyPanelControl margin = factory.createMarginDialogPopupControl(
            titleControl.getControlProperties(), "Margin:");
        pb.add(margin.createLabelPanel(), cc.xy(1, 3));
        pb.add(margin.createComponent(), cc.xy(3, 3));

        return pb.getPanel();
    }

    /**
     * Creates a panel for the Widget's title properties.
     * @return a jcomponent.
     */
    private JComponent createTitleProperties(TitlePanelControl control,
                                             PropertyControlFactory factory) {
        // Nine columns hold two label/editor pairs per row: labels in columns 2 and 6, editors in
        // 4 and 8, a 20dlu gutter between the pairs and 5dlu outer margins. The four rows are 1,
        // 3, 5 and 7.
        FormLayout leftLayout = new FormLayout("5dlu, pref, 3dlu, max(70dlu;pref):grow, " +
                                               "20dlu, pref, 3dlu, max(70dlu;pref):grow, 5dlu",
                                               "pref, 3dlu, pref, 3dlu, pref, 3dlu, pref");
        PanelBuilder pb = new PanelBuilder(leftLayout);
        pb.setBorder(new TitledBorder("Title Bar"));
        CellConstraints cc = new CellConstraints();

        // Title Bar Text
        PropertyPanelControl titleBarText = factory.createTextDialogPopupControl(control.getControlProperties().getTitleBarStyle(), "Text:");
        pb.add(titleBarText.createLabelPanel(), cc.xy(2, 1));
        pb.add(titleBarText.createComponent(), cc.xy(4, 1));

        // Background Colour
        PropertyPanelControl titleBarColour = factory.createColourPropertyControl(control.getControlProperties(), "titlebarColor", "Background Color:", null);
        pb.add(titleBarColour.createLabelPanel(), cc.xy(6, 1));
        pb.add(titleBarColour.createComponent(), cc.xy(8, 1));

        // padding
        PropertyPanelControl padding = factory.createPaddingDialogPopupControl(control.getControlProperties().getTitleBarStyle(), "Padding:");
        pb.add(padding.createLabelPanel(), cc.xy(2, 3));
        pb.add(padding.createComponent(), cc.xy(4, 3));

        // Horizontal alignment
        PropertyPanelControl hAlignment = factory.createComboPropertyControl(control.getControlProperties().getTitleBarStyle(),
                "hAlign", "Horizontal Alignment:", null, new HorizontalAlignHandler());
        pb.add(hAlignment.createLabelPanel(), cc.xy(6, 3));
        pb.add(hAlignment.createComponent(), cc.xy(8, 3));

        // corners
        PropertyPanelControl corners = factory.createComboPropertyControl(control.getControlProperties(), "titlebarCornerType", "Corners:", null,  CornerTypeHandler.singleton);
        pb.add(corners.createLabelPanel(), cc.xy(2, 5));
        pb.add(corners.createComponent(), cc.xy(4, 5));

        // No unit list is passed here, unlike the content height editor, so the factory's shorter
        // overload builds this editor.
        PropertyPanelControl gap = factory.createSizedPropertyControl(
            control.getControlProperties(), "textImageGap", "Text & Image Gap:", null);
        pb.add(gap.createLabelPanel(), cc.xy(6, 5));
        pb.add(gap.createComponent(), cc.xy(8, 5));

        // Image Properties button
        PropertyPanelControl props = factory.createImageDialogPopupControl(control.getControlProperties(), "Image:");
        pb.add(props.createLabelPanel(), cc.xy(2, 7));
        pb.add(props.createComponent(), cc.xy(4, 7));

        // Image Position
        PropertyPanelControl pos = factory.createComboPropertyControl(
                control.getControlProperties(), "imagePosition", "Image Position:",
                null, ImagePositionHandler.singleton);
        pb.add(pos.createLabelPanel(), cc.xy(6, 7));
        pb.add(pos.createComponent(), cc.xy(8, 7));

        return pb.getPanel();
    }

    private JComponent createPanelProperties(TitlePanelControl control, PropertyControlFactory factory) {
        // The grid is the same as the Title Bar section but with a 15dlu gutter and three rows. In
        // row 5 only the left pair is used, for corners.
        FormLayout layout = new FormLayout("5dlu, pref, 3dlu, max(70dlu;pref):grow, 15dlu, pref, 3dlu, max(70dlu;pref):grow, 5dlu",
                                           "pref, 3dlu, pref, 3dlu, pref");
        PanelBuilder pb = new PanelBuilder(layout);
        pb.setBorder(new TitledBorder("Contents"));
        CellConstraints cc = new CellConstraints();

        // Height
        PropertyPanelControl height = factory.createSizedPropertyControl(control.getControlProperties(), "contentHeight", "Height:", null,
                StyleWriterConstants.size_units, "px");
        pb.add(height.createLabelPanel(), cc.xy(2, 1));
        pb.add(height.createComponent(), cc.xy(4, 1));

        // Content Text
        PropertyPanelControl texts = factory.createTextDialogPopupControl(control.getControlProperties().getContentText(), "Text:");
        pb.add(texts.createLabelPanel(), cc.xy(6, 1));
        pb.add(texts.createComponent(), cc.xy(8, 1));

        // Panel Colour
        PropertyPanelControl panelColour = factory.createColourPropertyControl(control.getControlProperties(), "panelColor", "Background Color:", null);
        pb.add(panelColour.createLabelPanel(), cc.xy(2, 3));
        pb.add(panelColour.createComponent(), cc.xy(4, 3));

        // padding
        PropertyPanelControl padding = factory.createPaddingDialogPopupControl(control.getControlProperties().getContentPadding(), "Padding:");
        pb.add(padding.createLabelPanel(), cc.xy(6, 3));
        pb.add(padding.createComponent(), cc.xy(8, 3));

        // corners
        PropertyPanelControl corners = factory.createComboPropertyControl(control.getControlProperties(), "panelCornerType", "Corners:", null,  CornerTypeHandler.singleton);
        pb.add(corners.createLabelPanel(), cc.xy(2, 5));
        pb.add(corners.createComponent(), cc.xy(4, 5));

        return pb.getPanel();
    }

    @Override
    protected JComponent createAdvancedPropertiesPanel() {
        AssistantModel model = getModel();
        AssistantControl sControl = getControl();
        // The cast requires that the control's properties are TitlePanelProperties. The five
        // entries below each pair one class getter with its matching style getter.
        TitlePanelProperties panelProps = (TitlePanelProperties)sControl.getControl().getControlProperties();

        Collection<AdvancedProperty> advancedProperties = new ArrayList<AdvancedProperty>();
        // getModel() and getControl() return the same objects held in model and sControl, so this
        // entry is built from the same model and control as the others.
        advancedProperties.add(new LayoutStyleAndClassProperty(getModel(), getControl(),
            "Style", "Style", panelProps.getCssClass(), panelProps.getStyle()));
        advancedProperties.add(new LayoutStyleAndClassProperty(model, sControl, "Text Style", "Text Style", panelProps.getTextClass(), panelProps.getTextStyle()));
        advancedProperties.add(new LayoutStyleAndClassProperty(model, sControl, "Image Style", "Image Style", panelProps.getImageClass(), panelProps.getImageStyle()));
        advancedProperties.add(new LayoutStyleAndClassProperty(model, sControl, "Content Style", "Content Style", panelProps.getPanelClass(), panelProps.getPanelStyle()));
        advancedProperties.add(new LayoutStyleAndClassProperty(model, sControl,
            "Title Bar Style", "Title Bar Style", panelProps.getTitlebarClass(),
            panelProps.getTitlebarStyle()));

        // There is only one key, the item name passed from the form ("Titled Panel"), so all five
        // properties appear under a single group. The TreeMap's sorting has no effect with one
        // entry.
        Map<String, Collection<AdvancedProperty>> props = new TreeMap<String, Collection<AdvancedProperty>>();
        props.put(getItemName(), advancedProperties);
        return new AdvancedPropertyTablePanel(getModel(), props, getControl());
    }
}

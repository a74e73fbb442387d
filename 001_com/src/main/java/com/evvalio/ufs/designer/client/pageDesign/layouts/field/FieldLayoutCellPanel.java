/*
 * Builds the styling-assistant panel for the field-grid layout settings that a control holds for
 * its parent layout. Both the main and the advanced panels look up the FieldLayout configuration
 * in the system config and use its id to fetch the control's FieldLayoutCell. They then choose by
 * type. A FieldControl gets row-wide background and border, plus separate settings for its label,
 * editor and help cells. Any other control gets a single set of cell settings. Every sub-panel is
 * a JGoodies form whose controls come from a PropertyControlFactory built on this panel.
 */
package com.evvalio.ufs.designer.client.pageDesign.layouts.field;

import com.evvalio.ufs.configuration.LayoutConfig;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertyTablePanel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.types.LayoutStyleAndClassProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.fields.FieldControl;
import com.evvalio.ufs.runtime.controls.properties.BackgroundStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.PaddingStyleProperties;
import com.evvalio.ufs.runtime.layouts.field.FieldLayout;
import com.evvalio.ufs.runtime.layouts.field.FieldLayoutCell;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.HorizontalAlignHandler;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.VerticalAlignHandler;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.border.TitledBorder;

public class FieldLayoutCellPanel extends BaseControlPropertyPanel {

    public FieldLayoutCellPanel(AssistantModel model, AssistantControl control, String itemName, String title) {
        super(model, control, itemName, title);

        // initialise() runs only after the super constructor has received the model, control, item
        // name and title.
        initialise();
    }

    protected String getDescription() {
        return "Field";
    }

    protected JComponent createPropertiesPanel() {
        PropertyControlFactory factory = new PropertyControlFactory(this);

        FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu", "pref, 5dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        Control control = getControl().getControl();
        // The layout cell is keyed by the configured layout id, not by class. A null config gives
        // a NullPointerException, and a cell that is not a FieldLayoutCell fails the cast.
        LayoutConfig config = SystemConfigInstance.getInstance().getLayoutConfigs().getLayoutConfig(FieldLayout.class);
        FieldLayoutCell props = (FieldLayoutCell) control.getLayoutCell(config.getId());


        // if this is a FieldControl, we want options to work on the separate label,
        // editor, and info cells.  Otherwise, only show cell properties like a normal control
        if (control instanceof FieldControl) {
            pb.add(createFieldControlProperties(factory, props), cc.xy(2, 1));
        }
        else
        {
            pb.add(createControlProperties(factory, props), cc.xy(2, 1));
        }

        return pb.getPanel();
    }

    /**
     * Four rows, 5dlu apart: first the row-wide background and border, then one titled panel each
     * for the label, editor and help cells. Each cell panel is given that cell's own background,
     * padding and alignment values.
     */
    private JComponent createFieldControlProperties(PropertyControlFactory factory, FieldLayoutCell props) {
        FormLayout layout = new FormLayout("pref:grow", "pref, 5dlu, pref, 5dlu, pref, 5dlu, pref");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        pb.add(createFieldControlRowProperties(factory, props), cc.xy(1, 1));

        // Label Panel
        pb.add(createFieldControlElementProperties(factory, props,
                props.getLabelBackground(),
                props.getLabelPadding(),
                props.getLabelHAlign(),
                props.getLabelVAlign(),
                "Label Cell"), cc.xy(1, 3));

        //Editor Panel
        pb.add(createFieldControlElementProperties(factory, props,
                props.getEditorBackground(),
                props.getEditorPadding(),
                props.getEditorHAlign(),
                props.getEditorVAlign(),
                "Editor Cell"), cc.xy(1, 5));

        //Info cell
        pb.add(createFieldControlElementProperties(factory, props,
                props.getInfoBackground(),
                props.getInfoPadding(),
                props.getInfoHAlign(),
                props.getInfoVAlign(),
                "Help Cell"), cc.xy(1, 7));

        return pb.getPanel();
    }

    /**
     * One row holding two label/control pairs side by side: background on the left, then a 15dlu
     * gap, then border on the right. Both controls are built on the whole FieldLayoutCell rather
     * than on one cell.
     */
    private JComponent createFieldControlRowProperties(PropertyControlFactory factory, FieldLayoutCell props) {
        FormLayout layout = new FormLayout("pref, 3dlu, max(70dlu;pref):grow, 15dlu, pref, 3dlu, max(70dlu;pref):grow", "pref");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        // Background
        PropertyPanelControl db = factory.createBackgroundDialogPopupControl(props, "Background:");
        pb.add(db.createLabelPanel(), cc.xy(1, 1));
        pb.add(db.createComponent(), cc.xy(3, 1));

        // Border
        PropertyPanelControl border = factory.createBorderDialogPopupControl(props, "Border:", false);
        pb.add(border.createLabelPanel(), cc.xy(5, 1));
        pb.add(border.createComponent(), cc.xy(7, 1));

        return pb.getPanel();
    }

    /**
     * A shared builder for the label, editor and help cell panels; the title parameter becomes the
     * titled border.
     */
    protected JComponent createFieldControlElementProperties(PropertyControlFactory factory,
                                                             FieldLayoutCell props,
                                                             BackgroundStyleProperties background,
                                                             PaddingStyleProperties padding,
                                                             EBValue<String> hAlign,
                                                             EBValue<String> vAlign,
                                                             String title) {
        // Two label/control pairs per row, 15dlu apart, inside 5dlu side margins. Content goes in
        // rows 1 and 3.
        FormLayout layout = new FormLayout("5dlu, pref, 3dlu, max(70dlu;pref):grow, 15dlu, pref, 3dlu, max(70dlu;pref):grow, 5dlu",
                "pref, 3dlu, pref, 3dlu, pref");
        PanelBuilder pb = new PanelBuilder(layout);
        pb.setBorder(new TitledBorder(title));
        CellConstraints cc = new CellConstraints();

        // Background
        PropertyPanelControl bg = factory.createBackgroundDialogPopupControl(background, "Background:");
        pb.add(bg.createLabelPanel(), cc.xy(2, 1));
        pb.add(bg.createComponent(), cc.xy(4, 1));

        // Padding
        PropertyPanelControl pad = factory.createPaddingDialogPopupControl(padding, "Padding:");
        pb.add(pad.createLabelPanel(), cc.xy(6, 1));
        pb.add(pad.createComponent(), cc.xy(8, 1));

        // Alignment
        String hAlignName = hAlign.getMetadata().getPropertyName();
        PropertyPanelControl h = factory.createComboPropertyControl(props, hAlignName, "Horizontal Alignment:", null, new HorizontalAlignHandler());
        pb.add(h.createLabelPanel(), cc.xy(2, 3));
        pb.add(h.createComponent(), cc.xy(4, 3));

        String vAlignName = vAlign.getMetadata().getPropertyName();
        PropertyPanelControl v = factory.createComboPropertyControl(props, vAlignName, "Vertical Alignment:", null, new VerticalAlignHandler());
        pb.add(v.createLabelPanel(), cc.xy(6, 3));
        pb.add(v.createComponent(), cc.xy(8, 3));

        return pb.getPanel();
    }

    /**
     * The layout for a plain control: background, border, padding and horizontal alignment stacked
     * in four rows, with no vertical alignment. Padding and alignment come from the full-width
     * properties, not from a per-cell set.
     */
    protected JComponent createControlProperties(PropertyControlFactory factory, FieldLayoutCell props) {
        FormLayout layout = new FormLayout("pref, 3dlu, max(100dlu;pref):grow", "pref, 3dlu, pref, 3dlu, pref, 3dlu, pref");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        // Background
        PropertyPanelControl bg = factory.createBackgroundDialogPopupControl(props, "Background:");
        pb.add(bg.createLabelPanel(), cc.xy(1, 1));
        pb.add(bg.createComponent(), cc.xy(3, 1));

        // Border
        PropertyPanelControl border = factory.createBorderDialogPopupControl(props, "Border:", false);
        pb.add(border.createLabelPanel(), cc.xy(1, 3));
        pb.add(border.createComponent(), cc.xy(3, 3));

        // Padding
        PropertyPanelControl pad = factory.createPaddingDialogPopupControl(props.getFullWidthPadding(), "Padding:");
        pb.add(pad.createLabelPanel(), cc.xy(1, 5));
        pb.add(pad.createComponent(), cc.xy(3, 5));

        // HAlign
        String hAlignName = props.getFullWidthHAlign().getMetadata().getPropertyName();
        PropertyPanelControl h = factory.createComboPropertyControl(props, hAlignName, "Horizontal Alignment:", null, new HorizontalAlignHandler());
        pb.add(h.createLabelPanel(), cc.xy(1, 7));
        pb.add(h.createComponent(), cc.xy(3, 7));

        return pb.getPanel();
    }


    protected JComponent createAdvancedPropertiesPanel() {

        Control control = this.getControl().getControl();

        LayoutConfig fieldLayoutConfig = SystemConfigInstance.getInstance().getLayoutConfigs().getLayoutConfig(FieldLayout.class);

        // The FieldLayoutCell is fetched the same way as in createPropertiesPanel, with the same
        // null and cast failure cases.
        FieldLayoutCell layoutChildProperties = (FieldLayoutCell) control.getLayoutCell(fieldLayoutConfig.getId());


        Collection<AdvancedProperty> advancedProperties = new ArrayList<AdvancedProperty>();

        // A FieldControl gets three style/class rows, one each for the label, editor and help
        // cells. Any other control gets a single "Cell Style" row, which is built on the label
        // cell's class and style.
        if (control instanceof FieldControl) {
            advancedProperties.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Label Cell Style", "Label Cell Style", layoutChildProperties.getLabelCellClass(), layoutChildProperties.getLabelCellStyle()));
            advancedProperties.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Editor Cell Style", "Editor Cell Style", layoutChildProperties.getEditorCellClass(), layoutChildProperties.getEditorCellStyle()));
            advancedProperties.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Help Cell Style", "Help Cell Style", layoutChildProperties.getHelpCellClass(), layoutChildProperties.getHelpCellStyle()));
        }
        else
        {
            advancedProperties.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Cell Style", "Cell Style", layoutChildProperties.getLabelCellClass(), layoutChildProperties.getLabelCellStyle()));
        }

        // All rows go into one group keyed by getItemName(), the form the table panel expects.
        HashMap<String, Collection<AdvancedProperty>> props = new HashMap<String, Collection<AdvancedProperty>>();
        props.put(getItemName(), advancedProperties);
        return new AdvancedPropertyTablePanel(getModel(), props, getControl());
    }

}

/*
 * Builds the field grid property panel for the styling assistant on JGoodies FormLayout grids.
 * createPropertiesPanel stacks three sections. The first holds whole-table settings: background,
 * border, cell spacing, cell padding and block vertical alignment. A titled Field Control Row
 * group follows, with one sub-panel each for the label, editor and help cells, and then a titled
 * Non-Field Control Row group. Every control comes from a PropertyControlFactory bound to this
 * panel and places a label panel in one grid column and its component in the next.
 * createAdvancedPropertiesPanel separately lists class and style pairs for the table and the three
 * cell kinds.
 */
package com.evvalio.ufs.designer.client.pageDesign.layouts.field;

import com.evvalio.css.CSSConstants;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertyTablePanel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.types.LayoutStyleAndClassProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.runtime.controls.ContainerControl;
import com.evvalio.ufs.runtime.controls.properties.BackgroundStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.PaddingStyleProperties;
import com.evvalio.ufs.runtime.layouts.LayoutVerticalAlignHandler;
import com.evvalio.ufs.runtime.layouts.field.FieldLayout;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterConstants;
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

public class FieldLayoutPanel extends BaseControlPropertyPanel {

    public FieldLayoutPanel(AssistantModel model, AssistantControl control) {
        super(model, control, "Field Grid", "Field Grid Properties");
        initialise();
    }

    protected JComponent createPropertiesPanel() {
        PropertyControlFactory factory = new PropertyControlFactory(this);
        // There is one growing content column between 5dlu margins. The rows are the table
        // properties, a 2dlu gap, the field row group and the non-field row group.
        FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu",
                "pref, 2dlu, pref, pref");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        int y = 1;
        // The assistant control must wrap a ContainerControl whose layout is a FieldLayout;
        // anything else fails with a ClassCastException here.
        ContainerControl container = (ContainerControl) getControl().getControl();
        FieldLayout field = (FieldLayout) container.getLayout();

        pb.add(createProperties(factory, field), cc.xy(2, y));
        // Skips the 2dlu gap row, so the field row group lands on row 3 and the non-field group on
        // row 4.
        y += 2;
        pb.add(createFieldControlProperties(factory, field), cc.xy(2, y++));
        pb.add(createNonFieldControlProperties(factory, field, field.getFullWidthPadding(),
                                               field.getFullWidthHAlign(),
                                               field.getFullWidthVAlign(), "Non-Field Control Row"), cc.xy(2, y++));
        return pb.getPanel();
    }

    /**
     * There are three rows, one titled sub-panel each for the label, editor and help cells. Each
     * sub-panel is built from that cell's own width, background, padding and alignment properties.
     */
    protected JComponent createFieldControlProperties(PropertyControlFactory factory, FieldLayout field) {
        FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu",
                "pref, pref, pref");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        int y = 1;
        pb.setBorder(new TitledBorder("Field Control Row"));
        /**
         * Column Info
         */
        String[] units = new String[]{CSSConstants.PIXELS, CSSConstants.PERCENT};
        pb.add(createColumnProperties(factory, field, field.getLabelWidth(),
                                      field.getLabelBackground(), units, field.getLabelPadding(),
                                      field.getLabelHAlign(),
                                      field.getLabelVAlign(), "Label Cell"), cc.xy(2, y++));
        pb.add(createColumnProperties(factory, field, field.getEditorWidth(),
                                      field.getEditorBackground(), units, field.getEditorPadding(),
                                      field.getEditorHAlign(),
                                      field.getEditorVAlign(), "Editor Cell"), cc.xy(2, y++));
        pb.add(createColumnProperties(factory, field, field.getInfoWidth(),
                                      field.getInfoBackground(), units, field.getInfoPadding(),
                                      field.getInfoHAlign(),
                                      field.getInfoVAlign(), "Help Cell"), cc.xy(2, y++));
        return pb.getPanel();
    }

    /**
     * The grid holds two label and field pairs per row: labels in columns 1 and 5 and components
     * in columns 3 and 7, which grow from a 70dlu minimum, with a 15dlu separator in column 4.
     * Rows 1, 3 and 5 carry controls and are separated by 3dlu gaps.
     */
    protected JComponent createProperties(PropertyControlFactory factory, FieldLayout fieldLayout) {
        FormLayout layout = new FormLayout("pref, 3dlu, max(70dlu;pref):grow, 15dlu, pref, 3dlu, max(70dlu;pref):grow",
                "pref, 3dlu, pref, 3dlu, pref");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        int y = 1;

        /**
         * Background, border
         */
        PropertyPanelControl bg = factory.createBackgroundDialogPopupControl(fieldLayout, "Background:");
        pb.add(bg.createLabelPanel(), cc.xy(1, y));
        pb.add(bg.createComponent(), cc.xy(3, y));

        PropertyPanelControl border = factory.createBorderDialogPopupControl(fieldLayout, "Border:", false);
        pb.add(border.createLabelPanel(), cc.xy(5, y));
        pb.add(border.createComponent(), cc.xy(7, y));
        y += 2; // h space for layout
        /**
         * Cell spacing, cell padding
         */
        PropertyPanelControl cellSpacing = factory.createSizedPropertyControl(
                fieldLayout,
                fieldLayout.getCellSpacing().getMetadata().getPropertyName(),
                "Cell Spacing:",
                null,
                StyleWriterConstants.size_pixel_only_units,
                CSSConstants.PIXELS);
        pb.add(cellSpacing.createLabelPanel(), cc.xy(1, y));
        pb.add(cellSpacing.createComponent(), cc.xy(3, y));

        PropertyPanelControl cellPadding = factory.createSizedPropertyControl(
                fieldLayout,
                fieldLayout.getCellPadding().getMetadata().getPropertyName(),
                "Cell Padding:",
                null,
                StyleWriterConstants.size_pixel_only_units,
                CSSConstants.PIXELS);
        pb.add(cellPadding.createLabelPanel(), cc.xy(5, y));
        pb.add(cellPadding.createComponent(), cc.xy(7, y));
        y += 2; // h space
        /**
         * Block vertical alignment
         */
        String vAlignName = fieldLayout.getVAlign().getMetadata().getPropertyName();
        // The alignment choices come from the shared LayoutVerticalAlignHandler singleton, not
        // from a new handler instance.
        PropertyPanelControl v = factory.createComboPropertyControl(fieldLayout, vAlignName, "Block Vertical Alignment:", null, LayoutVerticalAlignHandler.singleton);
        pb.add(v.createLabelPanel(), cc.xy(1, y));
        pb.add(v.createComponent(), cc.xy(3, y));
        // The hint starts in the separator column and spans columns 4 to 7, beside the alignment
        // combo.
        pb.addLabel(" Sufficient height must exist", cc.xyw(4, y++, 4));
        return pb.getPanel();
    }

    /**
     * Lays out one cell's settings in a titled box with 5dlu outer margins. Row 1 has width and
     * background, row 3 has padding and horizontal alignment, and row 5 has vertical alignment.
     * Width and both alignments are looked up on the layout by metadata property name, while the
     * background and padding controls bind directly to the style property objects passed in.
     */
    protected JComponent createColumnProperties(PropertyControlFactory factory,
                                                FieldLayout fieldLayout,
                                                EBValue<String> width,
                                                BackgroundStyleProperties bgProps,
                                                String[] widthUnits,
                                                PaddingStyleProperties padding,
                                                EBValue<String> hAlign, EBValue<String> vAlign,
                                                String title) {
        FormLayout layout = new FormLayout("5dlu, pref, 3dlu, max(70dlu;pref):grow, 15dlu, pref, 3dlu, max(70dlu;pref):grow, 5dlu",
                "pref, 3dlu, pref, 3dlu, pref");
        PanelBuilder pb = new PanelBuilder(layout);
        pb.setBorder(new TitledBorder(title));
        CellConstraints cc = new CellConstraints();
        int y = 1;
        /**
         * Width & background
         */
        String widthProperty = width.getMetadata().getPropertyName();
        // Used for whichever cell this box describes, despite the variable name; percent is passed
        // as the unit argument.
        PropertyPanelControl labelWidth = factory.createSizedPropertyControl(fieldLayout, widthProperty, "Width:", null, widthUnits, CSSConstants.PERCENT);
        pb.add(labelWidth.createLabelPanel(), cc.xy(2, y));
        pb.add(labelWidth.createComponent(), cc.xy(4, y));

        PropertyPanelControl bg = factory.createBackgroundDialogPopupControl(bgProps, "Background:");
        pb.add(bg.createLabelPanel(), cc.xy(6, y));
        pb.add(bg.createComponent(), cc.xy(8, y));
        y += 2; // h space

        /**
         * Padding
         */

        PropertyPanelControl pad = factory.createPaddingDialogPopupControl(padding, "Padding:");
        pb.add(pad.createLabelPanel(), cc.xy(2, y));
        pb.add(pad.createComponent(), cc.xy(4, y));
        /**
         * cell content alignment: h & v
         */
        String hAlignName = hAlign.getMetadata().getPropertyName();
        // A new HorizontalAlignHandler is created for each call rather than shared between cell
        // boxes.
        PropertyPanelControl h = factory.createComboPropertyControl(fieldLayout, hAlignName, "Horizontal Alignment:", null, new HorizontalAlignHandler());
        pb.add(h.createLabelPanel(), cc.xy(6, y));
        pb.add(h.createComponent(), cc.xy(8, y));
        y += 2; // h space

        String vAlignName = vAlign.getMetadata().getPropertyName();
        PropertyPanelControl v = factory.createComboPropertyControl(fieldLayout, vAlignName, "Vertical Alignment:", null, new VerticalAlignHandler());
        pb.add(v.createLabelPanel(), cc.xy(2, y));
        pb.add(v.createComponent(), cc.xy(4, y++));
        return pb.getPanel();
    }

    /**
     * Uses the same nine-column grid as the cell boxes but has a single row, holding the padding
     * control and the horizontal alignment combo.
     */
    protected JComponent createNonFieldControlProperties(PropertyControlFactory factory,
                                                FieldLayout fieldLayout,
                                                PaddingStyleProperties padding,
                                                EBValue<String> hAlign, EBValue<String> vAlign,
                                                String title) {
        FormLayout layout = new FormLayout("5dlu, pref, 3dlu, max(70dlu;pref):grow, 15dlu, pref, 3dlu, max(70dlu;pref):grow, 5dlu",
                "pref");
        PanelBuilder pb = new PanelBuilder(layout);
        pb.setBorder(new TitledBorder(title));
        CellConstraints cc = new CellConstraints();
        int y = 1;
        /**
         * Padding
         */
        PropertyPanelControl pad = factory.createPaddingDialogPopupControl(padding, "Padding:");
        pb.add(pad.createLabelPanel(), cc.xy(2, y));
        pb.add(pad.createComponent(), cc.xy(4, y));

        /**
         * cell content horizontal alignment
         */
        String hAlignName = hAlign.getMetadata().getPropertyName();
        PropertyPanelControl h = factory.createComboPropertyControl(fieldLayout, hAlignName, "Horizontal Alignment:", null, new HorizontalAlignHandler());
        pb.add(h.createLabelPanel(), cc.xy(6, y));
        pb.add(h.createComponent(), cc.xy(8, y++));
        return pb.getPanel();
    }

    /**
     * Each LayoutStyleAndClassProperty pairs a CSS class value with an inline style value, for the
     * table and for the label, editor and help cells in that order.
     */
    protected JComponent createAdvancedPropertiesPanel() {

        ContainerControl container = (ContainerControl) getControl().getControl();
        FieldLayout layout = (FieldLayout) container.getLayout();

        Collection<AdvancedProperty> advancedProperties = new ArrayList<AdvancedProperty>();
        advancedProperties.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Layout table style", "Layout table style",
                                                               layout.getTableClass(),
                                                               layout.getTableStyle()));
        advancedProperties.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Label Cell Style", "Label Cell Style",
                                                               layout.getLabelCellClass(),
                                                               layout.getLabelCellStyle()));
        advancedProperties.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Editor Cell Style", "Editor Cell Style",
                                                               layout.getEditorCellClass(),
                                                               layout.getEditorCellStyle()));
        advancedProperties.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Help Cell Style", "Help Cell Style",
                                                               layout.getHelpCellClass(),
                                                               layout.getHelpCellStyle()));

        // All four entries are grouped under this panel's item name as the map's only key.
        HashMap<String, Collection<AdvancedProperty>> props = new HashMap<String, Collection<AdvancedProperty>>();
        props.put(getItemName(), advancedProperties);
        return new AdvancedPropertyTablePanel(getModel(),
                                              props,
                                              getControl());
    }
}

/*
 * Builds the styling-assistant panel for a table control's body: row background and stripe colour,
 * default cell styling, and the select and delete columns. createPropertiesPanel stacks a row
 * panel above a titled cell panel. The cell panel embeds two further titled panels, both produced
 * by one helper that differs only in the properties object, title and width property name. Every
 * editor comes from one PropertyControlFactory bound to this panel. createAdvancedPropertiesPanel
 * lists seven raw style/class pairs read from the same TableControlProperties under this panel's
 * item name.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.table.stylingAssistant.content;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertyTablePanel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.types.LayoutStyleAndClassProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.runtime.controls.tables.TableControlProperties;
import com.evvalio.ufs.runtime.controls.tables.TableFieldControl;
import com.evvalio.ufs.runtime.controls.tables.content.TableCellStyleProperties;
import com.evvalio.ufs.runtime.controls.tables.content.TableRowStyleProperties;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterConstants;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.HorizontalAlignHandler;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.VerticalAlignHandler;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/**
 * Panel for editing the table content properties. Contains editors for the row, cell, select column and delete column properties.
 */
public class TableContentPanel extends BaseControlPropertyPanel {
    /**
     * The base class receives model, control, item name and title before anything else, since
     * every builder method reads them back through its getters.
     */
    public TableContentPanel(final AssistantModel model, final AssistantControl control,
            final String itemName, final String propertiesTitle) {
        super(model, control, itemName, propertiesTitle);

        // initialise() runs only after super has stored the values those getters return.
        initialise();
    }

    /**
     * editor for the table content properties
     * @return  the editor
     */
    @Override
    // calls PropertyControlFactory to generate dialog popup controls and builds a main panel from them
    protected JComponent createPropertiesPanel() {
        // A single factory is created per call and handed to every sub-panel builder, so all
        // editors share one owner panel.
        PropertyControlFactory helper = new PropertyControlFactory(this);

        // Throws ClassCastException if the assistant control does not wrap a TableFieldControl.
        TableFieldControl tableControl = (TableFieldControl)getControl().getControl();

        // Three columns give a growing middle column between 5dlu margins. The row panel goes in
        // row 1 and the cell panel in row 3, with a 5dlu gap between them.
        FormLayout layout = new FormLayout(
                "5dlu, pref:grow, 5dlu",                        //columns
                "pref, 5dlu, pref");         //rows

        PanelBuilder panelBuilder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        // The row panel needs only the control properties, but the cell panel gets the whole
        // TableFieldControl because it reads cell, select and delete properties through it.
        JComponent rowStyle = createRowStylePanel(helper, tableControl.getControlProperties());
        JComponent cellStyle = createCellStylePanel(helper, tableControl);
        
        panelBuilder.add(rowStyle, cc.xy(2, 1));
        panelBuilder.add(cellStyle, cc.xy(2, 3));

        return panelBuilder.getPanel();

    }

    /**
     * A single row holds two label/editor pairs: labels in columns 1 and 5, editors in columns 3
     * and 7.
     */
    private JComponent createRowStylePanel(PropertyControlFactory helper, TableControlProperties tableControl) {
        FormLayout layout = new FormLayout(
                "pref, 3dlu, max(70dlu;pref):grow, 15dlu, pref, 3dlu, max(70dlu;pref):grow",      //columns
                "pref");                                                                          //rows

        PanelBuilder panelBuilder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        // Background edits the row style properties, while the stripe colour is a colour control
        // keyed "stripeColor" on the table properties themselves.
        TableRowStyleProperties rowProperties = tableControl.getTableRowStyleProperties();

        PropertyPanelControl backgroundColour = helper.createBackgroundDialogPopupControl(rowProperties, "Background:");
        PropertyPanelControl stripeColour = helper.createColourPropertyControl(tableControl,
                "stripeColor", "Stripe color:", null);

        panelBuilder.add(backgroundColour.createLabelPanel(), cc.xy(1, 1));
        panelBuilder.add(backgroundColour.createComponent(), cc.xy(3, 1));
        panelBuilder.add(stripeColour.createLabelPanel(), cc.xy(5, 1));
        panelBuilder.add(stripeColour.createComponent(), cc.xy(7, 1));

        return panelBuilder.getPanel();
    }

    //panel for cells
    private JComponent createCellStylePanel(PropertyControlFactory helper, TableFieldControl tableControl) {

        // Nine columns place labels in 2 and 6 and editors in 4 and 8, inside 5dlu margins with a
        // 15dlu gutter. Rows 1, 3 and 5 hold editors with 3dlu gaps. Rows 7 and 9 hold the select
        // and delete panels, with 5dlu gaps.
        FormLayout layout = new FormLayout(
                "5dlu, pref, 3dlu, max(70dlu;pref):grow, 15dlu, pref, 3dlu, max(70dlu;pref):grow, 5dlu",      //columns
                "pref, 3dlu, pref, 3dlu, pref, 5dlu, pref, 5dlu, pref");                                          //rows

        PanelBuilder pb = new PanelBuilder(layout);
        pb.setBorder(BorderFactory.createTitledBorder("Cell Properties"));

        CellConstraints cc = new CellConstraints();

        // All six editors in this grid change this one cell-style object.
        TableCellStyleProperties cellProperties = tableControl.getControlProperties().getTableCellStyleProperties();

        //row 1
        PropertyPanelControl text = helper.createTextDialogPopupControl(cellProperties, "Text:");
        pb.add(text.createLabelPanel(), cc.xy(2, 1));
        pb.add(text.createComponent(), cc.xy(4, 1));

        PropertyPanelControl backgroundColour = helper.createBackgroundDialogPopupControl(cellProperties, "Background:");
        pb.add(backgroundColour.createLabelPanel(), cc.xy(6, 1));
        pb.add(backgroundColour.createComponent(), cc.xy(8, 1));


        //row 2
        PropertyPanelControl borderColour = helper.createBorderDialogPopupControl(cellProperties, "Border:", false);
        pb.add(borderColour.createLabelPanel(), cc.xy(2, 3));
        pb.add(borderColour.createComponent(), cc.xy(4, 3));


        PropertyPanelControl padding = helper.createPaddingDialogPopupControl(cellProperties, "Padding:");
        pb.add(padding.createLabelPanel(), cc.xy(6, 3));
        pb.add(padding.createComponent(), cc.xy(8, 3));

        //row 3
        PropertyPanelControl align = helper.createComboPropertyControl(cellProperties,
                "hAlign", "Alignment:", null, new HorizontalAlignHandler());
        pb.add(align.createLabelPanel(), cc.xy(2, 5));
        pb.add(align.createComponent(), cc.xy(4, 5));

        PropertyPanelControl vAlign = helper.createComboPropertyControl(cellProperties,
                "vAlign", "Vertical Alignment:", null, new VerticalAlignHandler());
        pb.add(vAlign.createLabelPanel(), cc.xy(6, 5));
        pb.add(vAlign.createComponent(), cc.xy(8, 5));


        // Select and delete panels are built by the same method. Only the style properties object,
        // the border title and the width property name ("selectableWidth" or "deletableWidth")
        // differ.
        JComponent selectStyle = createSelectOrDeletePanel(helper,
                tableControl.getControlProperties().getTableSelectStyleProperties(),
                "Select Column Properties", "selectableWidth");

        JComponent deleteStyle = createSelectOrDeletePanel(helper,
                tableControl.getControlProperties().getTableDeleteStyleProperties(),
                "Delete Column Properties", "deletableWidth");

        // xyw(2, 7, 7) spans columns 2 through 8, so each nested panel fills the full width
        // between the margins.
        pb.add(selectStyle, cc.xyw(2, 7, 7));
        pb.add(deleteStyle, cc.xyw(2, 9, 7));

        return pb.getPanel();
    }

    /**
     * Builds a titled three-row grid of six editors. Width is stored on the table properties under
     * widthProperty, while the other five editors change cellProperties.
     */
    private JComponent createSelectOrDeletePanel(PropertyControlFactory helper,
            TableCellStyleProperties cellProperties, String title, String widthProperty) {

        FormLayout layout = new FormLayout(
                "5dlu, pref, 3dlu, max(70dlu;pref):grow, 15dlu, pref, 3dlu, max(70dlu;pref):grow, 5dlu",      //columns
                "pref, 3dlu, pref, 3dlu, pref");                                                //rows

        PanelBuilder panelBuilder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        panelBuilder.setBorder(BorderFactory.createTitledBorder(title));

        // Re-reads the table control from getControl() instead of taking it as a parameter, so the
        // same cast requirement as in createPropertiesPanel applies here.
        TableFieldControl tableControl = (TableFieldControl)getControl().getControl();

        PropertyPanelControl backgroundColour = helper.createBackgroundDialogPopupControl(cellProperties, "Background:");
        PropertyPanelControl borderColour = helper.createBorderDialogPopupControl(cellProperties, "Border:", false);

        PropertyPanelControl text = helper.createTextDialogPopupControl(cellProperties, "Text:");

        // Width is a sized control with the units from StyleWriterConstants.size_units and "%"
        // passed as the unit argument, unlike the "px" used for sort-icon sizes.
        PropertyPanelControl width = helper.createSizedPropertyControl(tableControl.getControlProperties(),
                widthProperty, "Width:", null, StyleWriterConstants.size_units, "%");
        PropertyPanelControl align = helper.createComboPropertyControl(cellProperties,
                "hAlign", "Alignment:", null, new HorizontalAlignHandler());

        PropertyPanelControl vAlign = helper.createComboPropertyControl(cellProperties,
                "vAlign", "Vertical Alignment:", null, new VerticalAlignHandler());


        // Row 1 pairs width with text, row 3 pairs background with border, and row 5 pairs the two
        // alignments. Labels go in columns 2 and 6, editors in 4 and 8.
        panelBuilder.add(width.createLabelPanel(), cc.xy(2, 1));
        panelBuilder.add(width.createComponent(), cc.xy(4, 1));

        panelBuilder.add(text.createLabelPanel(), cc.xy(6, 1));
        panelBuilder.add(text.createComponent(), cc.xy(8, 1));

        panelBuilder.add(backgroundColour.createLabelPanel(), cc.xy(2, 3));
        panelBuilder.add(backgroundColour.createComponent(), cc.xy(4, 3));

        panelBuilder.add(borderColour.createLabelPanel(), cc.xy(6, 3));
        panelBuilder.add(borderColour.createComponent(), cc.xy(8, 3));


        panelBuilder.add(align.createLabelPanel(), cc.xy(2, 5));
        panelBuilder.add(align.createComponent(), cc.xy(4, 5));
        panelBuilder.add(vAlign.createLabelPanel(), cc.xy(6, 5));
        panelBuilder.add(vAlign.createComponent(), cc.xy(8, 5));


        return panelBuilder.getPanel();
    }



    /**
     * Lists seven style/class pairs for direct editing: row cell, row data, select cell, select
     * data, delete cell, delete data and the table grid.
     */
    @Override
    protected JComponent createAdvancedPropertiesPanel() {
        AssistantModel model = getModel();
        AssistantControl sasControl = getControl();
        // Reaches the properties via getControlProperties() with a cast to TableControlProperties
        // rather than through a TableFieldControl cast.
        TableControlProperties tcp = (TableControlProperties)sasControl.getControl().getControlProperties();

        Collection<AdvancedProperty> advProps = new ArrayList<AdvancedProperty>();

        advProps.add(new LayoutStyleAndClassProperty(model, sasControl, "Row cell style", "Row cell style properties",
                tcp.getTableRowCellClass(), tcp.getTableRowCellStyle()));

        advProps.add(new LayoutStyleAndClassProperty(model, sasControl, "Row data style", "Row data style properties",
                tcp.getTableRowDataClass(), tcp.getTableRowDataStyle()));

        advProps.add(new LayoutStyleAndClassProperty(model, sasControl, "Select column cell style", "Select column cell style",
                tcp.getSelectableCellClass(), tcp.getSelectableCellStyle()));

        advProps.add(new LayoutStyleAndClassProperty(model, sasControl, "Select column data style", "Select column data style",
                tcp.getSelectableDataClass(), tcp.getSelectableDataStyle()));

        advProps.add(new LayoutStyleAndClassProperty(model, sasControl, "Delete column cell style", "Delete column cell style",
                tcp.getDeletableCellClass(), tcp.getDeletableCellStyle()));

        advProps.add(new LayoutStyleAndClassProperty(model, sasControl, "Delete column data style", "Delete column data style",
                tcp.getDeletableDataClass(), tcp.getDeletableDataStyle()));

        advProps.add(new LayoutStyleAndClassProperty(model, sasControl, "Table grid style", "Table grid style",
                tcp.getTableGridClass(), tcp.getTableGridStyle()));


        // The single entry keyed by getItemName() makes the advanced table show all seven
        // properties as one group.
        Map<String, Collection<AdvancedProperty>> props = new TreeMap<String, Collection<AdvancedProperty>>();
        props.put(getItemName(), advProps);

        return new AdvancedPropertyTablePanel(model, props, sasControl);
    }

}

/*
 * Builds the styling-assistant panel that edits how a table control's column headers and sort
 * icons look. createPropertiesPanel stacks two sub-panels in one column: a header grid and a
 * titled sort-icon grid. Each editor in those grids comes from a single PropertyControlFactory
 * bound to this panel. createAdvancedPropertiesPanel separately lists three raw style/class pairs
 * from the same TableControlProperties, grouped under this panel's item name. Both panel builders
 * read the edited control through getControl(), so they only work once the base class holds a
 * control whose inner control is a TableFieldControl.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.table.stylingAssistant.columns;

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
import com.evvalio.ufs.runtime.controls.tables.columns.TableColumnHeaderProperties;
import com.evvalio.ufs.runtime.controls.tables.columns.TableColumnValuePatternProperties;
import com.evvalio.ufs.runtime.controls.tables.columns.TableSortProperties;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterConstants;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.HorizontalAlignHandler;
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
 * Panel for editing the column header properties of a table fieldControl
 */
public class TableColumnHeaderPanel extends BaseControlPropertyPanel {
    /**
     * Passes model, control, item name and title to the base class first, because the
     * panel-building methods below read them back through getModel(), getControl() and
     * getItemName().
     */
    public TableColumnHeaderPanel(final AssistantModel model, final AssistantControl control,
            final String itemName, final String propertiesTitle) {
        super(model, control, itemName, propertiesTitle);

        // initialise() is called last, after super has stored everything those getters return.
        initialise();
    }

    /**
     * editor for the column header and sort icon properties
     * @return  the editor
     */
    @Override
    // calls PropertyControlFactory to generate dialog popup controls and builds a main panel from them
    protected JComponent createPropertiesPanel() {
        // One factory bound to this panel is shared by both sub-panels, so every editor control on
        // the page is created against the same owner.
        PropertyControlFactory helper = new PropertyControlFactory(this);

        // The cast assumes the assistant control wraps a TableFieldControl; any other control type
        // throws ClassCastException here.
        TableFieldControl tableControl = (TableFieldControl)getControl().getControl();

        // Three columns give 5dlu margins around a growing middle column. Rows 1 and 3 hold the
        // two sub-panels and row 2 is an 8dlu gap.
        FormLayout layout = new FormLayout(
                "5dlu, pref:grow, 5dlu",                //columns
                "pref, 8dlu, pref");                    //rows

        //create a new builder with that layout
        PanelBuilder panelBuilder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();


        //create the columnHeadingPanel properties
        JComponent tablePropertiesPanel = createColumnHeadingPanel(tableControl, helper);

        //create the sort icons properties panel
        JComponent sortIcons = createSortIconsPanel(tableControl.getControlProperties(), helper);


        //add the panels to the main panel
        panelBuilder.add(tablePropertiesPanel, cc.xy(2, 1));
        // Both sub-panels go in column 2, the growing column, so they widen together with the
        // dialog.
        panelBuilder.add(sortIcons, cc.xy(2, 3));

        return panelBuilder.getPanel();

    }


    //creates the ColumnHeading panel properties
    private JComponent createColumnHeadingPanel(TableFieldControl tableControl, PropertyControlFactory factory) {

        // Seven columns form two label/editor pairs: labels in columns 1 and 5, editors in 3 and
        // 7, separated by a 15dlu gutter. Each editor column is at least 70dlu wide or its
        // preferred width. Content rows are 1, 3 and 5.
        FormLayout layout = new FormLayout(
                "pref, 3dlu, max(70dlu;pref):grow, 15dlu, pref, 3dlu, max(70dlu;pref):grow",            //columns
                "pref, 3dlu, pref, 3dlu, pref");                                            //rows

        //create a new builder with that layout
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        // The value-pattern properties are nested inside the header properties, so the pattern
        // editor below changes a different object than the other five editors.
        TableColumnHeaderProperties headerProperties = tableControl.getControlProperties().getColumnHeaderStyleProperties();
        TableColumnValuePatternProperties valuePatternProperties = headerProperties.getValuePatternProperties();


        // Every editor follows the same pattern: its label panel goes in column 1 or 5 and its
        // component in column 3 or 7 of the same row.
        PropertyPanelControl columnText = factory.createTextDialogPopupControl(headerProperties, "Text:");
        pb.add(columnText.createLabelPanel(), cc.xy(1, 1));
        pb.add(columnText.createComponent(), cc.xy(3, 1));

        PropertyPanelControl background = factory.createBackgroundDialogPopupControl(headerProperties, "Background:");
        pb.add(background.createLabelPanel(), cc.xy(5, 1));
        pb.add(background.createComponent(), cc.xy(7, 1));

        PropertyPanelControl border = factory.createBorderDialogPopupControl(headerProperties, "Border:", false);
        pb.add(border.createLabelPanel(), cc.xy(1, 3));
        pb.add(border.createComponent(), cc.xy(3, 3));

        PropertyPanelControl padding = factory.createPaddingDialogPopupControl(headerProperties, "Padding:");
        pb.add(padding.createLabelPanel(), cc.xy(5, 3));
        pb.add(padding.createComponent(), cc.xy(7, 3));

        //todo:add the alignment to the factory?
        PropertyPanelControl align = factory.createComboPropertyControl(headerProperties,
                "hAlign", "Alignment:", null, new HorizontalAlignHandler());
        // Alignment is built with the generic combo control, keyed by the property name "hAlign",
        // with a HorizontalAlignHandler passed in, rather than by a dedicated popup factory
        // method.
        pb.add(align.createLabelPanel(), cc.xy(1, 5));
        pb.add(align.createComponent(), cc.xy(3, 5));

        // Edits valuePatternProperties, not headerProperties, although it sits in the same grid.
        PropertyPanelControl valuePattern = factory.createTextDialogPopupControl(valuePatternProperties, "Pattern Text:");
        pb.add(valuePattern.createLabelPanel(), cc.xy(5, 5));
        pb.add(valuePattern.createComponent(), cc.xy(7, 5));

        return pb.getPanel();
    }

    

    /**
     * Creates a panel for editing the sort icon properties
     */
    private JComponent createSortIconsPanel(TableControlProperties tableControl, PropertyControlFactory helper) {

        // The parameter is the table's TableControlProperties despite its name. Width, height and
        // border edit the sort properties taken from it, while the three icon URLs below are set
        // on the table properties themselves.
        TableSortProperties sortProperties = tableControl.getTableSortProperties();

        // Eleven rows give six content rows at the odd indices 1 to 11, separated by 3dlu gaps.
        // Columns put labels in 2 and editors in the growing column 4, inside 5dlu margins.
        FormLayout layout = new FormLayout(
                "5dlu, pref, 3dlu, pref:grow, 5dlu",                        //columns
                "pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref"); //rows

        //create a new builder with that layout
        PanelBuilder pb = new PanelBuilder(layout);
        // The titled border marks the sort-icon group apart from the header grid above it.
        pb.setBorder(BorderFactory.createTitledBorder("Sort Icon Properties"));


        CellConstraints cc = new CellConstraints();

        // Width and height use sized controls keyed by property name, with the unit list from
        // StyleWriterConstants.size_units and "px" passed as the unit argument.
        PropertyPanelControl width = helper.createSizedPropertyControl(sortProperties, "width", "Width:",
                null, StyleWriterConstants.size_units, "px");
        pb.add(width.createLabelPanel(), cc.xy(2, 1));
        pb.add(width.createComponent(), cc.xy(4, 1));

        PropertyPanelControl height = helper.createSizedPropertyControl(sortProperties, "height", "Height:",
                null, StyleWriterConstants.size_units, "px");
        pb.add(height.createLabelPanel(), cc.xy(2, 3));
        pb.add(height.createComponent(), cc.xy(4, 3));

        PropertyPanelControl border = helper.createBorderDialogPopupControl(sortProperties, "Border:", false);
        pb.add(border.createLabelPanel(), cc.xy(2, 5));
        pb.add(border.createComponent(), cc.xy(4, 5));

        // Each icon is a URL control keyed by a property name on the table properties:
        // "sortAscendingIcon", "sortDescendingIcon" and "unsortedIcon".
        PropertyPanelControl ascendingIcon = helper.createURLPropertyControl(tableControl, "sortAscendingIcon", "Ascending Icon:", null);
        pb.add(ascendingIcon.createLabelPanel(), cc.xy(2, 7));
        pb.add(ascendingIcon.createComponent(), cc.xy(4, 7));

        PropertyPanelControl decendingIcon = helper.createURLPropertyControl(tableControl, "sortDescendingIcon", "Descending Icon:", null);
        pb.add(decendingIcon.createLabelPanel(), cc.xy(2, 9));
        pb.add(decendingIcon.createComponent(), cc.xy(4, 9));

        PropertyPanelControl unsortedIcon = helper.createURLPropertyControl(tableControl, "unsortedIcon", "Unsorted Icon:", null);
        pb.add(unsortedIcon.createLabelPanel(), cc.xy(2, 11));
        pb.add(unsortedIcon.createComponent(), cc.xy(4, 11));

        return pb.getPanel();
    }
    /**
     * Lists the header, value-pattern text and sort-icon style/class pairs for direct editing in
     * an advanced property table.
     */
    @Override
    protected JComponent createAdvancedPropertiesPanel() {
        AssistantModel model = getModel();
        AssistantControl sasControl = getControl();
        // Reaches the properties through getControlProperties() and a cast to
        // TableControlProperties, instead of casting the control to TableFieldControl as
        // createPropertiesPanel does.
        TableControlProperties tcp = (TableControlProperties)sasControl.getControl().getControlProperties();

        Collection<AdvancedProperty> advancedProperties = new ArrayList<AdvancedProperty>();
        advancedProperties.add(new LayoutStyleAndClassProperty(model, sasControl, "Style", "Style",
                tcp.getColumnHeadingClass(), tcp.getColumnHeadingStyle()));

        advancedProperties.add(new LayoutStyleAndClassProperty(model, sasControl, "Value pattern text style",
                "Value pattern text style", tcp.getPatternTextClass(), tcp.getPatternTextStyle()));

        advancedProperties.add(new LayoutStyleAndClassProperty(model, sasControl, "Sort icon style",
                "Sort icon style", tcp.getTableSortClass(), tcp.getTableSortStyle()));

        // The map holds a single entry keyed by getItemName(), so the advanced table shows one
        // group containing all three properties.
        Map<String, Collection<AdvancedProperty>> props = new TreeMap<String, Collection<AdvancedProperty>>();
        props.put(getItemName(), advancedProperties);

        return new AdvancedPropertyTablePanel(model, props, sasControl);
    }

}

/*
 * Builds the styling-assistant panel for a container control that uses a column layout.
 * createPropertiesPanel casts the assistant's control to ContainerControl and its layout to
 * ColumnLayout. It then stacks three sub-panels built from one PropertyControlFactory and that
 * same layout object: the column count, the cell alignment and padding, and the block alignment.
 * Most controls are created from the layout object plus a property name such as "columns",
 * "cellHAlign" or "hAlign". createAdvancedPropertiesPanel offers the layout's table and cell
 * class/style pairs in a separate table.
 */
package com.evvalio.ufs.designer.client.pageDesign.layouts.column;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertyTablePanel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.types.LayoutStyleAndClassProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.runtime.controls.ContainerControl;
import com.evvalio.ufs.runtime.layouts.LayoutHorizontalAlignHandler;
import com.evvalio.ufs.runtime.layouts.LayoutVerticalAlignHandler;
import com.evvalio.ufs.runtime.layouts.column.ColumnLayout;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.VerticalAlignHandler;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.border.TitledBorder;

public class ColumnLayoutPanel extends BaseControlPropertyPanel {

    /**
     * Passes "Column" as the item name and "Column Properties" as the title, then calls
     * initialise() once the super constructor has taken the model and control.
     */
    public ColumnLayoutPanel(AssistantModel model, AssistantControl control) {
        super(model, control, "Column", "Column Properties");
        initialise();
    }

    protected JComponent createPropertiesPanel() {
        PropertyControlFactory factory = new PropertyControlFactory(this);

        // Both casts throw ClassCastException if the assistant is opened on a control that is not
        // a ContainerControl, or whose layout is not a ColumnLayout.
        ContainerControl container = (ContainerControl) getControl().getControl();
        ColumnLayout props = (ColumnLayout) container.getLayout();

        // One growing column, at least 250dlu or its preferred width if larger, sits between 5dlu
        // margins. Rows 1, 3 and 5 hold the sub-panels, rows 2 and 4 are 3dlu spacers, and the
        // last row is a 5dlu bottom margin.
        FormLayout layout = new FormLayout("5dlu, max(250dlu;pref):grow, 5dlu", "pref, 3dlu, pref, 3dlu, pref, 5dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        // No Columns
        pb.add(createNoColumnsPanel(factory, props), cc.xy(2, 1));

        // Layout cell properties
        pb.add(createCellPropertiesPanel(factory, props), cc.xy(2, 3));

        // Block properties
        pb.add(createBlockPropertiesPanel(factory, props), cc.xy(2, 5));

        return pb.getPanel();
    }

    /**
     * A single row: the label goes in column 1, then a 3dlu gap, then a text field for the
     * "columns" property in column 3, which grows from at least 70dlu.
     */
    protected JComponent createNoColumnsPanel(PropertyControlFactory factory, ColumnLayout props) {
        FormLayout layout = new FormLayout("pref, 3dlu, max(70dlu;pref):grow", "pref");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        PropertyPanelControl columns = factory.createTextFieldPropertyControl(props, "columns", "Number Of Columns:", null);
        pb.add(columns.createLabelPanel(), cc.xy(1, 1));
        pb.add(columns.createComponent(), cc.xy(3, 1));

        return pb.getPanel();
    }

    /**
     * Puts the column count and the block "hAlign" and "vAlign" combos in one untitled three-row
     * form. It binds the same property names that createNoColumnsPanel and
     * createBlockPropertiesPanel use.
     */
    protected JComponent createLayoutPropertiesPanel(PropertyControlFactory factory, ColumnLayout props) {
        FormLayout layout = new FormLayout("pref, 3dlu, max(70dlu;pref):grow", "pref, 3dlu, pref, 3dlu, pref");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        PropertyPanelControl columns = factory.createTextFieldPropertyControl(props, "columns", "Number Of Columns:", null);
        pb.add(columns.createLabelPanel(), cc.xy(1, 1));
        pb.add(columns.createComponent(), cc.xy(3, 1));

        PropertyPanelControl h = factory.createComboPropertyControl(props, "hAlign", "Horizontal Alignment:", null, LayoutHorizontalAlignHandler.singleton);
        pb.add(h.createLabelPanel(), cc.xy(1, 3));
        pb.add(h.createComponent(), cc.xy(3, 3));

        PropertyPanelControl v = factory.createComboPropertyControl(props, "vAlign", "Vertical Alignment:", null, LayoutVerticalAlignHandler.singleton);
        pb.add(v.createLabelPanel(), cc.xy(1, 5));
        pb.add(v.createComponent(), cc.xy(3, 5));

        return pb.getPanel();
    }

    /**
     * A titled panel for how each cell aligns its content. Its vertical combo takes
     * VerticalAlignHandler rather than the LayoutVerticalAlignHandler used for block alignment, so
     * its choices come from that handler.
     */
    private JComponent createCellPropertiesPanel(PropertyControlFactory factory, ColumnLayout props) {
        FormLayout layout = new FormLayout("5dlu, pref, 3dlu, max(70dlu;pref):grow, 5dlu", "pref, 3dlu, pref, 3dlu, pref");
        PanelBuilder pb = new PanelBuilder(layout);
        pb.setBorder(new TitledBorder("Cell Properties"));
        CellConstraints cc = new CellConstraints();

        PropertyPanelControl cellH = factory.createComboPropertyControl(props, "cellHAlign", "Horizontal Alignment:", null, LayoutHorizontalAlignHandler.singleton);
        pb.add(cellH.createLabelPanel(), cc.xy(2, 1));
        pb.add(cellH.createComponent(), cc.xy(4, 1));

        PropertyPanelControl cellV = factory.createComboPropertyControl(props, "cellVAlign", "Vertical Alignment:", null, VerticalAlignHandler.singleton);
        pb.add(cellV.createLabelPanel(), cc.xy(2, 3));
        pb.add(cellV.createComponent(), cc.xy(4, 3));

        // Padding is not bound by a property name; the object returned by getCellPadding() is
        // passed straight to a popup dialog control.
        PropertyPanelControl cellPadding = factory.createPaddingDialogPopupControl(props.getCellPadding(), "Padding:");
        pb.add(cellPadding.createLabelPanel(), cc.xy(2, 5));
        pb.add(cellPadding.createComponent(), cc.xy(4, 5));

        return pb.getPanel();
    }

    /**
     * A grid with the label in column 2, the combo in column 4 and a short note in column 6. The
     * notes remind the user that block alignment needs spare width or height.
     */
    protected JComponent createBlockPropertiesPanel(PropertyControlFactory factory, ColumnLayout props) {
        FormLayout layout = new FormLayout("5dlu, pref, 5dlu, max(70dlu;pref):grow, 5dlu, pref, 5dlu", "pref, 3dlu, pref, 3dlu, pref");
        PanelBuilder pb = new PanelBuilder(layout);
        pb.setBorder(new TitledBorder("Block Alignment"));
        CellConstraints cc = new CellConstraints();

        // xyw(2, 1, 3) spans the explanation across columns 2 to 4, covering both the label and
        // the combo columns.
        pb.addLabel("Align all child controls in the layout as a single block.", cc.xyw(2, 1, 3));

        PropertyPanelControl h = factory.createComboPropertyControl(props, "hAlign", "Horizontal Alignment:", null, LayoutHorizontalAlignHandler.singleton);
        pb.add(h.createLabelPanel(), cc.xy(2, 3));
        pb.add(h.createComponent(), cc.xy(4, 3));
        pb.addLabel("Sufficient width must exist", cc.xy(6, 3));

        PropertyPanelControl v = factory.createComboPropertyControl(props, "vAlign", "Vertical Alignment:", null, LayoutVerticalAlignHandler.singleton);
        pb.add(v.createLabelPanel(), cc.xy(2, 5));
        pb.add(v.createComponent(), cc.xy(4, 5));
        pb.addLabel("Sufficient height must exist", cc.xy(6, 5));

        return pb.getPanel();
    }

    /**
     * Same casts as createPropertiesPanel, so the same ClassCastException cases apply.
     */
    protected JComponent createAdvancedPropertiesPanel() {
        ContainerControl container = (ContainerControl) getControl().getControl();
        ColumnLayout layout = (ColumnLayout) container.getLayout();

        Collection<AdvancedProperty> advancedProperties = new ArrayList<AdvancedProperty>();
        // Each row wraps one class/style pair of the layout, first the table pair and then the
        // cell pair, using the same text for both name and description.
        advancedProperties.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Layout table style", "Layout table style", layout.getTableClass(), layout.getTableStyle()));
        advancedProperties.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Layout Cell Style", "Layout Cell Style", layout.getLayoutClass(), layout.getLayoutStyle()));

        // The table panel takes properties grouped in a map; here all rows go in one group keyed
        // by getItemName().
        HashMap<String, Collection<AdvancedProperty>> props = new HashMap<String, Collection<AdvancedProperty>>();
        props.put(getItemName(), advancedProperties);
        return new AdvancedPropertyTablePanel(getModel(), props, getControl());
    }
}

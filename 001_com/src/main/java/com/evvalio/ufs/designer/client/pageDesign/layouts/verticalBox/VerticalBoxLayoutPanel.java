/*
 * Builds the property panel for a vertical box layout on a container control, stacking three
 * sections: the gap between children, per-cell alignment, and whole-block alignment. Each editor
 * is bound by property name to the container's VerticalBoxLayout through a PropertyControlFactory.
 * The two vertical-alignment combo boxes are kept in fields because setEnabled enables the cell
 * vertical combo only while the block vertical selection counts as fill. A listener on the block
 * combo repeats that check on each change. The advanced panel offers the table-level and
 * cell-level class and style pairs.
 */
package com.evvalio.ufs.designer.client.pageDesign.layouts.verticalBox;

import com.evvalio.css.CSSConstants;
import com.evvalio.ufs.designer.client.HTMLText;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertyTablePanel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.types.LayoutStyleAndClassProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.propertyPanelCSSControls.PropertyPanelComboBoxControl;
import com.evvalio.ufs.runtime.controls.ContainerControl;
import com.evvalio.ufs.runtime.layouts.LayoutHorizontalAlignHandler;
import com.evvalio.ufs.runtime.layouts.LayoutVerticalAlignHandler;
import com.evvalio.ufs.runtime.layouts.verticalBox.VerticalBoxLayout;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.VerticalAlignHandler;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.border.TitledBorder;

/**
 * Property panel for the vertical box layout.
 */
public class VerticalBoxLayoutPanel extends BaseControlPropertyPanel
{
    /**
     * Cell vertical alignment combo, assigned in createCellPropertiesPanel; setEnabled turns it on
     * or off.
     */
    private PropertyPanelComboBoxControl verticalCell;
    /**
     * Block vertical alignment combo, assigned in createBlockPropertiesPanel; its selection
     * decides whether verticalCell is enabled, so it must exist before setEnabled runs.
     */
    private PropertyPanelComboBoxControl verticalBlock;

    /**
     * Create a new property panel for the vertical box layout
     *
     * @param model is the overriding instance of the styling model.
     * @param control is the styling assistant control.
     */
    public VerticalBoxLayoutPanel(AssistantModel model, AssistantControl control)
    {
        super(model, control, "Vertical Box", "Vertical Box Properties");
        initialise();
    }

     /** @see BaseControlPropertyPanel#createPropertiesPanel() */
     @Override
     protected JComponent createPropertiesPanel()
    {
        PropertyControlFactory factory = new PropertyControlFactory(this);

        ContainerControl container = (ContainerControl) getControl().getControl();
        // Both casts require the edited control to be a container whose layout is a
        // VerticalBoxLayout; any other type throws ClassCastException.
        VerticalBoxLayout vLayout = (VerticalBoxLayout) container.getLayout();

        // One content column of at least 250dlu between 5dlu margins; rows 1, 3 and 5 hold the
        // gap, cell and block sections, separated by 3dlu rows.
        FormLayout layout = new FormLayout("5dlu, max(250dlu;pref):grow, 5dlu", "pref, 3dlu, pref, 3dlu, pref, 5dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        pb.add(createGapPropertiesPanel(factory, vLayout), cc.xy(2, 1));
        pb.add(createCellPropertiesPanel(factory, vLayout), cc.xy(2, 3));
        // The block section is built after the cell section, so both combo fields are set before
        // the setEnabled call that follows.
        pb.add(createBlockPropertiesPanel(factory, vLayout), cc.xy(2, 5));
        // Sets the initial enabled state of the cell vertical combo from the block combo's current
        // selection; calling this earlier would dereference unset fields.
        setEnabled();

        return pb.getPanel();
    }

     protected JComponent createGapPropertiesPanel(PropertyControlFactory helper, VerticalBoxLayout vLayout)
     {
          FormLayout layout = new FormLayout("pref, 3dlu, max(70dlu;pref):grow", "pref");
          PanelBuilder pb = new PanelBuilder(layout);
          CellConstraints cc = new CellConstraints();

          // Binds a sized editor to the layout's spacerSize property, offering the CSS length
          // units with "px" passed as the unit argument.
          PropertyPanelControl spacer = helper.createSizedPropertyControl(vLayout, "spacerSize", "Gap Between Controls:",
                                                                                null, CSSConstants.LENGTH_UNTS, "px");
          pb.add( spacer.createLabelPanel(), cc.xy(1, 1));
          pb.add( spacer.createComponent(), cc.xy( 3, 1));

          return pb.getPanel();

     }

     protected JComponent createBlockPropertiesPanel(PropertyControlFactory factory, VerticalBoxLayout vLayout)
     {
          // Column 2 holds labels, column 4 the growing editors (at least 70dlu) and column 6 a
          // hint; row 1 carries the description and rows 3 and 5 the two alignments.
          FormLayout layout = new FormLayout("5dlu, pref, 5dlu, max(70dlu;pref):grow, 5dlu, pref, 5dlu",
                                             "pref, 3dlu, pref, 3dlu, pref");
          PanelBuilder pb = new PanelBuilder(layout);
          pb.setBorder(new TitledBorder("Block Alignment"));
          CellConstraints cc = new CellConstraints();

          // The description spans three columns, from the label column through the editor column,
          // in row 1.
          pb.addLabel("Align all child controls in the layout as a single block.", cc.xyw(2, 1, 3));

          // LayoutHorizontal
          PropertyPanelControl h = factory.createComboPropertyControl(vLayout, "hAlign",
                                                                      "Horizontal Alignment:",
                                                                      null,
                                                                      LayoutHorizontalAlignHandler.singleton);
          pb.add(h.createLabelPanel(), cc.xy(2,3));
          pb.add(h.createComponent(), cc.xy(4,3));
          // Hint placed in column 6, beside the horizontal block combo.
          pb.addLabel("Sufficient width must exist", cc.xy(6,3));

          // LayoutVertical.
          PropertyPanelControl v = factory.createComboPropertyControl(vLayout, "vAlign",
                                                                      "Vertical Alignment:",
                                                                      null,
                                                                      LayoutVerticalAlignHandler.singleton);
          pb.add(v.createLabelPanel(), cc.xy(2,5));
          // Kept in a field so setEnabled can read its selection; the cast requires the component
          // this combo control creates to be a PropertyPanelComboBoxControl.
          verticalBlock = (PropertyPanelComboBoxControl)v.createComponent();
          // Each change of block vertical alignment re-checks the cell vertical combo; for
          // example, moving from a fill value to any other value disables it.
          verticalBlock.addActionListener(new ActionListener()
          {
               public void actionPerformed(ActionEvent ae)
               {
                    setEnabled();
               }
          });

          pb.add(verticalBlock,
                 cc.xy(4,5));
          pb.addLabel("Sufficient height must exist", cc.xy(6,5));

          return pb.getPanel();
     }


     protected JComponent createCellPropertiesPanel(PropertyControlFactory factory, VerticalBoxLayout vLayout)
     {
          // Same column scheme as the block section, but with only two rows and a 3dlu gap after
          // the label column.
          FormLayout layout = new FormLayout("5dlu, pref, 3dlu, max(70dlu;pref):grow, 5dlu, pref, 5dlu",
                                             "pref, 3dlu, pref");
          PanelBuilder pb = new PanelBuilder(layout);
          pb.setBorder(new TitledBorder("Cell Alignment"));
          CellConstraints cc = new CellConstraints();

          // LayoutHorizontal
          PropertyPanelControl h = factory.createComboPropertyControl(vLayout, "cellHAlign",
                                                                      "Horizontal Alignment:",
                                                                      null,
                                                                      LayoutHorizontalAlignHandler.singleton);
          pb.add(h.createLabelPanel(), cc.xy(2,1));
          pb.add(h.createComponent(), cc.xy(4,1));

          // LayoutVertical.
          PropertyPanelControl v = factory.createComboPropertyControl(vLayout, "cellVAlign",
                                                                      "Vertical Alignment:",
                                                                      null,
                                                                      VerticalAlignHandler.singleton);
          pb.add(v.createLabelPanel(), cc.xy(2,3));
          // Kept in a field so setEnabled can enable or disable it as the block vertical alignment
          // changes.
          verticalCell = (PropertyPanelComboBoxControl)v.createComponent();
          pb.add(verticalCell, cc.xy(4,3));

          // The hint spells out to the user the rule that setEnabled applies to this combo.
          pb.addLabel(new HTMLText("requires Block Alignment <b>Fill</b>").toHTML(), cc.xy(6,3));

          return pb.getPanel();
     }

    /** @see BaseControlPropertyPanel#createAdvancedPropertiesPanel() */
    @Override
    protected JComponent createAdvancedPropertiesPanel()
    {
        ContainerControl container = (ContainerControl) getControl().getControl();
        // Same container and layout casts as createPropertiesPanel, with the same requirement on
        // the control's layout type.
        VerticalBoxLayout layout = (VerticalBoxLayout) container.getLayout();

        Collection<AdvancedProperty> advancedProperties = new ArrayList<AdvancedProperty>();
        // The table-level class and style pair comes first, then the cell-level pair; both go into
        // the single group keyed by the item name.
        advancedProperties.add( new LayoutStyleAndClassProperty( getModel(), getControl(),
                "Layout table style", "Layout table style",
                layout.getTableClass(),layout.getTableStyle()));

        advancedProperties.add( new LayoutStyleAndClassProperty( getModel(), getControl(),
                "Layout Cell Style", "Layout Cell Style",
                layout.getLayoutClass(),layout.getLayoutStyle()));

        HashMap<String, Collection<AdvancedProperty>> props = new HashMap<String, Collection<AdvancedProperty>>();
        props.put(getItemName(), advancedProperties);
        return new AdvancedPropertyTablePanel(getModel(), props, getControl());
    }

    // Cell vertical alignment only applies when the block vertical alignment is fill
    private void setEnabled()
    {
        // A selection that is not a String, including null when nothing is selected, leaves the
        // cell combo's enabled state unchanged.
        Object obj = verticalBlock.getSelectedItem();
        // For a String selection, the cell combo is enabled when isFill returns true for it and
        // disabled otherwise.
        if ( obj instanceof String)
            verticalCell.setEnabled(LayoutVerticalAlignHandler.isFill((String)obj));
    }
}

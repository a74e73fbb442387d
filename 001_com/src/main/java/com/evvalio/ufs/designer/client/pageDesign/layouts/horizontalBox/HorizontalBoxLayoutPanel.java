/*
 * Edits a container's horizontal box layout in three stacked sections: the gap between controls,
 * per-cell alignment and whole-block alignment. Each combo is bound by name to a property on the
 * container's HorizontalBoxLayout. The block horizontal-alignment combo and the cell
 * horizontal-alignment combo are kept in fields so that setEnabled can enable cell horizontal
 * alignment only when block alignment is a fill value. The advanced view exposes the layout's
 * table class/style and cell class/style.
 */
package com.evvalio.ufs.designer.client.pageDesign.layouts.horizontalBox;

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
import com.evvalio.ufs.runtime.layouts.horizontalBox.HorizontalBoxLayout;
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

public class HorizontalBoxLayoutPanel extends BaseControlPropertyPanel {
	/**
	 * Assigned in createCellPropertiesPanel; setEnabled enables or disables it.
	 */
	private PropertyPanelComboBoxControl horizontalCell;
	/**
	 * Assigned in createBlockPropertiesPanel; setEnabled reads its selection, and its listener
	 * calls setEnabled.
	 */
	private PropertyPanelComboBoxControl horizontalBlock;

	public HorizontalBoxLayoutPanel (AssistantModel model, AssistantControl control) {
		super (model, control, "Horizontal Box", "Horizontal Box Properties");
		initialise ();
	}

	@Override
	protected JComponent createPropertiesPanel () {
		final PropertyControlFactory factory = new PropertyControlFactory (this);
		final ContainerControl container = (ContainerControl)getControl ().getControl ();
		// The cast assumes the container's layout is a HorizontalBoxLayout.
		final HorizontalBoxLayout hozLayout = (HorizontalBoxLayout)container.getLayout ();

		// One column at least 250dlu wide between 5dlu margins; rows 1, 3 and 5 hold the three
		// sections, separated by 3dlu gaps.
		FormLayout layout = new FormLayout ("5dlu, max(250dlu;pref):grow, 5dlu", "pref, 3dlu, pref, 3dlu, pref, 5dlu");
		PanelBuilder pb = new PanelBuilder (layout);
		final CellConstraints cc = new CellConstraints ();

		pb.add (createGapPropertiesPanel (factory, hozLayout), cc.xy (2, 1));
		// The cell section is built before the block section, so horizontalCell exists before the
		// block combo's listener can run.
		pb.add (createCellPropertiesPanel (factory, hozLayout), cc.xy (2, 3));
		pb.add (createBlockPropertiesPanel (factory, hozLayout), cc.xy (2, 5));

		// Runs only after both combos are assigned, because it reads one and changes the other.
		// The listener fires only on later changes, so this call sets the initial state.
		setEnabled ();

		return pb.getPanel ();
	}

	protected JComponent createGapPropertiesPanel (PropertyControlFactory factory, HorizontalBoxLayout hozLayout) {
		FormLayout layout = new FormLayout ("pref, 3dlu, max(70dlu;pref):grow", "pref");
		PanelBuilder pb = new PanelBuilder (layout);
		final CellConstraints cc = new CellConstraints ();

		// Binds "spacerSize" as a length, with units taken from CSSConstants.LENGTH_UNTS and "px"
		// passed as the unit argument.
		PropertyPanelControl spacer = factory.createSizedPropertyControl (hozLayout, "spacerSize", "Gap Between Controls:", null,
		                                                                  CSSConstants.LENGTH_UNTS, "px");
		pb.add (spacer.createLabelPanel (), cc.xy (1, 1));
		pb.add (spacer.createComponent (), cc.xy (3, 1));

		return pb.getPanel ();
	}

	protected JComponent createBlockPropertiesPanel (PropertyControlFactory factory, HorizontalBoxLayout hozLayout) {
		// The columns are margin, label, field (at least 70dlu, growing), a note column and a
		// margin. Row 1 holds the intro text, row 3 horizontal alignment and row 5 vertical
		// alignment.
		FormLayout layout = new FormLayout ("5dlu, pref, 5dlu, max(70dlu;pref):grow, 5dlu, pref, 5dlu",
		                                    "pref, 3dlu, pref, 3dlu, pref");
		PanelBuilder pb = new PanelBuilder (layout);
		pb.setBorder (new TitledBorder ("Block Alignment"));
		final CellConstraints cc = new CellConstraints ();

		// The intro spans three columns, from the label column to the field column.
		pb.addLabel ("Align all child controls in the layout as a single block.", cc.xyw (2, 1, 3));

		PropertyPanelControl h = factory.createComboPropertyControl (hozLayout, "hAlign", "Horizontal Alignment:", null,
		                                                             LayoutHorizontalAlignHandler.singleton);
		pb.add (h.createLabelPanel (), cc.xy (2, 3));
		// The cast assumes the factory's combo control builds a PropertyPanelComboBoxControl; the
		// cast is needed to attach a listener.
		horizontalBlock = (PropertyPanelComboBoxControl)h.createComponent ();
		// Each change to the block horizontal alignment re-checks whether cell horizontal
		// alignment can be edited.
		horizontalBlock.addActionListener (
			new ActionListener () {
				public void actionPerformed (ActionEvent ae) {
					setEnabled ();
				}
			}
		);
		pb.add (horizontalBlock, cc.xy (4, 3));
		pb.addLabel ("Sufficient width must exist", cc.xy (6, 3));

		// Block vertical alignment uses LayoutVerticalAlignHandler, while cellVAlign below uses
		// VerticalAlignHandler.
		PropertyPanelControl v = factory.createComboPropertyControl (hozLayout, "vAlign", "Vertical Alignment:", null,
		                                                             LayoutVerticalAlignHandler.singleton);
		pb.add (v.createLabelPanel (), cc.xy (2, 5));
		pb.add (v.createComponent (), cc.xy (4, 5));
		pb.addLabel ("Sufficient height must exist", cc.xy (6, 5));

		return pb.getPanel ();
	}

	protected JComponent createCellPropertiesPanel (PropertyControlFactory factory, HorizontalBoxLayout hozLayout) {
		// Same column plan as the block section, with only two rows: row 1 for horizontal and row
		// 3 for vertical.
		FormLayout layout = new FormLayout ("5dlu, pref, 3dlu, max(70dlu;pref):grow, 5dlu, pref, 5dlu", "pref, 3dlu, pref");
		PanelBuilder pb = new PanelBuilder (layout);
		pb.setBorder (new TitledBorder ("Cell Alignment"));
		final CellConstraints cc = new CellConstraints ();

		PropertyPanelControl h = factory.createComboPropertyControl (hozLayout, "cellHAlign", "Horizontal Alignment:", null,
		                                                             LayoutHorizontalAlignHandler.singleton);
		pb.add (h.createLabelPanel (), cc.xy (2, 1));
		// Stored so setEnabled can turn it on or off; the note beside it states the rule that
		// setEnabled applies.
		horizontalCell = (PropertyPanelComboBoxControl)h.createComponent ();
		pb.add (horizontalCell, cc.xy (4, 1));
		// HTMLText converts the string to HTML so the label can show Fill in bold.
		pb.addLabel (new HTMLText ("requires Block Alignment <b>Fill</b>").toHTML (), cc.xy (6, 1));

		PropertyPanelControl v = factory.createComboPropertyControl (hozLayout, "cellVAlign", "Vertical Alignment:", null,
		                                                             VerticalAlignHandler.singleton);
		pb.add (v.createLabelPanel (), cc.xy (2, 3));
		pb.add (v.createComponent (), cc.xy (4, 3));

		return pb.getPanel ();
	}

	@Override
	protected JComponent createAdvancedPropertiesPanel () {
		final ContainerControl container = (ContainerControl)getControl ().getControl ();
		final HorizontalBoxLayout layout = (HorizontalBoxLayout)container.getLayout ();

		Collection<AdvancedProperty> advancedProperties = new ArrayList<AdvancedProperty> ();
		// Two entries: the class and style of the layout's table, then the class and style of its
		// cells.
		advancedProperties.add (new LayoutStyleAndClassProperty (getModel (), getControl (), "Layout table style",
		                                                         "Layout table style", layout.getTableClass (),
		                                                         layout.getTableStyle ()));
		advancedProperties.add (new LayoutStyleAndClassProperty (getModel (), getControl (), "Layout Cell Style",
		                                                         "Layout Cell Style", layout.getLayoutClass (),
		                                                         layout.getLayoutStyle ()));

		// The entries are grouped under this panel's item name, "Horizontal Box".
		HashMap<String, Collection<AdvancedProperty>> props = new HashMap<String, Collection<AdvancedProperty>> ();
		props.put (getItemName (), advancedProperties);
		return new AdvancedPropertyTablePanel (getModel (), props, getControl ());
	}

	/**
	 * Enables cell horizontal alignment only when the block selection is a String that
	 * LayoutHorizontalAlignHandler.isFill accepts. Any other string disables it. A selection that
	 * is not a String, including null, leaves the current state unchanged.
	 */
	private void setEnabled () {
		Object sel = horizontalBlock.getSelectedItem ();

		if (sel instanceof String) {
			horizontalCell.setEnabled (LayoutHorizontalAlignHandler.isFill ((String)sel));
		}
	}
}

/*
 * Builds the property and advanced-property views for one child's horizontal-box layout cell. Both
 * views fetch the horizontal box layout's configuration id from the global system configuration
 * and use it to pull the cell object stored on the child control. The main view binds two
 * alignment combos to that cell's "hAlign" and "vAlign" properties. The advanced view exposes the
 * cell's class and inline style as one table entry.
 */
package com.evvalio.ufs.designer.client.pageDesign.layouts.horizontalBox;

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
import com.evvalio.ufs.runtime.layouts.LayoutHorizontalAlignHandler;
import com.evvalio.ufs.runtime.layouts.horizontalBox.HorizontalBoxLayout;
import com.evvalio.ufs.runtime.layouts.horizontalBox.HorizontalBoxLayoutCell;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.VerticalAlignHandler;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.JComponent;

public class HorizontalBoxLayoutCellPanel extends BaseControlPropertyPanel  {
	public HorizontalBoxLayoutCellPanel (AssistantModel model, AssistantControl control, String itemName,
	                                    String propertiesTitle) {
		super (model, control, itemName, propertiesTitle);
		// Runs after the superclass constructor has stored the model, control and names that the
		// create methods read through getModel, getControl and getItemName.
		initialise ();
	}

	@Override
	protected JComponent createPropertiesPanel () {
		final PropertyControlFactory factory = new PropertyControlFactory (this);

		// The columns are a 5dlu margin, a label column, a 3dlu gap, a field column at least 90dlu
		// wide that absorbs extra width, and a 5dlu margin. The rows are a margin, the horizontal
		// row (2), a gap, the vertical row (4) and a 10dlu bottom margin, which is why the
		// controls are placed at x 2 and 4.
		FormLayout layout = new FormLayout ("5dlu, pref, 3dlu, max(90dlu;pref):grow, 5dlu", "5dlu, pref, 3dlu, pref, 10dlu");
		final PanelBuilder panelBuilder = new PanelBuilder (layout);
		final CellConstraints cc = new CellConstraints ();

		final Control control = getControl ().getControl ();

		// The cell is looked up by the layout config's id instead of through the parent container.
		// The cast assumes that whatever the child stores under that id is a
		// HorizontalBoxLayoutCell.
		final LayoutConfig config = SystemConfigInstance.getInstance ().getLayoutConfigs ().getLayoutConfig (HorizontalBoxLayout.class);
		final HorizontalBoxLayoutCell props = (HorizontalBoxLayoutCell)control.getLayoutCell (config.getId ());

		// Binds a combo to the cell's "hAlign" property, with the allowed values coming from
		// LayoutHorizontalAlignHandler.
		PropertyPanelControl h = factory.createComboPropertyControl (props, "hAlign", "Horizontal Alignment:", null,
		                                                             LayoutHorizontalAlignHandler.singleton);
		panelBuilder.add (h.createLabelPanel (), cc.xy (2, 2));
		panelBuilder.add (h.createComponent (), cc.xy (4, 2));

		// Vertical alignment here uses VerticalAlignHandler, the same handler as the layout's
		// cellVAlign, not the LayoutVerticalAlignHandler used for block alignment.
		PropertyPanelControl v = factory.createComboPropertyControl (props, "vAlign", "Vertical Alignment:", null,
		                                                             VerticalAlignHandler.singleton);
		panelBuilder.add (v.createLabelPanel (), cc.xy (2, 4));
		panelBuilder.add (v.createComponent (), cc.xy (4, 4));

		return panelBuilder.getPanel ();
	}

	@Override
	protected JComponent createAdvancedPropertiesPanel () {
		Control control = getControl ().getControl ();
		// Repeats the lookup made in createPropertiesPanel, so each view reaches the same cell
		// object on its own.
		LayoutConfig horzBoxConfig = SystemConfigInstance.getInstance ().getLayoutConfigs ().getLayoutConfig (HorizontalBoxLayout.class);
		HorizontalBoxLayoutCell layoutChildProperties = (HorizontalBoxLayoutCell)control.getLayoutCell (horzBoxConfig.getId ());

		Collection<AdvancedProperty> advancedProperties = new ArrayList<AdvancedProperty> ();
		// One entry edits the cell's layout class and layout style together.
		advancedProperties.add (new LayoutStyleAndClassProperty (getModel (), getControl (), "Layout Cell Style",
		                                                         "Layout Cell Style", layoutChildProperties.getLayoutClass (),
		                                                         layoutChildProperties.getLayoutStyle ()));

		// The table groups entries under the panel's item name, which the cell form sets to
		// "Override Horizontal Box Layout Properties".
		HashMap<String, Collection<AdvancedProperty>> props = new HashMap<String, Collection<AdvancedProperty>> ();
		props.put (getItemName (), advancedProperties);
		return new AdvancedPropertyTablePanel (getModel (), props, getControl ());
	}

	protected String getDescription () {return "Horizontal Box";}
}

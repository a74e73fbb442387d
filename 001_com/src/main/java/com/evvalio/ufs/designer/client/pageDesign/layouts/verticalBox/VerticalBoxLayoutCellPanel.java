/*
 * Builds the property panel that overrides one child control's vertical box cell settings. Both
 * panel builders get the vertical box layout configuration from the system config, fetch the
 * control's layout cell stored under that configuration's id, and cast it to
 * VerticalBoxLayoutCell. The main panel binds two combo boxes to the cell's horizontal and
 * vertical alignment. The advanced panel exposes the cell's layout class and style as one advanced
 * property, grouped under the panel's item name.
 */
package com.evvalio.ufs.designer.client.pageDesign.layouts.verticalBox;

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
import com.evvalio.ufs.runtime.layouts.verticalBox.VerticalBoxLayout;
import com.evvalio.ufs.runtime.layouts.verticalBox.VerticalBoxLayoutCell;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.VerticalAlignHandler;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.JComponent;

/**
 * Property panel for overriding a control's vertical box layout cell properties.
 *
 */
public class VerticalBoxLayoutCellPanel extends BaseControlPropertyPanel
{

     public VerticalBoxLayoutCellPanel(AssistantModel model, AssistantControl control, String itemName, String propertiesTitle)
	{
		super(model, control, itemName, propertiesTitle);
		// Called after the base constructor has stored the model, control and names that the panel
		// builders below rely on.
		initialise();
	}

    /** @see BaseControlPropertyPanel#createPropertiesPanel() */
	@Override
	protected JComponent createPropertiesPanel()
    {
	    PropertyControlFactory helper = new PropertyControlFactory(this);
	    // Columns 1 and 5 are 5dlu margins, column 2 holds labels and column 4 holds editors that
	    // are at least 90dlu and grow; rows 2 and 4 carry the two alignment rows.
	    FormLayout leftLayout =
	        new FormLayout("5dlu, pref, 3dlu, max(90dlu;pref):grow, 5dlu",
	                "5dlu, pref, 3dlu, pref, 5dlu");
	    PanelBuilder panelBuilder = new PanelBuilder(leftLayout);
	    CellConstraints cc = new CellConstraints();

          Control control = getControl().getControl();
          LayoutConfig config = SystemConfigInstance.getInstance().getLayoutConfigs().getLayoutConfig(VerticalBoxLayout.class);
          // The cast requires the cell stored under the vertical box config id to be a
          // VerticalBoxLayoutCell; any other cell type throws ClassCastException.
          VerticalBoxLayoutCell props = (VerticalBoxLayoutCell)control.getLayoutCell( config.getId());

          // Align Horizontal.
          //
          String alignPath = props.getHAlign().getMetadata().getPropertyName();
          // The bound property name comes from the hAlign property's own metadata, not a literal,
          // so the combo follows whatever name the cell declares.
          PropertyPanelControl align = helper.createComboPropertyControl(props, alignPath, "Horizontal Alignment:", null, LayoutHorizontalAlignHandler.singleton);
          panelBuilder.add(align.createLabelPanel(), cc.xy(2, 2));
          panelBuilder.add(align.createComponent(), cc.xy(4, 2));

          // Align Vertical
          //
          String vAlignPath = props.getVAlign().getMetadata().getPropertyName();
          // Vertical alignment here uses the style-writer VerticalAlignHandler for its choices,
          // rather than the layout-level vertical handler.
          PropertyPanelControl vAlign = helper.createComboPropertyControl(props, vAlignPath, "Vertical Alignment:", null, VerticalAlignHandler.singleton);
          panelBuilder.add( vAlign.createLabelPanel(), cc.xy(2, 4));
          panelBuilder.add( vAlign.createComponent(), cc.xy(4,4));

	    return panelBuilder.getPanel();
    }

	/** @see BaseControlPropertyPanel#createAdvancedPropertiesPanel() */
	@Override
	protected JComponent createAdvancedPropertiesPanel()
	{
		Control control = getControl().getControl();
		LayoutConfig vertBoxConfig = SystemConfigInstance.getInstance().getLayoutConfigs().getLayoutConfig(VerticalBoxLayout.class);
		// Repeats the lookup done for the main panel, so both panels read the same cell object for
		// this control.
		VerticalBoxLayoutCell layoutChildProperties = (VerticalBoxLayoutCell)control.getLayoutCell(vertBoxConfig.getId());
		Collection<AdvancedProperty> advancedProperties = new ArrayList<AdvancedProperty>();
		// The cell's layout class and style are edited together as a single advanced property.
		advancedProperties.add(new LayoutStyleAndClassProperty(getModel(), 
				getControl(), 
				"Layout Cell Style", // property name 
				"Layout Cell Style", // description
				layoutChildProperties.getLayoutClass(), layoutChildProperties.getLayoutStyle()));

		// The table panel takes properties grouped by heading; here there is one group, keyed by
		// the item name given at construction.
		HashMap<String, Collection<AdvancedProperty>> props = new HashMap<String, Collection<AdvancedProperty>>();
		props.put(getItemName(), advancedProperties);
		return new AdvancedPropertyTablePanel(getModel(), props, getControl());
	}

     protected String getDescription()
     {
          return "Vertical Box";
     }

}

/*
 * Property panel for the information text of a table control. It works like the header and trailer
 * panels, but reads the information style properties for the basic editors. The advanced tab gets
 * a single "Style" entry from the table's info class and info style, listed under the panel's item
 * name.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.table.stylingAssistant.texts;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertyTablePanel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.types.LayoutStyleAndClassProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.runtime.controls.tables.TableControlProperties;
import com.evvalio.ufs.runtime.controls.tables.TableControlTextProperties;
import com.evvalio.ufs.runtime.controls.tables.TableFieldControl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;

public class TableControlInformationPanel extends BaseControlPropertyPanel {
	public TableControlInformationPanel( AssistantModel model, AssistantControl control, String itemName, String propertiesTitle ) {
		super( model, control, itemName, propertiesTitle );
		// initialise runs only after the base constructor has stored model, control and names,
		// since the create methods read them through getters.
		initialise( );
	}

	protected JComponent createPropertiesPanel( ){
		// The wrapped control must be a TableFieldControl, otherwise this cast throws
		// ClassCastException before any panel is built.
		TableFieldControl tableControl = (TableFieldControl)getControl().getControl();
		TableControlTextProperties textProperties = tableControl.getControlProperties().getInformationStyleProperties();
		return new TableControlTextsPanel( textProperties, this );
	}
	
	protected JComponent createAdvancedPropertiesPanel(){
		AssistantModel model = getModel();
		AssistantControl sasControl = getControl();
		
		// Also requires the control's properties to be TableControlProperties. The same object
		// supplies both the info class and the info style passed below.
		TableControlProperties tcp =(TableControlProperties)sasControl.getControl().getControlProperties();
		
		Collection<AdvancedProperty> advancedProperties = new ArrayList<AdvancedProperty>();
		advancedProperties.add( new LayoutStyleAndClassProperty( model, sasControl, "Style", "Style", tcp.getInfoClass(), tcp.getInfoStyle() ) );
		
		// Only one key, the item name, so the advanced table shows one group holding the single
		// Style property.
		Map<String, Collection<AdvancedProperty>> props = new TreeMap<String, Collection<AdvancedProperty>>();
		props.put( getItemName(), advancedProperties );
		
		return new AdvancedPropertyTablePanel( model, props, sasControl );
	}
}

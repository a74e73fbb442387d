/*
 * A styling-assistant panel for a field's calendar popup. It offers one labelled image popup bound
 * to the field's calendar properties, and no advanced panel.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.field.field.stylingAssistant;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.runtime.controls.fields.FieldProperties;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JComponent;

public class CalendarPropertyPanel extends BaseControlPropertyPanel {

	 public CalendarPropertyPanel(AssistantModel model, AssistantControl control, 
			 						String itemName, String propertiesTitle) {
		super(model, control, itemName, propertiesTitle);
	    // initialise runs only after the base constructor has taken the model, control and names.
	    initialise();
	}
	
	@Override
	protected JComponent createPropertiesPanel() {
				
		// Lays out one row in five columns: a 5dlu outer margin, the label in column 2, a 3dlu
		// gap, the editor in column 4 (which takes any extra width), then a 5dlu margin.
		FormLayout layout = new FormLayout("5dlu, pref, 3dlu, pref:grow, 5dlu",
			    "pref"
			);
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
        
		PropertyControlFactory factory = new PropertyControlFactory(this);
        
		// Assumes the styled control carries FieldProperties; any other properties type makes this
		// cast throw ClassCastException.
		FieldProperties props = (FieldProperties) getControl().getControl().getControlProperties();
		 
		PropertyPanelControl textPopup 
	    	= factory.createImageDialogPopupControl(props.getCalendarProperties(),"Image:");
	        
		pb.add(textPopup.createLabelPanel(), cc.xy(2,1));
	    pb.add(textPopup.createComponent(), cc.xy(4,1));
	        
	        
        
		return pb.getPanel();
	}
	
	@Override
	protected boolean hasAdvancedPropertiesPanel() {
		return false;
	}
}

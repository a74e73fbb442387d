/*
 * A styling-assistant panel for the editor part of a field. The basic panel stacks text,
 * background and border popups, all bound to the same editor input properties of the field. The
 * advanced panel lists two style-and-class properties, one for the editor cell and one for the
 * editor input, grouped under this panel's item name in a table.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.field.field.stylingAssistant;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertyTablePanel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.types.StyleAndClassAdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;
import com.evvalio.ufs.runtime.controls.fields.FieldProperties;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;

public class EditorPropertyPanel extends BaseControlPropertyPanel {

	 public EditorPropertyPanel(AssistantModel model, AssistantControl control, 
								String itemName, String propertiesTitle) {
		super(model, control, itemName, propertiesTitle);
		initialise();
	}
	
	@Override
	protected JComponent createPropertiesPanel() {
		
		PropertyControlFactory factory = new PropertyControlFactory(this);
			        
        // Assumes the styled control carries FieldProperties; any other type makes this cast throw
        // ClassCastException.
        FieldProperties props = (FieldProperties) getControl().getControl().getControlProperties();
        
        // Rows 1, 3 and 5 hold the three controls, with 3dlu gaps and a 5dlu bottom margin. Column
        // 4 is 70dlu or its preferred width, whichever is larger, and grows with the panel.
        FormLayout layout = new FormLayout(
    			"5dlu, pref, 3dlu, max(70dlu;pref):grow, 5dlu",
    		    "pref, 3dlu, pref, 3dlu, pref, 5dlu"
    		);
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        
       
        
        PropertyPanelControl textPopup 
        	= factory.createTextDialogPopupControl(props.getEditorInputProperties(), "Text:");
        
        pb.add(textPopup.createLabelPanel(), cc.xy(2,1));
        pb.add(textPopup.createComponent(), cc.xy(4,1));
        
        
        PropertyPanelControl bg = factory.createBackgroundDialogPopupControl(
        		props.getEditorInputProperties(), "Background:"
        		);
        pb.add(bg.createLabelPanel(), cc.xy(2,3));
        pb.add(bg.createComponent(), cc.xy(4,3));
        
        PropertyPanelControl borderPopup 
        	= factory.createBorderDialogPopupControl(props.getEditorInputProperties(), "Border:");
        
        pb.add(borderPopup.createLabelPanel(), cc.xy(2,5));
        pb.add(borderPopup.createComponent(), cc.xy(4,5));
        
        
		return pb.getPanel();
	}
	
	@Override
	protected JComponent createAdvancedPropertiesPanel() {
        // Each StyleAndClassAdvancedProperty pairs a class property with a style property of the
        // control, under a short caption and a longer caption.
        Collection<AdvancedProperty> advancedProperties 
		= new ArrayList<AdvancedProperty>();
        
        advancedProperties.add(
        		new StyleAndClassAdvancedProperty(
        				getModel(),
        				getControl(), 
            			BaseFieldControl.Properties.editorCellClass, 
            			BaseFieldControl.Properties.editorCellStyle, 
            			"Style", 
            			"Editor Style"
        		)
        );
        
        
        // This entry targets the editor input rather than the editor cell, matching the input
        // properties edited in the basic panel.
        advancedProperties.add(
        		new StyleAndClassAdvancedProperty(
         				getModel(),
         				getControl(), 
            			BaseFieldControl.Properties.editorClass, 
            			BaseFieldControl.Properties.editorStyle, 
            			"Input Style", 
            			"Editor Input Style"
            	)
        );
       
        
        // The table panel takes a map from group name to properties. Here there is one group,
        // keyed by the item name given at construction ("Editor Cell" when FieldPropertyForm
        // builds this panel).
        Map<String, Collection<AdvancedProperty>> props 
        	= new TreeMap<String, Collection<AdvancedProperty>>();
        props.put(getItemName(), advancedProperties);
        
		AdvancedPropertyTablePanel tplPanel 
			= new AdvancedPropertyTablePanel(
							getModel(),
							props, 
							getControl()
						);
	
	
		return tplPanel;
	}
}

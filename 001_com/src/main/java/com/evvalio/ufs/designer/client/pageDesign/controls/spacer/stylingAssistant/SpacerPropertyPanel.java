/*
 * Builds the styling assistant's property panel for a spacer, with two rows: width and height.
 * Each row has a label and a sized input that uses the style size units, with "px" as the default.
 * The inputs come from a PropertyControlFactory bound to this panel and read the spacer's
 * SpacerProperties. The constructor calls initialise after the base constructor, and no advanced
 * panel is offered.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.spacer.stylingAssistant;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.runtime.controls.spacers.SpacerProperties;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterConstants;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JComponent;

public class SpacerPropertyPanel extends BaseControlPropertyPanel {

	public SpacerPropertyPanel(AssistantModel model, AssistantControl control, String itemName, String propertiesTitle) {
		super(model, control, itemName, propertiesTitle);
		this.initialise();
	}
	
	protected boolean hasAdvancedPropertiesPanel() {
		return false;
	}
	
	protected JComponent createPropertiesPanel() {
		
		PropertyControlFactory factory = new PropertyControlFactory(this); 
		
		// The cast requires the wrapped control's properties to be SpacerProperties; any other
		// type throws ClassCastException.
		SpacerProperties props = (SpacerProperties) getControl().getControl().getControlProperties();

		// The columns are a 5dlu margin, the label, a 3dlu gap, the growing field and a 5dlu
		// margin. The rows are width, a 3dlu gap, height and a 5dlu bottom margin, so the fields
		// go in column 4 on rows 1 and 3.
		FormLayout layout = new FormLayout("5dlu, pref, 3dlu, pref:grow, 5dlu", "pref, 3dlu, pref, 5dlu");
		PanelBuilder panelBuilder = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		
		PropertyPanelControl width = factory.createSizedPropertyControl(props, "width", "Width:", null, StyleWriterConstants.size_units, "px");
		panelBuilder.add(width.createLabelPanel(), cc.xy(2, 1));
		panelBuilder.add(width.createComponent(), cc.xy(4, 1));
		
		PropertyPanelControl height = factory.createSizedPropertyControl(props, "height", "Height:", null, StyleWriterConstants.size_units, "px");
		panelBuilder.add(height.createLabelPanel(), cc.xy(2, 3));
		panelBuilder.add(height.createComponent(), cc.xy(4, 3));
		
		return panelBuilder.getPanel();
	}
}

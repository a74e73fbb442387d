/*
 * Lays out the flow layout's property panel as two labelled rows, one for the gap between controls
 * and one for vertical alignment. Each row comes from a PropertyControlFactory bound to the
 * FlowLayout of the edited container and is placed on a JGoodies form grid.
 */
package com.evvalio.ufs.designer.client.pageDesign.layouts.flow;

import com.evvalio.css.CSSConstants;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.runtime.controls.ContainerControl;
import com.evvalio.ufs.runtime.layouts.flow.FlowLayout;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.VerticalAlignHandler;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JComponent;

public class FlowLayoutPanel extends BaseControlPropertyPanel {
	
    public FlowLayoutPanel(AssistantModel model, AssistantControl control) {
        super(model, control, "Flow", "Flow Properties");
        initialise();
    }

    protected JComponent createPropertiesPanel() {
    	
        PropertyControlFactory factory = new PropertyControlFactory(this);
    	// Columns are margin, label, gap, editor (at least 210dlu and growing with the panel) and
    	// margin. Rows are the spacer row, a gap, the alignment row and a bottom margin, so labels
    	// sit in column 2 and editors in column 4 of rows 1 and 3.
    	FormLayout leftLayout = new FormLayout("5dlu, pref, 3dlu, max(210dlu;pref):grow, 5dlu", "pref, 3dlu, pref, 5dlu");
    	PanelBuilder panelBuilder = new PanelBuilder(leftLayout);
    	CellConstraints cc = new CellConstraints();

    	// Both casts assume the assistant edits a container whose layout is a FlowLayout; any
    	// other control or layout throws ClassCastException.
    	ContainerControl container = (ContainerControl)getControl().getControl();
		FlowLayout layout = (FlowLayout)container.getLayout();

        // Edits the layout's spacerSize property as a length in CSS length units, with px passed
        // as the unit.
        PropertyPanelControl spacer = factory.createSizedPropertyControl(layout, "spacerSize", "Gap Between Controls:", null, CSSConstants.LENGTH_UNTS, "px");
		panelBuilder.add(spacer.createLabelPanel(), cc.xy(2, 1));
		panelBuilder.add(spacer.createComponent(), cc.xy(4, 1));    	

        PropertyPanelControl v = factory.createComboPropertyControl(layout, "verticalAlignment", "Vertical Alignment:", null, new VerticalAlignHandler());
		panelBuilder.add(v.createLabelPanel(), cc.xy(2, 3));
		panelBuilder.add(v.createComponent(), cc.xy(4, 3));    	

		return panelBuilder.getPanel();
    }

    protected boolean hasAdvancedPropertiesPanel() {
    	return false;
    }

}

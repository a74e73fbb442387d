/*
 * Action that opens the property sets documentation page. It passes null for both the model and
 * the source view to ControlAction, and actionPerformed uses neither. It calls DocumentationHelper
 * to show "Property_Sets.htm".
 */
package com.evvalio.ufs.designer.client.pageDesign.menus.actions.styingActions;

import com.evvalio.ufs.designer.client.documentation.DocumentationHelper;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.ControlAction;
import com.evvalio.ufs.runtime.controls.Control;

import java.awt.event.ActionEvent;

public class PropertySetHelpAction extends ControlAction{

    public PropertySetHelpAction(Control[] controls) {
        // The model and source view are null here, so any code in this class that relied on them
        // would fail.
        super(controls, null, null);
    }

    protected String getImageFile() {
        return "images/help24.gif";
    }


    protected String getItemText() {
        return "Property set help";
    }


    protected String getTooltip() {
        return "Property set help";
    }


    /**
     * Shows the property sets documentation page.
     *
     * @param e the event triggering this action
     */
    public void actionPerformed(ActionEvent e) {

        DocumentationHelper.showDocumentationPage("Property_Sets.htm");

    }

    /**
     * always enable this button 
     *
     */
    public boolean isEnabled(){
    	// Returns true whatever controls were supplied.
    	return true;
	}
}

/*
 * Lets a page's assistant control open the inherited styling behaviour only when a property panel
 * exists for it.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.controls.page;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControls;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.runtime.controls.Control;

public class PageStylingAssistantControl extends AssistantControl {

	/**
	 * Passes both arguments straight to the base class; no page-specific state is kept.
	 */
	public PageStylingAssistantControl(Control underlyingControl, AssistantControls assistantControls) {
		super(underlyingControl, assistantControls);
	}

	public void boxClicked(BaseControlPropertyPanel parent, AssistantModel assistantModel)
	{
	    // If we didnt need to add any properties, then we shouldnt show the page styling dialog.
	    BaseControlPropertyPanel stylingPanel = getControlPropertyPanel();
	    // When getControlPropertyPanel returns null, the click is ignored and neither the parent
	    // panel nor the model is touched.
	    if (stylingPanel != null)
	        super.boxClicked(parent, assistantModel);
	}
}

package com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls;

import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.changedPropertyPanelControls.ChangedPropertyPanelControl;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.propertyPanelCSSControls.PropertyPanelCSSControl;

/**
 * Interface for notification of when an underlying control has had its properties changed.
 */
public interface ControlSelectionChangedListener {
	
	/**
	 * Called to tell the user the property value of the underlying has been updated
	 */
	void propertyChanged(final PropertyPanelCSSControl sender);
	
	/**
	 * Called to tell the user the property value of the underlying has been updated
	 */
	void propertyChanged(final ChangedPropertyPanelControl sender);
	
}

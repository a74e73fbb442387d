package com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls;

import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.propertyPanelCSSControls.PropertyPanelCSSControl;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Interface for a class which attaches the given swing control to the underlying ControlProperties object
 */
public interface PropertyPanelControl extends ControlSelectionChangedListener {

	/**
	 * Method responsible for retrieving the current value from the CSSControl and storing it in the underlying property
	 */
	EBValue updateUnderlyingProperties();
	/**
	 * Method to override the control property at the given path with the value in this control
	 */
	EBValue overrideUnderlyingProperties();
	/**
	 * Returns the underlying control
	 */
	PropertyPanelCSSControl getCSSControl();
	/**
	 * Method to create the swing component
	 */
	JComponent createComponent();
	/**
	 * Method to create the swing components label
	 */
	JComponent createLabelPanel();
	/**
	 * Method to create a label for this control
	 */
	JLabel createLabel();
	/**
	 * Method responsible for clearing the underlying property value
	 */
	void clearUnderlyingProperties();
	/**
	 * @param enabled flag to set the enabled status of this control
	 */
	void setEnabled(boolean enabled);
	/**
	 * Method to cancel any properties cleared.
	 */
	void cancelClearedProperties();
	
}

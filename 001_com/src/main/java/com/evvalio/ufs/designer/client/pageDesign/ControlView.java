package com.evvalio.ufs.designer.client.pageDesign;

import com.evvalio.ufs.runtime.controls.Control;

import java.util.Collection;

import javax.swing.JComponent;

/**
 * Represents a view which is really a series of controls, plus keyboard focus proxy.
 */
public interface ControlView {
	
	/**
	 * Returns the component which can receive keyboard focus on behalf of the view
	 */
	public JComponent getKeyboardView ();

	/**
	 * Returns the controls currently selected in this view; setSelectedControls instead identifies
	 * controls by their unique names.
	 */
	public Collection<Control> getSelectedControls();

	/**
	 * Sets the selected controls by unique names.
	 * @param controlNames the array of string names
	 */
	public void setSelectedControls(final String [] controlNames);
}

/*
 * Callbacks a property button uses to select, clear, or reset all buttons.
 */
package com.evvalio.ufs.designer.client.propertysets.selections;

public interface PropertyButtonListener {
	public void setSelectedPropertySet(boolean close);

	public void resetSelectedPropertySet();

	public void resetAllButtons();
}

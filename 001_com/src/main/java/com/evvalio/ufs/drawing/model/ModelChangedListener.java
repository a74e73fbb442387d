package com.evvalio.ufs.drawing.model;

/**
 * This class is the listeners for the changes in the model
 *
 */

public interface ModelChangedListener {
	/**
	 * Called synchronously on the firing thread, once per fireModelChanged call.
	 */
	void modelChanged(final ModelChangedEvent evt);
}

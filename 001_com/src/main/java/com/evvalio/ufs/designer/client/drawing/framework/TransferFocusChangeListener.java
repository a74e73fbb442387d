/*
 * Callback that receives an event naming the new transfer focus owner.
 */
package com.evvalio.ufs.designer.client.drawing.framework;

public interface TransferFocusChangeListener {
	public void transferFocusChanged(TransferFocusChangedEvent event);
}

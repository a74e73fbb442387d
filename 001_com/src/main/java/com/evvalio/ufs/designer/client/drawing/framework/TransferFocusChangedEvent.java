/*
 * Carries the focus owner given at construction to each listener; it is fixed once built.
 */
package com.evvalio.ufs.designer.client.drawing.framework;

public class TransferFocusChangedEvent {

	private TransferFocusOwner _focusOwner;

	public TransferFocusChangedEvent(TransferFocusOwner newFocusOwner) {
		_focusOwner = newFocusOwner;
	}

	public TransferFocusOwner getFocusOwner() {
		return _focusOwner;
	}
}

package com.evvalio.ufs.designer.client.drawing.framework;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds one focus owner and tells every listener, in the order they were added, each time focus is
 * granted.
 */
public class TransferFocusManager {

	private TransferFocusOwner _focusOwner = null;
	private ArrayList<TransferFocusChangeListener> _listeners = new ArrayList<>();

	/**
	 * @param focusOwner the new focus owner
	 */
	public void grabFocus(TransferFocusOwner focusOwner) {
		// There is no equality check, so granting focus to the current owner still notifies every
		// listener.
		_focusOwner = focusOwner;
		fireTransferFocusChanged();
	}

	/**
	 * Registers a listener that is notified when the focus owner changes
	 * @param l the listener to add
	 */
	public void addTransferFocusChangeListener(TransferFocusChangeListener l) {
		// Duplicates are not filtered, so a listener added twice is notified twice.
		_listeners.add(l);
	}

	/**
	 * Fire the focus changed event to all listeners
	 */
	private void fireTransferFocusChanged() {
		// A listener that adds another listener during this loop causes a
		// ConcurrentModificationException from the ArrayList iterator.
		Iterator<TransferFocusChangeListener> iter = _listeners.iterator();
		while (iter.hasNext()) {
			TransferFocusChangeListener listener = iter.next();
			listener.transferFocusChanged(new TransferFocusChangedEvent(_focusOwner));
		}
	}

	protected void finalize() throws Throwable {
		_listeners.clear();
		_focusOwner = null;
	}
}

/*
 * Renders preview icons for a list of property-set tiles on a SwingWorker background thread, one
 * tile after another. finish stops the loop after the current tile and blocks the caller until the
 * worker clears its working flag and signals the lock.
 */
package com.evvalio.ufs.designer.client.propertysets.selections;

import javax.swing.SwingWorker;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class ButtonImageLoader extends SwingWorker {
	Logger log = Logger.getLogger(ButtonImageLoader.class);
	private ArrayList<PropertySetSelection> buttons;
	private PropertySetSelectionPanel panel;
	private boolean active;
	private boolean working;

	private Object lock;

	public ButtonImageLoader(PropertySetSelectionPanel panel,
			ArrayList<PropertySetSelection> buttons) {
		this.active = true;

		this.working = false;
		this.lock = new Object();

		this.panel = panel;
		this.buttons = buttons;
	}

	protected Object doInBackground() throws Exception {
		working = true;
		try {
		for (int i = 0; i < buttons.size() && active; i++) {
			PropertySetSelection button = buttons.get(i);
			button.setIconImage();
		}
		} finally {
		// This is in finally so that a failed render still releases a caller waiting in finish.
		working = false;
		
		unlock();
		}

		return null;
	}

	public void finish() {
		active = false;
		// Loops because wait can return early, and returns at once when the worker is not
		// currently running.
		while (working)
			lock();
	}

	private void lock() {
		synchronized (lock) {
			try {
				// re-checked under the monitor so a notify cannot be missed
				if (working)
					lock.wait();
			} catch (Exception e) {

			}
		}
	}

	private void unlock() {
		synchronized (lock) {
			lock.notifyAll();
		}
	}
}

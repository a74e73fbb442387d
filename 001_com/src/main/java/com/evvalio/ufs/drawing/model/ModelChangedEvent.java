package com.evvalio.ufs.drawing.model;

import java.awt.Rectangle;

/**
 * This event is fired when the model changes.
 * It passes the change itself (either the changed rectangle or an object
 * to the listeners.
 *
 */

public class ModelChangedEvent {

	private Object _source = null;
	/**
	 * Null when the event is fired without a region.
	 */
	private Rectangle _changedRect;

	/**
	 * constructor
	 */
	public ModelChangedEvent(Object source) {
		_source = source;
	}

	public ModelChangedEvent(Object source, Rectangle changedRect) {
		_source = source;
		_changedRect = changedRect;
	}

	/**
	 * returns the source object
	 */
	public Object getSource() {
		return _source;
	}

	/**
	 * returns the changed rectangle
	 */
	public Rectangle getChangedRect() {
		return _changedRect;
	}

	public void setChangedRect(Rectangle changedRect) {
		_changedRect = changedRect;
	}
}

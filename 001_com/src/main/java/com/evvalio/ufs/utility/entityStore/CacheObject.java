/*
 * Holds one cached value, which may be null, together with the listeners registered for it.
 * EntityCache keeps one per entity and treats a null value as not yet loaded.
 */
package com.evvalio.ufs.utility.entityStore;

import java.util.ArrayList;

public class CacheObject {

	private Object cachedObj;
	private ArrayList<EntityChangedListener> listeners = new ArrayList<EntityChangedListener>();

	protected CacheObject(Object cachedObj) {
		this.cachedObj = cachedObj;
	}

	public Object getCachedObject() {
		return cachedObj;
	}

	public void setCachedObject(Object object) {
		cachedObj = object;
	}

	public boolean removeListener(EntityChangedListener listener) {
		return listeners.remove(listener);
	}

	public void addListener(EntityChangedListener listener) {
		listeners.add(listener);
	}

	/**
	 * Returns the live list itself, so changes through it affect later notifications.
	 */
	public ArrayList<EntityChangedListener> getListeners() {
		return listeners;
	}

}

package com.evvalio.ufs.runtime;

import com.evvalio.ufs.kernel.presentation.propertyset.ControlPropertySet;
import com.evvalio.ufs.runtime.controls.Control;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Manages the available default property sets. There can be one for each
 * control class found at runtime; sets are created lazily on first request.
 */
public class DefaultPropertySetCache implements Serializable {

	private static final transient Map<Class, ControlPropertySet> allDefaultPropertySetsCache = new HashMap<Class, ControlPropertySet>();

	private static final transient Object managerLock = new Object();

	private static final transient Object propertySetLock = new Object();

	private static DefaultPropertySetCache me;

	/**
	 * Private c'tor.
	 */
    private DefaultPropertySetCache() {
        // NO-OP
    }

    /** Double-checked locking for singleton */
    public static DefaultPropertySetCache getPropertySetCache() {
		if (me == null) {
			// The second check under the lock stops two threads that both saw null from creating
			// separate instances.
			synchronized (managerLock) {
				if (me == null) {
					me = new DefaultPropertySetCache();
				}
			}

		}
		return me;
	}

    /** Getter for default property set for class */
	public ControlPropertySet getPropertySet(Control control) {
		// Keyed by the control's concrete class, so each subclass gets its own default set.
		ControlPropertySet defaultSet;
		synchronized (propertySetLock) {
			defaultSet = allDefaultPropertySetsCache.get(control.getClass());
		}
		if (defaultSet == null) {
			// A thread that finds no entry takes the lock and checks again, so each class's set is
			// created and stored only once. The first lookup also holds the lock while it reads.
			synchronized (propertySetLock) {
				// check if another thread initialised a propertyset whilst I was waiting
				defaultSet = allDefaultPropertySetsCache.get(control.getClass());
				if (defaultSet == null) {
					// create the default set
					defaultSet = control.createDefaultPropertySet();

					// put in cache
					allDefaultPropertySetsCache.put(control.getClass(), defaultSet);
				}
			}
		}
		return defaultSet;
	}

}

package com.evvalio.ufs.utility;

/**
 * Interface for classes which can be persisted. Note that this does not require
 * classes to know what persistence mechanism is used (beyond that is is
 * relational of course).
 */
public interface Persistent extends PersistentDeleteable, PersistentUpdateable, PersistentSaveable {
}

/*
 * A fixed set of twelve storage-name constants, each wrapping the string it was built with.
 * Because the constructor is private, callers use these instances and cannot create new ones.
 * toString returns the wrapped string, so TableStorageNames.valueSet.toString() gives "valueSet".
 */
package com.evvalio.ufs.kernel;

public class TableStorageNames {

    public static final TableStorageNames SystemValue = new TableStorageNames("SystemValue");
    public static final TableStorageNames TableEntryStorage = new TableStorageNames("TableEntryStorage");
    public static final TableStorageNames immediateValidation = new TableStorageNames("immediateValidation");
    public static final TableStorageNames validated = new TableStorageNames("validated");
    public static final TableStorageNames messages = new TableStorageNames("messages");
    public static final TableStorageNames beforeFieldEvent = new TableStorageNames("beforeFieldEvent");
    public static final TableStorageNames afterFieldEvent = new TableStorageNames("afterFieldEvent");
    public static final TableStorageNames lastValueDisplayed = new TableStorageNames("lastValueDisplayed");
    public static final TableStorageNames _suspended = new TableStorageNames("_suspended");
    public static final TableStorageNames list = new TableStorageNames("list");
    public static final TableStorageNames valueChanged = new TableStorageNames("valueChanged");
    public static final TableStorageNames valueSet = new TableStorageNames("valueSet");
    /**
     * Set once in the constructor and never changed afterwards.
     */
    private final String myName;

    private TableStorageNames(String name) {
        myName = name;
    }

    /**
     * equals is not overridden, so two values are equal only when they are the same constant.
     * Compare values by identity or by this string.
     */
    public String toString() {

        return (myName);

    }
}

/*
 * Describes one field display type read from the configuration: an id, a display name and whether
 * the type repeats. Equality and hashing use typeID alone, so two instances with the same id but
 * different names or flags are equal and share one slot in a hash set or map.
 */
package com.evvalio.ufs.configuration;

import java.io.Serializable;

/**
 * Defines a field display type (TEXT, SELECT, TABLE ...) read from sysConfig.xml; repeating types
 * display more than one element.
 */
public class FieldDisplayType implements Serializable {

    private String typeID;
    private String name;
    private boolean repeats;

    public FieldDisplayType(String typeID, String name, boolean repeats) {
        this.typeID = typeID;
        this.name = name;
        this.repeats = repeats;
    }

    public String getTypeID() {
        return typeID;
    }

    public String getName() {
        return name;
    }

    public boolean isRepeats() {
        return repeats;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FieldDisplayType)) return false;
        // A null typeID makes equals, and hashCode likewise, throw NullPointerException.
        return typeID.equals(((FieldDisplayType) o).typeID);
    }

    @Override
    public int hashCode() {
        return typeID.hashCode();
    }

    @Override
    public String toString() {
        // The display name, not the id, is what list and combo renderers show.
        return name;
    }
}

/*
 * Wraps a single int version counter that starts at 0, reads back as an int for the database or as
 * a string for export, and is moved on by advance.
 */
package com.evvalio.ufs.kernel;

import java.io.Serializable;

/**
 * Version is a serialisable class used to hold version numbers of
 * objects.
 * equals - are the 2 version objects the same version?
 */

public class Version implements Serializable, Cloneable {
    int _versionNumber = 0;

    public Version(int versionNumberFromDB) {
        _versionNumber = versionNumberFromDB;
    }

    /**
     * A null string keeps the default 0; non-numeric text throws NumberFormatException.
     */
    public Version(String versionNumberFromImport) {
        if (versionNumberFromImport != null) {
            _versionNumber = Integer.parseInt(versionNumberFromImport);
        }
    }

    public void advance() {
        _versionNumber = _versionNumber + 1;
    }

    /**
     * Overloads rather than overrides Object.equals, so it runs only for a Version-typed argument;
     * a null argument throws.
     */
    public boolean equals(Version version) {
        return version.getVersionNumber() == _versionNumber;
    }

    private int getVersionNumber() {
        return _versionNumber;
    }

    public int getDBValue() {
        return _versionNumber;
    }

    public String getExportValue() {
        return Integer.toString(_versionNumber);
    }

    public String toString() {
        return Integer.toString(_versionNumber);
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Compares numbers only, so version 3 is older than version 4; an argument that is not a
     * Version throws ClassCastException.
     */
    public boolean isOlderThan(Object o) {
        Version version = (Version) o;
        return _versionNumber < version.getVersionNumber();
    }
}

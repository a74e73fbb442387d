/*
 * Three named constants for how a table value was changed. The private constructor keeps the set
 * fixed, equals stays identity-based, and toString returns the constant's name.
 */
package com.evvalio.ufs.kernel;

public class TableValueChangedEnum {

    public static final TableValueChangedEnum VALUE_CHANGED_BY_INTERNAL = new TableValueChangedEnum("VALUE_CHANGED_BY_INTERNAL");
    public static final TableValueChangedEnum VALUE_CHANGED_BY_PRESENTATION = new TableValueChangedEnum("VALUE_CHANGED_BY_PRESENTATION");
    public static final TableValueChangedEnum VALUE_CHANGED_BY_SCRIPT = new TableValueChangedEnum("VALUE_CHANGED_BY_SCRIPT");

    private final String myName;

    private TableValueChangedEnum(String name) {
        myName = name;
    }

    public String toString() {

        return (myName);

    }
}

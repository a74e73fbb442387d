/*
 * Passes property text through unchanged as an Object; format uses toString and the default is
 * null.
 */
package com.evvalio.ufs.runtime.controls.propertytypes;

public class ObjectType implements PropertyType {

    public ObjectType() {
    }

    public Object parse(String value) {
        return value;
    }

    public String format(Object value) {
        return value.toString();
    }

    public Object getDefaultValue() {
        return null;
    }

}

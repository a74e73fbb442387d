/*
 * Identity conversion for text properties: parse returns the input, format uses toString, and the
 * default is null.
 */
package com.evvalio.ufs.runtime.controls.propertytypes;

public class StringType implements PropertyType {

    public StringType() {
    }

    public String parse(String value) {
        return value;
    }

    public String format(Object value) {
        return value.toString();
    }

    public Object getDefaultValue() {
       return null;
   }

}

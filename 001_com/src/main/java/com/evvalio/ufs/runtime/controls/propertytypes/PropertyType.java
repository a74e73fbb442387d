/*
 * Contract for converting control property values between stored text and typed objects.
 */
package com.evvalio.ufs.runtime.controls.propertytypes;

public interface PropertyType {

    public Object parse(String value);

    public String format(Object value);

    public Object getDefaultValue();
}

/*
 * Maps control property text to Boolean values and back, defaulting to false.
 */
package com.evvalio.ufs.runtime.controls.propertytypes;

import com.evvalio.common.StringUtil;

public class BooleanType implements PropertyType {

    public BooleanType() {
    }

    public Boolean parse(String value) {
        // Null or empty text gives false; otherwise parseBoolean accepts only "true" in any case,
        // so "yes" gives false.
        return (!StringUtil.isStringNullOrEmpty(value) && Boolean.parseBoolean(value));
    }

    public String format(Object value) {
        return value.toString();
    }

    public Object getDefaultValue() {
        return false;
    }
}

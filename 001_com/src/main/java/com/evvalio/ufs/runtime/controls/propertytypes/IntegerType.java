/*
 * Maps control property text to Integer values and back, with 0 both as the default and as the
 * result for empty input.
 */
package com.evvalio.ufs.runtime.controls.propertytypes;

import com.evvalio.common.StringUtil;

import java.math.BigDecimal;

public class IntegerType implements PropertyType {

    public IntegerType() {
    }

    public Integer parse(String value) throws NumberFormatException {

        if (StringUtil.isStringNullOrEmpty(value))
            return 0;
        else
        {
            // BigDecimal accepts decimal and exponent forms, and intValue drops the fraction, so
            // "3.9" gives 3; unparsable text throws NumberFormatException.
            BigDecimal dec=new BigDecimal (value);
            return dec.intValue();
        }
    }

    public String format(Object value) {
        return value.toString();
    }

    public Object getDefaultValue() {
        return 0;
    }
}

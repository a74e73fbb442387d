/*
 * Holds a boolean field value and converts it to and from strings, numbers, Boolean objects and
 * JDBC parameters. Each setter works out the change flag against the old value, marks valueSet
 * when the old or the new value is true, then stores the new value and returns whether it changed.
 * The outward string forms are Y and N, while presentation input also accepts Yes, No, true,
 * false, 1 and 0 in any case. The JDBC binder chooses a numeric, boolean or character form from
 * the target SQL type.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.RegionalFormatter;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Level;

public class SystemBoolean extends SystemValue {
    /**
     * Starts false; a field that is only ever set to false is never marked valueSet by these
     * setters.
     */
    private boolean internalValue;

    public static final String YES = "Y";
    public static final String NO = "N";
    public static final String YES_LONG = "Yes";
    public static final String NO_LONG = "No";
    public static final String TRUE = "true";
    public static final String FALSE = "false";
    public static final String ZERO = "0";
    public static final String ONE = "1";

    // Convert boolean value to string

    @Override
    public String getInternalValue() {
        // The internal form is always Y or N, never a long form or null.
        return internalValue ? YES : NO;
    }

    @Override
    public Object getObject() {
        return new Boolean(internalValue);
    }

    @Override
    public Object getResourceValue() {
        return new Boolean(internalValue);
    }

    @Override
    public String getPresentationValue(RegionalFormatter fomat) {
        return internalValue ? YES : NO;
    }

    @Override
    public String getScriptValue() {
        return internalValue ? YES : NO;
    }

    @Override
    public boolean satisfiesMandatory() {
        // A mandatory boolean is satisfied only when it is true, so false counts as empty.
        return internalValue;
    }

    @Override
    public Object getValueObject() {
        return new Boolean(internalValue);
    }

    private boolean isChanged(boolean newValue) {
        // Boxing only compares the two primitives; the result is the same as newValue !=
        // internalValue.
        return !new Boolean(newValue).equals(new Boolean(internalValue));
    }

    @Override
    public boolean setInternalValue(Object obj) throws FormValueConversionException {
        boolean newValue = false;

        // A null object means false, not an error.
        if (obj != null) {
            if (obj instanceof String) {
                String val = (String) obj;

                // Any one-character string is accepted: Y or y gives true, and every other
                // character, such as N or X, gives false. Empty strings and longer ones such as
                // Yes are rejected.
                if (val.length() == 1) {
                    newValue = val.equalsIgnoreCase(YES);
                } else {
                    throw new FormValueConversionException("Value conversion error: Boolean " + "format can only have a " + "value of Y " + "or N");
                }
            } else if (obj instanceof Boolean) {
                newValue = ((Boolean) obj).booleanValue();
            } else if (obj instanceof Number) {
                // intValue truncates fractions first, so 1.7 becomes 1 and gives true, 0.5 gives
                // false, and 2 is rejected.
                int i = ((Number) obj).intValue();

                if (i == 1) {
                    newValue = true;
                } else if (i == 0) {
                    newValue = false;
                } else {
                    throw new FormValueConversionException("illegal numeric value " + i + " for boolean field, must be 0 or 1");
                }
            } else {
                throw new FormValueConversionException();
            }
        }

        boolean changed = isChanged(newValue);

        // valueSet is only ever switched on here; setting false on a field that is already false
        // leaves the flag as it was.
        if ((newValue) || (internalValue)) {
            valueSet = true;
        }

        internalValue = newValue;

        return changed;
    }

    /**
     * Sets the value from its presentation form (Y/Yes/true/1 or N/No/false/0).
     */
    @Override
    public boolean setValueFromPresentation(String value, RegionalFormatter fomat) throws FormValueConversionException {
        boolean newValue = false;

        // Null or empty input gives false without an error; the accepted words are matched
        // ignoring case.
        if (!StringUtil.isStringNullOrEmpty(value)) {
            if (value.equalsIgnoreCase(YES) || value.equalsIgnoreCase(YES_LONG) || value.equalsIgnoreCase(TRUE) || value.equalsIgnoreCase(ONE)) {
                newValue = true;
            } else if (value.equalsIgnoreCase(NO) || value.equalsIgnoreCase(NO_LONG) || value.equalsIgnoreCase(FALSE) || value.equalsIgnoreCase(ZERO)) {
                newValue = false;
            } else {
                throw new FormValueConversionException();
            }
        }

        boolean changed = isChanged(newValue);

        if ((newValue) || (internalValue)) {
            valueSet = true;
        }

        internalValue = newValue;

        return changed;
    }

    @Override
    public boolean setValueFromScript(String value) {
        // Script input never throws: only Y in either case, 1 or 1.0 give true, and anything else
        // gives false, including yes, N, empty or unknown text.
        if (StringUtil.isEmptyString(value)) {
            value = null;
        }

        boolean newValue = false;

        if ((value != null) && (value.equalsIgnoreCase(YES) || value.equals(ONE) || value.equals("1.0"))) {
            newValue = true;
        }

        if ((newValue) || (internalValue)) {
            valueSet = true;
        }

        boolean changed = isChanged(newValue);
        internalValue = newValue;

        return changed;
    }

    /**
     * Returns a clone of the SystemBoolean object
     *
     * @return the clone of the object
     */
    @Override
    public Object clone() {
        // Gives the copy this object's value through setInternalValue with a Boolean, so the copy
        // follows the same change and valueSet rules as any setter.
        SystemBoolean clone = (SystemBoolean) super.clone();

        try {
            clone.setInternalValue(new Boolean(internalValue));
        } catch (FormValueConversionException e) {
            String msg = "Error cloning boolean field value - " + e.getMessage();
            ELogger.log(Level.ERROR, msg, false);

            return null;
        }

        return clone;
    }

    @Override
    public void setJdbcObject(PreparedStatement stmt, int pos, int jdbcType) throws SQLException {
        // Numeric SQL types receive 1 or 0, bit and boolean types receive a JDBC boolean, and
        // character types receive Y or N. Any other type gets a Boolean passed to setObject for
        // the driver to convert.
        switch (jdbcType) {
            case java.sql.Types.BIGINT: {
                long l = internalValue ? 1 : 0;

                stmt.setLong(pos, l);

                break;
            }

            case java.sql.Types.INTEGER: {
                int i = internalValue ? 1 : 0;

                stmt.setInt(pos, i);

                break;
            }

            case java.sql.Types.DECIMAL:

            case java.sql.Types.NUMERIC: {
                BigDecimal bd = null;

                if (internalValue) {
                    bd = new BigDecimal(1);
                } else {
                    bd = new BigDecimal(0);
                }

                stmt.setBigDecimal(pos, bd);

                break;
            }

            case java.sql.Types.TINYINT:

            case java.sql.Types.SMALLINT: {
                short s = internalValue ? (short) 1 : (short) 0;

                stmt.setShort(pos, s);

                break;
            }

            case java.sql.Types.BIT:

            case java.sql.Types.BOOLEAN: {
                stmt.setBoolean(pos, internalValue);

                break;
            }

            case java.sql.Types.CHAR:

            case java.sql.Types.VARCHAR: {
                String s = internalValue ? YES : NO;

                stmt.setString(pos, s);

                break;
            }

            default:
                stmt.setObject(pos, Boolean.valueOf(internalValue), jdbcType);
        }
    }

}

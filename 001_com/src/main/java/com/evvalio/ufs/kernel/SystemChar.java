/*
 * Holds a text field value as a String that may be null, and converts other objects and JDBC
 * parameters to and from it. Each setter compares the new value with the old one using null-aware
 * equality, marks valueSet when either value is non-null, stores the new value and returns whether
 * it changed. Presentation input is stored unchanged, while script input first turns an empty
 * string into null. The getters all return the same stored string without formatting.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.RegionalFormatter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

import org.apache.log4j.Level;

public class SystemChar extends SystemValue {
    /**
     * Null means no value; an empty string is a separate value, except that setValueFromScript
     * maps it to null.
     */
    private String internalValue;

    @Override
    public String getInternalValue() {
        return internalValue;
    }

    @Override
    public Object getObject() {
        return internalValue;
    }

    @Override
    public Object getResourceValue() {
        return internalValue;
    }

    @Override
    public String getPresentationValue(RegionalFormatter fomat) {
        return internalValue;
    }

    @Override
    public String getScriptValue() {
        return internalValue;
    }

    @Override
    public boolean satisfiesMandatory() {
        // A value made only of spaces, tabs, newlines, carriage returns or form feeds does not
        // satisfy mandatory. One other character anywhere is enough, so two spaces fail while a
        // space followed by a letter passes.
        if (internalValue == null || internalValue.length() == 0) {
            return false;
        } else {
            String whitespaceChars = " \t\n\r\f";

            for (int i = 0; i < internalValue.length(); ++i) {
                if (whitespaceChars.indexOf(internalValue.charAt(i)) == -1) {
                    return true;
                }
            }

            return false;
        }
    }

    @Override
    public Object getValueObject() {
        return internalValue;
    }

    /**
     * Null equals only null; otherwise String.equals decides, so an empty string counts as
     * different from null.
     */
    private boolean isChanged(String newValue) {
        if (internalValue != null) {
            if (newValue == null) {
                return true;
            } else {
                if (newValue.equals(internalValue)) {
                    return false;
                } else {
                    return true;
                }
            }
        } else {
            // internalvalue == null
            if (newValue == null) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Sets the internal value, converting the given object to a string
     */
    @Override
    public boolean setInternalValue(Object obj) throws FormValueConversionException {
        String newValue = null;

        // Null input clears the value; types not handled below, such as Boolean, are rejected.
        if (obj != null) {
            if (obj instanceof String) {
                newValue = (String) obj;
            } else if (obj instanceof Integer) {
                newValue = ((Integer) obj).toString();
            } else if (obj instanceof Long) {
                newValue = ((Long) obj).toString();
            } else if (obj instanceof Double) {
                newValue = ((Double) obj).toString();
            } else if (obj instanceof BigDecimal) {
                newValue = ((BigDecimal) obj).toString();
            } else if (obj instanceof Float) {
                newValue = ((Float) obj).toString();
            } else if (obj instanceof Short) {
                newValue = ((Short) obj).toString();
            } else if (obj instanceof Date) {
                // java.sql.Date prints as yyyy-mm-dd, which the substrings rearrange into
                // dd/mm/yyyy.
                String s = ((Date) obj).toString();
                newValue = s.substring(8, 10) + "/" + s.substring(5, 7) + "/" + s.substring(0, 4);
            } else if (obj instanceof Time) {
                newValue = ((Time) obj).toString();
            } else if (obj instanceof Timestamp) {
                // A Timestamp prints as yyyy-mm-dd hh:mm:ss followed by fractional seconds. The
                // date part is rearranged as for Date, and characters 11 to 18 keep hh:mm:ss, so
                // the fraction is dropped.
                String s = ((Timestamp) obj).toString();
                String date = s.substring(8, 10) + "/" + s.substring(5, 7) + "/" + s.substring(0, 4);

                String time = s.substring(11, 19);
                newValue = date + " " + time;
            } else if (obj instanceof Clob) {
                StringBuffer buf = new StringBuffer();

                try {
                    // Reads the whole CLOB one character at a time. The reader is closed by
                    // try-with-resources, and both read and close failures become
                    // FormValueConversionException.
                    try (Reader rdr = ((Clob) obj).getCharacterStream()) {
                        int c;

                        while ((c = rdr.read()) != -1) {
                            buf.append((char) c);
                        }
                    }
                } catch (SQLException sqle) {
                    throw new FormValueConversionException();
                } catch (IOException ioe) {
                    throw new FormValueConversionException();
                }

                newValue = buf.toString();
            } else {
                throw new FormValueConversionException();
            }

        }

        boolean changed = isChanged(newValue);

        // valueSet stays unchanged when both values are null, so clearing a field that is already
        // empty does not mark it set.
        if (newValue != null || internalValue != null) {
            valueSet = true;
        }

        internalValue = newValue;

        return changed;
    }

    @Override
    public boolean setValueFromPresentation(String value, RegionalFormatter fomat) throws FormValueConversionException {
        // Presentation input is stored exactly as given, without trimming, and an empty string
        // stays empty instead of becoming null.
        boolean changed = isChanged(value);

        if (value != null || internalValue != null) {
            valueSet = true;
        }

        internalValue = value;

        return changed;
    }

    @Override
    public boolean setValueFromScript(String value) {
        // Unlike presentation input, an empty script string is stored as null.
        if (StringUtil.isEmptyString(value)) {
            value = null;
        }

        boolean changed = isChanged(value);

        if (value != null || internalValue != null) {
            valueSet = true;
        }

        internalValue = value;

        return changed;
    }

    /**
     * Returns a clone of the SystemChar object
     *
     * @return the clone of the object
     */
    @Override
    public Object clone() {
        // Passes this object's string to the copy's setInternalValue, so the copy follows the same
        // change and valueSet rules as any setter.
        SystemChar clone = (SystemChar) super.clone();

        try {
            clone.setInternalValue(internalValue);
        } catch (FormValueConversionException e) {
            String msg = "Error cloning character field value - " + e.getMessage();
            ELogger.log(Level.ERROR, msg, false);

            return null;
        }

        return clone;
    }

    @Override
    public void setJdbcObject(PreparedStatement stmt, int pos, int jdbcType) throws SQLException {
        if (jdbcType == java.sql.Types.CLOB) {
            // The length is read from the value, so a null internalValue is bound as SQL NULL
            // instead.
            if (internalValue == null) {
                stmt.setNull(pos, jdbcType);
            } else {
                // The length passed is the String length in chars.
                stmt.setCharacterStream(pos, new BufferedReader(new StringReader(internalValue)), internalValue.length());
            }
        } else {
            try {
                // If the driver rejects setString for this column, the value is bound again with
                // setObject and the given SQL type, so the driver can convert it.
                stmt.setString(pos, internalValue);
            } catch (SQLException e) {
                stmt.setObject(pos, internalValue, jdbcType);
            }
        }
    }
}

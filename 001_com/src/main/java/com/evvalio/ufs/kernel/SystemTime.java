package com.evvalio.ufs.kernel;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.utility.RegionalFormatter;
import com.evvalio.ufs.utility.RegionalTimeFormatter;
import com.evvalio.ufs.utility.TimeFormat;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Concrete implementation of SystemValue for holding time values.
 * Values are stored as a long in milliseconds.
 *
 */
public class SystemTime extends SystemValue {

    // the time in milliseconds
    private Long internalValue;

    /**
     * Default formatter used whenever no RegionalTimeFormatter is supplied. It is shared by every
     * instance.
     */
    private static RegionalTimeFormatter timeFormat = new RegionalTimeFormatter(null);

    //
    // --------------------------------------------------------- Public Methods
    // --------------------------------------------------------------------------

    public SystemTime() {
    }

    public String getInternalValue() {
        return internalValue == null ? null : timeFormat.formatDate(internalValue.longValue());
    }


    /**
     * @see com.evvalio.ufs.kernel.SystemValue#getObject()
     */
    public Object getObject() {
        return internalValue;
    }

    /**
     * @see com.evvalio.ufs.kernel.SystemValue#getResourceValue()
     */
    public Object getResourceValue() {
        return internalValue;
    }

    /**
     * @see com.evvalio.ufs.kernel.SystemValue#getValueObject()
     */
    public Object getValueObject() {
        return internalValue;
    }

    public String getPresentationValue(RegionalFormatter format) {
        String presValue = null;
        if (internalValue != null) {
            if (format != null && format instanceof RegionalTimeFormatter) {
                presValue = ((RegionalTimeFormatter) format).formatDate(internalValue);
            } else {
                presValue = timeFormat.formatDate(internalValue);
            }
        }
        return presValue;
    }

    public String getScriptValue() {
        // Scripts see seconds. For example, 5000 ms becomes "5.0" and 1500 ms becomes "1.5".
        return internalValue == null ? null : Double.toString(internalValue.doubleValue() / 1000);
    }

    /**
     * Checks that the value is defined.
     */
    public boolean satisfiesMandatory() {
        return (internalValue != null);
    }

    /**
     * Set the raw, internal value.
     * Numbers and Dates are converted to milliseconds, non empty Strings are parsed as a time;
     * any other object causes a conversion exception.
     *
     * @param obj A Number, Date or String. If null, sets the internal value to null.
     * @throws FormValueConversionException if the value cannot be converted.
     * @return indicates whether the value has been changed.
     */
    public boolean setInternalValue(Object obj) throws FormValueConversionException {
        // just store as a long
        Long newValue = null;

        // A null obj, or an empty String, stores null instead of parsing.
        if (obj != null) {
            // see if its a long
            if (obj instanceof Long) {
                newValue = (Long) obj;
            } else if (obj instanceof Number) {
                newValue = new Long(((Number) obj).longValue());
            } else if (obj instanceof Date) {
                newValue = new Long(((Date) obj).getTime());
            } else if (obj instanceof String && !StringUtil.isStringNullOrEmpty((String) obj)) {
                // have another go at turning this into a long
                String datetime = (String) obj;
                // if it looks like a date get the time from the end
                if (datetime.length() > 11 && datetime.charAt(4) == '-' && datetime.charAt(7) == '-') {
                    datetime = datetime.substring(11);
                }
                try {
                    newValue = new Long(timeFormat.parseDate(datetime));
                } catch (ParseException e) {
                    throw new FormValueConversionException(e.getMessage());
                }
            } else {
                throw new FormValueConversionException();
            }
        }

        // Change is detected against the old value before it is overwritten.
        boolean changed = isChanged(newValue);
        // valueSet becomes true when either the old or the new value is non-null. Setting null
        // over null leaves it unchanged.
        if ((newValue != null || internalValue != null)) valueSet = true;
        internalValue = newValue;
        return changed;
    }


    /**
     * Set the internal value given a string in the presentation format, and a regional Formatter.
     *
     * @param value  String in presentation format
     * @param format RegionalFormatter - if null sets the value 'as is'
     * @return indicates whether the value has been changed.
     * @throws FormValueConversionException if the value cannot be converted.
     */
    public boolean setValueFromPresentation(String value, RegionalFormatter format)
            throws FormValueConversionException {
        // Empty input, no formatter or a formatter of another type falls back to setInternalValue,
        // which parses with the default time formatter.
        if (StringUtil.isStringNullOrEmpty(value) || format == null || !(format instanceof RegionalTimeFormatter)) {
            return setInternalValue(value);
        } else {
            try {
                long date = ((RegionalTimeFormatter) format).parseDate(value);
                return setInternalValue(new Long(date));
            } catch (ParseException pe) {
                throw new FormValueConversionException(pe.getMessage());
            }
        }
    }

    /**
     * Sets the internal value from script - a string with the value of a Double instance in seconds.
     *
     * @param value String of the Double value. If empty sets the value to null.
     * @return indicates whether the value has been changed.
     */
    public boolean setValueFromScript(String value) throws FormValueConversionException {
        // An empty string is treated as no value and clears the time.
        if (StringUtil.isEmptyString(value)) value = null;

        Object obj = value;
        // Numeric script input is seconds and is scaled to milliseconds. For example, "1.5"
        // becomes 1500.0, and setInternalValue truncates any fraction of a millisecond.
        // Non-numeric text is passed on as a time string.
        if (value != null && StringUtil.isStringADouble(value)) {
            obj = new Double(Double.parseDouble(value) * 1000);
        }
        return setInternalValue(obj);
    }

    /**
     * Returns the pattern regional formatters use in a textual form.
     *
     * @param formatter RegionalFormatter - if null return the standard ISO format
     */
    public String getValuePattern(RegionalFormatter formatter) {
        // A non-null formatter must be a RegionalTimeFormatter, or the cast throws
        // ClassCastException.
        return formatter == null ? "hh:mm:ss" : ((RegionalTimeFormatter) formatter).getLocalisedPattern();
    }

    //
    // ---------------------------------------------------------- Private Methods
    // --------------------------------------------------------------------------
    private boolean isChanged(Long newValue) {
        // if the null status is different then it has changed
        if ((internalValue == null) != (newValue == null))
            return true;

        // if either are null then no change - otherwise compare the values
        if (newValue == null)
            return false;
        else
            return (!newValue.equals(internalValue));
    }

    /**
     * @see com.evvalio.ufs.kernel.SystemValue#setJdbcObject(java.sql.PreparedStatement, int, int)
     */
    public void setJdbcObject(PreparedStatement stmt, int pos, int jdbcType) throws SQLException {
        // The TIME, TIMESTAMP and default branches call longValue(), so they need a non-null
        // value.
        switch (jdbcType) {

            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR: {
                String s = TimeFormat.formatJdbcTime(internalValue);
                stmt.setString(pos, s);

                break;
            }
            case Types.TIME: {
                // the time is written using a UTC calendar
                Time time = new Time(internalValue.longValue());
                // Passing a UTC calendar keeps the driver from shifting the time by the JVM's
                // default zone.
                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                stmt.setTime(pos, time, cal);
                break;
            }
            case Types.TIMESTAMP: {
                // add the time to midnight of the current day
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                Timestamp timestamp = new Timestamp(cal.getTimeInMillis() + internalValue.longValue());
                stmt.setTimestamp(pos, timestamp);
                break;
            }
            default: {
                stmt.setObject(pos, new Time(internalValue.longValue()), jdbcType);
                break;
            }
        }
    }
}

package com.evvalio.ufs.kernel;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.CalendarDate;
import com.evvalio.ufs.utility.DateFormat;
import com.evvalio.ufs.utility.RegionalDateFormatter;
import com.evvalio.ufs.utility.RegionalFormatter;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.log4j.Level;

/**
 * The class provides the runtime representation of date values within the UFS
 * system. There are three formats associated with the value:
 * <ol>
 * <li> External - The value as seen by the user</li>
 * <li> Internal - The value formatted with the default short date format</li>
 * <li> Script- The way that the value is available within the script layer. It
 * is the floating point Julian day number</li>
 * </ol>
 */
public class SystemDate
	extends SystemValue {
    /**
     * Holds the date value; null means no value is set, and every getter returns null in that
     * case.
     */
    private CalendarDate internalValue;
    
    // formatter to use when no regional date formatter supplied
    private static RegionalDateFormatter dateFormatter = new RegionalDateFormatter(null);

    //------------------------------
    
    public SystemDate() {
    	super();
    }

    // ------------- SystemValue methods -----------------
    /*
     * (non-Javadoc)
     * 
     * @see com.evvalio.ufs.kernel.SystemValue#getInternalValue()
     */
    @Override
    public String getInternalValue() {
    	// Always formatted with the static default formatter, whatever regional formatter the
    	// field uses, so the internal form does not vary with locale.
    	return (internalValue == null) ? null : 
    		dateFormatter.formatShort(internalValue);
    }
    
    /**
     * Return the date formatted as a short date string
     */
    @Override
    public Object getObject() {
    	return (internalValue == null) ? null : 
    		dateFormatter.formatShort(internalValue);
    }
    
    /**
     * Return the date as a long for use in ERA2 resource fields
     */
    @Override
    public Object getResourceValue() {
    	// convert the calendar date to milliseconds
        return (internalValue == null) ? null :
        	new Long(internalValue.asCalendar().getTimeInMillis());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.evvalio.ufs.kernel.SystemValue#getPresentationValue(com.evvalio.ufs.utility.RegionalFormatter)
     */
    @Override
    public String getPresentationValue(RegionalFormatter format) {
        String presValue = null;
        
		if (internalValue != null) {
		    // Any formatter that is not a RegionalDateFormatter falls back to the default short
		    // format, so a number or date-time formatter never reaches formatShort.
		    if (format != null && format instanceof RegionalDateFormatter) {
		    	presValue = ((RegionalDateFormatter)format).formatShort(internalValue);
		    } else {
		    	presValue = dateFormatter.formatShort(internalValue);
		    }
		}
		
		return presValue;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.evvalio.ufs.kernel.SystemValue#getScriptValue()
     */
    @Override
    public String getScriptValue() {
    	// The script form is the fractional Julian date as a decimal string. setValueFromScript
    	// reads a numeric string back as a Julian date, so the two stay symmetric.
    	return (internalValue == null) ? null : Double.toString(internalValue.julianDate());
    }
    
    /**
     * Return whether the current value satisfies the mandatory requirement of
     * the field to which the value is assigned.
     * 
     * @return true if the mandatory requirement is met
     */
    @Override
    public boolean satisfiesMandatory() {
    	return internalValue != null;
    }
    
    /**
     * The value as a Julian date
     * 
     * @return The internal value of the object
     */
    @Override
    public Object getValueObject() {
    	Object result = null;
    	if (internalValue != null) {
    	    result = new Double(internalValue.julianDate());
    	}
    	return result;
    }
    
    /**
     * Returns the calendar date held by this SystemDate
     * @return the calendar date, or null if no value is set
     */
    public CalendarDate getCalendarDate() {
    	return internalValue;
    }
    
    public Date getDate() {
        return (internalValue == null) ? null : internalValue.asDate();
    }

    // -----------------------------------
    
    private boolean isChanged(CalendarDate newValue) {
    	// Only julianDay() is compared. A new CalendarDate that julianDay() reports as the same
    	// day counts as unchanged.
    	if (internalValue != null) {
    		if (newValue == null)
    			return true;
    		else if (newValue.julianDay() == internalValue.julianDay())
    			return false;
    		else
    			return true;
    	} else {
    		return newValue != null;
    	}
    }

    /**
     * Set the internal value of the field. An internal value may be set as:
     * <ul>
     * <li>Date</li>
     * <li>String - The value is expressed in the format defined by
     * {@link #dateFormatter}</li>
     * <li> Double - Julian date</li>
     * <li>CalendarDate</li>
     * <li>Long - milliseconds</li>
     * </ul>
     * <p>
     * A value can be cleared by setting it to null or an empty string.
     * 
     * @param obj
     *            The new value
     * @throws FormValueConversionException
     *             Value is of an unsupported type or is not a valid date
     */
    @Override
	public boolean setInternalValue(Object obj)
		throws FormValueConversionException {
    	CalendarDate newValue = null;
    	if (obj != null) {
    	    if (obj instanceof java.util.Date) {
        		newValue = new CalendarDate();
        		newValue.set((java.util.Date)obj, false);
    	    } else if (obj instanceof String && !StringUtil.isStringNullOrEmpty((String)obj)) {
    	    	try {
	    	    	newValue = dateFormatter.parseShort_CalendarDate((String)obj);
    	    	} catch (ParseException e) {
    	    		throw (new FormValueConversionException(e.getMessage()));
    	    	}
    	    } else if (obj instanceof Double) {
    	    	newValue = new CalendarDate();
    	    	newValue.set(((Double)obj).doubleValue());
    	    } else if (obj instanceof CalendarDate) {
    	    	// The given CalendarDate is stored without copying, so later changes to the
    	    	// caller's object change this value too. clone relies on this being a fresh
    	    	// instance.
    	    	newValue = (CalendarDate)obj;
    	    } else if (obj instanceof Long) {
    	    	newValue = new CalendarDate();
    	    	// A Long is epoch milliseconds, the same form getResourceValue returns.
    	    	newValue.set(new Date(((Long)obj).longValue()), false);
    	    } else if (obj instanceof String) {
    	    	// an empty string clears the value
    	    	newValue = null;
    	    } else {
    	    	throw new FormValueConversionException();
    	    }
    	}
    	
    	// isChanged and the valueSet test both read the old value, so they must run before
    	// internalValue is replaced. Clearing a value that is already null leaves valueSet
    	// untouched.
    	boolean changed = isChanged(newValue);
    	// mark the value as set, even when it is now null
    	if (newValue != null || internalValue != null)
    		valueSet = true;
    	
    	internalValue = newValue;
    	
    	return changed;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.evvalio.ufs.kernel.SystemValue#setValueFromPresentation(java.lang.String)
     */
    @Override
    public boolean setValueFromPresentation(String value, RegionalFormatter format) throws FormValueConversionException {
    	// Empty input, no formatter, or a formatter of another type goes through setInternalValue
    	// and the default short format.
    	if (StringUtil.isStringNullOrEmpty(value) || format == null || !(format instanceof RegionalDateFormatter)) {
    		return setInternalValue(value);
    	} else {
    		try {
	    		CalendarDate cd = ((RegionalDateFormatter)format).parseShort_CalendarDate(value);
	    		return setInternalValue(cd);
    		} catch (ParseException e) {
    			throw (new FormValueConversionException(e.getMessage()));
    		}
    	}
    }
    	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.evvalio.ufs.kernel.SystemValue#setValueFromScript(java.lang.String)
	 */
    @Override
	public boolean setValueFromScript(String value)
		throws FormValueConversionException {
		// A script value that StringUtil reports as empty becomes null, which clears the field.
		if (StringUtil.isEmptyString(value))
			value = null;
		
		Object obj = value;
		// A numeric string is taken as a Julian date, matching getScriptValue; e.g. "12.5" is a
		// day number, not date text. Any other string is parsed as a default short date.
		if (value != null && StringUtil.isStringADouble(value))
			obj = new Double(value);
		
		return setInternalValue(obj);
	}
	
    @Override
	public Object clone() {
    	SystemDate clone = (SystemDate) super.clone();
    	
		try {
			if (internalValue != null) {
			    // The clone gets its own CalendarDate, because setInternalValue stores a
			    // CalendarDate without copying; sharing one would let changes to one copy show in
			    // the other.
			    CalendarDate cd = new CalendarDate();
			    cd.set(internalValue);
		    	clone.setInternalValue(cd);
			}
			
			return clone;
		} catch (FormValueConversionException e) {
			String msg = "Error cloning date field value - " + e.getMessage();
			ELogger.log(Level.ERROR, msg, false);
			// On failure the error is logged and null is returned, so callers of clone must handle
			// a null result.
			return null;
		}
	}
    
    /*
     * (non-Javadoc)
     * 
     * @see com.evvalio.ufs.kernel.SystemValue#getValuePattern(com.evvalio.ufs.utility.RegionalFormatter)
     */
    @Override
    public String getValuePattern(RegionalFormatter formatter) {
    	// A non-null formatter is cast without a check, so it must be a RegionalDateFormatter or a
    	// ClassCastException follows.
    	return (formatter == null) ? dateFormatter.getShortLocalisedPattern() :
    		((RegionalDateFormatter)formatter).getShortLocalisedPattern();
    }
    
    /**
	 * Sets the value on a JDBC prepared statement. Conversion is as follows:
	 * CHAR, VARCHAR, LONGVARCHAR -> String
	 * DATE, TIMESTAMP -> java.sql.Date with a UTC calendar
	 * Others -> java.sql.Date
	 */
    @Override
    public void setJdbcObject(PreparedStatement stmt, int pos, int jdbcType) throws SQLException {
		// The DATE, TIMESTAMP and default branches dereference internalValue, so a value must be
		// set before this is called.
		switch (jdbcType) {
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
			String s = DateFormat.convertCalendarDateToString(internalValue);
		    stmt.setString(pos, s);
			break;
		
		case Types.TIMESTAMP:
		case Types.DATE:			
			// The UTC calendar tells the driver to build the SQL date in UTC rather than in the
			// JVM's default zone, so the stored day does not depend on the server's time zone.
			java.sql.Date date = new java.sql.Date(internalValue.asDate().getTime());
			Calendar cal = Calendar.getInstance();
			TimeZone zone = TimeZone.getTimeZone("UTC");
			cal.setTimeZone(zone);
			stmt.setDate(pos, date, cal);				
			break;
		// default is to set the date direct
		default:
			// No calendar is passed here, so the driver applies its own default zone.
			java.sql.Date date2 = new java.sql.Date(internalValue.asDate().getTime());
			stmt.setObject(pos, date2, jdbcType);
			break;
		}
    }
}

package com.evvalio.ufs.kernel;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.utility.RegionalDateTimeFormatter;
import com.evvalio.ufs.utility.RegionalFormatter;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * This class represents a field whose data is date and time and whose value is stored
 * in the internal value as a long, representing the number of milliseconds since January 1, 1970.
 *
 */
public class SystemDateTime extends SystemValue {
	
	/**
	 * Epoch milliseconds; null means no value is set.
	 */
	private Long internalValue;
	
	// formatter to use when no regional date time formatter supplied
	private static RegionalDateTimeFormatter dateTimeFormat = new RegionalDateTimeFormatter(null);
	
	//-----------------------------------------------------------------------------
	
	public SystemDateTime() {
		super();
	}
	
	//---------------------- SystemValue methods --------------------------------

	/*
	 * (non-Javadoc)
	 * @see com.evvalio.ufs.kernel.SystemValue#getInternalValue()
	 */
	@Override
	public String getInternalValue() {
		return (internalValue == null) ? null :
             dateTimeFormat.formatDate(internalValue.longValue());
	}
	
	@Override
	public Object getObject() {
        // Returns the Long itself, unlike SystemDate, which returns a formatted string.
        return internalValue;
    }
    
    /**
     * Return the date as a long for use in ERA2 resource fields
     */
    @Override
    public Object getResourceValue() {
    	// internal value is in milliseconds!
        return internalValue;
    }
	
    /*
     * (non-Javadoc)
     * @see com.evvalio.ufs.kernel.SystemValue#getValueObject()
     */
    @Override
    public Object getValueObject() {
    	return internalValue;
    }
    
	@Override
	public String getPresentationValue(RegionalFormatter format) {
		String presValue = null;
		
		if (internalValue != null) {
		    if (format != null && format instanceof RegionalDateTimeFormatter) {
		    	presValue = (((RegionalDateTimeFormatter)format).formatDate(internalValue));
		    } else {
		    	presValue = (dateTimeFormat.formatDate(internalValue));
		    }
		}
		
		return presValue;
    }
	
	/**
	 * The behaviour for SystemDateTime will be get the value in seconds
	 */
	@Override
	public String getScriptValue() {
		// The script form is seconds; e.g. 1500 ms gives "1.5". setValueFromScript multiplies by
		// 1000 to restore milliseconds.
		return (internalValue == null) ? null : 
			Double.toString(internalValue.doubleValue() / 1000);
	}

	@Override
	public boolean satisfiesMandatory() {
		return internalValue != null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvalio.ufs.kernel.SystemValue#setInternalValue(java.lang.Object)
	 */
	@Override
	public boolean setInternalValue(Object obj) throws FormValueConversionException {
		Long newValue = null;
		
		if (obj != null) {
		    // Long is tested before the general Number case, so the caller's Long instance is kept
		    // as it is.
		    if (obj instanceof Long) {
			    newValue = (Long)obj;
		    } else if (obj instanceof Number) {
		    	// Any fraction of a millisecond is dropped; e.g. a script value of 1.0005 s
		    	// arrives as 1000.5 and is stored as 1000.
		    	newValue = new Long(((Number)obj).longValue());
		    } else if (obj instanceof Timestamp) {
		    	//  special case for Timestamp!
		    	//  Don't forget that Timestamp extends Date!
		    	newValue = new Long(((Date)obj).getTime());
		    } else if (obj instanceof Date) {
		    	newValue = new Long(((Date)obj).getTime());
		    } else if (!(obj instanceof String) || StringUtil.isStringNullOrEmpty((String)obj)) {
		    	throw new FormValueConversionException();
		    } else {
	    	    try {
	    	    	//  so if it's a regional date string, we can use parseDate
	    	    	newValue = new Long(dateTimeFormat.parseDate((String)obj));
	    	    } catch (ParseException e) {
	    	    	throw (new FormValueConversionException(e.getMessage()));
	    	    }
		    }
		}
		
		// this is for checking whether it has changed or not
    	boolean changed = isChanged(newValue);
        // mark the value as set, even when it is now null
        if (newValue != null || internalValue != null)
        	valueSet = true;
        
    	// Assigned only after isChanged and the valueSet test have read the old value.
    	internalValue = newValue;
    	
    	return changed;
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvalio.ufs.kernel.SystemValue#setValueFromPresentation(java.lang.String)
	 */
	@Override
	public boolean setValueFromPresentation(String value, RegionalFormatter format) throws FormValueConversionException {
		// Empty input, no formatter, or a formatter of another type falls back to setInternalValue
		// and the default date-time format.
		if (StringUtil.isStringNullOrEmpty(value) || format == null || !(format instanceof RegionalDateTimeFormatter)) {
    		return setInternalValue(value);
    	} else {
    		try {
	    		long date = ((RegionalDateTimeFormatter)format).parseDate(value);
	    		// parseDate yields epoch milliseconds, the stored form.
	    		return setInternalValue(new Long(date));
    		} catch (ParseException e) {
    			throw (new FormValueConversionException(e.getMessage()));
    		}
    	}
	}
	
	/**
	 * The behaviour for SystemDateTime will be to set the value in seconds. 
	 * The real value that comes in is in seconds, but we need to convert it to milliseconds.
	 */
	@Override
	public boolean setValueFromScript(String value)
		throws FormValueConversionException {
		if (StringUtil.isEmptyString(value))
			value = null;
		
		Object obj = value;
		// A numeric string is seconds, converted in decimal; e.g. "2.5" is stored as 2500 ms. A
		// non-numeric string is parsed as date-time text instead.
		if (value != null && StringUtil.isStringADouble(value)) {
			double seconds = Double.parseDouble(value);
			obj = Double.isFinite(seconds) ? (Object) BigDecimal.valueOf(seconds).movePointRight(3) : new Double(seconds * 1000);
		}
		
		return setInternalValue(obj);
	}
	
	@Override
	public String getValuePattern(RegionalFormatter formatter) {
		// A non-null formatter must be a RegionalDateTimeFormatter, or the cast throws.
		return (formatter == null) ? dateTimeFormat.getLocalisedPattern() :
    		((RegionalDateTimeFormatter)formatter).getLocalisedPattern();
	}
	
	//--------------------------------------------------------------------
	
	private boolean isChanged(Long newValue) {
		// True when exactly one side is null. If both are set, Long.equals compares the
		// millisecond values.
		if ((internalValue == null) != (newValue == null))
			return true;
		else if (newValue == null)
			return false;
		else {
			return !newValue.equals(internalValue);
		}
	}

	
	// ----------------------------------------------------------------------------
	/**
	 * Sets the value on a JDBC prepared statement
	 * CHAR, VARCHAR, LONGVARCHAR -> String
	 * DATE, TIME, TIMESTAMP -> Timestamp with a UTC calendar
	 * Others -> Timestamp
	 */
    @Override
    public void setJdbcObject(PreparedStatement stmt, int pos, int jdbcType) throws SQLException {
		// The TIMESTAMP, DATE, TIME and default branches unbox internalValue, so a value must be
		// set.
		switch (jdbcType) {
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
		    // Text columns receive the default-format string, not a regional one.
		    stmt.setString(pos, getInternalValue());
			break;
		
		case Types.TIMESTAMP:
		case Types.DATE:
		case Types.TIME:			
			Timestamp ts = new Timestamp(internalValue.longValue());
			// The UTC calendar makes the driver interpret the timestamp in UTC rather than in the
			// JVM's default zone.
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			stmt.setTimestamp(pos, ts, cal);				
			break;
		// default is to set the timestamp direct
		default:
			stmt.setObject(pos, new Timestamp(internalValue.longValue()), jdbcType);
			break;
		}
    }
}

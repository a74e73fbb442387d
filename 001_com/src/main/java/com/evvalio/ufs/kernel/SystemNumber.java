package com.evvalio.ufs.kernel;

import com.evvalio.common.MathUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.RegionalFormatter;
import com.evvalio.ufs.utility.RegionalNumberFormatter;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.text.ParseException;

import org.apache.log4j.Level;

public class SystemNumber extends SystemValue  {

    /**
     * Null means no value is set. Once set, the value has been rounded to decDigits and had its
     * trailing zeros stripped.
     */
    protected BigDecimal internalValue;
    /**
     * Defaults of 6 decimal digits and ROUND_HALF_UP apply until initialise supplies the field's
     * own settings.
     */
    private int decDigits = DEFAULT_DEC_DIGITS;
    private int round = DEFAULT_ROUND_OPTION;
    
    public static final int DEFAULT_DEC_DIGITS = 6;
    public static final int DEFAULT_ROUND_OPTION = BigDecimal.ROUND_HALF_UP;
    
    //----------------------------------------------------------------------------
    
    public SystemNumber() {
    	super();
    }
    
    @Override
    public void initialise(FormFieldI field) {
    	// Decimal digits and rounding mode come from the field definition and govern every later
    	// setInternalValue.
    	initialise(field.getDecimalDigits(), field.getRound());
    }
    
    public void initialise(int decDigits, int round) {
    	this.decDigits = decDigits;
    	this.round = round;
    }
    
	/**
	 * Return the value as a string
	 * 
	 * @return the value as a string, or null if no value is set
	 */
    @Override
    public String getInternalValue() {
    	return (internalValue == null) ? null : internalValue.toString();
    }
    
    @Override
   public Object getObject() {
    	return internalValue;
    }
   
   /**
    * Return the number as a BigDecimal for use in ERA2 resource fields
    */
   @Override
   public Object getResourceValue() {
        return internalValue;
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
		    if (format != null && format instanceof RegionalNumberFormatter) {
		    	BigDecimal decimal = internalValue;
		        presValue = ((RegionalNumberFormatter)format).formatNumber(decimal);
		    } else {
		    	presValue = internalValue.toString();
		    	// Trailing zeros are trimmed only when there is a decimal point; without this
		    	// check "1200" would become "12". E.g. "12.500" becomes "12.5", and "12.000"
		    	// becomes "12".
		    	if (presValue.lastIndexOf('.') > 0) {
		    		//  we'll need to trim zeroes back to the first real character
		    		presValue = StringUtil.trimCharRight(presValue, '0');
		    		//  and remove a trailing decimal point
		    		presValue = StringUtil.trimCharRight(presValue, '.');
		    	}
		    }
		}
		
		return presValue;
    }
    
    @Override
    public String getScriptValue() {
    	return (internalValue == null) ? null :
    	internalValue.toString();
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
     * The value as a BigDecimal
     * 
     * @return The internal value of the object
     */
    @Override
    public Object getValueObject() {
    	return internalValue;
    }

    // -----------------------------------
    
    private boolean isChanged(BigDecimal newValue) {
    	// compareTo ignores scale, so 1.5 and 1.50 count as unchanged.
    	if ((internalValue == null) != (newValue == null))
    		return true;
    	else if (newValue == null)
    		return false;
    	else
    	    return newValue.compareTo(internalValue) != 0;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.evvalio.ufs.kernel.SystemValue#setInternalValue(java.lang.Object)
     */
    @Override
    public boolean setInternalValue(Object obj)
			throws FormValueConversionException {
    	
    	BigDecimal newValue = null;
    	
    	// Any type other than String or Number leaves newValue null and clears the value without
    	// an exception.
    	if (obj != null &&
    		(obj instanceof String || obj instanceof Number)) {
    	    if (obj instanceof Number) {
    	    	// avoid parsing of double (and inevitable loss of precision)
    	    	BigDecimal work = MathUtil.makeBigDecimal((Number)obj);
    	    	// Rounds to decDigits using the configured mode; e.g. with 2 digits and HALF_UP,
    	    	// 1.005 becomes 1.01, and 1.10 is then stripped to 1.1.
    	    	newValue = work.setScale(decDigits, round);
    	    	newValue = this.stripTrailingZeros(newValue);
    	    } else {
	    	    String s = ((String)obj).trim();
	    	    
	    	    if (s.length() > 0) {
	    	        try {
	    	            // BigDecimal accepts exponent forms such as "1E2". Blanks around the value
	    	            // have already been trimmed, and a blank string clears the value.
	    	            BigDecimal work = new BigDecimal(s);
	    	            newValue = work.setScale(decDigits, round);
	    	            newValue = this.stripTrailingZeros(newValue);
	    	        } catch (NumberFormatException nfe) {
	    	            throw new FormValueConversionException("Value conversion error: " + obj + " is not a number");
	    	        }
	    	    }
    	    }
    	}
    	
    	// Computed before internalValue is replaced, as the valueSet test below also needs the old
    	// value.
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
    	if (StringUtil.isStringNullOrEmpty(value) || format == null || !(format instanceof RegionalNumberFormatter)) {
    		return setInternalValue(value);
    	} else {
    		try {
    			// The parsed number is still rounded to decDigits by setInternalValue.
    			BigDecimal number = ((RegionalNumberFormatter)format).parseNumber(value);
    			return setInternalValue(number);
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
		if (StringUtil.isEmptyString(value))
			value = null;
		
		// Script strings are parsed as plain BigDecimal text, never with a regional format.
		return setInternalValue(value);
    }
    
    @Override
    public Object clone() {
    	SystemNumber clone =  (SystemNumber)super.clone();
    	
        // might be null
        BigDecimal val = internalValue;
        // Rebuilt from the same unscaled value and scale. setInternalValue then applies the
        // clone's decDigits and rounding again.
        if (internalValue != null)
        	val = new BigDecimal(internalValue.unscaledValue(), internalValue.scale());
 
        try {
        	clone.setInternalValue(val);
        	return clone;
        } catch (FormValueConversionException e) {
        	String msg = "Error cloning number field value - " + e.getMessage();
            ELogger.log(Level.ERROR, msg, false);
            return null;
        }        
    }
    
    public int getDecimalDigits() {
        // Reports the scale of the stored value, not the configured decDigits; e.g. a stored 1.5
        // gives 1 even when decDigits is 6. A value must be set.
        return internalValue.scale();
    }
    
    /**
     * Given a BigDecimal, strip trailing zeros. We don't want the ERA number fields
     * to store trailing zeroes.
     * @param val the value to strip
     * @return a version of the input value without the trailing zeros.
     */
    protected BigDecimal stripTrailingZeros(BigDecimal val) {
    	return MathUtil.stripTrailingFractionZeros(val);
    }

	/**
	 * Sets the value on a JDBC prepared statement. The type on the JDBC statement depends on the
	 * actual JDBC type specified.
	 * CHAR, VARCHAR, LONGVARCHAR -> String
	 * TINYINT, SMALLINT -> short
	 * INTEGER -> int
	 * BIGINT -> long
	 * NUMERIC, DECIMAL -> BigDecimal
	 * FLOAT, DOUBLE -> double
	 * REAL -> float
	 * Others -> BigDecimal
     */
    @Override
    public void setJdbcObject(PreparedStatement stmt, int pos, int jdbcType) throws SQLException {
    	// Every branch dereferences internalValue, so a value must be set. The integer branches
    	// drop the fraction; e.g. 12.75 sent as INTEGER becomes 12.
    	switch (jdbcType) {
    	case Types.INTEGER:
    		int i = internalValue.intValue();
    		stmt.setInt(pos, i);
    		break;
    	case Types.CHAR:
    	case Types.VARCHAR:
    	case Types.LONGVARCHAR:
    		// toPlainString avoids exponent notation, so a value of 1E+3 is sent as "1000".
    		stmt.setString(pos, internalValue.toPlainString());
    		break;
    	case Types.SMALLINT:
    	case Types.TINYINT:
    		short s = internalValue.shortValue();
    		stmt.setShort(pos, s);
    		break;
    	case Types.BIGINT:
    		long l = internalValue.longValue();
    		stmt.setLong(pos, l);
    		break;
    	case Types.NUMERIC:
    	case Types.DECIMAL:
    		stmt.setBigDecimal(pos, internalValue);
    		break;
    	case Types.REAL:
    		float f = internalValue.floatValue();
    		stmt.setFloat(pos, f);
    		break;
    	case Types.DOUBLE:
    	case Types.FLOAT:
    		double d = internalValue.doubleValue();
    		stmt.setDouble(pos, d);
    		break;
    	default:
    		 stmt.setObject(pos, internalValue, jdbcType);
          	 break;
    	}

    }

}

package com.evvalio.ufs.kernel;

import com.evvalio.common.MathUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.RegionalFormatter;
import com.evvalio.ufs.utility.RegionalNumberFormatter;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.text.ParseException;

import org.apache.log4j.Level;

public class SystemInteger
	extends SystemValue {
    /**
     * Null means no value is set.
     */
    private BigInteger internalValue;
    
    //------------------------------
    
    public SystemInteger() {
    	super();
    }
    
    // ------------- SystemValue methods -----------------
    
    @Override
    public String getInternalValue() {
    	return (internalValue == null) ? null : internalValue.toString();
    }
    
    @Override
    public String getPresentationValue(RegionalFormatter format) {
        String presValue = null;
        
		if (internalValue != null) {
		    if (format != null && format instanceof RegionalNumberFormatter) {
		        presValue = ((RegionalNumberFormatter)format).formatInteger(internalValue);
		    } else {
		    	presValue = internalValue.toString();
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
    
    @Override
    public Object getObject() {
    	return internalValue;
    }
    
    /**
     * Return the integer as a BigInteger for use in ERA2 resource fields
     */
    @Override
    public Object getResourceValue() {
        return internalValue;
    }
    
    /**
     * The value as a BigInteger
     * 
     * @return The internal value of the object
     */
    @Override
    public Object getValueObject() {
    	return internalValue;
    }

    // -----------------------------------
    
    private boolean isChanged(BigInteger newValue) {
    	if ((internalValue == null) != (newValue == null))
    		return true;
    	else if (newValue == null)
    		return false;
    	else
    		return !newValue.equals(internalValue);
    }
    
    @Override
    public boolean setInternalValue(Object obj)
		throws FormValueConversionException {
    	
    	BigInteger newValue = null;
    	
    	// Any type other than String or Number leaves newValue null, so it clears the value
    	// instead of throwing.
    	if (obj != null &&
    		(obj instanceof String || obj instanceof Number)) {
    	    if (obj instanceof Number) {
    	    	newValue = MathUtil.makeBigInteger((Number)obj);
    	    } else {
	    	    // Surrounding blanks are ignored; a blank-only string clears the value.
	    	    String s = ((String)obj).trim();
	    	    
	    	    if (s.length() > 0) {
	    	        try {
	    	            // Parsing through BigDecimal accepts fractions and exponents and truncates
	    	            // toward zero; e.g. "12.9" gives 12, "-12.9" gives -12, "1E3" gives 1000.
	    	            newValue = new BigDecimal(s).toBigInteger();
	    	        } catch (NumberFormatException nfe) {
	    	            throw new FormValueConversionException("Value conversion error: " + obj + " is not an integer");
	    	        }
	    	    }
    	    }
    	}
    	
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
    			RegionalNumberFormatter nf = (RegionalNumberFormatter)format;
    			// Presentation input that wouldRequireRounding reports is rejected here. The plain
    			// string path in setInternalValue truncates instead.
    			if (nf.wouldRequireRounding(value))
    				throw new FormValueConversionException("integer would require rounding");
    			BigInteger number = nf.parseInteger(value);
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
		
		// Script strings take the plain setInternalValue path, so "3.0" is stored as 3.
		return setInternalValue(value);
	}
    
    @Override
    public Object clone() {
    	SystemInteger clone = (SystemInteger) super.clone();
    	
    	// safe copy internal value
    	BigInteger val = internalValue;
    	// A null value is passed on as null and leaves the clone cleared.
    	if (internalValue != null)
 	       val = new BigInteger(internalValue.toByteArray());
    	
    	try {
        	clone.setInternalValue(val);
        } catch (FormValueConversionException e) {
        	String msg = "Error cloning integer field value - " + e.getMessage();
        	ELogger.log(Level.ERROR, msg, false);
        	// On failure the error is logged and null is returned, so callers must handle a null
        	// clone.
        	return null;
        }

        return clone;
    }
    
    /**
	 * Parse the FPL format of an integer. It is a string that stores the
	 * integer value in the form of a floating point number, typically
	 * of the form 1.0, 2.0, etc. This method currently ignores the '.0'
	 * 
	 * @param value the FPL form of the integer value
	 * @return the integer as a traditional int form
	 */
	public static int parseFplInteger(String value) {
		// The fraction is truncated and intValue keeps only the low 32 bits; e.g. "2.7" gives 2.
		// Non-numeric text throws NumberFormatException.
		BigDecimal dec = new BigDecimal(value);
		return dec.toBigInteger().intValue();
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
	 * Others -> BigInteger
     */
    @Override
    public void setJdbcObject(PreparedStatement stmt, int pos, int jdbcType) throws SQLException {

    	// Every branch dereferences internalValue, so a value must be set. The narrowing branches
    	// keep only the low-order bits; e.g. 70000 sent as SMALLINT becomes 4464.
    	switch (jdbcType) {
    	case Types.INTEGER:
    		int i = internalValue.intValue();
    		stmt.setInt(pos, i);
    		break;
    	case Types.CHAR:
    	case Types.VARCHAR:
    	case Types.LONGVARCHAR:
    		stmt.setString(pos, internalValue.toString());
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
    		BigDecimal bd = new BigDecimal(internalValue);
    		stmt.setBigDecimal(pos, bd);
    		break;
    	// Values too large for a float or double lose precision.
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

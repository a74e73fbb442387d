package com.evvalio.ufs.kernel;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.RegionalFormatter;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Level;

/**
 * Defines the contract for an object that holds the various system values.
 * It defines the series of
 * conversions that can be applied, for example to the values for the SysDate and SysTime.
 *
 */
public abstract class SystemValue implements Serializable, Cloneable {

    //
    // ----------------------------------------------------------------- Members
    // ---------------------------------------------------------------------------
    protected boolean valueSet;

    //
    // ---------------------------------------------------------- Public Methods
    // ---------------------------------------------------------------------------


    /**
     * Initialise with the field definition. Does nothing by default.
     *
     * @param field the field
     */
    public void initialise(FormFieldI field) {
    }

    public abstract String getInternalValue();

    public abstract Object getObject();

    /**
     * Return the object that can be used as the resource value.
     */
    public abstract Object getResourceValue();


    public abstract Object getValueObject();

    /**
     * Presentation values are formatted strings in the context of the browser display
     *
     * @return presentation text
     */
    public String getPresentationValue() {
        // A null formatter tells the subclass to use its own default formatting.
        return getPresentationValue(null);
    }

    /**
     * Presentation values are formatted strings in the context of the browser display.
     *
     * @param format Formatter.Formatter to export the value through - if null defaults
     * @return presentation text
     */
    public abstract String getPresentationValue(RegionalFormatter format);

    /**
     * Script value is a value used in the context of a client or server script.
     */
    public abstract String getScriptValue();

    /**
     * Indicates whether the value has been externally set, programatically or as a result of user input.
     */
    public boolean hasValueBeenSet() {
        return valueSet;
    }

    /**
     * Checks that the value satisfies a mandatory field, i.e. that it is defined.
     *
     * @return indicates whether the value is defined.
     */
    public abstract boolean satisfiesMandatory();


    /**
     * Set the raw, internal value. When the object is a string, it should be deemed to be the internal form of the string.
     * Any further presentational or script formatting
     * will be done through the setValueFrom... methods.
     *
     * @throws FormValueConversionException if the value cannot be converted.
     * @return indicates whether the value has been changed.
     */
    public abstract boolean setInternalValue(Object obj) throws FormValueConversionException;

    /**
     * Sets the internal value from presentation data (using implicit default formatting)
     *
     * @param value String
     * @return indicates whether the value has been changed.
     */
    public boolean setValueFromPresentation(String value) throws FormValueConversionException {
        return setValueFromPresentation(value, null);
    }


    /**
     * Sets the internal value from presentation data
     *
     * @param value  String
     * @param format Formatter.Formatter to parse the value through - if null defaults
     * @return indicates whether the value has been changed.
     */
    public abstract boolean setValueFromPresentation(String value, RegionalFormatter format)
            throws FormValueConversionException;


    /**
     * Sets the internal value from script data
     *
     * @param value String derived from a script data item (such as a date selected from a popup date picker).
     * @return indicates whether the value has been changed.
     */
    public abstract boolean setValueFromScript(String value) throws FormValueConversionException;


    /**
     * Calls the abstract getters, so each subclass must cope with a null value in them.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("\nSYSTEM VALUE FOLLOWS:");
        sb.append("\nvalueSet = " + valueSet);
        sb.append("\ngetInternalValue() = " + getInternalValue());
        sb.append("\ngetPresentationValue() = " + getPresentationValue());
        sb.append("\ngetScriptValue() = " + getScriptValue());
        return sb.toString();
    }

    /**
     * Returns a shallow clone, or null if cloning fails.
     */
    public Object clone() {
        try {
            SystemValue clone = (SystemValue) super.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            String msg = "Error cloning field value - " + e.getMessage();
            ELogger.log(Level.ERROR, msg, false);
            return null;
        }
    }


    /**
     * Validates the string as a potential value for this field.
     *
     * @param value value in internal format
     */
    public boolean validateString(String value) {
        if (StringUtil.isStringNullOrEmpty(value)) return true;
        try {
            setInternalValue(value);
            return true;
        } catch (FormValueConversionException e) {
            return false;
        }
    }

    /**
     * Binds the value at position pos, converting it according to the target java.sql.Types code.
     */
    public abstract void setJdbcObject(PreparedStatement stmt, int pos, int jdbcType) throws SQLException;

    /**
     * Returns the pattern regional formatters use in a textual form.
     *
     * @param formatter RegionalFormatter
     */
    public String getValuePattern(RegionalFormatter formatter) {
        return null;
    }
}

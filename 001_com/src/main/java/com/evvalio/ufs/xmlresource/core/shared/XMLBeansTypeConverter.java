package com.evvalio.ufs.xmlresource.core.shared;

import com.evvalio.ufs.bindings.ValueException;
import com.evvalio.ufs.configuration.FieldInputTypes;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

import org.apache.xmlbeans.GDateBuilder;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlCalendar;
import org.apache.xmlbeans.impl.util.XsTypeConverter;

public class XMLBeansTypeConverter
{
  /**
   * Converts a field value to its XML schema text form. A null value gives null. A value of the
   * wrong class for the type (e.g. a String for an integer field) fails its cast and is rethrown
   * as ValueException.
   */
  public static String ebaseToXml(Object value, String ebaseType) throws ValueException
  {
    if(value == null)
      return null;

    try
    {
      // A null type is treated as character, so the value must then be a String.
      if(ebaseType == null ||
         FieldInputTypes.isCharacter(ebaseType))
        return XsTypeConverter.printString((String)value);

      if(FieldInputTypes.isBoolean(ebaseType))
        return XsTypeConverter.printBoolean((Boolean)value);

      if(FieldInputTypes.isInteger(ebaseType))
        return XsTypeConverter.printInteger((BigInteger)value);

      // The xsd:decimal type does not have alternative formats (e.g. currency) therefore use
      // default printDecimal method to translate display CurrencyType and NumberType to storage NumberType
      if(FieldInputTypes.isNumber(ebaseType) ||
         FieldInputTypes.isCurrency(ebaseType))
        return XsTypeConverter.printDecimal((BigDecimal)value);

      // Date, time and datetime values must arrive as Long milliseconds since the epoch.
      if(FieldInputTypes.isDate(ebaseType))
      {
        GDateBuilder gDateBuilder = new GDateBuilder(new Date(((Long)value).longValue()));
        // A date value is midnight UTC, so it is shifted to UTC before the time and zone are
        // dropped; the day written is then the same in every server zone.
        gDateBuilder.normalizeToTimeZone(0);
        gDateBuilder.setBuiltinTypeCode(SchemaType.BTC_DATE);
        gDateBuilder.clearTimeZone();
        return gDateBuilder.toGDate().toString();
      }
      
      if(FieldInputTypes.isTime(ebaseType))
      {
        GDateBuilder gDateBuilder = new GDateBuilder(new Date(((Long)value).longValue()));
        gDateBuilder.setBuiltinTypeCode(SchemaType.BTC_TIME);
        // Time and datetime are shifted to UTC and then written with no zone suffix, so zoneless
        // text must be read back as UTC, as xmlToEBase does.
        gDateBuilder.normalizeToTimeZone(0);
        gDateBuilder.clearTimeZone();
        return gDateBuilder.toGDate().toString();
      }

      if(FieldInputTypes.isDateTime(ebaseType))
      {
        GDateBuilder gDateBuilder = new GDateBuilder(new Date(((Long)value).longValue()));
        gDateBuilder.setBuiltinTypeCode(SchemaType.BTC_DATE_TIME);
        gDateBuilder.normalizeToTimeZone(0);
        gDateBuilder.clearTimeZone();
        return gDateBuilder.toGDate().toString();
      }
      
      // default
      System.out.println("Warning: " + ebaseType + " is not supported by this resource.  Writing string value.");
      return value.toString();
    }
    catch(Exception e)
    {
      throw new ValueException(e);
    }
  }

  /**
   * Inverse of ebaseToXml. A null string is returned as it is, and lexical errors are rethrown as
   * ValueException.
   */
  public static Object xmlToEBase(String stringVal, String ebaseType) throws ValueException
  {
    if(stringVal == null)
      return stringVal;

    try
    {
      if(ebaseType == null ||
         FieldInputTypes.isCharacter(ebaseType))
        return stringVal;

      if(FieldInputTypes.isBoolean(ebaseType))
        return new Boolean(XsTypeConverter.lexBoolean(stringVal));

      // Parsed as a decimal and then truncated, so "12.7" becomes 12 instead of failing.
      if(FieldInputTypes.isInteger(ebaseType))
        return XsTypeConverter.lexDecimal(stringVal).toBigInteger();

      // The xsd:decimal type does not have alternative formats (e.g. currency) therefore use
      // default lexDecimal method to translate storage NumberType to display CurrencyType or NumberType
      if(FieldInputTypes.isNumber(ebaseType) ||
         FieldInputTypes.isCurrency(ebaseType))
        return XsTypeConverter.lexDecimal(stringVal);

      if(FieldInputTypes.isTime(ebaseType) ||
         FieldInputTypes.isDateTime(ebaseType) ||
         FieldInputTypes.isDate(ebaseType))
      {
        GDateBuilder builder = new GDateBuilder(stringVal);
        // Sets the zone to UTC for time and datetime to match the write side, which drops the zone
        // only after shifting to UTC. Dates are left zoneless so they are read in the local zone.
        if(!FieldInputTypes.isDate(ebaseType))
          builder.setTimeZone(0);
        XmlCalendar c = builder.getCalendar();
        return c.getTime();
      }
      
      // default
      System.out.println("Warning: " + ebaseType + " is not supported by this resource.  Using string value.");
      return stringVal;
    }
    catch(Exception e)
    {
      throw new ValueException(e);
    }
  }
}

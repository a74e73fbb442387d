/*
 * Maps integer codes for the XML Schema built-in types to their local names, and to QNames in the
 * namespace held by Constants.URI_2001_SCHEMA_XSD. The codes run from 1 to LAST, and typeNames is
 * indexed directly by code, so it holds LAST + 1 slots and slot 0 is unused. The static block
 * fills the names once, when the class loads, and both lookup methods only read that array.
 */
package com.evvalio.xml;

import javax.xml.namespace.QName;

public class XsTypes
{
	/**
	 * XS_ANY_TYPE and XS_ANY_SIMPLE get no name in the static block, so typeName returns null for
	 * them, and typeQName passes that null local part to the QName constructor, which rejects it
	 * with IllegalArgumentException.
	 */
	public static final int XS_ANY_TYPE = 1;
	public static final int XS_ANY_SIMPLE = 2;
	public static final int XS_BOOLEAN = 3;
	public static final int XS_BASE_64_BINARY = 4;
	public static final int XS_HEX_BINARY = 5;
	public static final int XS_ANY_URI = 6;
	public static final int XS_QNAME = 7;
	public static final int XS_NOTATION = 8;
	public static final int XS_FLOAT = 9;
	public static final int XS_DOUBLE = 10;
	public static final int XS_DECIMAL = 11;
	public static final int XS_STRING = 12;
	public static final int XS_DURATION = 13;
	public static final int XS_DATE_TIME = 14;
	public static final int XS_TIME = 15;
	public static final int XS_DATE = 16;
	public static final int XS_G_YEAR_MONTH = 17;
	public static final int XS_G_YEAR = 18;
	public static final int XS_G_MONTH_DAY = 19;
	public static final int XS_G_DAY = 20;
	public static final int XS_G_MONTH = 21;
	public static final int XS_INTEGER = 22;
	public static final int XS_LONG = 23;
	public static final int XS_INT = 24;
	public static final int XS_SHORT = 25;
	public static final int XS_BYTE = 26;
	public static final int XS_NON_POSITIVE_INTEGER = 27;
	public static final int XS_NEGATIVE_INTEGER = 28;
	public static final int XS_NON_NEGATIVE_INTEGER = 29;
	public static final int XS_POSITIVE_INTEGER = 30;
	public static final int XS_UNSIGNED_LONG = 31;
	public static final int XS_UNSIGNED_INT = 32;
	public static final int XS_UNSIGNED_SHORT = 33;
	public static final int XS_UNSIGNED_BYTE = 34;
	public static final int XS_NORMALIZED_STRING = 35;
	public static final int XS_TOKEN = 36;
	public static final int XS_NAME = 37;
	public static final int XS_NCNAME = 38;
	public static final int XS_LANGUAGE = 39;
	public static final int XS_ID = 40;
	public static final int XS_IDREF = 41;
	public static final int XS_IDREFS = 42;
	public static final int XS_ENTITY = 43;
	public static final int XS_ENTITIES = 44;
	public static final int XS_NMTOKEN = 45;
	public static final int XS_NMTOKENS = 46;
	/**
	 * Must equal the highest code, because it sizes typeNames; a new code above 46 without raising
	 * LAST makes the static block throw ArrayIndexOutOfBoundsException while the class
	 * initialises.
	 */
	public static final int LAST = 46;
	
	/**
	 * Slots 0, 1 and 2 stay null, and every slot from 3 to 46 gets exactly one name.
	 */
	public static String[] typeNames = new String[LAST + 1];
	static 
	{
	    // Each assignment writes its own slot, so the order of the lines does not matter.
	    typeNames[XS_BOOLEAN] = "boolean";
	    typeNames[XS_BASE_64_BINARY] = "base64Binary";
	    typeNames[XS_HEX_BINARY] = "hexBinary";
	    typeNames[XS_ANY_URI] = "anyURI";
	    typeNames[XS_QNAME] = "QName";
	    typeNames[XS_NOTATION] = "NOTATION";
	    typeNames[XS_FLOAT] = "float";
	    typeNames[XS_DOUBLE] = "double";
	    typeNames[XS_DECIMAL] = "decimal";
	    typeNames[XS_STRING] = "string";
	    typeNames[XS_DURATION] = "duration";
	    typeNames[XS_DATE_TIME] = "dateTime";
	    typeNames[XS_TIME] = "time";
	    typeNames[XS_DATE] = "date";
	    typeNames[XS_G_YEAR_MONTH] = "gYearMonth";
	    typeNames[XS_G_YEAR] = "gYear";
	    typeNames[XS_G_MONTH_DAY] = "gMonthDay";
	    typeNames[XS_G_DAY] = "gDay";
	    typeNames[XS_G_MONTH] = "gMonth";

	    // Codes 22 to 34 are integer and the integer types derived from it; their names follow the
	    // casing of XML Schema.
	    typeNames[XS_INTEGER] = "integer";
	    typeNames[XS_LONG] = "long";
	    typeNames[XS_INT] = "int";
	    typeNames[XS_SHORT] = "short";
	    typeNames[XS_BYTE] = "byte";
	    typeNames[XS_NON_POSITIVE_INTEGER] = "nonPositiveInteger";
	    typeNames[XS_NEGATIVE_INTEGER] = "negativeInteger";
	    typeNames[XS_NON_NEGATIVE_INTEGER] = "nonNegativeInteger";
	    typeNames[XS_POSITIVE_INTEGER] = "positiveInteger";
	    typeNames[XS_UNSIGNED_LONG] = "unsignedLong";
	    typeNames[XS_UNSIGNED_INT] = "unsignedInt";
	    typeNames[XS_UNSIGNED_SHORT] = "unsignedShort";
	    typeNames[XS_UNSIGNED_BYTE] = "unsignedByte";
	    // Codes 35 to 46 are the types derived from string, such as token and NMTOKENS.
	    typeNames[XS_NORMALIZED_STRING] = "normalizedString";
	    typeNames[XS_TOKEN] = "token";
	    typeNames[XS_NAME] = "Name";
	    typeNames[XS_NCNAME] = "NCName";
	    typeNames[XS_LANGUAGE] = "language";
	    typeNames[XS_ID] = "ID";
	    typeNames[XS_IDREF] = "IDREF";
	    typeNames[XS_IDREFS] = "IDREFS";
	    typeNames[XS_ENTITY] = "ENTITY";
	    typeNames[XS_ENTITIES] = "ENTITIES";
	    typeNames[XS_NMTOKEN] = "NMTOKEN";
	    typeNames[XS_NMTOKENS] = "NMTOKENS";
	}	
	
	/**
	 * Example: typeQName(XS_DATE) reads typeNames[16], which is date, and pairs it with the schema
	 * namespace URI.
	 */
	public static QName typeQName(int code) { return new QName(Constants.URI_2001_SCHEMA_XSD, typeName(code)); }
	/**
	 * There is no range check: a code below 0 or above LAST throws ArrayIndexOutOfBoundsException,
	 * and codes 0, 1 and 2 return null.
	 */
	public static String typeName(int code) { return typeNames[code]; }
}

/*
 * Holds the configured field input types and offers static checks on input type IDs. findFieldType
 * searches the list passed to the constructor. The static findInputType and getInstance reach the
 * shared instance through SystemConfigInstance, so they work only once that configuration is
 * available. The isX, isNumeric, isFloat and isDateOrTime methods group the ID constants into
 * numeric, floating and date/time families, and areTypesEquivalent treats NUMBER and CURRENCY as
 * interchangeable.
 */
package com.evvalio.ufs.configuration;

import java.util.ArrayList;

/**
 * This class represents a collection of FieldInputType configurations.
 */

public class FieldInputTypes {

    private SystemConfig sysConfig;
    /**
     * Raw list cast to FieldInputType on read. The constructor keeps the caller's list itself, so
     * it replaces this initial empty list.
     */
    private ArrayList fieldTypes = new ArrayList();

    public FieldInputTypes(SystemConfig sysConfig, ArrayList fieldTypes) {
        this.sysConfig = sysConfig;
        this.fieldTypes = fieldTypes;
    }

    public SystemConfig getSysConfig() {
        return sysConfig;
    }

    public FieldInputType[] getAllFieldTypes() {
        return (FieldInputType[]) fieldTypes.toArray(new FieldInputType[fieldTypes.size()]);
    }

    /**
     * Returns the first type whose ID matches. An unknown or null ID throws
     * IllegalArgumentException and never returns null.
     */
    public FieldInputType findFieldType(String type) {
        for (int i = 0; i < fieldTypes.size(); i++) {
            FieldInputType fieldInputType = (FieldInputType) fieldTypes.get(i);
            if (fieldInputType.getTypeID().equals(type)) {
                return fieldInputType;
            }
        }
        throw new IllegalArgumentException("Illegal field type: " + type);
    }

    /**
     * Goes through the shared SystemConfig's instance, so it fails in the same way as
     * findFieldType for an unknown ID.
     */
    public static FieldInputType findInputType(String type) {
        FieldInputTypes instance = FieldInputTypes.getInstance();
        return instance.findFieldType(type);
    }

    public static FieldInputTypes getInstance() {
        return SystemConfigInstance.getInstance().getFieldInputTypes();
    }

    /**
     * Matches on exact equality or on the NUMBER/CURRENCY pair in either order. For example,
     * ("CURRENCY", "NUMBER") gives true and ("INTEGER", "NUMBER") gives false. passedType must be
     * non-null because equals is called on it; a null type simply fails to match.
     */
    public static boolean areTypesEquivalent(String passedType, String type)
    {
        if (passedType.equals(type))
        {
            return true;
        }
        else if (passedType.equals(sCURRENCY_TYPE) && type.equals(sNUMBER_TYPE))
        {
            return true;
        }
        else if (passedType.equals(sNUMBER_TYPE) && type.equals(sCURRENCY_TYPE))
        {
            return true;
        }
        return false;
    }

    // Static definition of some of the input field types.
    public static String sBOOLEAN_TYPE = "BOOLEAN";
    /**
     * These IDs are public and not final, so every check below compares against whatever value the
     * field holds at call time.
     */
    public static String sCHAR_TYPE = "CHAR";
    public static String sINTEGER_TYPE = "INTEGER";
    public static String sNUMBER_TYPE = "NUMBER";
    public static String sCURRENCY_TYPE = "CURRENCY";
    public static String sDATE_TYPE = "DATE";
    public static String sDATETIME_TYPE = "DATETIME";
    public static String sTIME_TYPE = "TIME";

    /**
     * Each String overload calls equals on the argument, so a null inputType throws
     * NullPointerException.
     */
    public static boolean isBoolean(String inputType) {
        return inputType.equals(sBOOLEAN_TYPE);
    }

    public static boolean isCharacter(String inputType) {
        return inputType.equals(sCHAR_TYPE);
    }

    public static boolean isInteger(String inputType) {
        return inputType.equals(sINTEGER_TYPE);
    }

    public static boolean isNumber(String inputType) {
        return inputType.equals(sNUMBER_TYPE);
    }

    public static boolean isCurrency(String inputType) {
        return inputType.equals(sCURRENCY_TYPE);
    }

    public static boolean isDate(String inputType) {
        return inputType.equals(sDATE_TYPE);
    }

    public static boolean isDateTime(String inputType) {
        return inputType.equals(sDATETIME_TYPE);
    }

    public static boolean isTime(String inputType) {
        return inputType.equals(sTIME_TYPE);
    }

    /**
     * These overloads compare the type's ID, so they need a non-null FieldInputType.
     */
    public static boolean isBoolean(FieldInputType inputType) {
        return inputType.getTypeID().equals(sBOOLEAN_TYPE);
    }

    public static boolean isCharacter(FieldInputType inputType) {
        return inputType.getTypeID().equals(sCHAR_TYPE);
    }

    public static boolean isInteger(FieldInputType inputType) {
        return inputType.getTypeID().equals(sINTEGER_TYPE);
    }

    public static boolean isNumber(FieldInputType inputType) {
        return inputType.getTypeID().equals(sNUMBER_TYPE);
    }

    public static boolean isCurrency(FieldInputType inputType) {
        return inputType.getTypeID().equals(sCURRENCY_TYPE);
    }

    public static boolean isDate(FieldInputType inputType) {
        return inputType.getTypeID().equals(sDATE_TYPE);
    }

    public static boolean isDateTime(FieldInputType inputType) {
        return inputType.getTypeID().equals(sDATETIME_TYPE);
    }

    public static boolean isTime(FieldInputType inputType) {
        return inputType.getTypeID().equals(sTIME_TYPE);
    }

    /**
     * Numeric means INTEGER, NUMBER or CURRENCY; isFloat covers only the last two, so INTEGER is
     * numeric but not float.
     */
    public static boolean isNumeric(String inputType) {
        return isInteger(inputType) || isFloat(inputType);
    }

    public static boolean isNumeric(FieldInputType inputType) {
        return isInteger(inputType) || isFloat(inputType);
    }

    public static boolean isFloat(String inputType) {
        return isNumber(inputType) || isCurrency(inputType);
    }

    public static boolean isFloat(FieldInputType inputType) {
        return isNumber(inputType) || isCurrency(inputType);
    }

    /**
     * True for any of the DATE, DATETIME and TIME IDs.
     */
    public static boolean isDateOrTime(String inputType) {
        return isDate(inputType) || isDateTime(inputType) || isTime(inputType);
    }

    public static boolean isDateOrTime(FieldInputType inputType) {
        return isDate(inputType) || isDateTime(inputType) || isTime(inputType);
    }

    /**
     * These getters expose the same public constants for callers that use method access.
     */
    public static String getBooleanType() {
        return sBOOLEAN_TYPE;
    }

    public static String getCharacterType() {
        return sCHAR_TYPE;
    }

    public static String getIntegerType() {
        return sINTEGER_TYPE;
    }

    public static String getNumberType() {
        return sNUMBER_TYPE;
    }

    public static String getCurrencyType() {
        return sCURRENCY_TYPE;
    }

    public static String getDateType() {
        return sDATE_TYPE;
    }

    public static String getDateTimeType() {
        return sDATETIME_TYPE;
    }

    public static String getTimeType() {
        return sTIME_TYPE;
    }
}

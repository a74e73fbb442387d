/*
 * Holds the configured field display types and offers lookups and string checks for them. The
 * instance methods work on the list given to the constructor. getDisplayTypes filters that list by
 * repetition and by whether a type is a button, and findFieldType looks one up by type ID. The
 * static isX and getXType methods compare against the fixed type IDs declared below; the string
 * overloads use StringUtil equality and the FieldDisplayType overloads use isType. The button
 * check links the two halves, since getDisplayTypes relies on isButton to drop button types.
 */
package com.evvalio.ufs.configuration;

import com.evvalio.common.StringUtil;

import java.util.ArrayList;

/**
 * This class represents a collection of FieldDisplayType configurations.
 */

public class FieldDisplayTypes {

    private SystemConfig sysConfig;
    /**
     * Raw list whose elements are cast to FieldDisplayType when read. The constructor assigns the
     * caller's list itself, not a copy, so later changes to that list show up here.
     */
    private ArrayList displayTypes = new ArrayList();

    public FieldDisplayTypes(SystemConfig sysConfig, ArrayList displayTypes) {
        this.sysConfig = sysConfig;
        this.displayTypes = displayTypes;
    }

    public SystemConfig getSysConfig() {
        return sysConfig;
    }

    /**
     * Return a complete list of FieldDisplayType objects, optionally
     * filtered by "repeating" type and button display type.
     *
     * @param nonrepeating Include fields that have elements that are non-repeating
     * @param repeating Include fields that have elements that are repeating
     * @param includeButtons Include fields that would be used to display buttons
     * @return An array of FieldDisplayTypes
     */
    public FieldDisplayType[] getDisplayTypes(boolean nonrepeating, boolean repeating, boolean includeButtons) {
        // A type passes only if its repeats flag matches an enabled flag and, unless
        // includeButtons is set, its ID is not BUTTON. For example, with nonrepeating=true,
        // repeating=false and includeButtons=false, a non-repeating TEXT type is kept, a repeating
        // RADIO type is dropped and a non-repeating BUTTON type is dropped. Passing false for both
        // repeat flags always gives an empty array. List order is kept.
        ArrayList types = new ArrayList();
        for (int i = 0; i < displayTypes.size(); i++) {
            FieldDisplayType fieldDisplayType = (FieldDisplayType) displayTypes.get(i);
            boolean rep = fieldDisplayType.isRepeats();
            if (((rep && repeating) || (!rep && nonrepeating)) && (includeButtons || !isButton(fieldDisplayType)))
                types.add(fieldDisplayType);
        }
        return (FieldDisplayType[]) types.toArray(new FieldDisplayType[types.size()]);
    }

    /**
     * Linear scan that returns the first type whose ID equals the argument. A null or unknown ID
     * matches nothing and ends in IllegalArgumentException rather than a null result.
     */
    public FieldDisplayType findFieldType(String type) {
        for (int i = 0; i < displayTypes.size(); i++) {
            FieldDisplayType displayType = (FieldDisplayType) displayTypes.get(i);
            if (displayType.getTypeID().equals(type)) {
                return displayType;
            }
        }
        throw new IllegalArgumentException("Illegal field display type: " + type);
    }

    // Static definitions of the field display types.
    public static final String sTEXT_TYPE = "TEXT";
    /**
     * Only TEXT is public and final; the other IDs are private and reached through the matching
     * getXType methods.
     */
    private static String sTEXTAREA_TYPE = "TEXTAREA";
    private static String sRADIO_TYPE = "RADIO";
    private static String sSELECT_TYPE = "SELECT";
    private static String sCHECKBOX_TYPE = "CHECKBOX";
    private static String sPASSWORD_TYPE = "PASSWORD";
    private static String sLABEL_TYPE = "LABEL";
    private static String sTABLE_TYPE = "TABLE";
    private static String sBUTTON_TYPE = "BUTTON";

    public static boolean isText(String displayType) {
        return StringUtil.areStringsEqual(displayType, sTEXT_TYPE);
    }

    public static boolean isTextArea(String displayType) {
        return StringUtil.areStringsEqual(displayType, sTEXTAREA_TYPE);
    }

    public static boolean isRadio(String displayType) {
        return StringUtil.areStringsEqual(displayType, sRADIO_TYPE);
    }

    public static boolean isSelect(String displayType) {
        return StringUtil.areStringsEqual(displayType, sSELECT_TYPE);
    }

    public static boolean isCheckbox(String displayType) {
        return StringUtil.areStringsEqual(displayType, sCHECKBOX_TYPE);
    }

    public static boolean isPassword(String displayType) {
        return StringUtil.areStringsEqual(displayType, sPASSWORD_TYPE);
    }

    public static boolean isLabel(String displayType) {
        return StringUtil.areStringsEqual(displayType, sLABEL_TYPE);
    }

    public static boolean isTable(String displayType) {
        return StringUtil.areStringsEqual(displayType, sTABLE_TYPE);
    }

    public static boolean isButton(String displayType) {
        return StringUtil.areStringsEqual(displayType, sBUTTON_TYPE);
    }

    public static boolean isText(FieldDisplayType displayType) {
        return isType(displayType, sTEXT_TYPE);
    }

    public static boolean isTextArea(FieldDisplayType displayType) {
        return isType(displayType, sTEXTAREA_TYPE);
    }

    public static boolean isRadio(FieldDisplayType displayType) {
        return isType(displayType, sRADIO_TYPE);
    }

    public static boolean isSelect(FieldDisplayType displayType) {
        return isType(displayType, sSELECT_TYPE);
    }

    public static boolean isCheckbox(FieldDisplayType displayType) {
        return isType(displayType, sCHECKBOX_TYPE);
    }

    public static boolean isPassword(FieldDisplayType displayType) {
        return isType(displayType, sPASSWORD_TYPE);
    }

    public static boolean isLabel(FieldDisplayType displayType) {
        return isType(displayType, sLABEL_TYPE);
    }

    public static boolean isTable(FieldDisplayType displayType) {
        return isType(displayType, sTABLE_TYPE);
    }

    public static boolean isButton(FieldDisplayType displayType) {
        return isType(displayType, sBUTTON_TYPE);
    }

    /**
     * Both arguments null counts as a match and exactly one null counts as a mismatch. Every
     * caller in this class passes one of the non-null ID constants, so a null displayType always
     * gives false here instead of a NullPointerException.
     */
    private static boolean isType(FieldDisplayType displayType, String typeID) {
        if (typeID == null && displayType == null) {
            return true;
        } else if (typeID == null || displayType == null) {
            return false;
        }
        return displayType.getTypeID().equals(typeID);
    }

    public static String getTextType() {
        return sTEXT_TYPE;
    }

    public static String getTextAreaType() {
        return sTEXTAREA_TYPE;
    }

    public static String getRadioType() {
        return sRADIO_TYPE;
    }

    public static String getSelectType() {
        return sSELECT_TYPE;
    }

    public static String getCheckboxType() {
        return sCHECKBOX_TYPE;
    }

    public static String getPasswordType() {
        return sPASSWORD_TYPE;
    }

    public static String getLabelType() {
        return sLABEL_TYPE;
    }

    public static String getTableType() {
        return sTABLE_TYPE;
    }

    public static String getButtonType() {
        return sBUTTON_TYPE;
    }

    /**
     * Only RADIO and CHECKBOX count as repeating-element types. Unlike the other string checks,
     * this one uses the three-argument form of areStringsEqual with true as the last argument.
     */
    public static boolean isRepeatingElementType(String displayType) {
        return (StringUtil.areStringsEqual(displayType, sRADIO_TYPE, true) ||
                        StringUtil.areStringsEqual(displayType, sCHECKBOX_TYPE, true));
    }    

}

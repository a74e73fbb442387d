package com.evvalio.ufs.utility;

import com.evvalio.common.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * For now, this utility provide operation only for converting
 * date String to date object using predefined input format.
 */
public class DateFormatUtility {

    /**
     * Built once when the class loads, in the same order as SUPPORTED_DATE_FORMATS.
     */
    private static java.text.DateFormat[] supportedDates = getSupportedDateFormats(false);
    private static java.text.DateFormat[] supportedTimes = getSupportedDateFormats(true);

    /**
     * Convert a string date format such as default date format to date object.
     *
     * @param str the string date format
     *
     * @return the converted date object. Return null if input str is null or
     *          unable to parse to valid date format.
     */
    public static Date convertStringToDate(String str) {

        return StringUtil.isStringNullOrEmpty(str) ? null : convertStringToDate(str, supportedDates);
    }


    public static Date convertStringToDateTime(String str) {
        return StringUtil.isStringNullOrEmpty(str) ? null : convertStringToDate(str, supportedTimes);
    }

    private static java.text.DateFormat[] getSupportedDateFormats(boolean includeTime) {

        java.text.DateFormat[] supportedDates = new java.text.DateFormat[DateFormat.SUPPORTED_DATE_FORMATS.length];

        for (int i = 0; i < DateFormat.SUPPORTED_DATE_FORMATS.length; i++) {
            String dateStr = DateFormat.SUPPORTED_DATE_FORMATS[i];
            String patternStr = StringUtil.replaceAll(dateStr, "m", "M");
            // The time pattern is appended with no space, so input must look like
            // "23/03/200110:15:30".
            patternStr = includeTime ? patternStr + "HH:mm:ss" : patternStr + "";
            supportedDates[i] = new SimpleDateFormat(patternStr);
            supportedDates[i].setLenient(false);
        }

        return supportedDates;
    }

    private static synchronized Date convertStringToDate(String str, java.text.DateFormat[] dfs) {
        // The first format that parses wins, so day-first patterns take precedence over
        // month-first ones.
        for (java.text.DateFormat df : dfs) {

            try {

                Date d  = df.parse(str);

                if (d != null) {
                    return d;
                }

            } catch (ParseException pe) {
                // do nothing
            }

        }

        return null;
    }
}

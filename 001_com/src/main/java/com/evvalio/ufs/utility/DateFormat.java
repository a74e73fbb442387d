package com.evvalio.ufs.utility;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormValueConversionException;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.logging.NoLevel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Controls how dates are displayed and converted to and from a standard format.
 * Julian dates are held as a double which represents the number of days that have elapsed since 1900.
 * <p/>
 * <b>getDate()</b><br/>
 * Returns today's date using the internal format.
 * <p/>
 * <b>getJulianDate()</b><br/>
 * Returns the number of days between today's date and 1st January 1900. The
 * returned value is a double.
 */

public class DateFormat {

    /**
     * The GMT zone has no daylight saving, so calendars built on it give UTC fields.
     */
    public static TimeZone UTC = TimeZone.getTimeZone("GMT");
    public static char DATE_DELIMITER = '/';
    public static char TIME_DELIMITER = ':';
    public static char MILLISECONDS_DELIMITER = '.';
    /**
     * Index into SUPPORTED_DATE_FORMATS: 0 to 2 are day-first, 3 to 5 month-first. It is read at
     * call time, and several methods assume it stays within 0 to 5. Most methods write
     * DATE_DELIMITER, not the separator shown in the selected pattern.
     */
    public static int DATE_FORMAT = 0;
    public final static String[] SUPPORTED_DATE_FORMATS = {
            "dd/mm/yyyy",
            "dd.mm.yyyy",
            "dd-mm-yyyy",
            "mm/dd/yyyy",
            "mm.dd.yyyy",
            "mm-dd-yyyy"
    };


    private static final String ORACLE_TIMESTAMP_PATTERN = "^\\S[^:]+$";

    //Time Pattern
    private static final String TIME_PATTERN = "HH:mm:ss";

    public static String convertJulianDateToString(double julianDate) {
        CalendarDate date = new CalendarDate(julianDate);
        return convertCalendarDateToString(date);
    }

    /**
     * Returns the calendar date in an internal date format.
     * <br>
     * Example: 23/03/2001
     *
     * @return String
     */
    public static String convertCalendarDateToString(CalendarDate date) {
        // Day and month are padded to two digits, the year is not. Example: 5 March 2001 gives
        // "05/03/2001", or "03/05/2001" for formats 3 to 5.
        String dd;
        String mm;
        if(date.day() > 9){
            dd = String.valueOf(date.day());
        } else {
            dd = "0" + String.valueOf(date.day());
        }
        if(date.month() > 9){
            mm = String.valueOf(date.month());
        } else {
            mm = "0" + String.valueOf(date.month());
        }
        String yyyy = String.valueOf(date.year());
        // the joined date follows the currently selected date format

        switch (DATE_FORMAT) {
            case 3:
            case 4:
            case 5:
                return (mm + DATE_DELIMITER + dd + DATE_DELIMITER + yyyy);

        }
        return (dd + DATE_DELIMITER + mm + DATE_DELIMITER + yyyy);

    }

    /**
     * Input must be "dd?mm?yyyy" with two-digit fields at fixed positions. Month-first formats
     * swap the first two fields, e.g. "23/03/2001" becomes "03/23/2001". Other formats return the
     * input unchanged.
     */
    public static String formatDdmmyyyyForUser(String date) {
        switch (DATE_FORMAT) {
            case 3:
            case 4:
            case 5:
                // reformat to user external format.
                return (date.substring(3, 5) + DATE_DELIMITER + date.substring(0, 2) + DATE_DELIMITER + date.substring(6));
            default:
                return date;
        }
    }

    /**
     * Input must be the eight characters "yyyymmdd". Example: "20010323" gives "23/03/2001"
     * day-first or "03/23/2001" month-first. Returns null when DATE_FORMAT is outside 0 to 5.
     */
    public static String formatYyyyMmDdForUser(String date) {
        switch (DATE_FORMAT) {
            case 0:
            case 1:
            case 2:
                // reformat to user external format.
                return (date.substring(6, 8) + DATE_DELIMITER + date.substring(4, 6) + DATE_DELIMITER + date.substring(0, 4));
            case 3:
            case 4:
            case 5:
                // reformat to user external format.
                return (date.substring(4, 6) + DATE_DELIMITER + date.substring(6, 8) + DATE_DELIMITER + date.substring(0, 4));
        }
        return null;
    }

    /**
     * Returns the calendar date in an internal date format.
     * <br>
     * Example: 23/03/2001
     *
     * @return String
     */
    public static String formatStringDate(int day, int month, long year) {
        String dd;
        String mm;
        if(day > 9){
            dd = String.valueOf(day);
        } else {
            dd = "0" + String.valueOf(day);
        }
        if(month > 9){
            mm = String.valueOf(month);
        } else {
            mm = "0" + String.valueOf(month);
        }
        String yyyy = String.valueOf(year);

        // the joined date follows the currently selected date format
        yyyy = "000" + yyyy;
        switch (DATE_FORMAT) {
            case 0:
            case 1:
            case 2:
                return (dd + DATE_DELIMITER + mm + DATE_DELIMITER + yyyy.substring(yyyy.length() - 4));
            default:
                return (mm + DATE_DELIMITER + dd + DATE_DELIMITER + yyyy.substring(yyyy.length() - 4));
        }

    }

    /**
     * Returns today's date in the internal date format.
     * <br>
     * Example: 01/01/2001
     *
     * @return String
     */
    public static String getDate() {
        Calendar cal = Calendar.getInstance();

        String dd = String.valueOf(cal.get(Calendar.DATE));
        String mm = String.valueOf(cal.get(Calendar.MONTH) + 1);
        String yyyy = String.valueOf(cal.get(Calendar.YEAR));

        // Prefixing one zero and keeping the last two characters pads single digits: "3" becomes
        // "03", "12" stays "12".
        mm = "0" + mm;
        dd = "0" + dd;
        mm = mm.substring(mm.length() - 2);
        dd = dd.substring(dd.length() - 2);
        switch (DATE_FORMAT) {
            case 3:
            case 4:
            case 5:
                return (mm + DATE_DELIMITER + dd + DATE_DELIMITER + yyyy);

        }
        return (dd + DATE_DELIMITER + mm + DATE_DELIMITER + yyyy);

    }

    public static String getDateFormatText() {
        return SUPPORTED_DATE_FORMATS[DATE_FORMAT];
    }

    /**
     * SimpleDateFormat reads 'm' as minutes, so months are upper-cased: "dd/mm/yyyy" becomes
     * "dd/MM/yyyy".
     */
    public static String getJavaDateFormatText() {
        return StringUtil.replaceAll(SUPPORTED_DATE_FORMATS[DATE_FORMAT], "m", "M");
    }


    /**
     * Returns a representation of the date in yyyyddmm string format
     * <br>
     * Example: 20012303
     *
     * @return String
     */
    public static String getDateyyyyddmm(CalendarDate date) {
        String day = String.valueOf(date.day());
        String month = String.valueOf(date.month());
        String year = String.valueOf(date.year());

        day = "0" + day;
        month = "0" + month;
        year = "000" + year;

        // remove extra "0" or "00" from the date string
        day = day.substring(day.length() - 2);
        month = month.substring(month.length() - 2);
        year = year.substring(year.length() - 4);

        // Day comes before month here: 23 March 2001 gives "20012303", not the "20010323" of
        // getDateyyyymmdd.
        return (year + day + month);
    }

    /**
     * Returns a representation of the date in yyyymmdd string format
     * <br>
     * Example: 20010323
     *
     * @return String
     */

    public static String getDateyyyymmdd(CalendarDate date) {

        String day = String.valueOf(date.day());
        String month = String.valueOf(date.month());
        String year = String.valueOf(date.year());

        day = "0" + day;
        month = "0" + month;
        year = "000" + year;

        // remove extra "0" or "00" from the date string
        day = day.substring(day.length() - 2);
        month = month.substring(month.length() - 2);
        year = year.substring(year.length() - 4);

        return (year + month + day);

    }

    /**
     * Returns today's date as an SQL Format date.
     * The date will be a string.
     *
     * @return The date.
     */
    public static String getTodayAsJdbcDateString() {
        String date = getDateyyyymmdd(new CalendarDate());
        // getDateyyyymmdd always returns eight characters, so fixed offsets split it: "20010323"
        // becomes "2001-03-23".
        return (date.substring(0, 4) + '-' + date.substring(4, 6) + '-' + date.substring(6, 8));

    }

    /**
     * Returns the number of days between today's date and
     * 1st January 1900. The date is returned as a double object.
     *
     * @return double
     */
    public static double getJulianDate() {
        return (new CalendarDate().julianDate());
    }

    /**
     * Returns the (Java Date) date passed in as a formatted date.
     * <br>
     * Example: 01/01/2001
     *
     * @return String
     */

    public static String getFormattedDate(Date date) {
        if (date != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // We will return the date in the system defined date format.
            return getFormattedDate(cal);
        } else {
            return null;
        }
    }

    public static String getFormattedDateTime(Date date) {
        if (date != null) {
            // 'HH' is hour 0 to 23, so midnight prints as 00. The separator comes from the
            // pattern, e.g. '.', not DATE_DELIMITER, and the default time zone applies.
            String dateTimeFormat = (StringUtil.replaceAll(getDateFormatText(), "m", "M")) + " " + TIME_PATTERN;
            java.text.DateFormat df = new SimpleDateFormat(dateTimeFormat);
            return df.format(date);
        } else {
            return null;
        }
    }

    /**
     * Returns the current system date in an internal date format.
     * <br>
     * Example: 01/01/2001
     *
     * @return String
     */

    public static String getTodaysDate() {
        return getFormattedDate(Calendar.getInstance());
    }

    public static Date getToday() {
        return Calendar.getInstance().getTime();
    }

    /**
     * Returns the date held by a Java Calendar object
     * in an internal date format.
     * <br>
     * Example: 01/01/2001
     *
     * @return String
     */

    public static String getFormattedDate(Calendar cal) {
        // A null calendar means now. Fields are not zero-padded, unlike getDate(): 5 March 2001
        // gives "5/3/2001" day-first.
        Calendar today = cal != null ? cal : Calendar.getInstance();
        int dd = today.get(Calendar.DAY_OF_MONTH);
        int mm = today.get(Calendar.MONTH) + 1;
        int yyyy = today.get(Calendar.YEAR);

        // the joined date follows the currently selected date format
        switch (DATE_FORMAT) {
            case 3:
            case 4:
            case 5:
                return (Integer.toString(mm) + DATE_DELIMITER + Integer.toString(dd) + DATE_DELIMITER + Integer.toString(yyyy));

        }
        return (Integer.toString(dd) + DATE_DELIMITER + Integer.toString(mm) + DATE_DELIMITER + Integer.toString(yyyy));
    }

    /**
     * Returns the number of days since 01/01/1900
     * represented by the current system date.
     *
     * @return the number of julian days.
     */
    public static String getTodaysDateAsJulianDays() {
        Calendar today = Calendar.getInstance();
        return getDateAsJulianDays(today);
    }

    /**
     * Returns the number of days since 01/01/1900
     * represented by the input date.
     *
     * @return the number of julian days.
     */
    public static String getDateAsJulianDays(Calendar today) {
        int dd = today.get(Calendar.DAY_OF_MONTH);
        int mm = today.get(Calendar.MONTH) + 1;
        int yyyy = today.get(Calendar.YEAR);
        // The date is passed as "d.m.yyyy" whatever DATE_FORMAT is, because the order comes from
        // the calendar's own fields.
        CalendarDate cd = new CalendarDate(Integer.toString(dd) + '.' +
                Integer.toString(mm) + '.' + Integer.toString(yyyy), "0");
        return Double.toString(cd.julianDate());
    }

    /**
     * Returns a date in an internal date format into an SQL date format.
     * <br>
     * Example: 23/03/2001 -> 2001-03-23
     *
     * @param date String
     * @return String
     */
    public static String internalDateToSql(String date) {
        int firstDelim;
        int secondDelim;

        String dd = null;
        String mm = null;
        String yyyy = null;
        String rest;
        // DATE_FORMAT must be 0 to 5, otherwise the fields stay null. Fields are copied as typed
        // without padding, e.g. "5/3/2001" day-first gives "2001-3-5".
        switch (DATE_FORMAT) {
            case 0:
            case 1:
            case 2:
                firstDelim = date.indexOf(DATE_DELIMITER);
                dd = date.substring(0, firstDelim);
                rest = date.substring(firstDelim + 1);
                secondDelim = rest.indexOf(DATE_DELIMITER);
                mm = rest.substring(0, secondDelim);
                yyyy = rest.substring(secondDelim + 1);
                break;
            case 3:
            case 4:
            case 5:
                firstDelim = date.indexOf(DATE_DELIMITER);
                mm = date.substring(0, firstDelim);
                rest = date.substring(firstDelim + 1);
                secondDelim = rest.indexOf(DATE_DELIMITER);
                dd = rest.substring(0, secondDelim);
                yyyy = rest.substring(secondDelim + 1);
                break;
        }
        if (yyyy.length() > 4) {
            // if the yyyy field is longer than 4 chars - truncate it
            // so that it can be used by the database.
            yyyy = yyyy.substring(0, 4);
        }

        return (yyyy + '-' + mm + "-" + dd);
    }

    /**
     * Tries to work out what delimiter has been used to separate day, month and year from a given
     * date string.
     * @param date Date string to check.
     * @return Delimter likely to have been used - '.','-' or '/'. Note: it is assumed '/' is the default.
     * For example if the date stirng is "12.1.2000" then '.' is returned.
     */
    public static char detectDelimiter(String date){
        // '.' is checked before '-', so a string holding both gives '.'. A string with neither
        // gives '/', even if it has no delimiter at all.
        if(date.indexOf('.') > -1){
            return '.';
        } else if(date.indexOf('-') > -1){
            return '-';
        } else {
            return '/';
        }
    }

    /**
     * Converts a normal DATE_FORMAT date string into a sql level date string (which is yyyy-mm-dd format).
     * Note: if the month,day or year are not exactly two digits padOut=true will pad out the string.
     * @param date date to convert (must exactly match DATE_FORMAT or be the same format as DATE_FORMAT but
     * using fewer digits.
     * @param mdy Set if the String used the format mm/dd/yyyy, otherwise the function assume dd/mm/yyyy
     * @param delimiter Delimiter used for the date, for example  '/' or '-'
     * @param padOut Pad out date components which are not two digits into two digits (columns must be two digits long in sql)
     * @return SQL date - in a yyyy-mm-dd format.
     */
    public static String dateToYYYY_MM_DD(String date, boolean mdy, char delimiter, boolean padOut){
        String dd = null;
        String mm = null;
        String yyyy = null;
        int firstDelim = 0;
        int secondDelim = 0;
        String rest = null;
        // The delimiter must occur twice, or substring throws StringIndexOutOfBoundsException.
        if(mdy){ // then date in format mm/dd/yyyy so we need to re-arrange.
                firstDelim = date.indexOf(delimiter);
                mm = date.substring(0, firstDelim);
                rest = date.substring(firstDelim + 1);
                secondDelim = rest.indexOf(delimiter);
                dd = rest.substring(0, secondDelim);
                yyyy = rest.substring(secondDelim + 1);
        } else {
                firstDelim = date.indexOf(delimiter);
                dd = date.substring(0, firstDelim);
                rest = date.substring(firstDelim + 1);
                secondDelim = rest.indexOf(delimiter);
                mm = rest.substring(0, secondDelim);
                yyyy = rest.substring(secondDelim + 1);
        }
        // Example: "5-3-2001", day-first, '-' with padOut gives "2001-03-05", and without padOut
        // "2001-3-5". Only the last four year digits are kept.
        if(padOut){
            dd = "0" + dd;
            mm = "0" + mm;
            yyyy = "000" + yyyy;
            dd = dd.substring(dd.length() - 2);
            mm = mm.substring(mm.length() - 2);
            yyyy = yyyy.substring(yyyy.length() - 4);
        }
        return (yyyy + '-' + mm + "-" + dd);
    }

    /**
     * Returns a date in an sql date format into the
     * internal date format.
     * <br>
     * Example: 2001-03-23 -> 03/23/2001
     *
     * @param date String
     * @return String
     */
    public static String sqlDateToInternal(String date) {
        // Needs the fixed "yyyy-mm-dd" layout with two-digit fields. Example: "2001-03-23" gives
        // "23/03/2001" for formats 0 to 2 and "03/23/2001" otherwise. Values outside 0 to 5 fall
        // back to month-first.
        switch (DATE_FORMAT) {
            case 0:
            case 1:
            case 2:
                return (date.substring(8, 10) + DATE_DELIMITER + date.substring(5, 7) + DATE_DELIMITER + date.substring(0, 4));
            case 3:
            case 4:
            case 5:
                return (date.substring(5, 7) + DATE_DELIMITER + date.substring(8, 10) + DATE_DELIMITER + date.substring(0, 4));
            default:
                return (date.substring(5, 7) + DATE_DELIMITER + date.substring(8, 10) + DATE_DELIMITER + date.substring(0, 4));
        }
    }

    /**
     * Takes a date string in internal format and returns the number of days
     * that have elapsed is the date since 01/01/1900
     *
     * @param date
     * @return String
     */
    public static String stdDateToJulianDays(String date) throws FormException {
        double julianDays = stdDateToJulianDays_(date);
        return Double.toString(julianDays);
    }
    /**
     * Takes a date string in internal format and returns the number of days
     * that have elapsed is the date since 01/01/1900
     *
     * @param date
     * @return double
     */
    public static double stdDateToJulianDays_(String date) throws FormException {
        double julianDays = 0.0d;
        try {
            int firstDelim;
            int secondDelim;
            CalendarDate cd;
            String dd;
            String mm;
            String yyyy;
            String rest;
            switch (DATE_FORMAT){
                case 0:
                case 1:
                case 2:
                    // Day-first input only needs its delimiter swapped for '.', e.g. "23/03/2001"
                    // becomes "23.03.2001".
                    cd = new CalendarDate(date.replace(DATE_DELIMITER, '.'), "0");
                    julianDays = cd.julianDate();
                    break;
                default:
                    // Month-first input is reordered to day.month.year before conversion. A value
                    // with fewer than two delimiters fails in substring and is reported as
                    // FormValueConversionException.
                    firstDelim = date.indexOf(DATE_DELIMITER);
                    mm = date.substring(0, firstDelim);
                    rest = date.substring(firstDelim + 1);
                    secondDelim = rest.indexOf(DATE_DELIMITER);
                    dd = rest.substring(0, secondDelim);
                    yyyy = rest.substring(secondDelim + 1);
                    cd = new CalendarDate(dd + '.' + mm + '.' + yyyy, "0");
                    julianDays = cd.julianDate();
            }

        } catch (Exception e) {
            System.err.println("Invalid Date string " + date);
            throw new FormValueConversionException("Invalid Date string " + date);
        }
        return julianDays;
    }

    public static CalendarDate makeCalendarDate(String value) throws ParseException{
        try {
            // The parts are rejoined as "d.m.yyyy" for CalendarDate whatever DATE_FORMAT is. Any
            // failure, including one from CalendarDate, becomes a ParseException at offset -1.
            int[] bits = parseSystemDate(value);
            char delimiter = '.';
            String date = Integer.toString(bits[0]) + delimiter +
                        Integer.toString(bits[1]) + delimiter +
                        Integer.toString(bits[2]);
            return new CalendarDate(date, "0");
        } catch (Exception nfe){
            throw new ParseException("Value conversion error: " + value + " is not a valid date (format " +
                    SUPPORTED_DATE_FORMATS[DATE_FORMAT] + ")", -1);
        }
    }

    /**
     * Parses a system date to {dd, mm, yyyy}
     * @param value
     * @return
     */
    public static int[] parseSystemDate(String value) throws ParseException{

        // Eight to ten characters covers "d/m/yyyy" up to "dd/mm/yyyy", and the year must be
        // exactly four characters. Only integer parsing is checked, not day or month ranges, so
        // "31/02/2001" returns {31, 2, 2001}.
        if(value == null || value.length() < 8 || value.length() > 10){
            throw new ParseException("Value conversion error: " + value + " is not a valid date (format " +
                    SUPPORTED_DATE_FORMATS[DATE_FORMAT] + ")", -1);
        }
        String[] bits = StringArrayUtil.split(value, String.valueOf(DATE_DELIMITER));

        if(bits.length != 3 || bits[2].length() != 4){
             throw new ParseException("Value conversion error: " + value + " is not a valid date (format " +
                    SUPPORTED_DATE_FORMATS[DATE_FORMAT] + ")", -1);
        }

        // Formats 0 to 2 are day-first. Any higher value reads the first field as the month. The
        // result is always {day, month, year}.
        boolean dayFirst = DATE_FORMAT <= 2;
        String dd = dayFirst ? bits[0] : bits[1];
        String mm = dayFirst ? bits[1] : bits[0];
        String yyyy = bits[2];

        try {
            int[] ibits = new int[3];
            ibits[0] = Integer.parseInt(dd);
            ibits[1] = Integer.parseInt(mm);
            ibits[2] = Integer.parseInt(yyyy);
            return ibits;
        } catch (NumberFormatException nfe){
            throw new ParseException("Value conversion error: " + value + " is not a valid date (format " +
                    SUPPORTED_DATE_FORMATS[DATE_FORMAT] + ")", -1);

        }
    }


    /**
     * Formats the instant in UTC as "yyyy-MM-dd HH:mm:ss[.f]". Milliseconds are padded to three
     * digits, stripped of trailing zeros and left out when zero: 120 gives ".12", 5 gives ".005".
     * Example: 0 gives "1970-01-01 00:00:00".
     */
    public static String formatJdbcDateTime(long date) {
        GregorianCalendar cal = new GregorianCalendar(UTC);
        cal.setTimeInMillis(date);
        int day = cal.get(GregorianCalendar.DAY_OF_MONTH);
        int mon = cal.get(GregorianCalendar.MONTH) + 1;
        int year = cal.get(GregorianCalendar.YEAR);
        int hr = cal.get(GregorianCalendar.HOUR_OF_DAY);
        int min = cal.get(GregorianCalendar.MINUTE);
        int sec = cal.get(GregorianCalendar.SECOND);

        int mili = cal.get(GregorianCalendar.MILLISECOND);

        StringBuffer buffer = new StringBuffer();
        String yy = StringUtil.padOutLeft(Integer.toString(year), '0', 4);

        buffer.append(yy);
        buffer.append('-');
        if (mon <= 9) {
            buffer.append('0');
        }
        buffer.append(mon);
        buffer.append('-');
        if (day <= 9) {
            buffer.append('0');
        }
        buffer.append(day);
        buffer.append(' ');
        if (hr <= 9) {
            buffer.append('0');
        }
        buffer.append(hr);
        buffer.append(':');
        if (min <= 9) {
            buffer.append('0');
        }
        buffer.append(min);
        buffer.append(':');
        if (sec <= 9) {
            buffer.append('0');
        }
        buffer.append(sec);
        if (mili != 0) {
            String th = StringUtil.padOutLeft(Integer.toString(mili), '0', 3);
            th = StringUtil.trimCharRight(th, '0');
            buffer.append('.');
            buffer.append(th);
        }

        return (buffer.toString());
    }

    /**
     * Returns the number of millisecond after the origin set at January 1, 1970 GMT.
     *
     * @param timestamp
     * @return
     */
    public static Long parseJdbcTimeStampToMillisecs(String timestamp) {

        // Null gives null. Text with no colon is taken as the Oracle form, whose time parts are
        // separated by dots. Anything else is read as "yyyy-mm-dd[ time]" split on spaces.
        if (timestamp == null) {
            return null;
        } else {
            // check what type of jdbc timestamp
            if (timestamp.matches(ORACLE_TIMESTAMP_PATTERN)) {
                return parseOracleJdbcTimeStampToMillisecs(timestamp);
            }
        }

        String[] part = StringArrayUtil.split(timestamp, " ");
        GregorianCalendar c = new GregorianCalendar(UTC);

        String[] datePart = StringArrayUtil.split(part[0], "-");
        if (datePart.length >= 3) {
            // Non-numeric date fields throw NumberFormatException here rather than returning null.
            // Only a short date part or an unparsable time is logged and returns null.
            int year = Integer.parseInt(datePart[0]);
            int month = Integer.parseInt(datePart[1]);
            int day = Integer.parseInt(datePart[2]);

            // must clear gregorian date before setting fields
            c.setTimeInMillis(0);
            // A new calendar holds the current instant. After the reset to the epoch, hour,
            // minute, second and millisecond are zero, so a date-only string maps to midnight UTC
            // instead of keeping the current time of day.
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month - 1);
            c.set(Calendar.DAY_OF_MONTH, day);

            if (part.length > 1) {
                RegionalTimeFormatter timeFormatter = new RegionalTimeFormatter(null);
                GregorianCalendar timeBit = null;
                try {
                    timeBit = timeFormatter.parseCal(part[1]);
                } catch (ParseException e) {
                    ELogger.log(NoLevel.NO_LEVEL, "Error scanning jdbc timestamp string, invalid syntax detected: " + timestamp, false);
                    return null;
                }
                c.set(Calendar.HOUR_OF_DAY, timeBit.get(Calendar.HOUR_OF_DAY));
                c.set(Calendar.MINUTE, timeBit.get(Calendar.MINUTE));
                c.set(Calendar.SECOND, timeBit.get(Calendar.SECOND));
                c.set(Calendar.MILLISECOND, timeBit.get(Calendar.MILLISECOND));
            }
            return (new Long(c.getTimeInMillis()));
        } else {
            ELogger.log(NoLevel.NO_LEVEL, "Error scanning jdbc timestamp string, invalid syntax detected: " + timestamp, false);
            return null;
        }
    }

    private static Long parseOracleJdbcTimeStampToMillisecs(String timestamp) {
        // Oracle-style text is split on every dot, so "2001-03-23.10.15.30.123" gives five parts:
        // date, hour, minute, second and fraction, rebuilt as "10:15:30.123". Four parts means no
        // fraction. Once a time is present at least four parts are needed, since part[2] and
        // part[3] are always read.
        String[] part = StringArrayUtil.split(timestamp, ".");
        GregorianCalendar c = new GregorianCalendar(UTC);

        String[] datePart = StringArrayUtil.split(part[0], "-");
        if (datePart.length >= 3) {
            int year = Integer.parseInt(datePart[0]);
            int month = Integer.parseInt(datePart[1]);
            int day = Integer.parseInt(datePart[2]);

            // must clear gregorian date before setting fields
            c.setTimeInMillis(0);
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month - 1);
            c.set(Calendar.DAY_OF_MONTH, day);

            if (part.length > 1) {
                RegionalTimeFormatter timeFormatter = new RegionalTimeFormatter(null);
                GregorianCalendar timeBit = null;
                try {
                    String time = "";
                    time = time + part[1].trim() + ":";
                    time = time + part[2].trim() + ":";
                    if (part.length == 5) { // seconds has milisecond, eg. "12:10:22.123"
                        time = time + part[3].trim() + ".";
                        time = time + part[4].trim();
                    } else {                // no milisecond seconds.
                        time = time + part[3].trim();
                    }

                    timeBit = timeFormatter.parseCal(time.trim());
                } catch (ParseException e) {
                    ELogger.log(NoLevel.NO_LEVEL, "Error scanning jdbc timestamp string, invalid syntax detected: " + timestamp, false);
                    return null;
                }
                c.set(Calendar.HOUR_OF_DAY, timeBit.get(Calendar.HOUR_OF_DAY));
                c.set(Calendar.MINUTE, timeBit.get(Calendar.MINUTE));
                c.set(Calendar.SECOND, timeBit.get(Calendar.SECOND));
                c.set(Calendar.MILLISECOND, timeBit.get(Calendar.MILLISECOND));
            }
            return (new Long(c.getTimeInMillis()));
        } else {
            ELogger.log(NoLevel.NO_LEVEL, "Error scanning jdbc timestamp string, invalid syntax detected: " + timestamp, false);
            return null;
        }
    }

    /**
     * Reads the first ten characters of toString() as yyyy-mm-dd, the layout java.sql.Date
     * produces. The result is midnight UTC of that date, e.g. 1970-01-02 gives 86400000.
     */
    public static long parseDateToMillisecs(Date date) {
        // assume String "yyyy-mm-dd"
        String s = date.toString();
        int yyyy = Integer.valueOf(s.substring(0, 4));
        int mm = Integer.valueOf(s.substring(5, 7));
        int dd = Integer.valueOf(s.substring(8, 10));

        GregorianCalendar c = new GregorianCalendar(UTC);
        // must clear gregorian date before setting fields
        c.setTimeInMillis(0);
        c.set(Calendar.YEAR, yyyy);
        c.set(Calendar.MONTH, mm - 1);
        c.set(Calendar.DAY_OF_MONTH, dd);
        return c.getTimeInMillis();
    }

    /**
     * Same test that sends a timestamp to the Oracle parser in parseJdbcTimeStampToMillisecs.
     */
    public static boolean isOracleDataTime(String timestamp) {
        return timestamp.matches(ORACLE_TIMESTAMP_PATTERN);

    }

    /**
     * Converts a date string using the given formatters. The formatters are tried
     * in array order and the first successfully parsed date is returned.
     *
     * @param convertDate
     *          the date string to be converted
     * @param formatters
     *          the date formatters. The format at 0 index is considered the
     *          preferred format.
     * @return the converted date, or null if no formatter could parse it
     */
    public static java.util.Date convertDateFromString(String convertDate, java.text.DateFormat[] formatters) {

        // Null or empty text gives null without consulting any formatter.
        if (StringUtil.isStringNullOrEmpty(convertDate)) {

            return null;

        } else {

            // format is to be determined
            for (java.text.DateFormat df : formatters) {

                java.util.Date date = convertDateFromString(convertDate, df);

                if (date != null) {
                    return date;
                }
            }
        }
        return null;
    }


	/**
	 * Only ParseException is turned into null. Any other exception from the formatter reaches the
	 * caller.
	 */
	public static java.util.Date convertDateFromString(String str, java.text.DateFormat formatter) {

		try {

			return formatter.parse(str);

		} catch (ParseException pe) {

			return null;
		}
	}

}

/*
 * Holds a duration as six separate counts of months, weeks, days, hours, minutes and seconds, kept
 * apart rather than normalised, so seven days and one week are unequal though they span the same
 * time. The counts round-trip through a comma-separated string that toString writes and the String
 * constructor reads back. offsetFrom applies the counts to a date, either by plain calendar
 * arithmetic or, for a relative interval of days alone, by counting working days from an
 * OrganisationCalendar. compareTo orders intervals by adding each to the same current instant and
 * comparing the resulting times.
 */
package com.evvalio.ufs.utility;

import com.evvalio.ufs.kernel.calendar.OrganisationCalendar;
import com.evvalio.ufs.workflow.server.process.JobContext;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

public class TimeInterval
        implements Serializable, Comparable {

    /**
     * All counts are zero, and because equals compares fields, it is equal to any other all-zero
     * interval.
     */
    public static final TimeInterval NULL_SENTINEL = new TimeInterval(0, 0, 0, 0, 0, 0);

    private int _months = 0;
    private int _weeks = 0;
    private int _days = 0;
    private int _hours = 0;
    private int _minutes = 0;
    private int _seconds = 0;

    protected static final String COMMA = ",";

    public TimeInterval() {
    }

    /**
     * Reads up to six integers in field order. Missing tokens leave the remaining fields at zero,
     * and extra tokens are ignored. StringTokenizer drops empty tokens, so "1,,2" sets months to 1
     * and weeks to 2. Integer.valueOf throws NumberFormatException on a token holding spaces or
     * non-digits.
     */
    public TimeInterval(String intervalString) {
        StringTokenizer tokens = new StringTokenizer(intervalString, COMMA);
        if (tokens.hasMoreTokens()) {
            _months = Integer.valueOf(tokens.nextToken());
        }
        if (tokens.hasMoreTokens()) {
            _weeks = Integer.valueOf(tokens.nextToken());
        }
        if (tokens.hasMoreTokens()) {
            _days = Integer.valueOf(tokens.nextToken());
        }
        if (tokens.hasMoreTokens()) {
            _hours = Integer.valueOf(tokens.nextToken());
        }
        if (tokens.hasMoreTokens()) {
            _minutes = Integer.valueOf(tokens.nextToken());
        }
        if (tokens.hasMoreTokens()) {
            _seconds = Integer.valueOf(tokens.nextToken());
        }
    }

    public TimeInterval(int months, int weeks, int days, int hours, int minutes, int seconds) {
        _months = months;
        _weeks = weeks;
        _days = days;
        _hours = hours;
        _minutes = minutes;
        _seconds = seconds;
    }

    public TimeInterval(TimeInterval clonee) {
        _months = clonee.getMonths();
        _weeks = clonee.getWeeks();
        _days = clonee.getDays();
        _hours = clonee.getHours();
        _minutes = clonee.getMinutes();
        _seconds = clonee.getSeconds();
    }

    /**
     * Builds the days-only case, which offsetFrom counts on the organisation calendar when the
     * offset is not absolute.
     */
    public TimeInterval(int days) {
        _days = days;
    }

    /**
     * Writes the counts in the order the String constructor reads them. For example, one month and
     * two days gives 1,0,2,0,0,0, which parses back to an equal interval.
     */
    public String toString() {
        return String.valueOf(_months) + COMMA + 
               String.valueOf(_weeks) + COMMA + 
               String.valueOf(_days) + COMMA +
               String.valueOf(_hours) + COMMA + 
               String.valueOf(_minutes)  + COMMA + 
               String.valueOf(_seconds);
    }

    public boolean equals(Object other) {
        if (!(other instanceof TimeInterval)) return false;
        TimeInterval ti = (TimeInterval) other;
        if (ti.getMonths() != _months) return false;
        if (ti.getWeeks() != _weeks) return false;
        if (ti.getDays() != _days) return false;
        if (ti.getHours() != _hours) return false;
        if (ti.getMinutes() != _minutes) return false;
        if (ti.getSeconds() != _seconds) return false;
        return true;
    }

    /**
     * Uses the same six fields that equals compares, folded with multiplier 31, so equal intervals
     * get equal hashes.
     */
    public int hashCode() {
        int result = _months;
        result = 31 * result + _weeks;
        result = 31 * result + _days;
        result = 31 * result + _hours;
        result = 31 * result + _minutes;
        result = 31 * result + _seconds;
        return result;
    }

    public int getMonths() {
        return _months;
    }

    public int getWeeks() {
        return _weeks;
    }

    public int getDays() {
        return _days;
    }

    public int getHours() {
        return _hours;
    }

    public int getMinutes() {
        return _minutes;
    }

    public int getSeconds() {
        return _seconds;
    }

    public void setMonths(int months) {
        _months = months;
    }

    public void setWeeks(int weeks) {
        _weeks = weeks;
    }

    public void setDays(int days) {
        _days = days;
    }

    public void setHours(int hours) {
        _hours = hours;
    }

    public void setMinutes(int minutes) {
        _minutes = minutes;
    }

    public void setSeconds(int seconds) {
        _seconds = seconds;
    }

    /**
     * Returns a new Date and only reads the given one. The organisation calendar is consulted only
     * in the relative days-only branch.
     */
    public Date offsetFrom(Date date, boolean absolute, OrganisationCalendar organisationCalendar, JobContext context) throws PersistenceException {

        // This is true only when the day count is nonzero and every other field is zero. An
        // all-zero interval therefore takes the plain arithmetic branch and comes back unchanged.
        boolean daysOnly = (_days != 0) && (_months == 0) && (_weeks == 0) && (_hours == 0) && (_minutes == 0) && (_seconds == 0);

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.setLenient(true);

        // Fields are added largest first, and the order matters at month ends. For example, 31
        // January plus one month and one day gives 28 February in a non-leap year, then 1 March.
        if (absolute || !daysOnly) {
            cal.add(Calendar.MONTH, _months);
            cal.add(Calendar.WEEK_OF_YEAR, _weeks);
            cal.add(Calendar.DAY_OF_YEAR, _days);
            cal.add(Calendar.HOUR, _hours);
            cal.add(Calendar.MINUTE, _minutes);
            cal.add(Calendar.SECOND, _seconds);
        }
        else {
            // if relative and days only, need to work with organisation calendar (except for time part)
            int days = _days;
            // Steps a day before checking it, so the start day does not count and the result is a
            // working day at least days calendar days later. With zero or negative days the date is
            // returned unchanged.
            while (days > 0) {
                cal.add(Calendar.DAY_OF_YEAR, 1);
                // A null result marks a working day, and only working days reduce the remaining
                // count. Any day the calendar reports as non-working is stepped over without
                // counting.
                if (organisationCalendar.isNonWorkingDay(cal) == null) {
                    days--;
                }
            }
        }
        return cal.getTime();

    }

    public boolean isDynamic() {
        return false;
    }

    /**
     * Copies the argument, not this instance.
     */
    public TimeInterval makeTimeInterval(TimeInterval timeInterval) {
        return new TimeInterval(timeInterval);
    }

    /**
     * Compares the instants the two intervals reach from one shared start, so mixed fields compare
     * by real length; for example, one month against 30 days depends on the current month. A null
     * argument, or one whose isDynamic is true, yields -1. An argument that is not a TimeInterval
     * throws ClassCastException.
     */
    public int compareTo(Object o) {
        if (o == null) {
            return -1;
        }
        TimeInterval t = (TimeInterval) o;
        if (t.isDynamic()) {
            return -1;
        }
        Calendar cal1 = Calendar.getInstance();
        // Cloning puts both calendars on exactly the same start instant, which two separate
        // getInstance calls could miss by milliseconds.
        Calendar cal2 = (Calendar) cal1.clone();

        cal1.add(Calendar.MONTH, this._months);
        cal1.add(Calendar.WEEK_OF_YEAR, this._weeks);
        cal1.add(Calendar.DAY_OF_YEAR, this._days);
        cal1.add(Calendar.HOUR, this._hours);
        cal1.add(Calendar.MINUTE, this._minutes);
        cal1.add(Calendar.SECOND, this._seconds);

        cal2.add(Calendar.MONTH, t._months);
        cal2.add(Calendar.WEEK_OF_YEAR, t._weeks);
        cal2.add(Calendar.DAY_OF_YEAR, t._days);
        cal2.add(Calendar.HOUR, t._hours);
        cal2.add(Calendar.MINUTE, t._minutes);
        cal2.add(Calendar.SECOND, t._seconds);

        Long l1 = new Long(cal1.getTimeInMillis());
        Long l2 = new Long(cal2.getTimeInMillis());

        return l1.compareTo(l2);
    }

}

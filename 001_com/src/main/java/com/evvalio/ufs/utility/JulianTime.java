package com.evvalio.ufs.utility;

import java.io.Serializable;
import java.util.TimeZone;
import java.util.StringTokenizer;

/**
 * A point in time as a julian date: a day number and the seconds since that day began. Julian
 * days begin at noon, so JD 2451545.0 is 1 January 2000 at 12:00. Civil dates before 15 October
 * 1582 are on the julian calendar, later ones on the gregorian calendar. Times are local civil
 * times; no time zone is applied.
 */
public class JulianTime implements Serializable {

    private long day;
    private double second;

    public JulianTime() {
    }

    /**
     * @param epoch a julian date, e.g. 2451545.0
     */
    public JulianTime(double epoch) {
        set(epoch);
    }

    public JulianTime(JulianTime t) {
        set(t);
    }

    /**
     * @see #set(String, String)
     */
    public JulianTime(String date, String time) {
        set(date, time);
    }

    /**
     * @return the julian date, day and fraction of day
     */
    public double julianDate() {
        return day + second / Aconst.SolarDay;
    }

    /**
     * @return the number of the julian day (which began at noon)
     */
    public long julianDay() {
        return day;
    }

    /**
     * @return the seconds since the julian day began at noon
     */
    public double julianSecond() {
        return second;
    }

    /**
     * Sets the time to the current local time of this machine.
     */
    public void now() {
        long millis = System.currentTimeMillis();
        millis += TimeZone.getDefault().getOffset(millis);
        set(Aconst.JulianComputerZero + millis / (Aconst.SolarDay * 1000.0));
    }

    public void set(double epoch) {
        long d = (long) Math.floor(epoch);
        set(d, (epoch - d) * Aconst.SolarDay);
    }

    public void set(JulianTime t) {
        day = t.day;
        second = t.second;
    }

    /**
     * @param day julian day number
     * @param sek seconds since the day began; values outside one day move the day
     */
    public void set(long day, double sek) {
        long days = (long) Math.floor(sek / Aconst.SolarDay);
        this.day = day + days;
        this.second = sek - days * Aconst.SolarDay;
    }

    /**
     * Sets a civil date and time.
     */
    public void set(int day, int month, long year, int hour, int minute, double second) {
        long y = year;
        int m = month;
        if (m <= 2) {
            y -= 1;
            m += 12;
        }
        long b = 0;
        if (year > 1582 || year == 1582 && (month > 10 || month == 10 && day >= 15)) {
            long a = (long) Math.floor(y / 100.0);
            b = 2 - a + (long) Math.floor(a / 4.0);
        }
        // The julian day that begins at noon of this civil date.
        long n = (long) Math.floor(365.25 * (y + 4716)) + (long) Math.floor(30.6001 * (m + 1)) + day + b - 1524;
        // Midnight of the civil date is half a day into the julian day before.
        set(n - 1, Aconst.SolarDay / 2 + hour * 3600 + minute * 60 + second);
    }

    /**
     * Sets a civil date given as "day.month.year" and a time as "hour:minute:second", where
     * missing trailing time fields are 0 (so "0" is midnight).
     *
     * @throws NumberFormatException when a field is not a number
     */
    public void set(String date, String time) {
        StringTokenizer d = new StringTokenizer(date, ".");
        int dd = Integer.parseInt(d.nextToken().trim());
        int mm = Integer.parseInt(d.nextToken().trim());
        long yyyy = Long.parseLong(d.nextToken().trim());
        double[] t = new double[3];
        StringTokenizer tt = new StringTokenizer(time, ":");
        for (int i = 0; i < t.length && tt.hasMoreTokens(); i++) {
            t[i] = Double.parseDouble(tt.nextToken().trim());
        }
        set(dd, mm, yyyy, (int) t[0], (int) t[1], t[2]);
    }

    /**
     * Sets a civil date and time given as strings.
     *
     * @see #set(String, String)
     */
    public void julianBesselianDate(String date, String time) {
        set(date, time);
    }

    /**
     * Adds the days and seconds of another time, taken as a duration.
     */
    public void plus(JulianTime t) {
        set(day + t.day, second + t.second);
    }

    /**
     * Subtracts the days and seconds of another time, taken as a duration.
     */
    public void minus(JulianTime t) {
        set(day - t.day, second - t.second);
    }
}

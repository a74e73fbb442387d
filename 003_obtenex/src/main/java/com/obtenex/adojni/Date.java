/*
 * Stores a point in time as a double that counts days from 30.12.1899, with the fraction of a day
 * as the time of day, and converts it to and from calendars, JDBC types and java.util.Date. Every
 * setter funnels into the seven-field set, which computes the day number with integer arithmetic
 * on years that begin in March. Every getter goes through initCalendar, which inverts that
 * arithmetic into a calendar. Fields are read and written in the calendar's own time zone, so one
 * stored value stands for different instants in different zones.
 */
package com.obtenex.adojni;

import java.io.Serializable;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class Date implements Cloneable, Serializable
{
    /**
     * The whole part is the day number and the fraction is the share of 24 hours elapsed, so 2.5
     * is 1.1.1900 at noon.
     */
    private double mValue;

    public Date(double value)
    {
        mValue = value;
    }

    /**
     * Takes the current date and time in the default time zone.
     */
    public Date()
    {
        set(new GregorianCalendar());
    }

    public Date(int Year, int Month, int Day,
                int Hour, int Minute)
    {
        this.set(Year, Month, Day, Hour, Minute, 0, 0);
    }

    public Date(int Year, int Month, int Day)
    {
        this.set(Year, Month, Day, 0, 0, 0, 0);
    }

    public Date(GregorianCalendar calendar)
    {
        set(calendar);
    }

    public Date(java.sql.Date date)
    {
        // convert to GregorianCapendar and setTime
        setSqlDate(date);
    }

    public Date(java.sql.Time time)
    {
        // convert to GregorianCapendar and setTime
        setSqlTime(time);
    }

    public Date(java.sql.Timestamp timestamp)
    {
        // convert to GregorianCapendar and setTime
        setSqlTimestamp(timestamp);
    }

    public Date(java.sql.Date date, Calendar calendar)
    {
        // convert to GregorianCapendar and setTime
        setSqlDate(date, calendar);
    }

    public Date(java.sql.Time time, Calendar calendar)
    {
        // convert to GregorianCapendar and setTime
        setSqlTime(time, calendar);
    }

    public Date(java.sql.Timestamp timestamp, Calendar calendar)
    {
        // convert to GregorianCapendar and setTime
        setSqlTimestamp(timestamp, calendar);
    }

    public Date(java.util.Date date)
    {
        // convert to GregorianCapendar and setTime
        setDate(date);
    }

    /**
     * Calendar months are zero-based, hence the +1 to give the one-based Month that set expects.
     */
    public void set(Calendar calendar)
    // takes all params from a calendar
    {
        set(calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH) + 1,
            calendar.get(Calendar.DAY_OF_MONTH),
            calendar.get(Calendar.HOUR_OF_DAY),
            calendar.get(Calendar.MINUTE),
            calendar.get(Calendar.SECOND),
            calendar.get(Calendar.MILLISECOND));
    }

    public synchronized String toString()
    {
        // Formats in the default locale and time zone.
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
                                              DateFormat.MEDIUM).format(get().getTime());
    }

    public synchronized double getValue()
    {
        return mValue;
    }

    public synchronized void setValue(double Value)
    {
        mValue = Value;
    }

    //java.sql.Date
    public java.sql.Date getSqlDate()
    {
        // Clearing the time fields leaves midnight of the stored day in the default zone.
        GregorianCalendar calendar = get();
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        return new java.sql.Date(calendar.getTime().getTime());
    }

    public java.sql.Date getSqlDate(Calendar calendar)
    {
        // The caller's calendar is overwritten with the stored value, its time zone decides the
        // instant, and the same calendar object is then truncated to midnight.
        initCalendar(calendar);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        return new java.sql.Date(calendar.getTime().getTime());
    }

    //java.sql.Time
    public Time getSqlTime()
    {
        // Keeps the stored date part, so a value set through setSqlTime comes back on 30.12.1899.
        GregorianCalendar calendar = get();
        return new Time(calendar.getTime().getTime());
    }

    public Time getSqlTime(Calendar calendar)
    {
        initCalendar(calendar);
        return new Time(calendar.getTime().getTime());
    }

    //java.sql.Timestamp
    public Timestamp getSqlTimestamp()
    {
        GregorianCalendar calendar = get();
        return new Timestamp(calendar.getTime().getTime());
    }

    public Timestamp getSqlTimestamp(Calendar calendar)
    {
        initCalendar(calendar);
        return new Timestamp(calendar.getTime().getTime());
    }

    //java.util.Date
    public java.util.Date getDate()
    {
        return get().getTime();
    }

    public java.util.Date getDate(Calendar calendar)
    {
        initCalendar(calendar);
        return calendar.getTime();
    }

    public synchronized void setSqlDate(java.sql.Date date)
    {
        setSqlDate(date, new GregorianCalendar());
    }

    public synchronized void setSqlDate(java.sql.Date date, Calendar calendar)
    {
        // With the time of day zeroed, the stored value becomes a whole number.
        calendar.setTime(date);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        set(calendar);
    }

    public synchronized void setSqlTime(Time time)
    {
        setSqlTime(time, new GregorianCalendar());
    }

    public synchronized void setSqlTime(Time time, Calendar calendar)
    {
        calendar.setTime(time);
        // time only: the date part becomes the zero date 30.12.1899
        calendar.set(Calendar.YEAR, 1899);
        // Calendar months are zero-based, so 11 is December.
        calendar.set(Calendar.MONTH, 11);
        calendar.set(Calendar.DAY_OF_MONTH, 30);
        set(calendar);
    }

    //java.sql.Timestamp
    public synchronized void setSqlTimestamp(Timestamp timestamp)
    {
        setSqlTimestamp(timestamp, new GregorianCalendar());
    }

    public synchronized void setSqlTimestamp(Timestamp timestamp, Calendar calendar)
    {
        // Only milliseconds reach the calendar, so any nanoseconds of the timestamp finer than a
        // millisecond are lost.
        calendar.setTime(timestamp);
        set(calendar);
    }

    //java.util.Date
    public synchronized void setDate(java.util.Date date)
    {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        set(calendar);
    }

    public synchronized void set(int Year, int Month, int Day,
                                 int Hour, int Minute,
                                 int Second, int MilliSeconds)
    {
        // count months from March so that the leap day is the last day of the year
        if (Month > 2)
        {
            // March becomes month 0. January and February become months 10 and 11 of the previous
            // year, which puts the leap day at the end of the counted year.
            Month -= 3;
        }
        else
        {
            Month += 9;
            Year--;
        }
        // Worked case for 1.1.1900: Month becomes 10, Year 1899 and century 18, and the terms give
        // 657436 + 36159 + 306 + 1 − 693900 = 2. The same formula gives 0 for 30.12.1899.
        int century = Year / 100;
        // days since 30.12.1899
        int date = ((146097 * century) >> 2) + ((1461 * (Year - 100 * century)) >> 2)
                   + (153 * Month + 2) / 5 + Day - 693900;
        // fraction of the day
        mValue = Hour * 3600000 + Minute * 60000 + Second * 1000 + MilliSeconds;
        // 8.64E07 is the number of milliseconds in a day, so 12:00, which is 43200000 ms, becomes
        // 0.5.
        mValue /= 8.64E07;
        mValue += (double) date;
    }

    public GregorianCalendar get()
    {
        // A fresh calendar in the default time zone.
        GregorianCalendar calendar = new GregorianCalendar();
        initCalendar(calendar);
        return calendar;
    }

    public synchronized void initCalendar(Calendar calendar)
    {
        int YYYY, MM, DD, HH, MIN, SEC, MSEC;
        // The cast truncates toward zero, which splits the value into its day number and its
        // fraction.
        int days = (int) (mValue);
        // calculate milliseconds
        double timeAsDouble = Math.round((mValue - days) * 8.64E07);
        // Adding 693900 undoes the offset used in set. Tracing 2.5: 43200000 ms, dayNo 693902,
        // century 18, dayOfCentury 36465, yearOfCentury 99, dayOfYear 307, MM 10, DD 1 and year
        // 1899, which the branch below turns into 1.1.1900 at 12:00.
        int dayNo = days + 693900;
        int century = ((dayNo << 2) - 1) / 146097;
        // day of century
        int dayOfCentury = ((dayNo << 2) - 1 - 146097 * century) >> 2;
        int yearOfCentury = ((dayOfCentury << 2) + 3) / 1461;
        // day of year, counted from March
        int dayOfYear = ((dayOfCentury << 2) + 3 - 1461 * yearOfCentury + 4) >> 2;
        // MM counts from March as in set, and the 153 days of March through July reproduce the
        // 31/30 month pattern.
        MM = (5 * dayOfYear - 3) / 153;
        // day of month
        DD = (5 * dayOfYear - 3 - 153 * MM + 5) / 5;
        YYYY = 100 * century + yearOfCentury;
        // Months 0 to 9 are March to December of the same year, while 10 and 11 are January and
        // February of the next.
        if (MM < 10)
        {
          MM += 3;
        }
        else
        {
          MM -= 9;
          YYYY++;
        }
        // calculate time
        HH = (int) timeAsDouble / 3600000;
        // Each step subtracts the units already taken and leaves the remainder for the next
        // smaller unit. The casts happen before each division, so the divisions are integer
        // divisions.
        timeAsDouble -= HH * 3600000;
        MIN = (int) timeAsDouble / 60000;
        timeAsDouble -= MIN * 60000;
        SEC = (int) timeAsDouble / 1000;
        MSEC = (int) timeAsDouble - SEC * 1000;
        // The calendar needs a zero-based month, and milliseconds are set separately because this
        // overload has no millisecond parameter.
        calendar.set(YYYY, MM - 1, DD, HH, MIN, SEC);
        calendar.set(Calendar.MILLISECOND, MSEC);
    }
}

/*
 * Formats and parses 24-hour times of day with a fixed numeric layout in UTC, and uses the
 * language only to localize the displayed pattern. displayFormat chooses how much is shown: with
 * 1, hours and minutes; with 2, always seconds but no milliseconds; with 3, always seconds and
 * milliseconds. With 0, seconds appear only when seconds or milliseconds are non-zero. Parsing
 * accepts h:m, h:m:s or h:m:s.f whatever that setting is, and builds the calendar from instant 0
 * in UTC.
 */
package com.evvalio.ufs.utility;

import com.evvalio.common.StringUtil;
import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.ULocale;

import java.text.ParseException;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class RegionalTimeFormatter implements RegionalFormatter{
  private String languageId;
  /**
   * Display mode read by formatCal and getPattern; it starts at 0.
   */
  private int displayFormat;


  public RegionalTimeFormatter(String languageId) {
    this.languageId = languageId;
    displayFormat = 0;
  }

   public String formatDate(long date) {
    GregorianCalendar c = new GregorianCalendar(DateFormat.UTC);
    c.setTimeInMillis(date);
    return formatCal(c);
  }

  /**
   * Hours and minutes are always two digits. With displayFormat 0, 09:05:00.000 gives "09:05", and
   * 09:05:07.250 gives "09:05:07.25", because milliseconds are padded to three digits and trailing
   * zeros are cut.
   */
  public String formatCal(Calendar cal) {
    int hr = cal.get(GregorianCalendar.HOUR_OF_DAY);
    int min = cal.get(GregorianCalendar.MINUTE);
    int sec = cal.get(GregorianCalendar.SECOND);
    int mili = cal.get(GregorianCalendar.MILLISECOND);
    StringBuffer str = new StringBuffer();
    if (hr <= 9)
      str.append('0');
    str.append(hr);
    str.append(':');
    if (min <= 9)
      str.append('0');
    str.append(min);
    if (displayFormat != 1) {
      if ( (sec != 0) || (mili != 0) || displayFormat != 0) {
        str.append(':');
        if (sec <= 9)
          str.append('0');
        str.append(sec);
        if (displayFormat != 2) {
          if ( (mili != 0) || displayFormat == 3) {
            // Padding before trimming keeps leading zeros: 5 ms becomes "005", while 500 ms
            // becomes "5".
            String th = StringUtil.padOutLeft(Integer.toString(mili), '0', 3);
            th = StringUtil.trimCharRight(th, '0');
            str.append('.');
            str.append(th);
          }
        }
      }
    }
    return str.toString();
  }

  public long parseDate(String str) throws ParseException {
    GregorianCalendar c = parseCal(str);
    return c.getTimeInMillis();
  }

  public GregorianCalendar parseCal(String str) throws ParseException {
 try {
    // Hours end at the first colon, and text without a colon is rejected.
    int hourStop = str.indexOf(':',0);
    if (hourStop == -1) throw new ParseException("Value conversion error: " + str + " is not a valid time", -1);
    // The post-increment moves hourStop past the colon to where the minutes start; minuteStop and
    // secondStop are advanced the same way.
    int hour = Integer.parseInt(str.substring(0,hourStop++));
    int second =0;
    int mili = 0;
    int minute;
    int minuteStop = str.indexOf(':',hourStop);
    if (minuteStop == -1)
      minute = Integer.parseInt(str.substring(hourStop));
    else {
      minute = Integer.parseInt(str.substring(hourStop,minuteStop++));
      int secondStop = str.indexOf('.',minuteStop);
      if (secondStop == -1)
        second = Integer.parseInt(str.substring(minuteStop));
      else {
        second = Integer.parseInt(str.substring(minuteStop,secondStop++));
        // The fraction is padded on the right to three digits, so ".5" means 500 ms and ".05"
        // means 50 ms.
        mili = Integer.parseInt(StringUtil.padOutRight(str.substring(secondStop),'0',3));
      }
    }
    // Ranges are checked after parsing; negatives can reach here because Integer.parseInt accepts
    // a leading minus sign.
    if (hour < 0 || minute < 0 || second < 0 || mili <0 ||hour > 23 || minute > 59 || second > 59 || mili > 999)
      throw new ParseException("Value conversion error: " + str + " is not a valid time", -1);
    GregorianCalendar c = new GregorianCalendar(DateFormat.UTC);
    // Starting from instant 0 in UTC fixes the date part, so only the time fields vary.
    c.setTimeInMillis(0);
    c.set(GregorianCalendar.HOUR,hour);
    c.set(GregorianCalendar.MINUTE,minute);
    c.set(GregorianCalendar.SECOND,second);
    c.set(GregorianCalendar.MILLISECOND,mili);
    return c;
  } catch (NumberFormatException e) {
    throw new ParseException("Value conversion error: " + str + " is not a valid time", -1);
  }
  }

  /**
   * Applies the fixed pattern to a locale's short time format and reads it back localized, so the
   * pattern letters follow the language; with no language, the plain pattern is returned.
   */
  public String getLocalisedPattern() {
    String pattern = getPattern();
    if (languageId != null) {
      ULocale l = new ULocale(languageId);
      SimpleDateFormat format = (SimpleDateFormat)SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT,l);
      format.applyPattern(pattern);
      return format.toLocalizedPattern();
    } else
      return pattern;
  }

  /**
   * Every mode other than 1 and 3 reports "HH:mm:ss".
   */
  private String getPattern() {
    switch (displayFormat) {
      case 1:
        return "HH:mm";
      case 3:
        return "HH:mm:ss.SSS";
      default:
        return "HH:mm:ss";
    }
  }


  public void setDisplayFormat(int displayFormat) {
    this.displayFormat = displayFormat;
  }


}

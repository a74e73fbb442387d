/*
 * Formats and parses dates for a language using ICU date patterns, always in UTC. setRegion builds
 * three formats: a short one with four-digit years for output, a short one with two-digit years
 * for parsing, and a long one. When no language is given, those formats stay null and parsing and
 * formatting fall back to DateFormat's fixed text handling. Parsed ICU calendars are turned into
 * CalendarDate or java.util calendars, and CalendarDate values are turned back into ICU calendars
 * before formatting.
 */
package com.evvalio.ufs.utility;

import com.evvalio.common.StringArrayUtil;
import com.ibm.icu.text.DateFormatSymbols;
import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.GregorianCalendar;
import com.ibm.icu.util.TimeZone;
import com.ibm.icu.util.ULocale;

import java.text.FieldPosition;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.HashMap;
import java.util.Map;

public class RegionalDateFormatter implements RegionalFormatter{

  /**
   * Built with no language, so its formats stay null and parsing and formatting go through the
   * DateFormat fallbacks.
   */
  public static RegionalDateFormatter universalFormatter;

  static {
    universalFormatter = new RegionalDateFormatter(null);
  }


  private SimpleDateFormat shortDateFormat;
  private SimpleDateFormat shortDateParseFormat;
  private SimpleDateFormat longDateFormat;
  private static TimeZone UTC = TimeZone.getTimeZone("UTC");

  public RegionalDateFormatter(String languageId) {
    if (languageId != null)
      setRegion(languageId);
  }

  public void setRegion(String languageId) {
    ULocale l = new ULocale(languageId);
    shortDateFormat = (SimpleDateFormat)SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT,l);
    shortDateParseFormat = (SimpleDateFormat)SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT,l);
    // Output shows four year digits while input takes the two-digit form; for example, a short
    // pattern "dd/MM/yy" becomes "dd/MM/yyyy" for formatting and stays "dd/MM/yy" for parsing.
    changeYearDigits(shortDateFormat,4);
    changeYearDigits(shortDateParseFormat,2);
    // With leniency off, out-of-range fields such as month 13 are rejected rather than rolled
    // over.
    shortDateFormat.setLenient(false);
    shortDateParseFormat.setLenient(false);
    longDateFormat = (SimpleDateFormat)SimpleDateFormat.getDateInstance(SimpleDateFormat.LONG,l);
  }

  /**
   * Collapses any run of two to four y letters to a single y, then widens each y to the requested
   * count; for example, "dd.MM.yyyy" with 2 becomes "dd.MM.yy". The longest runs are replaced
   * first, so each year field ends up as a single y before widening.
   */
  private void changeYearDigits(SimpleDateFormat format, int digits) {
    String pattern = format.toPattern();
    pattern = pattern.replaceAll("yyyy","y");
    pattern = pattern.replaceAll("yyy","y");
    pattern = pattern.replaceAll("yy","y");
    StringBuffer y = new StringBuffer(digits);
    for (int i = 0; i < digits; i++)
      y.append('y');
    pattern = pattern.replaceAll("y",y.toString());
    format.applyPattern(pattern);
  }

  public String getShortLocalisedPattern() {
    if (shortDateFormat == null)
      return DateFormat.getDateFormatText();
    else
      return shortDateFormat.toLocalizedPattern();
  }


  public CalendarDate parseShort_CalendarDate(String strDate) throws ParseException{
    GregorianCalendar gc = parseShort(strDate);
    return makeCalendarDate(gc);
  }

  public java.util.GregorianCalendar parseShort_GregCalendar(String strDate) throws ParseException{
    com.ibm.icu.util.GregorianCalendar gc = parseShort(strDate);
    // The ICU result's instant is copied into a java.util calendar in DateFormat.UTC, so callers
    // get the same moment in the JDK type.
    java.util.GregorianCalendar jgc = new java.util.GregorianCalendar(DateFormat.UTC);
    jgc.setTime(gc.getTime());
    return jgc;
  }

  private GregorianCalendar parseShort (String strDate) throws ParseException{
    // Without a language, the text goes through DateFormat's own parser and the result is
    // converted into an ICU calendar.
    if (shortDateParseFormat == null)
      return makeGregorianCalendar(DateFormat.makeCalendarDate(strDate));

    ParsePosition pos = new ParsePosition(0);
    GregorianCalendar gc = new GregorianCalendar(UTC);
    gc.setLenient(false);
    // Clearing removes the current time, so fields the pattern lacks, such as hours, get defaults
    // instead of today's values.
    gc.clear();
    shortDateParseFormat.parse(strDate,gc, pos);
    // parse leaves the index at 0 when nothing matched, which marks the text as unparseable.
    boolean valid = pos.getIndex()!= 0;
    // make sure we havent overflowed just yet!
    if (valid) {
      try {
        // With leniency off, getTime() computes the fields and throws on impossible values such as
        // 31 February, which then becomes the ParseException below.
        gc.getTime();
      } catch (Exception e) {
        valid = false;
      }
    }
    if (!valid)
      throw new ParseException("Unparseable date: \"" + strDate +"\"",pos.getErrorIndex());
    return gc;
  }

  public String formatShort(CalendarDate cd) {
    return format(shortDateFormat,cd);
  }


  public String formatLong(CalendarDate cd) {
    return format(longDateFormat,cd);
  }

  /**
   * The millisecond instant is read in UTC and shown with the four-digit short format.
   */
  public String formatDate(long date) {
    GregorianCalendar gc = new GregorianCalendar(UTC);
    gc.setTimeInMillis(date);
    return format(shortDateFormat,gc);
  }

  private String format(SimpleDateFormat format,CalendarDate cd) {
    return format(format,makeGregorianCalendar(cd));
  }

  private String format(SimpleDateFormat format, GregorianCalendar gc) {
    // Without a pattern, DateFormat builds the text from day, month and year; calendar months
    // count from 0, hence the +1.
    if (format == null)
      return DateFormat.formatStringDate(gc.get(GregorianCalendar.DAY_OF_MONTH),gc.get(GregorianCalendar.MONTH) + 1,gc.get(GregorianCalendar.YEAR));
    else {
      StringBuffer toAppendTo = new StringBuffer();
      format.format(gc, toAppendTo,new FieldPosition(0));
      return toAppendTo.toString();
    }
  }

  /**
   * Gives the long and short patterns, both plain and localized, plus month and weekday names, so
   * a client can build its own date handling. It reads the short and long formats directly, so a
   * language must have been set.
   */
  public Map getFormatSymbols() {
    Map sym = new HashMap();
    sym.put("lp",longDateFormat.toPattern());
    sym.put("llp",longDateFormat.toLocalizedPattern());
    sym.put("sp",shortDateFormat.toPattern());
    sym.put("lsp",shortDateFormat.toLocalizedPattern());
    DateFormatSymbols symbols = shortDateFormat.getDateFormatSymbols();
    sym.put("months", symbols.getMonths());
    sym.put("shortMonths", symbols.getShortMonths());
    sym.put("days",StringArrayUtil.copy(symbols.getWeekdays(),1,-1));
    sym.put("shortDays",StringArrayUtil.copy(symbols.getShortWeekdays(),1,-1));
    return sym;
  }

  /**
   * Turns an ICU calendar into a CalendarDate and shifts the 0-based month to 1-based; for
   * example, 5 March is read with MONTH 2 and stored as month 3.
   */
  private static CalendarDate makeCalendarDate(GregorianCalendar gc) {
    CalendarDate cd = new CalendarDate();
    cd.set(gc.get(GregorianCalendar.DAY_OF_MONTH), gc.get(GregorianCalendar.MONTH) + 1, gc.get(GregorianCalendar.YEAR),
           gc.get(GregorianCalendar.HOUR),gc.get(GregorianCalendar.MINUTE),gc.get(GregorianCalendar.SECOND));
    return cd;
  }

  /**
   * Reverse of makeCalendarDate: the month is moved back to 0-based, the fields are set in UTC,
   * and year and second are cast to int.
   */
  public static GregorianCalendar makeGregorianCalendar(CalendarDate cd) {
    GregorianCalendar gc = new GregorianCalendar(UTC);
    gc.set((int )cd.year(), cd.month() -1, cd.day(),
           cd.hour(),cd.minute(), (int )cd.second());
    return gc;
  }

}

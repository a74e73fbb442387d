/*
 * Joins a date formatter and a time formatter for the same language into one text of the form
 * "date time", with a single space between them. Formatting and the localized pattern simply
 * concatenate the two parts. Parsing splits on spaces, reads the date from the first part and,
 * when a second part exists, copies its time fields into that date.
 */
package com.evvalio.ufs.utility;

import com.evvalio.common.StringArrayUtil;

import java.text.ParseException;
import java.util.GregorianCalendar;

public class RegionalDateTimeFormatter implements RegionalFormatter{
  private RegionalDateFormatter dateFormatter;
  private RegionalTimeFormatter timeFormatter;

  public RegionalDateTimeFormatter(String languageId) {
    dateFormatter = new RegionalDateFormatter(languageId);
    timeFormatter = new RegionalTimeFormatter(languageId);
  }


  public String getLocalisedPattern() {
    return dateFormatter.getShortLocalisedPattern() + " " + timeFormatter.getLocalisedPattern();
  }

  public String formatDate(long date) {
    return dateFormatter.formatDate(date) + ' ' + timeFormatter.formatDate(date);
  }

  public long parseDate(String date) throws ParseException {
    // Only the first two space-separated parts are used; for "D 14:30", D is parsed as a short
    // date and then hour 14 and minute 30 are set on it, while text with no space keeps midnight
    // UTC.
    String[] part = StringArrayUtil.split(date," ");
    GregorianCalendar dateBit = dateFormatter.parseShort_GregCalendar(part[0]);
    if (part.length > 1) {
      GregorianCalendar timeBit = timeFormatter.parseCal(part[1]);
      dateBit.set(GregorianCalendar.HOUR_OF_DAY,timeBit.get(GregorianCalendar.HOUR_OF_DAY));
      dateBit.set(GregorianCalendar.MINUTE,timeBit.get(GregorianCalendar.MINUTE));
      dateBit.set(GregorianCalendar.SECOND,timeBit.get(GregorianCalendar.SECOND));
      dateBit.set(GregorianCalendar.MILLISECOND,timeBit.get(GregorianCalendar.MILLISECOND));
    }
    return dateBit.getTimeInMillis();
  }

  public void setDisplayFormat(int displayFormat) {
    timeFormatter.setDisplayFormat(displayFormat);
  }






}

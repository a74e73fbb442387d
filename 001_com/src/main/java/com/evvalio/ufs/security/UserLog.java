package com.evvalio.ufs.security;

import com.evvalio.common.RollingStringBuffer;

import java.io.Serializable;
import java.util.Calendar;

import org.apache.log4j.Priority;

/**
 * Holds a log of the server side activities for a user.
 *
 */
public class UserLog implements Serializable {
  // The log buffer
  private RollingStringBuffer logBuffer;
  // The maximum size of the log
  private static final int LOG_SIZE = 1000000;
  // Log entry types
  public static final char LOG = 'L';
  public static final char INFO = 'I';
  public static final char ERROR = 'E';
  public static final char DEBUG = 'D';

  /**
   * Class UserLog constructor
   * 
   * Default constructor
   * 
   */
  public UserLog() {
    super();
  }

  /**
   * Method clearLog 
   * 
   *  Clears the log buffer
   * 
   */
  public void clearLog() {
    logBuffer = null;
  }

  /**
   * Method getLog 
   * 
   * Returns the contents of the session log.
   * 
   * @return
   */
  public String getLog() {
    return logBuffer == null ? "" : logBuffer.toString();
  }

  /**
   * Method writeToLog
   * 
   * Writes a message to the log for the user
   * 
   * @param message
   * @param priority
   */
  public void writeToLog(String message, Priority priority) {
    if (message == null)
      return;
    if (logBuffer == null)
      logBuffer = new RollingStringBuffer(LOG_SIZE);
    String prefix = "";
    switch (priority.toInt()) {
      case Priority.DEBUG_INT :
        prefix = " Debug: ";
        break;
      case Priority.INFO_INT :
        prefix = " Info : ";
        break;
      case Priority.ERROR_INT :
        prefix = " Error: ";
        break;
      default :
        prefix = " Info : ";
    }
    Calendar cal = Calendar.getInstance();
    String hour = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
    String min = String.valueOf(cal.get(Calendar.MINUTE));
    String sec = String.valueOf(cal.get(Calendar.SECOND));
    String th = String.valueOf(cal.get(Calendar.MILLISECOND));
    hour = "0" + hour;
    min = "0" + min;
    sec = "0" + sec;
    th = "00" + th;
    hour = hour.substring(hour.length() - 2);
    min = min.substring(min.length() - 2);
    sec = sec.substring(sec.length() - 2);
    th = th.substring(th.length() - 3);
    String time = hour + ":" + min + ":" + sec + "." + th;
    logBuffer.append(time + prefix + message + "\n");
  }
}

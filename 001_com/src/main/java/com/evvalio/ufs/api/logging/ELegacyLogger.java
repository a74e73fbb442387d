/*
 * Asynchronous appender that passes each event to both a console appender and the general log file
 * appender. Both share one layout made of timestamp, priority and message.
 */
package com.evvalio.ufs.api.logging;

import org.apache.log4j.AsyncAppender;
import org.apache.log4j.PatternLayout;

public class ELegacyLogger extends AsyncAppender {

   public ELegacyLogger() {

      //set up console
      EConsoleAppender consoleAppender = new EConsoleAppender();
      consoleAppender.setName("LEGACY_CONSOLE");
      consoleAppender.setLayout(new PatternLayout("%d{EEE MMM dd HH:mm:ss}: %p %m%n"));
      consoleAppender.activateOptions();

      //set up file
      EFileAppender fileAppender = new EFileAppender();
      fileAppender.setName("LEGACY_FILE");
      fileAppender.setLayout(new PatternLayout("%d{EEE MMM dd HH:mm:ss}: %p %m%n"));
      // activateOptions is empty here, so the log file opens on the first append after
      // RWProperties is ready.
      fileAppender.activateOptions();

      //hook up the appenders
      addAppender(consoleAppender);
      addAppender(fileAppender);

   }

}

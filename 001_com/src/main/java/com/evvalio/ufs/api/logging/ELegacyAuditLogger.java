/*
 * Asynchronous appender that passes each event to both a console appender and a security-audit
 * file appender. Both use the same timestamp, priority and message layout.
 */
package com.evvalio.ufs.api.logging;

import org.apache.log4j.AsyncAppender;
import org.apache.log4j.PatternLayout;

public class ELegacyAuditLogger extends AsyncAppender {

   public ELegacyAuditLogger() {

      //set up console
      EConsoleAppender consoleAppender = new EConsoleAppender();
      consoleAppender.setName("LEGACY_AUDIT_CONSOLE");
      consoleAppender.setLayout(new PatternLayout("%d{EEE MMM dd HH:mm:ss}: %p %m%n"));
      consoleAppender.activateOptions();

      //set up file
      EAuditFileAppender fileAppender = new EAuditFileAppender();
      fileAppender.setName("LEGACY_AUDIT_FILE");
      fileAppender.setLayout(new PatternLayout("%d{EEE MMM dd HH:mm:ss}: %p %m%n"));
      // EAuditFileAppender leaves activateOptions empty, so its file opens only on the first
      // append after RWProperties is ready.
      fileAppender.activateOptions();

      //hook up the appenders
      addAppender(consoleAppender);
      addAppender(fileAppender);

   }

}

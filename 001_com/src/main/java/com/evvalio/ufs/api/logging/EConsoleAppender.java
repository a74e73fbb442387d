/*
 * Console appender that drops every event until RWProperties is initialized and then passes events
 * through. Before log4j's threshold is applied, it applies the same RWProperties ERROR and INFO
 * switches that the file appenders use.
 */
package com.evvalio.ufs.api.logging;

import com.evvalio.ufs.kernel.RWProperties;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Priority;
import org.apache.log4j.spi.LoggingEvent;

public class EConsoleAppender extends ConsoleAppender {

   private boolean initialized = false;

   public EConsoleAppender() {
   }

   public synchronized void doAppend(LoggingEvent event) {
      if (!initialized) {
         if (RWProperties.isInitialized()) {
            // Stays true after this, so the RWProperties check is no longer made.
            initialized = true;
         }
      }
      if (initialized) {
         super.doAppend(event);
      }
   }

   public boolean isAsSevereAsThreshold(Priority priority) {

      if (!RWProperties.getLogError() && priority.equals(Priority.ERROR)) {
         return false;
      }

      if (!RWProperties.getLogInfo() && priority.equals(Priority.INFO)) {
         return false;
      }

      return super.isAsSevereAsThreshold(priority);

   }

}

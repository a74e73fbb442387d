/*
 * Supplies the general log name, directory and retain settings from RWProperties to
 * EAbstractFileAppender. printLogDestination prints either the resolved file path or, when no log
 * file name was configured, a note that logging goes to the console only.
 */
package com.evvalio.ufs.api.logging;

import com.evvalio.ufs.kernel.RWProperties;

import java.io.File;
import java.io.IOException;

public class EFileAppender extends EAbstractFileAppender {

   protected String getRWPropertiesFileName() {
      return RWProperties.getLogFileName();
   }

   protected String getRWPropertiesDirName() {
      return RWProperties.getLogDirName();
   }

   protected boolean getRWPropertiesRetainOldLogs() {
      return RWProperties.getRetainOldLogs();
   }

   protected void printLogDestination(File logFile) {
      if (logFile != null) {
         try {
            System.out.println("Logging to file " + logFile.getCanonicalPath());
         } catch (IOException e) {
            // Only the path lookup failed here; the file appender itself is unaffected.
            System.out.println("Error accessing log file path name: " + e.getMessage());
         }
      } else {
         System.out.println("Logging to console only - To enable file logging, define Ufs.logDirName and Ufs.logFileName in UFSSetup.properties.");
      }
   }

}

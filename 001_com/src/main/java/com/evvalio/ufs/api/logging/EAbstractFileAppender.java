/*
 * Wraps a log4j file appender so that the log file is opened only after RWProperties reports it is
 * initialized. The path is built from the file name, directory and retain flag that subclasses
 * supply. doAppend drives the setup: on its first call once RWProperties is ready, it runs
 * readRWFileProperties, opens the file through setFile and marks the appender initialized. Events
 * that arrive before then are dropped, not queued. isAsSevereAsThreshold puts the RWProperties
 * ERROR and INFO switches ahead of log4j's own threshold check.
 */
package com.evvalio.ufs.api.logging;

import com.evvalio.ufs.kernel.RWProperties;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Priority;
import org.apache.log4j.spi.LoggingEvent;

public abstract class EAbstractFileAppender extends FileAppender {

   /**
    * Shared by doAppend calls and guarded by its synchronization; once true it stays true.
    */
   private boolean initialized = false;

   public synchronized void doAppend(LoggingEvent event) {
      if (!initialized) {
         if (RWProperties.isInitialized()) {
            readRWFileProperties();
            try {
               setFile(fileName, fileAppend, bufferedIO, bufferSize);
            } catch (IOException e) {
               errorHandler.error("setFile(" + fileName + ", true) call failed.");
            }
            // Set even when opening failed, so opening is tried only once.
            initialized = true;
         }
      }
      if (initialized) {
         super.doAppend(event);
      }
   }

   protected abstract String getRWPropertiesFileName();

   protected abstract String getRWPropertiesDirName();

   protected abstract boolean getRWPropertiesRetainOldLogs();

   protected abstract void printLogDestination(File logFile);

   public boolean isAsSevereAsThreshold(Priority priority) {

      if (!RWProperties.getLogError() && priority.equals(Priority.ERROR)) {
         return false;
      }

      if (!RWProperties.getLogInfo() && priority.equals(Priority.INFO)) {
         return false;
      }

      return super.isAsSevereAsThreshold(priority);

   }

   /**
    * Left empty so log4j does not open a file at configuration time, before RWProperties can
    * supply the path.
    */
   public void activateOptions() {
   }

   public void setFile(String fileName, boolean append, boolean bufferedIO, int bufferSize) throws IOException {

      try {
         super.setFile(fileName, append, bufferedIO, bufferSize);
      } catch (Exception e) {
         System.out.println("ERROR: Unable to open log file " + fileName + ". " +
            "Make sure you have permission to write to this location. " +
            "Logging to console only.");
      }

   }

   public void readRWFileProperties() {

      // A file name that is already set is kept as it is, and no destination is printed.
      if (fileName == null) {
         String logFileName = getRWPropertiesFileName();
         String logDirName = getRWPropertiesDirName();
         boolean retainOldLogs = getRWPropertiesRetainOldLogs();

         File logFile = null;
         if (logFileName != null) {
            if (retainOldLogs) {
               // For example, app.log becomes app.log. followed by the current milliseconds, so
               // each run writes a separate file.
               logFileName += "." + (new Date().getTime());
            }

            File logDir = new File(logDirName);
            logFile = new File(logDir, logFileName);
            setFile(logFile.getPath());
            // Appends only when old logs are retained; otherwise the file is overwritten.
            setAppend(retainOldLogs);
         }

         // logFile is still null here when no file name is configured, which subclasses report as
         // console-only logging.
         printLogDestination(logFile);
      }

   }

}

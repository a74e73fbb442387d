/*
 * Supplies the security-audit name, directory and retain settings from RWProperties to
 * EAbstractFileAppender, which builds and opens the audit file from them. printLogDestination
 * prints either the file's canonical path or a console-only notice when no file was built.
 */
package com.evvalio.ufs.api.logging;

import com.evvalio.ufs.kernel.RWProperties;

import java.io.File;
import java.io.IOException;

public class EAuditFileAppender extends EAbstractFileAppender {

   protected String getRWPropertiesFileName() {
      return RWProperties.getAuditLogFileName();
   }

   protected String getRWPropertiesDirName() {
      return RWProperties.getAuditLogDirName();
   }

   protected boolean getRWPropertiesRetainOldLogs() {
      return RWProperties.getRetainOldAuditLogs();
   }

   protected void printLogDestination(File logFile) {
      if (logFile != null) {
         try {
            // Resolving the canonical path can throw; the catch below prints the reason instead.
            System.out.println("Logging security audit data to file " + logFile.getCanonicalPath());
         } catch (IOException e) {
            System.out.println("Error accessing security audit log file path name: " + e.getMessage());
         }
      } else {
         System.out.println("Logging security audit data to console only - To enable security audit data file logging, define Ufs.auditLogDirName and Ufs.auditLogFileName in UFSSetup.properties.");
      }
   }

}

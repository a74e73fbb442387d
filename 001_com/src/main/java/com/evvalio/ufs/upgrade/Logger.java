package com.evvalio.ufs.upgrade;

/**
 * The prefixes are prepended by callers, e.g. INFO_MESSAGE_PREFIX + text gives "Info :  text".
 */
public interface Logger {

   final String ERROR_MESSAGE_PREFIX = "Error :  ";

   final String INFO_MESSAGE_PREFIX = "Info :  ";

   final String WARNING_MESSAGE_PREFIX = "Warning :  ";
   
   final String DEBUG_MESSAGE_PREFIX = "Debug :  ";

   /**
    * Logs a message
    */
   void log(String msg);

   /**
    * Returns true if the given message key has been recorded as logged, false otherwise
    */
   boolean isMessageLogged(String msgKey);

   /**
    * Records the given message key as logged (and thus changes its status to which isMessageLogged() will be true)
    */
   void setMessageLogged(String msgKey);
}

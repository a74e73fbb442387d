package com.evvalio.ufs.runtime.logging;

import com.evvalio.ufs.designer.server.DesignerParameters;
import com.evvalio.ufs.designer.server.DesignerUserCache;

import welteren.DesignerSessionIdRegister;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * Logging class. Provides common methods to write to the user log and,
 * optionally, to the designer log.
 *
 */
public class ELogger {
    /**
     * Loggers are looked up by these exact names, so log4j configuration must use the same names
     * to control their output.
     */
    public static Logger ufsuserLogger = Logger.getLogger("com.evvalio.ufs.api.logging.userlog");
    public static Logger ufsuserAuditLogger = Logger.getLogger("com.evvalio.ufs.api.logging.auditlog");

    /**
     * 
     * Write a log message at the specified priority to the user log. If
     * writeToDesignerLog is true, the message is also written to the designer log,
     * provided a designer session id is available.
     * 
     * @param priority
     * @param message
     * @param writeToDesignerLog
     *            if true, the message is also written to the designer log.
     */
    public static void log(Priority priority, Object message, boolean writeToDesignerLog) {
        // The user log is always written, whatever writeToDesignerLog says; the designer log is an
        // extra copy.
        ufsuserLogger.log(priority, message);
        writeToDesignerLog(priority, message, writeToDesignerLog);
    }

    /**
     * 
     * Write a log message and throwable at error priority to the user log. If
     * writeToDesignerLog is true, the message is also written to the designer log,
     * provided a designer session id is available.
     * 
     * @param message
     * @param t
     * @param writeToDesignerLog
     *            if true, the message is also written to the designer log.
     */
    public static void logError(Object message, Throwable t, boolean writeToDesignerLog) {
        ufsuserLogger.error(message, t);
        // The throwable goes only to the user log; the designer log gets the message text alone,
        // at ERROR.
        writeToDesignerLog(Level.ERROR, message, writeToDesignerLog);
    }

    /**
     * Does nothing if the flag is false, there is no designer session id, or there is no designer
     * user cache. Otherwise message must be non-null, since toString is called on it.
     */
    private static void writeToDesignerLog(Priority priority, Object message,
            boolean writeToDesignerLog) {
        if (writeToDesignerLog) {
            String loggerId = DesignerSessionIdRegister.getDesignerSessionId();
            if (loggerId != null) {
                DesignerUserCache duc = DesignerParameters.Instance()
                        .getDesignerUserCache();
                if (duc != null) {
                    duc.writeToLog(loggerId, message.toString(), priority);
                }
            }
        }
    }

}

/*
 * Routes Velocity engine log messages into the form interface logger, prefixing each with
 * "velocityFormat: ". Messages below the level given at construction are dropped. Debug goes to
 * debug, info and warn both go to info, error goes to error, and any other level goes to info.
 */
package com.evvalio.ufs.velocity;

import com.evvalio.ufs.kernel.FormInterfaceLogger;

import org.apache.velocity.runtime.RuntimeServices;
import org.apache.velocity.runtime.log.LogSystem;

public class Logger implements LogSystem
{
    private FormInterfaceLogger formInterfaceLogger;
    private int loglevel;

    public Logger(FormInterfaceLogger formInterfaceLogger, int logLevel)
    {
        this.formInterfaceLogger = formInterfaceLogger;
        this.loglevel = logLevel;
    }

    public void init( RuntimeServices rs )
            throws Exception
    {
        //No initialization required
    }

    public void logVelocityMessage( int level, String msg )
    {
        // Relies on Velocity's level ids rising with severity; for example, a threshold of INFO_ID
        // drops DEBUG_ID messages but passes warnings.
        if(level >= loglevel)
        {
            switch(level)
            {
                case DEBUG_ID :
                {
                    formInterfaceLogger.logDebug("velocityFormat: " + msg);
                    break;
                }
                case INFO_ID :
                case WARN_ID :
                {
                    formInterfaceLogger.logInfo("velocityFormat: " + msg);
                    break;
                }
                case ERROR_ID :
                {
                    formInterfaceLogger.logError("velocityFormat: " + msg);
                    break;
                }
                default :
                {
                    formInterfaceLogger.logInfo("velocityFormat: " + msg);
                    break;
                }
            }
        }
    }
}

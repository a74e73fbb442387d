/*
 * Forwards java.util.logging records to ELogger: getLogger lazily builds an anonymous Logger with
 * this handler attached, and publish passes each accepted message on with NO_LEVEL and the
 * logToDesigner flag.
 */
package com.evvalio.xml;

import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.logging.NoLevel;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class GenericXMLLogger extends Handler
{
	private Logger logger = null;
	private boolean debug;
	private boolean logToDesigner;
	
	/**
	 * The level is fixed here on the first call, FINE when debug is set and CONFIG otherwise, so
	 * setDebug must come before this call to have any effect.
	 */
	public Logger getLogger()
	{
		if (logger == null)
		{
			logger = Logger.getAnonymousLogger();
			logger.addHandler(this);
			if (isDebug())
			{
				logger.setLevel(Level.FINE);
			}
			else
			{
				logger.setLevel(Level.CONFIG);
			}
		}
		return logger;
	}
	
	public void close() throws SecurityException
	{
	}
	public void flush()
	{
	}
	public void publish(LogRecord record)
	{
		if (!isLoggable(record)){return;}
		int recordLevel = record.getLevel().intValue(); 
		// Every branch logs the same way; a level above SEVERE's value matches none of them and is
		// dropped.
		if ( recordLevel <= Level.FINE.intValue())
		{
			ELogger.log(NoLevel.NO_LEVEL,record.getMessage(), logToDesigner);
		}
		else if ( recordLevel <= Level.INFO.intValue())
		{
			ELogger.log(NoLevel.NO_LEVEL,record.getMessage(), logToDesigner);
		}
		else if ( recordLevel <= Level.SEVERE.intValue())
		{
			ELogger.log(NoLevel.NO_LEVEL,record.getMessage(), logToDesigner);
		}
	}

	public boolean isDebug()
	{
		return debug;
	}

	public void setDebug(boolean debug)
	{
		this.debug = debug;
	}

	public boolean isLogToDesigner()
	{
		return logToDesigner;
	}

	public void setLogToDesigner(boolean logToDesigner)
	{
		this.logToDesigner = logToDesigner;
	}
}

package com.evvalio.ws.core.cxf.interceptors.logging;

import java.util.logging.Logger;

import org.apache.cxf.interceptor.LoggingOutInterceptor;

/**
 * 
 * logs all outgoing messages to the given logger
 *
 */
public class LogOutInterceptor extends LoggingOutInterceptor
{
	private Logger logger;

	public LogOutInterceptor(Logger logger)
	{
		// Buffer limit comes from the system property, in kilobytes.
		super(LoggingInterceptorUtil.getLoggingLevel());
		this.logger = logger;
		if (logger != null)
		{
			LOG.setLevel(logger.getLevel());
		}
		setPrettyLogging(true);
	}

	@Override
	protected void log(String message)
	{
		if (logger == null)
		{
			return;
		}
		message = transform(message);
		// Written at FINE; a null logger means nothing is logged.
		logger.fine(message);
	}

}

/*
 * Logs outgoing messages to the given logger at FINE with pretty printing, using the same
 * LoggingInterceptorUtil size limit as the incoming logger.
 */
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
		super(LoggingInterceptorUtil.fineWriter(logger));
		setLimit(LoggingInterceptorUtil.getLoggingLevel());
		this.logger = logger;
		setPrettyLogging(true);
	}

}

package com.evvalio.ws.core.cxf.interceptors.logging;

import com.evvalio.ws.core.cxf.interceptors.ReadNamespacesInterceptor;

import java.util.logging.Logger;

import org.apache.cxf.interceptor.AttachmentInInterceptor;
import org.apache.cxf.interceptor.LoggingInInterceptor;

/**
 * 
 * customize cxf incoming LoggingInInerceptor 
 *
 */
public class LogInInterceptor extends LoggingInInterceptor
{
	private Logger logger;

	public LogInInterceptor(Logger logger)
	{
		// Buffer limit comes from the system property, in kilobytes.
		super(LoggingInterceptorUtil.getLoggingLevel());
		this.logger = logger;
		// CXF's own logger takes the given logger's level; with a null logger nothing is written.
		if (logger != null)
		{
			LOG.setLevel(logger.getLevel());
		}
		setPrettyLogging(true);
		// Runs after attachments are handled and before ReadNamespacesInterceptor.
		addAfter(AttachmentInInterceptor.class.getName());
		addBefore(ReadNamespacesInterceptor.class.getName());
	}

	@Override
	protected void log(String message)
	{
		if (logger == null)
		{
			return;
		}
		message = transform(message);
		// Written at FINE, so it only shows when the logger allows FINE.
		logger.fine(message);
	}

}

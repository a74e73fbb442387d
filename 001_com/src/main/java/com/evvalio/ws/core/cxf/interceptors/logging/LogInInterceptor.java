/*
 * Logs incoming messages to the given logger at FINE with pretty printing. It runs after
 * attachments are read and before ReadNamespacesInterceptor.
 */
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
		super(LoggingInterceptorUtil.fineWriter(logger));
		// The limit is the ebase.ws.logging.buffer system property times 1024, so 8 gives 8192;
		// otherwise it is -1.
		setLimit(LoggingInterceptorUtil.getLoggingLevel());
		this.logger = logger;
		setPrettyLogging(true);
		addAfter(AttachmentInInterceptor.class.getName());
		addBefore(ReadNamespacesInterceptor.class.getName());
	}

}

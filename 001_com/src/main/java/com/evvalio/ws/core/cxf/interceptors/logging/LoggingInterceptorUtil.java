package com.evvalio.ws.core.cxf.interceptors.logging;

import com.evvalio.common.StringUtil;

/**
 * 
 * Loggings utility interceptors
 *
 */
public class LoggingInterceptorUtil
{
	private static final String LOG_BUFFER_PARAM = "ebase.ws.logging.buffer";
	private static final int DEFAULT_LOGGING_BUFFER = -1;
	private static Integer logging;

	public static int getLoggingLevel()
	{
		// Read once and cached; later changes to the property are ignored.
		if (logging == null)
		{
			String logBuffer = System.getProperty(LOG_BUFFER_PARAM);
			// Value is in kilobytes, e.g. "64" gives 65536; unset or non-integer gives -1.
			logging = StringUtil.isStringAnInteger(logBuffer) ?
			          new Integer(logBuffer).intValue() * 1024 :
			          DEFAULT_LOGGING_BUFFER;
		}
		return logging;
	}
}

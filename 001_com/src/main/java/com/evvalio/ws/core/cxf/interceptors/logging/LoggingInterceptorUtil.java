package com.evvalio.ws.core.cxf.interceptors.logging;

import com.evvalio.common.StringUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Logger;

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

	/**
	 * CXF 2.2's logging interceptors print each message to their writer: this one passes it to the
	 * given logger at FINE, so it only shows when that logger allows FINE. A null logger writes
	 * nothing.
	 */
	public static PrintWriter fineWriter(final Logger logger)
	{
		return new PrintWriter(new StringWriter())
		{
			public void println(String message)
			{
				if (logger != null)
					logger.fine(message);
			}
		};
	}
}

/*
 * Forwards info, error and debug messages to ELogger at the matching log4j level, passing true as
 * the third argument on every call.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.ufs.runtime.logging.ELogger;

import org.apache.log4j.Level;

public class FormInterfaceLogger
{
	private StandaloneUFSComponent component;

	public FormInterfaceLogger(StandaloneUFSComponent componentIn)
	{
		this.component = componentIn;
	}

	public void logInfo(String msg)
	{
		ELogger.log(Level.INFO, msg, true);
	}

	public void logError(String msg)
	{
		ELogger.log(Level.ERROR, msg, true);
	}

	public void logDebug(String msg)
	{
		ELogger.log(Level.DEBUG, msg, true);
	}
}

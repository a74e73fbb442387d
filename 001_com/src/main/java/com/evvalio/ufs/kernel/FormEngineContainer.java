package com.evvalio.ufs.kernel;

import com.evvalio.ufs.runtime.FormEngine;

/**
 * Holds the server's FormEngine, set once by UFSServletContextProxy, for code that has no proxy at hand.
 */
public class FormEngineContainer
{
	private static volatile FormEngine formEngine;

	public static FormEngine getFormEngine()
	{
		return formEngine;
	}

	public static void setFormEngine(FormEngine engine)
	{
		formEngine = engine;
	}
}

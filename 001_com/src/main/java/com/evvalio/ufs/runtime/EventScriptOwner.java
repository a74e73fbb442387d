package com.evvalio.ufs.runtime;

import java.io.Serializable;

/**
 * Extends Serializable, so implementations must hold only serializable state for serialization to
 * work.
 */
public interface EventScriptOwner extends Serializable
{

	/*
	* Log information about the script executing.
	*/
	public void logEventExecuting(EventScriptContext logContext);

}

package com.evvalio.ufs.runtime.events;

import com.evvalio.ufs.kernel.FormException;

import java.io.Serializable;

/**
 * An object that can be executed.
 */
public interface Executable extends Serializable {

	/**
	 * Exits, suspends and breaks are signalled through the context, not returned.
	 */
	public void execute(RunnableContext ctx) throws FormException;
}

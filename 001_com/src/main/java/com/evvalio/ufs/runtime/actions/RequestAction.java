package com.evvalio.ufs.runtime.actions;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.events.Executable;

public interface RequestAction {
	/** returns true if execution should continue, false to stop processing */
	public boolean inboundProcessing(Request request) throws FormException;
	/**
	 * Builds the tree of executables run for this request.
	 */
	public Executable planExecution(Request request) throws FormException;
	/**
	 * Text describing the user's action; may be null.
	 */
	public String getLogMessage(Request request);
}

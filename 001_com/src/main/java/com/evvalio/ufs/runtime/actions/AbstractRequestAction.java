/*
 * Gives request actions a default log message of null, which subclasses override.
 */
package com.evvalio.ufs.runtime.actions;

import com.evvalio.ufs.runtime.Request;

public abstract class AbstractRequestAction implements RequestAction {
	public String getLogMessage(Request request) {
		return null;
	}
}

/*
 * Read access to a sub-process node's target and parameter mappings.
 */
package com.evvalio.ufs.workflow.server.process;

import java.util.Map;

public interface ProcessNodeI
{
	public String getSubProcessName();
	public Map getOutParamsMap();
	public Map getInParamsMap();
}

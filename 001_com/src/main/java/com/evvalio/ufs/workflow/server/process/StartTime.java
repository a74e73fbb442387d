/*
 * Abstract test for whether a scheduled job's start has arrived.
 */
package com.evvalio.ufs.workflow.server.process;

import java.util.Date;

public abstract class StartTime
{
	public abstract boolean startTimeReached( Date jobScheduledStart );
}

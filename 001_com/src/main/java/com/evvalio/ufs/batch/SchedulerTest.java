package com.evvalio.ufs.batch;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple test task that writes a single message to the task log.
 */
public class SchedulerTest extends ExecutableTask {

	/**
	 * Writes a test message to the task log.
	 * 
	 * @return 0
	 */
	public int execute() throws ScheduledTaskAbortException {

		log("A test message");
	
		return 0;
	}
	

	/** Returns the list of parameters required for this task
	 * 
	 * @return an empty list, as this task has no parameters
	 */
	public List getParameters() {
		ArrayList parameters = new ArrayList(0);
		
		return parameters;
	}
}

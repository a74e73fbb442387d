package com.evvalio.ufs.batch;

/**
 * Java bean to indicate the status of a scheduled task
 *
 */
public class ScheduledTaskExecutionStatus
{
	/** Return code from executable task */
	private int returnCode;
	/** Task log produced by the task's execution. */
	private String taskLog;

	/** Get return code from task execution */
	public int getReturnCode()
	{
		// Stays 0 until set; the execute methods shown always return 0.
		return returnCode;
	}
	
	/** Set return code for task execution */
	public void setReturnCode(int newReturnCode)
	{
		returnCode = newReturnCode;
	}
	
	/** Get run log from task execution */
	public String getTaskLog()
	{
		// Null until a log is set.
		return taskLog;
	}
	
	/** Set task run log for execution */
	public void setTaskLog(String newTaskLog)
	{
		taskLog = newTaskLog;
	}
}

package com.evvalio.ufs.batch;

import java.util.ArrayList;

/** Java bean representing a scheduled task request that can execute a stored task.
 * 
 * 
 */
public class ScheduledTaskTriggerRequest
{
	/**
	 * Constants for scheduled task execution request structure and tag names
	 */
	
	/** Content type - HTML. */
	public static final int	CONTENT_TYPE_HTML			= 1;
	/** Content type - XML. */
	public static final int	CONTENT_TYPE_XML			= 2;
	/** Request. */
	public static final String		ELEMENT_TRIGGER_REQUEST		= "EbaseTriggerRequest";
	/** Response. */
	public static final String		ELEMENT_TRIGGER_RESPONSE	= "EbaseTriggerResponse";
	/** Task id. */
	public static final String		ELEMENT_TRIGGER_ID			= "TriggerId";
	/** Execution log. */
	public static final String		ELEMENT_EXECUTION_LOG		= "ExecutionLog";
	/** Synchronous. */
	public static final String		ELEMENT_SYNCHRONOUS			= "Synchronous";
	/** Parameters element. */
	public static final String		ELEMENT_PARAMETERS			= "Parameters";
	/** Parameter element. */
	public static final String		ELEMENT_PARAMETER			= "Parameter";
	/** Parameter name. */
	public static final String		ELEMENT_PARAMETER_NAME		= "ParameterName";
	/** Parameter value. */
	public static final String		ELEMENT_PARAMETER_VALUE		= "ParameterValue";
	/** Return code. */
	public static final String		ELEMENT_RETURN_CODE			= "ReturnCode";
	/**
	 * Names of the user and password attributes used in the request structure.
	 */
	public static final String		ATTRIBUTE_USER				= "user";
	public static final String		ATTRIBUTE_PASSWORD			= "password";
	
	/** Content type for request - either HTML or XML. */
	private int		contentType;
	
	/** Task id for task to be executed. */
	private String triggerId;
	
	/** Synchronous or asyncronous execution flag - if synchronous
	 * then execution waits for task to complete asynchronous exits immediately.
	 *   */
	private boolean	synchronous;
	
	/**
	 * A separate flag from synchronous, false until set; nothing in this class combines the two.
	 */
	private boolean	synchronousOverride;
	
	/** Parameters for the task execution.
	 */
	private ArrayList parameters;
	
	/**
	 * Constructor.
	 */
	public ScheduledTaskTriggerRequest(int contentType)
	{
		super();
		// Starts with an empty list, so getParameters returns null only after setParameters is
		// given null.
		parameters = new ArrayList(2);
		// contentType is stored as given and is not checked against CONTENT_TYPE_HTML or
		// CONTENT_TYPE_XML.
		this.contentType = contentType;
	}

	/** Get requests content type
	 * @return One of CONTENT_TYPE_XML,  CONTENT_TYPE_HTML
	 */
	public int getContentType()
	{
		return contentType;
	}
	
	/** Get parameters for this scheduled task execution
	 * request - this is a collection of ScheduledTaskParameter values.
	 * 
	 * @return Array of Scheduled Task parameter values
	 */
	public ArrayList getParameters()
	{
		// Returns the list itself, not a copy, so changes by the caller alter this request. The
		// elements are expected to be ScheduledTaskParameter.
		return parameters;
	}
	
	/**
	 * @return Returns the synchronous.
	 */
	public boolean isSynchronous()
	{
		return synchronous;
	}
	
	/**
	 * @return Returns the triggerId.
	 */
	public String getTriggerId()
	{
		return triggerId;
	}
	/**
	 * @param contentType The contentType to set.
	 */
	public void setContentType(int contentType)
	{
		this.contentType = contentType;
	}
	/**
	 * @param parameters The parameters to set.
	 */
	public void setParameters(ArrayList parameters)
	{
		// Stores the given list itself, so later changes to it by the caller show through.
		this.parameters = parameters;
	}
	/**
	 * @param synchronous The synchronous to set.
	 */
	public void setSynchronous(boolean synchronous)
	{
		this.synchronous = synchronous;
	}
	/**
	 * @param triggerId The triggerId to set.
	 */
	public void setTriggerId(String triggerId)
	{
		this.triggerId = triggerId;
	}

	/**
	 * @return Returns the synchronousOverride.
	 */
	public boolean isSynchronousOverride()
	{
		return synchronousOverride;
	}

	/**
	 * @param synchronousOverride The synchronousOverride to set.
	 */
	public void setSynchronousOverride(boolean synchronousOverride)
	{
		this.synchronousOverride = synchronousOverride;
	}
}

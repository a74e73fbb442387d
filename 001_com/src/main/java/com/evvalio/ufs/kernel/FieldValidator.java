package com.evvalio.ufs.kernel;

import java.io.Serializable;

/**
 * A validator configured on a form field: the validator id from sysConfig.xml, its property value
 * (or the configured default), whether it runs on the server and/or in the browser, and the
 * message numbers to show on failure (null: the validator's own message).
 */
public class FieldValidator implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String validatorID;
	private String propertyValue;
	private boolean useDefault;
	private boolean doServerValidation = true;
	private boolean doClientValidation = true;
	private Integer serverFailureMsg;
	private Integer clientFailureMsg;

	public FieldValidator(String validatorID)
	{
		this.validatorID = validatorID;
	}

	public String getValidatorID()
	{
		return validatorID;
	}

	public String getPropertyValue()
	{
		return propertyValue;
	}

	public void setPropertyValue(String propertyValue)
	{
		this.propertyValue = propertyValue;
	}

	public boolean isUseDefault()
	{
		return useDefault;
	}

	public void setUseDefault(boolean useDefault)
	{
		this.useDefault = useDefault;
	}

	public boolean isDoServerValidation()
	{
		return doServerValidation;
	}

	public void setDoServerValidation(boolean doServerValidation)
	{
		this.doServerValidation = doServerValidation;
	}

	public boolean isDoClientValidation()
	{
		return doClientValidation;
	}

	public void setDoClientValidation(boolean doClientValidation)
	{
		this.doClientValidation = doClientValidation;
	}

	public Integer getServerFailureMsg()
	{
		return serverFailureMsg;
	}

	public void setServerFailureMsg(Integer serverFailureMsg)
	{
		this.serverFailureMsg = serverFailureMsg;
	}

	public Integer getClientFailureMsg()
	{
		return clientFailureMsg;
	}

	public void setClientFailureMsg(Integer clientFailureMsg)
	{
		this.clientFailureMsg = clientFailureMsg;
	}

	public void setProperties(boolean doServer, Integer serverMsg, boolean doClient, Integer clientMsg)
	{
		doServerValidation = doServer;
		serverFailureMsg = serverMsg;
		doClientValidation = doClient;
		clientFailureMsg = clientMsg;
	}

	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError(e.getMessage());
		}
	}
}

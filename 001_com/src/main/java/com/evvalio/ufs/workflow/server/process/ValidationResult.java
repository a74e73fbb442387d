package com.evvalio.ufs.workflow.server.process;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ValidationResult implements Serializable
{
	private List _errors=new ArrayList();
	private List _warnings=new ArrayList();

	/**
	 * Errors are capped at 100 on their own. Warnings are dropped silently once errors and
	 * warnings together reach 100, so warnings never crowd out errors.
	 */
	private static final int MAX_MESSAGE_COUNT=100;

	public void addError(String message)
	{
		if (numErrors()<MAX_MESSAGE_COUNT)
			_errors.add(message);
	}

	public void addWarning(String message)
    {
		if (numErrors()+numWarnings()<MAX_MESSAGE_COUNT)
        _warnings.add(message);
    }

	public boolean isSuccess()
	{
		return (_errors.size()==0);
	}

	public boolean isEmpty()
	{
		return (_errors.size()==0 && _warnings.size()==0);
	}

	public Iterator getMessages()
	{
		return _errors.iterator();
	}

	public Iterator getWarnings()
	{
		return _warnings.iterator();
	}

	public int numErrors()
	{
		return _errors.size();
	}

	public int numWarnings()
	{
		return _warnings.size();
	}
}

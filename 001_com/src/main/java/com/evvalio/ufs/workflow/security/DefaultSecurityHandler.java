/*
 * Supplies checkAllowable for any security handler by turning a false result from the subclass's
 * isAllowable into an exception.
 */
package com.evvalio.ufs.workflow.security;

import com.evvalio.ufs.workflow.server.external.Constants;

import java.text.MessageFormat;

public abstract class DefaultSecurityHandler implements SecurityHandler, Constants{
	public void checkAllowable(Function function, Allowable target,String userName)
		throws WorkflowSecurityException{
			
			// The message names the caller and the function's text from Function.toString.
			if (!isAllowable(function,target,userName))
				throw new WorkflowSecurityException( MessageFormat.format("Access denied, caller {0}, workflow function {1}", userName,function));
	}
}

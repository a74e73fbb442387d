/*
 * Checked exception for an assignment expression that cannot be decoded, such as one whose first
 * "/" segment is neither S nor M.
 */
package com.evvalio.ufs.workflow.resource.example;

public class IllegalAssignmentExpression extends Exception
{
	public IllegalAssignmentExpression()
	{
	}

	public IllegalAssignmentExpression(String message)
	{
		super(message);
	}

	public IllegalAssignmentExpression(Throwable cause)
	{
		super(cause);
	}

	public IllegalAssignmentExpression(String message, Throwable cause)
	{
		super(message, cause);
	}
}

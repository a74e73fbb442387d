/*
 * Form exception carrying the user who holds a contested lock; it is null when no owner is given.
 */
package com.evvalio.ufs.designer.server;

import com.evvalio.ufs.kernel.FormException;

public class LockException extends FormException
{
	private String lockOwner;
	public LockException()
	{
	}
	public LockException(String owner)
	{
		lockOwner = owner;
	}
	public String getLockOwner() {return lockOwner;}
}

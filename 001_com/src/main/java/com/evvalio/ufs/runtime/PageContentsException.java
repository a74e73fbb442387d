package com.evvalio.ufs.runtime;

import com.evvalio.ufs.kernel.FormException;

/**
 * This class represents an exception that contains a page contents error.
 * 
 */

public class PageContentsException extends FormException
{
	/**
	 * Wraps a lower-level failure as a page contents error. The other constructor carries only a
	 * message.
	 */
	public PageContentsException(Throwable cause)
	{
		super(cause);
	}

	public PageContentsException(String aMessage)
	{
		super(aMessage);
	}
}

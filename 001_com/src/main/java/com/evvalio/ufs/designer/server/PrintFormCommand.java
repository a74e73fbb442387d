/*
 * Checks on the server whether the path sent under CHECK_IMAGE_FILE exists, returning a Boolean.
 * Execute returns null when that key is absent.
 */
package com.evvalio.ufs.designer.server;

import com.evvalio.ufs.kernel.FormException;

import java.io.File;

public class PrintFormCommand extends ClientCommand
{
	public static final String CHECK_IMAGE_FILE = "CHECK_IMAGE_FILE";
		
	public PrintFormCommand(String user)
	{
		super(user);
	}

	public Object execute() throws FormException
	{
		if (parameters.containsKey(CHECK_IMAGE_FILE))
		{
			String imageFile = (String)parameters.get(CHECK_IMAGE_FILE);
			File file = new File(imageFile);
			if (file.exists())
			{
				return Boolean.TRUE;
			}
			return Boolean.FALSE;
		}
		
		return null;
	}
}

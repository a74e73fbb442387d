/*
 * Base for commands that read the user id from the security subject when one is set, and otherwise
 * fall back to the inherited user id.
 */
package com.evvalio.ufs.designer.server;

import com.evvalio.ufs.security.SecurityUtil;

import javax.security.auth.Subject;

public abstract class NonDesignerClientCommand extends ClientCommand
{
	public NonDesignerClientCommand(String user, Subject subject)
	{
		super(user, subject);
	}
	protected String getUserId()
	{	
		Subject subject = getSubject();
		if (subject != null)
		{
			return SecurityUtil.getUserIdFromSubject(subject);
		}
		else
		{
			return super.getUserId();
		}
	}
	
}

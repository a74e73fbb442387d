/*
 * Answers requests that are allowed before sign-on, because isLegal always returns true. Execute
 * returns server properties, or OK/Error depending on whether the licence manager reports the
 * system disabled, or null for any other request.
 */
package com.evvalio.ufs.designer.server;

import com.evvalio.ufs.kernel.RWProperties;

public class PreSignonCommand extends ClientCommand
{
	private RWProperties rwProps;

	public PreSignonCommand(String user)
	{
		super(user);
	}

	public boolean isLegal()
	{
		return true;
	}

	public Object execute()
	{
		if (parameters.containsKey("GET_SERVERDATA"))
		{
			return new ServerProperties(parms.getProxy());
		}
		else if (parameters.containsKey("CHECK"))
		{
			if (!parms.getProxy().getLicenceManager().isSystemDisabled())
			{
				return "OK";
			}
			else // UFS System currently unavailable
			{
				return "Error";
			}
		}
		return null;
	}

}

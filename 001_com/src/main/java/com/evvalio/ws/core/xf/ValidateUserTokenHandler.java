/*
 * An XFire handler that reads the WSS4J results stored under RECV_RESULTS and looks for the first
 * username-token result. The request passes only if that token's name equals the configured
 * username and its password is either a digest or equal to the configured password. Any other
 * first token fails. A request with no such result, or with no results at all, is rejected with a
 * sender fault.
 */
package com.evvalio.ws.core.xf;

import java.util.List;

import org.apache.ws.security.WSConstants;
import org.apache.ws.security.WSSecurityEngineResult;
import org.apache.ws.security.WSUsernameTokenPrincipal;
import org.apache.ws.security.handler.WSHandlerConstants;
import org.apache.ws.security.handler.WSHandlerResult;
import org.codehaus.xfire.MessageContext;
import org.codehaus.xfire.fault.XFireFault;
import org.codehaus.xfire.handler.AbstractHandler;

/**
 * Runs after the WSS4J in-handler: the request must have carried a username token of the service's
 * user (its password was checked by WSS4J through the PasswordHandler; a plain text one is checked
 * again here).
 */
public class ValidateUserTokenHandler extends AbstractHandler
{
	private String username;
	private String password;

	public ValidateUserTokenHandler(String username, String password)
	{
		this.username = username;
		this.password = password;
	}

	public void invoke(MessageContext context) throws Exception
	{
		List results = (List) context.getProperty(WSHandlerConstants.RECV_RESULTS);
		for (int i = 0; results != null && i < results.size(); i++)
		{
			List engineResults = ((WSHandlerResult) results.get(i)).getResults();
			for (int j = 0; j < engineResults.size(); j++)
			{
				WSSecurityEngineResult result = (WSSecurityEngineResult) engineResults.get(j);
				// Only the first username-token result decides; any later ones are never looked
				// at.
				if ((result.getAction() & WSConstants.UT) != 0 && result.getPrincipal() instanceof WSUsernameTokenPrincipal)
				{
					WSUsernameTokenPrincipal principal = (WSUsernameTokenPrincipal) result.getPrincipal();
					// Digest tokens skip the plain comparison, since their password field does not
					// hold the plain text.
					if (username.equals(principal.getName())
						&& (principal.isPasswordDigest() || password.equals(principal.getPassword())))
						return;
					throw new XFireFault("Authentication failed - username and password do not match.", XFireFault.SENDER);
				}
			}
		}
		// Also reached when RECV_RESULTS is absent, so a request without WS-Security processing
		// fails.
		throw new XFireFault("Request has no username token.", XFireFault.SENDER);
	}
}

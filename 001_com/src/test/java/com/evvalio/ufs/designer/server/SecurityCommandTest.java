package com.evvalio.ufs.designer.server;

import static org.junit.Assert.assertTrue;

import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.kernel.UFSServletContextProxy;
import com.evvalio.ufs.security.SecurityManager;
import com.evvalio.ufs.security.authentication.User;

import org.junit.Test;

public class SecurityCommandTest
{
	/** A user whose password must be changed signs on with a new one, sent as the sign-on dialog sends it. */
	@Test
	public void newPasswordGivenAtSignOnIsStoredAsTyped() throws Exception
	{
		DesignerServerFixture.signOn(DesignerServerFixture.start(), "designer");
		DesignerServerFixture.createUser("newcomer", "newcomer");
		User.changePassword(UFSServletContextProxy.Instance(), "newcomer", "", true);
		SecurityCommand command = new SecurityCommand(null);
		command.addParameter("SIGNON", command.encrypt("newcomer"));
		command.addParameter("PASSWORD", command.encrypt(""));
		command.addParameter("NEW_PASSWORD", command.encrypt("secret"));
		try
		{
			ServerCommander.Instance().callServer2(command);
		}
		catch (ServerRequestException e)
		{
			// the licence refuses the session once the password has been changed
		}
		assertTrue(SecurityManager.Instance().getUserManager().authenticate("newcomer", "secret"));
	}
}

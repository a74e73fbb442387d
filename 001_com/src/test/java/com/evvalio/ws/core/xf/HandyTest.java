/*
 * Turns on both plain and hashed username tokens in a WSSecurity and checks that
 * Handy.addServerWSSecurityHandlers puts a WSS4J in-handler first on the XFire service, with an
 * action property that lists UsernameToken once for each kind of token.
 */
package com.evvalio.ws.core.xf;

import static org.junit.Assert.assertEquals;

import com.evvalio.wss.WSSecurity;

import java.util.HashMap;

import org.codehaus.xfire.security.wss4j.WSS4JInHandler;
import org.codehaus.xfire.service.Service;
import org.junit.Test;

public class HandyTest
{
	@Test
	public void plainAndHashedUserTokensAreSeparateServerActions()
	{
		WSSecurity wss = new WSSecurity(new HashMap());
		wss.setPlainUserTokenEnabled(true);
		wss.setHashedUsertokenEnabled(true);
		Service service = new Service();

		Handy.addServerWSSecurityHandlers(service, wss);
		WSS4JInHandler handler = (WSS4JInHandler)service.getInHandlers().get(0);
		assertEquals("UsernameToken UsernameToken", handler.getProperties().get("action"));
	}
}

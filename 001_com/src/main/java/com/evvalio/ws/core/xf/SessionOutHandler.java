/*
 * Before a message is sent, restores the HttpState that SessionInHandler saved in the form session
 * onto the client's out channel. The outgoing request then continues with the state from the
 * previous reply.
 */
package com.evvalio.ws.core.xf;

import com.evvalio.ufs.kernel.EbaseFormSession;
import com.evvalio.ufs.kernel.FormSession;

import org.apache.commons.httpclient.HttpState;
import org.codehaus.xfire.MessageContext;
import org.codehaus.xfire.client.Client;
import org.codehaus.xfire.handler.AbstractHandler;
import org.codehaus.xfire.transport.http.XFireServletChannel;

public class SessionOutHandler extends AbstractHandler
{
	public void invoke(MessageContext context) throws Exception
	{
		Client				client	= context.getClient();
		// This cast requires an XFireServletChannel; any other out channel throws
		// ClassCastException.
		XFireServletChannel channel	= (XFireServletChannel) client.getOutChannel();
		FormSession			session	= EbaseFormSession.getFormSession();

		HttpState state = (HttpState)session.getAttribute("httpClient.httpstate");

		channel.setProperty("httpClient.httpstate", state);
	}
}

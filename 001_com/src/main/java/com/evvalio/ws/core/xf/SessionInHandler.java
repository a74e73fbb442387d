/*
 * Copies the HttpState held on the client's out channel into the current form session under
 * httpClient.httpstate. SessionOutHandler puts it back on the channel before the next send, so
 * HTTP state carries across calls.
 */
package com.evvalio.ws.core.xf;

import com.evvalio.ufs.kernel.EbaseFormSession;
import com.evvalio.ufs.kernel.FormSession;

import org.apache.commons.httpclient.HttpState;
import org.codehaus.xfire.MessageContext;
import org.codehaus.xfire.client.Client;
import org.codehaus.xfire.handler.AbstractHandler;
import org.codehaus.xfire.transport.http.XFireServletChannel;

public class SessionInHandler extends AbstractHandler
{
	public void invoke(MessageContext context) throws Exception
	{
		Client				client	= context.getClient();
		// This cast requires the out channel to be an XFireServletChannel; any other channel type
		// throws ClassCastException.
		XFireServletChannel channel	= (XFireServletChannel) client.getOutChannel();

		HttpState state = (HttpState)channel.getProperty("httpClient.httpstate");

		FormSession session = EbaseFormSession.getFormSession();
		session.setAttribute( "httpClient.httpstate", state);
	}
}

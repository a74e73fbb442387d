/*
 * Sets HTTP authorization on the client's conduit in prepare-send, after URIInterceptor. The
 * username and password come from the WSSecurity settings. Each is passed through
 * CXFHandy.resolveVariables with the client and the current message, then placed in a new
 * AuthorizationPolicy on the conduit.
 */
package com.evvalio.ws.core.cxf.interceptors;

import com.evvalio.ws.core.cxf.CXFHandy;
import com.evvalio.ws.core.cxf.client.CXFWSClient;
import com.evvalio.wss.WSSecurity;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.binding.soap.interceptor.AbstractSoapInterceptor;
import org.apache.cxf.configuration.security.AuthorizationPolicy;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.phase.Phase;
import org.apache.cxf.transport.http.HTTPConduit;
import org.apache.cxf.transports.http.configuration.HTTPClientPolicy;

public class HTTPWSCredentialsInterceptor extends AbstractSoapInterceptor {

	private CXFWSClient client;
	private WSSecurity wss;
	
	public HTTPWSCredentialsInterceptor(CXFWSClient client,WSSecurity wss) 
	{
		super(Phase.PREPARE_SEND);
		addAfter(URIInterceptor.class.getName());
		this.client=client;
		this.wss=wss;
	}

	@Override
	public void handleMessage(SoapMessage message) throws Fault 
	{
		try {
			String username = CXFHandy.resolveVariables(client, message, wss.getHttpUsername());
			String password = CXFHandy.resolveVariables(client, message, wss.getHttpPassword());
			HTTPConduit conduit = (HTTPConduit) client.getCFXClient().getConduit();
			HTTPClientPolicy httpClientPolicy= conduit.getClient();
			// Chunking is switched off on the conduit's own client policy object, so the setting
			// stays on that policy after this message.
			httpClientPolicy.setAllowChunking(false);
            
			AuthorizationPolicy policy = new AuthorizationPolicy();
			policy.setUserName(username);
			policy.setPassword(password);
			conduit.setAuthorization(policy);
		}
		catch (Exception e) {
			throw new Fault(e);
		} 
	}

}

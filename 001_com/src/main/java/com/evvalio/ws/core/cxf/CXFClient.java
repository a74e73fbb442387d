/*
 * Builds a client for a described web service. A fresh CXFWSServiceFactory creates the CXF service
 * model for the URI, a CXFWSClient wraps it, and CXFHandy then attaches interceptors to the
 * underlying CXF client according to the arguments. Header, namespace, designer-user, encoding,
 * URI, proxy, SOAP action and fault interceptors are always added; logging, WS-Security, HTTP
 * authentication, session and WS-Addressing ones are added only when their settings ask for them.
 * The factory keeps state after create (headers, endpoint, bus, features) that later steps read,
 * so create must run before them.
 */
package com.evvalio.ws.core.cxf;

import com.evvalio.ws.core.VariableResolver;
import com.evvalio.ws.core.WSClient;
import com.evvalio.ws.core.WSService;
import com.evvalio.ws.core.WebServiceClient;
import com.evvalio.ws.core.cxf.client.CXFWSClient;
import com.evvalio.ws.wsaddressing.WSAddressing;
import com.evvalio.wss.WSSecurity;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.cxf.endpoint.Client;
import org.apache.cxf.service.Service;

public class CXFClient implements WebServiceClient {

	public CXFClient() {
	}

	public WSClient makeClient(
			WSService serviceDef,
			String uri,
			Logger logger,
			WSSecurity wsSecurity,
			boolean useSession,
			String uriForTransport,
			WSAddressing wsAddressing,
			String encoding,
			Integer responseTimeout,
			VariableResolver variableResolver
			)throws Exception{

		CXFWSServiceFactory factory = new CXFWSServiceFactory(); 

		// A null wsAddressing counts as disabled, so addWSAddressing is never handed a null.
		boolean wsAddressingEnabled = (wsAddressing!=null && wsAddressing.isWSAddressingEnabled());
		Service service = factory.create(null, serviceDef, true, uri);	
		CXFWSClient client = new CXFWSClient(uri, factory.getEndPoint(), variableResolver, factory.getBus(), service);
		Client cxfClient = client.getCFXClient();
		
		CXFHandy.addSoapHeaderInterceptors(client, factory.getHeadersInBound(), factory.getHeadersOutbound());
		CXFHandy.addCXFSpecificInterceptors(cxfClient);
		CXFHandy.addCXFDesignerUser(cxfClient);
		CXFHandy.addEncodingInteceptor(client, encoding);

		// Logging interceptors are added only when a logger is given and FINE is enabled at build
		// time; raising the level later does not add them.
		boolean logging = (logger != null && logger.isLoggable(Level.FINE));
		boolean wsspp = false, wsshp = false, wsst = false, httpSecurity = false;
		if(wsSecurity!=null){
			wsspp = wsSecurity.isPlainUserTokenEnabled();
			wsshp = wsSecurity.isHashedUserTokenEnabled();
			wsst = wsSecurity.isTimestampUserTokenEnabled();
			httpSecurity = wsSecurity.isHttpSecurityEnabled();
		}
		// Any one of the three token kinds turns on WS-Security handlers. HTTP basic auth is
		// decided separately, so both can be active on one client.
		boolean wss = (wsspp||wsshp||wsst);

		CXFHandy.addURIInterceptor(client, uri);
		CXFHandy.addProxySettingsInterceptor(client); 
		if(logging)
			CXFHandy.addLoggingInterceptors(cxfClient, logger); 
		CXFHandy.addSOAPActionInterceptor(client);    
		if (wss){
			CXFHandy.addClientWSSecurityHandlers(client, wsSecurity);
		}
		if(httpSecurity){
			CXFHandy.addBasicHTTPAuthenticationInterceptor(client, wsSecurity);
		}
		if (useSession){
			CXFHandy.addSessionHandlers(client);
		}
		if (wsAddressingEnabled){
			CXFHandy.addWSAddressing(client, wsAddressing, factory);
		}
		CXFHandy.addFaultInterceptors(client, serviceDef);
		CXFHandy.setResponseTimeout(client, responseTimeout);

		return client;
	}

}

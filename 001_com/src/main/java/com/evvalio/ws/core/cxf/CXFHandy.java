/*
 * Static helpers that attach interceptors to CXF clients and server-side services. Client methods
 * take a CXFWSClient and append to the chains of its underlying CXF client; server methods append
 * to a CXF Service's chains before the server is started. WS-Security setup turns the sorted
 * tokens of a WSSecurity into a WSS4J action string and config map, then adds one WSS4J
 * interceptor for each enabled token of a known type. resolveVariables lets client interceptors
 * fill variables in credentials from each call's parameter map.
 */
package com.evvalio.ws.core.cxf;

import com.evvalio.common.StringUtil;
import com.evvalio.ws.core.VariableResolver;
import com.evvalio.ws.core.WSService;
import com.evvalio.ws.core.cxf.client.CXFWSClient;
import com.evvalio.ws.core.cxf.interceptors.EncodingInteceptor;
import com.evvalio.ws.core.cxf.interceptors.HTTPProxyInterceptor;
import com.evvalio.ws.core.cxf.interceptors.HTTPWSCredentialsInterceptor;
import com.evvalio.ws.core.cxf.interceptors.ReadNamespacesInterceptor;
import com.evvalio.ws.core.cxf.interceptors.URIInterceptor;
import com.evvalio.ws.core.cxf.interceptors.designerUser.DesignerUserInInterceptor;
import com.evvalio.ws.core.cxf.interceptors.designerUser.DesignerUserOutInterceptor;
import com.evvalio.ws.core.cxf.interceptors.fault.FaultInInterceptor;
import com.evvalio.ws.core.cxf.interceptors.fault.ProcessFaultInIntecerptor;
import com.evvalio.ws.core.cxf.interceptors.headers.SOAPHeadersInInterceptor;
import com.evvalio.ws.core.cxf.interceptors.headers.SOAPHeadersOutInteceptor;
import com.evvalio.ws.core.cxf.interceptors.logging.LogInInterceptor;
import com.evvalio.ws.core.cxf.interceptors.logging.LogOutInterceptor;
import com.evvalio.ws.core.cxf.interceptors.soapAction.SOAPActionInterceptor;
import com.evvalio.ws.core.cxf.interceptors.ws_addressing.WSAddressingInterceptor;
import com.evvalio.ws.core.cxf.sessions.SessionInInterceptor;
import com.evvalio.ws.core.cxf.sessions.SessionOutInterceptor;
import com.evvalio.ws.wsaddressing.WSAddressing;
import com.evvalio.wss.PasswordHandler;
import com.evvalio.wss.WSSecurity;
import com.evvalio.wss.types.WSSecurityToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.endpoint.Client;
import org.apache.cxf.headers.Header;
import org.apache.cxf.interceptor.BareInInterceptor;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.message.MessageContentsList;
import org.apache.cxf.service.Service;
import org.apache.cxf.transport.http.HTTPConduit;
import org.apache.cxf.transports.http.configuration.HTTPClientPolicy;
import org.apache.cxf.ws.addressing.WSAddressingFeature;
import org.apache.cxf.ws.security.wss4j.WSS4JInInterceptor;
import org.apache.cxf.ws.security.wss4j.WSS4JOutInterceptor;

public class CXFHandy {

	/**
	 * The in interceptor goes on both the normal in chain and the in-fault chain, so fault
	 * responses are logged as well.
	 */
	public static void addLoggingInterceptors(Client client, Logger logger){
		client.getOutInterceptors().add(new LogOutInterceptor(logger));
		client.getInInterceptors().add(new LogInInterceptor(logger));
		client.getInFaultInterceptors().add(new LogInInterceptor(logger));
	}
	
	
	
	public static void addSOAPActionInterceptor(CXFWSClient client){
		client.getCFXClient().getOutInterceptors().add(new SOAPActionInterceptor(client));
	}	
	
	/**
	 * Uses the last element of the message's content list as the parameter map, cast to HashMap,
	 * so on this path the contents must end with one. With no resolver, or no content list on the
	 * message, txt is returned unchanged.
	 */
	public static String resolveVariables(CXFWSClient wsclient, SoapMessage message, String txt) throws Exception {
		VariableResolver resolver = wsclient.getVariableResolver();
		if (resolver != null) {
			MessageContentsList list = (MessageContentsList) message.getContent(List.class);
			if (list != null) {
				@SuppressWarnings("rawtypes")
				HashMap params = (HashMap) list.get(list.size() - 1);
				return wsclient.getVariableResolver().replaceVariables(txt, params);
			}
		}

		return txt;
	}

	



	public static void addCXFSpecificInterceptors(Client client){
		client.getInInterceptors().add(new BareInInterceptor());
		client.getInInterceptors().add(new ReadNamespacesInterceptor());
	}
	
	public static void addCXFDesignerUser(Client client){
		client.getOutInterceptors().add(new DesignerUserOutInterceptor());
	}
	
	/**
	 * One config map is shared by all tokens. Each handler writes its keys before it builds its
	 * WSS4JOutInterceptor, so a later interceptor is built from a map that also holds the keys of
	 * earlier tokens.
	 */
	protected static void addClientWSSecurityHandlers(CXFWSClient wsclient, WSSecurity wss) {
		WSSecurityToken[] tokens = wss.getSortedTokens();
		String action = createWSSecurityAction(tokens);
		HashMap<String, Object> config = new HashMap<String, Object>();
		// With no enabled tokens the action is empty and the key is left out.
		if(!StringUtil.isStringNullOrEmpty(action)){
			config.put("action", action);
		}
		for(int i = 0; i < tokens.length; i++){
			WSSecurityToken token = tokens[i];
			// Disabled tokens are skipped, and a type matching none of the three constants falls
			// through the switch and adds nothing.
			if(!token.isEnabled()) continue;
			// token types: 0 plain user token, 1 hashed user token, 2 timestamp
			switch(token.getType()){
			case WSSecurity.WSS_USERTOKEN_TYPE_PP: addClientUserTokenSecurityHandler(wsclient, wss, false, config); break;
			case WSSecurity.WSS_USERTOKEN_TYPE_HP: addClientUserTokenSecurityHandler(wsclient, wss, true, config); break;
			case WSSecurity.WSS_TIMEOUT_TYPE: addClientTimeoutSecurityHandler(wsclient, wss, config); break;
			}
		}
	}
	

	/**
	 * Walks the tokens from last to first, so the actions come out in reverse of the sorted order,
	 * separated by spaces. Example: sorted enabled tokens [plain user token, timestamp] give
	 * "Timestamp UsernameToken". Plain and hashed tokens both map to UsernameToken.
	 */
	private static String createWSSecurityAction(WSSecurityToken[] tokens) {
		StringBuffer sb = new StringBuffer();
		for(int i = tokens.length-1; i >= 0; i--){
			WSSecurityToken token = tokens[i];
			if(!token.isEnabled()) continue;
			if(sb.length()>0){
				sb.append(" ");
			}
			switch(token.getType()){
			case WSSecurity.WSS_USERTOKEN_TYPE_PP:
			case WSSecurity.WSS_USERTOKEN_TYPE_HP: sb.append("UsernameToken");break;
			case WSSecurity.WSS_TIMEOUT_TYPE: sb.append("Timestamp");break;
			}
		}

		return sb.toString();
	}

	/**
	 * passwordType is PasswordDigest for the hashed variant and PasswordText for the plain one.
	 * The interceptor resolves the username and password again for each outgoing message through
	 * resolveVariables, so credentials can depend on that call's parameters. Any exception is
	 * wrapped in a CXF Fault.
	 */
	protected static void addClientUserTokenSecurityHandler(final CXFWSClient wsclient, final WSSecurity wss, final boolean hashPassword, HashMap<String, Object> config) {
		
		config.put("passwordType", hashPassword?"PasswordDigest":"PasswordText");
		Client client = wsclient.getCFXClient();
		client.getOutInterceptors().add(new WSS4JOutInterceptor(config){
			public void handleMessage(SoapMessage mc) throws Fault {
				try{
					String username = resolveVariables(wsclient, mc, hashPassword?wss.getWSSHPUsername():wss.getWSSPPUsername());
					String password = resolveVariables(wsclient, mc, hashPassword?wss.getWSSHPPassword():wss.getWSSPPPassword());
					// User and password are put on the message before super.handleMessage, where
					// WSS4J builds the token from them.
					mc.put("user", username);
					setPassword(mc, password);
					super.handleMessage(mc);
				} catch(Exception e){
					throw new Fault(e);
				}
			}
		});

	}
	
	protected static void addClientTimeoutSecurityHandler(CXFWSClient wsclient, WSSecurity wss, HashMap<String, Object> config) {
		// timeToLive is stored as the string form of getWSSTimestamp; precisionInMilliseconds is
		// set only when the flag is true and is otherwise absent.
		config.put("timeToLive", String.valueOf(wss.getWSSTimestamp()));
		if(wss.getWSSTimestampPrecision()){
			config.put("precisionInMilliseconds", "true");
		}
		Client client = wsclient.getCFXClient();
		client.getOutInterceptors().add(new WSS4JOutInterceptor(config));
	}		

	protected static void addURIInterceptor(CXFWSClient wsclient, String uri) {
		Client client = wsclient.getCFXClient();
		client.getOutInterceptors().add(new URIInterceptor(wsclient, uri));
	}

	protected static void addProxySettingsInterceptor(CXFWSClient wsclient) {
		Client client = wsclient.getCFXClient();
		client.getOutInterceptors().add(new HTTPProxyInterceptor(wsclient));
	}

	protected static void addBasicHTTPAuthenticationInterceptor(CXFWSClient wsclient, WSSecurity wss) {
		Client client = wsclient.getCFXClient();
		client.getOutInterceptors().add(new HTTPWSCredentialsInterceptor(wsclient,wss));	
		
	}
	
	protected static void addEncodingInteceptor(CXFWSClient wsclient, String encoding) {
		Client client = wsclient.getCFXClient();
		client.getOutInterceptors().add(new EncodingInteceptor(encoding));
	}
	
	/**
	 * A null timeout leaves the conduit untouched. The value is in seconds and converted to
	 * milliseconds, and zero or a negative value becomes 0, which CXF treats as no receive
	 * timeout. Example: 30 gives 30000. The cast requires the client's conduit to be an
	 * HTTPConduit, and the new policy replaces any policy already set on it.
	 */
	protected static void setResponseTimeout(CXFWSClient wsclient, Integer responseTimeout) {
		if (responseTimeout != null) {
			Client client = wsclient.getCFXClient();
			HTTPConduit httpConduit = (HTTPConduit) client.getConduit();
			HTTPClientPolicy httpClientPolicy = new HTTPClientPolicy();
			httpClientPolicy.setReceiveTimeout(responseTimeout > 0 ? responseTimeout * 1000 : 0);
			httpConduit.setClient(httpClientPolicy);	
		}
	}

	protected static void addSessionHandlers(CXFWSClient wsclient){
		Client client = wsclient.getCFXClient();
		client.getOutInterceptors().add(new SessionOutInterceptor());
		client.getInInterceptors().add(new SessionInInterceptor());
	}
	
	
	/**
	 * The feature is initialized on the client with the factory's bus and also recorded in the
	 * factory's feature list. The WSAddressingInterceptor carries the given WSAddressing settings
	 * onto outgoing messages.
	 */
	protected static void addWSAddressing(CXFWSClient wsclient, WSAddressing wsAddressing, CXFWSServiceFactory factory){
		Client client = wsclient.getCFXClient();
		WSAddressingFeature feature = new WSAddressingFeature();
		feature.initialize(client, factory.getBus());
		factory.getFeatures().add(feature);
		client.getOutInterceptors().add(new WSAddressingInterceptor(wsAddressing));
	}
	
	
	/**
	 * Both go on the in-fault chain, FaultInInterceptor first, and only it receives the service
	 * definition.
	 */
	protected static void addFaultInterceptors(CXFWSClient wsclient, WSService serviceDef){
		Client client = wsclient.getCFXClient();
		client.getInFaultInterceptors().add(new FaultInInterceptor(serviceDef));
		client.getInFaultInterceptors().add(new ProcessFaultInIntecerptor());
	}

	
	/**
	 * The header lists come from the factory: outbound headers feed the out chain and inbound
	 * headers the in chain.
	 */
	protected static void addSoapHeaderInterceptors(CXFWSClient wsclient, ArrayList<Header> inbound, ArrayList<Header> outbound){
		Client client = wsclient.getCFXClient();
		
		client.getOutInterceptors().add(new SOAPHeadersOutInteceptor(outbound));
		client.getInInterceptors().add(new SOAPHeadersInInterceptor(inbound));
	}
	


	////////////////////////////////////////////	
	/////////////// Server handlers ////////////
	////////////////////////////////////////////

	protected static void addServerWSSecurityHandlers(Service service, WSSecurity wss) {
		// Unlike the client path, each enabled token gets its own config map holding the full
		// action string for all enabled tokens. The interceptors go on the Service's in chain to
		// check incoming requests.
		WSSecurityToken[] tokens = wss.getSortedTokens();
		String action = createWSSecurityAction(tokens);
		for(int i = 0; i < tokens.length; i++){
			WSSecurityToken token = tokens[i];
			if(!token.isEnabled()) continue;
			switch(token.getType()){
			case WSSecurity.WSS_USERTOKEN_TYPE_PP: addServerUTHandlers(service, wss.getWSSPPUsername(), wss.getWSSPPPassword(), action); break;
			case WSSecurity.WSS_USERTOKEN_TYPE_HP: addServerUTHandlers(service, wss.getWSSHPUsername(), wss.getWSSHPPassword(), action); break;
			case WSSecurity.WSS_TIMEOUT_TYPE: addServerTimestampHandlers(service, action, wss); break;
			}
		}
	}

	/**
	 * The PasswordHandler is stored under one fixed service property, so when both plain and
	 * hashed tokens are enabled, the later call replaces the earlier handler. WSS4J errors are
	 * rethrown as a CXF Fault.
	 */
	private static void addServerUTHandlers(Service service, String username, String password, String action) {
		HashMap<String, Object> config = new HashMap<String, Object>();
		config.put("action", action);
		service.put("ws-security.callback-handler", new PasswordHandler(username, password));
		service.getInInterceptors().add(new WSS4JInInterceptor(config){
			public void handleMessage(SoapMessage mc) throws Fault {
				try{
					super.handleMessage(mc);
				} catch(Exception e){
					throw new Fault(e);
				}
			}
		});

	}

	/**
	 * Same in-chain check as for user tokens, with timeToLive and the optional millisecond
	 * precision taken from the WSSecurity settings.
	 */
	private static void addServerTimestampHandlers(Service service, String action, WSSecurity wss) {
		HashMap<String, Object> config = new HashMap<String, Object>();
		config.put("action", action);
		config.put("timeToLive", String.valueOf(wss.getWSSTimestamp()));
		if(wss.getWSSTimestampPrecision()){
			config.put("precisionInMilliseconds", "true");
		}
		service.getInInterceptors().add(new WSS4JInInterceptor(config){
			public void handleMessage(SoapMessage mc) throws Fault {
				try{
					super.handleMessage(mc);
				} catch(Exception e){
					throw new Fault(e);
				}
			}
		});
	}
	
	
	
	protected static void addServerSoapHeaderInterceptors(Service service, ArrayList<Header> inbound, ArrayList<Header> outbound){
		service.getOutInterceptors().add(new SOAPHeadersOutInteceptor(outbound));
		service.getInInterceptors().add(new SOAPHeadersInInterceptor(inbound));
	}
	

	/**
	 * On the server, outgoing faults go through the out-fault chain, so the out logger is attached
	 * there as well.
	 */
	public static void addServerLoggingHandlers(Service service, Logger logger){
		service.getOutInterceptors().add(new LogOutInterceptor(logger));
		service.getInInterceptors().add(new LogInInterceptor(logger));
		service.getOutFaultInterceptors().add(new LogOutInterceptor(logger));
	}

	
	/**
	 * The same bare-parameter and namespace-reading pair that the client overload adds, here
	 * applied to incoming requests.
	 */
	public static void addCXFSpecificInterceptors(Service service){
		service.getInInterceptors().add(new BareInInterceptor());
		service.getInInterceptors().add(new ReadNamespacesInterceptor());
	}
	
	public static void addCXFDesignerUserInterceptors(Service service){
		service.getInInterceptors().add(new DesignerUserInInterceptor());
	}


}

/*
 * Publishes and removes server-side services. registerWSService builds the service model through a
 * CXFWSServiceFactory, adds header interceptors, optional WS-Security and logging interceptors,
 * and then designer-user and CXF-specific ones. It then starts the server with factory.create()
 * and caches it by name, while unRegisterWSService destroys the cached server and drops it. The
 * cache is a static HashMap shared by all instances.
 */
package com.evvalio.ws.core.cxf;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ws.core.WSService;
import com.evvalio.ws.core.WebServiceServer;
import com.evvalio.ws.core.xf.controller.IntegrationController;
import com.evvalio.wss.WSSecurity;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.cxf.endpoint.Server;
import org.apache.cxf.service.Service;

public class CXFServer implements WebServiceServer {


	/**
	 * Keyed by wsName; registering the same name again replaces the entry.
	 */
	private static HashMap<String, Server> WEB_SERVICE_CACHE = new HashMap<String, Server>();
	private static final String CXF_INTERNAL_URL_PREFIX = "local://";




	public void registerWSService (
			String wsName,
			WSService serviceDef,
			WSSecurity wsSecurity,
			Logger logger,
			int wsdlBuilderType, 
			IUFSServletContextProxy proxy,
			boolean isLocalService
			) {

		try{
			
			CXFWSServiceFactory factory = new CXFWSServiceFactory();
			String serviceName = getTransportURI(wsName, isLocalService);
			Service service = factory.create(wsName, serviceDef, false, serviceName);	
			
			CXFHandy.addServerSoapHeaderInterceptors(service, factory.getHeadersInBound(), factory.getHeadersOutbound());

			boolean logging = (logger != null && logger.isLoggable(Level.FINE));
			boolean wsspp = false, wsshp = false, wsst = false;
			if(wsSecurity!=null){
				wsspp = wsSecurity.isPlainUserTokenEnabled();
				wsshp = wsSecurity.isHashedUserTokenEnabled();
				wsst = wsSecurity.isTimestampUserTokenEnabled();
			}
			boolean wss = (wsspp||wsshp||wsst);
			if (wss){
				CXFHandy.addServerWSSecurityHandlers(service, wsSecurity);
			}
			if(logging){
				CXFHandy.addServerLoggingHandlers(service, logger);
			}
			
			
			CXFHandy.addCXFDesignerUserInterceptors(service);
			CXFHandy.addCXFSpecificInterceptors(service);

			// The no-argument create starts the server from the service built above, and getServer
			// is read only after it.
			factory.create();
			WEB_SERVICE_CACHE.put(wsName, factory.getServer());
			
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}

	private String getTransportURI(String wsName, boolean isLocal) {
		return isLocal?(CXF_INTERNAL_URL_PREFIX+wsName):"/"+wsName;
	}	


	public void republishSystemService(String serviceId, IUFSServletContextProxy proxy) {
		IntegrationController.republishSystemService(serviceId, proxy);		
	}	



	public String getLocalTransportUri() {
		return CXF_INTERNAL_URL_PREFIX;
	}


	/**
	 * Unknown names are ignored; a known server is destroyed before its entry is removed.
	 */
	public void unRegisterWSService(String wsName) {
		Server  server = WEB_SERVICE_CACHE.get(wsName);
		if(server!=null){
			server.destroy();
			WEB_SERVICE_CACHE.remove(wsName);		
		}
	}




}

/*
 * Serves WSDL requests for a CXF endpoint. Before delegating to the standard CXF WSDL query
 * handler, it fills the WSDL types section with schemas loaded for the integration service named
 * at construction. Each request builds a fresh definition from the service model. That definition
 * is cached on the service only when no cache map exists yet. The schemas are then loaded into the
 * definition, and the superclass writes the response.
 */
package com.evvalio.ws.core.cxf.wsdl;

import com.evvalio.ufs.integration.IntegrationService;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ws.wsdl.WSDLUtility;
import com.evvalio.xml.XMLException;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.Types;
import javax.xml.namespace.QName;

import org.apache.cxf.Bus;
import org.apache.cxf.helpers.CastUtils;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.service.model.EndpointInfo;
import org.apache.cxf.service.model.ServiceInfo;
import org.apache.cxf.transport.http.WSDLQueryException;
import org.apache.cxf.transport.http.WSDLQueryHandler;
import org.apache.cxf.wsdl11.ServiceWSDLBuilder;

public class CXFWSDLHandler extends WSDLQueryHandler {

	private IUFSServletContextProxy proxy;
	private Bus bus;
	
	private String serviceName;
	/**
	 * Qualified name of the XML Schema schema element, used when the schemas are added to the WSDL
	 * types.
	 */
	private static final QName SCHEMA_QNAME = new QName("http://www.w3.org/2001/XMLSchema","schema");

	public CXFWSDLHandler(IUFSServletContextProxy proxy,Bus bus,String serviceName) {
		super();
		this.proxy = proxy;
		this.bus = bus;
		this.serviceName = serviceName;
		// Passes the bus to the superclass as well, since the superclass writer uses it.
		super.setBus(bus);
	}
	
	@Override
	public void writeResponse(String baseUri, String ctxUri,
			EndpointInfo endpointInfo, OutputStream os) {
		try {
    		// The superclass keeps its definitions in a map stored as a service property keyed by
    		// WSDLQueryHandler's class name, and this code reads that same map.
    		Map<String, Definition> mp 
    			= CastUtils.cast((Map)endpointInfo.getService()
    					.getProperty(WSDLQueryHandler.class.getName()));
    		Definition def = new ServiceWSDLBuilder(bus, 
    				new ServiceInfo[] {endpointInfo.getService()}).build();
    		// When no map exists, one is created, stored on the service and seeded with the newly
    		// built definition, so the superclass finds it.
    		if (mp == null) {
	    		mp = new HashMap<String, Definition>();
	    	    endpointInfo.getService().setProperty(WSDLQueryHandler.class.getName(), mp);
	    	    mp.put("", def);
    		}
    		// Schemas must be loaded before super.writeResponse, which serializes the definitions.
    		this.loadSchemas(def);
    		super.writeResponse(baseUri, ctxUri, endpointInfo, os);
    	    
    	} catch (WSDLQueryException wex) {
    		// WSDLQueryException is rethrown unchanged, while any other exception is wrapped in a
    		// CXF Fault.
    		throw wex;
    	} catch (Exception wex) {
    		throw new Fault(wex);	    		
    	}
	}
 
	/**
	 * Load schemas
	 * @param def
	 * @throws FormException 
	 */
	private void loadSchemas(Definition def) throws FormException,XMLException {
		
		// Look up the integration service for this handler's service name.
		IntegrationService ws= this.proxy.getElementFactory().getWebServices().findWebService(this.serviceName);
		
		// A new Types object replaces any types the built definition already had before the
		// schemas are added.
		Types types = def.createTypes();
		def.setTypes(types);

		// The schemas come from the form that the looked-up integration service refers to.
		WSDLUtility.loadSchemas(types, ws.getFormId(), SCHEMA_QNAME);
	}
	

}

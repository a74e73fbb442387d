/*
 * WSDL builder that replaces XFire's generated types section with schemas loaded for the matching
 * integration service. The service's local name is looked up through the proxy's web-service
 * registry. The form ID of the result then selects which schemas WSDLUtility loads into a fresh
 * Types element.
 */
package com.evvalio.ws.core.xf.wsdl;

import com.evvalio.ufs.integration.IntegrationService;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ws.wsdl.WSDLUtility;

import javax.wsdl.Types;
import javax.wsdl.WSDLException;
import javax.xml.namespace.QName;

import org.codehaus.xfire.XFireRuntimeException;
import org.codehaus.xfire.service.Service;
import org.codehaus.xfire.transport.TransportManager;
import org.codehaus.xfire.wsdl11.builder.WSDLBuilder;

public class WebServiceWSDLWriter extends WSDLBuilder {
	private IUFSServletContextProxy proxy;

	private static final QName SCHEMA_QNAME = new QName("http://www.w3.org/2001/XMLSchema",	"schema");

	/**
	 * @param service
	 * @param transportManager
	 * @throws WSDLException
	 */
	protected WebServiceWSDLWriter(Service service, TransportManager transportManager, IUFSServletContextProxy proxy) throws WSDLException {
		super(service, transportManager);
		this.proxy = proxy;
	}
	
	protected void writeComplexTypes() {
		QName wsName = getService().getName();
		try {
			IntegrationService ws = proxy.getElementFactory().getWebServices().findWebService(wsName.getLocalPart());
			Types types = getDefinition().createTypes();
			getDefinition().setTypes(types);
			WSDLUtility.loadSchemas(types, ws.getFormId(), SCHEMA_QNAME);
		} catch (Exception e) {
			// Any failure, including one in the lookup, is rethrown as an unchecked
			// XFireRuntimeException that carries only the original message.
			throw new XFireRuntimeException(e.getMessage());
		}
	}

}

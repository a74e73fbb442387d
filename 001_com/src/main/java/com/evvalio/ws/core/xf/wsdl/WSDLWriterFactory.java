package com.evvalio.ws.core.xf.wsdl;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;

import org.codehaus.xfire.XFireRuntimeException;
import org.codehaus.xfire.service.Service;
import org.codehaus.xfire.transport.TransportManager;
import org.codehaus.xfire.wsdl11.builder.WSDLBuilder;
import org.codehaus.xfire.wsdl11.builder.WSDLBuilderFactory;

/**
 * Makes the WSDL builders of the XFire integration services: WSDLs whose types are the schemas of
 * the form behind each service.
 */
public class WSDLWriterFactory implements WSDLBuilderFactory
{
	private IUFSServletContextProxy proxy;

	public WSDLWriterFactory(IUFSServletContextProxy proxy)
	{
		this.proxy = proxy;
	}

	public WSDLBuilder createWSDLBuilder(Service service, TransportManager transportManager)
	{
		try
		{
			return new WebServiceWSDLWriter(service, transportManager, proxy);
		}
		catch (Exception e)
		{
			throw new XFireRuntimeException("Could not create WSDL builder: " + e.getMessage());
		}
	}
}

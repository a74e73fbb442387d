package com.evvalio.ws.core.xf.wsdl;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;

import org.codehaus.xfire.wsdl11.builder.DefaultWSDLBuilderFactory;
import org.codehaus.xfire.wsdl11.builder.WSDLBuilderFactory;

public class XFireWSDLBuilderFactory {
	public static final WSDLBuilderFactory createFactory(int type, IUFSServletContextProxy proxy) {
		// Whatever type is, the caller always gets a WSDLWriterFactory built on proxy.
		switch (type) {
		case 0:				
			new DefaultWSDLBuilderFactory();
			break;
		case 1:
			break;
		default:
			return new WSDLWriterFactory(proxy);
		}
		return new WSDLWriterFactory(proxy);
	}
}

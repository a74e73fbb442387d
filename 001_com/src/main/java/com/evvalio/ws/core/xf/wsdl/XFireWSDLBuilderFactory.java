package com.evvalio.ws.core.xf.wsdl;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;

import org.codehaus.xfire.wsdl11.builder.DefaultWSDLBuilderFactory;
import org.codehaus.xfire.wsdl11.builder.WSDLBuilderFactory;

public class XFireWSDLBuilderFactory {
	public static final WSDLBuilderFactory createFactory(int type, IUFSServletContextProxy proxy) {
		// Type 0 (WebServiceUtil.DEFAULT_WSDL_BUILDER_FACTORY) gets XFire's own builder; any other
		// type a WSDLWriterFactory built on proxy.
		switch (type) {
		case 0:				
			return new DefaultWSDLBuilderFactory();
		case 1:
			break;
		default:
			return new WSDLWriterFactory(proxy);
		}
		return new WSDLWriterFactory(proxy);
	}
}

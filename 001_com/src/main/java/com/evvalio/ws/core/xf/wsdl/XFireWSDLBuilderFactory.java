/*
 * Static chooser of the WSDLBuilderFactory to use for a given builder-type code and proxy.
 */
package com.evvalio.ws.core.xf.wsdl;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ws.core.WebServiceUtil;

import org.codehaus.xfire.wsdl11.builder.DefaultWSDLBuilderFactory;
import org.codehaus.xfire.wsdl11.builder.WSDLBuilderFactory;

public class XFireWSDLBuilderFactory {
	public static final WSDLBuilderFactory createFactory(int type, IUFSServletContextProxy proxy) {
		// DEFAULT_WSDL_BUILDER_FACTORY gets XFire's own builder; any other
		// type a WSDLWriterFactory built on proxy.
		switch (type) {
		case WebServiceUtil.DEFAULT_WSDL_BUILDER_FACTORY:				
			return new DefaultWSDLBuilderFactory();
		// This case breaks to the final return, so it yields the same proxy-backed
		// WSDLWriterFactory as any unlisted code.
		case WebServiceUtil.WSDL_BUILDER_FACTORY:
			break;
		default:
			return new WSDLWriterFactory(proxy);
		}
		return new WSDLWriterFactory(proxy);
	}
}

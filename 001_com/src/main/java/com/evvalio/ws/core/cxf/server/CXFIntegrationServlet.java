package com.evvalio.ws.core.cxf.server;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ws.core.WebServiceUtil;
import com.evvalio.ws.core.cxf.controller.CXFIntegerationController;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

import org.apache.cxf.transport.servlet.CXFNonSpringServlet;
import org.apache.cxf.transport.servlet.ServletController;

/**
 * This the default servlet for integration purposes. It creates a
 * <code>CXFIntegerationController</code> and registers the system services
 * on it when they are enabled.
 * 
 */
public class CXFIntegrationServlet extends CXFNonSpringServlet
{

	public ServletController createServletController(ServletConfig servletConfig)
	{
		ServletContext context = getServletContext();
		// The proxy is read from the "Proxy" context attribute and is null when absent.
		IUFSServletContextProxy proxy = (IUFSServletContextProxy)context.getAttribute("Proxy");
		CXFIntegerationController newController = new CXFIntegerationController(	servletTransportFactory,
				servletConfig, 	context, bus,proxy);
		// System services are registered only when loading is enabled for "CXF"; otherwise the
		// controller serves without them.
		if (WebServiceUtil.loadSystemServices("CXF"))
		{
			newController.registerSystemServices();
		}
		return newController;
	}

}

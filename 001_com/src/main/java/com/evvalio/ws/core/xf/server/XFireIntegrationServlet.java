/*
 * Servlet that hosts XFire services through an IntegrationController built from the XFire instance
 * and the servlet context's "Proxy" attribute.
 */
package com.evvalio.ws.core.xf.server;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ws.core.WebServiceUtil;
import com.evvalio.ws.core.xf.controller.IntegrationController;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;

import org.codehaus.xfire.transport.http.XFireServlet;
import org.codehaus.xfire.transport.http.XFireServletController;

public class XFireIntegrationServlet extends XFireServlet {

	public XFireIntegrationServlet() {
		super();
	}
	
	public XFireServletController createController() throws ServletException {
		ServletContext context = this.getServletContext();
		IUFSServletContextProxy proxy = (IUFSServletContextProxy) context.getAttribute("Proxy");
		IntegrationController ic = new IntegrationController(this.xfire, proxy);
		// System services are registered only when WebServiceUtil.loadSystemServices reports them
		// for XFIRE; otherwise the controller is returned without them.
		if (WebServiceUtil.loadSystemServices("XFIRE"))
			ic.registerSystemServices();
		return ic;
	}

}

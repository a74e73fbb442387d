/*
 * Servlet that reads a debug flag and a username and password from its init parameters. It passes
 * them, with the servlet context's Proxy attribute and the designer parameters, into the
 * CXFImportAndDeployController that becomes its controller.
 */
package com.evvalio.ws.core.cxf.server;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.server.DesignerParameters;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ws.core.cxf.controller.CXFImportAndDeployController;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;

import org.apache.cxf.transport.servlet.CXFNonSpringServlet;
import org.apache.cxf.transport.servlet.ServletController;

/**
 * This servlet provides web based WSDL importing and service deployment.
 * It simply delegates everything to
 * <code>CXFImportAndDeployController</code>
 * 
 */
public class CXFImportAndDeployServlet extends CXFNonSpringServlet
{
	private boolean debug = false;
	String username;
	String password;

	

	/** 
	 * 
	 * Overriding init method
	 */
	public void init() throws ServletException
	{
		// Debug is on only when the parameter equals "true" ignoring case; a missing value or any
		// other value leaves it false.
		if (!StringUtil.isStringNullOrEmpty(getInitParameter("debug")) && getInitParameter("debug").equalsIgnoreCase("true"))
		{
			debug = true;
		}
		// Either may be null when its parameter is absent; both are passed to the controller
		// unchanged.
		username = getInitParameter("username");
		password = getInitParameter("password");
	}

	public ServletController createServletController(ServletConfig servletConfig)
	{
		ServletContext context = getServletContext();
		// The cast has no check, and when the attribute is missing the controller receives null.
		IUFSServletContextProxy proxy = (IUFSServletContextProxy)context.getAttribute("Proxy");
		
		DesignerParameters designerParameters = DesignerParameters.Instance();
		// servletTransportFactory and bus are inherited from CXFNonSpringServlet.
		CXFImportAndDeployController newController = new CXFImportAndDeployController(	servletTransportFactory,
				servletConfig, context, bus,
				proxy,designerParameters,
				debug,username,password);
		return newController;
	}

	
}

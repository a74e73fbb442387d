package com.evvalio.ws.core.xf.server;

import com.evvalio.ws.core.cxf.server.ImportAndDeployServletTest;

import javax.servlet.Servlet;

import org.junit.BeforeClass;

/**
 * The same import and deploy through XFire's servlet on ws/*, with the server's web services on
 * XFire (ebase.ws.server) and the client sent to ws/invoke (ebase.ws.remote.deploy).
 * WebServiceUtil picks its stack once per JVM, before anything registers a service.
 */
public class XFireImportAndDeployServletTest extends ImportAndDeployServletTest
{
	@BeforeClass
	public static void useXFire()
	{
		System.setProperty("ebase.ws.server", "XFIRE");
		System.setProperty("ebase.ws.remote.deploy", "XFIRE");
	}

	protected Servlet servlet()
	{
		return new WebServiceServlet();
	}

	protected String path()
	{
		return "/ws/*";
	}
}

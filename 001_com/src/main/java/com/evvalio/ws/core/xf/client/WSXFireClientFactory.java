package com.evvalio.ws.core.xf.client;

import com.evvalio.ws.core.VariableResolver;

import java.net.MalformedURLException;

import org.codehaus.xfire.XFire;
import org.codehaus.xfire.XFireFactory;
import org.codehaus.xfire.service.Service;

/**
 *Create a XFire Client from a WSXF Service.
 * 
 * 
 */
public class WSXFireClientFactory
{
	/**
	 * Every client this factory creates shares this one XFire instance and its transport manager.
	 */
	private XFire xfire;
	
	public WSXFireClientFactory()
	{
		xfire = XFireFactory.newInstance().getXFire();
	}
  
	/**
	 * Will create the web service client for the given endpoint and return it.
	 * 
	 * @param serviceDef
	 * @param endpoint
	 * @return
	 * @throws MalformedURLException
	 */
	public XfireWSClient createClient(Service serviceDef, String endpoint, VariableResolver variableResolver)
		throws MalformedURLException
	{
	  // MalformedURLException is thrown from the client's construction, not from this method.
	  return new XfireWSClient(xfire, serviceDef, endpoint, variableResolver);
	}
}

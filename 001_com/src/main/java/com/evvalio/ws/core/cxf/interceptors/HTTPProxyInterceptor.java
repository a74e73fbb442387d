/*
 * Points the client's HTTP conduit at a proxy read from RWProperties, running in prepare-send
 * after URIInterceptor. With no proxy host configured it does nothing. Otherwise it rewrites the
 * conduit's client policy with the proxy host, the port and the non-proxy hosts from the
 * http.nonProxyHosts system property.
 */
package com.evvalio.ws.core.cxf.interceptors;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.RWProperties;
import com.evvalio.ws.core.cxf.client.CXFWSClient;

import java.util.regex.Pattern;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.binding.soap.interceptor.AbstractSoapInterceptor;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.phase.Phase;
import org.apache.cxf.transport.http.HTTPConduit;
import org.apache.cxf.transports.http.configuration.HTTPClientPolicy;

public class HTTPProxyInterceptor extends AbstractSoapInterceptor {

	private CXFWSClient client;
	public HTTPProxyInterceptor(CXFWSClient client) 
	{
		super(Phase.PREPARE_SEND);
		addAfter(URIInterceptor.class.getName());
		this.client = client;
	}

	@Override
	public void handleMessage(SoapMessage message) throws Fault {
		String proxyHost = RWProperties.getProxyHost();
		String proxyPort = RWProperties.getProxyPort();
		String nonProxyHosts = System.getProperty("http.nonProxyHosts");
		if(!StringUtil.isStringNullOrEmpty(proxyHost))
		{
			HTTPConduit conduit = (HTTPConduit) client.getCFXClient().getConduit();
			HTTPClientPolicy httpClientPolicy= conduit.getClient();
			httpClientPolicy.setAllowChunking(false);
			httpClientPolicy.setProxyServer(proxyHost);
			// proxyPort must parse as an int; null or non-numeric text makes parseInt throw
			// NumberFormatException.
			httpClientPolicy.setProxyServerPort(Integer.parseInt(proxyPort));
			if(!StringUtil.isStringNullOrEmpty(nonProxyHosts))
			{
				// Turns the wildcard list into a regex, so "*.local|10.*" becomes
				// ".*\.local|10\..*", with "|" kept as alternation.
				Pattern nonHostsPatt =Pattern.compile(nonProxyHosts.replace(".", "\\.").replace("*", ".*"));
				httpClientPolicy.setNonProxyHosts(nonHostsPatt);
			}
			conduit.setClient(httpClientPolicy);
		}
	}
}

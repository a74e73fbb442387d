/*
 * Points a commons-httpclient client at the proxy set in RWProperties, and adds proxy credentials
 * when proxy authentication is on. The client is left unchanged when no proxy host is set or when
 * the target URL's host matches the JVM's http.nonProxyHosts list.
 */
package com.evvalio.ufs.xmlresource.adapters;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.RWProperties;

import java.net.URL;
import java.util.regex.Pattern;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;

/**
 * Applies the server's proxy settings (RWProperties, as the web service clients use them) to a
 * commons-httpclient client, unless the target host matches http.nonProxyHosts.
 */
public class HttpClientProxyHelper
{
	public static void setProxyConfiguration(HttpClient client, String url)
	{
		String proxyHost = RWProperties.getProxyHost();
		if (StringUtil.isStringNullOrEmpty(proxyHost) || isNonProxyHost(url))
			return;
		String proxyPort = RWProperties.getProxyPort();
		// A missing port defaults to 80; a non-numeric port makes Integer.parseInt throw
		// NumberFormatException out of this method.
		int port = StringUtil.isStringNullOrEmpty(proxyPort) ? 80 : Integer.parseInt(proxyPort.trim());
		client.getHostConfiguration().setProxy(proxyHost, port);
		if (RWProperties.useProxyAuthentication())
		{
			// The credentials are scoped to the proxy's own host and port.
			client.getState().setProxyCredentials(new AuthScope(proxyHost, port),
				new UsernamePasswordCredentials(RWProperties.getProxyUsername(), RWProperties.getProxyPassword()));
		}
	}

	private static boolean isNonProxyHost(String url)
	{
		String nonProxyHosts = System.getProperty("http.nonProxyHosts");
		if (StringUtil.isStringNullOrEmpty(nonProxyHosts))
			return false;
		try
		{
			String host = new URL(url).getHost();
			// java.net syntax: hosts separated by '|', '*' as wildcard
			String regex = nonProxyHosts.replace(".", "\\.").replace("*", ".*");
			// Example: 'localhost|*.corp' becomes 'localhost|.*\.corp', where '|' stays as regex
			// alternation, so 'db.corp' matches; Pattern.matches needs the whole host to match.
			return Pattern.matches(regex, host);
		}
		catch (Exception e)
		{
			// A malformed URL or an uncompilable pattern counts as a proxied host, so the proxy is
			// still applied.
			return false;
		}
	}
}

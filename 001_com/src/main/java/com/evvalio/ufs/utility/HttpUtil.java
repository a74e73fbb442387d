package com.evvalio.ufs.utility;

import com.evvalio.common.NameValuePair;
import com.evvalio.ufs.kernel.EbaseFormSession;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import welteren.HttpRegister;

/**
 * Static helpers for URLs, query strings and cookies of the current HTTP request.
 */
public class HttpUtil
{
	/**
	 * Adds the form session parameter (ebz) of the current form session to the URL, then lets the
	 * current response add the application server's session id when cookies are off.
	 */
	public static String encodeURL(String url)
	{
		HttpServletRequest request = HttpRegister.getHttpServletRequest();
		if (request != null && EbaseFormSession.getFormSession(request) != null)
		{
			url += (url.indexOf('?') == -1 ? '?' : '&') + EbaseFormSession.FORM_SESSION_PARAMETER_ID + '='
					+ EbaseFormSession.getUrlSessionID();
		}
		HttpServletResponse response = HttpRegister.getHttpServletResponse();
		return response == null ? url : response.encodeURL(url);
	}

	/**
	 * URL-encodes the string in the given character encoding.
	 */
	public static String encode(String s, String encoding)
	{
		try
		{
			return URLEncoder.encode(s, encoding);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalArgumentException("Unsupported encoding " + encoding, e);
		}
	}

	/**
	 * @return the URL the client used for the request, without its query string
	 */
	public static String buildRequestURL(HttpServletRequest request)
	{
		return request.getRequestURL().toString();
	}

	/**
	 * @return the decoded value of the first parameter with the name in the query string, or null
	 */
	public static String getParameterValueFromQueryString(String queryString, String name)
	{
		for (String param : queryString.split("&"))
		{
			int eq = param.indexOf('=');
			String pName = eq == -1 ? param : param.substring(0, eq);
			if (pName.equals(name))
			{
				try
				{
					return eq == -1 ? "" : URLDecoder.decode(param.substring(eq + 1), "UTF-8");
				}
				catch (UnsupportedEncodingException e)
				{
					throw new IllegalStateException(e);
				}
			}
		}
		return null;
	}

	/**
	 * @return the value of the request's cookie with the name, or null
	 */
	public static String getCookieValue(HttpServletRequest request, String name)
	{
		Cookie[] cookies = request.getCookies();
		if (cookies != null)
		{
			for (Cookie cookie : cookies)
			{
				if (cookie.getName().equals(name))
					return cookie.getValue();
			}
		}
		return null;
	}

	/**
	 * @param maxAge the cookie's life in seconds; negative keeps it until the browser closes
	 */
	public static void setCookieValue(HttpServletResponse response, String name, String value, int maxAge)
	{
		Cookie cookie = new Cookie(name, value);
		cookie.setMaxAge(maxAge);
		response.addCookie(cookie);
	}

	/**
	 * Tells the browser to drop the cookie.
	 */
	public static void removeCookie(HttpServletResponse response, String name)
	{
		setCookieValue(response, name, "", 0);
	}

	/**
	 * @return true while a browser request of a form session is being handled on this thread;
	 *         false for unattended and batch requests, which have no form session
	 */
	public static boolean isHttpRequest()
	{
		return EbaseFormSession.getFormSession() != null;
	}

	/**
	 * @return "name=value" pairs joined by '&amp;', names and values URL-encoded
	 */
	public static String makeURLParametersString(NameValuePair[] params, String encoding)
	{
		StringBuilder b = new StringBuilder();
		for (NameValuePair param : params)
		{
			if (b.length() > 0)
				b.append('&');
			b.append(encode(param.getName(), encoding)).append('=').append(encode(param.getValue(), encoding));
		}
		return b.toString();
	}

	/**
	 * @return an http URL for the host, port and path, with the parameters (if any) as its query
	 */
	public static String makeURLString(String host, int port, String path, NameValuePair[] params, String encoding)
			throws MalformedURLException
	{
		String file = params == null || params.length == 0 ? path : path + '?' + makeURLParametersString(params, encoding);
		return new URL("http", host, port, file).toString();
	}
}

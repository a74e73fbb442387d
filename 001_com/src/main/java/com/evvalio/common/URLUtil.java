package com.evvalio.common;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.xmlbeans.impl.tool.CodeGenUtil;

public class URLUtil
{
	/**
	 * Looks at the text of the url to determine whether it's a file or URL, then
	 * builds a URL. If <code>uri</code> is true, a file URL is built by way of
	 * the file's URI.
	 */
	public static URL makeURL(String urlText, boolean uri) throws MalformedURLException
	{
		if ( StringUtil.isStringNullOrEmpty(urlText) )
			throw new MalformedURLException("Empty URL");

		try
		{
			// The text is tried as a URL first. Text without a known protocol, such as
			// "conf/app.xml", is used as a file path, and a relative path resolves against the
			// working directory.
			return new URL(urlText);
		}
		catch ( MalformedURLException ignore )
		{
			File file = new File(urlText);

			// File.toURI escapes characters such as a space (as %20); File.toURL leaves them
			// unescaped.
			if ( uri )
				return file.toURI().toURL();
			else
				return file.toURL();
		}
	}

	/**
	 * Resolves the 'literalURI' string against the 'base' URI and returns
	 * a new URI. If the 'literalURI' is absolute, it is returned unchanged.
	 */
	public static URI getAbsoluteURI(URI base, String literalURI) throws URISyntaxException
	{
		// A null literalURI gives null, whatever the base is.
		if ( literalURI == null )
			return null;

		URI newRelative = new URI(literalURI);

		// An absolute URI has a scheme, and the base is then ignored.
		if ( newRelative.isAbsolute() )
			return newRelative;

		return CodeGenUtil.resolve(base, newRelative);
	}
}

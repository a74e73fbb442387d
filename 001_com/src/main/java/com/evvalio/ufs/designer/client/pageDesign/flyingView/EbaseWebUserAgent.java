package com.evvalio.ufs.designer.client.pageDesign.flyingView;

import com.evvalio.ufs.kernel.presentation.StyleSheet;
import com.evvalio.ufs.utility.entityStore.EntityStore;
import com.evvalio.ufs.utility.entityStore.FetchException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.xhtmlrenderer.layout.SharedContext;
import org.xhtmlrenderer.resource.CSSResource;
import org.xhtmlrenderer.swing.NaiveUserAgent;

/**
 * User agent for the designer's XHTML views. Internal style sheets, linked as
 * StyleSheet?sheetid=ID, are read from the entity store, so the view shows the
 * sheets the designer holds; other resources are loaded from their URL. Style
 * sheet texts are cached by URI until clearCSSCache.
 */
public class EbaseWebUserAgent extends NaiveUserAgent
{
	private static final Logger log = Logger.getLogger(EbaseWebUserAgent.class);

	private static final String STYLE_SHEET_SERVLET = "StyleSheet?";
	private static final String SHEET_ID_PARAM = "sheetid=";

	private EntityStore entityStore;
	private HashMap<String, byte[]> cssCache = new HashMap<String, byte[]>();

	public EbaseWebUserAgent(EntityStore entityStore)
	{
		this.entityStore = entityStore;
	}

	public CSSResource getCSSResource(String uri)
	{
		String resolved = resolveURI(uri);
		byte[] css = cssCache.get(resolved);
		if (css == null)
		{
			css = loadCSS(resolved);
			cssCache.put(resolved, css);
		}
		return new CSSResource(new ByteArrayInputStream(css));
	}

	private byte[] loadCSS(String uri)
	{
		try
		{
			String sheetId = getInternalSheetId(uri);
			if (sheetId != null)
			{
				StyleSheet sheet = entityStore.getStyleSheet(sheetId);
				String text = (sheet == null) ? null : sheet.getStyleSheetText();
				return (text == null ? "" : text).getBytes("UTF-8");
			}
			InputStream in = resolveAndOpenStream(uri);
			if (in == null)
				return new byte[0];
			try
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) > 0)
					out.write(buf, 0, n);
				return out.toByteArray();
			}
			finally
			{
				in.close();
			}
		}
		catch (FetchException e)
		{
			log.warn("Style sheet not available: " + uri, e);
		}
		catch (UnsupportedEncodingException e)
		{
			log.warn("Style sheet not available: " + uri, e);
		}
		catch (IOException e)
		{
			log.warn("Style sheet not available: " + uri, e);
		}
		return new byte[0];
	}

	/**
	 * Returns the sheet id of a StyleSheet?...sheetid=ID link, else null.
	 */
	static String getInternalSheetId(String uri)
	{
		if (uri == null || uri.indexOf(STYLE_SHEET_SERVLET) < 0)
			return null;
		String query = uri.substring(uri.indexOf(STYLE_SHEET_SERVLET) + STYLE_SHEET_SERVLET.length());
		for (String param : query.split("&(amp;)?"))
		{
			if (param.startsWith(SHEET_ID_PARAM))
				return param.substring(SHEET_ID_PARAM.length());
		}
		return null;
	}

	private static final Pattern COMMENT = Pattern.compile("/\\*.*?\\*/", Pattern.DOTALL);
	private static final Pattern DECLARATIONS = Pattern.compile("\\{[^{}]*\\}");
	private static final Pattern CLASS_SELECTOR = Pattern.compile("\\.(-?[_a-zA-Z][_a-zA-Z0-9-]*)");

	/**
	 * Returns the class names used in the selectors of the style sheets this user agent has
	 * loaded for the given context, sorted.
	 */
	public TreeSet<String> getCssClasses(SharedContext context)
	{
		TreeSet<String> classes = new TreeSet<String>();
		if (context != null && context.getUac() != this)
			return classes;
		for (byte[] css : cssCache.values())
		{
			String text;
			try
			{
				text = new String(css, "UTF-8");
			}
			catch (UnsupportedEncodingException e)
			{
				continue;
			}
			text = COMMENT.matcher(text).replaceAll(" ");
			// drop the declaration blocks; the selectors stay, also those inside @media blocks
			text = DECLARATIONS.matcher(text).replaceAll(" ");
			Matcher m = CLASS_SELECTOR.matcher(text);
			while (m.find())
				classes.add(m.group(1));
		}
		return classes;
	}

	public void clearCSSCache()
	{
		cssCache.clear();
	}
}

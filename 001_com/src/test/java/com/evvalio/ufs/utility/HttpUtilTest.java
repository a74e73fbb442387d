/*
 * Checks URL handling around form sessions. A form session saved in a dummy request's session and
 * registered through HttpRegister is appended to a URL as ebz and found again from that parameter.
 * Query values are looked up by exact name and decoded, and server URLs are built with encoded
 * parameters.
 */
package com.evvalio.ufs.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evvalio.common.NameValuePair;
import com.evvalio.common.NameValuePairImpl;
import com.evvalio.ufs.kernel.EbaseFormSession;
import com.evvalio.ufs.kernel.EbaseSession;

import javax.servlet.http.HttpSession;

import org.junit.After;
import org.junit.Test;

import welteren.HttpRegister;

public class HttpUtilTest
{
	/**
	 * Removes the request a test registered so the next test starts without it.
	 */
	@After
	public void clearRegister()
	{
		HttpRegister.remove();
	}

	@Test
	public void anEncodedURLRejoinsItsFormSession() throws Exception
	{
		DummyHttpServletRequest request = new DummyHttpServletRequest();
		HttpSession session = request.getSession();
		EbaseFormSession formSession = new EbaseFormSession("F7");
		formSession.saveSessionState(session);
		EbaseFormSession.setFormSession(request, formSession);
		HttpRegister.setValues(request, null);

		String url = HttpUtil.encodeURL("ufsmain?formid=A");
		assertEquals("ufsmain?formid=A&ebz=" + EbaseFormSession.getUrlSessionID(), url);
		String ebz = HttpUtil.getParameterValueFromQueryString(url.substring(url.indexOf('?') + 1), "ebz");
		assertEquals(formSession, new EbaseSession().getFormSession(ebz, session, request, null));
	}

	@Test
	public void formSessionParameterIsFoundAnywhereInTheQueryString()
	{
		assertEquals("12_345", HttpUtil.getParameterValueFromQueryString("formid=F1&ebz=12_345&x=1", "ebz"));
		assertEquals("a b", HttpUtil.getParameterValueFromQueryString("p=a+b", "p"));
		// Names that merely contain ebz do not match, so the lookup answers null.
		assertNull(HttpUtil.getParameterValueFromQueryString("xebz=1&ebzx=2", "ebz"));
	}

	@Test
	public void serverURLsCarryEncodedParameters() throws Exception
	{
		NameValuePair[] params = { new NameValuePairImpl("formid", "A&B"), new NameValuePairImpl("LANGUAGE", "en") };
		// The & inside a value is written as %26; with no parameters and no encoding only scheme,
		// host, port and path remain.
		assertEquals("http://host:3030/ufs/ufsmain?formid=A%26B&LANGUAGE=en",
				HttpUtil.makeURLString("host", 3030, "/ufs/ufsmain", params, "UTF-8"));
		assertEquals("http://host:3030/ufs/designer", HttpUtil.makeURLString("host", 3030, "/ufs/designer", null, null));
	}
}

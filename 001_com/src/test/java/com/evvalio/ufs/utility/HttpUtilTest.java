package com.evvalio.ufs.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evvalio.common.NameValuePair;
import com.evvalio.common.NameValuePairImpl;

import org.junit.Test;

public class HttpUtilTest
{
	@Test
	public void formSessionParameterIsFoundAnywhereInTheQueryString()
	{
		assertEquals("12_345", HttpUtil.getParameterValueFromQueryString("formid=F1&ebz=12_345&x=1", "ebz"));
		assertEquals("a b", HttpUtil.getParameterValueFromQueryString("p=a+b", "p"));
		assertNull(HttpUtil.getParameterValueFromQueryString("xebz=1&ebzx=2", "ebz"));
	}

	@Test
	public void serverURLsCarryEncodedParameters() throws Exception
	{
		NameValuePair[] params = { new NameValuePairImpl("formid", "A&B"), new NameValuePairImpl("LANGUAGE", "en") };
		assertEquals("http://host:3030/ufs/ufsmain?formid=A%26B&LANGUAGE=en",
				HttpUtil.makeURLString("host", 3030, "/ufs/ufsmain", params, "UTF-8"));
		assertEquals("http://host:3030/ufs/designer", HttpUtil.makeURLString("host", 3030, "/ufs/designer", null, null));
	}
}

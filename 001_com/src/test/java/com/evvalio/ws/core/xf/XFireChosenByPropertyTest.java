/*
 * Starts a second JVM with the same class path and the three ebase.ws properties set to XFIRE,
 * runs Main there, and asserts on its combined output and exit code. Main publishes a
 * one-operation service through WebServiceUtil, calls it over the local transport, then prints the
 * stack that loadSystemServices reports followed by the reply from its item element on. Output is
 * read to the end of the stream before waitFor, so the child never blocks on a full pipe.
 */
package com.evvalio.ws.core.xf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvalio.ws.core.WSClient;
import com.evvalio.ws.core.WSOperation;
import com.evvalio.ws.core.WSOperationDef;
import com.evvalio.ws.core.WSOperationPart;
import com.evvalio.ws.core.WSService;
import com.evvalio.ws.core.WSStreamerFactory;
import com.evvalio.ws.core.WebServiceUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.XmlObject;
import org.junit.Test;

/**
 * With ebase.ws.server, ebase.ws.client and ebase.ws.streamer set to XFIRE, WebServiceUtil
 * publishes a service on XFire (as the XFire integration servlet has it do) and a client made by
 * WebServiceUtil calls it over XFire's local transport. WebServiceUtil picks its stack once per
 * JVM, so this runs in a JVM of its own.
 */
public class XFireChosenByPropertyTest
{
	@Test
	public void publishedServiceAnswersOnXFire() throws Exception
	{
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// --add-opens opens java.lang to unnamed modules in the child, and redirectErrorStream
		// merges stderr into the output, so a stack trace shows up in the assertion message.
		Process p = new ProcessBuilder(java, "--add-opens", "java.base/java.lang=ALL-UNNAMED", "-Debase.ws.server=XFIRE",
		        "-Debase.ws.client=XFIRE", "-Debase.ws.streamer=XFIRE", "-cp", System.getProperty("java.class.path"),
		        Main.class.getName()).redirectErrorStream(true).start();
		InputStream in = p.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		String text = out.toString("UTF-8");
		// The child's output is the message, so a non-zero exit shows what it printed.
		assertEquals(text, 0, p.waitFor());
		assertTrue(text, text.contains("XFIRE <o:item>pen (confirmed)</o:item>"));
	}

	public static class Main
	{
		public static void main(String[] args) throws Throwable
		{
			final String ns = "urn:ufs:test:orders";
			WSOperationDef op = new WSOperationDef("place", "urn:orders:place", new WSOperation()
			{
				public HashMap invoke(HashMap request)
				{
					try
					{
						HashMap response = new HashMap();
						String order = ((XmlObject) request.get("REQ")).xmlText();
						response.put("RES", XmlObject.Factory.parse(order.replace(">pen<", ">pen (confirmed)<")));
						return response;
					}
					catch (Exception e)
					{
						throw new RuntimeException(e);
					}
				}
			}, null);
			op.addPart(new WSOperationPart("REQ", new QName(ns, "order"), false, false, null));
			op.addPart(new WSOperationPart("RES", new QName(ns, "order"), false, true, null));
			WSService service = new WSService(new WSOperationDef[] { op }, WSStreamerFactory.STREAMER.XMLBEANS, WSService.STYLE_DOC, true, false, true);
			WebServiceUtil.registerWSService("orders", service, null, null, 0, null, true);
			// The client URI is the local transport base followed by the registered name orders.
			String uri = WebServiceUtil.getLocalTransportUri() + "orders";
			WSClient client = WebServiceUtil.makeClient(service, uri, null, null, false, uri, null, null, null, null);
			HashMap request = new HashMap();
			request.put("REQ", XmlObject.Factory.parse("<o:order xmlns:o='" + ns + "' id='5'><o:item>pen</o:item></o:order>"));
			String response = ((XmlObject) client.invoke("place", request).get("RES")).xmlText();
			// Prints XFIRE when loadSystemServices reports XFIRE and CXF otherwise, then the reply
			// from its first <o:item> on, for example XFIRE <o:item>pen
			// (confirmed)</o:item></o:order>, which the parent looks for.
			System.out.println((WebServiceUtil.loadSystemServices("XFIRE") ? "XFIRE " : "CXF ") + response.substring(response.indexOf("<o:item>")));
			// Ends the child at once, whatever threads are still running, with the exit code the
			// parent checks.
			System.exit(0);
		}
	}
}

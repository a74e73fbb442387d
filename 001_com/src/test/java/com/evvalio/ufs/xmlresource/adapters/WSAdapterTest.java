package com.evvalio.ufs.xmlresource.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvalio.ufs.xmlresource.adapters.ws.WSAdapter;
import com.evvalio.ufs.xmlresource.adapters.ws.WSAdapterProp;
import com.evvalio.wss.WSSecurity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;

import org.apache.xmlbeans.XmlObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A form's web service resource calls a document/literal SOAP service on 127.0.0.1 (a small HTTP
 * server answering with the request's order, marked as confirmed), with and without a WS-Security
 * username token.
 */
public class WSAdapterTest
{
	private static final String ORDER = "<o:order xmlns:o='" + AdapterFixture.NS + "' id='7'><o:item>pen</o:item></o:order>";

	private HttpServer server;
	private String url;
	private String request;
	private String soapAction;

	@Before
	public void startServer() throws Exception
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/orders", new HttpHandler()
		{
			public void handle(HttpExchange ex) throws java.io.IOException
			{
				request = read(ex.getRequestBody());
				soapAction = ex.getRequestHeaders().getFirst("SOAPAction");
				String answer = "<soap:Envelope xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'><soap:Body>"
					+ "<o:order xmlns:o='" + AdapterFixture.NS + "' id='8'><o:item>confirmed</o:item></o:order>"
					+ "</soap:Body></soap:Envelope>";
				byte[] bytes = answer.getBytes("UTF-8");
				ex.getResponseHeaders().add("Content-Type", "text/xml; charset=UTF-8");
				ex.sendResponseHeaders(200, bytes.length);
				ex.getResponseBody().write(bytes);
				ex.close();
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/orders";
	}

	@After
	public void stopServer()
	{
		server.stop(0);
	}

	private static String read(InputStream in) throws java.io.IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return out.toString("UTF-8");
	}

	private String call(WSSecurity security, String... headers) throws Exception
	{
		AdapterFixture f = new AdapterFixture("REQ", "order", "RES", "order", "HDR", "summary");
		f.documents.setDocument("REQ", XmlObject.Factory.parse(ORDER));
		f.documents.setDocument("HDR", XmlObject.Factory.parse("<o:summary xmlns:o='" + AdapterFixture.NS + "'>rush</o:summary>"));
		WSAdapterProp p = new WSAdapterProp(new HashMap());
		p.setTargetURL(url);
		p.setSOAPAction("urn:orders:place");
		p.setRequestDocument("REQ");
		p.setResponseDocument("RES");
		p.setWSSecurity(security);
		p.setRequestHeaders(headers);
		assertEquals("OK", f.adapter(new WSAdapter(), p).execute("CALL", f.documents));
		return ((XmlObject) f.documents.getDocument("RES")).xmlText();
	}

	@Test
	public void callsTheServiceAndKeepsTheResponse() throws Exception
	{
		String response = call(null);
		assertTrue(response, response.contains("confirmed"));
		assertTrue(request, request.contains("pen</") && !request.contains("Security"));
		assertEquals("\"urn:orders:place\"", soapAction);
	}

	@Test
	public void sendsHeaderDocumentsInTheSoapHeader() throws Exception
	{
		call(null, "HDR");
		String header = request.substring(request.indexOf("Header"), request.indexOf("Body"));
		assertTrue(request, header.contains(">rush</") && request.indexOf(">rush</") == request.lastIndexOf(">rush</"));
	}

	@Test
	public void sendsAUsernameToken() throws Exception
	{
		WSSecurity security = new WSSecurity();
		security.setPlainUserTokenEnabled(true);
		security.setWSSPPUsername("clerk");
		security.setWSSPPPassword("secret");
		call(security);
		assertTrue(request, request.contains("UsernameToken") && request.contains("clerk") && request.contains("secret"));
	}
}

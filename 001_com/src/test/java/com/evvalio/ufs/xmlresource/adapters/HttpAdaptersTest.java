package com.evvalio.ufs.xmlresource.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvalio.ufs.xmlresource.adapters.http.HttpXMLAdapter;
import com.evvalio.ufs.xmlresource.adapters.http.HttpXMLAdapterProp;
import com.evvalio.ufs.xmlresource.adapters.param.ParamXMLAdapter;
import com.evvalio.ufs.xmlresource.adapters.param.ParamXMLAdapterProp;
import com.evvalio.ufs.xmlresource.adapters.reqres.ReqResXMLAdapter;
import com.evvalio.ufs.xmlresource.adapters.reqres.ReqResXMLAdapterProp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;

import org.apache.xmlbeans.XmlObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The HTTP adapters against a small HTTP server on 127.0.0.1 that answers like the sample Http*
 * servlets: /read serves an order, /write keeps what is posted, /reqres echoes the posted body and
 * /param echoes the XML posted in the form parameter that "param" names.
 */
public class HttpAdaptersTest
{
	private static final String ORDER = "<o:order xmlns:o='" + AdapterFixture.NS + "' id='7'><o:item>pen</o:item></o:order>";

	private HttpServer server;
	private String base;
	private String posted;

	@Before
	public void startServer() throws Exception
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler()
		{
			public void handle(HttpExchange ex) throws java.io.IOException
			{
				String body = read(ex.getRequestBody());
				String path = ex.getRequestURI().getPath();
				String answer = "";
				int status = 200;
				if (path.equals("/read"))
					answer = ORDER;
				else if (path.equals("/write"))
					posted = body;
				else if (path.equals("/reqres"))
					answer = body;
				else if (path.equals("/param"))
				{
					HashMap<String, String> form = new HashMap<String, String>();
					// a servlet's parameters: those of the query string and of the form body
					for (String pair : (ex.getRequestURI().getRawQuery() + "&" + body).split("&"))
						form.put(URLDecoder.decode(pair.split("=")[0], "UTF-8"), URLDecoder.decode(pair.split("=")[1], "UTF-8"));
					answer = form.get(form.get("param"));
				}
				else
					status = 500;
				byte[] bytes = answer.getBytes("UTF-8");
				ex.getResponseHeaders().add("Content-Type", "text/xml");
				ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
				if (bytes.length > 0)
					ex.getResponseBody().write(bytes);
				ex.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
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

	@Test
	public void httpAdapterReadsAndWritesADocument() throws Exception
	{
		AdapterFixture f = new AdapterFixture("ORDER", "order");
		HttpXMLAdapterProp p = new HttpXMLAdapterProp(new HashMap());
		p.setDocument("ORDER");
		p.setURL(base + "/read");
		assertEquals("OK", f.adapter(new HttpXMLAdapter(), p).execute("READ", f.documents));
		XmlObject order = (XmlObject) f.documents.getDocument("ORDER");
		assertEquals("order", order.schemaType().getDocumentElementName().getLocalPart());

		p.setURL(base + "/write");
		assertEquals("OK", f.adapter(new HttpXMLAdapter(), p).execute("WRITE", f.documents));
		assertTrue(posted, posted.contains("pen</o:item>"));

		p.setURL(base + "/missing");
		assertEquals("ERROR", f.adapter(new HttpXMLAdapter(), p).execute("WRITE", f.documents));
	}

	@Test
	public void requestResponseAdaptersPostTheRequestAndKeepTheResponse() throws Exception
	{
		AdapterFixture f = new AdapterFixture("REQ", "order", "RES", "order");
		f.documents.setDocument("REQ", XmlObject.Factory.parse(ORDER));

		ReqResXMLAdapterProp p = new ReqResXMLAdapterProp(new HashMap());
		p.setRequestDocument("REQ");
		p.setResponseDocument("RES");
		p.setURL(base + "/reqres");
		assertEquals("OK", f.adapter(new ReqResXMLAdapter(), p).execute("CALL", f.documents));
		assertEquals("order", ((XmlObject) f.documents.getDocument("RES")).schemaType().getDocumentElementName().getLocalPart());

		f.documents.setDocument("RES", null);
		ParamXMLAdapterProp pp = new ParamXMLAdapterProp(new HashMap());
		pp.setRequestDocument("REQ");
		pp.setResponseDocument("RES");
		pp.setParameterName("xmldoc");
		pp.setURL(base + "/param?param=xmldoc");
		assertEquals("OK", f.adapter(new ParamXMLAdapter(), pp).execute("CALL", f.documents));
		assertTrue(((XmlObject) f.documents.getDocument("RES")).xmlText().contains("pen"));
	}
}

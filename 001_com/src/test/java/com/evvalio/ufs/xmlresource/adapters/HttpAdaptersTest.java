package com.evvalio.ufs.xmlresource.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvalio.ufs.http.HttpParam;
import com.evvalio.ufs.http.HttpRead;
import com.evvalio.ufs.http.HttpReqRes;
import com.evvalio.ufs.http.HttpWrite;
import com.evvalio.ufs.xmlresource.adapters.http.HttpXMLAdapter;
import com.evvalio.ufs.xmlresource.adapters.http.HttpXMLAdapterProp;
import com.evvalio.ufs.xmlresource.adapters.param.ParamXMLAdapter;
import com.evvalio.ufs.xmlresource.adapters.param.ParamXMLAdapterProp;
import com.evvalio.ufs.xmlresource.adapters.reqres.ReqResXMLAdapter;
import com.evvalio.ufs.xmlresource.adapters.reqres.ReqResXMLAdapterProp;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;

import org.apache.xmlbeans.XmlObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.nio.SelectChannelConnector;
import org.mortbay.jetty.servlet.Context;
import org.mortbay.jetty.servlet.ServletHolder;

/**
 * The HTTP adapters against 002_ufs's sample servlets, mapped as its web.xml maps them, in an
 * embedded Jetty on 127.0.0.1: HttpRead serves a fixed document, HttpWrite prints what is posted
 * to standard output, HttpReqRes echoes the posted body and HttpParam echoes the XML posted in the
 * form parameter that "param" names.
 */
public class HttpAdaptersTest
{
	private static final String ORDER = "<o:order xmlns:o='" + AdapterFixture.NS + "' id='7'><o:item>pen</o:item></o:order>";

	private Server server;
	private String base;

	@Before
	public void startServer() throws Exception
	{
		server = new Server();
		SelectChannelConnector connector = new SelectChannelConnector();
		connector.setHost("127.0.0.1");
		// Port 0 lets the system choose a free port; getLocalPort can report the chosen one only
		// after start, which is why base is set last.
		connector.setPort(0);
		server.addConnector(connector);
		Context context = new Context(server, "/samples");
		context.addServlet(new ServletHolder(new HttpParam()), "/HttpParam");
		context.addServlet(new ServletHolder(new HttpRead()), "/HttpRead");
		context.addServlet(new ServletHolder(new HttpReqRes()), "/HttpReqRes");
		context.addServlet(new ServletHolder(new HttpWrite()), "/HttpWrite");
		server.start();
		base = "http://127.0.0.1:" + connector.getLocalPort() + "/samples";
	}

	@After
	public void stopServer() throws Exception
	{
		server.stop();
	}

	@Test
	public void httpAdapterReadsAndWritesADocument() throws Exception
	{
		// SAMPLE is rooted at A in no namespace, matching the document HttpRead serves.
		AdapterFixture f = new AdapterFixture("SAMPLE", "{}A");
		HttpXMLAdapterProp p = new HttpXMLAdapterProp(new HashMap());
		p.setDocument("SAMPLE");
		p.setURL(base + "/HttpRead");
		// READ must store the fetched document under SAMPLE, typed as its A element.
		assertEquals("OK", f.adapter(new HttpXMLAdapter(), p).execute("READ", f.documents));
		XmlObject sample = (XmlObject) f.documents.getDocument("SAMPLE");
		assertEquals("A", sample.schemaType().getDocumentElementName().getLocalPart());

		f.documents.setDocument("SAMPLE", XmlObject.Factory.parse("<A><B>pen</B></A>"));
		p.setURL(base + "/HttpWrite");
		// HttpWrite copies the posted body to standard output
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// System.out is replaced for the whole JVM during the call and restored in finally, so a
		// failing call cannot leave later output captured.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try
		{
			assertEquals("OK", f.adapter(new HttpXMLAdapter(), p).execute("WRITE", f.documents));
		}
		finally
		{
			System.setOut(out);
		}
		assertTrue(printed.toString("UTF-8"), printed.toString("UTF-8").contains("<B>pen</B>"));

		p.setURL(base + "/missing");
		// An unmapped path makes the write report ERROR as its status instead of throwing.
		assertEquals("ERROR", f.adapter(new HttpXMLAdapter(), p).execute("WRITE", f.documents));
	}

	@Test
	public void requestResponseAdaptersPostTheRequestAndKeepTheResponse() throws Exception
	{
		// REQ and RES both have the order root, since HttpReqRes echoes the request back as the
		// response.
		AdapterFixture f = new AdapterFixture("REQ", "order", "RES", "order");
		f.documents.setDocument("REQ", XmlObject.Factory.parse(ORDER));

		ReqResXMLAdapterProp p = new ReqResXMLAdapterProp(new HashMap());
		p.setRequestDocument("REQ");
		p.setResponseDocument("RES");
		p.setURL(base + "/HttpReqRes");
		assertEquals("OK", f.adapter(new ReqResXMLAdapter(), p).execute("CALL", f.documents));
		// The echoed body must be stored in RES typed as an order.
		assertEquals("order", ((XmlObject) f.documents.getDocument("RES")).schemaType().getDocumentElementName().getLocalPart());

		// RES is cleared so the next check can only pass on what the parameter adapter stores.
		f.documents.setDocument("RES", null);
		ParamXMLAdapterProp pp = new ParamXMLAdapterProp(new HashMap());
		pp.setRequestDocument("REQ");
		pp.setResponseDocument("RES");
		// The adapter posts REQ in the form parameter xmldoc, and the param value in the URL names
		// that same parameter for the servlet to echo.
		pp.setParameterName("xmldoc");
		pp.setURL(base + "/HttpParam?param=xmldoc");
		assertEquals("OK", f.adapter(new ParamXMLAdapter(), pp).execute("CALL", f.documents));
		assertTrue(((XmlObject) f.documents.getDocument("RES")).xmlText().contains("pen"));
	}
}

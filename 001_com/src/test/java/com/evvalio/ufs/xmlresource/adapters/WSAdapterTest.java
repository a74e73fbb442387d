package com.evvalio.ufs.xmlresource.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.ws.flights.FlightServiceServlet;
import com.evvalio.ufs.xmlresource.adapters.ws.WSAdapter;
import com.evvalio.ufs.xmlresource.adapters.ws.WSAdapterProp;
import com.evvalio.wss.WSSecurity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Properties;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.apache.ws.security.WSPasswordCallback;
import org.apache.ws.security.handler.WSHandlerConstants;
import org.apache.xmlbeans.XmlObject;
import org.codehaus.xfire.security.wss4j.WSS4JInHandler;
import org.codehaus.xfire.service.Service;
import org.codehaus.xfire.util.dom.DOMInHandler;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mortbay.jetty.Handler;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.nio.SelectChannelConnector;
import org.mortbay.jetty.servlet.Context;
import org.mortbay.jetty.servlet.FilterHolder;
import org.mortbay.jetty.servlet.ServletHolder;

/**
 * A form's web service resource calls 002_ufs's sample customer service (XFire, through its
 * FlightServiceServlet as its web.xml maps it, in an embedded Jetty on 127.0.0.1), with and
 * without a WS-Security username token. A filter in front of the servlet keeps what was sent.
 */
public class WSAdapterTest
{
	private static final String CNS = "http://customer.ws.ufs.evvalio.com";

	private Server server;
	private FlightServiceServlet services;
	private String url;
	private String request;
	private String soapAction;

	@Before
	public void startServer() throws Exception
	{
		server = new Server();
		SelectChannelConnector connector = new SelectChannelConnector();
		connector.setHost("127.0.0.1");
		connector.setPort(0);
		server.addConnector(connector);
		Context context = new Context(server, "/samples");
		context.addFilter(new FilterHolder(new Filter()
		{
			public void init(FilterConfig config)
			{
			}

			public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, javax.servlet.ServletException
			{
				HttpServletRequest http = (HttpServletRequest) req;
				// Set on every request through the filter, including the WSDL GET, so it holds the
				// header of the last request.
				soapAction = http.getHeader("SOAPAction");
				if (!"POST".equals(http.getMethod()))
				{
					chain.doFilter(req, res);
					return;
				}
				// The body is read whole and then replayed through a wrapper, because the servlet
				// would otherwise find the stream already consumed.
				final byte[] body = read(req.getInputStream()).getBytes("UTF-8");
				// Keeps only the latest POST body, overwriting earlier ones.
				request = new String(body, "UTF-8");
				chain.doFilter(new HttpServletRequestWrapper(http)
				{
					final ByteArrayInputStream in = new ByteArrayInputStream(body);

					public ServletInputStream getInputStream()
					{
						return new ServletInputStream()
						{
							public int read()
							{
								return in.read();
							}
						};
					}
				}, res);
			}

			public void destroy()
			{
			}
		}), "/services/*", Handler.DEFAULT);
		services = new FlightServiceServlet();
		ServletHolder holder = new ServletHolder(services);
		// An init order makes Jetty initialise the servlet at start, so its XFire registry exists
		// before requireUsernameToken looks up the customer service.
		holder.setInitOrder(1);
		context.addServlet(holder, "/services/*");
		server.start();
		url = "http://127.0.0.1:" + connector.getLocalPort() + "/samples/services/customer";
	}

	/** has the customer service require a WS-Security username token, as XFire's guide sets one up */
	private void requireUsernameToken() throws Exception
	{
		Service customer = services.getXFire().getServiceRegistry().getService("customer");
		Properties wss = new Properties();
		wss.setProperty(WSHandlerConstants.ACTION, WSHandlerConstants.USERNAME_TOKEN);
		wss.setProperty(WSHandlerConstants.PW_CALLBACK_CLASS, Passwords.class.getName());
		// The DOM handler is added before the WSS4J handler, which reads the message in DOM form.
		customer.addInHandler(new DOMInHandler());
		customer.addInHandler(new WSS4JInHandler(wss));
	}

	/** the one user the service knows: clerk, password secret */
	public static class Passwords implements CallbackHandler
	{
		public void handle(Callback[] callbacks) throws IOException
		{
			// Only the first callback is checked; a wrong name or password throws, and the test
			// expects the caller to see a SOAP fault.
			WSPasswordCallback pc = (WSPasswordCallback) callbacks[0];
			if (!"clerk".equals(pc.getIdentifier()) || !"secret".equals(pc.getPassword()))
				throw new IOException("wrong user or password: " + pc.getIdentifier());
		}
	}

	@After
	public void stopServer() throws Exception
	{
		server.stop();
	}

	private static String read(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Copies until read returns a non-positive count; the bytes are decoded as UTF-8 once at
		// the end.
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return out.toString("UTF-8");
	}

	/** finds a customer by id; returns the response document */
	private String call(WSSecurity security, int customerId, String... headers) throws Exception
	{
		// the service's own schema, from its WSDL (its prefix tns is declared on the definitions)
		String wsdl = read(new URL(url + "?wsdl").openStream());
		// Cuts from the first schema start tag to the end of its closing tag, 13 being the length
		// of "</xsd:schema>".
		String schema = wsdl.substring(wsdl.indexOf("<xsd:schema"), wsdl.indexOf("</xsd:schema>") + 13)
			.replaceFirst("<xsd:schema ", "<xsd:schema xmlns:tns='" + CNS + "' ");
		// The WSDL schema becomes an extra schema so REQ and RES can be typed as the request and
		// response elements; HDR uses the fixture's own summary element.
		AdapterFixture f = new AdapterFixture(new String[]{schema}, "REQ", "{" + CNS + "}findCustomer",
			"RES", "{" + CNS + "}findCustomerResponse", "HDR", "summary");
		f.documents.setDocument("REQ", XmlObject.Factory.parse("<c:findCustomer xmlns:c='" + CNS + "'><c:in0>" + customerId + "</c:in0></c:findCustomer>"));
		f.documents.setDocument("HDR", XmlObject.Factory.parse("<o:summary xmlns:o='" + AdapterFixture.NS + "'>rush</o:summary>"));
		WSAdapterProp p = new WSAdapterProp(new HashMap());
		p.setTargetURL(url);
		p.setSOAPAction("urn:customer:find");
		p.setRequestDocument("REQ");
		p.setResponseDocument("RES");
		p.setWSSecurity(security);
		// headers lists names of documents to send in the SOAP header.
		p.setRequestHeaders(headers);
		assertEquals("OK", f.adapter(new WSAdapter(), p).execute("CALL", f.documents));
		return ((XmlObject) f.documents.getDocument("RES")).xmlText();
	}

	@Test
	public void callsTheServiceAndKeepsTheResponse() throws Exception
	{
		String response = call(null, 3);
		assertTrue(response, response.contains(">Mary<") && response.contains(">Holmes<"));
		assertTrue(request, request.contains(">3</") && !request.contains("Security"));
		// The adapter is expected to send the SOAPAction value wrapped in double quotes.
		assertEquals("\"urn:customer:find\"", soapAction);
	}

	@Test
	public void sendsHeaderDocumentsInTheSoapHeader() throws Exception
	{
		call(null, 2, "HDR");
		// The header part is the text between the first Header and the first Body marker; rush
		// must be there and occur only once in the request, so it is not also copied into the
		// body.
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
		// Done after the server starts and before the call, so the token is required for both
		// calls in this test.
		requireUsernameToken();
		String response = call(security, 4);
		assertTrue(response, response.contains(">June<"));
		assertTrue(request, request.contains("UsernameToken") && request.contains("clerk") && request.contains("secret"));

		// The same settings with a changed password must be refused, and the adapter reports that
		// fault as a FormException.
		security.setWSSPPPassword("wrong");
		try
		{
			call(security, 4);
			fail("a wrong password is refused");
		}
		catch (FormException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("SOAP Fault"));
		}
	}
}

/*
 * Sets up an integration form end to end in a repository and publishes it through a CXF servlet on
 * an embedded Jetty server. repository wraps the FormTransportTest repository in a dynamic proxy
 * that answers getFormEngine with an engine built over that same proxy. saveResource stores an
 * integration XML resource binding the ORDER document to fields ID, ITEM and STATUS, plus a
 * business view over it. The test saves a form whose fields map to that resource and whose
 * integration event runs a script that sets STATUS, registers it as the service orders, and then
 * calls it over HTTP.
 */
package com.evvalio.ws.core.cxf.server;

import static org.junit.Assert.assertTrue;

import com.evvalio.ufs.bindings.shared.AdapterInfo;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.server.entityTypes.SvrBusinessViewEntityType;
import com.evvalio.ufs.integration.IntegrationService;
import com.evvalio.ufs.integration.WebServices;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormEngineContainer;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.TestComponentEntityFetcher;
import com.evvalio.ufs.kernel.UFSElementFactory;
import com.evvalio.ufs.kernel.repository.ActionScriptRepository;
import com.evvalio.ufs.kernel.repository.FormRepository;
import com.evvalio.ufs.kernel.repository.source.CustomSourceRespository;
import com.evvalio.ufs.mapping.BusinessView;
import com.evvalio.ufs.mapping.BusinessViewSource;
import com.evvalio.ufs.mapping.CustomSource;
import com.evvalio.ufs.migration.FormTransportTest;
import com.evvalio.ufs.runtime.FormEngine;
import com.evvalio.ufs.validation.ActionScript;
import com.evvalio.ufs.validation.Event;
import com.evvalio.ufs.xmlresource.adapters.integration.IntegrationAdapterProp;
import com.evvalio.ufs.xmlresource.core.shared.XMLDocument;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceField;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceProp;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceSerializer;
import com.evvalio.ws.Constants;
import com.evvalio.ws.core.WebServiceUtil;
import com.evvalio.ws.core.cxf.controller.CXFIntegerationController;
import com.evvalio.ws.core.cxf.controller.CXFServletController;
import com.evvalio.xml.SchemaText;
import com.evvalio.xml.XMLNamespace;

import welteren.HttpRegister;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.namespace.QName;

import org.apache.cxf.transport.servlet.CXFNonSpringServlet;
import org.apache.cxf.transport.servlet.ServletController;
import org.junit.Test;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.nio.SelectChannelConnector;
import org.mortbay.jetty.servlet.Context;
import org.mortbay.jetty.servlet.ServletHolder;

/**
 * An integration service (a form with an integration XML resource and an integration event)
 * published through the CXF integration servlet on a server at 127.0.0.1: its WSDL is served, and
 * a SOAP call runs the form and answers with the form's fields. The integration controller's licence check stays in force:
 * the servlet here goes on from where that check has let a request through.
 */
public class IntegrationServletTest
{
	private static final String NS = "urn:ufs:test:orders";
	/**
	 * The order element has a required item, an optional status and an int id attribute;
	 * elementFormDefault qualified means child elements carry the namespace, as the o: XPaths and
	 * the SOAP body do.
	 */
	private static final String SCHEMA =
		"<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='" + NS + "' elementFormDefault='qualified'>"
		+ "<xs:element name='order'><xs:complexType><xs:sequence>"
		+ "<xs:element name='item' type='xs:string'/><xs:element name='status' type='xs:string' minOccurs='0'/>"
		+ "</xs:sequence><xs:attribute name='id' type='xs:int'/></xs:complexType></xs:element></xs:schema>";

	/**
	 * What CXFIntegerationController.invoke does once WebServiceUtil.performLicenceCheck has let the
	 * request through: registers the service on its first call, answers a WSDL query, else hands the
	 * call to CXF.
	 */
	public static class BehindLicenceCheckServlet extends CXFNonSpringServlet
	{
		public ServletController createServletController(ServletConfig config)
		{
			// The repository is read from the Proxy context attribute, which the test sets before
			// the server starts.
			final IUFSServletContextProxy proxy = (IUFSServletContextProxy) getServletContext().getAttribute("Proxy");
			// This controller is used only for its registerService and isWSDLRequest methods,
			// reached by reflection through call.
			final CXFIntegerationController integration = new CXFIntegerationController(servletTransportFactory, config,
			        getServletContext(), bus, proxy);
			return new CXFServletController(servletTransportFactory, config, getServletContext(), bus, proxy)
			{
				public void invoke(HttpServletRequest request, HttpServletResponse response) throws ServletException
				{
					String serviceName = WebServiceUtil.getService(request);
					// Registration happens only when hasService reports the named service missing.
					if (!hasService(serviceName))
						call(integration, "registerService", serviceName);
					// HttpRegister holds the request and response for the call; the finally block
					// removes them even when isWSDLRequest or CXF throws.
					HttpRegister.setValues(request, response);
					try
					{
						// A WSDL query is answered by the integration controller itself; any other
						// request goes to the CXF servlet controller.
						if (!(Boolean) call(integration, "isWSDLRequest", request, response, serviceName))
							super.invoke(request, response);
					}
					finally
					{
						HttpRegister.remove();
					}
				}
			};
		}

		/**
		 * Invokes the first method declared on CXFIntegerationController with the given name,
		 * whatever its parameter types, after making it accessible. An exception thrown inside the
		 * method becomes a ServletException with the original cause, and a name with no matching
		 * method becomes a ServletException carrying that name.
		 */
		private static Object call(Object target, String name, Object... args) throws ServletException
		{
			for (Method m : CXFIntegerationController.class.getDeclaredMethods())
				if (m.getName().equals(name))
					try
					{
						m.setAccessible(true);
						return m.invoke(target, args);
					}
					catch (InvocationTargetException e)
					{
						throw new ServletException(e.getCause());
					}
					catch (IllegalAccessException e)
					{
						throw new ServletException(e);
					}
			throw new ServletException(name);
		}
	}

	/**
	 * The FormTransportTest repository with a form engine over it, as the server starts one (the
	 * test puts back the engine it found).
	 */
	public static IUFSServletContextProxy repository() throws Exception
	{
		final IUFSServletContextProxy base = FormTransportTest.repository();
		// A one-element array lets the anonymous handler see the engine, which can only be built
		// after the proxy exists.
		final FormEngine[] engine = new FormEngine[1];
		IUFSServletContextProxy proxy = (IUFSServletContextProxy) Proxy.newProxyInstance(IntegrationServletTest.class.getClassLoader(),
		        new Class[] { IUFSServletContextProxy.class }, new InvocationHandler()
		        {
			        public Object invoke(Object p, Method m, Object[] args) throws Throwable
			        {
				        // Only getFormEngine is answered here; every other call goes to the base
				        // repository, and the cause of an InvocationTargetException is rethrown so
				        // callers see the original exception.
				        if (m.getName().equals("getFormEngine"))
					        return engine[0];
				        try
				        {
					        return m.invoke(base, args);
				        }
				        catch (InvocationTargetException e)
				        {
					        throw e.getCause();
				        }
			        }
		        });
		UFSElementFactory factory = base.getElementFactory();
		// The engine is given the proxy, not base, so lookups through it reach this same engine.
		engine[0] = new FormEngine(new TestComponentEntityFetcher(factory), base.getUfsProps(), proxy);
		// This replaces the process-wide engine; the test keeps the previous one and restores it
		// in its finally block.
		FormEngineContainer.setFormEngine(engine[0]);
		return proxy;
	}

	/** An integration resource ORDERS_XML: document ORDER bound to fields ID, ITEM and STATUS. */
	private static void saveResource(IUFSServletContextProxy proxy) throws Exception
	{
		XMLResourceProp prop = new XMLResourceProp(SystemConfigInstance.getInstance().getResourceConfig("INTEGRATION"));
		prop.setUserNamespaces(new XMLNamespace[] { new XMLNamespace("o", NS) });
		prop.getUserSchemas().setSchemaText(new SchemaText("orders.xsd", SCHEMA, false), false);
		XMLDocument doc = new XMLDocument(prop);
		doc.setName("ORDER");
		doc.setRootType(new QName(NS, "order"));
		prop.addDocument(doc);
		IntegrationAdapterProp adapter = new IntegrationAdapterProp();
		adapter.setProperty("ID", "INTEGRATION");
		adapter.setOperationName("placeOrder");
		adapter.setRequestDocument("ORDER");
		adapter.setResponseDocument("ORDER");
		AdapterInfo info = new AdapterInfo();
		info.construct("", adapter.getProperties());
		prop.addAdapter(info);
		// Each pair is a field name and its XPath into the ORDER document, using the o prefix
		// declared above.
		for (String[] f : new String[][] { { "ID", "/o:order/@id" }, { "ITEM", "/o:order/o:item" }, { "STATUS", "/o:order/o:status" } })
		{
			XMLResourceField field = new XMLResourceField();
			field.setName(f[0]);
			field.setXPath(f[1]);
			field.setDocument(doc);
			field.setField();
			prop.addField(field);
		}
		CustomSource source = new CustomSource("ORDERS_XML", "com.evvalio.ufs.bindings.BindingResource", "INTEGRATION", "C");
		source.setResourceType("INTEGRATION");
		// The resource is serialised into the custom source before the source is saved, so the
		// saved entity carries the fields and the adapter.
		new XMLResourceSerializer().serialize(source, prop);
		CustomSourceRespository.saveCustomSource(proxy, source);

		BusinessView view = new BusinessView("ORDERS_BV");
		BusinessViewSource bvs = new BusinessViewSource();
		bvs.sourceId = "ORDERS_XML";
		bvs.sourceType = "C";
		bvs.resourceType = "INTEGRATION";
		// All four flags are set, so the form's fields are filled from ORDERS_XML and written back
		// to it, which the received status in the reply depends on.
		bvs.viewInput = bvs.viewOutput = bvs.sourceInput = bvs.sourceOutput = true;
		view.addBusinessViewSource(bvs);
		new SvrBusinessViewEntityType().saveToRepository(view, proxy);
	}

	@Test
	public void wsdlIsServedAndASoapCallRunsTheFormAndReturnsItsFields() throws Exception
	{
		// The engine in place before the test, put back in the finally block.
		FormEngine serverEngine = FormEngineContainer.getFormEngine();
		IUFSServletContextProxy proxy = repository();
		saveResource(proxy);
		Form form = new Form("ORDERS_SVC", "Integration Services");
		form.createNewTexts();
		form.setFormType(Form.FORM_TYPE_INTEGRATION);
		form.setBusinessViewId("ORDERS_BV");
		for (String name : new String[] { "ID", "ITEM", "STATUS" })
		{
			FormField field = form.createNewFormField(form.getNextFieldId(), true);
			field.setFieldName(name);
			form.addField(field);
			// Each form field maps to the resource field of the same name on ORDERS_XML.
			field.addMapping("ORDERS_XML", name, "ORDERS_SVC");
		}
		ActionScript script = new ActionScript("ACCEPT", "Integration Services");
		script.setScriptText("set STATUS = 'received';");
		ActionScriptRepository.saveActionScript(proxy, script);
		Event event = new Event(form.getEventSupporter().buildEventId(Event.EVENT_TYPE_INTEGRATION));
		event.addActionScript("ACCEPT");
		form.getEventSupporter().setEvent(event, Event.EVENT_TYPE_INTEGRATION);
		new FormRepository().save(proxy, form);
		// Registers the form ORDERS_SVC as the integration service orders, the name used in the
		// URL below.
		proxy.getElementFactory().updateEntity(WebServices._makeEntity(), new WebServices(new IntegrationService[] {
		        new IntegrationService("orders", "ORDERS_SVC", true, null, false, Constants.WSDL_SOAP11_URI) }));

		Server server = new Server();
		SelectChannelConnector connector = new SelectChannelConnector();
		connector.setHost("127.0.0.1");
		connector.setPort(0);
		server.addConnector(connector);
		Context context = new Context(server, "/ufs");
		context.setAttribute("Proxy", proxy);
		context.addServlet(new ServletHolder(new BehindLicenceCheckServlet()), "/cxf/*");
		server.start();
		try
		{
			String base = "http://127.0.0.1:" + connector.getLocalPort() + "/ufs/cxf/orders";
			String wsdl = http(base + "?wsdl", null);
			assertTrue(wsdl, wsdl.contains("placeOrder") && wsdl.contains("wsdl:definitions"));

			String soap = http(base, "<s:Envelope xmlns:s='http://schemas.xmlsoap.org/soap/envelope/'><s:Body>"
			        + "<o:order xmlns:o='" + NS + "' id='7'><o:item>pen</o:item></o:order></s:Body></s:Envelope>");
			// id 7 and item pen come back from the request, and received shows that the
			// integration event's script ran.
			assertTrue(soap, soap.contains("id=\"7\"") && soap.contains(">pen<") && soap.contains(">received<"));
		}
		finally
		{
			server.stop();
			FormEngineContainer.setFormEngine(serverEngine);
		}
	}

	/**
	 * Sends a GET when post is null, else a SOAP 1.1 POST with the placeOrder action. For status
	 * 400 and above it reads the error stream, because getInputStream throws for such codes, so
	 * fault bodies still reach the assertions. The result is the status code, a space, then the
	 * body decoded as UTF-8.
	 */
	private static String http(String url, String post) throws Exception
	{
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		if (post != null)
		{
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			con.setRequestProperty("SOAPAction", "\"placeOrder\"");
			OutputStream out = con.getOutputStream();
			out.write(post.getBytes("UTF-8"));
			out.close();
		}
		InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c; (c = in.read()) >= 0;)
			b.write(c);
		return con.getResponseCode() + " " + b.toString("UTF-8");
	}
}

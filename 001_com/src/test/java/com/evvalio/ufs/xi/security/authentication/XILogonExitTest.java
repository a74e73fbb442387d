/*
 * Sets up an integration form LOGON_SERVICE in a fresh repository and serves the CXF integration
 * servlet, XILogonExitServlet and a forwarding servlet on /ufsmain. It then makes two GET
 * requests, one as alice with the right password and one with a wrong one. saveLogonService builds
 * the integration resource (two schemas, two documents, one adapter, five fields), a custom source
 * and business view over it, the form with fields mapped to that source, and an action script on
 * the form's integration event. The form engine in FormEngineContainer is captured first and put
 * back in finally.
 */
package com.evvalio.ufs.xi.security.authentication;

import static org.junit.Assert.assertTrue;

import com.evvalio.ufs.bindings.shared.AdapterInfo;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.server.entityTypes.SvrBusinessViewEntityType;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormEngineContainer;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.repository.ActionScriptRepository;
import com.evvalio.ufs.kernel.repository.FormRepository;
import com.evvalio.ufs.kernel.repository.source.CustomSourceRespository;
import com.evvalio.ufs.mapping.BusinessView;
import com.evvalio.ufs.mapping.BusinessViewSource;
import com.evvalio.ufs.mapping.CustomSource;
import com.evvalio.ufs.runtime.FormEngine;
import com.evvalio.ufs.validation.ActionScript;
import com.evvalio.ufs.validation.Event;
import com.evvalio.ufs.xmlresource.adapters.integration.IntegrationAdapterProp;
import com.evvalio.ufs.xmlresource.core.shared.XMLDocument;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceField;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceProp;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceSerializer;
import com.evvalio.ws.core.cxf.server.CXFIntegrationServlet;
import com.evvalio.ws.core.cxf.server.IntegrationServletTest;
import com.evvalio.xml.SchemaText;
import com.evvalio.xml.XMLNamespace;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.namespace.QName;

import org.junit.Test;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.nio.SelectChannelConnector;
import org.mortbay.jetty.servlet.Context;
import org.mortbay.jetty.servlet.ServletHolder;

/**
 * Sign-on through XILogonExit (settings from XIsecurity: user and password from the request's
 * e_username and e_password) and the logon service ebaseLogonService that the CXF integration
 * servlet deploys among its system services on the local transport, as a user sets it up: an
 * integration form LOGON_SERVICE whose operation getLogonDetails takes the Request document and
 * answers the Response document. The servlets run in a server at 127.0.0.1; the request comes as
 * EbaseFilter forwards it once its licence check has let a new form session through.
 */
public class XILogonExitTest
{
	/**
	 * The schemas, prefixes and XPaths below all use these two URIs, so they agree with what the
	 * logon exit sends and reads.
	 */
	private static final String REQ = XiLogonParameters.REQUEST_NAMESPACE_URI;
	private static final String RES = XiLogonParameters.RESPONSE_NAMESPACE_URI;

	/** What EbaseFilter does for a request without a user: hands it to the logon exit. */
	public static class FilterForward extends HttpServlet
	{
		protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
		{
			// The session attribute ufstag and the request attribute fromebase are set before the
			// forward.
			req.getSession().setAttribute("ufstag", "");
			req.setAttribute("fromebase", "fromebase");
			getServletContext().getRequestDispatcher("/XILogonExit").forward(req, resp);
		}
	}

	/** The integration form LOGON_SERVICE: alice with password wonder is the one user it knows. */
	private static void saveLogonService(IUFSServletContextProxy proxy) throws Exception
	{
		// Built from the system's INTEGRATION resource configuration, the same id the adapter and
		// custom source name below.
		XMLResourceProp prop = new XMLResourceProp(SystemConfigInstance.getInstance().getResourceConfig("INTEGRATION"));
		prop.setUserNamespaces(new XMLNamespace[] { new XMLNamespace("req", REQ), new XMLNamespace("res", RES) });
		// The Request schema has three value/source pairs, but only PARAM1_VALUE and PARAM2_VALUE
		// are mapped to fields below, as USER and PASSWORD.
		prop.getUserSchemas().setSchemaText(new SchemaText("request.xsd", schema(REQ, "Request", "PARAM1_VALUE", "PARAM1_SOURCE",
		        "PARAM2_VALUE", "PARAM2_SOURCE", "PARAM3_VALUE", "PARAM3_SOURCE"), false), false);
		prop.getUserSchemas().setSchemaText(new SchemaText("response.xsd", schema(RES, "Response", "ERRORCODE", "ERRORDESCRIPTION", "USERID"), false), false);
		XMLDocument request = document(prop, REQ, "Request");
		XMLDocument response = document(prop, RES, "Response");
		IntegrationAdapterProp adapter = new IntegrationAdapterProp();
		adapter.setProperty("ID", "INTEGRATION");
		adapter.setOperationName("getLogonDetails");
		adapter.setRequestDocument("Request");
		adapter.setResponseDocument("Response");
		AdapterInfo info = new AdapterInfo();
		// construct reads the adapter from its properties, so all the setters above run first.
		info.construct("", adapter.getProperties());
		prop.addAdapter(info);
		// Each pair is a field name and its XPath.
		String[][] fields = { { "USER", "/req:Request/req:PARAM1_VALUE" }, { "PASSWORD", "/req:Request/req:PARAM2_VALUE" },
		        { "ERRORCODE", "/res:Response/res:ERRORCODE" }, { "ERRORDESCRIPTION", "/res:Response/res:ERRORDESCRIPTION" },
		        { "USERID", "/res:Response/res:USERID" } };
		for (String[] f : fields)
		{
			XMLResourceField field = new XMLResourceField();
			field.setName(f[0]);
			field.setXPath(f[1]);
			// The path prefix decides the document: paths starting /req belong to Request and all
			// others to Response.
			field.setDocument(f[1].startsWith("/req") ? request : response);
			field.setField();
			prop.addField(field);
		}
		CustomSource source = new CustomSource("LOGON_XML", "com.evvalio.ufs.bindings.BindingResource", "INTEGRATION", "C");
		source.setResourceType("INTEGRATION");
		// Serialising prop into the source before the save stores the resource definition with the
		// custom source.
		new XMLResourceSerializer().serialize(source, prop);
		CustomSourceRespository.saveCustomSource(proxy, source);
		BusinessView view = new BusinessView("LOGON_BV");
		BusinessViewSource bvs = new BusinessViewSource();
		bvs.sourceId = "LOGON_XML";
		bvs.sourceType = "C";
		bvs.resourceType = "INTEGRATION";
		// Input and output are enabled on both the view and the source sides.
		bvs.viewInput = bvs.viewOutput = bvs.sourceInput = bvs.sourceOutput = true;
		view.addBusinessViewSource(bvs);
		new SvrBusinessViewEntityType().saveToRepository(view, proxy);

		Form form = new Form("LOGON_SERVICE", "Integration Services");
		form.createNewTexts();
		form.setFormType(Form.FORM_TYPE_INTEGRATION);
		form.setBusinessViewId("LOGON_BV");
		for (String[] f : fields)
		{
			// Each form field takes the same name as its resource field and is mapped to it in
			// LOGON_XML.
			FormField field = form.createNewFormField(form.getNextFieldId(), true);
			field.setFieldName(f[0]);
			form.addField(field);
			field.addMapping("LOGON_XML", f[0], "LOGON_SERVICE");
		}
		ActionScript script = new ActionScript("CHECK_LOGON", "Integration Services");
		// alice with wonder gets USERID alice and code 00000; any other pair gets 00001 and the
		// error description.
		script.setScriptText("if [USER = 'alice' and PASSWORD = 'wonder'] set USERID = USER; set ERRORCODE = '00000';"
		        + " else set ERRORCODE = '00001'; set ERRORDESCRIPTION = 'Invalid user or password'; endif");
		ActionScriptRepository.saveActionScript(proxy, script);
		Event event = new Event(form.getEventSupporter().buildEventId(Event.EVENT_TYPE_INTEGRATION));
		// The script is attached to the form's integration event, so it runs when the service
		// operation is called.
		event.addActionScript("CHECK_LOGON");
		form.getEventSupporter().setEvent(event, Event.EVENT_TYPE_INTEGRATION);
		new FormRepository().save(proxy, form);
	}

	private static String schema(String ns, String root, String... children)
	{
		// Every child is an optional string in one sequence, qualified in the target namespace,
		// matching the prefixed XPaths.
		StringBuilder s = new StringBuilder("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='" + ns
		        + "' elementFormDefault='qualified'><xs:element name='" + root + "'><xs:complexType><xs:sequence>");
		for (String child : children)
			s.append("<xs:element name='").append(child).append("' type='xs:string' minOccurs='0'/>");
		return s.append("</xs:sequence></xs:complexType></xs:element></xs:schema>").toString();
	}

	private static XMLDocument document(XMLResourceProp prop, String ns, String root)
	{
		XMLDocument doc = new XMLDocument(prop);
		doc.setName(root);
		// The root type is the schema's root element in its namespace.
		doc.setRootType(new QName(ns, root));
		prop.addDocument(doc);
		return doc;
	}

	@Test
	public void knownUserIsSignedOnAndAWrongPasswordIsRefused() throws Exception
	{
		// Captured before anything else so finally can restore it.
		FormEngine serverEngine = FormEngineContainer.getFormEngine();
		IUFSServletContextProxy proxy = IntegrationServletTest.repository();
		saveLogonService(proxy);
		Server server = new Server();
		SelectChannelConnector connector = new SelectChannelConnector();
		connector.setHost("127.0.0.1");
		connector.setPort(0);
		server.addConnector(connector);
		Context context = new Context(server, "/ufs", Context.SESSIONS);
		context.setAttribute("Proxy", proxy);
		ServletHolder integration = new ServletHolder(new CXFIntegrationServlet());
		// Init order 1 starts the CXF servlet with the server, so its system services,
		// ebaseLogonService among them, are deployed before the first request.
		integration.setInitOrder(1);
		context.addServlet(integration, "/cxf/*");
		context.addServlet(new ServletHolder(new XILogonExitServlet()), "/XILogonExit");
		context.addServlet(new ServletHolder(new FilterForward()), "/ufsmain");
		server.start();
		try
		{
			// Requests go through /ufsmain, so the logon exit receives them forwarded with the
			// attributes set there.
			String base = "http://127.0.0.1:" + connector.getLocalPort() + "/ufs/ufsmain?formid=ORDERS&e_username=alice&e_password=";
			String signedOn = get(base + "wonder");
			// A known user gets a 302 whose Location leads back to /ufs/ufsmain with formid=ORDERS
			// kept.
			assertTrue(signedOn, signedOn.startsWith("302 ") && signedOn.contains("/ufs/ufsmain") && signedOn.contains("?formid=ORDERS&"));
			String refused = get(base + "guess");
			// A wrong password gets an answer that names the invalid-logon page.
			assertTrue(refused, refused.contains("samples/logon/logonInvalid.jsp"));
		}
		finally
		{
			server.stop();
			FormEngineContainer.setFormEngine(serverEngine);
		}
	}

	/** status, redirect location and body of a GET */
	private static String get(String url) throws Exception
	{
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		// Redirects are not followed, so the 302 and its Location stay visible to the caller.
		con.setInstanceFollowRedirects(false);
		// Codes from 400 up carry their body on the error stream, which may be null; the loop
		// checks for that.
		java.io.InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
		java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
		for (int c; in != null && (c = in.read()) >= 0;)
			b.write(c);
		// Status, Location (null when absent) and body are joined with single spaces.
		return con.getResponseCode() + " " + con.getHeaderField("Location") + " " + b.toString("UTF-8");
	}
}

/*
 * Runs the import-and-deploy servlet in an embedded Jetty server on a free port, backed by a
 * FormTransportTest repository held in the Proxy context attribute, and drives it through
 * ImportAndDeployClient. servlet and path are the hooks a subclass overrides to put another
 * servlet on another mapping, and the setup and the test use only these hooks. The test fetches
 * the WSDL without credentials, then sends a transport with a wrong password and expects nothing
 * imported. It then sends the same transport with the configured password, then a document whose
 * root is not a transport.
 */
package com.evvalio.ws.core.cxf.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvalio.ufs.designer.server.DesignerParameters;
import com.evvalio.ufs.importer.ImportAndDeployClient;
import com.evvalio.ufs.importer.ImportStatus;
import com.evvalio.ufs.importer.RemoteImportConfig;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.migration.FormTransportTest;

import java.io.File;
import java.io.StringReader;
import java.net.URL;
import java.util.Scanner;

import javax.servlet.Servlet;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.nio.SelectChannelConnector;
import org.mortbay.jetty.servlet.Context;
import org.mortbay.jetty.servlet.ServletHolder;

/**
 * The import-and-deploy servlet on a server at 127.0.0.1, with the init parameters that the shipped
 * web.xml gives it, called by the designer's ImportAndDeployClient: a caller with the wrong password
 * is refused before anything is imported (its WSDL is served to anyone); with the shipped
 * credentials two exported forms are imported into the server's empty repository, and a file that
 * is no transport file is refused by the transport's own check.
 */
public class ImportAndDeployServletTest
{
	/** the servlet under test and its mapping */
	protected Servlet servlet()
	{
		return new CXFImportAndDeployServlet();
	}

	protected String path()
	{
		return "/cxf/ws/*";
	}

	private Server server;
	private int port;
	private IUFSServletContextProxy target;
	private ServletHolder holder;

	@Before
	public void startServer() throws Exception
	{
		server = new Server();
		SelectChannelConnector connector = new SelectChannelConnector();
		connector.setHost("127.0.0.1");
		// Port 0 lets the operating system pick a free port; the real port is read once the server
		// has started.
		connector.setPort(0);
		server.addConnector(connector);
		Context context = new Context(server, "/ufs");
		target = FormTransportTest.repository();
		// DesignerParameters is initialised with the same repository the servlet reaches through
		// the Proxy attribute.
		DesignerParameters.Initialise(target);
		context.setAttribute("Proxy", target);
		holder = new ServletHolder(servlet());
		Namespace ns = Namespace.getNamespace("http://java.sun.com/xml/ns/javaee");
		// Copies the init parameters of each web.xml servlet whose servlet-class equals the
		// holder's class, so the test runs with the shipped username and password; the file is
		// read relative to the working directory.
		for (Object s : new SAXBuilder().build(new File("src/main/webapp/WEB-INF/web.xml")).getRootElement().getChildren("servlet", ns))
			if (((Element) s).getChildText("servlet-class", ns).equals(holder.getClassName()))
				for (Object p : ((Element) s).getChildren("init-param", ns))
					holder.setInitParameter(((Element) p).getChildText("param-name", ns), ((Element) p).getChildText("param-value", ns));
		context.addServlet(holder, path());
		server.start();
		port = connector.getLocalPort();
	}

	@After
	public void stopServer() throws Exception
	{
		server.stop();
	}

	private ImportStatus send(String password, Document transport)
	{
		// The username always comes from the init parameters; only the password changes between
		// calls.
		RemoteImportConfig config = new RemoteImportConfig("test", "127.0.0.1", String.valueOf(port), "ufs", holder.getInitParameter("username"), password);
		return new ImportAndDeployClient(null, config, null).performRemoteImportAndDeploy(transport);
	}

	@Test
	public void wrongPasswordIsRefusedAndTheRightOneImportsTheForms() throws Exception
	{
		String wsdl = new Scanner(new URL("http://127.0.0.1:" + port + "/ufs/" + path().replace("*", "invoke?wsdl").substring(1)).openStream(), "UTF-8").useDelimiter("\\A").next();
		assertTrue(wsdl, wsdl.contains("wsdl:definitions") && wsdl.contains("ebaseImport"));

		Document transport = new SAXBuilder().build(FormTransportTest.exportForms("SHOP", "ORDERS", "INVOICES"));
		ImportStatus refused = send("guess", transport);
		assertEquals(ImportStatus.FAIL, refused.getStatusCode());
		assertTrue(refused.getShortErrorMessage(), refused.getShortErrorMessage().contains("security"));
		// An empty forms listing shows the refused call imported nothing.
		assertEquals("", FormTransportTest.forms(target));

		ImportStatus accepted = send(holder.getInitParameter("password"), transport);
		assertEquals(String.valueOf(accepted.getShortErrorMessage()), ImportStatus.PASS, accepted.getStatusCode());
		assertEquals("INVOICES/SHOP,ORDERS/SHOP", FormTransportTest.forms(target));

		ImportStatus notTransport = send(holder.getInitParameter("password"), new SAXBuilder().build(new StringReader("<orders><order/></orders>")));
		assertEquals(ImportStatus.FAIL, notTransport.getStatusCode());
		assertTrue(notTransport.getShortErrorMessage(), notTransport.getShortErrorMessage().contains("Invalid Root Element orders"));
	}
}

package com.evvalio.ufs.designer.client.xml.importing;

import static org.junit.Assert.assertTrue;

import com.evvalio.ufs.ws.flights.FlightServiceServlet;
import com.evvalio.ws.WSDLReader;
import com.evvalio.ws.wsdl.WSDLDefinition;
import com.evvalio.wsgui.importing.ImportWSDLUserData;

import java.util.Arrays;

import org.junit.Test;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.nio.SelectChannelConnector;
import org.mortbay.jetty.servlet.Context;
import org.mortbay.jetty.servlet.ServletHolder;

/**
 * The WSDLs of 002_ufs's four sample services (its FlightServiceServlet in an embedded Jetty on
 * 127.0.0.1) are read and their schemas loaded as the designer's WSDL import for a web service
 * resource does it (ImportFromWSDLWizard.getSchemas, then the wizard's user data).
 */
public class SampleServicesWSDLImportTest
{
	@Test
	public void allFourSampleServicesImport() throws Exception
	{
		Server server = new Server();
		SelectChannelConnector connector = new SelectChannelConnector();
		connector.setHost("127.0.0.1");
		connector.setPort(0);
		server.addConnector(connector);
		Context context = new Context(server, "/samples");
		ServletHolder holder = new ServletHolder(new FlightServiceServlet());
		holder.setInitOrder(1);
		context.addServlet(holder, "/services/*");
		server.start();
		try
		{
			for (String service : new String[] { "customer", "po", "flights", "types" })
			{
				WSDLDefinition definition = WSDLReader.createAndReadWSDLDefinition(
				        "http://127.0.0.1:" + connector.getLocalPort() + "/samples/services/" + service + "?wsdl", false, true, null);
				ImportWSDLUserData ud = new ImportWSDLUserData(service);
				ud.setWSDLDefinition(definition);
				ud.setSchemas(definition.getSchemas());
				String[] namespaces = ud.getSchema().getNamespaces();
				assertTrue(service + " " + Arrays.toString(namespaces), Arrays.toString(namespaces).contains("ws.ufs.evvalio.com"));
			}
		}
		finally
		{
			server.stop();
		}
	}
}

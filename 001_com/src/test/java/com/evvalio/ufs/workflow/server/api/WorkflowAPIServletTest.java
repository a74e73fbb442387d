/*
 * Runs WorkflowAPIServlet in an embedded Jetty server on a free local port, with the shared
 * workflow repository proxy set as the context attribute Proxy. One test points the workflow
 * server settings at that port, so a WorkflowOpenJobAPIRequest goes over HTTP; the job it returns
 * is then checked against the workflow_job table. The other test posts a serialized request
 * carrying a made-up digest and expects an ExceptionWrapper back. Properties are reloaded without
 * the extra lines in finally, so the added server settings do not outlive the test.
 */
package com.evvalio.ufs.workflow.server.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvalio.ufs.kernel.ExceptionWrapper;
import com.evvalio.ufs.workflow.WorkflowEngineTest;
import com.evvalio.ufs.workflow.server.external.WorkflowManagement;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.bio.SocketConnector;
import org.mortbay.jetty.servlet.Context;
import org.mortbay.jetty.servlet.ServletHolder;

/**
 * With the workflow server set to another server (here an embedded one on 127.0.0.1), a
 * WorkflowAPIRequest is signed, sent to its WorkflowAPIServlet, run there and answered; a request
 * whose digest does not match is refused.
 */
public class WorkflowAPIServletTest
{
	private static Server server;
	/**
	 * Read from the connector after start, since port 0 asks the system for any free port.
	 */
	private static int port;

	@BeforeClass
	public static void startServer() throws Exception
	{
		WorkflowEngineTest.storeProcess();
		server = new Server();
		SocketConnector connector = new SocketConnector();
		connector.setHost("127.0.0.1");
		connector.setPort(0);
		server.addConnector(connector);
		Context context = new Context(server, "/ufs", Context.SESSIONS);
		context.setAttribute("Proxy", WorkflowEngineTest.proxy);
		context.addServlet(new ServletHolder(new WorkflowAPIServlet()), "/WorkflowAPIServlet");
		server.start();
		port = connector.getLocalPort();
	}

	@AfterClass
	public static void stopServer() throws Exception
	{
		server.stop();
	}

	@Test
	public void remoteServerOpensJob() throws Exception
	{
		try
		{
			// Host, webapp and port are appended to UFSSetup.properties; with them set,
			// isWorkflowServerLocal is false, as the next assertion checks.
			setProperties("Workflow.serverHost=127.0.0.1\nWorkflow.serverWebapp=ufs\nWorkflow.serverPort=" + port + "\n");
			WorkflowAPIRequest request = new WorkflowOpenJobAPIRequest(WorkflowEngineTest.proxy, "ORDERS", new HashMap(), "remote order", "clerk", "clerk");
			assertFalse(request.isWorkflowServerLocal());
			// Sends the request to the embedded servlet and returns the job descriptor it answers.
			WorkflowManagement.JobDescriptor job = (WorkflowManagement.JobDescriptor) request.execute();
			assertEquals("ORDERS", job.getProcessName());
			Connection con = WorkflowEngineTest.proxy.getRepositoryDatabaseConnectionFactory().getConnection();
			// The opener column must hold clerk, showing the job was created in the shared
			// repository with the requested opener.
			PreparedStatement st = con.prepareStatement("select opener from workflow_job where process_id = ? and job_sequence = ?");
			st.setString(1, "ORDERS");
			st.setInt(2, job.getSequence());
			ResultSet rs = st.executeQuery();
			assertTrue(rs.next());
			assertEquals("clerk", rs.getString(1));
			con.close();
		}
		finally
		{
			setProperties("");
		}
	}

	@Test
	public void refusesRequestWithWrongDigest() throws Exception
	{
		WorkflowAPIRequest request = new WorkflowOpenJobAPIRequest(WorkflowEngineTest.proxy, "ORDERS", new HashMap(), "forged", "clerk", "clerk");
		// A fixed time and the digest forged do not match what the servlet computes, so it answers
		// with the exception instead of opening a job.
		request.setTime("120000000");
		request.setDigest("forged");
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/ufs/WorkflowAPIServlet").openConnection();
		c.setDoOutput(true);
		// The request is written as a Java serialized object in the POST body, and the answer is
		// read back the same way.
		ObjectOutputStream out = new ObjectOutputStream(c.getOutputStream());
		out.writeObject(request);
		out.close();
		Object answer = new ObjectInputStream(c.getInputStream()).readObject();
		assertTrue(String.valueOf(answer), answer instanceof ExceptionWrapper);
		assertTrue(((ExceptionWrapper) answer).exception.getMessage().contains("digests do not compare"));
	}

	/** Loads UFSSetup.properties with the given lines added. */
	private static void setProperties(String extra) throws Exception
	{
		InputStream in = WorkflowAPIServletTest.class.getResourceAsStream("/UFSSetup.properties");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The resource is copied byte by byte before the extra lines are added.
		for (int b; (b = in.read()) >= 0;)
			out.write(b);
		// The leading newline keeps the first extra line from joining the file's last line.
		out.write(("\n" + extra).getBytes("ISO-8859-1"));
		// initProperties reloads the whole set, so an empty extra string restores the file's own
		// values.
		WorkflowEngineTest.proxy.getUfsProps().initProperties(new ByteArrayInputStream(out.toByteArray()));
	}
}

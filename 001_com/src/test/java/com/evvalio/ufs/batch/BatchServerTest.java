/*
 * Runs the batch servlet in an embedded Jetty on a free local port, with the fixture's in-memory
 * repository under the context attribute Proxy, and posts XML batch requests to it. One test reads
 * the stored batch row and request document back from the repository; the other polls the batch
 * status until an asynchronous run leaves the Executing state.
 */
package com.evvalio.ufs.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Scanner;

import org.junit.Test;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.bio.SocketConnector;
import org.mortbay.jetty.servlet.Context;
import org.mortbay.jetty.servlet.ServletHolder;

/**
 * An XML batch request posted to the batch server, mapped as in web.xml, is stored with its
 * request document and answered with the new batch's id.
 */
public class BatchServerTest
{
	@Test
	public void createBatchIsStoredAndAnswered() throws Exception
	{
		IUFSServletContextProxy proxy = RepositoryFixture.create();
		Server server = new Server();
		SocketConnector connector = new SocketConnector();
		connector.setHost("127.0.0.1");
		connector.setPort(0);
		server.addConnector(connector);
		Context context = new Context(server, "/ufs", Context.SESSIONS);
		// Set before start, so the attribute is already in place when the servlet is initialised
		// and serves its first request.
		context.setAttribute("Proxy", proxy);
		ServletHolder holder = new ServletHolder(new BatchServer());
		// A positive init order loads the servlet when the context starts rather than on its first
		// request.
		holder.setInitOrder(5);
		context.addServlet(holder, "/BatchServer");
		server.start();
		try
		{
			// getLocalPort gives the port actually bound, since 0 was asked for.
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + connector.getLocalPort() + "/ufs/BatchServer").openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-type", "text/xml");
			OutputStream out = c.getOutputStream();
			out.write(("<UFSBatchRequest><Batch command=\"create\" name=\"NIGHTLY\"><Forms>"
			        + "<Form id=\"ORDER\"><Fields><Field name=\"QTY\"><Value>3</Value></Field></Fields></Form>"
			        + "</Forms></Batch></UFSBatchRequest>").getBytes("UTF-8"));
			out.close();
			InputStream in = c.getInputStream();
			// The \A delimiter makes the scanner return the whole body as one token.
			String response = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			assertTrue(response, response.contains("UFSBatchResponse") && response.contains("OK"));

			Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
			ResultSet rs = con.createStatement().executeQuery(
			        "select b.batch_id, b.status, d.batch_document from batches b, batch_request_documents d where b.batch_id = d.batch_id and b.batch_name = 'NIGHTLY'");
			assertTrue(rs.next());
			// The response must contain the stored batch_id, which ties the answer to the row just
			// created.
			assertTrue(response, response.contains(String.valueOf(rs.getLong(1))));
			// A created batch that was not run keeps the status text Not processed.
			assertEquals("Not processed", rs.getString(2));
			assertTrue(rs.getString(3).contains("QTY"));
			con.close();
		}
		finally
		{
			server.stop();
		}
	}

	@Test
	public void failedAsyncRunDoesNotStayExecuting() throws Exception
	{
		IUFSServletContextProxy proxy = RepositoryFixture.create();
		Server server = new Server();
		SocketConnector connector = new SocketConnector();
		connector.setHost("127.0.0.1");
		connector.setPort(0);
		server.addConnector(connector);
		Context context = new Context(server, "/ufs", Context.SESSIONS);
		context.setAttribute("Proxy", proxy);
		context.addServlet(new ServletHolder(new BatchServer()), "/BatchServer");
		server.start();
		try
		{
			String url = "http://127.0.0.1:" + connector.getLocalPort() + "/ufs/BatchServer";
			Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
			// The form has no id, so the run on the batch thread fails.
			post(url, "<UFSBatchRequest><Batch command=\"createAndRunAsync\" name=\"LATE\"><Forms><Form/></Forms></Batch></UFSBatchRequest>");
			// The run happens on the batch thread after the response, so the status is polled
			// rather than read once.
			assertEquals("Error", statusAfterRun(con));
			ResultSet rs = con.createStatement().executeQuery("select batch_id from batches where batch_name = 'LATE'");
			rs.next();
			// Running the same batch again by its id must also end in Error instead of staying
			// Executing.
			post(url, "<UFSBatchRequest><Batch command=\"runAsync\" id=\"" + rs.getLong(1) + "\"/></UFSBatchRequest>");
			assertEquals("Error", statusAfterRun(con));
			con.close();
		}
		finally
		{
			server.stop();
		}
	}

	private static void post(String url, String request) throws Exception
	{
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-type", "text/xml");
		OutputStream out = c.getOutputStream();
		out.write(request.getBytes("UTF-8"));
		out.close();
		// Opening the response waits for the servlet's answer, so the following query runs only
		// after the request was handled.
		c.getInputStream().close();
	}

	private static String statusAfterRun(Connection con) throws Exception
	{
		// Starts as Executing so the loop queries at least once; it gives up after 50 polls 100 ms
		// apart, about five seconds, and returns the last status it read.
		String status = "Executing";
		for (int i = 0; i < 50 && status.equals("Executing"); i++)
		{
			Thread.sleep(100);
			ResultSet rs = con.createStatement().executeQuery("select status from batches where batch_name = 'LATE'");
			rs.next();
			status = rs.getString(1);
		}
		return status;
	}
}

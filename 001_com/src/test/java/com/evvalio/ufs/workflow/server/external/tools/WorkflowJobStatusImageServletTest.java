/*
 * Opens a job on the shared ORDERS process, serves WorkflowJobStatusImageServlet from an embedded
 * Jetty server on a free local port, and reads the image answered for the job's identifier. A
 * second request with an oversized right padding must give an image of the same width. The server
 * is stopped in finally whatever the assertions do.
 */
package com.evvalio.ufs.workflow.server.external.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evvalio.ufs.workflow.WorkflowEngineTest;
import com.evvalio.ufs.workflow.server.external.WorkflowManagement;

import java.awt.image.BufferedImage;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.bio.SocketConnector;
import org.mortbay.jetty.servlet.Context;
import org.mortbay.jetty.servlet.ServletHolder;

/**
 * The job status servlet, mapped as in web.xml, answers a GIF of a running job's process.
 */
public class WorkflowJobStatusImageServletTest
{
	@Test
	public void answersGifOfJob() throws Exception
	{
		WorkflowEngineTest.storeProcess();
		WorkflowManagement.JobDescriptor job = WorkflowEngineTest.openJob();
		Server server = new Server();
		SocketConnector connector = new SocketConnector();
		connector.setHost("127.0.0.1");
		connector.setPort(0);
		server.addConnector(connector);
		Context context = new Context(server, "/ufs", Context.SESSIONS);
		context.setAttribute("Proxy", WorkflowEngineTest.proxy);
		context.addServlet(new ServletHolder(new WorkflowJobStatusImageServlet()), "/WorkflowJobStatusImageServlet");
		server.start();
		try
		{
			// The identifier is URL-encoded because it travels as the jobid query parameter.
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + connector.getLocalPort()
			        + "/ufs/WorkflowJobStatusImageServlet?jobid=" + URLEncoder.encode(job.getIdentifier(), "UTF-8")).openConnection();
			assertEquals(200, c.getResponseCode());
			// ImageIO.read returns null when it cannot decode the stream, which the next assertion
			// reports as no image.
			BufferedImage image = ImageIO.read(c.getInputStream());
			assertNotNull("no image", image);
			// Both sides over 100 pixels requires a drawing of some size, not an empty image.
			assertTrue(image.getWidth() > 100 && image.getHeight() > 100);
			// a padding larger than any page asks for is drawn as the default padding
			c = (HttpURLConnection) new URL(c.getURL() + "&paddingRight=5000").openConnection();
			assertEquals(image.getWidth(), ImageIO.read(c.getInputStream()).getWidth());
		}
		finally
		{
			server.stop();
		}
	}
}

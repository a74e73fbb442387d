/*
 * One Jetty server and one repository serve every test in the class: startServer stores user
 * BATCHUSER with a password and a synchronously triggerable task 9 under trigger id CLEANLOGS,
 * then maps the servlet. Tests drive the servlet through the command-line client or raw XML posts,
 * and read the outcome from the response and from task 9's log rows. Since that state is shared,
 * refusesWrongPassword compares with the count taken at its own start rather than with a fixed
 * number.
 */
package com.evvalio.ufs.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvalio.ufs.external.RunScheduledTask;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.security.SecurityManager;
import com.evvalio.ufs.security.authentication.User;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Scanner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.bio.SocketConnector;
import org.mortbay.jetty.servlet.Context;
import org.mortbay.jetty.servlet.ServletHolder;

/**
 * The trigger servlet, mapped as in web.xml, runs a triggerable task on demand for the
 * BatchTrigger client (RunScheduledTask), refuses a wrong password and answers invalid requests.
 */
public class ScheduledTaskTriggerServletTest
{
	private static Server server;
	private static IUFSServletContextProxy proxy;
	private static String url;

	@BeforeClass
	public static void startServer() throws Exception
	{
		proxy = RepositoryFixture.create();
		// Initialised with the fixture's proxy before any user is saved or checked.
		SecurityManager.Instance().initialise(proxy);
		new User("BATCHUSER").saveUser(proxy);
		User.changePassword(proxy, "BATCHUSER", "secret", false);

		ScheduledTask task = new ScheduledTask();
		task.setTaskId(9);
		task.setDescription("logs maintenance on demand");
		task.setProgramName(ScheduledTaskLogsMaintenance.class.getName());
		task.setScheduleType(ScheduledTask.SCHEDULE_TYPE_NONE);
		task.setTriggerId("CLEANLOGS");
		task.setTriggerable(true);
		// A synchronous trigger is what lets the tests count log rows right after the call
		// returns.
		task.setSynchronousTrigger(true);
		task.updateTask(proxy);

		server = new Server();
		SocketConnector connector = new SocketConnector();
		connector.setHost("127.0.0.1");
		connector.setPort(0);
		server.addConnector(connector);
		Context context = new Context(server, "/ufs", Context.SESSIONS);
		context.setAttribute("Proxy", proxy);
		context.addServlet(new ServletHolder(new ScheduledTaskTriggerServlet()), "/servlet/EbaseTriggerServer");
		server.start();
		// Built from the bound port and the mapped servlet path; every test posts here.
		url = "http://127.0.0.1:" + connector.getLocalPort() + "/ufs/servlet/EbaseTriggerServer";
	}

	@AfterClass
	public static void stopServer() throws Exception
	{
		server.stop();
	}

	@Test
	public void clientRunsTaskOnDemand() throws Exception
	{
		// The client takes its server, credentials and verbosity from system properties; they are
		// cleared afterwards so later tests in the JVM do not inherit them.
		System.setProperty("serverURL", url);
		System.setProperty("user", "BATCHUSER");
		System.setProperty("password", "secret");
		System.setProperty("verbose", "true");
		try
		{
			new RunScheduledTask("CLEANLOGS").runTask("");
		}
		finally
		{
			for (String name : new String[] { "serverURL", "user", "password", "verbose" })
				System.clearProperty(name);
		}
		// The run on demand leaves exactly one log row for task 9.
		assertEquals(1, countLogs());
	}

	@Test
	public void refusesWrongPassword() throws Exception
	{
		int before = countLogs();
		String response = post("<EbaseTriggerRequest user=\"BATCHUSER\" password=\"wrong\"><TriggerId>CLEANLOGS</TriggerId></EbaseTriggerRequest>");
		// Return code 16 marks the refusal, and the unchanged log count shows the task did not
		// run.
		assertTrue(response, response.contains("<ReturnCode>16</ReturnCode>"));
		assertEquals(before, countLogs());
	}

	@Test
	public void invalidRequestIsAnsweredWithOneReason() throws Exception
	{
		String response = post("<EbaseTriggerRequest user=\"BATCHUSER\" password=\"secret\"></EbaseTriggerRequest>");
		assertTrue(response, response.contains("<ReturnCode>16</ReturnCode>"));
		// Splitting with limit -1 keeps trailing pieces, so the piece count minus one is the
		// number of ExecutionLog elements, which must be 1.
		assertEquals(response, 1, response.split("<ExecutionLog>", -1).length - 1);
		assertTrue(response, response.contains("TriggerId</ExecutionLog>"));

		// A parameter with a name but no value is also answered with code 16.
		response = post("<EbaseTriggerRequest user=\"BATCHUSER\" password=\"secret\"><TriggerId>CLEANLOGS</TriggerId>"
		        + "<Parameters><Parameter><ParameterName>DAYS</ParameterName></Parameter></Parameters></EbaseTriggerRequest>");
		assertTrue(response, response.contains("<ReturnCode>16</ReturnCode>"));
	}

	@Test
	public void requestWithoutContentTypeIsRefused() throws Exception
	{
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// A plain GET with no content type gets HTTP 415 back.
		assertEquals(HttpURLConnection.HTTP_UNSUPPORTED_TYPE, c.getResponseCode());
	}

	private static int countLogs() throws Exception
	{
		Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
		ResultSet rs = con.createStatement().executeQuery("select count(*) from scheduled_task_logs where task_id = 9");
		rs.next();
		int n = rs.getInt(1);
		con.close();
		return n;
	}

	private static String post(String xml) throws Exception
	{
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-type", "text/xml");
		OutputStream out = c.getOutputStream();
		out.write(xml.getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		// The \A delimiter reads the whole response as one token.
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}
}

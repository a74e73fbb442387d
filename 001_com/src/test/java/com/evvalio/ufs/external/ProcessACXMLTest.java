/*
 * Runs ProcessACXML in a separate JVM against a BatchServer servlet served by an embedded Jetty on
 * a free local port. The test then checks that the input file moved to the out folder and that a
 * batch request holding its fields was stored in the repository. The properties file is written
 * into a directory placed first on the child's classpath, where the child finds it.
 */
package com.evvalio.ufs.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvalio.ufs.batch.BatchServer;
import com.evvalio.ufs.batch.RepositoryFixture;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.Test;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.bio.SocketConnector;
import org.mortbay.jetty.servlet.Context;
import org.mortbay.jetty.servlet.ServletHolder;

/**
 * ProcessACXML, run from its main, turns a folder of capture-system XML exports into batch
 * requests for the batch server and moves each processed file to the out folder.
 */
public class ProcessACXMLTest
{
	@Test
	public void exportsArePostedToTheBatchServer() throws Exception
	{
		IUFSServletContextProxy proxy = RepositoryFixture.create();
		Server server = new Server();
		SocketConnector connector = new SocketConnector();
		connector.setHost("127.0.0.1");
		connector.setPort(0);
		server.addConnector(connector);
		// The repository proxy is set as the context attribute Proxy for the servlet, and the
		// checks below query that same proxy.
		Context context = new Context(server, "/ufs", Context.SESSIONS);
		context.setAttribute("Proxy", proxy);
		context.addServlet(new ServletHolder(new BatchServer()), "/BatchServer");
		server.start();
		try
		{
			File dir = new File("target/acxml").getAbsoluteFile();
			File in = new File(dir, "in");
			File out = new File(dir, "out");
			in.mkdirs();
			out.mkdirs();
			// The connector asked for port 0, so the URL takes the real port from getLocalPort,
			// read after start.
			write(new File(dir, "UFS_AC_XML.properties"), "UFSBatchServerURL=http://127.0.0.1:" + connector.getLocalPort()
			        + "/ufs/BatchServer\ninDirectory=" + in + "\noutDirectory=" + out + "\nrunImmediately=false\nsleepTime=0\n");
			// One document of class Claim form, with batch name SCAN7, a policy number field and a
			// Windows file path; the checks below expect these as CLAIM_FORM, POLICY_NO, P-42 and
			// c:/scans/1.tif.
			write(new File(in, "export1.xml"), "<EXPORT xmlns:kfx=\"http://www.kofax.com/dtd/\"><kfx:KOFAXXML>"
			        + "<kfx:BATCHCLASS NAME=\"Claims\"><kfx:DOCUMENTS><kfx:DOCUMENT DOCID=\"1\" DOCUMENTCLASSNAME=\"Claim form\">"
			        + "<kfx:DOCUMENTDATA><kfx:DOCUMENTFIELD NAME=\"Batch Name\" VALUE=\"SCAN7\"/>"
			        + "<kfx:DOCUMENTFIELD NAME=\"Policy no\" VALUE=\"P-42\"/></kfx:DOCUMENTDATA>"
			        + "<kfx:PRIMARYFILES><kfx:PRIMARYFILE FILENAME=\"c:\\scans\\1.tif\"/></kfx:PRIMARYFILES>"
			        + "</kfx:DOCUMENT></kfx:DOCUMENTS></kfx:BATCHCLASS>"
			        + "<kfx:BATCHSTATUS>Complete</kfx:BATCHSTATUS></kfx:KOFAXXML></EXPORT>");

			// The child gets this JVM's classpath with dir in front and shares this process's
			// console; its exit code must be 0.
			Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
			        dir + File.pathSeparator + System.getProperty("java.class.path"), ProcessACXML.class.getName())
			        .inheritIO().start();
			assertEquals(0, p.waitFor());

			assertFalse(new File(in, "export1.xml").exists());
			assertTrue(new File(out, "export1.xml").exists());
			Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
			// The stored request is found by the batch name taken from the Batch Name field,
			// SCAN7.
			ResultSet rs = con.createStatement().executeQuery(
			        "select d.batch_document from batches b, batch_request_documents d where b.batch_id = d.batch_id and b.batch_name = 'SCAN7'");
			assertTrue(rs.next());
			String request = rs.getString(1);
			assertTrue(request, request.contains("CLAIM_FORM") && request.contains("POLICY_NO") && request.contains("P-42")
			        && request.contains("c:/scans/1.tif"));
			con.close();
		}
		finally
		{
			server.stop();
		}
	}

	/**
	 * Writes the text with the platform default charset, replacing any existing file, then closes
	 * the writer.
	 */
	private static void write(File f, String text) throws Exception
	{
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
	}
}

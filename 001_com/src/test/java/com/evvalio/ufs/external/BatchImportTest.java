package com.evvalio.ufs.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvalio.ufs.designer.server.DesignerServerFixture;
import com.evvalio.ufs.kernel.RWProperties;
import com.evvalio.ufs.kernel.UFSServletContextProxy;
import com.evvalio.ufs.migration.FormTransportTest;

import java.io.File;
import java.nio.file.Files;
import java.util.Scanner;

import org.junit.Test;

/**
 * BatchImport, run from its main in its own JVM, imports an export file with two forms through
 * the designer server that the web app binds in an RMI registry (port from -DregistryPort on both
 * sides), for a user signed on as the designer signs on behind the licence check (a session of a
 * generated id). A user who is not signed on is refused, and told why.
 */
public class BatchImportTest
{
	private static final String PORT = "18317";

	private static String batchImport(File file, String user) throws Exception
	{
		Process java = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
		        "-DregistryPort=" + PORT, BatchImport.class.getName(), "/" + file.getName(), user, "127.0.0.1").redirectErrorStream(true).start();
		String output = new Scanner(java.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		java.waitFor();
		return output;
	}

	@Test
	public void signedOnUserImportsExportFileThroughTheServersRegistry() throws Exception
	{
		File exported = FormTransportTest.exportForms("SHOP", "ORDERS", "INVOICES");
		System.setProperty("registryPort", PORT);
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		DesignerServerFixture.start();
		File file = new File(RWProperties.getTransportDirectoryName(), exported.getName()); // the server imports from here
		file.getParentFile().mkdirs();
		Files.move(exported.toPath(), file.toPath());
		try
		{
			DesignerServerFixture.createUser("importer", "importer");
			DesignerServerFixture.registerSession("importer");

			String refused = batchImport(file, "stranger");
			assertTrue(refused, refused.contains("Session id stranger is no longer connected") && !refused.contains("Import completed"));
			assertEquals("", FormTransportTest.forms(UFSServletContextProxy.Instance()));

			String output = batchImport(file, "importer");
			assertTrue(output, output.contains("Import completed successfully"));
			assertEquals("INVOICES/SHOP,ORDERS/SHOP", FormTransportTest.forms(UFSServletContextProxy.Instance()));
		}
		finally
		{
			file.delete();
		}
	}
}

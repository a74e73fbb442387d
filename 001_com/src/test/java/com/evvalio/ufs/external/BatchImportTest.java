package com.evvalio.ufs.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvalio.ufs.designer.server.DesignerParameters;
import com.evvalio.ufs.designer.server.DesignerServlet;
import com.evvalio.ufs.designer.server.DesignerUserCache;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.RWProperties;
import com.evvalio.ufs.migration.FormTransportTest;
import com.evvalio.ufs.security.SecurityManager;
import com.evvalio.ufs.security.SecurityUtil;
import com.evvalio.ufs.security.authentication.User;
import com.evvalio.ufs.security.authorisation.SecurityAuthorisation;
import com.evvalio.ufs.security.authorisation.SecurityRole;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

import javax.security.auth.Subject;

import org.junit.Test;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.servlet.Context;
import org.mortbay.jetty.servlet.ServletHolder;

/**
 * BatchImport, run from its main in its own JVM, imports an export file with two forms through
 * the designer server that the server binds in an RMI registry (port from -DregistryPort on both
 * sides). Designer sign-on checks the licence, which stays refused here, so the test starts behind
 * it with the user's designer session in place; a user without one is refused, and told why.
 */
public class BatchImportTest
{
	private static String batchImport(int port, File file, String user) throws Exception
	{
		Process java = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
		        "-DregistryPort=" + port, BatchImport.class.getName(), "/" + file.getName(), user, "127.0.0.1").redirectErrorStream(true).start();
		String output = new Scanner(java.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		java.waitFor();
		return output;
	}

	@Test
	public void importsExportFileThroughTheServersRegistry() throws Exception
	{
		File exported = FormTransportTest.exportForms("SHOP", "ORDERS", "INVOICES");
		File file = new File(RWProperties.getTransportDirectoryName(), exported.getName()); // the server imports from here
		file.getParentFile().mkdirs();
		Files.move(exported.toPath(), file.toPath());
		IUFSServletContextProxy target = FormTransportTest.repository();
		ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int port = free.getLocalPort();
		free.close();
		System.setProperty("registryPort", String.valueOf(port));
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		Server server = new Server();
		Context context = new Context(server, "/ufs", Context.SESSIONS);
		context.setAttribute("Proxy", target);
		ServletHolder holder = new ServletHolder(new DesignerServlet());
		holder.setInitOrder(1);
		context.addServlet(holder, "/designer");
		server.start();
		try
		{
			SecurityManager.Instance().initialise(target);
			SecurityRole role = new SecurityRole("IMPORTERS");
			role.getAuthorisations().add(new SecurityAuthorisation("*", "*", "*", true));
			role.saveRole(target);
			User user = new User("importer");
			user.setRoleNames(new ArrayList<String>(Arrays.asList("IMPORTERS")));
			user.saveUser(target);

			String refused = batchImport(port, file, "importer");
			assertTrue(refused, refused.contains("Session id importer is no longer connected") && !refused.contains("Import completed"));
			assertEquals("", FormTransportTest.forms(target));

			Subject subject = SecurityUtil.buildCompletedSubjectForUserId("importer");
			Method addToCache = DesignerUserCache.class.getDeclaredMethod("addToCache", String.class, String.class, Subject.class, String.class);
			addToCache.setAccessible(true); // the session a signed-on designer user has
			addToCache.invoke(DesignerParameters.Instance().getDesignerUserCache(), "importer", "importer", subject, "127.0.0.1");
			String output = batchImport(port, file, "importer");
			assertTrue(output, output.contains("Import completed successfully"));
			assertEquals("INVOICES/SHOP,ORDERS/SHOP", FormTransportTest.forms(target));
		}
		finally
		{
			server.stop();
			file.delete();
		}
	}
}

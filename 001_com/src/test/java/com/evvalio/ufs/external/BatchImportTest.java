package com.evvalio.ufs.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvalio.ufs.designer.server.ClientCommand;
import com.evvalio.ufs.designer.server.DesignerParameters;
import com.evvalio.ufs.designer.server.DesignerServlet;
import com.evvalio.ufs.designer.server.DesignerServletRemoteInterface;
import com.evvalio.ufs.designer.server.DesignerUserCache;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.RWProperties;
import com.evvalio.ufs.migration.FormTransportTest;
import com.evvalio.ufs.security.SecurityManager;
import com.evvalio.ufs.security.SecurityUtil;
import com.evvalio.ufs.security.authentication.User;
import com.evvalio.ufs.security.authorisation.SecurityAuthorisation;
import com.evvalio.ufs.security.authorisation.SecurityRole;
import com.evvalio.ufs.utility.DummyHttpServletRequest;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.nio.file.Files;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

import javax.security.auth.Subject;

import org.junit.Test;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.servlet.Context;
import org.mortbay.jetty.servlet.ServletHolder;

import welteren.HttpRegister;

/**
 * BatchImport, run from its main in its own JVM, imports an export file through the designer
 * server found in an RMI registry on 127.0.0.1 (port from -DregistryPort). Designer sign-on
 * checks the licence, which stays refused here, so the test starts behind it with the user's
 * designer session in place.
 */
public class BatchImportTest
{
	/** RMI sockets on the loopback address only. */
	static class Loopback implements RMIServerSocketFactory, RMIClientSocketFactory, Serializable
	{
		public ServerSocket createServerSocket(int port) throws IOException
		{
			return new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		}

		public Socket createSocket(String host, int port) throws IOException
		{
			return new Socket(host, port);
		}
	}

	/**
	 * The designer server as RMI calls reach it: nothing in the server binds it yet, so this does,
	 * with the dummy request that threads outside HTTP register (as the workflow queue does).
	 */
	static class RemoteDesigner implements DesignerServletRemoteInterface
	{
		private final DesignerServlet servlet;

		RemoteDesigner(DesignerServlet servlet)
		{
			this.servlet = servlet;
		}

		public Object handleClientRequest(ClientCommand command)
		{
			HttpRegister.setValues(new DummyHttpServletRequest(), null);
			try
			{
				return servlet.handleClientRequest(command);
			}
			finally
			{
				HttpRegister.remove();
			}
		}
	}

	@Test
	public void importsExportFileThroughRegistry() throws Exception
	{
		File exported = FormTransportTest.exportForm("ORDERS", "SHOP");
		File file = new File(RWProperties.getTransportDirectoryName(), exported.getName()); // the server imports from here
		file.getParentFile().mkdirs();
		Files.move(exported.toPath(), file.toPath());
		IUFSServletContextProxy target = FormTransportTest.repository();
		Server server = new Server();
		Context context = new Context(server, "/ufs", Context.SESSIONS);
		context.setAttribute("Proxy", target);
		DesignerServlet servlet = new DesignerServlet();
		ServletHolder holder = new ServletHolder(servlet);
		holder.setInitOrder(1);
		context.addServlet(holder, "/designer");
		server.start();
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		Loopback loopback = new Loopback();
		ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int port = free.getLocalPort();
		free.close();
		Registry registry = LocateRegistry.createRegistry(port, loopback, loopback);
		RemoteDesigner remote = new RemoteDesigner(servlet);
		try
		{
			registry.rebind(DesignerServlet.class.getName(), UnicastRemoteObject.exportObject(remote, 0, loopback, loopback));
			SecurityManager.Instance().initialise(target);
			SecurityRole role = new SecurityRole("IMPORTERS");
			role.getAuthorisations().add(new SecurityAuthorisation("*", "*", "*", true));
			role.saveRole(target);
			User user = new User("importer");
			user.setRoleNames(new ArrayList<String>(Arrays.asList("IMPORTERS")));
			user.saveUser(target);
			Subject subject = SecurityUtil.buildCompletedSubjectForUserId("importer");
			Method addToCache = DesignerUserCache.class.getDeclaredMethod("addToCache", String.class, String.class, Subject.class, String.class);
			addToCache.setAccessible(true); // the session a signed-on designer user has
			addToCache.invoke(DesignerParameters.Instance().getDesignerUserCache(), "importer", "importer", subject, "127.0.0.1");

			Process java = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
			        "-DregistryPort=" + port, BatchImport.class.getName(), "/" + file.getName(), "importer", "127.0.0.1").redirectErrorStream(true).start();
			String output = new Scanner(java.getInputStream(), "UTF-8").useDelimiter("\\A").next();
			java.waitFor();
			assertTrue(output, output.contains("Import completed successfully"));
			assertEquals("ORDERS/SHOP", FormTransportTest.forms(target));
		}
		finally
		{
			UnicastRemoteObject.unexportObject(remote, true);
			UnicastRemoteObject.unexportObject(registry, true);
			server.stop();
			file.delete();
		}
	}
}

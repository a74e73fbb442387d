package com.evvalio.ufs.designer.server;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.naming.Context;
import javax.security.auth.Subject;
import javax.naming.spi.InitialContextFactory;

import com.evvalio.ufs.designer.client.IServerCommanderClient;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.kernel.UFSServletContextProxy;
import com.evvalio.ufs.licence.LicenceManager;
import com.evvalio.ufs.security.SecurityManager;
import com.evvalio.ufs.security.authentication.User;
import com.evvalio.ufs.security.authorisation.SecurityAuthorisation;
import com.evvalio.ufs.security.authorisation.SecurityRole;

import org.apache.derby.jdbc.EmbeddedDataSource;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.bio.SocketConnector;
import org.mortbay.jetty.webapp.WebAppContext;

/**
 * Test fixture: 001_com's web app (src/main/webapp with its web.xml) in an embedded Jetty on
 * 127.0.0.1 and a free port, context /ufs. JNDI stands in for WEB-INF/jetty-env.xml: the names
 * ending in UFSREPOSITORY find a new Derby database in a temporary directory, any other name the
 * Narayana user transaction.
 */
public class DesignerServerFixture implements InitialContextFactory
{
	private static EmbeddedDataSource dataSource;

	public static Server server;
	public static int port;

	public static synchronized int start() throws Exception
	{
		if (server != null)
			return port;
		File dir = File.createTempFile("ufsrepo", "");
		dir.delete();
		dir.mkdirs();
		dataSource = new EmbeddedDataSource();
		dataSource.setDatabaseName(new File(dir, "db").getPath());
		dataSource.setCreateDatabase("create");
		System.setProperty("derby.stream.error.file", new File(dir, "derby.log").getPath());
		System.setProperty("ObjectStoreEnvironmentBean.objectStoreDir", new File(dir, "narayana").getPath());
		System.setProperty("com.arjuna.ats.arjuna.objectstore.objectStoreDir", new File(dir, "narayana").getPath());
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, DesignerServerFixture.class.getName());
		server = new Server();
		SocketConnector connector = new SocketConnector();
		connector.setHost("127.0.0.1");
		connector.setPort(0);
		server.addConnector(connector);
		String webapp = new File("src/main/webapp").exists() ? "src/main/webapp" : "001_com/src/main/webapp";
		WebAppContext context = new WebAppContext(webapp, "/ufs");
		context.setParentLoaderPriority(true);
		server.addHandler(context);
		server.start();
		port = connector.getLocalPort();
		return port;
	}

	/**
	 * Stores a user with the given password and a role that allows everything, as the security
	 * maintenance screens would.
	 */
	public static void createUser(String userId, String password) throws Exception
	{
		SecurityRole role = new SecurityRole("DESIGNERS");
		role.getAuthorisations().add(new SecurityAuthorisation("*", "*", "*", true));
		role.saveRole(UFSServletContextProxy.Instance());
		User user = new User(userId);
		ArrayList<String> roles = new ArrayList<String>();
		roles.add("DESIGNERS");
		user.setRoleNames(roles);
		user.saveUser(UFSServletContextProxy.Instance());
		User.changePassword(UFSServletContextProxy.Instance(), userId, password, false);
	}

	/**
	 * Registers a designer session for the user in the server's cache, as SecurityCommand's
	 * sign-on does once the licence check has passed, and returns its id. The sign-on first counts
	 * the user in the licence manager's user accounting, which only a valid licence builds, so
	 * this sets that accounting up as the licence manager does on an enabled system.
	 */
	public static String registerSession(String userId) throws Exception
	{
		LicenceManager licenceManager = UFSServletContextProxy.Instance().getLicenceManager();
		Field users = LicenceManager.class.getDeclaredField("concurrentUserManager");
		users.setAccessible(true);
		if (users.get(licenceManager) == null)
		{
			Constructor<?> make = Class.forName(LicenceManager.class.getName() + "$StandardConcurrentUserManager")
			        .getDeclaredConstructor(LicenceManager.class);
			make.setAccessible(true);
			users.set(licenceManager, make.newInstance(licenceManager));
		}
		Method add = users.getType().getMethod("addDesignerUser", String.class, String.class);
		add.setAccessible(true);
		add.invoke(users.get(licenceManager), "127.0.0.1", userId);
		Subject subject = new Subject();
		SecurityManager.Instance().getUserManager().completeSubject(subject, userId);
		return DesignerParameters.Instance().getDesignerUserCache().addToCache(userId, subject, "127.0.0.1");
	}

	/**
	 * Creates the user, registers a designer session for it and points the designer's
	 * ServerCommander at the web app on that port under the session, as a signed-on designer.
	 */
	public static String signOn(int port, final String userId) throws Exception
	{
		createUser(userId, userId);
		final String sessionId = registerSession(userId);
		ServerCommander.Instance().init("127.0.0.1", port, "ufs", new IServerCommanderClient()
		{
			public String getSessionId()
			{
				return sessionId;
			}

			public String getUserId()
			{
				return userId;
			}
		});
		return sessionId;
	}

	public Context getInitialContext(Hashtable<?, ?> environment)
	{
		return (Context) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Context.class },
		        new InvocationHandler()
		        {
			        public Object invoke(Object context, Method m, Object[] args)
			        {
				        if (!m.getName().equals("lookup"))
					        return null;
				        String name = String.valueOf(args[0]);
				        if (name.endsWith("UFSREPOSITORY"))
					        return dataSource;
				        if (name.equals("java:comp/env"))
					        return context;
				        return com.arjuna.ats.jta.UserTransaction.userTransaction();
			        }
		        });
	}
}

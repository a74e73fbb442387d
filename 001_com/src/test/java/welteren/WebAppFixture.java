package welteren;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;

import org.apache.derby.jdbc.EmbeddedDataSource;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.nio.SelectChannelConnector;
import org.mortbay.jetty.webapp.WebAppContext;

/**
 * Test fixture: the web app (src/main/webapp, its web.xml) in an embedded Jetty on 127.0.0.1 and a
 * free port, over a new in-memory Derby repository. The naming context answers as Jetty's
 * jetty-env.xml does: java:comp/env/jdbc/UFSREPOSITORY and java:comp/UserTransaction (Narayana).
 * The requests keep their session through cookies. BehindLicenceCheckServlet is added on
 * behindLicenceCheck/*.
 */
public class WebAppFixture implements InitialContextFactory
{
	private static final EmbeddedDataSource DATA_SOURCE = new EmbeddedDataSource();
	private static Server server;
	private static int port;

	public static synchronized void start() throws Exception
	{
		if (server != null)
			return;
		System.setProperty("ObjectStoreEnvironmentBean.objectStoreDir", "target/narayana");
		System.setProperty("com.arjuna.ats.arjuna.objectstore.objectStoreDir", "target/narayana");
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, WebAppFixture.class.getName());
		DATA_SOURCE.setDatabaseName("memory:ufswebapp");
		DATA_SOURCE.setCreateDatabase("create");
		server = new Server();
		SelectChannelConnector connector = new SelectChannelConnector();
		connector.setHost("127.0.0.1");
		connector.setPort(0);
		server.addConnector(connector);
		WebAppContext webApp = new WebAppContext("src/main/webapp", "/ufs");
		webApp.setParentLoaderPriority(true);
		webApp.addServlet(BehindLicenceCheckServlet.class, "/behindLicenceCheck/*");
		java.net.CookieHandler.setDefault(new java.net.CookieManager());
		server.setHandler(webApp);
		server.start();
		port = connector.getLocalPort();
	}

	public static String url(String path)
	{
		return "http://127.0.0.1:" + port + "/ufs/" + path;
	}

	/** GETs the URL and returns the body; the content type goes into type[0] when given. */
	public static byte[] get(String path, String[] type) throws Exception
	{
		HttpURLConnection con = (HttpURLConnection) new URL(url(path)).openConnection();
		InputStream in = con.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		in.close();
		if (type != null)
			type[0] = con.getContentType();
		return out.toByteArray();
	}

	public Context getInitialContext(Hashtable<?, ?> environment)
	{
		return (Context) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Context.class },
		        new InvocationHandler()
		        {
			        public Object invoke(Object p, Method m, Object[] args)
			        {
				        if (!m.getName().equals("lookup"))
					        return null;
				        String name = String.valueOf(args[0]);
				        if (name.endsWith("UserTransaction"))
					        return com.arjuna.ats.jta.UserTransaction.userTransaction();
				        if (name.indexOf("jdbc/") >= 0)
					        return DATA_SOURCE;
				        return p;
			        }
		        });
	}
}

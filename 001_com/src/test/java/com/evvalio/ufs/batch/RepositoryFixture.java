/*
 * create loads the project's SQL scripts into a new Derby database and returns a dynamic proxy
 * whose handler answers by method name; its connection factory opens a fresh connection to that
 * database on each call. The element factory, licence manager and form engine are built on first
 * request and reused, and the form engine gets its element factory through the proxy, so both
 * share one instance. getInitialContext names this class as the JNDI factory, which is why it
 * implements InitialContextFactory.
 */
package com.evvalio.ufs.batch;

import com.evvalio.ufs.kernel.IRepositoryDatabaseConnectionFactory;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.RWProperties;
import com.evvalio.ufs.kernel.TestComponentEntityFetcher;
import com.evvalio.ufs.kernel.UFSElementFactory;
import com.evvalio.ufs.licence.LicenceManager;
import com.evvalio.ufs.runtime.FormEngine;
import com.evvalio.ufs.utility.PersistenceException;

import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Scanner;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.spi.InitialContextFactory;

/**
 * Test fixture: a new in-memory Derby repository built from the project's sql scripts, and a
 * servlet context proxy that hands out its connections. Every JNDI lookup finds the Narayana user
 * transaction, as java:comp/UserTransaction does in the server. The proxy also hands out an element
 * factory, a form engine and a licence manager without a licence file (so licensed features stay off); other
 * members answer null.
 */
public class RepositoryFixture implements InitialContextFactory
{
	/**
	 * Numbers the databases so each create call gets an empty one of its own, for example h5repo1
	 * and then h5repo2 within one JVM.
	 */
	private static int count;

	public static IUFSServletContextProxy create() throws Exception
	{
		// Both property names get the same directory, so the transaction object store ends up
		// under target whichever name is read.
		System.setProperty("ObjectStoreEnvironmentBean.objectStoreDir", "target/narayana");
		System.setProperty("com.arjuna.ats.arjuna.objectstore.objectStoreDir", "target/narayana");
		// create=true makes Derby create the in-memory database on the first connection; later
		// connections with the same URL reach the same data.
		final String url = "jdbc:derby:memory:h5repo" + (++count) + ";create=true";
		Connection con = DriverManager.getConnection(url);
		for (String script : new String[] { "repository", "workflow", "batch", "print" })
		{
			InputStream in = RepositoryFixture.class.getResourceAsStream("/sql/" + script + ".sql");
			// Line comments starting with -- are removed first, so a semicolon at the end of a
			// comment cannot split a statement.
			String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next().replaceAll("(?m)^\\s*--.*$", "");
			Statement st = con.createStatement();
			// Splits on a semicolon that ends a line or the text, so semicolons inside a line stay
			// in their statement; blank pieces are skipped.
			for (String sql : text.split(";\\s*(\r?\n|$)"))
			{
				if (sql.trim().length() > 0)
					st.execute(sql.trim());
			}
			st.close();
		}
		con.close();
		final IRepositoryDatabaseConnectionFactory factory = new IRepositoryDatabaseConnectionFactory()
		{
			public Connection getConnection() throws PersistenceException
			{
				try
				{
					return DriverManager.getConnection(url);
				}
				catch (SQLException e)
				{
					throw new PersistenceException(e.getMessage(), e);
				}
			}
		};
		final RWProperties props = new RWProperties();
		props.initProperties("UFSSetup", System.out, System.err);
		// Slots for the objects built on first use: 0 element factory, 1 licence manager, 2 form
		// engine.
		final Object[] lazy = new Object[3];
		return (IUFSServletContextProxy) Proxy.newProxyInstance(RepositoryFixture.class.getClassLoader(),
		        new Class[] { IUFSServletContextProxy.class }, new InvocationHandler()
		        {
			        public Object invoke(Object p, Method m, Object[] args) throws Throwable
			        {
				        if (m.getName().equals("getRepositoryDatabaseConnectionFactory"))
					        return factory;
				        if (m.getName().equals("getUfsProps"))
					        return props;
				        if (m.getName().equals("getElementFactory"))
					        return lazy[0] != null ? lazy[0] : (lazy[0] = new UFSElementFactory((IUFSServletContextProxy) p));
				        // Built on the first getFormEngine call; the check below then returns the
				        // same instance every time.
				        if (m.getName().equals("getFormEngine") && lazy[2] == null)
					        lazy[2] = new FormEngine(new TestComponentEntityFetcher(((IUFSServletContextProxy) p).getElementFactory()), props, (IUFSServletContextProxy) p);
				        if (m.getName().equals("getFormEngine"))
					        return lazy[2];
				        if (m.getName().equals("getLicenceManager"))
					        return lazy[1] != null ? lazy[1] : (lazy[1] = new LicenceManager(null));
				        // Each call builds a new InitialContext that uses this class as its
				        // factory.
				        if (m.getName().equals("getInitialContext"))
				        {
					        Hashtable<String, String> env = new Hashtable<String, String>();
					        env.put(Context.INITIAL_CONTEXT_FACTORY, RepositoryFixture.class.getName());
					        return new InitialContext(env);
				        }
				        Class<?> r = m.getReturnType();
				        // Any other method returns false for boolean, 0 for int and null
				        // otherwise, since returning null for a primitive return type would throw
				        // on unboxing.
				        return r == boolean.class ? Boolean.FALSE : r == int.class ? Integer.valueOf(0) : null;
			        }
		        });
	}

	/** A naming context in which every lookup finds the user transaction. */
	public Context getInitialContext(Hashtable<?, ?> environment)
	{
		return (Context) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Context.class },
		        new InvocationHandler()
		        {
			        public Object invoke(Object p, Method m, Object[] args)
			        {
				        // Every lookup, whatever the name, returns the Narayana user transaction;
				        // all other Context methods return null.
				        return m.getName().equals("lookup") ? com.arjuna.ats.jta.UserTransaction.userTransaction() : null;
			        }
		        });
	}
}

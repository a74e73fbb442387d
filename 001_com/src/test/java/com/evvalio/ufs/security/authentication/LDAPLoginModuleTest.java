/*
 * Starts an in-memory LDAP directory from the ldap.* settings of UFSSetup.properties, holding two
 * users with their key and role attributes. It then signs on through JAAS and compares the sorted
 * principal names each sign-on yields. The listener's real port is written back into a copy of the
 * settings, which backs stubbed servlet objects registered with HttpRegister for the login module
 * to reach. A wrong password must end in LoginException. The register is cleared and the directory
 * shut down however the test ends.
 */
package com.evvalio.ufs.security.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.RWProperties;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.security.Principal;
import java.util.Properties;
import java.util.TreeSet;

import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.Test;

import welteren.HttpRegister;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSimpleBindRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.SimpleBindRequest;

/**
 * Sign-on as EbaseLogonExitServlet does it: a LoginContext on the entry of ufs_jaas.config that
 * Ufs.loginModuleEntryName names, with the user and password of the logon page. The LDAP login
 * module finds the UnboundID in-memory directory through UFSSetup's ldap.* settings (on a free
 * port of 127.0.0.1). The directory takes "user@domain" binds as Active Directory does.
 */
public class LDAPLoginModuleTest
{
	@Test
	public void usersSignOnWithTheirDirectoryRolesAndAWrongPasswordIsRefused() throws Exception
	{
		Properties setup = new Properties();
		setup.load(getClass().getResourceAsStream("/UFSSetup.properties"));
		final String base = setup.getProperty("ldap.baseDistinguishedName");
		String key = setup.getProperty("ldap.userKeyAttributeName");
		String roles = setup.getProperty("ldap.userRoleAttributeName");
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(base);
		// Without a schema the directory accepts the entries below, whose key and role attribute
		// names come from the settings, with no schema check.
		config.setSchema(null);
		// Port 0 lets the listener pick a free port, read back once it is listening.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName(setup.getProperty("ldap.registryHost")), 0, null));
		config.addInMemoryOperationInterceptor(new InMemoryOperationInterceptor()
		{
			public void processSimpleBindRequest(InMemoryInterceptedSimpleBindRequest request)
			{
				SimpleBindRequest bind = request.getRequest();
				String user = bind.getBindDN();
				if (user.indexOf('@') > 0)
					request.setRequest(new SimpleBindRequest("cn=" + user.substring(0, user.indexOf('@')) + "," + base, bind.getPassword().getValue()));
			}
		});
		InMemoryDirectoryServer ldap = new InMemoryDirectoryServer(config);
		ldap.add("dn: " + base, "objectClass: top");
		// Alice's roles are one comma-separated value; the expected principals show them as
		// APPROVERS and CLERKS apart.
		ldap.add("dn: cn=alice," + base, "objectClass: person", "cn: alice", key + ": alice", "userPassword: alice-pw", roles + ": CLERKS,APPROVERS");
		ldap.add("dn: cn=bob," + base, "objectClass: person", "cn: bob", key + ": bob", "userPassword: bob-pw", roles + ": MANAGERS");
		ldap.startListening();
		try
		{
			// The port is known only after startListening, so it goes into the settings here,
			// before they are stored and loaded into RWProperties.
			setup.setProperty("ldap.registryPort", String.valueOf(ldap.getListenPort()));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			setup.store(out, null);
			final RWProperties props = new RWProperties();
			props.initProperties(new ByteArrayInputStream(out.toByteArray()));
			// Each stub answers the next object for every method whose return type fits it, so
			// request leads to session, session to servlet context, context to proxy and proxy to
			// the properties.
			final Object proxy = stub(IUFSServletContextProxy.class, props);
			final Object context = stub(ServletContext.class, proxy);
			final Object session = stub(HttpSession.class, context);
			HttpRegister.setValues((HttpServletRequest) stub(HttpServletRequest.class, session), null);
			// Points JAAS at the project's login configuration so LoginContext can find the entry
			// the properties name.
			System.setProperty("java.security.auth.login.config", "src/main/resources/ufs_jaas.config");

			assertEquals("[APPROVERS, CLERKS, alice]", signOn(props, "alice@example.com", "alice-pw"));
			assertEquals("[MANAGERS, bob]", signOn(props, "bob@example.com", "bob-pw"));
			// signed on with the full name, which the role search (by uid) does not find
			assertEquals("[cn=alice," + base + "]", signOn(props, "cn=alice," + base, "alice-pw"));
			try
			{
				// Bob's name with Alice's password must be refused by the directory's bind.
				signOn(props, "bob@example.com", "alice-pw");
				fail();
			}
			catch (LoginException e)
			{
				// refused by the directory
			}
		}
		finally
		{
			HttpRegister.remove();
			ldap.shutDown(true);
		}
	}

	/**
	 * Logs in on the entry named by getLoginModuleEntryName and returns the names of all the
	 * subject's principals, sorted by the TreeSet so the text is stable, e.g. "[MANAGERS, bob]".
	 */
	private static String signOn(RWProperties props, String user, String password) throws LoginException
	{
		LoginContext lc = new LoginContext(props.getLoginModuleEntryName(), new EbaseCallbackHandler(user, password));
		lc.login();
		TreeSet<String> names = new TreeSet<String>();
		for (Principal p : lc.getSubject().getPrincipals())
			names.add(p.getName());
		return names.toString();
	}

	/** An object of the interface whose every method that returns an object answers the value. */
	private static Object stub(final Class<?> type, final Object value)
	{
		return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, new InvocationHandler()
		{
			public Object invoke(Object proxy, Method m, Object[] args)
			{
				// Primitive and void return types never match the value, so such methods are
				// answered null.
				return m.getReturnType().isInstance(value) ? value : null;
			}
		});
	}
}

package com.evvalio.ufs.ldap;

import static org.junit.Assert.assertEquals;

import com.evvalio.ufs.customresources.LdapPlugin;
import com.evvalio.ufs.mapping.ResourceRequestInterface;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.ResourceBundle;

import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

/**
 * An LDAP custom resource (LdapPlugin, with its XIldap settings) authenticates and authorises two
 * users of an UnboundID in-memory directory on XIldap's host and a free port (Ldap.RegistryPort).
 */
public class LdapPluginTest
{
	private static String run(final String... fields) throws Exception
	{
		final HashMap<String, String> values = new HashMap<String, String>();
		for (int i = 0; i < fields.length; i += 2)
			values.put(fields[i], fields[i + 1]);
		ResourceRequestInterface request = (ResourceRequestInterface) Proxy.newProxyInstance(LdapPluginTest.class.getClassLoader(),
		        new Class[] { ResourceRequestInterface.class }, new InvocationHandler()
		        {
			        public Object invoke(Object proxy, Method m, Object[] args)
			        {
				        return m.getName().equals("getFieldValue") ? values.get(args[0]) : null;
			        }
		        });
		return new LdapPlugin().execute(request, "READ");
	}

	@Test
	public void usersAreAuthenticatedAndAuthorised() throws Exception
	{
		ResourceBundle settings = ResourceBundle.getBundle("XIldap");
		String base = "dc=example,dc=com";
		String key = settings.getString("Ldap.UserKeyAttributeName");
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(base);
		config.setSchema(null);
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName(settings.getString("Ldap.RegistryHost")), 0, null));
		InMemoryDirectoryServer ldap = new InMemoryDirectoryServer(config);
		ldap.add("dn: " + base, "objectClass: top");
		ldap.add("dn: cn=alice," + base, "objectClass: person", "cn: alice", key + ": alice", "userPassword: wonder", "title: Clerk");
		ldap.add("dn: cn=bob," + base, "objectClass: person", "cn: bob", key + ": bob", "userPassword: builder", "title: Manager");
		ldap.startListening();
		System.setProperty("Ldap.RegistryPort", String.valueOf(ldap.getListenPort()));
		try
		{
			assertEquals("true", run("MODE", "AUTHENTICATE", "USERID", "alice", "PASSWORD", "wonder", "BASE", base));
			assertEquals("true", run("MODE", "AUTHENTICATE", "USERID", "EXAMPLE\\bob", "PASSWORD", "builder", "BASE", base));
			assertEquals("false", run("MODE", "AUTHENTICATE", "USERID", "bob", "PASSWORD", "wonder", "BASE", base));
			assertEquals("false", run("MODE", "AUTHENTICATE", "USERID", "carol", "PASSWORD", "wonder", "BASE", base));
			assertEquals("Clerk", run("MODE", "AUTHORISE", "USERID", "alice", "ATTRIBUTES", "title", "BASE", base));
			assertEquals("Manager,bob", run("MODE", "AUTHORISE", "USERID", "bob", "ATTRIBUTES", "title,cn", "BASE", base));
		}
		finally
		{
			ldap.shutDown(true);
		}
	}
}

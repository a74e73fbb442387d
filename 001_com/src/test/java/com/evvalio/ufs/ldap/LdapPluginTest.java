/*
 * Starts an UnboundID in-memory directory for each test, fills it with entries and points the
 * plugin at it through the system property Ldap.RegistryPort. It then drives LdapPlugin.execute
 * with requests built as dynamic proxies. run answers only getFieldValue, from name, value pairs.
 * form also records the cells the plugin adds when fetchTable fills a table. Each test starts the
 * listener before it sets the port property, and shuts the directory down in a finally block so
 * that a failed assertion still releases the port.
 */
package com.evvalio.ufs.ldap;

import static org.junit.Assert.assertEquals;

import com.evvalio.ufs.customresources.LdapPlugin;
import com.evvalio.ufs.mapping.ResourceRequestInterface;
import com.evvalio.ufs.mapping.TableDataInterface;
import com.evvalio.ufs.mapping.TableRow;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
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
	/**
	 * Builds a request from alternating name and value arguments, runs the plugin's READ action on
	 * it and returns the plugin's result string; an odd number of arguments fails with an index
	 * error at the last name.
	 */
	private static String run(final String... fields) throws Exception
	{
		final HashMap<String, String> values = new HashMap<String, String>();
		// Pairs are read two at a time: run("MODE", "AUTHENTICATE", "USERID", "alice") maps MODE
		// to AUTHENTICATE and USERID to alice, and a repeated name keeps its last value.
		for (int i = 0; i < fields.length; i += 2)
			values.put(fields[i], fields[i + 1]);
		ResourceRequestInterface request = (ResourceRequestInterface) Proxy.newProxyInstance(LdapPluginTest.class.getClassLoader(),
		        new Class[] { ResourceRequestInterface.class }, new InvocationHandler()
		        {
			        public Object invoke(Object proxy, Method m, Object[] args)
			        {
				        // Any other request method returns null, so the plugin sees nothing but
				        // the field values given.
				        return m.getName().equals("getFieldValue") ? values.get(args[0]) : null;
			        }
		        });
		return new LdapPlugin().execute(request, "READ");
	}

	/** Runs the FORM mode for the org units and fetches the table: the rows' first column, in order. */
	private static List<String> form(String orgUnits, String base) throws Exception
	{
		final HashMap<String, String> values = new HashMap<String, String>();
		values.put("MODE", "FORM");
		values.put("ATTRIBUTES", "cn");
		values.put("BASE", base);
		values.put("ORG", orgUnits);
		final List<String> cells = new ArrayList<String>();
		// One handler serves the request, the table data and every row, because both factory
		// methods return proxies bound to this same handler; each addCell on any row therefore
		// lands in the one cells list, in call order, and its second argument is taken as the cell
		// text.
		InvocationHandler handler = new InvocationHandler()
		{
			public Object invoke(Object proxy, Method m, Object[] args)
			{
				if (m.getName().equals("getFieldValue"))
					return values.get(args[0]);
				if (m.getName().equals("addCell"))
					cells.add((String) args[1]);
				if (m.getName().equals("createNewTableData"))
					return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { TableDataInterface.class }, this);
				if (m.getName().equals("createNewRow"))
					return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { TableRow.class }, this);
				return null;
			}
		};
		ResourceRequestInterface request = (ResourceRequestInterface) Proxy.newProxyInstance(LdapPluginTest.class.getClassLoader(),
		        new Class[] { ResourceRequestInterface.class }, handler);
		LdapPlugin plugin = new LdapPlugin();
		// FORM mode has to report OK from execute before fetchTable is asked for the USERS table.
		assertEquals("OK", plugin.execute(request, "READ"));
		plugin.fetchTable(request, "USERS");
		return cells;
	}

	/** An in-memory directory with its base entry, on XIldap's host and a free port. */
	private static InMemoryDirectoryServer directory(String base) throws Exception
	{
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(base);
		// A null schema turns off schema checking, so entries with any attribute are accepted,
		// including the configured user key attribute.
		config.setSchema(null);
		// Port 0 lets the system pick a free port, and the null socket factory gives plain LDAP.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName(ResourceBundle.getBundle("XIldap").getString("Ldap.RegistryHost")), 0, null));
		InMemoryDirectoryServer ldap = new InMemoryDirectoryServer(config);
		ldap.add("dn: " + base, "objectClass: top");
		return ldap;
	}

	@Test
	public void theFormModeListsTheUsersOfEachOrgUnitGiven() throws Exception
	{
		String base = "dc=example,dc=com";
		String key = ResourceBundle.getBundle("XIldap").getString("Ldap.UserKeyAttributeName");
		InMemoryDirectoryServer ldap = directory(base);
		ldap.add("dn: ou=sales," + base, "objectClass: organizationalUnit", "ou: sales");
		ldap.add("dn: ou=support," + base, "objectClass: organizationalUnit", "ou: support");
		ldap.add("dn: cn=alice,ou=sales," + base, "objectClass: person", "cn: alice", key + ": alice");
		ldap.add("dn: cn=bob,ou=support," + base, "objectClass: person", "cn: bob", key + ": bob");
		// carol sits directly under the base and in neither org unit, so neither form call below
		// expects her.
		ldap.add("dn: cn=carol," + base, "objectClass: person", "cn: carol", key + ": carol");
		ldap.startListening();
		// The listen port is only known once listening has started, so the property is set here
		// and not earlier.
		System.setProperty("Ldap.RegistryPort", String.valueOf(ldap.getListenPort()));
		try
		{
			assertEquals(Arrays.asList("alice"), form("ou=sales", base));
			// Two org units separated by a comma give their users in the order the units are
			// listed.
			assertEquals(Arrays.asList("alice", "bob"), form("ou=sales,ou=support", base));
		}
		finally
		{
			ldap.shutDown(true);
		}
	}

	@Test
	public void usersAreAuthenticatedAndAuthorised() throws Exception
	{
		String base = "dc=example,dc=com";
		String key = ResourceBundle.getBundle("XIldap").getString("Ldap.UserKeyAttributeName");
		InMemoryDirectoryServer ldap = directory(base);
		ldap.add("dn: cn=alice," + base, "objectClass: person", "cn: alice", key + ": alice", "userPassword: wonder", "title: Clerk");
		ldap.add("dn: cn=bob," + base, "objectClass: person", "cn: bob", key + ": bob", "userPassword: builder", "title: Manager");
		ldap.startListening();
		System.setProperty("Ldap.RegistryPort", String.valueOf(ldap.getListenPort()));
		try
		{
			assertEquals("true", run("MODE", "AUTHENTICATE", "USERID", "alice", "PASSWORD", "wonder", "BASE", base));
			// A user id with a domain prefix before a backslash is expected to authenticate as the
			// bare user bob.
			assertEquals("true", run("MODE", "AUTHENTICATE", "USERID", "EXAMPLE\\bob", "PASSWORD", "builder", "BASE", base));
			// A known user with another user's password, and an unknown user, are both expected to
			// give false rather than an error.
			assertEquals("false", run("MODE", "AUTHENTICATE", "USERID", "bob", "PASSWORD", "wonder", "BASE", base));
			assertEquals("false", run("MODE", "AUTHENTICATE", "USERID", "carol", "PASSWORD", "wonder", "BASE", base));
			assertEquals("Clerk", run("MODE", "AUTHORISE", "USERID", "alice", "ATTRIBUTES", "title", "BASE", base));
			// Several attributes come back comma-joined in the order requested: title then cn
			// gives Manager,bob.
			assertEquals("Manager,bob", run("MODE", "AUTHORISE", "USERID", "bob", "ATTRIBUTES", "title,cn", "BASE", base));
		}
		finally
		{
			ldap.shutDown(true);
		}
	}
}

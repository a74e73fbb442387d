/*
 * Starts an UnboundID in-memory directory at the host, port and base DN named in the UFSSetup
 * bundle and fills it with people keyed by the configured user key attribute. It then checks
 * LdapAssignmentHandler against Assignable proxies that supply only an assignment expression. The
 * group test adds a groupOfNames and uses an M/ expression. The single-assignment test gets its
 * directory from startDirectory and uses S/ expressions. Both tests shut the directory down in
 * finally, because the port comes fixed from the bundle and would otherwise stay bound for the
 * next test.
 */
package com.evvalio.ufs.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvalio.ufs.batch.RepositoryFixture;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.security.SecurityManager;
import com.evvalio.ufs.workflow.resource.Assignable;
import com.evvalio.ufs.workflow.resource.example.LdapAssignmentHandler;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.util.ResourceBundle;
import java.util.TreeSet;

import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

/**
 * The workflow LDAP assignment handler finds the members of a group in an UnboundID in-memory
 * directory, started at the host, port and base DN that UFSSetup's ldap.* settings name.
 */
public class LdapAssignmentHandlerTest
{
	@Test
	public void candidatesAreTheGroupMembersUserKeys() throws Exception
	{
		ResourceBundle setup = ResourceBundle.getBundle("UFSSetup");
		String base = setup.getString("ldap.baseDistinguishedName");
		String key = setup.getString("ldap.userKeyAttributeName");
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(base);
		// No schema means no schema checking, so entries are accepted with whatever attribute the
		// key setting names.
		config.setSchema(null);
		// The directory listens where the UFSSetup settings point, and the properties file the
		// proxy loads below carries the same settings.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
		        InetAddress.getByName(setup.getString("ldap.registryHost")), Integer.parseInt(setup.getString("ldap.registryPort")), null));
		InMemoryDirectoryServer ldap = new InMemoryDirectoryServer(config);
		ldap.add("dn: " + base, "objectClass: top");
		// The key attribute's value, u-alice, is what the handler reports as the actor, not the
		// cn.
		ldap.add("dn: cn=alice," + base, "objectClass: person", "cn: alice", key + ": u-alice");
		ldap.add("dn: cn=bob," + base, "objectClass: person", "cn: bob", key + ": u-bob");
		// The group lists its members by full DN, and the handler maps those DNs to their key
		// values.
		ldap.add("dn: cn=Sales," + base, "objectClass: groupOfNames", "cn: Sales", "member: cn=alice," + base,
		        "member: cn=bob," + base);
		ldap.startListening();
		try
		{
			IUFSServletContextProxy proxy = RepositoryFixture.create();
			proxy.getUfsProps().initProperties(getClass().getResourceAsStream("/UFSSetup.properties"));
			SecurityManager.Instance().initialise(proxy);

			LdapAssignmentHandler handler = new LdapAssignmentHandler();
			// M/ followed by the filter (cn=Sales) picks the group whose members become the
			// candidates.
			Assignable group = assignable("M/(cn=Sales)");
			assertTrue(handler.isAssignableToActor(group, "u-bob", false));
			assertFalse(handler.isAssignableToActor(group, "u-carol", false));
			// A TreeSet sorts the candidates, so the comparison does not depend on the order the
			// directory returns them in.
			assertEquals("[u-alice, u-bob]", new TreeSet(handler.getCandidateActors(group)).toString());
		}
		finally
		{
			ldap.shutDown(true);
		}
	}

	@Test
	public void singleAssignmentMatchingTwoUsersGoesToNeither() throws Exception
	{
		InMemoryDirectoryServer ldap = startDirectory();
		try
		{
			LdapAssignmentHandler handler = new LdapAssignmentHandler();
			// An S/ filter that matches one person assigns to that person alone.
			assertTrue(handler.isAssignableToActor(assignable("S/(cn=alice)"), "u-alice", false));
			// (objectClass=person) matches both alice and bob, and an S/ expression that matches
			// two entries assigns to neither of them.
			Assignable both = assignable("S/(objectClass=person)");
			assertFalse(handler.isAssignableToActor(both, "u-alice", false));
			assertFalse(handler.isAssignableToActor(both, "u-bob", false));
		}
		finally
		{
			ldap.shutDown(true);
		}
	}

	/** The two users of candidatesAreTheGroupMembersUserKeys, in a started directory. */
	private InMemoryDirectoryServer startDirectory() throws Exception
	{
		ResourceBundle setup = ResourceBundle.getBundle("UFSSetup");
		String base = setup.getString("ldap.baseDistinguishedName");
		String key = setup.getString("ldap.userKeyAttributeName");
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(base);
		config.setSchema(null);
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
		        InetAddress.getByName(setup.getString("ldap.registryHost")), Integer.parseInt(setup.getString("ldap.registryPort")), null));
		InMemoryDirectoryServer ldap = new InMemoryDirectoryServer(config);
		ldap.add("dn: " + base, "objectClass: top");
		ldap.add("dn: cn=alice," + base, "objectClass: person", "cn: alice", key + ": u-alice");
		ldap.add("dn: cn=bob," + base, "objectClass: person", "cn: bob", key + ": u-bob");
		ldap.startListening();
		// If the repository or security setup fails, the directory is shut down before rethrowing,
		// so the fixed port is freed; on success the caller shuts it down.
		try
		{
			IUFSServletContextProxy proxy = RepositoryFixture.create();
			proxy.getUfsProps().initProperties(getClass().getResourceAsStream("/UFSSetup.properties"));
			SecurityManager.Instance().initialise(proxy);
		}
		catch (Exception e)
		{
			ldap.shutDown(true);
			throw e;
		}
		return ldap;
	}

	/**
	 * Builds a dynamic proxy for Assignable whose getAssignmentExpression returns the given
	 * expression; methods that return int give 0 and every other method gives null.
	 */
	private static Assignable assignable(final String expression)
	{
		return (Assignable) Proxy.newProxyInstance(Assignable.class.getClassLoader(), new Class[] { Assignable.class },
		        new InvocationHandler()
		        {
			        public Object invoke(Object p, Method m, Object[] args)
			        {
				        if (m.getName().equals("getAssignmentExpression"))
					        return expression;
				        // A method declared to return int cannot take null from the handler, so 0
				        // is returned for those methods.
				        return m.getReturnType() == int.class ? Integer.valueOf(0) : null;
			        }
		        });
	}
}

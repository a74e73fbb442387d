/*
 * Starts an UnboundID in-memory directory holding two people and a device, then sets up a fresh
 * repository and the security manager. Each test runs an LDAP extraction program as a scheduled
 * task and checks the users, groups, roles and memberships it leaves in the repository. The
 * ExtractLdapUsers tests pass their settings as system properties, which tearDown clears. The
 * ExtractOpenLdapUsers test passes them as task parameters instead. runTask stores and runs a task
 * with id 1 and returns its log. column reads one SQL column back as comma-joined, trimmed text.
 */
package com.evvalio.ufs.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvalio.ufs.batch.ExecutableTask;
import com.evvalio.ufs.batch.RepositoryFixture;
import com.evvalio.ufs.batch.ScheduledTask;
import com.evvalio.ufs.batch.ScheduledTaskParameter;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.security.SecurityManager;
import com.evvalio.ufs.security.authentication.EbaseUserManager;
import com.evvalio.ufs.security.authorisation.SecurityRole;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

/**
 * The LDAP user extraction tasks, run as the scheduler runs them, copy the users of an UnboundID
 * in-memory directory on 127.0.0.1 and the groups named by their memberOf values into an empty
 * Derby repository.
 */
public class ExtractLdapUsersTest
{
	/**
	 * A new directory is built for each test in setUp and shut down in tearDown.
	 */
	private InMemoryDirectoryServer ldap;
	private IUFSServletContextProxy proxy;

	@Before
	public void setUp() throws Exception
	{
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		// With no schema, the directory checks no schema, so it accepts memberOf values on person
		// entries without defining that attribute.
		config.setSchema(null);
		// Port 0 lets the listener take any free port; the tests read it back with getListenPort.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", java.net.InetAddress.getByName("127.0.0.1"), 0, null));
		ldap = new InMemoryDirectoryServer(config);
		ldap.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
		ldap.add("dn: ou=people,dc=example,dc=com", "objectClass: organizationalUnit", "ou: people");
		ldap.add("dn: cn=alice,ou=people,dc=example,dc=com", "objectClass: person", "cn: alice", "sn: A",
		        "memberOf: cn=Sales Team,ou=groups,dc=example,dc=com");
		// bob's first memberOf spells CN in upper case for the same Sales Team group; the expected
		// results list a single Sales_Team, with its space turned into an underscore.
		ldap.add("dn: cn=bob,ou=people,dc=example,dc=com", "objectClass: person", "cn: bob", "sn: B",
		        "memberOf: CN=Sales Team,ou=groups,dc=example,dc=com", "memberOf: cn=Admins,ou=groups,dc=example,dc=com");
		// This entry is not a person and lies outside ou=people; the expected count of two new
		// users leaves it out.
		ldap.add("dn: cn=printer,dc=example,dc=com", "objectClass: device", "cn: printer");
		ldap.startListening();

		// The fixture repository comes first, because the properties and the security manager are
		// initialised through this proxy.
		proxy = RepositoryFixture.create();
		proxy.getUfsProps().initProperties(getClass().getResourceAsStream("/UFSSetup.properties"));
		SecurityManager.Instance().initialise(proxy);
	}

	@After
	public void tearDown()
	{
		ldap.shutDown(true);
		// The settings are cleared so that no test inherits the system properties of the one
		// before it.
		for (String p : new String[] { "registryHost", "registryPort", "newUserPassword", "organisationalUnits" })
			System.clearProperty(p);
	}

	@Test
	public void extractLdapUsersAddsUsersGroupsAndRoles() throws Exception
	{
		System.setProperty("registryHost", "127.0.0.1");
		System.setProperty("registryPort", String.valueOf(ldap.getListenPort()));
		System.setProperty("newUserPassword", "secret1");
		System.setProperty("organisationalUnits", "people");

		String log = runTask(ExtractLdapUsers.class, new HashMap());

		assertTrue(log, log.contains("Total new users created  : 2"));
		// The queries leave out the admin user and the ADMINISTRATOR role, so only the extracted
		// entries are compared.
		assertEquals("alice,bob", column("select distinct user_id from sec_users where user_id <> 'admin' order by 1"));
		assertEquals("Admins,Sales_Team", column("select distinct group_id from sec_groups order by 1"));
		// Each extracted group has a role of the same name, as the expected list shows.
		assertEquals("Admins,Sales_Team", column("select distinct role_id from sec_roles where role_id <> 'ADMINISTRATOR' order by 1"));
		assertEquals("Admins:bob,Sales_Team:alice,Sales_Team:bob",
		        column("select distinct group_id || ':' || user_id from sec_user_group_memberships order by 1"));
		// The new users can log in with the password from newUserPassword.
		assertTrue(EbaseUserManager.authenticateEbaseUser("alice", "secret1") != null);
	}

	@Test
	public void anEntryWithoutUserIdIsSkippedAndAnExistingRoleJoinsItsNewGroup() throws Exception
	{
		// carol has a uid but no cn; with only two new users counted, this entry is the one
		// skipped.
		ldap.add("dn: uid=carol,ou=people,dc=example,dc=com", "objectClass: person", "uid: carol", "sn: C",
		        "memberOf: cn=Admins,ou=groups,dc=example,dc=com");
		// The Admins role exists before the run and still ends up paired with the Admins group in
		// sec_group_roles.
		SecurityManager.Instance().getAuthorisationMaintainer().updateRole(new SecurityRole("Admins"));
		System.setProperty("registryHost", "127.0.0.1");
		System.setProperty("registryPort", String.valueOf(ldap.getListenPort()));
		System.setProperty("organisationalUnits", "people");

		String log = runTask(ExtractLdapUsers.class, new HashMap());

		assertTrue(log, log.contains("Total new users created  : 2"));
		assertEquals("Admins:Admins,Sales_Team:Sales_Team", column("select distinct group_id || ':' || role_id from sec_group_roles order by 1"));
	}

	@Test
	public void extractOpenLdapUsersTakesItsSettingsFromTaskParameters() throws Exception
	{
		HashMap parms = new HashMap();
		parm(parms, "registryHost", "127.0.0.1");
		parm(parms, "registryPort", String.valueOf(ldap.getListenPort()));
		parm(parms, "baseDistinguishedName", "dc=example,dc=com");
		parm(parms, "objectClasses", "person,inetOrgPerson");
		parm(parms, "newUserPassword", "secret2");
		// test=true makes the run a simulation: the log still counts two users, but the user query
		// below finds none.
		parm(parms, "test", "true");

		String log = runTask(ExtractOpenLdapUsers.class, parms);

		assertTrue(log, log.contains("Total new users created  : 2"));
		assertEquals("a simulation saves nothing", "", column("select user_id from sec_users where user_id <> 'admin'"));
	}

	private static void parm(HashMap parms, String name, String value)
	{
		// Only the test parameter is typed Boolean; each parameter uses its own name as its third
		// argument.
		ScheduledTaskParameter p = new ScheduledTaskParameter(name, name.equals("test") ? "Boolean" : "Character", name);
		p.setParmValue(value);
		parms.put(name, p);
	}

	/**
	 * Builds a daily task for the given program, stores it with updateTask, runs it the way the
	 * scheduler does, and returns the log written under task id 1.
	 */
	private String runTask(Class<?> program, HashMap parms) throws Exception
	{
		ScheduledTask task = new ScheduledTask();
		task.setTaskId(1);
		task.setDescription("ldap");
		task.setProgramName(program.getName());
		task.setScheduleType(ScheduledTask.SCHEDULE_TYPE_DAILY);
		task.setNextExecutionDate("20000101");
		task.setNextExecutionTime("00:00");
		task.setParameters(parms);
		task.updateTask(proxy);
		ExecutableTask exec = task.initialiseJavaTask();
		exec.setProxy(proxy);
		exec.setTask(task);
		exec.run();
		return column("select task_log from scheduled_task_logs where task_id = 1");
	}

	private String column(String sql) throws Exception
	{
		Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
		ResultSet rs = con.createStatement().executeQuery(sql);
		StringBuilder b = new StringBuilder();
		// A comma goes before each value after the first, and every value is trimmed of
		// surrounding spaces, so a two-row result such as alice and bob reads alice,bob.
		while (rs.next())
			b.append(b.length() > 0 ? "," : "").append(rs.getString(1).trim());
		con.close();
		return b.toString();
	}
}

package com.evvalio.ufs.designer.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.kernel.Database;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The database import wizard's schema read (IMPORT1, then the tables of IMPORT2) sent to the
 * designer server for a SQLite database reached through 003's JDBC driver over ADO, behind the
 * licence: the designer session is registered as the sign-on does once the check has passed.
 */
public class DatabaseImportOverAdoTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void importWizardListsTheTablesOfASqliteDatabase() throws Exception
	{
		int port = DesignerServerFixture.start();
		String sessionId = DesignerServerFixture.signOn(port, "designer");
		String url = "jdbc:izmado:Provider=SQLite;Data Source=" + new File(tmp.getRoot(), "shop.db") + ";IzmDllPath="
		        + new File("../003_obtenex/target/native/libizmjniado.so").getCanonicalPath();
		Class.forName("com.obtenex.jdbcado.Driver");
		Connection con = DriverManager.getConnection(url);
		con.createStatement().executeUpdate("CREATE TABLE customer (id INTEGER PRIMARY KEY, name VARCHAR(40))");
		con.close();
		Database database = new Database("SHOP");
		database.setJDBCDriver("com.obtenex.jdbcado.Driver");
		database.setJDBCUrl(url);
		database.setConnectionType(Database.CONNECTION_TYPE_DIRECT);

		DatabaseCommand command = new DatabaseCommand(sessionId);
		command.addParameter("IMPORT1", database);
		DatabaseImportParameters dip = (DatabaseImportParameters) ServerCommander.Instance().callServer2(command);
		assertEquals("SQLite", dip.getDbmsType());
		assertEquals("[main]", dip.getCatalogNames().toString());
		assertTrue(dip.getSchemaNames().isEmpty());

		command = new DatabaseCommand(sessionId);
		command.addParameter("IMPORT2", database);
		command.addParameter("IMPORT_PARMS", dip);
		command.addParameter("TYPE", "TABLE");
		dip = (DatabaseImportParameters) ServerCommander.Instance().callServer2(command);
		assertEquals("[customer]", dip.getTableNames().toString());
	}
}

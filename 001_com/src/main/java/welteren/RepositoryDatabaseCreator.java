/*
 * When the web application starts, the repository data source is looked up by JNDI and, only if
 * the marker table is absent, each script found on the class path is read into statements and run
 * in its own transaction. readScript turns script text into statements and runScript executes
 * them, then commits or rolls back and restores the connection's auto-commit setting. Every
 * failure is printed, not thrown, so the application still starts when the database cannot be
 * prepared.
 */
package welteren;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.sql.DataSource;

/**
 * Creates the tables of a new, empty repository database before the server first reads it: when
 * the data source jdbc/[Ufs.DatasourceName] has no server_data table, the scripts sql/repository.sql,
 * sql/workflow.sql, sql/batch.sql and sql/print.sql (those that exist) are run in that order.
 */
public class RepositoryDatabaseCreator implements ServletContextListener
{
	private static final String[] SCRIPTS = { "sql/repository.sql", "sql/workflow.sql", "sql/batch.sql", "sql/print.sql" };

	public void contextInitialized(ServletContextEvent event)
	{
		// Used when the UFSSetup bundle or its Ufs.DatasourceName key is missing, since getBundle
		// and getString both throw MissingResourceException.
		String name = "UFSREPOSITORY";
		try
		{
			name = ResourceBundle.getBundle("UFSSetup").getString("Ufs.DatasourceName").trim();
		}
		catch (MissingResourceException e)
		{
			// the default name
		}
		try
		{
			// The name is resolved under java:comp/env, so the application must declare the jdbc
			// resource reference for it.
			DataSource ds = (DataSource) new InitialContext().lookup("java:comp/env/jdbc/" + name);
			Connection con = ds.getConnection();
			try
			{
				// Only this one table is checked: if it exists, no script runs, whatever other
				// tables are missing.
				if (!tableExists(con, "server_data"))
				{
					System.out.println("Creating the repository database tables.");
					for (String script : SCRIPTS)
					{
						// A script absent from the class path is skipped. Each script commits on
						// its own, so a failure in a later one leaves the earlier ones in place
						// and stops the rest.
						InputStream in = RepositoryDatabaseCreator.class.getClassLoader().getResourceAsStream(script);
						if (in != null)
						{
							runScript(con, readScript(in));
						}
					}
				}
			}
			finally
			{
				// Closed in finally so the connection goes back even when a script throws.
				con.close();
			}
		}
		catch (NamingException e)
		{
			System.out.println("Repository data source jdbc/" + name + " not found: " + e.getMessage());
		}
		catch (Exception e)
		{
			System.out.println("Unable to create the repository database: " + e.getMessage());
			e.printStackTrace();
		}
	}

	public void contextDestroyed(ServletContextEvent event)
	{
	}

	static boolean tableExists(Connection con, String table) throws SQLException
	{
		// Looks for the name as given and then in upper case, for databases whose metadata holds
		// unquoted names in upper case ("server_data", then "SERVER_DATA").
		for (String t : new String[] { table, table.toUpperCase() })
		{
			ResultSet rs = con.getMetaData().getTables(null, null, t, null);
			try
			{
				if (rs.next())
					return true;
			}
			finally
			{
				rs.close();
			}
		}
		return false;
	}

	/**
	 * The statements of a script: text up to each ';' at the end of a line; lines starting with
	 * "--" are comments.
	 */
	static List<String> readScript(InputStream in) throws IOException
	{
		java.io.ByteArrayOutputStream text = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		// The whole stream is read into memory before any splitting.
		for (int n; (n = in.read(buf)) > 0;)
			text.write(buf, 0, n);
		in.close();
		List<String> statements = new ArrayList<String>();
		StringBuilder current = new StringBuilder();
		// Decoded as UTF-8 and split on "\n" or "\r\n".
		for (String line : text.toString("UTF-8").split("\r?\n"))
		{
			String trimmed = line.trim();
			// Only whole-line comments and blank lines are dropped; a "--" after code on the same
			// line stays in the statement.
			if (trimmed.startsWith("--") || trimmed.length() == 0)
				continue;
			// The ';' is cut off. For example, "create table t (" then "id int);" give "create
			// table t (\nid int)". Text after the last ';' is never added.
			if (trimmed.endsWith(";"))
			{
				current.append(trimmed, 0, trimmed.length() - 1);
				statements.add(current.toString());
				current.setLength(0);
			}
			else
			{
				// Unfinished lines keep their leading spaces; only a line ending the statement is
				// trimmed.
				current.append(line).append('\n');
			}
		}
		return statements;
	}

	static void runScript(Connection con, List<String> statements) throws SQLException
	{
		// Saved here and restored in finally, so the caller's connection keeps its setting.
		boolean autoCommit = con.getAutoCommit();
		con.setAutoCommit(false);
		Statement stmt = con.createStatement();
		try
		{
			for (String sql : statements)
				stmt.execute(sql);
			con.commit();
		}
		catch (SQLException e)
		{
			// Undoes the partly run script before the error goes on to contextInitialized.
			con.rollback();
			throw e;
		}
		finally
		{
			stmt.close();
			con.setAutoCommit(autoCommit);
		}
	}
}

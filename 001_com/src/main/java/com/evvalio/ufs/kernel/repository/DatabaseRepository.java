/*
 * Reads, replaces and removes a database connection definition stored in two repository tables:
 * one row per database in ufs_databases, plus an ordered list of name/value properties in
 * ufs_database_props. Each public method gets its own connection from the proxy's repository
 * connection factory, runs the private steps on it in a fixed order and closes it in a finally
 * block. Loading fills a Database the caller supplies, in place. Saving deletes the existing rows
 * and then inserts fresh ones. Property values whose names DatabaseProperty reports as encrypted
 * are encrypted on write and decrypted on read.
 */
package com.evvalio.ufs.kernel.repository;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.Database;
import com.evvalio.ufs.kernel.DatabaseProperty;
import com.evvalio.ufs.kernel.EntityNotFoundException;
import com.evvalio.ufs.kernel.FormConstructionException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Iterator;

import org.apache.log4j.Level;

public class DatabaseRepository {

	private static final String FETCH_DATABASE_SQL = "select * from ufs_databases where database_id = ?";
	
	private static final String FETCH_DATABASE_PROPERTIES_SQL = "select * from ufs_database_props where database_id = ? order by sequence_number";
	
	private static final String DELETE_DATABASE_SQL = "delete from ufs_databases where database_id = ?";
	
	private static final String DELETE_DATABASE_PROPERTIES_SQL = "delete from ufs_database_props where database_id = ?";
	
	private static final String INSERT_DATABASE_SQL = "insert into ufs_databases (database_id, external_datasource_id, db_user, db_pwd, jdbc_url, jdbc_driver, database_type, database_description, connection_type) values ( ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	
	private static final String INSERT_DATABASE_PROPERTIES_SQL = "insert into ufs_database_props (database_id, name, sequence_number, value) values ( ?, ?, ?, ? )";

	/**
	 * The main row is read before the properties, so when no row matches, the exception from that
	 * step stops the load before any properties are read. If getConnection throws, con stays null,
	 * and the finally block's catch-all swallows the resulting NullPointerException.
	 */
	public static void loadDatabase(IUFSServletContextProxy proxy, Database database) throws FormException {
		Connection con = null;
        try {
        	con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
        	loadDatabaseFromRepository(con, database);
       		loadDatabasePropertiesFromRepository(con, database);
        } finally {
        	try { con.close(); } catch(Exception e) { }
        }
	}
	
	/**
	 * Copies the columns of the first matching row onto the Database and returns at once. Reaching
	 * the throw after the loop therefore means zero rows matched the id.
	 */
	private static void loadDatabaseFromRepository(Connection connection, Database database) throws FormException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String databaseId = database.getDatabaseId();
		try {
			stmt = connection.prepareStatement(FETCH_DATABASE_SQL);
			stmt.setString(1, databaseId);
            rs = stmt.executeQuery();
            while(rs.next()) {
                 database.setExternalDatasourceId(rs.getString("external_datasource_id"));
                 database.setDBUser(rs.getString("db_user"));
                 database.setDBPwd(rs.getString("db_pwd"));
                 database.setJDBCUrl(rs.getString("jdbc_url"));
                 database.setJDBCDriver(rs.getString("jdbc_driver"));
                 database.setDatabaseType(rs.getString("database_type"));
                 database.setDatabaseDescription(rs.getString("database_description"));
                 // getInt returns 0 for a SQL NULL, so a missing connection type loads as 0.
                 database.setConnectionType(rs.getInt("connection_type"));
            	 return;
            }
            throw new EntityNotFoundException("Database ", databaseId);
		} catch (SQLException se) {
			ELogger.log(Level.ERROR, "SQL error on statement " + FETCH_DATABASE_SQL, false);
			ELogger.log(Level.ERROR, se.getMessage(), false);
			throw new FormConstructionException("SQL error reading database information for database " + databaseId + " from repository database. " + se.getMessage());
		} finally {
			// rs or stmt is still null if preparing or executing failed; the catch-all also
			// absorbs that NullPointerException.
			try { rs.close(); } catch(Exception e) { }
			try { stmt.close(); } catch(Exception e) { }
		}
	}

	private static void loadDatabasePropertiesFromRepository(Connection connection, Database database) throws FormException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// Cleared first so that reloading the same Database object replaces its properties instead
		// of adding to them.
		database.clearProperties();
		try {
			stmt = connection.prepareStatement(FETCH_DATABASE_PROPERTIES_SQL);
			stmt.setString(1, database.getId());
            rs = stmt.executeQuery();
            // Rows arrive sorted by sequence_number, so properties are added in the order in which
            // the save loop numbered them.
            while(rs.next()) {
                String name = rs.getString("name");
                String paramValue = null;
                // The value column is read as a character stream in 4096-char chunks, so long text
                // is read in full. A SQL NULL gives a null reader and leaves paramValue null.
                java.io.Reader chreader = rs.getCharacterStream("value");
                if(chreader != null) {
                	java.io.BufferedReader reader = new java.io.BufferedReader(chreader);
					StringBuffer buf = new StringBuffer();
					char[] c = new char[4096];
					int len;
					try {
						while((len = reader.read(c)) != -1) buf.append(c, 0, len);
					} catch (java.io.IOException ioe) { }
                    paramValue = buf.toString();
                }
				// Only non-empty values under an encrypted property name are decrypted; null and
				// empty values are stored as they are.
				if(!StringUtil.isStringNullOrEmpty(paramValue) && DatabaseProperty.isEncryptedProperty(name)){
					paramValue = DatabaseProperty.decryptValue(paramValue);
				}
                database.addProperty(name, paramValue);
            }
		} catch (SQLException se) {
			String m = "SQL error on statement " + FETCH_DATABASE_PROPERTIES_SQL + " - " + se.getMessage();
			ELogger.log(Level.ERROR, m, false);
			throw new FormConstructionException(m);
		} finally {
			try { rs.close(); } catch(Exception e) { }
			try { stmt.close(); } catch(Exception e) { }
		}
	}

	/**
	 * Both deletes run before the inserts, so a repeated save replaces the earlier rows rather
	 * than adding to them. The steps run in sequence on one connection, and an exception at any
	 * step skips the remaining ones.
	 */
	public static void saveDatabase(IUFSServletContextProxy proxy, Database database) throws FormException {
		Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
		try {
			deleteDatabaseFromRepository(con, database.getDatabaseId());
			deleteDatabasePropertiesFromRepository(con, database.getDatabaseId());
			saveDatabaseToRepository(con, database);
			saveDatabasePropertiesToRepository(con, database);
		} finally { 
			// A close failure is only logged, so it never replaces an exception thrown by the save
			// steps.
			if(con != null)
				try { con.close(); } catch(SQLException sqle) { ELogger.log(Level.ERROR, sqle.getMessage(), false); }
		}
	}

	private static void saveDatabaseToRepository(Connection con, Database database) throws FormException {
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(INSERT_DATABASE_SQL);
			
			// Parameter order must match the column list in INSERT_DATABASE_SQL. Parameters 2 to 8
			// follow one pattern: a null getter writes a SQL NULL of type VARCHAR.
			stmt.setString(1, database.getDatabaseId());
			
			if (database.getExternalDatasourceId() != null)
				stmt.setString(2, database.getExternalDatasourceId());
			else
				stmt.setNull(2, Types.VARCHAR);
			
			if (database.getDBUser() != null)
				stmt.setString(3, database.getDBUser());
			else
				stmt.setNull(3, Types.VARCHAR);
			
			if (database.getDBPwd() != null)
				stmt.setString(4, database.getDBPwd());
			else
				stmt.setNull(4, Types.VARCHAR);
			
			if (database.getJDBCUrl() != null)
				stmt.setString(5, database.getJDBCUrl());
			else
				stmt.setNull(5, Types.VARCHAR);
			
			if (database.getJDBCDriver() != null)
				stmt.setString(6, database.getJDBCDriver());
			else
				stmt.setNull(6, Types.VARCHAR);
			
			if (database.getDatabaseType() != null)
				stmt.setString(7, database.getDatabaseType());
			else
				stmt.setNull(7, Types.VARCHAR);
			
			if (database.getDatabaseDescription() != null)
				stmt.setString(8, database.getDatabaseDescription());
			else
				stmt.setNull(8, Types.VARCHAR);
			
			// Written as a plain int, so it is never NULL here.
			stmt.setInt(9, database.getConnectionType());
			stmt.executeUpdate();
		} catch (SQLException se) {
			ELogger.log(Level.ERROR, "Error inserting database record", false);
			ELogger.log(Level.ERROR, se.getMessage(), false);
			throw new FormConstructionException("SQL error saving database, " + se.getMessage());
		} finally {
			if(stmt != null)
				try { stmt.close(); } catch (SQLException e) { }
		}
	}
	
	private static void saveDatabasePropertiesToRepository(Connection con, Database database) throws FormException {
		PreparedStatement stmt = null;
		String value;
		try {
			stmt = con.prepareStatement(INSERT_DATABASE_PROPERTIES_SQL);
			// i is the sequence number. It starts at 1 and the for-update raises it once per
			// property, so three properties are stored as 1, 2 and 3, the order the load query
			// sorts on.
			int i = 1;
			for(Iterator it = database.getProperties().iterator(); it.hasNext(); i++) {
				DatabaseProperty dp = (DatabaseProperty) it.next();
				// This mirrors the decryption rule in the load path: only non-empty values under
				// an encrypted name are encrypted.
				if(!StringUtil.isStringNullOrEmpty(dp.getValue()) && DatabaseProperty.isEncryptedProperty(dp.getName())) {
					value = DatabaseProperty.encryptValue(dp.getValue());
				} else {
					value = dp.getValue();
				}
				// The one prepared statement is reused for every property, so the previous row's
				// bindings are reset before rebinding.
				stmt.clearParameters();
				stmt.setString(1, database.getId());
				stmt.setString(2, dp.getName());
				stmt.setInt(3, i);
				// Passing value.length() as the stream length writes the whole string, including
				// long text; a null value becomes SQL NULL.
				if (value != null)
					stmt.setCharacterStream(4, new java.io.StringReader(value), value.length());
				else
					stmt.setNull(4, Types.VARCHAR);
				stmt.executeUpdate();
			}
		} catch (SQLException se) {
			String m = "Error inserting database property record " + se.getMessage();
			ELogger.log(Level.ERROR, m, false);
			throw new FormConstructionException(m);
		} finally {
			try { if(stmt != null) stmt.close(); } catch(Exception e) { }
		}
	}

	/**
	 * Removes the main row and then the properties; an id with no rows affects zero rows and
	 * raises no error.
	 */
	public static void deleteDatabase(IUFSServletContextProxy proxy, String databaseId) throws FormException {
		Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
		try {
			deleteDatabaseFromRepository(con, databaseId);
			deleteDatabasePropertiesFromRepository(con, databaseId);
		} finally {
			try { if(con != null) con.close(); } catch(SQLException e) { ELogger.log(Level.ERROR, e.getMessage(), false); }
		}
	}

	private static void deleteDatabaseFromRepository(Connection con, String databaseId) throws FormException {
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(DELETE_DATABASE_SQL);
			stmt.setString(1, databaseId);
			stmt.executeUpdate();
		} catch (SQLException se) {
			ELogger.log(Level.ERROR, "Error deleting database record", false);
			ELogger.log(Level.ERROR, se.getMessage(), false);
			throw new FormConstructionException("SQL error deleting database, " + se.getMessage());
		} finally {
			try { if(stmt != null) stmt.close(); } catch(SQLException e) { }
		}
	}
	
	/**
	 * Deletes every property row for the id in one statement, whatever its sequence number.
	 */
	private static void deleteDatabasePropertiesFromRepository(Connection con, String databaseId) throws FormConstructionException {
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(DELETE_DATABASE_PROPERTIES_SQL);
			stmt.setString(1, databaseId);
			stmt.executeUpdate();
		} catch (SQLException se) {
			String m = "Error deleting database properties " + se.getMessage();
			ELogger.log(Level.ERROR, m, false);
			throw new FormConstructionException(m);
		} finally {
			try { if(stmt != null) stmt.close(); } catch(SQLException e) { }
		}
	}

}

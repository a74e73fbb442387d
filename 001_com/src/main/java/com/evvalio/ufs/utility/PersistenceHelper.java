/*
 * Runs insert, load, update, delete, lock and query operations against the repository database for
 * objects that supply their own SQL and bind their own parameters, reached through one shared
 * instance. Methods taking a proxy get a connection from the proxy's repository connection
 * factory, delegate to the Connection overload where one exists, and close the connection
 * afterwards; the Connection overloads leave the caller's connection open. SQLExceptions are
 * logged through ELogger and rethrown as PersistenceException, and a failure while closing a
 * resource is raised the same way. The database product is detected once and cached in a static
 * field, and chooseDbSpecificString uses it to pick vendor-specific SQL fragments.
 */
package com.evvalio.ufs.utility;

import com.evvalio.ufs.kernel.EntityNotFoundException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Level;

/**
 * reusable class collecting common blocks of persistence code into easy to use methods. 
 *  
 */
public class PersistenceHelper implements PersistenceConstants {
	/**
	 * Created eagerly in the static block, so Instance never returns null.
	 */
	private static PersistenceHelper _Instance = null;

	/**
	 * Cached result of getDbType; static, so the product seen on the first call is returned for
	 * every later call, whichever proxy is passed.
	 */
	private static String _dbType = null;

	static {
		_Instance = new PersistenceHelper();
	}

	public static PersistenceHelper Instance() {
		return _Instance;
	}

	/**
	 * Owns the connection it opens: the Connection overload does the insert, then this method
	 * closes the connection even if the insert failed.
	 */
	public void save(PersistentSaveable object, IUFSServletContextProxy proxy) throws PersistenceException {
		Connection con = null;
		try {
			con = Instance().getConnection(proxy);
			save(object, con);
		} finally {
			try {
				if (con != null) {
					con.close();
				}
			} catch (SQLException e1) {
				String msg = "Fatal JDBC error: Failed attemting to close connection";
				ELogger.log(Level.ERROR, msg, false);
				ELogger.log(Level.ERROR, e1.getMessage(), false);
				// Thrown from finally, so it replaces any PersistenceException already leaving the
				// try block.
				throw new PersistenceException(msg + " with error: " + e1.getMessage(), e1);
			}
		}
	}

	/**
	 * Builds the insert from the object's table name and comma-delimited column list, with
	 * placeholders made by Utility.constructQMarkStringFor from that same list, so
	 * populateInsertStmt must bind one value per listed column in that order.
	 */
	public void save(PersistentSaveable object, Connection connection) throws PersistenceException {
		PreparedStatement stmt = null;
		try {
			// The inner try lets the SQLException handler log and wrap first, while the outer
			// finally still closes the statement afterwards.
			try {
				String sql = "insert into " + object.getTableName() + " ( " + object.getAttributeColumnNames() + " ) "
						+ " values ( " + Utility.constructQMarkStringFor(object.getAttributeColumnNames()) + " ) ";
				stmt = connection.prepareStatement(sql);
				object.populateInsertStmt(stmt);
				stmt.executeUpdate();
			} catch (SQLException se) {
				String message = "SQL error inserting record for class: " + object.getClass().getName()
						+ " object id: " + object.getIdentifier();
				ELogger.log(Level.ERROR, message, false);
				ELogger.log(Level.ERROR, se.getMessage(), false);
				throw new PersistenceException(message + ": " + se.getMessage(), se);
			}
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e1) {
				String msg = "Fatal JDBC error: Failed attemting to close statement";
				ELogger.log(Level.ERROR, msg, false);
				ELogger.log(Level.ERROR, e1.getMessage(), false);
				throw new PersistenceException(msg + " with error: " + e1.getMessage(), e1);
			}
		}
	}

	/**
	 * Binds the object's keys from index 0, runs its load SQL and hands only the first row to
	 * populate; later rows are ignored, and an empty result raises EntityNotFoundException.
	 */
	public void load(PersistentLoadable object, IUFSServletContextProxy proxy) throws PersistenceException {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// Holds the first close failure only, so the message and the cause describe the same error
		// while the remaining closes are still attempted.
		SQLException exception = null;
		String msg = null;
		try {
			con = getConnection(proxy);
			stmt = con.prepareStatement(object.getLoadSQL());
			object.bindKeys(0, stmt);
			rs = stmt.executeQuery();
			if (rs.next()) {
				object.populate(rs, proxy);
			} else {
				msg = "Object not found in the repository: " + object.getIdentifier();
				ELogger.log(Level.ERROR, msg, false);
				throw new EntityNotFoundException(msg);
			}
		} catch (SQLException se) {
			msg = "SQL error on statement " + object.getLoadSQL();
			ELogger.log(Level.ERROR, msg, false);
			ELogger.log(Level.ERROR, se.getMessage(), false);
			// The wrapped exception carries the SQL message but no cause.
			throw new PersistenceException("Error reading definitions from repository database, " + se.getMessage());
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
				if (exception == null) {
					exception = e;
					msg = "Fatal JDBC error: Failed attemting to close result set";
				}
			}
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
				if (exception == null) {
					exception = e;
					msg = "Fatal JDBC error: Failed attemting to close statement";
				}
			}
			try {
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				if (exception == null) {
					exception = e;
					msg = "Fatal JDBC error: Failed attemting to close connection";
				}
			}
			// Checked only after all three closes have been attempted, so one failed close does
			// not leave the others open.
			if (exception != null) {
				ELogger.log(Level.ERROR, msg, false);
				ELogger.log(Level.ERROR, exception.getMessage(), false);
				throw new PersistenceException(msg + " with error: " + exception.getMessage(), exception);
			}
		}
	}

	public void update(PersistentUpdateable object, IUFSServletContextProxy proxy) throws PersistenceException {
		Connection con = null;
		try {
			con = getConnection(proxy);
			update(object, con, proxy);
		} finally {
			try {
				if (con != null) {
					con.close();
				}
			} catch (SQLException e1) {
				String msg = "Fatal JDBC error: Failed attemting to close connection";
				ELogger.log(Level.ERROR, msg, false);
				ELogger.log(Level.ERROR, e1.getMessage(), false);
				throw new PersistenceException(msg + " with error: " + e1.getMessage(), e1);
			}
		}
	}

	/**
	 * Reads the row first with a lock suffix, then runs the update SQL only if that row exists; a
	 * missing row leaves the database unchanged and raises nothing. The caller's connection is
	 * never closed here.
	 */
	public void update(PersistentUpdateable object, Connection con, IUFSServletContextProxy proxy)
			throws PersistenceException {
		PreparedStatement selector = null;
		PreparedStatement updater = null;
		ResultSet rs = null;
		try {
			selector = con.prepareStatement(object.getLoadSQL()
					+ chooseDbSpecificString(proxy, " for update ", " for update ", "", " for update "));
			object.bindKeys(0, selector);
			rs = selector.executeQuery();
			// No matching row means the update is skipped without any error.
			if (rs.next()) {
				updater = con.prepareStatement(object.getUpdateSQL());
				object.populateUpdateStmt(updater);
				updater.executeUpdate();
			}
		} catch (SQLException se) {
			String msg = "SQL error on statement " + object.getLoadSQL();
			ELogger.log(Level.ERROR, msg, false);
			ELogger.log(Level.ERROR, se.getMessage(), false);
			throw new PersistenceException("Error updating persistence record, " + se.getMessage(), se);
		} finally {
			// Closes the result set and both statements but not the connection, which belongs to
			// the caller.
			SQLException exception = null;
			String msg = null;
			try {
				if (rs != null)
					rs.close();
			} catch (SQLException e) {
				if (exception == null) {
					exception = e;
					msg = "Fatal JDBC error: Failed attemting to close result set";
				}
			}
			try {
				if (selector != null)
					selector.close();
			} catch (SQLException e) {
				if (exception == null) {
					exception = e;
					msg = "Fatal JDBC error: Failed attemting to close statement";
				}
			}
			try {
				if (updater != null) {
					updater.close();
				}
			} catch (SQLException e) {
				if (exception == null) {
					exception = e;
					msg = "Fatal JDBC error: Failed attemting to close statement";
				}
			}
			if (exception != null) {
				ELogger.log(Level.ERROR, msg, false);
				ELogger.log(Level.ERROR, exception.getMessage(), false);
				throw new PersistenceException(msg + " with error: " + exception.getMessage(), exception);
			}
		}
	}

	/**
	 * Unlike save and update, any failure closing the connection here is swallowed.
	 */
	public void delete(PersistentDeleteable object, IUFSServletContextProxy proxy) throws PersistenceException,
			SQLException {
		Connection con = null;
		try {
			con = getConnection(proxy);
			delete(object, con);
		} finally {
			if (con != null) {
				try {
					con.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * The object builds the whole delete statement itself; this method only executes and closes
	 * it.
	 */
	public void delete(PersistentDeleteable object, Connection con) throws PersistenceException {
		PreparedStatement stmt = null;
		try {
			try {
				stmt = object.getDeleteStatement(con);
				stmt.executeUpdate();
			} catch (SQLException se) {
				String message = "SQL Error deleting record for class:  " + object.getClass().getName()
						+ " object id: " + object.getIdentifier();
				ELogger.log(Level.ERROR, message, false);
				ELogger.log(Level.ERROR, se.getMessage(), false);
				// No cause is attached, and the SQL message is appended directly after the object
				// id.
				throw new PersistenceException(message + se.getMessage());
			}
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e1) {
				String msg = "Fatal JDBC error: Failed attemting to close statement";
				ELogger.log(Level.ERROR, msg, false);
				ELogger.log(Level.ERROR, e1.getMessage(), false);
				throw new PersistenceException(msg + " with error: " + e1.getMessage(), e1);
			}
		}
	}

	/**
	 * A FormException from the factory becomes the unchecked PersistenceRuntimeException, so it
	 * propagates through callers that declare only PersistenceException. The caller must close the
	 * returned connection.
	 */
	public Connection getConnection(IUFSServletContextProxy proxy) {
		try {
			return proxy.getRepositoryDatabaseConnectionFactory().getConnection();
		} catch (FormException e) {
			throw new PersistenceRuntimeException("Failed to get database connection: ", e);
		}
	}

	/**
	 * Runs the object's lock SQL with its keys bound and asks isModified whether the stored row
	 * differs; if so ConcurrentUpdateException is raised after the resources are closed.
	 */
	public void lock(PersistentOptimistic object, IUFSServletContextProxy proxy)
			throws ConcurrentUpdateException, PersistenceException{
		Connection con = null;
		PreparedStatement locker = null;
		ResultSet rs = null;
		try{
			con = getConnection(proxy);
			locker = con.prepareStatement(object.getLockSQL(proxy));
			object.bindKeys(0, locker);
			rs = locker.executeQuery();
			// The return value is not checked, so with no row isModified receives a result set not
			// positioned on a row.
			rs.next();
			if (object.isModified(rs)){
				throw new ConcurrentUpdateException("Update not allowed as object modified in database: " + object.getIdentifier());
			}
		}
		catch (SQLException e){
			String message = "SQL Error locking record for class:  " + object.getClass().getName()
					+ " object id: " + object.getIdentifier();
			ELogger.log(Level.ERROR, message, false);
			ELogger.log(Level.ERROR, e.getMessage(), false);
			throw new PersistenceException(message + e.getMessage());
		}
		finally{
			SQLException exception = null;
			String msg = null;
			try {
				if (rs != null)
					rs.close();
			} catch (SQLException e) {
				if (exception == null) {
					exception = e;
					msg = "Fatal JDBC error: Failed attemting to close result set";
				}
			}
			try {
				if (locker != null)
					locker.close();
			} catch (SQLException e) {
				if (exception == null) {
					exception = e;
					msg = "Fatal JDBC error: Failed attemting to close statement";
				}
			}
			try {
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				if (exception == null) {
					exception = e;
					msg = "Fatal JDBC error: Failed attemting to close connection";
				}
			}
			if (exception != null) {
				ELogger.log(Level.ERROR, msg, false);
				ELogger.log(Level.ERROR, exception.getMessage(), false);
				throw new PersistenceException(msg + " with error: " + exception.getMessage(), exception);
			}
		}
	}

	
	/**
	 * Calls processResultRow at most once, with the cursor rewound before the first row, so the
	 * implementation walks the rows itself; with zero rows it is never called.
	 */
	public void query(PersistentQueryable queryObject, IUFSServletContextProxy proxy) throws PersistenceException {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			con = getConnection(proxy);
			// A scrollable result set is requested because the cursor is moved back with
			// beforeFirst after the first next.
			stmt = con.prepareStatement(queryObject.getQuerySQL(), ResultSet.TYPE_SCROLL_SENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			queryObject.setStatementParams(0, stmt);
			rs = stmt.executeQuery();
			if (rs.next()) {
				// Example: three rows returned, next moves to row 1, beforeFirst moves back, and
				// processResultRow sees all three rows by its own iteration.
				rs.beforeFirst();
				queryObject.processResultRow(rs, proxy);
			}
		} catch (SQLException se) {
			String msg = "SQL error on statement " + queryObject.getQuerySQL();
			ELogger.log(Level.ERROR, msg, false);
			ELogger.log(Level.ERROR, se.getMessage(), false);
			throw new PersistenceException("Error performing query on repository database, " + se.getMessage());
		} finally {
			SQLException exception = null;
			String msg = null;
			try {
				if (rs != null)
					rs.close();
			} catch (SQLException e) {
				if (exception == null) {
					exception = e;
					msg = "Fatal JDBC error: Failed attemting to close result set";
				}
			}
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
				if (exception == null) {
					exception = e;
					msg = "Fatal JDBC error: Failed attemting to close statement";
				}
			}
			try {
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				if (exception == null) {
					exception = e;
					msg = "Fatal JDBC error: Failed attemting to close connection";
				}
			}
			if (exception != null) {
				ELogger.log(Level.ERROR, msg, false);
				ELogger.log(Level.ERROR, exception.getMessage(), false);
				throw new PersistenceException(msg + " with error: " + exception.getMessage(), exception);
			}
		}

	}
	
	/**
	 * Call this when there are queries that may return more than one row. Your
	 * PersistentQueryable processes each row returned from the query in
	 * processResultRow.
	 * 
	 * This method returns the row count
	 * 
	 * @param queryObject
	 * @param proxy
	 * @throws PersistenceException
	 */
	public int queryAll(PersistentQueryable queryObject, IUFSServletContextProxy proxy) throws PersistenceException {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			con = getConnection(proxy);
			stmt = con.prepareStatement(queryObject.getQuerySQL());
			queryObject.setStatementParams(0, stmt);
			rs = stmt.executeQuery();
			// Example: three rows give three processResultRow calls, each with the cursor on one
			// row, and a return of 3; an empty result returns 0.
			int count = 0;
			while (rs.next()) {
				queryObject.processResultRow(rs, proxy);
				count++;
			}
			return count;
		} catch (SQLException se) {
			String msg = "SQL error on statement " + queryObject.getQuerySQL();
			ELogger.log(Level.ERROR, msg, false);
			ELogger.log(Level.ERROR, se.getMessage(), false);
			throw new PersistenceException("Error performing query on repository database, " + se.getMessage());
		} finally {
			SQLException exception = null;
			String msg = null;
			try {
				if (rs != null)
					rs.close();
			} catch (SQLException e) {
				if (exception == null) {
					exception = e;
					msg = "Fatal JDBC error: Failed attemting to close result set";
				}
			}
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
				if (exception == null) {
					exception = e;
					msg = "Fatal JDBC error: Failed attemting to close statement";
				}
			}
			try {
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				if (exception == null) {
					exception = e;
					msg = "Fatal JDBC error: Failed attemting to close connection";
				}
			}
			if (exception != null) {
				ELogger.log(Level.ERROR, msg, false);
				ELogger.log(Level.ERROR, exception.getMessage(), false);
				throw new PersistenceException(msg + " with error: " + exception.getMessage(), exception);
			}
		}

	}
	
	/**
	 * Runs a count query as a very specific use of a query. The Query object must implement getQuerySQL and
	 * setStatementParams.
	 * @param query
	 * @param proxy
	 * @return the count read by the query
	 * @throws PersistenceException
	 */
	public int doCountQuery(PersistentCount query, IUFSServletContextProxy proxy) throws PersistenceException{
		// queryAll calls processResultRow once per row, and PersistentCount stores the count
		// column each time, so the last row's value wins; with no rows the count keeps its earlier
		// value, 0 on a fresh object.
		this.queryAll(query, proxy);
		return query.getCount();
	}
	
	/**
	 * The MySQL string is the default for any type not matched below; since getDbType yields one
	 * of four fixed names, at most one branch matches.
	 */
	public String chooseDbSpecificString(IUFSServletContextProxy proxy, String mysqlString, String oracleString,
			String sqlserverString, String derbyServerString) throws SQLException {

		String databaseType = getDbType(proxy);
		String result = mysqlString;
		if ("Oracle".equals(databaseType)) {
			result = oracleString;
		}
		if ("SQL Server".equals(databaseType)) {
			result = sqlserverString;
		}
		if ("Apache Derby".equals(databaseType)) {
			result = derbyServerString;
		}
		return result;
	}

	public String getDbType(IUFSServletContextProxy proxy) throws SQLException {
		if (_dbType == null) {
			// Opens its own connection only to read the product name, and only when nothing is
			// cached yet.
			Connection con = getConnection(proxy);
			try {
				DatabaseMetaData dbMetadata = con.getMetaData();
				String product = dbMetadata.getDatabaseProductName();
				// A case-insensitive substring match tried in the order Oracle, SQL Server, Derby;
				// any other product name falls back to "MySQL".
				if (product.toUpperCase().indexOf("Oracle".toUpperCase()) != -1) {
					_dbType = "Oracle";
				} else if (product.toUpperCase().indexOf("SQL Server".toUpperCase()) != -1) {
					_dbType = "SQL Server";
				} else if (product.toUpperCase().indexOf("Apache Derby".toUpperCase()) != -1) {
					_dbType = "Apache Derby";
				} else {
					_dbType = "MySQL";
				}
			} finally {
				// Close failures are ignored here, so metadata detection never fails on close.
				try {
					if (con != null) {
						con.close();
					}
				} catch (Exception e) {
				}
			}
		}
		return _dbType;

	}
	
	/**
	 * Only SQL Server gets a hint, e.g. "FORMS" becomes "FORMS with (updlock) "; the other
	 * databases get the name unchanged, matching update, which adds " for update " everywhere
	 * except SQL Server.
	 */
	public String getTableNameForUpdate(String tableName, IUFSServletContextProxy proxy) throws SQLException{
		return chooseDbSpecificString(proxy, tableName, tableName, tableName + " with (updlock) ", tableName);
	}
}

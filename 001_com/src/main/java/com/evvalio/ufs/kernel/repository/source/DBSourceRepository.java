/*
 * Reads, writes and deletes the database-specific settings of a source in the database_sources
 * table, next to the shared source row that SourceRepository handles. Each public method takes a
 * connection from the servlet context proxy's repository connection factory, calls
 * SourceRepository first on that connection, then runs its own private statement, and closes the
 * connection in a finally block. Saving replaces the row by deleting and re-inserting it inside
 * one transaction. SQL errors are logged through ELogger and rethrown as FormConstructionException
 * with the driver's message appended.
 */
package com.evvalio.ufs.kernel.repository.source;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormConstructionException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.mapping.DBSource;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Level;

/**
 * 
 * The class that handles the getting and saving of DBSource information.  
 * 
 *
 */
public class DBSourceRepository
{
	/**
	 * Columns are read by name in loadDBSourceFromRepository, so the column order of the table
	 * does not matter here.
	 */
	private static final String FETCH_DBSOURCE_SQL = "select * from database_sources where source_id = ?";
	/**
	 * The fourteen placeholders map by position to the parameter indexes set in
	 * saveDBSourceToRepository, so a column added here needs a matching index there.
	 */
	private static final String INSERT_DBSOURCE_SQL = "insert into database_sources " +
														"(source_id, " +
														"database_id, " +
														"select_column, " +
														"select_tables, " +
														"where_clause, " +
														"select_other, " +
														"db_type, " +
														"table_resource, " +
														"sql_type, " +
														"native_sql_select, " +
														"native_sql_update, " +
														"native_sql_delete, " +
														"native_sql_insert, " +
														"use_prepared_statement)" +
														"values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";
	
	private static final String DELETE_DBSOURCE_SQL = "delete from database_sources where source_id = ?";
	
	/**
	 * Load DBSource information from repository.
	 * 
	 * @param mgrs The servlet context proxy.
	 * @param dbSource The DBSource.
	 * @param loadSpecifications Whether the fields are loaded too.
	 * 
	 * @throws FormException If an error occurs.
	 */
	public static void loadDBSourceFromRepository(
		IUFSServletContextProxy mgrs,
		DBSource dbSource,
		boolean loadSpecifications) throws FormException
	{
		// One connection serves both the shared load and the database-specific load, and it is
		// closed in the finally block even when either load throws.
		Connection con = mgrs.getRepositoryDatabaseConnectionFactory().getConnection();
		
		try
		{
			// The shared source data is loaded first; the specifications flag is handed on to
			// SourceRepository unchanged.
			SourceRepository.loadSourceFromRespository(con, dbSource, loadSpecifications);
			dbSource.setSourceType("D");
			
			loadDBSourceFromRepository(con, dbSource);
		}
		finally
		{
			// Failures while closing are ignored here, whereas the delete and save paths log them.
			try { if (con != null) { con.close(); } } 
			catch (Exception e) { }
		}
	}
	
	/**
	 * Loads DB Source data from the repository.  This is for the data stored specifically for
	 * the database source section.
	 * 
	 * @param con
	 * @param dbSource
	 */
	private static void loadDBSourceFromRepository(Connection con, DBSource dbSource) throws FormException
	{
		ResultSet rs = null;
		PreparedStatement stmt = null;
		
		try
		{
			stmt = con.prepareStatement(FETCH_DBSOURCE_SQL);

			stmt.setString(1, dbSource.getSourceId());
			
			rs = stmt.executeQuery();
			
			// With no matching row the DBSource keeps whatever values it already held; if several
			// rows match, each overwrites the last, so the final row wins.
			while (rs.next())
			{
				dbSource.setSelectColumn(rs.getString("select_column"));
				dbSource.setSelectTables(rs.getString("select_tables"));
				
				String whereClause = rs.getString("where_clause");
				// An empty where clause is stored on the object as null; since null is then saved
				// as SQL NULL, an empty string becomes NULL after a load and save.
				dbSource.setWhereClause(!StringUtil.isStringNullOrEmpty(whereClause) ? whereClause : null);
				
				dbSource.setSelectOther(rs.getString("select_other"));
				dbSource.setDatabaseId(rs.getString("database_id"));
				dbSource.setDbType(rs.getString("db_type"));
				dbSource.setTableResource(rs.getString("table_resource"));
				dbSource.setNativeSQLSelect(rs.getString("native_sql_select"));
				dbSource.setNativeSQLUpdate(rs.getString("native_sql_update"));
				dbSource.setNativeSQLDelete(rs.getString("native_sql_delete"));
				dbSource.setNativeSQLInsert(rs.getString("native_sql_insert"));
				
				String type = rs.getString("sql_type");
				// Only the exact value "N" turns assisted SQL off; null, empty, "A" or any other
				// value turns it on, and saving writes it back as "A" or "N".
				dbSource.setAssistedSQL(StringUtil.isStringNullOrEmpty(type) || !type.equals("N"));
				
				String ups = rs.getString("use_prepared_statement");
				// Only the exact value "Y" enables prepared statements; null, empty or any other
				// value leaves them off.
				dbSource.setUsePreparedStatement(!StringUtil.isStringNullOrEmpty(ups) && ups.equals("Y"));
			}
		}
		catch (SQLException se)
		{
			ELogger.log(Level.ERROR, 
				"SQL error on statement " +
				FETCH_DBSOURCE_SQL, 
				false);
			
			ELogger.log(Level.ERROR, se.getMessage(), false);

			// The source id is put in the message so the failing source can be found from the
			// exception alone.
			throw new FormConstructionException("SQL error reading database source information for source " + 
				dbSource.getSourceId() + " from repository database. " + 
				se.getMessage());
		}
		finally
		{
			try { if (rs != null) { rs.close(); } } catch (Exception e) { }
			try { if (stmt != null) { stmt.close(); } } catch (Exception e) { }
			
			stmt = null;
			rs = null;
		}
	}
	
	/**
	 * Delete a DB Source from the repository.
	 * 
	 * @param mgrs The servlet context proxy.
	 * @param dbSource The DBSource.
	 * 
	 * @throws FormException If error occurs on delete.
	 */
	public static void deleteDBSource(
		IUFSServletContextProxy mgrs,
		DBSource dbSource) throws FormException
	{
		Connection con = mgrs.getRepositoryDatabaseConnectionFactory().getConnection();
		
		try
		{
			// The shared source row is deleted first; if that call throws, the database_sources
			// row is left in place.
			SourceRepository.deleteSource(con, dbSource.getSourceId());
			deleteDBSourceFromRepository(con, dbSource.getSourceId());
		}
		finally
		{
			try { if (con != null) { con.close(); } } 
			catch (Exception e) { ELogger.log(Level.ERROR, e.getMessage(), false); }
		}
		
		con = null;
	}
	
	/**
	 * Delete DBSource information from repository.
	 * 
	 * @param con The database connection.
	 * @param sourceId The source id.
	 * 
	 * @throws FormException If an error occurs.
	 */
	private static void deleteDBSourceFromRepository(Connection con, String sourceId) throws FormException
	{
		PreparedStatement stmt = null;
		
		try
		{
			// Removes every database_sources row for the id; when none exist the update affects
			// zero rows and no error is raised.
			stmt = con.prepareStatement(DELETE_DBSOURCE_SQL);

			stmt.setString(1, sourceId);
			
			stmt.executeUpdate();
		}
		catch (SQLException se)
		{
			ELogger.log(Level.ERROR, "Error deleting database source record", false);
			ELogger.log(Level.ERROR, se.getMessage(), false);	

			throw new FormConstructionException("SQL error deleting database source, " + se.getMessage());
		}
		finally
		{
			try { if (stmt != null) { stmt.close(); } } catch (Exception e) { }
			stmt = null;
		}
	}
	
	/**
	 * Save a DB Source to the repository.
	 * 
	 * @param mgrs The servlet context proxy.
	 * @param dbSource The DBSource.
	 * 
	 * @throws FormException If error occurs on save.
	 */
	public static void saveDBSource(
		IUFSServletContextProxy mgrs,
		DBSource dbSource) throws FormException
	{
		Connection con = mgrs.getRepositoryDatabaseConnectionFactory().getConnection();
		
		try
		{
			// The shared source save runs before auto-commit is turned off, so it is not part of
			// the transaction below.
			SourceRepository.saveSource(con, dbSource);
			
			// The caller's auto-commit setting is kept so it can be restored in the finally block
			// before the connection is closed.
			boolean autoCommit = con.getAutoCommit();
			boolean committed = false;
			con.setAutoCommit(false);
			try
			{
				// Deleting before inserting leaves a single row per source id whether or not one
				// existed, and the commit makes both steps take effect together.
				deleteDBSourceFromRepository(con, dbSource.getSourceId());
				saveDBSourceToRepository(con, dbSource);
				con.commit();
				committed = true;
			}
			finally
			{
				// Reached without a commit when either inner call threw or the commit itself
				// failed, so the earlier delete is undone as well.
				if (!committed)
				{
					try { con.rollback(); } 
					catch (Exception e) { ELogger.log(Level.ERROR, e.getMessage(), false); }
				}
				try { con.setAutoCommit(autoCommit); } 
				catch (Exception e) { ELogger.log(Level.ERROR, e.getMessage(), false); }
			}
		}
		catch (SQLException se)
		{
			// Only SQLExceptions from the auto-commit calls and the commit get here; a
			// FormException from the inner delete or insert passes on unchanged.
			ELogger.log(Level.ERROR, se.getMessage(), false);

			throw new FormConstructionException("SQL error saving database source, " + se.getMessage());
		}
		finally
		{
			try { if (con != null) { con.close(); } } 
			catch (Exception e) { ELogger.log(Level.ERROR, e.getMessage(), false); }
		}
		
		con = null;
	}
	
	/**
	 * Saves a DB Source to the repository.  This is for the data stored specifically for
	 * the database source section.
	 * 
	 * @param con The database connection.
	 * @param dbSource The DBSource to save.
	 * 
	 * @throws FormException
	 */
	private static void saveDBSourceToRepository(Connection con, DBSource dbSource) throws FormException
	{
		PreparedStatement stmt = null;
		
		try
		{
			stmt = con.prepareStatement(INSERT_DBSOURCE_SQL);

			stmt.setString(1, dbSource.getSourceId());
			
			// Each nullable text field is bound as a VARCHAR NULL when absent, because setString
			// alone would not give the driver a type for the null.
			if (dbSource.getDatabaseId() != null)
			{
				stmt.setString(2, dbSource.getDatabaseId());
			}
			else
			{
				stmt.setNull(2, Types.VARCHAR); 
			}
			
			if (dbSource.getSelectColumn() != null)
			{
				stmt.setString(3, dbSource.getSelectColumn());
			}
			else
			{
				stmt.setNull(3, Types.VARCHAR); 
			}
			
			if (dbSource.getSelectTables() != null)
			{
				stmt.setString(4, dbSource.getSelectTables());
			}
			else
			{
				stmt.setNull(4, Types.VARCHAR);
			}
			
			if (dbSource.getWhereClause() != null)
			{
				stmt.setString(5, dbSource.getWhereClause());
			}
			else
			{
				stmt.setNull(5, Types.VARCHAR); 
			}
			
			if (dbSource.getSelectOther() != null)
			{
				stmt.setString(6, dbSource.getSelectOther());
			}
			else
			{
				stmt.setNull(6, Types.VARCHAR); 
			}

			if (dbSource.getDbType() != null)
			{
				stmt.setString(7, dbSource.getDbType());
			}
			else
			{
				stmt.setNull(7, Types.VARCHAR); 
			}

			if (dbSource.getTableResource() != null)
			{
				stmt.setString(8, dbSource.getTableResource());
			}
			else
			{
				stmt.setNull(8, Types.VARCHAR); 
			}
			
			// Stored as "A" for assisted and "N" for native, the two codes the load reads back.
			if (dbSource.isAssistedSQL())
			{
				stmt.setString(9, "A");
			}
			else
			{
				stmt.setString(9, "N");
			}
			
			if (dbSource.getNativeSQLSelect() != null)
			{
				stmt.setString(10, dbSource.getNativeSQLSelect());
			}
			else
			{
				stmt.setNull(10, Types.VARCHAR); 
			}
			
			if (dbSource.getNativeSQLUpdate() != null)
			{
				stmt.setString(11, dbSource.getNativeSQLUpdate());
			}
			else
			{
				stmt.setNull(11, Types.VARCHAR); 
			}
			
			if (dbSource.getNativeSQLDelete() != null)
			{
				stmt.setString(12, dbSource.getNativeSQLDelete());
			}
			else
			{
				stmt.setNull(12, Types.VARCHAR); 
			}
			
			if (dbSource.getNativeSQLInsert() != null)
			{
				stmt.setString(13, dbSource.getNativeSQLInsert());
			}
			else
			{
				stmt.setNull(13, Types.VARCHAR); 
			}
			
			// Written as "Y" or "N", so a later load gets back the same flag.
			stmt.setString(14, dbSource.isUsePreparedStatement() ? "Y" : "N");

			stmt.executeUpdate();
		}
		catch (SQLException se)
		{
			ELogger.log(Level.ERROR, "Error inserting database source record", false);
			ELogger.log(Level.ERROR, se.getMessage(), false);	

			throw new FormConstructionException("SQL error saving database source, " + se.getMessage());
		}
		finally
		{
			try { if (stmt != null) { stmt.close(); } } catch (Exception e) { }
			stmt = null;
		}
	}
}

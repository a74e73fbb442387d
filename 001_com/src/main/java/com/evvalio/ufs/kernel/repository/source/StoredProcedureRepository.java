/*
 * Persists stored procedure sources: the shared source rows via SourceRepository plus one
 * stored_procedure_sources row holding the database id and procedure name. Saving rewrites the
 * base source, then replaces the procedure row inside its own transaction. Deleting removes both,
 * and loading reads the base source with its fields before the procedure row. Each public method
 * opens a repository connection and closes it before returning.
 */
package com.evvalio.ufs.kernel.repository.source;

import com.evvalio.ufs.kernel.FormConstructionException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.mapping.StoredProcedureSource;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Level;

public class StoredProcedureRepository
{

	private static final String FETCH_STORED_PROCEDURE_SOURCE_SQL =
		"select * from stored_procedure_sources where source_id = ?";
	private static final String INSERT_STORED_PROCEDURE_SQL =
		"insert into stored_procedure_sources (source_id, database_id, procedure_name) values ( ?, ?, ?)";
	private static final String DELETE_STORED_PROCEDURE_SQL =
		"delete from stored_procedure_sources where source_id = ?";

	/**
	 * The base source rows are written before auto-commit is switched off, so they follow the
	 * connection's original commit mode rather than the transaction below.
	 */
	public static void saveStoredProcedureSource(IUFSServletContextProxy support, StoredProcedureSource source)
		throws FormException
	{
		Connection con = support.getRepositoryDatabaseConnectionFactory().getConnection();
		try
		{
			//delete all references to this object from the database
			//and re-insert it in fresh
			SourceRepository.saveSource(con, source);
			// saveSource does not clear this table. The row is deleted here before the insert, so
			// saving again replaces it instead of adding a second row. Both run in one
			// transaction, so a failed insert keeps the old row.
			boolean autoCommit = con.getAutoCommit();
			boolean committed = false;
			// The original auto-commit value is captured above and restored in the finally, so the
			// connection is closed in the mode it arrived in.
			con.setAutoCommit(false);
			try
			{
				deleteStoredProcedureSourceFromRepository(con, source);
				saveStoredProcedureSourceToRepository(con, source);
				con.commit();
				committed = true;
			}
			finally
			{
				// committed stays false if the delete, the insert or the commit throws, so the
				// rollback runs before the exception propagates.
				if (!committed)
				{
					try { con.rollback(); } catch (Exception e) { ELogger.log(Level.ERROR, e.getMessage(), false); }
				}
				try { con.setAutoCommit(autoCommit); } catch (Exception e) { ELogger.log(Level.ERROR, e.getMessage(), false); }
			}
		}
		catch (SQLException se)
		{
			// Only getAutoCommit, setAutoCommit or commit raise SQLException here. FormException
			// from the repository calls passes through without being rewrapped.
			ELogger.log(Level.ERROR, se.getMessage(), false);
			throw new FormConstructionException("SQL error saving stored procedure source, " + se.getMessage());
		}
		finally
		{
			try
			{
				if(con != null) con.close();
			}
			catch(Exception e)
			{
				ELogger.log(Level.ERROR, e.getMessage(), false);
			}
		}
	}
	
	/**
	 * Removes the base source rows, then the procedure row, on one connection with no transaction
	 * of its own. A FormException from either step propagates after the connection is closed.
	 */
	public static void deleteStoredProcedureSource(IUFSServletContextProxy support, StoredProcedureSource source)
	throws FormException
	{
		Connection con = support.getRepositoryDatabaseConnectionFactory().getConnection();
		try
		{
			SourceRepository.deleteSource(con, source.getSourceId());
			deleteStoredProcedureSourceFromRepository(con, source);
		}
		finally
		{
			try
			{
				if(con != null) con.close();
			}
			catch(Exception e)
			{
				ELogger.log(Level.ERROR, e.getMessage(), false);
			}
		}	
	}
	
	private static void deleteStoredProcedureSourceFromRepository(Connection con, StoredProcedureSource source)
	throws FormException
	{
		PreparedStatement stmt = null;

		// Delete from stored_procedure_sources table
        try
        {
			stmt = con.prepareStatement(DELETE_STORED_PROCEDURE_SQL);
			stmt.setString(1, source.getSourceId());
        	stmt.executeUpdate();
        }
        catch (SQLException se)
        {
        	ELogger.log(Level.ERROR, "Error deleting stored procedure source record", false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormConstructionException("SQL error deleting stored procedure source, " + se.getMessage());
        }
        finally
        {
        	try {if(stmt != null) stmt.close();} catch(Exception e) {}
        }
	}
	
	/**
	 * Uses the Connection overload, which leaves the connection open for the procedure query that
	 * follows. If there is no procedure row, the name and database id are left as they were. If
	 * there are several, the last one read wins.
	 */
	public static void loadStoredProcedureSourceFromRepository(
		IUFSServletContextProxy support,
		StoredProcedureSource source)
		throws FormException
	{

		Connection con = null;
		ResultSet rs = null;
		PreparedStatement stmt = null;

		try
		{
			con = support.getRepositoryDatabaseConnectionFactory().getConnection();
			SourceRepository.loadSourceFromRespository(con, source, true);

			stmt = con.prepareStatement(FETCH_STORED_PROCEDURE_SOURCE_SQL);
			stmt.setString(1, source.getSourceId());
			rs = stmt.executeQuery();

			while (rs.next())
			{
				source.setProcedureName(rs.getString("procedure_name"));
				source.setDatabaseId(rs.getString("database_id"));
			}
		}
		catch (SQLException se)
		{
			ELogger.log(Level.ERROR, "SQL error on statement " + FETCH_STORED_PROCEDURE_SOURCE_SQL, false);
			ELogger.log(Level.ERROR, se.getMessage(), false);
			throw new FormConstructionException(
				"SQL error reading stored procedure source information for source "
					+ source.getSourceId()
					+ " from repository database. "
					+ se.getMessage());
		}
		finally
		{
			try
			{
				if (rs != null)
					rs.close();
			}
			catch (Exception e)
			{
			}
			try
			{
				if (stmt != null)
					stmt.close();
			}
			catch (Exception e)
			{
			}
			try
			{
				if (con != null)
					con.close();
			}
			catch (Exception e)
			{
			}

		}
	}

	/**
	 * Null database id or procedure name is bound as VARCHAR NULL, so the insert still succeeds
	 * with empty columns.
	 */
	private static void saveStoredProcedureSourceToRepository(Connection con, StoredProcedureSource source)
		throws FormException
	{
		PreparedStatement stmt = null;
		// Insert into stored_procedure_sources table
		try
		{
			stmt = con.prepareStatement(INSERT_STORED_PROCEDURE_SQL);
			stmt.setString(1, source.getSourceId());

			if (source.getDatabaseId() != null)
			{
				stmt.setString(2, source.getDatabaseId());
			}
			else
			{
				stmt.setNull(2, java.sql.Types.VARCHAR);
			}

			if (source.getProcedureName() != null)
			{
				stmt.setString(3, source.getProcedureName());
			}
			else
			{
				stmt.setNull(3, java.sql.Types.VARCHAR);
			}
			stmt.executeUpdate();
		}
		catch (SQLException se)
		{
			ELogger.log(Level.ERROR, "Error inserting stored procedure source record", false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormConstructionException("SQL error saving stored procedure source, " + se.getMessage());
        }
        finally
        {
        	try  {if(stmt != null) stmt.close();} catch(Exception e) {}
        }
	}
}

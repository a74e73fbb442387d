/*
 * Reads, replaces and deletes a dynamic list's stored definition in the repository database: one
 * row in dynamic_lists plus its rows in dynamic_list_fields. Each public method gets a connection
 * from the proxy's repository connection factory and passes it to private helpers. Each helper
 * prepares, runs and closes its own statement, and the public method closes the connection in its
 * finally block. Loading fills the caller's DynamicList in place, first its meta columns and then
 * one DynamicListField per field row. Saving deletes both tables' rows for the list id and then
 * inserts fresh ones. SQL failures are logged and rethrown as FormConstructionException.
 */
package com.evvalio.ufs.kernel.repository;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.DynamicList;
import com.evvalio.ufs.kernel.DynamicListField;
import com.evvalio.ufs.kernel.EntityNotFoundException;
import com.evvalio.ufs.kernel.FormConstructionException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Level;

public class DynamicListRepository
{
	//! SQL statements for dynamic list fetch, insert, delete
	private static final String FETCH_DYNAMIC_LIST_SQL = "select * from dynamic_lists where list_id = ?";
	/**
	 * Nine placeholders, bound by index in saveDynamicListToRepository; adding a column means
	 * changing both this text and those index numbers.
	 */
	private static final String INSERT_DYNAMIC_LIST_SQL = "insert into dynamic_lists (list_id, database_id, select_column, select_tables, where_clause, select_other, sql_type, native_sql, debug) values ( ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	private static final String DELETE_DYNAMIC_LIST_SQL = "delete from dynamic_lists where list_id = ?";
	private static final String DELETE_DYNAMIC_LIST_FIELDS_SQL = "delete from dynamic_list_fields where list_id = ?";
	/**
	 * Only list_field_id is read from each row here; the DynamicListField constructor is also
	 * handed the open connection.
	 */
	private static final String FETCH_DYNAMIC_LIST_FIELDS_SQL = "select * from dynamic_list_fields where list_id = ?";

	//! Static method to load a dyanmic list information from the repository database
	public static void loadDynamicListFromRepository(IUFSServletContextProxy proxy, DynamicList list) throws FormException
	{
		Connection con = null;

		try
		{
			// If getConnection throws, con stays null; the NullPointerException from close in the
			// finally is absorbed by its catch, and the original exception propagates.
			con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
		
 			//! Load the list meta information
			loadDynamicListFromRepository(con, list);
 			
 			//! Load the list fields
			setListFields(con, list); 			
		}
		finally
		{
		try { con.close(); } catch (Exception e) {}
		}
	}
	
	//! Static method to load a dyanmic list information from the repository database
	private static void loadDynamicListFromRepository(Connection con, DynamicList list) throws FormException
	{
		ResultSet rs = null;
		PreparedStatement stmt = null;

		try
		{
			stmt = con.prepareStatement(FETCH_DYNAMIC_LIST_SQL);
			stmt.setString(1, list.getListId());
			rs = stmt.executeQuery();
			
			// With no row for the id, EntityNotFoundException is thrown before any setter runs, so
			// the list object keeps its prior values; with several rows, only the first is used.
			if ( ! rs.next() )
				throw new EntityNotFoundException("Dynamic list", list.getListId());
			
			//!
			//! Set meta data for this dynamic list
			//!
			list.setSelectColumn(rs.getString("select_column"));
			list.setSelectTables(rs.getString("select_tables"));
			list.setWhereClause(rs.getString("where_clause"));
			list.setSelectOther(rs.getString("select_other"));
			list.setDatabaseId(rs.getString("database_id"));
			list.setNativeSQL(rs.getString("native_sql"));
			
			//! Asssisted SQL is the default, we need to check for not
			String type = rs.getString("sql_type");
			boolean assistedSQL = false;
			
			// Only the exact value "N" selects native SQL; null, empty, "A" or any other value,
			// including lowercase "n", leaves assisted SQL on.
			if (StringUtil.isStringNullOrEmpty(type)==false && type.equals("N"))
				assistedSQL = false;
			else
				assistedSQL = true;
				
			list.setAssistedSQL(assistedSQL);
			
			//! Read debug indicator
			String dbg = rs.getString("debug");			 
			// Debug is on only for the exact value "Y"; null, empty, "N" or "y" all give false.
			list.setDebug(((StringUtil.isStringNullOrEmpty(dbg)==false) && dbg.equals("Y")));
			
		}
		catch(SQLException se)
		{
			// The log entry carries only the list id, while the thrown exception also appends the
			// driver's message.
			String message = "SQL error reading dynamic list " + list.getListId() + " from repository database.";
			ELogger.log(Level.ERROR, message, false);
			throw new FormConstructionException(message + " "+ se.getMessage());
		}
		finally
		{
			// If prepareStatement failed, rs and stmt are still null; the catch absorbs the
			// resulting exception, so cleanup never masks the real error.
			try { rs.close(); } catch(Exception e) {};
			try { stmt.close(); } catch(Exception e) {};
		}
	}

	//!
	//! Create a dynamicListField objects for each record that is a constituent of a dynamic List
	//!
	private static void setListFields(Connection con, DynamicList list) throws FormException
	{
		ResultSet rs = null;
		PreparedStatement stmt = null;

		try
		{
			stmt = con.prepareStatement(FETCH_DYNAMIC_LIST_FIELDS_SQL);
			stmt.setString(1, list.getListId());
			rs = stmt.executeQuery();
			
			// Each field row becomes one field on the list, in result order; no rows adds no
			// fields and is not an error.
			while (rs.next())
			{
				String listFieldId = rs.getString("list_field_id");
				
				//! Create dynamicListField object from record  
				DynamicListField listField = new DynamicListField(list,listFieldId,con);				
				
				//! This causes new dynamicListField object to be added to dynamic List list field collection
				list.addListField(listField);				
			}
		}
		catch(SQLException se)
		{
			String message = "SQL error reading dynamic list fields from repository database for list " + list.getListId();
			ELogger.log(Level.ERROR, message, false);
			throw new FormConstructionException(message + " "+ se.getMessage());
		}
		finally
		{
			try 
			{
				if (rs != null)
					rs.close();
			} 
			catch (SQLException e) {}	
			
			try 
			{
				if (stmt != null)
					stmt.close();
			} 
			catch (SQLException e){}
			
			stmt = null;
			rs = null;
		}
	}

	static public void deleteDynamicList(IUFSServletContextProxy proxy, DynamicList list) throws FormException
	{
		Connection con = null;

		// The connection is taken before the try, so a failure here propagates directly and the
		// finally block is not reached.
		con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();

		try
		{
			// The list row is removed before its field rows; if this helper throws, the field
			// delete does not run. A list id with no stored rows deletes nothing and raises no
			// error.
			deleteDynamicListFromRepository(con, list.getListId());

			//!
			//! Delete dynamic list field records
			//!
			deleteDynamicListFieldsFromRepository(con, list.getListId());
		}
		finally
		{
			try
			{
			// A failure while closing is logged rather than thrown, so it cannot replace an
			// exception already leaving the try.
			if (con != null) con.close();
			}
			catch(SQLException e)
			{
				ELogger.log(Level.ERROR, e.getMessage(), false);
			}
		}
		con = null;
	}

	static private void deleteDynamicListFieldsFromRepository(Connection con, String listId) throws FormException
	{
		PreparedStatement stmt = null;
		try
		{
			stmt = con.prepareStatement(DELETE_DYNAMIC_LIST_FIELDS_SQL);

			stmt.setString(1, listId);
			
			stmt.executeUpdate();
		}
		catch(SQLException se)
		{
			ELogger.log(Level.ERROR, "Error deleting dynamic list field records", false);
			ELogger.log(Level.ERROR, se.getMessage(), false);

			try
			{
				if (con != null) con.close();
			}
			catch(SQLException se2){} //!! processing a chained exception

			// The rethrown message keeps the driver text so the caller sees the cause without
			// reading the log.
			throw new FormConstructionException("SQL error deleting dynamic list field records, " + se.getMessage());
		}
		finally
		{
			try
			{
				if (stmt != null)
					stmt.close();
			}
			catch(Exception e){}

			stmt = null;
		}
	}


	//!
	//! Delete a dynamic list from the repository
	//!
	static private void deleteDynamicListFromRepository(Connection con, String listId) throws FormException
	{
		PreparedStatement stmt = null;

		try
		{
			stmt = con.prepareStatement(DELETE_DYNAMIC_LIST_SQL);

			stmt.setString(1, listId);

			stmt.executeUpdate();
		}
		catch(SQLException se)
		{
			ELogger.log(Level.ERROR, "Error deleting dynamic list records", false);
			ELogger.log(Level.ERROR, se.getMessage(), false);

			try
			{
				con.close();
			}
			catch(SQLException se2){} //!! processing a chained exception

			throw new FormConstructionException("SQL error deleting dynamic list records, " + se.getMessage());
		}
		finally
		{
			try
			{
				if (stmt != null)
					stmt.close();
			}
			catch(Exception e){}

			stmt = null;
		}
	}
	
	static public void saveDynamicList(IUFSServletContextProxy proxy, DynamicList list) throws FormException
	{
		Connection con = null;

		con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();

		try
		{
			// Saving is delete-then-insert, so a list never stored before goes through the same
			// path as a replacement; the deletes then simply affect zero rows.
			deleteDynamicListFromRepository(con, list.getListId());

			//!
			//! Delete dynamic list field records
			//!
			deleteDynamicListFieldsFromRepository(con, list.getListId());

			//! Save the list parent dynamic list record
			saveDynamicListToRepository(con, list);

			// Fields are written in vector order on the shared connection; if one save throws, the
			// fields after it are not written.
			Vector<DynamicListField> listFields = list.getListFieldsVector();

			Enumeration<DynamicListField> e = listFields.elements();
			while (e.hasMoreElements())
			{
				DynamicListField lf = e.nextElement();
				lf.saveListFieldToRepository(list, con);
			}
		}
		finally
		{
			try
			{
			if (con != null) con.close();
			}
			catch(SQLException e)
			{
				ELogger.log(Level.ERROR, e.getMessage(), false);
			}
		}
		con = null;
	}


	//!
	//! Private method to add dynamicforminfo inserting record
	//!
	static private void saveDynamicListToRepository(Connection con, DynamicList list) throws FormException
	{
		PreparedStatement stmt = null;

		try
		{
			stmt = con.prepareStatement(INSERT_DYNAMIC_LIST_SQL);

			//! list_id, database_id, select_column, select_tables, where_clause, select_other
			stmt.setString(1,list.getListId());

			// Absent optional values are bound as typed SQL NULLs instead of passing null to
			// setString; the same pattern follows for columns 3 to 6 and 8.
			if (list.getDatabaseId() != null)
				stmt.setString(2,list.getDatabaseId());
			else
				stmt.setNull(2, java.sql.Types.VARCHAR);

			if (list.getSelectColumn() != null)
				stmt.setString(3,list.getSelectColumn());
			else
				stmt.setNull(3, java.sql.Types.VARCHAR);

			if (list.getSelectTables() != null)
				stmt.setString(4,list.getSelectTables());
			else
				stmt.setNull(4, java.sql.Types.VARCHAR);

			if (list.getWhereClause() != null)
				stmt.setString(5,list.getWhereClause());
			else
				stmt.setNull(5, java.sql.Types.VARCHAR);

			if (list.getSelectOther() != null)
				stmt.setString(6,list.getSelectOther());
			else
				stmt.setNull(6, java.sql.Types.VARCHAR);

			//!
			//! sql_type
			//!
			if (list.isAssistedSQL())
				stmt.setString(7,"A");
			else
				stmt.setString(7,"N");

			//!
			//! native_sql
			//!
			if (list.getNativeSQL() != null)
				stmt.setString(8, list.getNativeSQL());
			else
				stmt.setNull(8, java.sql.Types.VARCHAR);
				
			//!
			//! debug
			//!	
			stmt.setString(9, list.isDebug() ? "Y" : "N");


			// The codes written here are the ones the loader reads back: sql_type "N" reloads as
			// assisted false and "A" as true, and debug "Y" reloads as true.
			stmt.executeUpdate();
		}
		catch(SQLException se)
		{
			ELogger.log(Level.ERROR, "Error inserting dynamic list record", false);
			ELogger.log(Level.ERROR, se.getMessage(), false);

			// The connection is left open here; saveDynamicList closes it in its finally block.
			throw new FormConstructionException("SQL error saving dynamic list, " + se.getMessage());
		}
		finally
		{
			try
			{
				if (stmt != null)
					stmt.close();
			}
			catch(Exception e){}

			stmt = null;
		}
	}
	
}

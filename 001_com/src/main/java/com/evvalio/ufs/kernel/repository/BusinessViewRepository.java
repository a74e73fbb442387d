/*
 * Reads, writes and deletes business view definitions and their source links in a repository
 * database over JDBC. Each public method takes a connection from the proxy's repository connection
 * factory and runs prepared statements on it, in private helpers that share that connection.
 * Finally blocks close everything and swallow any close error. Loading fills a caller-supplied
 * BusinessView: the header row first, then one BusinessViewSource per joined source row. Saving
 * replaces the stored view by deleting its rows and reinserting them in one transaction. SQL
 * failures are logged through ELogger and rethrown as FormConstructionException with the driver
 * message.
 */
package com.evvalio.ufs.kernel.repository;

import com.evvalio.ufs.kernel.EntityNotFoundException;
import com.evvalio.ufs.kernel.FormConstructionException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.mapping.BusinessView;
import com.evvalio.ufs.mapping.BusinessViewSource;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import org.apache.log4j.Level;

public class BusinessViewRepository
{
	private static final String FETCH_BUSINESS_VIEW_SQL = "select * from business_views where business_view_id = ?";
	/**
	 * Joins each business_view_sources row to its sources row, so both tables' e_input and
	 * e_output flags come back under distinct aliases (bv_* for the view link, source_* for the
	 * source itself). The LEFT JOIN keeps sources that have no custom_sources row; for them
	 * resource_type is null.
	 */
	private static final String FETCH_BUSINESS_VIEW_SOURCES_SQL = "select bvs.source_id AS source_id, bvs.e_input AS bv_input,"
		+ " bvs.e_output AS bv_output, sequence_number, source_description,"
		+ " source_type, s.e_input AS source_input, s.e_output AS source_output, cs.resource_type AS resource_type"
		+ " from business_view_sources bvs, sources s"
		+ " LEFT JOIN custom_sources cs on s.source_id = cs.source_id"
		+ " where business_view_id = ? and bvs.source_id = s.source_id";
	private static final String INSERT_BUSINESS_VIEW_SQL = "insert into business_views (business_view_id, business_view_description) values ( ?, ?)";
	private static final String INSERT_BUSINESS_VIEW_SOURCE_SQL = "insert into business_view_sources (business_view_id, source_id, e_input, e_output, sequence_number) values ( ?, ?, ?, ?, ?)";
	private static final String DELETE_BUSINESS_VIEW_SQL = "delete from business_views where business_view_id = ?";
	private static final String DELETE_BUSINESS_VIEW_SOURCES_SQL = "delete from business_view_sources where business_view_id = ?";
	private static final String LIST_SOURCES_SQL = "select source_id from business_view_sources where business_view_id = ? ";
	/**
	 * Returns sources of the view whose source_type is anything but 'D', plus those of type 'D'
	 * whose database_sources row has table_resource = 'N'. The subquery is correlated on the same
	 * source_id, so it yields at most that one id.
	 */
	private static final String FETCH_NON_TABULAR_SOURCES_SQL = "select sources.source_id from business_views, business_view_sources, sources where business_views.business_view_id = ? and business_view_sources.business_view_id = business_views.business_view_id and sources.source_id = business_view_sources.source_id and (sources.source_type != 'D' or sources.source_id = (select database_sources.source_id from database_sources where sources.source_id = database_sources.source_id and database_sources.table_resource = 'N'))";
	

	/**
	 * 
	 * @param proxy
	 * @param businessView
	 * @throws FormException
	 */
	public static void loadBusinessViewFromRepository(IUFSServletContextProxy proxy
			,BusinessView businessView) throws FormException
	{
		Connection con = null;
		
		try
		{
			// The header is read before the sources, so an unknown id throws before any source
			// rows are added to the view. Both helpers share this one connection.
			con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
			loadBusinessViewFromRepository(con,businessView);
			setBusinessViewSources(con,businessView);
		}
		finally
		{
			// If getConnection threw, con is still null; the resulting exception is swallowed
			// here, so the original failure is the one that propagates.
			try { con.close(); }
			catch (Exception e) {}
		}
	}

	
	
	/**
	 * 
	 * @param con
	 * @param businessView
	 * @throws FormException
	 */
	private static void loadBusinessViewFromRepository(Connection con
			,BusinessView businessView) throws FormException
	{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try
		{
			stmt = con.prepareStatement(FETCH_BUSINESS_VIEW_SQL);
			stmt.setString(1,businessView.getBusinessViewId());
			rs = stmt.executeQuery();
			// The lookup is by id, so only the first matching row is read. Only the description is
			// copied; the id already on the object is what was queried.
			if (rs.next())
			{
				businessView.setBusinessViewDescription(rs.getString("business_view_description"));
			}
			else
			{
				// Thrown inside the try but not an SQLException, so it skips the logging handler
				// below and reaches the caller after the finally block closes the statement.
				throw new EntityNotFoundException("Business view",businessView.getBusinessViewId());
			}
		}
		catch (SQLException se)
		{
			ELogger.log(Level.ERROR,"SQL error on statement " + FETCH_BUSINESS_VIEW_SQL,false);
			ELogger.log(Level.ERROR,se.getMessage(),false);
			throw new FormConstructionException("SQL error reading business view data from repository database. " + se.getMessage());
		}
		finally
		{
			try { rs.close(); }
			catch (Exception e) {}
			try { stmt.close(); }
			catch (Exception e) {}
		}
	}
	
	
	
	/**
	 * 
	 * @param con
	 * @param businessView
	 * @throws FormException
	 */
	private static void setBusinessViewSources(Connection con
			,BusinessView businessView) throws FormException
	{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try
		{
			stmt = con.prepareStatement(FETCH_BUSINESS_VIEW_SOURCES_SQL);
			stmt.setString(1,businessView.getBusinessViewId());
			rs = stmt.executeQuery();
			// Each row becomes a new BusinessViewSource appended to the view, so calling this
			// twice on the same object would add the rows twice.
			while (rs.next())
			{
				BusinessViewSource bvSource = new BusinessViewSource();
				bvSource.sourceId = rs.getString("source_id");
				bvSource.sourceType = rs.getString("source_type");
				bvSource.sourceDescription = rs.getString("source_description");
				bvSource.sequenceNumber = rs.getInt("sequence_number");
				
				// Flag columns hold "Y" for true; any other value, such as "N", maps to false. The
				// column must be non-null, since equals is called on the value read.
				if (rs.getString("bv_input").equals("Y"))
				{
					bvSource.viewInput = true;
				}
				else
				{
					bvSource.viewInput = false;
				}
				
				if (rs.getString("bv_output").equals("Y"))
				{
					bvSource.viewOutput = true;
				}
				else
				{
					bvSource.viewOutput = false;
				}
				
				if (rs.getString("source_input").equals("Y"))
				{
					bvSource.sourceInput = true;
				}
				else
				{
					bvSource.sourceInput = false;
				}
				
				if (rs.getString("source_output").equals("Y"))
				{
					bvSource.sourceOutput = true;
				}
				else
				{
					bvSource.sourceOutput = false;
				}
				
				// Null when the source has no custom_sources row, because of the LEFT JOIN in the
				// query.
				bvSource.resourceType = rs.getString("resource_type");
				
				businessView.addBusinessViewSource(bvSource);
			}
			// The query has no ORDER BY, so the list returned by getBusinessViewSources is sorted
			// afterwards by the natural ordering of BusinessViewSource.
			Collections.sort(businessView.getBusinessViewSources());
		}
		catch (SQLException se)
		{
			ELogger.log(Level.ERROR,"SQL error on statement " + FETCH_BUSINESS_VIEW_SOURCES_SQL,false);
			ELogger.log(Level.ERROR,se.getMessage(),false);
			throw new FormConstructionException("SQL error reading business view sources from repository database. " + se.getMessage());
		}
		finally
		{
			try { rs.close(); }
			catch (Exception e) {}
			try { stmt.close(); }
			catch (Exception e) {}
		}
	}
	
	
	
	/**
	 * Deletes the business view from the repository
	 * @param proxy
	 * @param businessViewId
	 * @throws FormException
	 */
	public static void deleteBusinessView(IUFSServletContextProxy proxy
			,String businessViewId) throws FormException
	{
		// Obtained outside the try, so a failure here leaves nothing to close. The view row and
		// its source rows are removed by two separate statements on this connection; the current
		// auto-commit setting is left unchanged.
		Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
		try
		{
			deleteBusinessViewFromRepository(businessViewId,con);
			deleteBusinessViewSourcesFromRepository(businessViewId,con);
		}
		finally
		{
			try { con.close(); }
			catch (Exception e) {}
		}
	}
	
	
	
	/**
	 * Deletes the business view record from the repository
	 * @param id
	 * @param con
	 * @throws FormException
	 */
	private static void deleteBusinessViewFromRepository(String id, Connection con) throws FormException
	{
		PreparedStatement stmt = null;
		
		try
		{
			stmt = con.prepareStatement(DELETE_BUSINESS_VIEW_SQL);
			stmt.setString(1,id);
			stmt.executeUpdate();
		}
		catch (SQLException se)
		{
			ELogger.log(Level.ERROR,"Error deleting business view record",false);
			ELogger.log(Level.ERROR,se.getMessage(),false);
			throw new FormConstructionException("SQL error deleting business view , " + se.getMessage());
		}
		finally
		{
			try { stmt.close(); }
			catch (Exception e) {}
		}
	}
	
	
	
	/**
	 * 
	 * @param id
	 * @param con
	 * @throws FormException
	 */
	private static void deleteBusinessViewSourcesFromRepository(String id, Connection con) throws FormException
	{
		PreparedStatement stmt = null;
		
		try
		{
			stmt = con.prepareStatement(DELETE_BUSINESS_VIEW_SOURCES_SQL);
			stmt.setString(1,id);
			stmt.executeUpdate();
		}
		catch (SQLException se)
		{
			ELogger.log(Level.ERROR,"Error deleting business view source records",false);
			ELogger.log(Level.ERROR,se.getMessage(),false);
			throw new FormConstructionException("SQL error deleting business view sources, " + se.getMessage());
		}
		finally
		{
			try { stmt.close(); }
			catch (Exception e) {}
		}
	}
	
	
	
	/**
	 * 
	 * @param proxy
	 * @param businessView
	 * @throws FormException
	 */
	public static void saveBusinessView(IUFSServletContextProxy proxy, BusinessView businessView) throws FormException
	{
		Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
		// Defaults to true so the finally block restores a sensible value even if reading the
		// current setting fails.
		boolean autoCommit = true;
		boolean committed = false;
		try
		{
			autoCommit = con.getAutoCommit();
			// Turning auto-commit off makes the deletes and inserts below one unit: either the
			// whole new definition is stored or, on rollback, the old one stays.
			con.setAutoCommit(false);
			// Deleting first makes save an overwrite: a view id already in the repository gets its
			// old header and every old source link replaced, not merged.
			deleteBusinessViewFromRepository(businessView.getBusinessViewId(),con);
			deleteBusinessViewSourcesFromRepository(businessView.getBusinessViewId(),con);
			
			saveBusinessViewToRepository(con,businessView);
			// Each source is inserted with its own sequenceNumber; for example, three sources give
			// three inserts, all committed together below.
			for (BusinessViewSource bvs : businessView.getBusinessViewSources())
			{
				saveBusinessViewSourceToRepository(con,bvs,businessView.getBusinessViewId());
			}
			// Committing last is what sets committed; a FormConstructionException from any helper
			// is not caught by the SQLException handler, but it still leaves committed false, so
			// the finally block rolls back.
			con.commit();
			committed = true;
		}
		catch (SQLException se)
		{
			ELogger.log(Level.ERROR,"Error saving business view",false);
			ELogger.log(Level.ERROR,se.getMessage(),false);
			throw new FormConstructionException("SQL error saving business view, " + se.getMessage());
		}
		finally
		{
			if (!committed)
			{
				try { con.rollback(); }
				catch (Exception e) {}
			}
			// Restores the mode the connection had before this method, then closes it.
			try { con.setAutoCommit(autoCommit); }
			catch (Exception e) {}
			try { con.close(); }
			catch (Exception e) {}
		}
	}
	
	
	
	/**
	 * 
	 * @param con
	 * @param bvs
	 * @param businessViewId
	 * @throws FormException
	 */
	private static void saveBusinessViewSourceToRepository(Connection con
			,BusinessViewSource bvs, String businessViewId) throws FormException
	{
		PreparedStatement stmt = null;
		
		try
		{
			stmt = con.prepareStatement(INSERT_BUSINESS_VIEW_SOURCE_SQL);
			stmt.setString(1,businessViewId);
			stmt.setString(2,bvs.sourceId);
			// Only the view-level input and output flags are written; the source-level flags read
			// on load come from the sources table and are not changed here.
			if(bvs.viewInput)
				stmt.setString(3,"Y");
			else
				stmt.setString(3,"N");

			if(bvs.viewOutput)
				stmt.setString(4,"Y");
			else
				stmt.setString(4,"N");

			stmt.setInt(5,bvs.sequenceNumber);
			stmt.executeUpdate();
		}
		catch (SQLException se)
		{
			ELogger.log(Level.ERROR,"Error inserting business view source record",false);
			ELogger.log(Level.ERROR,se.getMessage(),false);
			throw new FormConstructionException("SQL error saving business view source, " + se.getMessage());
		}
		finally
		{
			try { stmt.close(); }
			catch (Exception e) {}
		}
	}
	
	
	
	/**
	 * 
	 * @param con
	 * @param businessView
	 * @throws FormException
	 */
	private static void saveBusinessViewToRepository(Connection con, BusinessView businessView) throws FormException
	{
		PreparedStatement stmt = null;
		
		try
		{
			stmt = con.prepareStatement(INSERT_BUSINESS_VIEW_SQL);
			stmt.setString(1,businessView.getBusinessViewId());
			// A null description is bound with an explicit VARCHAR type through setNull rather
			// than passed to setString.
			if(businessView.getBusinessViewDescription() != null)
				stmt.setString(2,businessView.getBusinessViewDescription());
			else
				stmt.setNull(2,Types.VARCHAR);
			stmt.executeUpdate();
		}
		catch (SQLException se)
		{
			ELogger.log(Level.ERROR,"Error inserting business view record",false);
			ELogger.log(Level.ERROR,se.getMessage(),false);
			throw new FormConstructionException("SQL error saving business view, " + se.getMessage());
		}
		finally
		{
			try { stmt.close(); }
			catch (Exception e) {}
		}
	}

	
	
	/**
	 * Lists the sources in a business view from the repository
	 * @param proxy
	 * @param businessViewId
	 * @return the source ids
	 * @throws FormException
	 */
	public static Vector<String> listSourcesFromRepository(IUFSServletContextProxy proxy
		,String businessViewId)  throws FormException
	{
		PreparedStatement tempstmt = null;
		ResultSet temprs = null;
		Connection con = null;
		// Stays empty, not null, when the view has no source links or the id is unknown.
		Vector<String> sources = new Vector<String>();
		
		try
		{
			con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
			tempstmt = con.prepareStatement(LIST_SOURCES_SQL);
			tempstmt.setString(1,businessViewId);
			temprs = tempstmt.executeQuery();
			while (temprs.next())
			{
				sources.add(temprs.getString("source_id"));
			}
		}
		catch (SQLException se)
		{
			ELogger.log(Level.ERROR,"SQL error on statement " + LIST_SOURCES_SQL,false);
			ELogger.log(Level.ERROR,se.getMessage(),false);
			throw new FormConstructionException("SQL error getting list of sources from repository database. " + se.getMessage());
		}
		finally
		{
			try { temprs.close(); }
			catch (Exception e) {}
			try { tempstmt.close(); }
			catch (Exception e) {}
			try { con.close(); }
			catch (Exception e) {}
		}
		
		return(sources);
	}
	
	
	
	/**
	 * Reads the same joined rows as setBusinessViewSources but into a new list for an id, without
	 * needing a BusinessView. Unlike that method it does not set resourceType and does not sort,
	 * so rows keep the order the database returns. An unknown id yields an empty list rather than
	 * an exception.
	 */
	public static Vector<BusinessViewSource> loadBusinessViewSources(IUFSServletContextProxy proxy
		,String id) throws FormException
	{
		Vector<BusinessViewSource> sources = new Vector<BusinessViewSource>();
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try
		{
			con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
			stmt = con.prepareStatement(FETCH_BUSINESS_VIEW_SOURCES_SQL);
			stmt.setString(1,id);
			rs = stmt.executeQuery();
			while (rs.next())
			{
				BusinessViewSource bvSource = new BusinessViewSource();
				bvSource.sourceId = rs.getString("source_id");
				bvSource.sourceType = rs.getString("source_type");
				bvSource.sourceDescription = rs.getString("source_description");
				bvSource.sequenceNumber = rs.getInt("sequence_number");
				
				// Same "Y"-means-true mapping as in setBusinessViewSources; the column value must
				// be non-null.
				if (rs.getString("bv_input").equals("Y"))
				{
					bvSource.viewInput = true;
				}
				else
				{
					bvSource.viewInput = false;
				}
				
				if (rs.getString("bv_output").equals("Y"))
				{
					bvSource.viewOutput = true;
				}
				else
				{
					bvSource.viewOutput = false;
				}
				
				if (rs.getString("source_input").equals("Y"))
				{
					bvSource.sourceInput = true;
				}
				else
				{
					bvSource.sourceInput = false;
				}
				
				if (rs.getString("source_output").equals("Y"))
				{
					bvSource.sourceOutput = true;
				}
				else
				{
					bvSource.sourceOutput = false;
				}
				
				sources.add(bvSource);
			}
		}
		catch (SQLException se)
		{
			ELogger.log(Level.ERROR,"SQL error on statement " + FETCH_BUSINESS_VIEW_SOURCES_SQL,false);
			ELogger.log(Level.ERROR,se.getMessage(),false);
			throw new FormConstructionException("SQL error reading business view sources from repository database. " + se.getMessage());
		}
		finally
		{
			try { rs.close(); }
			catch (Exception e) {}
			try { stmt.close(); }
			catch (Exception e) {}
			try { con.close(); }
			catch (Exception e) {}
		}
		
		return(sources);
	}
	
	
	
	public static ArrayList<String> listNonTabularSources(IUFSServletContextProxy proxy
		,String id) throws FormException
	{
		// Starts with capacity zero; as with the other list methods, no match gives an empty list.
		ArrayList<String> sources = new ArrayList<String>(0);
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try
		{
			con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
			// One bound parameter, the business view id; the database_sources subquery in the
			// statement takes no parameter.
			stmt = con.prepareStatement(FETCH_NON_TABULAR_SOURCES_SQL);
			stmt.setString(1,id);
			rs = stmt.executeQuery();
			while (rs.next())
			{
				sources.add(rs.getString("source_id"));
			}
		}
		catch (SQLException se)
		{
			ELogger.log(Level.ERROR,"SQL error on statement " + FETCH_NON_TABULAR_SOURCES_SQL,false);
			ELogger.log(Level.ERROR,se.getMessage(),false);
			throw new FormConstructionException("SQL error reading non tabular sources from repository database. " + se.getMessage());
		}
		finally
		{
			try { rs.close(); }
			catch (Exception e) {}
			try { stmt.close(); }
			catch (Exception e) {}
			try { con.close(); }
			catch (Exception e) {}
		}
		
		return(sources);
	}

}

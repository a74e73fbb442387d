package com.evvalio.ufs.kernel.repository;

import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.EntityStats;
import com.evvalio.ufs.designer.server.entities.ProjectEntity;
import com.evvalio.ufs.kernel.EntityObject;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.PersistenceException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.HashMap;

import org.apache.log4j.Level;

/**
 * Point of access for creating statistics on entities.  Class manages writing and restoring of stats to the UFS repository database.
 *
 */
public class EntityStatsRepository
{
	//! Select statement to load entity statistics
	private static final String FETCH_ENTITY_STATS = "select * from entity_stats where entity_id=?";
	/**
	 * Parameter order is entity_id, the three dates, then the three users. The indexes in
	 * saveEntityStats follow this order.
	 */
	private static final String INSERT_ENTITY_STATS = "insert into entity_stats (entity_id, date_created, date_modified, date_imported, user_created, user_modified, user_imported) values (?,?,?,?,?,?,?)";
	private static final String DELETE_ENTITY_STATS = "delete from entity_stats where entity_id=?";
	private static final String FETCH_ALL_ENTITY_STATS = "select * from entity_stats";

	/**
	 * Load an entity stats from the repository by iterating over the entity stats table.
	 * @param entity an entity
	 * @return an entity stats object even if no stats are stored.
	 * @throws PersistenceException if sql error occurs
	 */
	public static EntityStats loadEntityStatsFromRepository(IUFSServletContextProxy proxy, Entity entity) throws PersistenceException
	{
		//! Create empty entity stats and populate
		EntityStats stats = new EntityStats(entity);

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try
		{
			con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
						
			ps = con.prepareStatement(FETCH_ENTITY_STATS);
			ps.setString(1, stats.getKey());

			rs = ps.executeQuery();
			 
			while (rs.next())
			{
				stats.setCreateByUser( rs.getString("user_created"));
				stats.setModifiedByUser( rs.getString("user_modified"));
				stats.setImportUser( rs.getString("user_imported"));
				
				Timestamp ts = rs.getTimestamp("date_created");
				// A null column gives a null date. Otherwise the Timestamp's millisecond value is
				// copied into a plain java.util.Date.
				stats.setCreatedDate(ts!=null?new Date(ts.getTime()):null);
				
				ts = rs.getTimestamp("date_modified");
				stats.setModifiedDate(ts!=null?new Date(ts.getTime()):null);
				
				ts = rs.getTimestamp("date_imported");
				stats.setImportedDate(ts!=null?new Date(ts.getTime()):null);
			}
		}
		catch (SQLException sqle)
		{
			String msg = "SQL error on statement " + FETCH_ENTITY_STATS + " - " + sqle.getMessage();
			ELogger.log(Level.ERROR, msg, false);
			throw new PersistenceException(msg);
		}
		finally
		{
			// Resources close in reverse order of opening, each in its own try, so one failing
			// close does not skip the others.
			try
			{
				if (rs != null)
					rs.close();
			}
			catch (Exception ignore) {}

			try
			{
				if (ps != null)
					ps.close();
			}
			catch (Exception ignore) {}

			try
			{
				if (con != null)
					con.close();
			}
			catch (Exception ignore) {}
		}
		
		return stats;
	}


	/**
	 * Load all entity stats from the repository by iterating over the entity stats table.
	 * @return a map of Entity stats (key=Entity, value=EntityStats)
	 * @throws PersistenceException if sql error occurs
	 */
	public static HashMap<Entity, EntityStats> loadAllEntityStatsFromRepository(IUFSServletContextProxy proxy) throws PersistenceException
	{
		//! Create empty map of entity stats and populate
		HashMap<Entity, EntityStats> entityStats = new HashMap<Entity, EntityStats>();

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try
		{
			con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
						
			ps = con.prepareStatement(FETCH_ALL_ENTITY_STATS);
			
			rs = ps.executeQuery();
			
			while (rs.next())
			{
				// Rows whose key yields no entity from either factory are skipped, not reported.
				Entity e = makeEntityFromKey(rs.getString("entity_id"));
				if (e != null)
				{
					EntityStats stats = new EntityStats(e);
					
					stats.setCreateByUser( rs.getString("user_created"));
					stats.setModifiedByUser( rs.getString("user_modified"));
					stats.setImportUser( rs.getString("user_imported"));
					
					Timestamp ts = rs.getTimestamp("date_created");
					stats.setCreatedDate(ts!=null?new Date(ts.getTime()):null);
					
					ts = rs.getTimestamp("date_modified");
					stats.setModifiedDate(ts!=null?new Date(ts.getTime()):null);
					
					
					ts = rs.getTimestamp("date_imported");
					stats.setImportedDate(ts!=null?new Date(ts.getTime()):null);
					
					//! Add entity stats object to map
					entityStats.put(e, stats);
				}
			}
		}
		catch (SQLException sqle)
		{
			String msg = "SQL error on statement " + FETCH_ALL_ENTITY_STATS + " - " + sqle.getMessage();
			ELogger.log(Level.ERROR, msg, false);
			throw new PersistenceException(msg);
		}
		finally
		{
			try
			{
				if (rs != null)
					rs.close();
			}
			catch (Exception ignore) {}

			try
			{
				if (ps != null)
					ps.close();
			}
			catch (Exception ignore) {}

			try
			{
				if (con != null)
					con.close();
			}
			catch (Exception ignore) {}
		}
		
		return entityStats;
	}
	
	//! Private method to make an entity object from a key. 
	//!
	private static Entity makeEntityFromKey(String key)
	{
		// ProjectEntity is tried first, and Entity only when that returns null. The result can
		// still be null.
		Entity e = ProjectEntity.createFromKey(key);
		if (e == null)
			e = Entity.createFromKey(key);
		return e;
	}
	
	/**
	 * Save an entities statistics to the repository database
	 * @param object a UFSObject to save the stats for.
	 * @throws PersistenceException if sql error
	 */
	public static void saveEntityStatsToRepository(UFSObject object, IUFSServletContextProxy proxy) throws PersistenceException
	{
		// Anything that is not an EntityObject, or has no stats, is ignored without opening a
		// connection.
		if ((object instanceof EntityObject) && (((EntityObject)object).getEntityStats() != null))
		{
			EntityStats stats = ((EntityObject)object).getEntityStats();
			
			//! Ensure repository connection closed
			Connection con = null;
			try
			{
				con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
				// Delete then insert keeps one row per entity. If the delete throws, the insert is
				// not attempted.
				deleteEntityStats(con, stats.getEntity());
				
				saveEntityStats(con, stats);
			}
			finally
			{
				try
				{		
						if (con != null)
							con.close();
				}
				catch (Exception e) {}
			}
		}
	}

	//! Private method to save an entity stats to a repository database
	//!
	private static void saveEntityStats(Connection con, EntityStats stats) throws PersistenceException
	{
		PreparedStatement ps = null;

		try
		{
			ps = con.prepareStatement(INSERT_ENTITY_STATS);
			
			ps.setString(1, stats.getKey());
	
			// Null dates and users are stored as SQL NULL with matching types. Dates are converted
			// to Timestamp from their millisecond value.
			if (stats.getCreatedDate() != null)
				ps.setTimestamp(2, new java.sql.Timestamp( stats.getCreatedDate().getTime()));
			else
				ps.setNull(2, Types.TIMESTAMP);
			
			if (stats.getModifiedDate() != null)
				ps.setTimestamp(3, new java.sql.Timestamp( stats.getModifiedDate().getTime()));
			else
				ps.setNull(3,Types.TIMESTAMP);
	
			if (stats.getImportedDate() != null)
				ps.setTimestamp(4, new java.sql.Timestamp( stats.getImportedDate().getTime()));
			else
				ps.setNull(4,Types.TIMESTAMP);
			
			if (stats.getCreateByUser() != null)
				ps.setString(5, stats.getCreateByUser());
			else
				ps.setNull(5,Types.VARCHAR);
			
			if (stats.getModifiedByUser() != null)
				ps.setString(6, stats.getModifiedByUser());
			else
				ps.setNull(6,Types.VARCHAR);
			
			if (stats.getImportUser()!= null)
				ps.setString(7, stats.getImportUser());
			else
				ps.setNull(7,Types.VARCHAR);
			
			ps.executeUpdate();	
		}
		catch (SQLException sqle)
		{
			String msg = "SQL error on statement " + INSERT_ENTITY_STATS + " - " + sqle.getMessage();
			ELogger.log(Level.ERROR,msg, false);
			throw new PersistenceException(msg);
		}
		finally
		{
			try
			{
				if (ps != null)
					ps.close();
			}
			catch (Exception e) {}
		}
	}
	
	/**
	 * Delete an entities statistics to the repository database
	 * @param entity an Entity
	 * @throws PersistenceException if sql error
	 */
	public static void deleteEntityStatsFromRespository(IUFSServletContextProxy proxy, Entity entity) throws PersistenceException
	{
		//! Ensure repository connection closed
		Connection con = null;
		try
		{
			con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
			deleteEntityStats(con, entity);
		}
		finally
		{
			try
			{
				if (con != null)
					con.close();
			}
			catch (Exception e) {}
		}
				
	}

	//! Private method to delete an entity stats from a repository database
	//!
	private static void deleteEntityStats(Connection con, Entity entity) throws PersistenceException
	{
		PreparedStatement ps = null;

		try
		{
			ps = con.prepareStatement(DELETE_ENTITY_STATS);
			
			// Removes every row for the key. Finding no row is not an error.
			ps.setString(1, entity.getKey());
			
			ps.executeUpdate();	
		}
		catch (SQLException sqle)
		{
			String msg = "SQL error on statement " + DELETE_ENTITY_STATS + " - " + sqle.getMessage();
			ELogger.log(Level.ERROR,msg, false);
			throw new PersistenceException(msg);
		}
		finally
		{
			try
			{
				if (ps != null)
					ps.close();
			}
			catch (Exception e) {}
		}
	}
	

}

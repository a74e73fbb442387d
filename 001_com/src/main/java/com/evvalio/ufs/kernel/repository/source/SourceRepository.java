/*
 * Loads and stores the repository records that describe a source: the sources row, joined to
 * custom_sources for its resource type, its source_fields rows, and the parent/child links in
 * source_fields_children. Loading runs in a fixed order: the base row, then the field ids, each
 * built into a SourceField from the same connection, then the child links, which need every field
 * present, then optional resequencing and sorting of each field's children. Saving deletes every
 * row keyed by the source id, inserts a fresh sources row, then has each SourceField write its own
 * rows. The overloads that take the servlet proxy open and close their own connection, while those
 * taking a Connection leave closing to the caller.
 */
package com.evvalio.ufs.kernel.repository.source;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.EntityNotFoundException;
import com.evvalio.ufs.kernel.FormConstructionException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.mapping.CustomSource;
import com.evvalio.ufs.mapping.Source;
import com.evvalio.ufs.mapping.SourceField;
import com.evvalio.ufs.mapping.SourceFieldSequenceComparator;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;

/**
 * This class provides a level of repository access shared by custom, 
 * sql, stored procedure and manual resources.
 */
public class SourceRepository
{

	/**
	 * The LEFT JOIN keeps sources that have no custom_sources row, and resource_type then comes
	 * back null.
	 */
	private static final String FETCH_SOURCE_SQL = "select s.*, cs.resource_type from sources s LEFT JOIN custom_sources cs ON s.source_id = cs.source_id where s.source_id = ?";

	/**
	 * Ordering by sequence makes the ids, and so the order fields are added to the source, follow
	 * the stored sequence.
	 */
	private static final String FETCH_SOURCE_FIELDS_SQL =
		"select * from source_fields where source_id = ? order by source_field_sequence";

	private static final String FETCH_SOURCE_FIELD_CHILDREN_SQL =
		"select child_id from source_fields_children where source_id = ? and parent_id = ?";

	private static final String INSERT_SOURCE_SQL =
		"insert into sources (source_id, source_type, e_input, e_output, source_description, " +
		"debug) values ( ?, ?, ?, ?, ?, ?)";

	private static final String DELETE_SOURCE_SQL = "delete from sources where source_id = ?";
	
	private static final String DELETE_SOURCE_FIELD_CHILDREN_SQL = "delete from source_fields_children where source_id = ?";
	
	private static final String DELETE_SOURCE_FIELDS_PROPS_SQL = "delete from source_fields_prop where source_id = ?";
	
	private static final String DELETE_SOURCE_FIELDS_SQL = "delete from source_fields where source_id = ?";
	
	/**
	 * Distinct makes a form that maps several fields to this source appear once.
	 */
	private static final String FETCH_SOURCE_FORM_ASSOCIATIONS = "select distinct form_id from field_mappings fm, sources s where fm.source_id = s.source_id and s.source_id = ?";


	/**
	 * Takes a connection from the repository factory, delegates the load, and closes the
	 * connection even when the load throws. A failure while closing is ignored, so it cannot hide
	 * the load's own exception.
	 */
	public static void loadSourceFromRespository(IUFSServletContextProxy servletProxy, Source source, boolean withFields) throws FormException
	{
		Connection con = servletProxy.getRepositoryDatabaseConnectionFactory().getConnection();
		try
		{
			loadSourceFromRespository(con, source, withFields);
		}
		finally
		{
			try
			{
				con.close();
			}
			catch(Exception e)
			{
			}
		}
	}
	
	/**
	 * With withFields false, only the base attributes are set. Child links are read only after all
	 * fields exist, and sorting comes last. The sequencing flag is set in setSourceFields when a
	 * CustomSource field has sequence 0.
	 */
	public static void loadSourceFromRespository(Connection con, Source source, boolean withFields) throws FormException
	{
		loadSourceFromRepository(con, source);

		if (withFields)
		{
			setSourceFields(con, source);
			setSourceChildrenFields(con, source);
			// Sequence resource fields
			if (source.isSequenceOfFieldsNeeded())
				source.sequenceResourceFieldsWithinParent();
			sortAllSourceFieldChildrenBySequence(source);
		}
	}
	
	/**
	 * Returns the ids of forms whose field mappings reference this source, or an empty vector if
	 * there are none. It uses and closes its own connection. An SQLException is logged with the
	 * statement text and rethrown as FormConstructionException.
	 */
	public static Vector<String> loadFormAssociations(IUFSServletContextProxy servletProxy, String sourceId)
	throws FormException
	{
		Vector<String> formAssociations = new Vector<String>();
		
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			con = servletProxy.getRepositoryDatabaseConnectionFactory().getConnection();
			stmt = con.prepareStatement(FETCH_SOURCE_FORM_ASSOCIATIONS);
			stmt.setString(1, sourceId);
			rs = stmt.executeQuery();
			while (rs.next())
			{
				formAssociations.add(rs.getString("form_id"));
			}
		}
		catch (SQLException se)
		{
			ELogger.log(Level.ERROR, "SQL error on statement " + FETCH_SOURCE_FORM_ASSOCIATIONS, false);
			ELogger.log(Level.ERROR, se.getMessage(), false);
			throw new FormConstructionException(
				"Error reading source form associations from repository database, "
					+ se.getMessage());
		}
		finally
		{
			try
			{
				rs.close();
			}
			catch (Exception e)
			{
			}
			try
			{
				stmt.close();
			}
			catch (Exception e)
			{
			}
			try
			{
				con.close();
			}
			catch (Exception e)
			{
			}
		}
		
		return formAssociations;
	}

	/**
	 * Each matching row overwrites the same attributes, so if the join yields several rows the
	 * last one wins. Flags are true only when the column holds "Y", matching what
	 * saveSourceToRepository writes.
	 */
	private static void loadSourceFromRepository(Connection con, Source source)
		throws FormException
	{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int count = 0;

		try
		{

			stmt = con.prepareStatement(FETCH_SOURCE_SQL);
			stmt.setString(1, source.getSourceId());
			rs = stmt.executeQuery();
			while (rs.next())
			{

				count++;

				source.setSourceType(rs.getString("source_type"));
				source.setSourceDescription(rs.getString("source_description"));
				source.setInput(StringUtil.areStringsEqual(rs.getString("e_input"), "Y"));
				source.setOutput(StringUtil.areStringsEqual(rs.getString("e_output"), "Y"));
				source.setDebug(StringUtil.areStringsEqual(rs.getString("debug"), "Y"));
				source.setResourceType(rs.getString("resource_type"));
			}

			// No row means the id is unknown. This exception is not an SQLException, so it passes
			// the catch below unchanged.
			if (count == 0)
				throw new EntityNotFoundException("Source", source.getSourceId());
		}
		catch (SQLException se)
		{
			ELogger.log(Level.ERROR, "SQL error on statement " + FETCH_SOURCE_SQL, false);
			ELogger.log(Level.ERROR, se.getMessage(), false);
			throw new FormConstructionException(
				"SQL error reading source data from repository database. " + se.getMessage());
		}
		finally
		{

			try
			{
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

		}
	}
	
	/**
	 * Works on the caller's connection and manages no transaction. Whether a failure part way
	 * through undoes the earlier deletes depends on the caller's commit mode. Deleting zero rows
	 * is not an error.
	 */
	public static void deleteSource(Connection con, String sourceId) throws FormException
	{
		// delete the source first
		deleteSourceFromRepository(con, sourceId);
		//then clear out all associated resource records
		deleteSourceFieldsPropertiesFromRepository(con, sourceId);
		deleteSourceFieldsFromRepository(con, sourceId);
		deleteSourceFieldChildrenFromRepository(con, sourceId);
	}
	
	/**
	 * A single delete keyed by source id. Failures are logged and rethrown as
	 * FormConstructionException, as in the sibling delete methods.
	 */
	private static void deleteSourceFieldsPropertiesFromRepository(Connection con, String sourceId) throws FormException
	{
		PreparedStatement ps = null;
		
        try
        {
        	ps = con.prepareStatement(DELETE_SOURCE_FIELDS_PROPS_SQL);
        	ps.setString(1, sourceId);
        	ps.executeUpdate();
        }
        catch (SQLException se)
        {
        	ELogger.log(Level.ERROR, "Error deleting source field property records", false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormConstructionException("SQL error deleting source field property, " + se.getMessage());
        }
        finally
        {
        	try  {ps.close();} catch(Exception e) {}
        }
	}
	
	private static void deleteSourceFieldsFromRepository(Connection con, String sourceId) throws FormException
	{
		PreparedStatement stmt = null;

		// Delete from source_fields table
        try
        {
        	stmt = con.prepareStatement(DELETE_SOURCE_FIELDS_SQL);
        	stmt.setString(1, sourceId);
        	stmt.executeUpdate();
        }
        catch (SQLException se)
        {
        	ELogger.log(Level.ERROR, "Error deleting source field records", false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormConstructionException("SQL error deleting source fields, " + se.getMessage());
        }
        finally
        {
        	try  {stmt.close();} catch(Exception e) {}
        }
	}
	
	private static void deleteSourceFieldChildrenFromRepository(Connection con, String sourceId) throws FormException
	{
		PreparedStatement stmt = null;
		
		// Delete from source_fields_children table
        try
        {
			stmt = con.prepareStatement(DELETE_SOURCE_FIELD_CHILDREN_SQL);
			stmt.setString(1, sourceId);
        	stmt.executeUpdate();
        }
        catch (SQLException se)
        {
        	ELogger.log(Level.ERROR, "Error deleting source field child records", false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormConstructionException("SQL error deleting source field child records, " + se.getMessage());
        }
        finally
        {
        	try  {stmt.close();} catch(Exception e) {}
        }
	}
	
	private static void deleteSourceFromRepository(Connection con, String sourceId) throws FormException
	{
		PreparedStatement stmt = null;

		// Delete from sources table
        try
        {
			stmt = con.prepareStatement(DELETE_SOURCE_SQL);
			stmt.setString(1, sourceId);
        	stmt.executeUpdate();
        }
        catch (SQLException se)
        {
        	ELogger.log(Level.ERROR, "Error deleting source record", false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormConstructionException("SQL error deleting source, " + se.getMessage());
        }
        finally
        {
        	try  {stmt.close();} catch(Exception e) {}
        }
	}


	/**
	 * Clearing all four tables first lets the same source be saved again without duplicate-key or
	 * leftover rows from removed fields. It runs on the caller's connection and does not commit.
	 */
	protected static void saveSource(Connection con, Source source) throws FormException
	{
		//first make sure to clear out anything that might have been previously around
		deleteSourceFromRepository(con, source.getSourceId());
		deleteSourceFieldsPropertiesFromRepository(con, source.getSourceId());
		deleteSourceFieldsFromRepository(con, source.getSourceId());
		deleteSourceFieldChildrenFromRepository(con, source.getSourceId());
		
		saveSourceToRepository(con, source);

		// Fields are written in the order of the source's field vector, each through its own
		// saveSourceField on the same connection.
		Enumeration<SourceField> e = source.getSourceFields().elements();
		while (e.hasMoreElements())
		{
			SourceField sf = e.nextElement();
			sf.saveSourceField(con);
		}

	}

	/**
	 * Null type and description are bound as VARCHAR NULL. The booleans are stored as "Y"/"N", the
	 * form loadSourceFromRepository reads back.
	 */
	private static void saveSourceToRepository(Connection con, Source source) throws FormException
	{
		PreparedStatement stmt = null;

		// Insert into sources table
		try
		{

			stmt = con.prepareStatement(INSERT_SOURCE_SQL);
			stmt.setString(1, source.getSourceId());

			if (source.getSourceType() != null)
			{
				stmt.setString(2, source.getSourceType());
			}
			else
			{
				stmt.setNull(2, java.sql.Types.VARCHAR);
			}
			stmt.setString(3, source.isInput() ? "Y" : "N");
			stmt.setString(4, source.isOutput() ? "Y" : "N");

			if (source.getSourceDescription() != null)
			{
				stmt.setString(5, source.getSourceDescription());
			}
			else
			{
				stmt.setNull(5, java.sql.Types.VARCHAR);
			}
			stmt.setString(6, source.isDebug() ? "Y" : "N");

			stmt.executeUpdate();

		} 
		catch (SQLException se) {
			ELogger.log(Level.ERROR, "Error inserting source record", false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormConstructionException("SQL error saving source, " + se.getMessage());
        }
        finally
        {
        	try  {stmt.close();} catch(Exception e) {}
        }
		
	}
	
	/**
	 * Works in two passes. The ids are collected and the statement closed before any SourceField
	 * is constructed, so no open result set remains on the connection each constructor is given.
	 */
	private static void setSourceFields(Connection con, Source source) 
	throws FormException
	{
		SourceField sf = null;
		Vector<String> v = new Vector<String>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try
		{
			//
			// list all the source Fields for the source
			//
			stmt = con.prepareStatement(FETCH_SOURCE_FIELDS_SQL);
			stmt.setString(1, source.getSourceId());
			rs = stmt.executeQuery();

			while (rs.next()) 
			{
				v.add(rs.getString("source_field_id"));
			}
		}
		catch (SQLException se) 
		{
			ELogger.log(Level.ERROR, "SQL error on statement " + FETCH_SOURCE_FIELDS_SQL, false);
			ELogger.log(Level.ERROR, se.getMessage(), false);
			throw new FormConstructionException(
				"Error reading source field definitions from repository database, "
					+ se.getMessage());
		}
		finally
		{
			try {
				rs.close();
			} 
			catch(Exception e)
			{}
			try {
				if (stmt != null)
					stmt.close();
			} 
			catch(Exception e)
			{}
		}
		
		Enumeration<String> e = v.elements();
		while (e.hasMoreElements()) 
		{
			String sfid = e.nextElement();
			sf = new SourceField(source, sfid, con);
			source.addSourceField(sf);
			// Fields of a source whose type is "M" are also kept in the source's in-sequence list,
			// in the order read.
			if ("M".equals(source.getSourceType()))
				source.addSourceFieldInSeq(sf);

			// If any field has a sequence of 0 when read from source_fields, then
			// its sequence is not stored in database and we will need to 
			// resequence fields within resource (and create one huge sequence
			// list for manual sources)
			if (source instanceof CustomSource)
				if (sf.getSourceFieldSeq() == 0)
					source.setSequenceOfFieldsNeeded();
		}
	}

	/**
	 * Runs one child query per field. A child id that matches no loaded field is logged at INFO
	 * and skipped rather than failing the load.
	 */
	private static void setSourceChildrenFields(Connection con, Source source) 
	throws FormException
	{
		PreparedStatement stmt = null;
		ResultSet rs = null;

		// We have to re-iterate through the source fields that were created above
		// this is b/c setting field parent/child relationships is only possible
		// once ALL of the source fields are created
		Iterator<SourceField> iter = source.getSourceFields().iterator();		
		while(iter.hasNext())
		{
			SourceField sf = iter.next();
			try
			{
				stmt = con.prepareStatement(FETCH_SOURCE_FIELD_CHILDREN_SQL);
				stmt.setString(1, source.getSourceId());
				stmt.setString(2, sf.getSourceFieldId());
				rs = stmt.executeQuery();
				
				while (rs.next()) 
				{
					String childId = rs.getString("child_id");
					SourceField child = source.getSourceField(childId);
					if (child == null)
					{
						String msg = "!!! Possible repository database corruption. Resource field " +
							sf.getSourceFieldId() + " of resource " + source.getSourceId()
							+ " has a child field " + childId + " which does not exist";
						ELogger.log(Level.INFO, msg, false);
						ELogger.log(Level.INFO, msg, false);
					}
					else
						sf.addChild(child);
				}
			}
			catch (SQLException se) 
			{
				ELogger.log(Level.ERROR, "SQL error on statement " + FETCH_SOURCE_FIELD_CHILDREN_SQL, false);
				ELogger.log(Level.ERROR, se.getMessage(), false);
				throw new FormConstructionException(
					"SQL error reading source field children records from repository database. "
						+ se.getMessage());
			}
			finally {
				try {
					if (rs != null)						
						rs.close();
				}
				catch(Exception e)
				{}
				try {
					if (stmt != null)
						stmt.close();
				}
				catch(Exception e)
				{}
			}
			// Resetting keeps the next iteration's finally from closing this iteration's already
			// closed objects if prepareStatement then fails.
			rs = null;
			stmt = null;
		}
	}
	
	/**
	 * Sorts each field's direct-children list in place with SourceFieldSequenceComparator. Fields
	 * without children are skipped.
	 */
	private static void sortAllSourceFieldChildrenBySequence(Source source)
	{
		// sort each field's list of children
		SourceFieldSequenceComparator comp = new SourceFieldSequenceComparator();
		Iterator<SourceField> iter = source.getSourceFields().iterator();
		while(iter.hasNext())
		{
			SourceField sf = iter.next();
			if (sf.hasChildren())
				Collections.sort(sf.getDirectChildren(), comp);
		}
	}

}

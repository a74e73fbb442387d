/*
 * Loads workflow process attribute definitions and one job's attribute values from the repository
 * database, and keeps them in shared caches. Each instance is bound at construction to one process
 * name, version and job sequence, and every query and cache key uses them. Definitions are cached
 * per process version in WorkflowCache, and a job's values go through
 * ProcessAttributeValuesCacheManager; a cache miss is filled by a repository read. Each repository
 * method opens its own connection, closes result set, statement and connection in its finally
 * block, and turns SQLException into PersistenceException.
 */
package com.evvalio.ufs.workflow.server.optimisations;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.server.process.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import org.apache.log4j.Level;

public class OptimisedProcessAttributeList implements Constants
{
	/**
	 * These four values are set once by the constructor and never changed, so an instance always
	 * reads and caches for the same job.
	 */
	private String processName;
	private int processVersion;
	private int jobSequence;
	private IUFSServletContextProxy proxy;

	private static final String FETCH_PROCESS_ATTRIBUTES_SQL =
									"select * from workflow_process_attributes where form_id = ? " +
									" and process_version = ? ";

	private static final String FETCH_PROCESS_ATTRIBUTE_VALUES_SQL =
									"select * from workflow_attribute_values where process_id = ? " +
									" and version = ? " +
									" and job_sequence = ? ";

	private static final String FETCH_SINGLE_PROCESS_ATTRIBUTE_VALUE_SQL =
									"select * from workflow_attribute_values where process_id = ? " +
									" and version = ? " +
									" and job_sequence = ? " +
									" and field_name = ? ";

	public OptimisedProcessAttributeList(String processName, int processVersion, int jobSequence,
											IUFSServletContextProxy proxy)
	{
		this.processName = processName;
		this.processVersion = processVersion;
		this.jobSequence = jobSequence;
		this.proxy = proxy;
	}

	/**
	 * Holds one row of workflow_process_attributes: the field name, the input format (used by the
	 * resolver as the attribute type) and the number formatting settings.
	 */
	public class AttributePropertiesSet
	{
		public String attributeName;
		public String attributeType;
		public Integer round;
		public Integer decimalDigits;
		public Boolean showDigitSeparator;
	}

	/**
	 * Returns attribute name mapped to AttributePropertiesSet for this process version, cached
	 * under getProcessVersionKey(). The repository query runs outside the lock, so two threads that
	 * miss together both query the repository and the later put wins.
	 */
	HashMap getProcessAttributeProperties() throws PersistenceException
	{
		// The key is "name:version", so process "Leave" version 3 gives "Leave:3". The job
		// sequence is not part of it, so every job of one version shares one map.
		String key = getProcessVersionKey();
		HashMap processAttributes;
		HashMap processVersionAttributes = WorkflowCache.Instance().getProcessVersionAttributes();
		synchronized(processVersionAttributes)
		{
			processAttributes = (HashMap)processVersionAttributes.get(key);
		}
		if(processAttributes == null)
		{
			processAttributes = getProcessAttributePropertiesFromRepository();
			synchronized(processVersionAttributes)
			{
				processVersionAttributes.put(key, processAttributes);
			}
		}
		return(processAttributes);	
	}

	private HashMap getProcessAttributePropertiesFromRepository() throws PersistenceException
	{
		HashMap processAttributes = new HashMap();
		Connection con = null;
		PreparedStatement stmt = null;	
		ResultSet rs = null;	

		try
		{	
			con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
			stmt = con.prepareStatement(FETCH_PROCESS_ATTRIBUTES_SQL);
			// form_id is bound to the process name with a "%WF_" prefix, while the value queries
			// bind the bare name.
			stmt.setString(1, "%WF_" + this.processName);
			stmt.setInt(2, this.processVersion);

			rs = stmt.executeQuery();
			while (rs.next()) 
			{	
				AttributePropertiesSet propertiesSet = new AttributePropertiesSet();
				propertiesSet.attributeName = rs.getString("field_name");
				propertiesSet.attributeType = rs.getString("input_format");
				// getInt returns 0 for SQL NULL, so a missing round becomes 0, not null.
				propertiesSet.round = rs.getInt("round");
				String digitSeparator = rs.getString("digit_separator");
				// The ?: operator binds looser than ||, so the test reads as (null or empty) or
				// "Y". A null, empty or "Y" column gives true; any other value, such as "N", gives
				// false.
				propertiesSet.showDigitSeparator = StringUtil.isStringNullOrEmpty(digitSeparator)|| 
																(digitSeparator.equals("Y")) ? 
											new Boolean(true) : 
											new Boolean(false);;
		
				// A NULL decimal_digits also becomes 0, so the resolver's intValue call on this
				// field always has a value.
				propertiesSet.decimalDigits = rs.getInt("decimal_digits");

				// A later row with the same field_name replaces an earlier one. Keys keep the
				// column's case, but the resolver looks them up in upper case.
				processAttributes.put(propertiesSet.attributeName, propertiesSet);
			}
		}
		catch (SQLException se) 
		{
			ELogger.log(Level.ERROR, "SQL error on statement " + FETCH_PROCESS_ATTRIBUTES_SQL, false);
			ELogger.log(Level.ERROR, se.getMessage(), false);
			throw new PersistenceException(se.getMessage(), se);
		}
		finally
		{
			try
			{
				if (rs != null)
					rs.close();
			}
			catch (Exception ignore) 
			{
			}

			try 
			{
				if (stmt != null)
					stmt.close();
			}
			catch (Exception ignore) 
			{
			}

			try 
			{
				if (con != null)
					con.close();
			} 
			catch (Exception ignore) 
			{
			}
		}

		return (processAttributes);
	}

	/**
	 * Reads every attribute value of this job into a map of field name to full text.
	 * getProcessAttributeValues calls it when the cache misses.
	 */
	public HashMap getProcessAttributeValuesFromRepository() throws PersistenceException
	{
		HashMap processAttributeValues = new HashMap();
		Connection con = null;
		PreparedStatement stmt = null;	
		ResultSet rs = null;	

		try
		{	
			con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
			stmt = con.prepareStatement(FETCH_PROCESS_ATTRIBUTE_VALUES_SQL);
			stmt.setString(1, this.processName);
			stmt.setInt(2, this.processVersion);
			stmt.setInt(3, this.jobSequence);

			rs = stmt.executeQuery();
			while (rs.next()) 
			{	
				String attrName = rs.getString("field_name");

				// The value is read as a character stream so long text comes back whole. A null
				// stream means SQL NULL and is stored as a null value.
				Reader reader = rs.getCharacterStream("field_value");
				String attrValue;
				if(reader == null)
				{
					attrValue = null;
				}
				else
				{
					BufferedReader rdr = new BufferedReader(reader);
					StringBuffer buf = new StringBuffer();
					// The value is copied in 4096-char chunks until read returns -1. For example,
					// a 10000-char value takes reads of 4096, 4096 and 1808.
					char chunk[] = new char[4096];	
					int len = 0;
					// An IOException fails the read.
					try
					{
						while ((len = rdr.read(chunk)) != -1)
							buf.append(chunk, 0, len);
					} 
					catch (IOException ioe)
					{
						// The IOException is rethrown as an SQLException so the catch below logs
						// it and wraps it like a query failure.
						throw new SQLException(ioe.getMessage());
					}
					attrValue = buf.toString();
				
				}

				if(!StringUtil.isStringNullOrEmpty(attrName))
					processAttributeValues.put(attrName, attrValue);
			}
		}
		catch (SQLException se) 
		{
			ELogger.log(Level.ERROR, "SQL error on statement " + FETCH_PROCESS_ATTRIBUTE_VALUES_SQL, false);
			ELogger.log(Level.ERROR, se.getMessage(), false);
			throw new PersistenceException(se.getMessage(), se);
		}
		finally
		{
			try
			{
				if (rs != null)
					rs.close();
			}
			catch (Exception ignore) 
			{
			}

			try 
			{
				if (stmt != null)
					stmt.close();
			}
			catch (Exception ignore) 
			{
			}

			try 
			{
				if (con != null)
					con.close();
			} 
			catch (Exception ignore) 
			{
			}
		}

		return (processAttributeValues);
	}

	/**
	 * Reads one attribute's value for this job straight from the repository and skips both caches.
	 * If several rows match, the last one read wins. No row and a NULL value both give "", so
	 * callers cannot tell them apart.
	 */
	public String getSingleProcessAttributeValueFromRepository(String attrName) throws PersistenceException
	{
		HashMap processAttributeValues = new HashMap();
		Connection con = null;
		PreparedStatement stmt = null;	
		ResultSet rs = null;	

		try
		{
			String attrValue = null;
			con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
			stmt = con.prepareStatement(FETCH_SINGLE_PROCESS_ATTRIBUTE_VALUE_SQL);

			stmt.setString(1, this.processName);
			stmt.setInt(2, this.processVersion);
			stmt.setInt(3, this.jobSequence);
			stmt.setString(4, attrName);

			rs = stmt.executeQuery();
			while (rs.next()) 
			{	
				Reader reader = rs.getCharacterStream("field_value");
				if(reader == null)
				{
					attrValue = null;
				}
				else
				{
					BufferedReader rdr = new BufferedReader(reader);
					StringBuffer buf = new StringBuffer();
					char chunk[] = new char[4096];	
					int len = 0;
					try
					{
						while ((len = rdr.read(chunk)) != -1)
							buf.append(chunk, 0, len);
					} 
					catch (IOException ioe)
					{
						throw new SQLException(ioe.getMessage());
					}
					attrValue = buf.toString();
				
				}

				if(!StringUtil.isStringNullOrEmpty(attrName))
					processAttributeValues.put(attrName, attrValue);
			}

			//if no attribute value was fetched, return blank
			if(attrValue == null)
			{
				attrValue = "";
			}

			return(attrValue);
		}
		catch (SQLException se) 
		{
			ELogger.log(Level.ERROR, "SQL error on statement " + FETCH_PROCESS_ATTRIBUTE_VALUES_SQL, false);
			ELogger.log(Level.ERROR, se.getMessage(), false);
			throw new PersistenceException(se.getMessage(), se);
		}
		finally
		{
			try
			{
				if (rs != null)
					rs.close();
			}
			catch (Exception ignore) 
			{
			}

			try 
			{
				if (stmt != null)
					stmt.close();
			}
			catch (Exception ignore) 
			{
			}

			try 
			{
				if (con != null)
					con.close();
			} 
			catch (Exception ignore) 
			{
			}
		}
	}
	private String getProcessVersionKey()
	{
		return(this.processName + ":" + this.processVersion);
	}

	/**
	 * The cache lookup and the add are separate calls, so two concurrent misses may both read the
	 * repository.
	 */
	public HashMap getProcessAttributeValues() throws PersistenceException 
	{ 
		
		HashMap processAttributeValues = ProcessAttributeValuesCacheManager.getProcessAttributesForJob
			(this.processName, this.processVersion, this.jobSequence);

		if(processAttributeValues == null)  
        { 
			processAttributeValues = this.getProcessAttributeValuesFromRepository(); 
			ProcessAttributeValuesCacheManager.addProcessAttributesForJob
				(this.processName, this.processVersion, this.jobSequence, processAttributeValues); 
        } 
		return (processAttributeValues);
	}
	
	/**
	 * Returns null when the job has no value for attrName or the value is NULL. The lookup is
	 * case-sensitive, and unlike the single-value read it never turns a missing value into "".
	 */
	public String getProcessAttributeValue(String attrName) throws PersistenceException
	{
		HashMap processAttributeValues = this.getProcessAttributeValues(); 
		return((String)processAttributeValues.get(attrName));
	}
}

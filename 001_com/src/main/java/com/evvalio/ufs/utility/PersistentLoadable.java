package com.evvalio.ufs.utility;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 
 * Base interface for loading new instances of the object from the system. The
 * system should create the instance and bind the object keys, and then call the populate routine
 * to populate the basic object from the result set.
 */
public interface PersistentLoadable extends PersistentCommon{

	/**
	 * populate the object from a rowset. This is primarily a convenience if the object class
	 * needs to know the current proxy as well as the ResultSet
	 *
	 * @param rs - the result set loader for the object
	 * @param proxy = the UFS servlet context proxy
	 */
	public void populate(ResultSet rs, IUFSServletContextProxy proxy) throws SQLException, PersistenceException;
	
	/**
	 * populate the object from a rowset without a proxy.
	 * We need this for queries where we do not actually have the proxy.
	 * @param rs
	 * @throws SQLException
	 */
	public void populate(ResultSet rs) throws SQLException;
	
	/**
	 * 
	 * This is the sql for loading the object from  repository
	 */
	public String getLoadSQL();
}

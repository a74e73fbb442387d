package com.evvalio.ufs.utility;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * 
 * Base interface for updating persistent objects from the system. 
 */
public interface PersistentUpdateable extends PersistentLoadable {

	public void populateUpdateStmt(PreparedStatement stmt) throws SQLException;
	
	public void update(IUFSServletContextProxy proxy) throws PersistenceException;

	/**
	 * Runs only after the locking select from getLoadSQL finds a row. populateUpdateStmt binds its
	 * parameters.
	 */
	public String getUpdateSQL();
}

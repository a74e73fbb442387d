package com.evvalio.ufs.utility;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * useful if your persistent object has a lock column which protects against concurrent updates
 *
 */
public interface PersistentOptimistic extends Persistent{

	public String getLockSQL(IUFSServletContextProxy proxy) throws SQLException;
	/**
	 * Receives the lock query's result set after one next() call, whether or not a row was found.
	 */
	public boolean isModified(ResultSet rs) throws SQLException;
}

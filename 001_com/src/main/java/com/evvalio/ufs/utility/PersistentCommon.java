package com.evvalio.ufs.utility;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Interface for classes which can be persisted. Note that this does not require
 * classes to know what persistence mechanism is used (beyond that is is
 * relational of course).
 */
public interface PersistentCommon {

	public String getTableName(); //return the table name
	
	/**
	 * PersistenceHelper uses this only in log and error messages.
	 */
	public Object getIdentifier(); //return the primary key identifier for the persistent object

	/**
	 * bind the statement parameters for the object key to the prepared statement.
	 * @param idx - the initial index in the statement for the binding parameters
	 * @param stmt - the statement that the params are to be bound
	 * @throws SQLException
	 */
	public void bindKeys(int idx, PreparedStatement stmt) throws SQLException;
}

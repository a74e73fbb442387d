package com.evvalio.ufs.utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * 
 * Base interface for persisting new objects into the system. 
 */
public interface PersistentSaveable extends PersistentCommon {


    /**
     * Get the column names for this object's attributes as a comma
     * delimited string.
     * @return the column names for the attributes as a comma delimited string.
     */
    public String getAttributeColumnNames(); 


    /**
     * populate the persistent object to repository stmt.
     * 
     * @param stmt - the statement created to populate the repository
     * @return the number of parameters (attribute columns) inserted into the statement
     * @throws SQLException
     */
    public int populateInsertStmt(PreparedStatement stmt) throws SQLException;
    
    /**
     * Save the persistent object a database connection.
     * @param connection the database connection used to save
     * the persistent object.
     */
    public void save(Connection connection) throws PersistenceException;
}

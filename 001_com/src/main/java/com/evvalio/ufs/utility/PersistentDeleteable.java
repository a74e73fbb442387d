package com.evvalio.ufs.utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * 
 * Base interface for deleting objects from the persistence store. 
 * The way the object implements delete is totally opaque to the delete utilities.
 */
public interface PersistentDeleteable extends PersistentCommon {


    /**
     * Get a prepared statement for deleting this object
     * @return the prepared statement for deleting this object
     */
    public PreparedStatement getDeleteStatement(Connection connection) throws SQLException; //create and return a prepared statement for deleting the object


}

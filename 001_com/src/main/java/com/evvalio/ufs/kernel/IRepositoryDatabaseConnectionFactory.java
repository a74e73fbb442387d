package com.evvalio.ufs.kernel;

import com.evvalio.ufs.utility.PersistenceException;

import java.sql.Connection;

/**
 * Point of access to repository database connections.
 */

public interface IRepositoryDatabaseConnectionFactory
{	
    /**
     * The caller owns the returned connection and must close it. ImageStream closes it in its
     * finally block.
     */
    public Connection getConnection() throws PersistenceException;
}

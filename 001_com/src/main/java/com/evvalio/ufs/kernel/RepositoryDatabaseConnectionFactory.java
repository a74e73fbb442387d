/*
 * Supplies connections to the repository database. At construction it builds one database
 * description from the proxy's properties: datasource id, user, password, JDBC URL and driver, and
 * the connection type. getConnection checks that description and then asks the shared pool factory
 * for a connection to it.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.PersistenceException;

import java.sql.Connection;

import org.apache.log4j.Level;

public class RepositoryDatabaseConnectionFactory implements IRepositoryDatabaseConnectionFactory
{
	private IUFSServletContextProxy proxy;
	private Database database;
public RepositoryDatabaseConnectionFactory(IUFSServletContextProxy proxyIn)
{
	proxy = proxyIn;
	database = buildDatabase();
}

private Database buildDatabase()
{
	Database db = new Database("Ebase Repository Database");
	db.setExternalDatasourceId(proxy.getUfsProps().getExternalDatasourceId());
	db.setDBUser(proxy.getUfsProps().getDBUser());
	db.setDBPwd(proxy.getUfsProps().getDBPwd());
	db.setJDBCUrl(proxy.getUfsProps().getJDBCUrl());
	db.setJDBCDriver(proxy.getUfsProps().getJDBCDriver());
	// The pooling property picks the pooled static connection type; otherwise connections are
	// opened directly.
	if (proxy.getUfsProps().getUseConnectionPooling())
		db.setConnectionType(Database.CONNECTION_TYPE_POOLED_STATIC);
	else
		db.setConnectionType(Database.CONNECTION_TYPE_DIRECT);
	return db;
}
public Connection getConnection() throws PersistenceException
{
	validate();
	return DatabaseConnectionPoolFactory.getConnection(proxy, database);
}

private void validate() throws PersistenceException
{
	// Only static connection types need a datasource id. A null or empty id is logged and raised
	// as a PersistenceException before any connection is attempted.
	if (database.isStaticConnectionType())
	{
		if (StringUtil.isStringNullOrEmpty(database.getExternalDatasourceId()))
		{
			String msg = "Unable to access Ebase Repository database - property Ufs.DatasourceName not set in UFSSetup.properties";
			ELogger.log(Level.ERROR, msg, true);	
			throw new PersistenceException(msg);
		}
	}
}
}

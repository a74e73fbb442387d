/*
 * Turns a Database configuration into a JDBC Connection. getConnection uses DriverManager for the
 * direct type and otherwise asks getDataSource for a DataSource, which is read from or stored in
 * the proxy's cache under the database id. When no DataSource is cached, it is either built from
 * the properties list through a JNDI Reference and NamingManager (dynamic type) or looked up in
 * JNDI under several names (static type). Failures in lookup, building and connecting are logged
 * through ELogger and rethrown as PersistenceException.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.FieldSubstituter;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.ResourceRef;
import com.evvalio.ufs.utility.RuntimeDummyFieldNameResolver;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.naming.spi.NamingManager;
import javax.sql.DataSource;

import org.apache.log4j.Level;

/**
 * Returns a connection using the database configuration information
 */

public class DatabaseConnectionPoolFactory {

	/**
	 * Class name set on the Reference as the type of object the factory is to produce.
	 */
	private static final String DATASOURCE_CLASS_NAME = "javax.sql.DataSource";

	/**
	 * Retrieves a connection from the configured datasource or UFS form engine connection pool
	 */
	public static Connection getConnection(IUFSServletContextProxy proxy, Database database) throws PersistenceException  {
		if(database.isDirectConnectionType()){
			return getConnectionUsingJdbc1(proxy, database);
		} else {
			return getPooledConnection(proxy, database);
		}
				
	}

	private static Connection getPooledConnection(IUFSServletContextProxy proxy, Database database) throws PersistenceException {
		// Always passes cache=true, so pooled connections reuse the DataSource stored for this
		// database id.
		DataSource datasource = getDataSource(proxy, database, true );
		try {
			return datasource.getConnection();
		} catch (SQLException se) {
			se.printStackTrace();
			String msg = "Error getting connection from datasource " + database.getExternalDatasourceId() + ", " + se.getMessage();			
			ELogger.log(Level.ERROR, msg, true);
			throw new PersistenceException(msg);
		} catch (Throwable e) {
			String msg = "Unexpected error getting connection from datasource " + database.getExternalDatasourceId();
			if(e.getMessage()!=null)
				msg +=", " + e.getMessage();									
			e.printStackTrace();
			ELogger.log(Level.ERROR, msg, true);
			throw new PersistenceException(msg);
		}		 
	}

	/**
	 * Returns a connection using JDBC1 via the DriverManager.
	 */
	private static Connection getConnectionUsingJdbc1(IUFSServletContextProxy proxy, Database database) throws PersistenceException {
		String JDBCDriver = database.getJDBCDriver();
		String JDBCUrl = database.getJDBCUrl();
		String DBUser = database.getDBUser();
		String DBPwd = database.getDBPwd();

		try {
			// Loading the driver class lets the driver register itself with DriverManager before
			// the connection request below.
			Class.forName(JDBCDriver);
		} catch (ClassNotFoundException e) {
			String msg = "JDBC driver not found " + JDBCDriver + " for database " + database.getDatabaseId();
			ELogger.log(Level.ERROR, msg, true );
			throw new PersistenceException(msg);
		}

		try {
			return (DriverManager.getConnection(JDBCUrl, DBUser, DBPwd));
		} catch (SQLException se) {
			String msg = "Error getting database connection from " + database.getDatabaseId()  + ", " + se.getMessage();			
			ELogger.log(Level.ERROR, msg, true);
			throw new PersistenceException(msg);			
		}
	}


	public static DataSource getDataSource(IUFSServletContextProxy proxy, Database database, boolean cache) throws PersistenceException  {
		DataSource dataSource = null;
		// With cache false the proxy cache is neither read nor written, so each call builds or
		// looks up a fresh DataSource.
		if(cache){
			dataSource = proxy.getDataSource(database.getDatabaseId());
			if ( dataSource != null)
				return dataSource;
		}
		
		if(database.isDynamicConnectionType()){
			dataSource = buildDynamicDataSource(proxy, database);
		}else{
			dataSource = lookupDataSourceInJndi (proxy, database.getExternalDatasourceId());
		}
		// Stored under the database id, so later calls return this instance even if the Database
		// settings for that id change.
		if(cache)
			proxy.addDataSourceToCache (dataSource, database.getDatabaseId());
		return dataSource;
	}
	
	//build dynamic pooled connection
	private static DataSource buildDynamicDataSource(IUFSServletContextProxy proxy, Database database ) throws PersistenceException  {
		RuntimeDummyFieldNameResolver resolver = new RuntimeDummyFieldNameResolver ();					
			
		FieldSubstituter substituter = 
			new FieldSubstituter(resolver, RWProperties.getParameterSubstitutionString());
		//substitute all the static properties
		//get the Factory property
		String factory = findFactoryProperty(database);
		// The value of the factory property names the factory class the Reference points to. When
		// the list has no such entry, it is null.
		Reference ref = new ResourceRef(DATASOURCE_CLASS_NAME, factory);

		// Creates a StringRefAddr to be added to reference
		for(DatabaseProperty dp : database.getProperties()) {
			
			// Entries with a null or empty name or value are not passed on.
			if(StringUtil.isStringNullOrEmpty(dp.getName()) || StringUtil.isStringNullOrEmpty(dp.getValue())) 
				continue;
			
			//skip the factory. It isn't actually passed to the EBaseConnectionPoolFactory
			if (dp.getName().equals(Database.FACTORY_PROPERTY))
				continue;
			
			//Substitute field names
			String value;
			try {
				// Each value goes through FieldSubstituter with the configured parameter
				// substitution string. A substitution failure aborts the whole build as a
				// PersistenceException.
				value = substituter.substitute (dp.getValue());
			} catch (InvalidSubstitutionException e) {
				throw new PersistenceException(e.getMessage());
			}
			ref.add(new StringRefAddr(dp.getName(), value));
		}
		try {
			CompositeName cn = new CompositeName(database.getId());
			// The object is created with the database id as its name, the application context and
			// an empty environment. Any exception, including a result that is not a DataSource, is
			// wrapped.
			return (DataSource) NamingManager.getObjectInstance(ref, cn, proxy.getApplContext(), new Hashtable<Object,Object>(0));

		} catch (Exception e) {
			String msg = "Error dynamically adding database " + database.getDatabaseId()  + " - " + e.getMessage();			
			ELogger.log(Level.ERROR, msg, true );
			throw new PersistenceException(msg);
		} 
	}
	
	/**
	 * Get the Factory property, or null if the database has none
	 */
	private static String findFactoryProperty (Database database) {
		for(DatabaseProperty dp : database.getProperties()) {
			if(Database.PROPERTY_FACTORY.equals(dp.getName()))
				return dp.getValue();
		}
		return null;
	}
	
	private static DataSource lookupDataSourceInJndi(IUFSServletContextProxy proxy, String dataSourceId) throws PersistenceException  {
		DataSource dataSource = null;
		
		// May be null, in which case the application-context attempt is skipped.
		Context applContext = proxy.getApplContext();
		InitialContext context = null;
		try {
			// Failure to get the root context ends the lookup at once, before the application
			// context is tried.
			context = proxy.getInitialContext();
		} catch (NamingException e) {
			String message = "Cannot lookup datasource " + dataSourceId + " - JNDI root context cannot be found";
			ELogger.log(Level.ERROR,message, true );
			throw new PersistenceException(message);
		}

		if (applContext != null){
			try{
				// Three names are tried in order, and the first non-null result wins. For an id of
				// orders these are jdbc/orders in the application context, jdbc/orders in the root
				// context, then the configured naming prefix followed by orders in the root
				// context.
				dataSource = (DataSource) applContext.lookup("jdbc/" + dataSourceId);		//First try adding a jdbc prefix if we have an application context
			} catch (NamingException exc){
				//do nothing.  The root context is tried next.
			}
		}
		if (dataSource != null){
			ELogger.log(Level.INFO, "Datasource " + dataSourceId + " lookup in application context successful",false );
			return dataSource;
		}

		try{
			dataSource = (DataSource) context.lookup("jdbc/" + dataSourceId);			//Then try the root context with a jdbc prefix
		} catch (NamingException exc){
			//do nothing.  The configured naming prefix is tried next.
		}
		
		if (dataSource != null){
			ELogger.log(Level.INFO, "Datasource " + dataSourceId + " lookup in root context successful",false );
			return dataSource;
		}
		
		try{		
			String jdbcNamingPrefix = proxy.getUfsProps().getJdbcNamingPrefix();		//finally try by adding the jdbc naming prefix from the properties
			dataSource = (DataSource) context.lookup(jdbcNamingPrefix + dataSourceId);
		} catch (NamingException exc){
			//do nothing.  The failure is reported below.
		}
		if (dataSource != null){
			ELogger.log(Level.INFO, "Datasource " + dataSourceId + " lookup using supplied jdbc naming prefix successful", false);
			return dataSource;
		}

		// Reached only when all three attempts gave nothing. The NamingException from each attempt
		// is swallowed, so its detail is not in this message.
		String message = "JNDI lookup for datasource " + dataSourceId + " failed";
		ELogger.log(Level.ERROR, message, true);
		throw new PersistenceException(message);		
			
	}

	/**
	 * Calls stopPool by reflection on the XAPool data source class, so there is no compile-time
	 * dependency on it. A null argument does nothing, and any throwable is ignored, such as the
	 * class being absent or ds being of another type.
	 */
	public static void shutdownDataSource(DataSource ds) {
		if (ds != null) {
			try {
				Class cl = Class.forName("org.enhydra.jdbc.pool.StandardXAPoolDataSource");
				Method m = cl.getMethod("stopPool");
				m.invoke(ds, (Object[]) null);                           
			} catch (Throwable t) {
			}
		}
	}
}

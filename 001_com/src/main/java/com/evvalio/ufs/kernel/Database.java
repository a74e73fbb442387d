/*
 * Holds one database's connection settings, and which of them count depends on connectionType.
 * Static pooled uses the external datasource id, direct uses the JDBC URL, driver, user and
 * password, and dynamic pooled uses the name/value properties list. isValid checks the fields the
 * current type needs, and DatabaseConnectionPoolFactory reads the same fields to decide how a
 * connection is made. The LENGTH_ constants give sizes for the stored values, and the XAPOOL_
 * constants name entries for the properties list. The id lives in EntityObject and is reached
 * through getDatabaseId and setDatabaseId.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.util.ArrayList;

import org.apache.log4j.Level;

/**
 * Database object, used to hold information about one database.
 * This class is a data object designed to hold values.
 */
public class Database extends EntityObject implements Cloneable {
	private String DBUser;
	private String DBPwd;
	private String JDBCUrl;
	private String JDBCDriver;
	private String externalDatasourceId;
	private String databaseType;
	private String databaseDescription;
	/**
	 * Not set explicitly, so a new Database has type 0, CONNECTION_TYPE_POOLED_DYNAMIC, until
	 * setConnectionType is called.
	 */
	private int connectionType;
	/**
	 * Ordered name/value pairs. Duplicate names are allowed, and lookups return the first match.
	 */
	protected ArrayList<DatabaseProperty> properties = new ArrayList<DatabaseProperty>();
        public static final String DYNAMIC = "**Dynamic";
        //connection types
        public static final int CONNECTION_TYPE_POOLED_DYNAMIC = 0;
	public static final int CONNECTION_TYPE_POOLED_STATIC = 1;
	public static final int CONNECTION_TYPE_DIRECT = 2;
	
	//databaseType - the types under this are implicitly supported by UFS
	public static final String DATABASE_DB2 = "DB2";
	public static final String DATABASE_ORACLE = "Oracle";
	public static final String DATABASE_INFORMIX = "Informix";
	public static final String DATABASE_SYBASE = "Sybase";
	public static final String DATABASE_SQL_SERVER = "SQL Server";
	public static final String DATABASE_MSACCESS = "MSAccess";
	public static final String DATABASE_MYSQL = "MySQL";
	public static final String DATABASE_APACHE_DERBY_EMBEDDED = "Apache Derby Embedded";
	public static final String DATABASE_APACHE_DERBY_NETWORK = "Apache Derby Network";
	public static final String DATABASE_INGRES = "Ingres";
	public static final String DATABASE_POSTGRES = "Postgres";
	//not supported
	public static final String DATABASE_OTHER = "Other";

	//Constants for XA pool properties
	public static final String XAPOOL_PROPERTY_DRIVER_CLASSNAME 		= "driverClassName";
	public static final String XAPOOL_PROPERTY_URL              		= "url";
	public static final String XAPOOL_PROPERTY_MIN              		= "min";
	public static final String XAPOOL_PROPERTY_MAX              		= "max";
	public static final String XAPOOL_PROPERTY_USERNAME         		= "username";
	public static final String XAPOOL_PROPERTY_PASSWORD            		= "password";
	public static final String XAPOOL_PROPERTY_CHECKLEVEL       		= "checkLevel";
	public static final String XAPOOL_PROPERTY_VALIDATIONQUERY  		= "validationQuery";
	public static final String XAPOOL_PROPERTY_PREPAREDSTATEMENTCACHE 	= "preparedStatementCache";
    public static final String[] ENCRYPTED_PROPERTIES = {XAPOOL_PROPERTY_PASSWORD};
	
    //Constants for EBaseConnectionPoolFactory properties
    public final static String PROPERTY_FACTORY									= "factory";
    public final static String EBASE_CONNECTION_POOL_FACTORY					= "com.ebase.jndi.DataSourceFactory";
	public static final String[] EBASE_CONNECTION_POOL_FACTORY_REQUIRED_PROPERTIES = new String[] {XAPOOL_PROPERTY_DRIVER_CLASSNAME, XAPOOL_PROPERTY_URL};
    

	//Length for database columns and tables
	public static final int LENGTH_DATABASEID 			= 30;
	public static final int LENGTH_EXTERNALDATASOURCEID 	= 100;
	public static final int LENGTH_DBUSER 				= 30;
    public static final int LENGTH_DBPWD 				= 30;
    public static final int LENGTH_JDBCURL 				= 500;
    public static final int LENGTH_JDBCDRIVER 			= 300;
    public static final int LENGTH_DATABASETYPE 		= 50;
    public static final int LENGTH_DATABASEDESCRIPTION 	= 2000;
    public static final int LENGTH_PROPERTY_NAME		= 100;
    public static final String FACTORY_PROPERTY			= "factory";
 
    public Database(String databaseId) {
        super(databaseId);
    }
    public String getDatabaseDescription() {
        return databaseDescription;
    }
    public String getDatabaseId() {
        return id;
    }
    public String getDatabaseType() {
        return databaseType;
    }
    public String getDBPwd() {
        return DBPwd;
    }
    public String getDBUser() {
        return DBUser;
    }
	public String getExternalDatasourceId() {
		return externalDatasourceId;
	}
    public String getJDBCDriver() {
        return JDBCDriver;
    }
    public String getJDBCUrl() {
        return JDBCUrl;
    }
    public void setJDBCUrl(String newJDBCUrl) {
        JDBCUrl = newJDBCUrl;
    }
    public void setDatabaseDescription(String newDatabaseDescription) {
        databaseDescription = newDatabaseDescription;
    }
    public void setDatabaseId(String newDatabaseId) {
		setId(newDatabaseId);
    }
    public void setDatabaseType(String newDatabaseType) {
        databaseType = newDatabaseType;
    }
    public void setDBPwd(String newDBPwd) {
        DBPwd = newDBPwd;
    }
    public void setDBUser(String newDBUser) {
        DBUser = newDBUser;
    }
    public void setExternalDatasourceId(String newExternalDatasourceId) {
        externalDatasourceId = newExternalDatasourceId;
    }
    public void setJDBCDriver(String newJDBCDriver) {
        JDBCDriver = newJDBCDriver;
    }
    
    /**
     * Builds a designer Entity of type ET_DATABASE for the given id. The instance version passes
     * this database's own id.
     */
    public static Entity makeEntity(String entityid) {
        return new Entity(entityid, "ET_DATABASE");
    }
	
    public Entity makeEntity() {
        return makeEntity(id);
    }
    
    /**
     * The properties list is copied, so the clone does not share the list with this database; the
     * property objects in it are shared. Returns null only if cloning fails.
     */
    public Object clone() {
        try {
			// super.clone copies every field shallowly, including connectionType and all the
			// strings; only the list is replaced below.
			Database db = (Database) super.clone();
			if (properties != null) {
				db.properties = new ArrayList<DatabaseProperty>(properties);
			}
			return db;
        } catch (CloneNotSupportedException e) {
			String msg =  "Error cloning database " + id + " " + e.getMessage();
			ELogger.log(Level.ERROR, msg, false);
            return null;
        }
    }

	/**
	 * Returns true if the database is "valid" in it's current configuration
	 */
	public boolean isValid() {
		// Only the static and direct types are checked, so dynamic pooled and any unknown type
		// value reach the final return true. For example, a direct database with a URL set but an
		// empty driver string yields false.
		switch ( connectionType ){
			case CONNECTION_TYPE_POOLED_STATIC:
				return( externalDatasourceId!=null && externalDatasourceId.length()!= 0 );
			case CONNECTION_TYPE_DIRECT:
				return( (JDBCUrl!= null && JDBCUrl.length()!=0) && (JDBCDriver!=null && JDBCDriver.length()!=0) );
				
			case CONNECTION_TYPE_POOLED_DYNAMIC:
			//We don't do any validation on the ones which have dynamic properties
		}
		return true;
	}

	public int getConnectionType (){
		return connectionType;
	}
	
	public boolean isStaticConnectionType(){
		return (connectionType == CONNECTION_TYPE_POOLED_STATIC);
	}

	public boolean isDirectConnectionType(){
		return (connectionType == CONNECTION_TYPE_DIRECT );
	}

	public boolean isDynamicConnectionType(){
		return (connectionType == CONNECTION_TYPE_POOLED_DYNAMIC );
	}
	
	public void setConnectionType(int connectionType){
		this.connectionType = connectionType;
	}
	
	public void addProperty(String propertyName, String propertyValue){
		properties.add(new DatabaseProperty (propertyName, propertyValue));
	}
	
	/**
	 * A null or empty name returns null at once. Otherwise the list is scanned in order with
	 * case-sensitive equals, so for two entries named url the first value wins, and a missing name
	 * also gives null.
	 */
	public String getPropertyValue(String propertyName) {
		if(StringUtil.isStringNullOrEmpty (propertyName)){
			return null;
		}
		
		for(DatabaseProperty dp : properties){
			if(propertyName.equals(dp.getName()))
				return dp.getValue();
		}
		return null;
	}
	
	public void clearProperties (){
		// A new list is assigned rather than the old one being emptied, so a list obtained earlier
		// from getProperties, or passed to setProperties, keeps its entries.
		properties = new ArrayList<DatabaseProperty>();		
	}

	/**
	 * Returns the live list, not a copy, so adding to it changes this database's properties.
	 */
	public ArrayList<DatabaseProperty> getProperties() {
		return properties;
	}

	public void setProperties(ArrayList<DatabaseProperty> properties) {
		// The list is stored by reference. A null here makes addProperty and getPropertyValue
		// throw NullPointerException, while clone tolerates it.
		this.properties = properties;
	}
}

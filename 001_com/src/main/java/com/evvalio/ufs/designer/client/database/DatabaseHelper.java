package com.evvalio.ufs.designer.client.database;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.client.database.types.DatabaseType;
import com.evvalio.ufs.designer.server.DatabaseCommand;
import com.evvalio.ufs.designer.server.DatabaseImportParameters;
import com.evvalio.ufs.kernel.Database;

import java.util.Collection;
import java.util.Hashtable;

/**
 * This class contains some useful methods for the DatabaseEditor.
 */
public class DatabaseHelper {

    /**
     * Only the exact reply "OK" counts as success. Any other reply is appended as the failure
     * reason, and a null or empty reply reads as "unknown error". Text is appended to message,
     * which is never cleared.
     */
    public static boolean testConnection(Database database, StringBuffer message) {

        DatabaseCommand clientCommand = new DatabaseCommand(ServerCommander.Instance().getSessionId());
        clientCommand.addParameter("TEST", database);
		String response = (String) ServerCommander.Instance().callServer(
				clientCommand);
        
        if(StringUtil.areStringsEqual(response, "OK")) {
        	message.append("Connection test successful.");
        	return true;
        } else {
        	message.append("Connection failed :\n");
        	if(StringUtil.isStringNullOrEmpty(response)) {
        		message.append("unknown error");
        	} else {
        		message.append(response);
        	}
        	return false;
        }
    }

    /**
     * For example, true appends "Database saved." followed by a newline.
     */
    public static void appendSaveMessage(boolean savedSuccess, StringBuffer message) {
        message.append("Database");
        if(savedSuccess) {
            message.append(" saved.");
        } else {
            message.append(" save failed.");
        }
        message.append("\n");
    }

    /**
     * Calls the server and returns the results of the import prepare.
     *
     * @param database The database being prepared on.
     * @return The results of the prepare.
     */ 
    public static DatabaseImportParameters importSchema1(Database database,
			DatabaseImportParameters dip, boolean useTestConnection) {

        DatabaseCommand clientCommand = new DatabaseCommand(ServerCommander.Instance().getSessionId());
        clientCommand.addParameter("IMPORT1", database);
        // Import parameters are sent only when non-null.
        if(dip != null) {
        	clientCommand.addParameter("IMPORT_PARMS", dip);
        }
        if(useTestConnection) {
            // The server is told to use the test connection by this parameter being present at
            // all.
            clientCommand.addParameter("USE_TEST_CONNECTION", "");
        }
         
        // The command is marked read-only.
        clientCommand.setReadOnly(true);
		
		return (DatabaseImportParameters) ServerCommander.Instance().callServer(
				clientCommand);
	}
	
	
    public static void createDefaultPooledConnectionProperties(Database database, 
    		                                String appServer) {
    	
    	// Defaults are added only when the database has no properties at all.
    	if(!database.getProperties().isEmpty()) {
    		// We only default if nothing is yet in place.
    		return;
    	}

    	// Unlike showConnectionWizard, a null server description counts as not Tomcat here. For
    	// Tomcat the full pooled set is added, and only factory and driverClassName get values.
    	// Otherwise a single factory key is added with a null value.
    	if (appServer != null && appServer.indexOf("Tomcat") != -1) {
	        database.addProperty("factory", "com.ebase.jndi.DataSourceFactory");
	        // This is null when the database type is null or empty.
	        database.addProperty("driverClassName", getDefaultJdbcDriverName(database.getDatabaseType()));
	        database.addProperty("url", null);
	        database.addProperty("username", null);
	        database.addProperty("password", null);
	        database.addProperty("min", null);
	        database.addProperty("max", null);
	        database.addProperty("checkLevel", null);
	        database.addProperty("validationQuery", null);
	        database.addProperty("preparedStatementCache", null);
    	} else {
	        database.addProperty("factory", null);
    	}
    }
    
    
	/**
	 * Gets the database driver name for the given DBMS type.
	 * 
	 * @param databaseType
	 *            the given DBMS type.
	 * @return the name of the database driver for the given DBMS type.
	 */
	public static String getDefaultJdbcDriverName(String databaseType) {
    	// Null or empty types return null before makeDatabaseType is reached.
    	if(StringUtil.isStringNullOrEmpty(databaseType)) {
    		return null;
    	}
    	DatabaseType dbType = DatabaseType.makeDatabaseType(databaseType);
    	return dbType.getDefaultJdbcDriverName();
	}
	
	
	/**
	 * Gets the DBMS information.
	 * 
	 * @param database
	 *            the database.
	 * @return a string containing information concerning the DBMS.
	 */
	public static String getDBMSInfoFromServer(Database database) {
        DatabaseCommand clientCommand = new DatabaseCommand(ServerCommander.Instance().getSessionId());
        clientCommand.addParameter("DBMS_INFO", database.getDatabaseId());
		return (String) ServerCommander.Instance().callServer(clientCommand);
	}
	
	
	/*
	 * Returns the names of the unique key columns of the given table.
	 */
	public static Collection getUniqueKeyInfo(Database database, DatabaseImportParameters dip, String tableName) {

	    DatabaseCommand clientCommand = new DatabaseCommand(ServerCommander.Instance().getSessionId());
	    clientCommand.addParameter("GET_UNIQUE_KEY_INFO", database);
	    clientCommand.addParameter("IMPORT_PARMS", dip);
	    clientCommand.addParameter("TABLE_NAME", tableName);

        // The server must reply with a Hashtable. Only its keys are returned, and its values are
        // dropped.
        Hashtable uniqueKeyColumns = (Hashtable) ServerCommander.Instance().callServer(clientCommand);
        return uniqueKeyColumns.keySet();
	}
}

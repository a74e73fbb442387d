/*
 * Describes one database table, view or stored procedure chosen for import: its database name, the
 * upper-case resource name it is imported as, its type code, and a map from unique-key names to
 * flags saying whether each key is required in a WHERE clause. The constructor asks DatabaseHelper
 * for the DBMS description and, for tables and views, the unique-key names, so building one needs
 * a live Database. Both the constructor and setImportAsName normalise names through
 * getResourceNameForDBTableName.
 */
package com.evvalio.ufs.designer.server;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.database.DatabaseHelper;
import com.evvalio.ufs.kernel.Database;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

public class DatabaseResourceHolder implements Serializable
{
	/**
	 * Type codes for _tableType; getTypeString and getDBSourceType map them to labels, and any
	 * other value gives an empty string.
	 */
	public static final int TYPE_TABLE = 0;
	public static final int TYPE_VIEW = 1;
	public static final int TYPE_STORED_PROC = 2;
	public static final String TYPE_TABLE_STR = "Table";
	public static final String TYPE_VIEW_STR = "View";
	public static final String TYPE_STORED_PROC_STR = "Stored Proc";
	private String _dbTableName;
	private String _importAsName;
	private int _tableType;
	private Boolean _isTablesOnly = Boolean.FALSE;
	public static final char DATABASE_UNKNOWN           = '0';
    public static final char DATABASE_DB2               = '1';
	public static final char DATABASE_ORACLE            = '2';
    public static final char DATABASE_INFORMIX          = '3';
    public static final char DATABASE_SYBASE            = '4';
    public static final char DATABASE_SQL_SERVER        = '5';
    public static final char DATABASE_LOTUSNOTES        = '6';
    public static final char DATABASE_MSACCESS          = '7';
    public static final char DATABASE_MYSQL             = '8';
    public static final String SQL_SERVER               = "SQL SERVER";
    public static final String ORACLE                   = "ORACLE";
    public static final String MYSQL                    = "MYSQL";
    public static final String LOTUS_NOTES                 = "LOTUS NOTES";
    public static final String DB2                         = "DB2";

	/**
	 * Maps each unique-key name to a Boolean; TRUE means isKeyRequiredInWhere reports that key as
	 * required.
	 */
	private HashMap _uniqueKeys = null;
	private boolean _replace = false;
	private boolean _whereClauseCreated = false;
	
	public DatabaseResourceHolder(Database database, DatabaseImportParameters importParameters, String tblName, int tblType)
	{
		_dbTableName = tblName;
		char dataBaseType = getDbmsType( DatabaseHelper.getDBMSInfoFromServer(database ) );
		// SQL Server stored procedures first go through renameStoredProcedure, which may also
		// rewrite _dbTableName, and the result is then normalised again. Example: 'get-Orders;1'
		// becomes 'GET-ORDERS_1' and then 'GET_ORDERS_1'.
		if(tblType == TYPE_STORED_PROC && dataBaseType == DATABASE_SQL_SERVER){
				renameStoredProcedure();
				_importAsName = getResourceNameForDBTableName(_importAsName);
		}else{
			_importAsName = DatabaseResourceHolder.getResourceNameForDBTableName(tblName);
		}
		_tableType = tblType;
	    _uniqueKeys = new HashMap();
	    // Stored procedures keep an empty key map, so hasUniqueKeys is false for them; tables and
	    // views start with every returned key marked TRUE.
	    if(tblType != TYPE_STORED_PROC){
		    Iterator iter = DatabaseHelper.getUniqueKeyInfo(database, importParameters, tblName).iterator();
            String key;
            while(iter.hasNext())
            {
                key = (String) iter.next();
                _uniqueKeys.put(key, Boolean.TRUE);
            }		
	    }
	}
    
    
	public String getDBTableName()
	{
	    return _dbTableName;
	}
    
	public int getTableType()
	{
	    return _tableType;
	}
    
	public String getImportAsName()
	{
	    return _importAsName;
	}
	public void setImportAsName( String importAsName )
	{
		// The given name is normalised, so getImportAsName may differ from what was passed in.
		_importAsName = getResourceNameForDBTableName(importAsName);
	}
	public Boolean isTablesOnly()
	{
		return _isTablesOnly;
	}
	public void setTablesOnly( Boolean tablesOnly )
	{
		_isTablesOnly = tablesOnly;
	}
	
    
    public String getTypeString()
    {
		switch (_tableType) {
	    case TYPE_TABLE:
		return TYPE_TABLE_STR;
	    case TYPE_VIEW:
		return TYPE_VIEW_STR;
	    case TYPE_STORED_PROC:
		return TYPE_STORED_PROC_STR;
	    default:
		return "";
		}
    }
    /**
     * Only tables and views have a one-letter code; stored procedures and unknown types give an
     * empty string.
     */
    public String getDBSourceType()
    {
		switch (_tableType) {
	    case TYPE_TABLE:
		return "T";
	    case TYPE_VIEW:
		return "V";
	    default:
		return "";
		}
    }
	
    public HashMap getUniqueKeyMap()
    {
        return _uniqueKeys;
    }
    public void setUniqueKeyMap( HashMap uniqueKeys )
    {
        _uniqueKeys = uniqueKeys;
    }
    /**
     * Marks every key already in the map as required; it adds no new keys.
     */
    public void setAllUniqueKeysTrue()
    {
        Iterator iter = _uniqueKeys.keySet().iterator();
        String key;
        while(iter.hasNext())
        {
            key = (String) iter.next();
            _uniqueKeys.put(key, Boolean.TRUE);
        }		
    }
    public boolean hasUniqueKeys()
    {
        return (_uniqueKeys.size() > 0);
    }
    public boolean isReplace()
    {
        return _replace;
    }
    public void setReplace(boolean replace)
    {
        _replace = replace;
    }
    /**
     * A key that is not in the map counts as not required, the same as a FALSE entry.
     */
    public boolean isKeyRequiredInWhere(String key)
    {
        Boolean isIt = (Boolean)_uniqueKeys.get(key);
        if(isIt != null){
            return isIt.booleanValue();
        }else{
            return false;
        }
    }
    
    public void setWhereClauseCreated(boolean value)
    {
        _whereClauseCreated = value;
    }
    
    public boolean isWhereClauseCreated()
    {
        return _whereClauseCreated;
    }
    
    public boolean isStoredProc(){
    	return (_tableType == TYPE_STORED_PROC);
    }
    
    /**
     * Normalises in three passes (spaces to '_', hyphens to '_', then repeated collapsing of '__'
     * until none is left) and then upper-cases the result. Example: 'order - items' becomes
     * 'order_-_items', then 'order___items', then 'order_items', and finally 'ORDER_ITEMS'.
     */
    public static String getResourceNameForDBTableName(String dbTableName)
    {
		
		String temp = dbTableName;
		if (StringUtil.isEmptyString(temp)) {
		    return "";
		}
		boolean keepgoing = true;
		int i;
		StringBuilder name = new StringBuilder(temp);
		while (keepgoing) {
		    i = name.indexOf(" ");
		    if (i != -1) {
                name.replace(i, i + 1, "_");
		    } else {
		       keepgoing = false;
		    }
		}
		keepgoing = true;
		while (keepgoing) {
		    i = name.indexOf("-");
		    if (i != -1) {
                 name.replace(i, i + 1, "_");
		    } else {
		       keepgoing = false;
		    }
		}
		keepgoing = true;
		// collapse runs of underscores into a single one
		while (keepgoing) {
		    i = name.indexOf("__");
		    if (i != -1) {
                name.replace(i, i + 2, "_");
		    } else {
		       keepgoing = false;
		    }
		}
		    String ret = name.toString();
		    return ret.toUpperCase();

	}
    
    /**
     * Matches substrings in the trimmed, upper-cased description and tests MySQL first; SQL Server
     * must appear at the end of the text, and anything unmatched gives DATABASE_UNKNOWN.
     */
    private char getDbmsType(String dbmsInfo)
    {
		dbmsInfo = dbmsInfo.toUpperCase().trim();
        if (dbmsInfo.indexOf(MYSQL) != -1){
            return DATABASE_MYSQL;
        }
        if( dbmsInfo.endsWith(SQL_SERVER ) ){
            return DATABASE_SQL_SERVER;
        }else if( dbmsInfo.indexOf(ORACLE) != -1 ){
			return DATABASE_ORACLE;
		}else if( dbmsInfo.indexOf(DB2) != -1 ){
			return DATABASE_DB2;
        }else if (dbmsInfo.indexOf(LOTUS_NOTES) != -1) {
            return DATABASE_LOTUSNOTES;
		}
		return DatabaseResourceHolder.DATABASE_UNKNOWN;
    }
    
    
    /**
     * Only the text after the first ';' is examined. A suffix of exactly '0' is dropped and any
     * other suffix is joined with '_'. For example, 'proc;0' becomes 'PROC' and 'proc;2' becomes
     * 'PROC_2'.
     */
    public void renameStoredProcedure(){
    	String newSpName = _dbTableName;
    	// strip or convert the ";n" version suffix of the procedure name
    	int i = newSpName.indexOf(";");
    	if (i != -1) {
    			if(newSpName.substring(i + 1).equals("0")) {
               	 newSpName = newSpName.substring(0, i);
            	} else {
               	 newSpName = newSpName.substring(0, i) + "_" + newSpName.substring(i + 1);
            	}
        }
    	_importAsName = newSpName.toUpperCase();
        // The length changes only when ';0' was dropped, because a joined suffix keeps the same
        // length; so 'proc;2' keeps that name as its database name.
        if(_dbTableName.length() != newSpName.length()){
        	_dbTableName = newSpName;
        }
        
    }
    

}

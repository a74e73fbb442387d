/*
 * Copies a Database's connection settings, description, entity stats and optional name-value
 * properties to and from a transport document. Export writes the connection type, datasource id,
 * user, password, JDBC URL, driver, database type and description, then the stats, and adds a
 * properties container only when at least one property exists. Import reads the required settings,
 * sets the connection type from either a useConnectionPooling flag or the connectionType element,
 * replaces the properties when a container is present, and ends with the stats.
 */
package com.evvalio.ufs.kernel.migration;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.kernel.Database;
import com.evvalio.ufs.kernel.DatabaseProperty;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.migration.TransportProcessor;

public class DatabaseMigration implements MigrationInterface {
    
   private static final String ELEMENT_EXTERNALDATASOURCEID = "externalDatasourceId";
   private static final String ELEMENT_DBUSER = "dbUser";
   private static final String ELEMENT_DBPWD = "dbPassword";
   private static final String ELEMENT_USECONNECTIONPOOLING = "useConnectionPooling";
   private static final String ELEMENT_JDBCURL = "JDBCUrl";
   private static final String ELEMENT_JDBCDRIVER = "JDBCDriver";
   private static final String ELEMENT_DATABASETYPE = "databaseType";
   private static final String ELEMENT_DATABASEDESCRIPTION = "databaseDescription";
   private static final String ELEMENT_CONNECTIONTYPE = "connectionType";
   private static final String ELEMENT_PROPERTIES = "properties";
   private static final String ELEMENT_PROPERTY = "property";
   private static final String ELEMENT_PROPERTY_NAME = "name";
   private static final String ELEMENT_PROPERTY_VALUE = "value";
   
   public DatabaseMigration() {}
   
   public void exportItem(TransportProcessor tp, UFSObject src) throws FormException {
       Database database = (Database)src;
       // The connection type is written as the decimal string of getConnectionType, which
       // importItem turns back into an Integer.
       tp.addNewElement(ELEMENT_CONNECTIONTYPE, String.valueOf(database.getConnectionType()));
       tp.addNewElement(ELEMENT_EXTERNALDATASOURCEID, database.getExternalDatasourceId());
       tp.addNewElement(ELEMENT_DBUSER, database.getDBUser());
       tp.addNewElement(ELEMENT_DBPWD, database.getDBPwd());
       tp.addNewElement(ELEMENT_JDBCURL, database.getJDBCUrl());
       tp.addNewElement(ELEMENT_JDBCDRIVER, database.getJDBCDriver());
       tp.addNewElement(ELEMENT_DATABASETYPE, database.getDatabaseType());
       tp.addNewElement(ELEMENT_DATABASEDESCRIPTION, database.getDatabaseDescription());
       
       EntityStatsMigration.exportItem(tp, database);
       // An empty property list writes no properties element, so a later import finds none and
       // leaves the target's properties as they were.
       if(database.getProperties().size() > 0)
    	   exportProperties(tp, database);
   }

   private void exportProperties(TransportProcessor tp, Database database) {
	  tp.addNewElement(ELEMENT_PROPERTIES, true);
	  for(DatabaseProperty dp: database.getProperties()) {
		  tp.addNewElementAndRename(ELEMENT_PROPERTY, true);
		  tp.addNewElement(ELEMENT_PROPERTY_NAME, dp.getName());
		  tp.addNewElement(ELEMENT_PROPERTY_VALUE, dp.getValue());
		  tp.moveUpOneLevel(ELEMENT_PROPERTY);
	  }
	  tp.moveUpOneLevel();
   }

public void importItem(TransportProcessor tp, TransportSelectionItem tsItem, UFSObject src, IUFSServletContextProxy proxy) throws FormException {
       Database database = (Database)src;
       database.setExternalDatasourceId(tp.getValueOfElement(ELEMENT_EXTERNALDATASOURCEID));
       database.setDBUser(tp.getValueOfElement(ELEMENT_DBUSER));
       database.setDBPwd(tp.getValueOfElement(ELEMENT_DBPWD));
       database.setJDBCUrl(tp.getValueOfElement(ELEMENT_JDBCURL));
       database.setJDBCDriver(tp.getValueOfElement(ELEMENT_JDBCDRIVER));
       database.setDatabaseType(tp.getValueOfElement(ELEMENT_DATABASETYPE));
       database.setDatabaseDescription(tp.getValueOfElement(ELEMENT_DATABASEDESCRIPTION));
       // older exports carry a pooling flag instead of a connection type
       String optVal = tp.getValueOfOptionalElement(ELEMENT_USECONNECTIONPOOLING);
       // Y maps to CONNECTION_TYPE_POOLED_STATIC and any other non-empty value maps to
       // CONNECTION_TYPE_DIRECT; a null or empty flag sets nothing.
       if (!StringUtil.isStringNullOrEmpty(optVal)) {
    	   if (optVal.equals("Y"))
    		   database.setConnectionType(Database.CONNECTION_TYPE_POOLED_STATIC);
    	   else
    		   database.setConnectionType(Database.CONNECTION_TYPE_DIRECT);
       }
       // This is read after the pooling flag so that, when both elements are present,
       // connectionType wins; for example, a flag of Y with connectionType holding the value of
       // CONNECTION_TYPE_DIRECT ends as direct. A non-numeric value makes new Integer throw
       // NumberFormatException.
       optVal = tp.getValueOfOptionalElement(ELEMENT_CONNECTIONTYPE);
       if (optVal != null)
    	   database.setConnectionType(new Integer(optVal));
       
       importProperties(tp, database);
       
       EntityStatsMigration.importItem(tp, tsItem, database);
   }
private void importProperties(TransportProcessor tp, Database database) throws FormException {
	// Properties are cleared only when the container exists, so an import replaces the whole set
	// instead of merging into it, and an import without the container keeps the existing
	// properties.
	if (tp.moveToOptionalChild(ELEMENT_PROPERTIES)) {
		database.clearProperties();
		int count = tp.getChildrenCount();
		for(int i = 0; i < count; i++) {
			tp.moveToChildAndRename(ELEMENT_PROPERTY);
			String name = tp.getValueOfElement(ELEMENT_PROPERTY_NAME);
			String value = tp.getValueOfElement(ELEMENT_PROPERTY_VALUE);
			database.addProperty(name, value);
			tp.moveUpOneLevel();
		}
		tp.moveUpOneLevel();
	}
}

  
}

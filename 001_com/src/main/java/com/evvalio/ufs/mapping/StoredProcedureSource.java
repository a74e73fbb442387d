/*
 * Describes a data source backed by a database stored procedure, identified by a database id and a
 * procedure name. It produces the runtime object used to run it and the entity used to store it.
 */
package com.evvalio.ufs.mapping;

import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.runtime.resources.RuntimeBusinessView;
import com.evvalio.ufs.runtime.resources.RuntimeSource;
import com.evvalio.ufs.runtime.resources.RuntimeStoredProcedureSource;

public class StoredProcedureSource extends Source {
  
  private String procedureName;
  private String databaseId;
  
  public final static int LENGTH_PROCEDURE_NAME = 200;
  public final static String DEFAULT_RETURN_PARAMETER_NAME = "RETURN_PARAMETER";

  /**
   * Stored procedure sources are marked as both input and output through the inherited flags.
   */
  public StoredProcedureSource(String sourceId) {
    super(sourceId, "S");
    input = true;
    output = true;
  }
  
  public String getDatabaseId() {
    return databaseId;
  }

  public String getProcedureName() {
    return procedureName;
  }

  public int getSupportedTypesIndex() {
    return 0;
  }

  public void setDatabaseId(String newDatabaseId) {
    databaseId = newDatabaseId;
  }

  public void setProcedureName(String newProcedureName) {
    procedureName = newProcedureName;
  }
  
  // permit spaces in the substitutable field names.
  public boolean supportsSpacesInSubstitutableFieldNames() {
    return true;
  }
  
  /**
   * Both the database id and the procedure name must be non-null and non-empty. For example, a
   * null procedure name makes the source invalid even when a database id is set.
   */
  public boolean isValid() {
    if ((databaseId == null) || (databaseId.length() == 0) || (procedureName == null)
        || (procedureName.length() == 0)) {
      return false;
    }
    return true;
  }

  public String getSourceTypeName() {
    return "Stored Procedure";
  }
  
  public boolean isDynamicDB() {
    // Only the exact, case-sensitive value **Dynamic counts, and a null id gives false.
    return (databaseId != null && databaseId.equals("**Dynamic")); 
  }
    
  public RuntimeSource makeRuntimeSource(RuntimeBusinessView runtimeBusinessView) {
      return new RuntimeStoredProcedureSource(runtimeBusinessView, this);
  }

  public static Entity makeEntity(String entityid) {
    return new Entity(entityid, "ET_STORED_PROCEDURE_RESOURCE");
  }
  
  public Entity makeEntity() {
    return makeEntity(id);
  }
  

}

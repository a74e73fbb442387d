/*
 * Typed accessors over an adapter's property map, storing the datasource name under "JDBC" and the
 * procedure name under "STORED_PROCEDURE". The request and response document ids and the debug
 * flag come from RequestResponseProp.
 */
package com.evvalio.ufs.xmlresource.adapters.storedProc;

import com.evvalio.ufs.xmlresource.adapters.reqres.RequestResponseProp;

import java.util.HashMap;

public class StoredProcedureProp extends RequestResponseProp
{

  private static final String JDBC_CONNECTION = "JDBC";
  private static final String STORED_PROCEDURE = "STORED_PROCEDURE";

  /**
   * Wraps the given map; the adapter passes its runtime properties and the panel passes either
   * stored or new maps.
   */
  public StoredProcedureProp( java.util.HashMap properties )
  {
    super( properties );
  }

  public void setJdbcConnection( String jdbc )
  {
    this.setProperty(JDBC_CONNECTION, jdbc );
  }

  public String getJdbcConnection()
  {
    return getProperty(JDBC_CONNECTION);
  }

  public void setStoredProcedure( String sp )
  {
    this.setProperty( STORED_PROCEDURE, sp );
  }

  public String getStoredProcedure()
  {
    return getProperty(STORED_PROCEDURE);
  }
}

package com.evvalio.ufs.designer.server;

import java.io.Serializable;

/**
 * Represents the datatype of an individual column in a database source
 */
public class DatabaseColumnType implements Serializable  {

  /**
   * Plain serializable holder. Fields are public and set directly, with no checks.
   */
  public String JDBC_type;
  public String DBMS_type;
  public String params;
  public double precision;
  public double maximumScale;

}

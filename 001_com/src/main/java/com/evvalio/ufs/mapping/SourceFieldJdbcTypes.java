/*
 * Translates a database type name into the matching java.sql.Types constant, using a fixed lookup
 * table that is filled once when the class loads. Callers pass a type name and get back the int
 * code that JDBC calls expect.
 */
package com.evvalio.ufs.mapping;

import java.sql.Types;
import java.util.HashMap;

public class SourceFieldJdbcTypes {

   /**
    * Keys are upper-case type names and values are boxed Types codes. The table is filled only in
    * the static block and only read afterwards.
    */
   private static final HashMap db_JDBC_Type_Mappings = new HashMap();

    static {
        db_JDBC_Type_Mappings.put("CHAR", new Integer(Types.CHAR));
        db_JDBC_Type_Mappings.put("VARCHAR", new Integer(Types.VARCHAR));
        db_JDBC_Type_Mappings.put("LONGVARCHAR", new Integer(Types.LONGVARCHAR));
        db_JDBC_Type_Mappings.put("CLOB", new Integer(Types.CLOB));
        db_JDBC_Type_Mappings.put("DECIMAL", new Integer(Types.DECIMAL));
        db_JDBC_Type_Mappings.put("NUMERIC", new Integer(Types.NUMERIC));
        // NUMBER is an extra key for the same code as NUMERIC, so both names give Types.NUMERIC.
        db_JDBC_Type_Mappings.put("NUMBER", new Integer(Types.NUMERIC));
        db_JDBC_Type_Mappings.put("DATE", new Integer(Types.DATE));
        db_JDBC_Type_Mappings.put("TIMESTAMP", new Integer(Types.TIMESTAMP));
        db_JDBC_Type_Mappings.put("TINYINT", new Integer(Types.TINYINT));
        db_JDBC_Type_Mappings.put("SMALLINT", new Integer(Types.SMALLINT));
        db_JDBC_Type_Mappings.put("INTEGER", new Integer(Types.INTEGER));
        db_JDBC_Type_Mappings.put("BIGINT", new Integer(Types.BIGINT));
        db_JDBC_Type_Mappings.put("REAL", new Integer(Types.REAL));
        db_JDBC_Type_Mappings.put("FLOAT", new Integer(Types.FLOAT));
        db_JDBC_Type_Mappings.put("DOUBLE", new Integer(Types.DOUBLE));
        db_JDBC_Type_Mappings.put("TIME", new Integer(Types.TIME));
        db_JDBC_Type_Mappings.put("BIT", new Integer(Types.BIT));
        db_JDBC_Type_Mappings.put("BOOLEAN", new Integer(Types.BOOLEAN));
        db_JDBC_Type_Mappings.put("BINARY", new Integer(Types.BINARY));
        db_JDBC_Type_Mappings.put("VARBINARY", new Integer(Types.VARBINARY));
        db_JDBC_Type_Mappings.put("LONGVARBINARY", new Integer(Types.LONGVARBINARY));
        db_JDBC_Type_Mappings.put("OTHER", new Integer(Types.OTHER));
        db_JDBC_Type_Mappings.put("JAVA_OBJECT", new Integer(Types.JAVA_OBJECT));
        db_JDBC_Type_Mappings.put("DISTINCT", new Integer(Types.DISTINCT));
        db_JDBC_Type_Mappings.put("STRUCT", new Integer(Types.STRUCT));
        db_JDBC_Type_Mappings.put("ARRAY", new Integer(Types.ARRAY));
        db_JDBC_Type_Mappings.put("BLOB", new Integer(Types.BLOB));
        db_JDBC_Type_Mappings.put("REF", new Integer(Types.REF));

    }
    
  /**
   * The lookup is exact and case-sensitive. A name that is not a key, such as varchar or VARCHAR2,
   * makes get return null, and intValue then throws NullPointerException. Callers must therefore
   * pass one of the listed names.
   */
  public static int getJdbcType(String sourceFieldType) {
    return  ((Integer)db_JDBC_Type_Mappings.get(sourceFieldType)).intValue();
  }
    
}

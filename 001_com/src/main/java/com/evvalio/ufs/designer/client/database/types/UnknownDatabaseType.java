/*
 * Fallback type for a DBMS that has no type of its own. It has no default driver or validation
 * query, turns off database-name discovery, and produces only a placeholder URL that the user must
 * edit.
 */
package com.evvalio.ufs.designer.client.database.types;

public class UnknownDatabaseType extends DatabaseType {

  public static final String DATABASE_ID_TEXT_OTHER =
  "Enter the name of the database or schema within the DBMS system.";

  public String getDatabaseIdInfoText() {
    return DATABASE_ID_TEXT_OTHER;
  }

  public String getDefaultJdbcDriverName() {
    return null;
  }

  public String getDefaultValidationQuery() {
    return null;
  }

  public String getTypeName() {
    return "Other";
  }

  public boolean supportsDatabaseNameDiscovery() {
    return false;
  }

  /**
   * The result keeps the literal <db-protocol> and <port> placeholders. For example, host "db1"
   * and dbId "app" give jdbc:<db-protocol>://db1:<port>/app, and no parameter string is appended.
   */
  public String buildJdbcUrl(String host, String dbId) {
    StringBuffer sb = new StringBuffer();
    sb.append("jdbc:<db-protocol>://");
    sb.append(host);
    sb.append(":<port>");
    sb.append('/');
    sb.append(dbId);
    return sb.toString();
  }

  public String getPrototypeJdbcUrl() {
    return "jdbc:<db-protocol>://<host_name>:<port>/<database_name>[;<URL attribute>=<value>]";
  }

}

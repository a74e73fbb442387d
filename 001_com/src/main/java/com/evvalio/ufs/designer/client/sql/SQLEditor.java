package com.evvalio.ufs.designer.client.sql;

/**
 * <p>Title: SqlEditor</p>
 * <p>Description: A model interface to hold SQL data being editted.</p>
 */

public interface SQLEditor {
     /**
      * Set the editor model to modified.
      * @param modified True for modified - false for not.
      */
     public void setModified(boolean modified);

    /**
     * Constructs a native SQL statement from the assisted SQL panel.
     * @return A native SQL statement based on the assisted SQL panel.
     */
    public String buildNativeSQLFromAssisted();

    /**
     * Get the SELECT clause of an assisted SQL statement.
     * @return String The select clause, Empty string if not found.
     */
    public String getSelectColumns();

    /**
     * Get the FROM clause of an assisted SQL statement.
     * @return String The from clause, Empty string if not found.
     */
    public String getSelectTables();

    /**
     * Get the WHERE clause of an assisted SQL statement.
     * @return String The where clause, Empty string if not found.
     */
    public String getWhereClause();

    /**
     * Get the any other SQL clause text of an assisted SQL statement.
     * @return String The other clause, Empty string if not found.
     */
    public String getSelectOther();

    /**
     * Get the native SELECT SQL statement of the model.
     * @return String The native SELECT SQL statement, null if not valid.
     */
    public String getNativeSelect();

    /**
     * Get the native INSERT SQL statement of the model.
     * @return String The native INSERT SQL statement, null if not valid.
     */
    public String getNativeInsert();

    /**
     * Get the native DELETE SQL statement of the model.
     * @return String The native DELETE SQL statement, null if not valid.
     */
    public String getNativeDelete();

    /**
     * Get the native UPDATE SQL statement of the model.
     * @return String The native UPDATE SQL statement, null if not valid.
     */
    public String getNativeUpdate();

    /**
     * Get whether the model uses assisted SQL.
     * @return True for assisted SQL, false for not.
     */
    public boolean isAssistedSQL();

}

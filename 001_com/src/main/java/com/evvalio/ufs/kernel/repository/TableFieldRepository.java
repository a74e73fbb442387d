/*
 * Persists and loads the table-specific parts of a table field. These are one table_fields row,
 * keyed by form id and field id, holding the source definitions and column prefix, plus one
 * table_column_fields row per column field. Saving extends the base field save and runs after it.
 * Loading takes two steps: first the table_fields row into the TableField, then the column fields,
 * built from joined form_fields rows and registered with both the table and its root component.
 * SQL texts and parameter binding sit behind protected methods, so a subclass can swap them while
 * keeping the same parameter layout.
 */
package com.evvalio.ufs.kernel.repository;

import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.TableColumnField;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.PersistenceException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Level;

/**
 * Table field specific repository.
 *
 */
public class TableFieldRepository extends FormFieldRepository
{
    // fetch the table field with a given form and field id
    private static final String FETCH_TABLE_FIELD_SQL = 
        "select * from table_fields where form_id = ? and field_id = ?";
    
    // add a new field id, to the table_fields table
    private static final String INSERT_TABLE_FIELD_SQL =
        "insert into table_fields"
        + " (form_id, field_id, source_id, source_set_in_component_id," 
        + " inserted_source_id, inserted_source_set_in_comp_id, column_prefix ) "
        + "values ( ?, ?, ?, ?, ?, ?, ? )";

    // fetch all the table column fields in a given table and form
    private static final String FETCH_TABLE_COLUMN_FIELDS_SQL =
        "select * from form_fields, table_column_fields "
        + "where form_fields.field_id = table_column_fields.field_id "
        + "and form_fields.form_id = ? "
        + "and table_column_fields.form_id = ? "
        + "and table_field_id = ?";
    
    // add a new field id, to the table_column_fields table
    private static final String INSERT_COLUMN_FIELD_IN_TABLE_SQL =
        "insert into table_column_fields (form_id, table_field_id, field_id ) values ( ?, ?, ? )";

    /**
     * Overriding superclass method that save other field attributes 
     * to repository.
     * 
     * @param field
     * @param con
     * 
     * @throws PersistenceException
     */
    @Override
    public void saveField(FormField field, Connection con) throws PersistenceException {
        // The cast fails with ClassCastException for any field that is not a TableField.
        TableField table = (TableField) field;
        
        // save table's common attributes
        super.saveField(table, con);

        // Runs after the base save, so the common field record is written first. The column id
        // list must be non-null for the loop below.
        saveTableFieldToRepository(table, con);
        
        // save the ids of the table's column fields
        Iterator iterator = table.getTableColumnFieldIds().iterator();
        while (iterator.hasNext()) {
            // Ids are held as Integer objects and unboxed for the insert.
            Integer fieldId = (Integer) iterator.next();
            saveTableColumnFieldToRepository(table, con, fieldId.intValue());
        }
    }
    
    /*
     * Save table field to repository database
     */
    private void saveTableFieldToRepository(TableField table, Connection con)
        throws PersistenceException
    {
        PreparedStatement stmt = null;
        
        try {
            // Parameters 1 and 2 are the key, and the helper returns 3. The setters below advance
            // that to 5, then to 7, where the column prefix goes.
            stmt = con.prepareStatement(getInsertTableFieldSQL());

            int index = populateTableFieldKeyInSQLStatement(table, stmt);

            // A missing source definition stores NULL in both of its columns rather than skipping
            // them, which keeps all seven parameters bound.
            if ( table.getSourceDef() != null ) {
                stmt.setString(index++, table.getSourceDef().getSourceId());
                stmt.setString(index++, table.getSourceDef().getSourceSetInComponentId());
            } else {
                stmt.setNull(index++, java.sql.Types.VARCHAR);
                stmt.setNull(index++, java.sql.Types.VARCHAR);
            }

            if ( table.getInsertedSourceDef() != null ) {
                stmt.setString(index++, table.getInsertedSourceDef().getSourceId());
                stmt.setString(index++, table.getInsertedSourceDef().getSourceSetInComponentId());
            } else {
                stmt.setNull(index++, java.sql.Types.VARCHAR);
                stmt.setNull(index++, java.sql.Types.VARCHAR);
            }

            stmt.setString(index, table.getTableColumnPrefix());

            stmt.executeUpdate();
        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "Error executing statement: " + getInsertTableFieldSQL(), true);
            ELogger.log(Level.ERROR, se.getMessage(), true);
            // On failure the connection passed in by the caller is closed before rethrowing, so
            // the caller cannot keep using it.
            try {
                con.close();
            } catch (SQLException se1) {
                // ignore
            }
            throw new PersistenceException("SQL error executing statement: '" + getInsertTableFieldSQL() + "', " + se.getMessage());
        } finally {
            try { stmt.close(); } catch (Exception e) {}
        }
    }
    
    /*
     * Save table fields id to repository database
     */
    public void saveTableColumnFields(TableField table, Connection con)
        throws PersistenceException
    {
        Iterator iterator = null;
        Integer  fieldId  = null;

        // A null id list writes no rows.
        if ( table.getTableColumnFieldIds() != null ) {
            iterator = table.getTableColumnFieldIds().iterator();

            while (iterator.hasNext()) {
                fieldId = (Integer) iterator.next();

                saveTableColumnFieldToRepository(table, con, fieldId.intValue());
            }
        }
    }

    /*
     * Insert table column field to repository database
     */
    private void saveTableColumnFieldToRepository(TableField table, Connection con, int columnFieldId)
        throws PersistenceException
    {
        PreparedStatement stmt = null;
        
        try {
            stmt = con.prepareStatement( getInsertColumnFieldInTableSQL() );

            int index = populateTableFieldKeyInSQLStatement(table, stmt);

            // The key helper leaves index at 3, the last placeholder of
            // INSERT_COLUMN_FIELD_IN_TABLE_SQL.
            stmt.setInt(index, columnFieldId);

            stmt.executeUpdate();

        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "Error inserting table column field record", true);
            ELogger.log(Level.ERROR, se.getMessage(), true);
            // As with the table row, a failure closes the caller's connection before the exception
            // is thrown.
            try {
                con.close();
            } catch (SQLException se1) {
                // ignore
            }
            throw new PersistenceException("SQL error saving table column field, " + se.getMessage());
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception sce) {}
        }
        
    }
    
    /**
     * @return INSERT_COLUMN_FIELD_IN_TABLE_SQL
     */
    protected String getInsertColumnFieldInTableSQL() {
        // Subclasses can override this to insert elsewhere, as long as the same three parameters
        // apply.
        return INSERT_COLUMN_FIELD_IN_TABLE_SQL;
    }
    
    /*
     * Load table field from repository database
     */
    public void loadTableFieldFromRepository( TableField table, Connection connection )
        throws PersistenceException
    {
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            stmt = connection.prepareStatement( getFetchTableFieldSQL() );
            stmt.clearParameters();

            // The returned index is ignored because the fetch takes only the two key parameters.
            populateTableFieldKeyInSQLStatement(table, stmt);

            rs = stmt.executeQuery();

            // Each matching row is applied in turn, so with several rows the last one wins. With
            // none, the table keeps its current values.
            while ( rs.next() ) {
                loadTableFieldFromResultSet(table, rs);
            }

        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "SQL error on statement " + getFetchTableFieldSQL(), true);
            ELogger.log(Level.ERROR, se.getMessage(), true);
            throw new PersistenceException("SQL error reading table field from repository database. " + se.getMessage());
        } finally {
            try { if (rs != null) rs.close(); } catch (Exception e) {}
            try { if (stmt != null) stmt.close(); } catch (Exception e) {}
        }
    }
    
    /**
     * @return FETCH_TABLE_FIELD_SQL
     */
    protected String getFetchTableFieldSQL() {
        return FETCH_TABLE_FIELD_SQL;
    }
    
    /*
     * Extract field properties from result set
     */
    protected void loadTableFieldFromResultSet(TableField table, ResultSet rs)
        throws SQLException
    {
        // Values are read by column name from the select * row; NULL columns arrive as null
        // strings.
        table.setSourceDef(rs.getString("source_id"),
                rs.getString("source_set_in_component_id"));
        table.setTableColumnPrefix(rs.getString("column_prefix"));
        table.setInsertedSourceDef(rs.getString("inserted_source_id"),
                rs.getString("inserted_source_set_in_comp_id"));
    }
    
    /*
     * Load table column field and add to table
     */
    public void setColumnFieldsInTable(TableField table, Connection connection)
    throws PersistenceException
    {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // The id list is replaced before querying, so a failed query leaves the table with an
        // empty list rather than stale ids.
        table.setTableColumnFieldIds(new ArrayList());

        try {

            stmt = connection.prepareStatement( getFetchTableColumnFieldsSQL() );

            populateFetchTableColumnFieldsSQL(table, stmt);

            rs = stmt.executeQuery();

            while (rs.next()) {
                // The same connection is passed on because building a TableColumnField takes the
                // connection as well as the row.
                loadTableColumnFromResultSet(table, rs, connection);
            }

        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "SQL error on statement " + getFetchTableColumnFieldsSQL(), true);
            ELogger.log(Level.ERROR, se.getMessage(), true);
            throw new PersistenceException("SQL error reading table column field data from repository database. " + se.getMessage());
        } finally {
            try { if (rs != null) rs.close(); } catch (Exception e) {}
            try { if (stmt != null) stmt.close(); } catch (Exception e) {}
        }
    }
    
    /*
     * Extract data field from result set, construct the field object
     * and add  to table
     */
    protected void loadTableColumnFromResultSet(TableField table, ResultSet rs, Connection connection)
        throws SQLException, PersistenceException
    {
        // field_id exists in both joined tables, and the join condition makes the two values
        // equal.
        int colFieldId = rs.getInt("field_id");

        // The row joins form_fields and table_column_fields, so the column field is constructed
        // from its full form_fields record.
        TableColumnField field = new TableColumnField( table.getRootComponent(), colFieldId, rs, connection);

        // The column is linked through the table's field name, not its numeric field id.
        field.setTableFieldId( table.getFieldName() );

        // The column is registered in the table's id list and in the root component's field lists,
        // so it is known at both levels.
        table.addFieldIdToLists(colFieldId);
        table.getRootComponent().addFieldToLists(field);
    }
    
    /*
     * Populate the table field key in the statement and return the next parameter index
     */
    protected int populateTableFieldKeyInSQLStatement(TableField table, PreparedStatement stmt)
    throws SQLException
    {
        // Parameter 1 is the root component's id, used as form_id, and parameter 2 is the numeric
        // field id. The returned 3 is the next free index for callers.
        stmt.setString(1, table.getRootComponent().getId());
        stmt.setInt(2, table.getFieldId());
        return 3;
    }
    
    /**
     * @return INSERT_TABLE_FIELD_SQL
     */
    protected String getInsertTableFieldSQL() {
        return INSERT_TABLE_FIELD_SQL;
    }
    
    /**
     * @return FETCH_TABLE_COLUMN_FIELDS_SQL
     */
    protected String getFetchTableColumnFieldsSQL() {
        return FETCH_TABLE_COLUMN_FIELDS_SQL;
    }
    
    /*
     * Populate fetch statement
     */
    protected void populateFetchTableColumnFieldsSQL(TableField table, PreparedStatement stmt)
    throws SQLException
    {
        // The root component id fills both form_id conditions of the join, and the table's field
        // id fills table_field_id.
        stmt.setString(1, table.getRootComponent().getId());
        stmt.setString(2, table.getRootComponent().getId());
        stmt.setInt   (3, table.getFieldId());
    }

}

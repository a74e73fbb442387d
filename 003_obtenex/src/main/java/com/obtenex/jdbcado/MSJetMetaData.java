/*
 * Adapts the generic database metadata to a Jet data source. Feature questions get fixed answers,
 * and catalog and schema listings are built in memory as one-row result sets. The table, column,
 * key, index and procedure lookups are wrapped. Each wrapper sends null catalog and schema to the
 * superclass, so those arguments never filter the lookup. It then writes the caller's values back
 * into the returned rows and rewinds the cursor. All lookups reach the ADO connection and the
 * result-set factory through the inherited mCon.
 */
package com.obtenex.jdbcado;

import com.obtenex.ado.Recordset;
import com.obtenex.ado.enum_.CursorLocation;
import com.obtenex.ado.enum_.DataType;
import com.obtenex.ado.enum_.FieldAttribute;

import java.sql.SQLException;

/////
/////
/////
///// class MSJetMetaData
/////
/////
/////

class MSJetMetaData extends DatabaseMetaData
{
    MSJetMetaData(MSJetConnection con, boolean dateAsTimestamp)
    {
	super(con, dateAsTimestamp);
    }

    public boolean supportsAlterTableWithAddColumn() throws SQLException
    {
	return true;
    }

    public boolean supportsAlterTableWithDropColumn() throws SQLException
    {
	return true;
    }

    public boolean supportsColumnAliasing() throws SQLException
    {
	return true;
    }

    public String getDatabaseProductVersion() throws SQLException
    {
	// Reads the connection's "Jet OLEDB:Engine Type" provider property and returns its text, so
	// the reported version is whatever that property holds.
	return mCon.mConAdo.getProperties()
	    .getItem("Jet OLEDB:Engine Type").getString();
    }

    public java.sql.ResultSet getSchemas() throws SQLException
    {
	// Builds a client-side recordset with one nullable text column and adds exactly one row
	// holding "Jet", so the schema listing has that single entry.
	Recordset rs = new Recordset();
	// client side cursor
	rs.setCursorLocation(CursorLocation.Client);
	// nullable varchar(255) field
	rs.getFields().append("TABLE_SCHEM",
			      DataType.VarChar, 255,
			      FieldAttribute.IsNullable);
	rs.open();
	rs.addNew();
	rs.setValueString(0, "Jet");
	rs.update();
	// Moves to the added row before wrapping; no statement is tied to the returned result set.
	rs.moveFirst();
	return mCon.createResultSet(rs, null);
    }

    public java.sql.ResultSet getCatalogs() throws SQLException
    {
	// Same in-memory construction as getSchemas, but under the TABLE_CAT column, giving one
	// catalog row "Jet".
	Recordset rs = new Recordset();
	// client side cursor
	rs.setCursorLocation(CursorLocation.Client);
	// nullable varchar(255) field
	rs.getFields().append("TABLE_CAT",
			      DataType.VarChar, 255,
			      FieldAttribute.IsNullable);
	rs.open();
	rs.addNew();
	rs.setValueString(0, "Jet");
	rs.update();
	rs.moveFirst();
	return mCon.createResultSet(rs, null);
    }

    // getTables - catalog and schema argument have to be resetted to empty
    public java.sql.ResultSet getTables(String catalog, String schemaPattern,
					String tableNamePattern,
					String[] types)
	throws SQLException
    {
	// Keeps the caller's catalog and schema and passes null in their place, so the lookup is not
	// filtered by them. For example, getTables("db", "s", "T%", null) queries with (null, null,
	// "T%", null).
	String catalog2 = null;
	String schemaPattern2 = null;
	if (catalog != null) {
	    catalog2 = catalog;
	    catalog = null;
	}
	if (schemaPattern != null) {
	    schemaPattern2 = schemaPattern;
	    schemaPattern = null;
	}
	java.sql.ResultSet rs = super.getTables(catalog, schemaPattern,
						tableNamePattern,
						types);
	// Rows are rewritten only when a value was kept. Columns 1 and 2 (TABLE_CAT, TABLE_SCHEM) get
	// the caller's strings through the updatable IResultSet, and updateRow commits each row.
	// beforeFirst then rewinds the cursor that the loop ran to the end, so the caller reads from
	// the first row.
	if ((catalog2 != null) || (schemaPattern2 != null)) {
	    while (rs.next()) {
		if (catalog2 != null) {
		    ((IResultSet) rs).updateString(1, catalog2);
		}
		if (schemaPattern2 != null) {
		    ((IResultSet) rs).updateString(2, schemaPattern2);
		}
		((IResultSet) rs).updateRow();
	    }
	    ((IResultSet) rs).beforeFirst();
	}
	return rs;
    }

    // getColumns - catalog and schema argument have to be resetted to empty
    public java.sql.ResultSet getColumns(String catalog, String schemaPattern,
					 String tableNamePattern,
					 String columnNamePattern)
	throws SQLException
    {
	String catalog2 = null;
	String schemaPattern2 = null;
	if (catalog != null) {
	    catalog2 = catalog;
	    catalog = null;
	}
	if (schemaPattern != null) {
	    schemaPattern2 = schemaPattern;
	    schemaPattern = null;
	}
	java.sql.ResultSet rs = super.getColumns(catalog, schemaPattern,
						 tableNamePattern,
						 columnNamePattern);
	// Unlike the other wrappers, this loop runs even without a catalog or schema, because every
	// row must also pass the date-size check.
	while (rs.next()) {
	    // fix missing precision of date columns
	    int type = rs.getInt(5);
	    // Column 5 is DATA_TYPE and column 7 is COLUMN_SIZE. A DATE column reporting size 0 is set
	    // to 19; nonzero sizes and other types are left alone.
	    if ((type == java.sql.Types.DATE) && rs.getInt(7) == 0) {
		((IResultSet) rs).updateInt(7, 19);
	    }
	    if (catalog2 != null) {
		((IResultSet) rs).updateString(1, catalog2);
	    }
	    if (schemaPattern2 != null) {
		((IResultSet) rs).updateString(2, schemaPattern2);
	    }
	    ((IResultSet) rs).updateRow();
	}
	((IResultSet) rs).beforeFirst();
	return rs;
    }

    // getPrimaryKeys - catalog and schema argument have to be resetted to empty
    public java.sql.ResultSet getPrimaryKeys(String catalog, String schema,
					     String table)
	throws SQLException
    {
	// Same keep-and-restore as getTables: nulls go to the superclass, and the originals land in
	// columns 1 and 2 afterwards.
	String catalog2 = null;
	String schema2 = null;
	if (catalog != null) {
	    catalog2 = catalog;
	    catalog = null;
	}
	if (schema != null) {
	    schema2 = schema;
	    schema = null;
	}
	java.sql.ResultSet rs = super.getPrimaryKeys(catalog, schema,
						     table);
	if ((catalog2 != null) || (schema2 != null)) {
	    while (rs.next()) {
		if (catalog2 != null) {
		    ((IResultSet) rs).updateString(1, catalog2);
		}
		if (schema2 != null) {
		    ((IResultSet) rs).updateString(2, schema2);
		}
		((IResultSet) rs).updateRow();
	    }
	    ((IResultSet) rs).beforeFirst();
	}
	return rs;
    }

    // getIndexInfo - catalog and schema argument have to be resetted to empty
    public java.sql.ResultSet getIndexInfo(String catalog, String schema,
					   String table, boolean unique,
					   boolean approximate)
	throws SQLException
    {
	// Same keep-and-restore of catalog and schema; the unique and approximate flags pass through
	// unchanged.
	String catalog2 = null;
	String schema2 = null;
	if (catalog != null) {
	    catalog2 = catalog;
	    catalog = null;
	}
	if (schema != null) {
	    schema2 = schema;
	    schema = null;
	}
	java.sql.ResultSet rs = super.getIndexInfo(catalog, schema,
						   table, unique,
						   approximate);
	if ((catalog2 != null) || (schema2 != null)) {
	    while (rs.next()) {
		if (catalog2 != null) {
		    ((IResultSet) rs).updateString(1, catalog2);
		}
		if (schema2 != null) {
		    ((IResultSet) rs).updateString(2, schema2);
		}
		((IResultSet) rs).updateRow();
	    }
	    ((IResultSet) rs).beforeFirst();
	}
	return rs;
    }

    // getProcedures - do not allow catalog and schemas
    public java.sql.ResultSet getProcedures(String catalog, 
					    String schemaPattern, 
					    String procedureNamePattern)
	throws SQLException
    {
	// Catalog and schema are never forwarded to the procedure lookup. If given, they are copied
	// into columns 1 and 2 of each row (PROCEDURE_CAT, PROCEDURE_SCHEM).
	String catalog2 = null;
	String schemaPattern2 = null;
	if (catalog != null) {
	    catalog2 = catalog;
	    catalog = null;
	}
	if (schemaPattern != null) {
	    schemaPattern2 = schemaPattern;
	    schemaPattern = null;
	}
	java.sql.ResultSet rs = super.getProcedures(catalog, 
						    schemaPattern, 
						    procedureNamePattern);
	if ((catalog2 != null) || (schemaPattern2 != null)) {
	    while (rs.next()) {
		if (catalog2 != null) {
		    ((IResultSet) rs).updateString(1, catalog2);
		}
		if (schemaPattern2 != null) {
		    ((IResultSet) rs).updateString(2, schemaPattern2);
		}
		((IResultSet) rs).updateRow();
	    }
	    ((IResultSet) rs).beforeFirst();
	}
	return rs;
    }

    // getProcedureColumns - do not allow catalog and schemas
    public java.sql.ResultSet getProcedureColumns(String catalog, 
						  String schemaPattern,
						  String procedureNamePattern, 
						  String columnNamePattern)
	throws SQLException
    {
	// Same handling for procedure columns; only the procedure and column name patterns reach the
	// superclass.
	String catalog2 = null;
	String schemaPattern2 = null;
	if (catalog != null) {
	    catalog2 = catalog;
	    catalog = null;
	}
	if (schemaPattern != null) {
	    schemaPattern2 = schemaPattern;
	    schemaPattern = null;
	}
	java.sql.ResultSet rs = super.getProcedureColumns(catalog,
							  schemaPattern, 
							  procedureNamePattern, 
							  columnNamePattern);
	if ((catalog2 != null) || (schemaPattern2 != null)) {
	    while (rs.next()) {
		if (catalog2 != null) {
		    ((IResultSet) rs).updateString(1, catalog2);
		}
		if (schemaPattern2 != null) {
		    ((IResultSet) rs).updateString(2, schemaPattern2);
		}
		((IResultSet) rs).updateRow();
	    }
	    ((IResultSet) rs).beforeFirst();
	}
	return rs;
    }    

    // getImportedKeys - catalog and schema argument have to be resetted to empty
    public java.sql.ResultSet getImportedKeys(String catalog, String schema,
					      String table)
	throws SQLException
    {
	String catalog2 = null;
	String schema2 = null;
	if (catalog != null) {
	    catalog2 = catalog;
	    catalog = null;
	}
	if (schema != null) {
	    schema2 = schema;
	    schema = null;
	}
	java.sql.ResultSet rs = super.getImportedKeys(catalog, schema,
						      table);
	// Each key row names two tables. The caller's catalog therefore goes into columns 1 and 5
	// (PKTABLE_CAT, FKTABLE_CAT), and the schema into columns 2 and 6 (PKTABLE_SCHEM,
	// FKTABLE_SCHEM).
	if ((catalog2 != null) || (schema2 != null)) {
	    while (rs.next()) {
		if (catalog2 != null) {
		    ((IResultSet) rs).updateString(1, catalog2);
		    ((IResultSet) rs).updateString(5, catalog2);
		}
		if (schema2 != null) {
		    ((IResultSet) rs).updateString(2, schema2);
		    ((IResultSet) rs).updateString(6, schema2);
		}
		((IResultSet) rs).updateRow();
	    }
	    ((IResultSet) rs).beforeFirst();
	}
	return rs;
    }

    // getExportedKeys - catalog and schema argument have to be resetted to empty
    public java.sql.ResultSet getExportedKeys(String catalog, String schema,
					      String table)
	throws SQLException
    {
	String catalog2 = null;
	String schema2 = null;
	if (catalog != null) {
	    catalog2 = catalog;
	    catalog = null;
	}
	if (schema != null) {
	    schema2 = schema;
	    schema = null;
	}
	java.sql.ResultSet rs = super.getExportedKeys(catalog, schema,
						      table);
	// Same four-column rewrite as getImportedKeys, applied to exported key rows.
	if ((catalog2 != null) || (schema2 != null)) {
	    while (rs.next()) {
		if (catalog2 != null) {
		    ((IResultSet) rs).updateString(1, catalog2);
		    ((IResultSet) rs).updateString(5, catalog2);
		}
		if (schema2 != null) {
		    ((IResultSet) rs).updateString(2, schema2);
		    ((IResultSet) rs).updateString(6, schema2);
		}
		((IResultSet) rs).updateRow();
	    }
	    ((IResultSet) rs).beforeFirst();
	}
	return rs;
    }

    /**
     * Reports that the data lives in local files, but not in one file per table.
     */
    public boolean usesLocalFiles() throws SQLException
    {
	return true;
    }

    public boolean usesLocalFilePerTable() throws SQLException
    {
	return false;
    }

}

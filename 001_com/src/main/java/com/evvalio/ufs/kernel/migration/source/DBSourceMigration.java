/*
 * Converts a database source to and from the transport format. Export writes the base data, the
 * assisted-query parts (database id, columns, tables, where clause, other clauses), the four
 * native SQL statements and the SQL type flag, then the fields. After stepping up one level it
 * adds the database type, the table-resource flag and the prepared-statement flag. Import reads
 * the five query parts as required elements, then the fields, steps up, and reads the rest as
 * optional elements with defaults, so transports lacking them still load.
 */
package com.evvalio.ufs.kernel.migration.source;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.mapping.DBSource;
import com.evvalio.ufs.migration.TransportProcessor;

/**
 * Migration from/to fbForms object instances of com.evvalio.ufs.mapping.DBSource class
 */
public class DBSourceMigration extends SourceMigration
{
  private final static String ELEMENT_DATABASE_ID = "databaseId";
  private final static String ELEMENT_SELECT_COLUMN = "selectColumn";
  private final static String ELEMENT_SELECT_TABLES = "selectTables";
  private final static String ELEMENT_WHERE_CLAUSE = "whereClause";
  private final static String ELEMENT_SELECT_OTHER = "selectOther";

  private final static String ELEMENT_DATABASE_TYPE = "databaseType";
  private final static String ELEMENT_TABLE_RESOURCE = "tableResource";
  private final static String ELEMENT_NATIVE_SQL_SELECT = "nativeSqlSelect";
  private final static String ELEMENT_NATIVE_SQL_UPDATE = "nativeSqlUpdate";
  private final static String ELEMENT_NATIVE_SQL_DELETE = "nativeSqlDelete";
  private final static String ELEMENT_NATIVE_SQL_INSERT = "nativeSqlInsert";

  private final static String ELEMENT_SQL_TYPE = "sqlType";

  private final static String ELEMENT_USE_PREPARED_STATEMENT = "usePreparedStatement";

  public void exportItem(TransportProcessor tp, UFSObject source) throws FormException
  {
    super.exportItem(tp, source);  //do this first
    DBSource dbSource = (DBSource)source;

    tp.addNewElement(ELEMENT_DATABASE_ID, dbSource.getDatabaseId());
    tp.addNewElement(ELEMENT_SELECT_COLUMN, dbSource.getSelectColumn());
    tp.addNewElement(ELEMENT_SELECT_TABLES, dbSource.getSelectTables());
    tp.addNewElement(ELEMENT_WHERE_CLAUSE, dbSource.getWhereClause());
    tp.addNewElement(ELEMENT_SELECT_OTHER, dbSource.getSelectOther());

    tp.addNewElement(ELEMENT_NATIVE_SQL_SELECT, dbSource.getNativeSQLSelect());
    tp.addNewElement(ELEMENT_NATIVE_SQL_UPDATE, dbSource.getNativeSQLUpdate());
    tp.addNewElement(ELEMENT_NATIVE_SQL_DELETE, dbSource.getNativeSQLDelete());
    tp.addNewElement(ELEMENT_NATIVE_SQL_INSERT, dbSource.getNativeSQLInsert());
    // Written as "A" for assisted or "N" for native; importItem treats only "N" as native.
    tp.addNewElement(ELEMENT_SQL_TYPE, (dbSource.isAssistedSQL() ? "A" : "N"));

    exportFields(tp, true, false, false, dbSource);

    // Steps up one level after the fields; importItem makes the same move at the matching point
    // before it reads the optional elements.
    tp.moveUpOneLevel();

    tp.addNewElement(ELEMENT_DATABASE_TYPE, dbSource.getDbType());
    tp.addNewElement(ELEMENT_TABLE_RESOURCE, dbSource.getTableResource());
    tp.addNewElement(ELEMENT_USE_PREPARED_STATEMENT, dbSource.isUsePreparedStatement() ? "Y" : "N");
  }

  public void importItem(TransportProcessor tp, TransportSelectionItem tsItem, UFSObject source, IUFSServletContextProxy proxy) throws FormException
  {
    super.importItem(tp, tsItem, source, proxy); //do this first
    DBSource dbSource = (DBSource)source;

    dbSource.setDatabaseId(tp.getValueOfElement(ELEMENT_DATABASE_ID));
    dbSource.setSelectColumn(tp.getValueOfElement(ELEMENT_SELECT_COLUMN));
    dbSource.setSelectTables(tp.getValueOfElement(ELEMENT_SELECT_TABLES));
    dbSource.setWhereClause(tp.getValueOfElement(ELEMENT_WHERE_CLAUSE));
    dbSource.setSelectOther(tp.getValueOfElement(ELEMENT_SELECT_OTHER));

    importFields(tp, true, false, false, dbSource);

    tp.moveUpOneLevel();

    String optVal;

    //Set the DB Type... either T for Table or V for view.
    optVal = tp.getValueOfOptionalElement(ELEMENT_DATABASE_TYPE);
    // Only "V" selects a view; a missing element or any other value gives "T".
    dbSource.setDbType( (StringUtil.areStringsEqual(optVal, "V")) ?
                         "V" : "T");

    optVal = tp.getValueOfOptionalElement(ELEMENT_TABLE_RESOURCE);
    // A missing element defaults to "N"; any value that is present, even an empty one, is stored
    // unchanged.
    dbSource.setTableResource((optVal != null) ? optVal : "N");

    optVal = tp.getValueOfOptionalElement(ELEMENT_SQL_TYPE);
    // Assisted unless the value is exactly "N": "A", an empty value or a missing element all give
    // assisted SQL.
    dbSource.setAssistedSQL(StringUtil.isStringNullOrEmpty(optVal) || !optVal.equals("N"));

    dbSource.setNativeSQLSelect(tp.getValueOfOptionalElement(ELEMENT_NATIVE_SQL_SELECT));
    dbSource.setNativeSQLUpdate(tp.getValueOfOptionalElement(ELEMENT_NATIVE_SQL_UPDATE));
    dbSource.setNativeSQLDelete(tp.getValueOfOptionalElement(ELEMENT_NATIVE_SQL_DELETE));
    dbSource.setNativeSQLInsert(tp.getValueOfOptionalElement(ELEMENT_NATIVE_SQL_INSERT));

    optVal = tp.getValueOfOptionalElement(ELEMENT_USE_PREPARED_STATEMENT);
    // True only for "Y", so transports without the element load with prepared statements off.
    dbSource.setUsePreparedStatement(StringUtil.areStringsEqual(optVal, "Y"));
  }
}

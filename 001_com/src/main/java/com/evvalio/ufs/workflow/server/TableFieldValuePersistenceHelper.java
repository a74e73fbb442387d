/*
 * Stores a workflow job's runtime table-field values in WORKFLOW_TABLE_ATTR_VALUES, one database
 * row per cell. Each row is keyed by process name, process version, job sequence, table field
 * name, column name and row number. A save always replaces the whole table: the table's stored
 * rows are deleted, then every effective row is inserted again, numbered from 0.
 * deleteAllTableValuesForJob clears every table of a job, and fetchTable copies held row data back
 * into a storage manager. SQL errors are logged and rethrown as PersistenceException, and errors
 * while closing JDBC resources become WorkflowRuntimeException.
 */
package com.evvalio.ufs.workflow.server;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.SystemValue;
import com.evvalio.ufs.kernel.TableColumnFieldI;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.kernel.TableFieldStorageManager;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeTableField;
import com.evvalio.ufs.runtime.RuntimeTableFieldWrapper;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.WorkflowRuntimeException;
import com.evvalio.ufs.workflow.server.enactment.Job;
import com.evvalio.ufs.workflow.server.process.Constants;
import com.evvalio.ufs.workflow.server.process.JobContext;
import com.evvalio.ufs.workflow.server.process.ProcessTableAttribute;
import com.evvalio.ufs.workflow.server.process.ProcessTableColumnAttribute;
import com.evvalio.ufs.workflow.server.tableData.TableFieldDataHolder;
import com.evvalio.ufs.workflow.server.tableData.TableFieldRowHolder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Level;

public class TableFieldValuePersistenceHelper implements Constants
{

  /**
   * The single instance is created when the class loads, in the static block below, and is
   * returned by Instance(). The class has no other non-constant fields, so the instance carries no
   * per-call state.
   */
  private static TableFieldValuePersistenceHelper _Instance = null;

  private static final String PROCESS_ID = "process_id";
  private static final String VERSION = "version";
  private static final String JOB_SEQUENCE = "job_sequence";

  private static final String TABLE_ATTR_NAME = "table_attr_name";
  private static final String TABLE_COLUMN_NAME = "table_column_name";
  // Quoted, because ROW_NUMBER is a reserved word of the repository database (Derby).
  private static final String ROW_NUMBER = "\"ROW_NUMBER\"";
  private static final String CELL_VALUE = "cell_value";

  static
  {
    _Instance = new TableFieldValuePersistenceHelper();
  }

  public static TableFieldValuePersistenceHelper Instance()
  {
    return _Instance;
  }


  /**
   * Gets a repository connection from the job's headless user state and rewrites the table's
   * stored values through saveAllRowsInTable. Both branches save in the same way; the
   * populated-from-resource flag is cleared only after a save has succeeded.
   */
  public void updateTable( JobContext jobContext, RuntimeTableField rtField )
    throws FormException
  {
    Job job = jobContext.getJob();

    Connection con = null;

    try
    {
      HeadlessUserState userState = job.getUserState();

      con = userState.getRuntimeHeadless().
            getRepositoryConnection();
      TableFieldStorageManager storageManager = rtField.getStorageManager( userState );
      if ( storageManager.isPopulatedFromResource() )
      {
        this.saveAllRowsInTable( con, job, userState, rtField );
        storageManager.clearPopulatedFromResource();
      }
      else
      {
        this.saveAllRowsInTable( con, job, userState, rtField );
      }
    }
    finally
    {
      try
      {
        // If getting the connection failed, con is still null here, and the exception from this
        // call is caught and dropped by the empty catch, as are errors from closing.
        con.close();
      }
      catch ( Exception e )
      {
      }
    }

  }


  /**
   * Deletes the table's stored cells, then inserts the effective rows in sorted order, giving each
   * a new number from its position. For example, effective rows [0, 2, 5] are saved as rows 0, 1
   * and 2.
   */
  private void saveAllRowsInTable( Connection con, Job job, HeadlessUserState userState,
                                   RuntimeTableField rtField )
    throws FormException
  {

    RuntimeTableFieldWrapper wrapper =
          userState.getRuntimeWrapper().getTableFieldWrapper( rtField );

    // Deleting first means rows removed at runtime, or extra rows from an earlier and longer save,
    // do not stay in the repository.
    deleteAllRowsFromTable( con, job, wrapper );

    int[] effectiveRows = wrapper.getSortedEffectiveTableRowsAsArray();
    for ( int i = 0; i < effectiveRows.length; i++ )
    {
      int effectiveRowNum = effectiveRows[ i ];

      // effectiveRowNum is used to read from the storage manager, and i is the row number that is
      // written.
      insertRowIntoTable( con, job, wrapper, effectiveRowNum, i );
    }
  }

  private static final String DELETE_ALL_ROWS =
        "delete from WORKFLOW_TABLE_ATTR_VALUES" +
        " where " + PROCESS_ID + " = ? " +
        " and " + VERSION + " = ? " +
        " and " + JOB_SEQUENCE + " = ? " +
        " and " + TABLE_ATTR_NAME + " = ? ";

  /**
   * Uses the caller's connection and does not close it; only the statement is closed here.
   */
  private void deleteAllRowsFromTable( Connection con, Job job,
                                       RuntimeTableFieldWrapper wrapper )
    throws PersistenceException
  {
    TableField tableAttr =
          (wrapper.getRuntimeTableField()).getTableField();
    PreparedStatement stmt = null;
    try
    {
      try
      {
        stmt = con.prepareStatement( DELETE_ALL_ROWS );
        int index = 1;
        stmt.setString( index++, job.getProcessName() );
        stmt.setInt( index++, job.getProcessVersion() );
        stmt.setInt( index++, job.getSequence() );

        String tableAttrName = (tableAttr).getFieldName();

        stmt.setString( index++, tableAttrName );

        stmt.executeUpdate();
      }
      catch ( SQLException se )
      {
        ELogger.log( Level.ERROR, "SQL error on statement " + DELETE_ALL_ROWS, false );
        ELogger.log( Level.ERROR, se.getMessage(), false );
        throw new PersistenceException(
              "Error deleting runtime table values from repository database, " + se.getMessage() );
      }
    }
    finally
    {
      try
      {
        if ( stmt != null )
        {
          stmt.close();
        }
      }
      catch ( SQLException e )
      {

        // A failure to close the statement is turned into an unchecked WorkflowRuntimeException.
        throw new WorkflowRuntimeException( "Fatal JDBC error: ", e );
      }
    }
  }

  /**
   * Without a table-name filter, this deletes the stored cells of every table field of the job.
   */
  private static final String DELETE_ALL_TABLES_FOR_JOB =
        "delete from WORKFLOW_TABLE_ATTR_VALUES" +
        " where " + PROCESS_ID + " = ? " +
        " and " + VERSION + " = ? " +
        " and " + JOB_SEQUENCE + " = ? ";

  /**
   * Unlike the private save methods, this method gets its own connection from the proxy's
   * connection factory and closes it before returning.
   */
  public void deleteAllTableValuesForJob( Job job,
                                   IUFSServletContextProxy proxy )
    throws PersistenceException
  {
    PreparedStatement stmt = null;
    Connection con = null;
    try
    {
      try {
        con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
        stmt = con.prepareStatement( DELETE_ALL_TABLES_FOR_JOB );
        int index = 1;
        stmt.setString( index++, job.getProcessName() );
        stmt.setInt( index++, job.getProcessVersion() );
        stmt.setInt( index++, job.getSequence() );

        stmt.executeUpdate();
      }
      catch ( SQLException se )
      {
        ELogger.log( Level.ERROR, "SQL error on statement " + DELETE_ALL_TABLES_FOR_JOB, false );
        ELogger.log( Level.ERROR, se.getMessage(), false );
        throw new PersistenceException(
              "Error deleting runtime table values from repository database, " + se.getMessage() );
      }
    }
    finally
    {
      try
      {
        if ( stmt != null )
        {
          stmt.close();
        }
      }
      catch ( SQLException e )
      {

        throw new WorkflowRuntimeException( "Fatal JDBC error: ", e );
      }
      finally
      {
        // This nested finally still runs if closing the statement threw. If closing the connection
        // then also throws, Java's finally rules make the connection error replace the statement
        // error.
        try
        {
          if ( con != null )
          {
            con.close();
          }
        }
        catch (Exception e)
        {

          throw new WorkflowRuntimeException( "Fatal JDBC error: ", e );
        }
      }
    }
  }


  /**
   * The seven placeholders follow the column order listed here: three job key values, the table
   * name, the column name, the row number and the cell value.
   */
  private static final String INSERT_VALUE_ROW =
        "insert into WORKFLOW_TABLE_ATTR_VALUES" +
        " ( " +
        PROCESS_ID + ", " +
        VERSION + ", " +
        JOB_SEQUENCE + ", " +
        TABLE_ATTR_NAME + ", " +
        TABLE_COLUMN_NAME + ", " +
        ROW_NUMBER + ", " +
        CELL_VALUE +
        " ) " +
        " values ( ?, ?, ?, ?, ?, ?, ? ) ";

  /**
   * Reads cells at tfsmRowNumber in the storage manager and stores them under saveAsRowNumber. It
   * runs one insert per column, preparing and closing a new statement each time, so a row of a
   * three-column table takes three inserts.
   */
  private void insertRowIntoTable( Connection con, Job job,
                                   RuntimeTableFieldWrapper wrapper,
                                   int tfsmRowNumber,
                                   int saveAsRowNumber )
    throws FormException
  {

    TableField tableAttr =
          (wrapper.getRuntimeTableField()).getTableField();
		TableColumnFieldI[] columnAttrs = tableAttr.getTableColumns();

    for ( int colNum = 0; colNum < columnAttrs.length; colNum++ )
    {
      PreparedStatement stmt = null;
      try
      {
        stmt = con.prepareStatement( INSERT_VALUE_ROW );
        int index = 1;
        stmt.setString( index++, job.getProcessName() );
        stmt.setInt( index++, job.getProcessVersion() );
        stmt.setInt( index++, job.getSequence() );

        String tableAttrName = (tableAttr).getFieldName();

        stmt.setString( index++, tableAttrName );

        String tableColumnName = (columnAttrs[colNum]).getFieldName();

        stmt.setString( index++, tableColumnName );

        stmt.setInt( index++, saveAsRowNumber );

        // The cell is looked up by the storage-manager row and the column's field name, the same
        // name that is written to table_column_name.
        SystemValue cellSystemValue = wrapper.getTableFieldStorageManager().
            getSystemValueAt( tfsmRowNumber, ( columnAttrs[colNum] ).getFieldName() );

        // A missing cell value is still inserted, with a null cell value, so every column of the
        // row gets a database row.
        String cellValue = null;
        if(null != cellSystemValue)
        {
           cellValue = cellSystemValue.getInternalValue();
        }
        stmt.setString( index++, cellValue );
				stmt.executeUpdate();
      }
      catch ( SQLException se )
      {
        ELogger.log( Level.ERROR, "SQL error on statement " + INSERT_VALUE_ROW, false );
        ELogger.log( Level.ERROR, se.getMessage(), false );
        throw new PersistenceException(
              "Error updating runtime table values in repository database, " +
              se.getMessage() );
      }
      finally
      {
        try
        {
          if ( stmt != null )
          {
            stmt.close();
          }
        }
        catch ( SQLException e )
        {

          throw new WorkflowRuntimeException( "Fatal JDBC error: ", e );
        }
      }
    }

  }

  private static final String UPDATE_CELL =
				"update WORKFLOW_TABLE_ATTR_VALUES set " +
        CELL_VALUE + " = ? " +
        " where " + PROCESS_ID + " = ? " +
        " and " + VERSION + " = ? " +
        " and " + JOB_SEQUENCE + " = ? " +
        " and " + TABLE_ATTR_NAME + " = ? " +
        " and " + TABLE_COLUMN_NAME + " = ? " +
        " and " + ROW_NUMBER + " = ? ";

  private static final String DELETE_ROW =
				"delete from WORKFLOW_TABLE_ATTR_VALUES " +
        "where " + PROCESS_ID + " = ? " +
        " and " + VERSION + " = ? " +
        " and " + JOB_SEQUENCE + " = ? " +
        " and " + TABLE_ATTR_NAME + " = ? " +
        " and " + ROW_NUMBER + " = ? ";

  private static final String UPDATE_ROW_NUMBER =
				"update WORKFLOW_TABLE_ATTR_VALUES set " +
        ROW_NUMBER + " = ? " +
        " where " + PROCESS_ID + " = ? " +
        " and " + VERSION + " = ? " +
        " and " + JOB_SEQUENCE + " = ? " +
        " and " + TABLE_ATTR_NAME + " = ? " +
        " and " + ROW_NUMBER + " = ? ";

  // Copies the persisted cell values of a table into its storage manager
  public void fetchTable(Job job, TableFieldStorageManager tableFieldStorageManager,
                    TableFieldDataHolder tableDataHolder)
      throws FormException
   {
     // The table definition is looked up by name in the job context and must be a
     // ProcessTableAttribute, or the cast fails.
     String tableName = tableDataHolder.getTableName();
     JobContext jobContext = job.getJobContext();
     ProcessTableAttribute tableAttr = (ProcessTableAttribute) jobContext.getFieldByName(
           tableName );
     // Rows are added for the holder's full row count before any cell is stored, and cells are
     // then stored by holder row index starting at 0.
     tableFieldStorageManager.addRows( tableDataHolder.getRowCount() );
     for ( int rowNum = 0; rowNum < tableDataHolder.getRowCount(); rowNum++ )
     {
       TableFieldRowHolder rowHolder =
             tableDataHolder.getRow( rowNum );
       // Only the columns in this row holder are stored, and each name must match a column of the
       // table definition.
       for ( String colName : rowHolder.getColumnNames() )
       {
         ProcessTableColumnAttribute columnAttr =
         (ProcessTableColumnAttribute) tableAttr
               .getTableColumnByName(
               colName );
         String cellValue = rowHolder.getCell( colName )
               .getCellValue();
         // Stores the persisted string value through the job's user state, using the column
         // attribute from the process table definition.
         tableFieldStorageManager.storeObjectAsSystemValueAt( job.getUserState(),
                                                    cellValue, rowNum,
                                                    columnAttr );
       }
     }

   }
}

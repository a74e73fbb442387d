package com.obtenex.ado;

import com.obtenex.ado.enum_.ExecuteOption;
import com.obtenex.adojni.ComException;
import com.obtenex.adojni.ComWrapper;
import com.obtenex.oledb.DSO;
import com.obtenex.oledb.Session;

/**
 * A Java wrapper for the ADO <a href='http://msdn.microsoft.com/library/en-us/ado270/htm/mdmthconnection_methods.asp'>Connection</a> object.
 */
public class Connection extends ComWrapper 
{
  /**
   * JET database utility to compact JET databases.
   * 
   * @param sourceConnection_ source database
   * @param destinationConnection_ destination database
   * @throws ComException
   */
  public static native void JetCompactDatabase( String sourceConnection_, String destinationConnection_ ) throws ComException;

  /**
   * Pointer 0 means no connection and yields null. Any other value is wrapped without further
   * checks.
   */
  public static Connection fromComPtr( int ptr_ )
  {
    if ( ptr_ == 0 ) {
      return null;
    }
    else {
      return new Connection( ptr_ );
    }
  }

  /**
   * Wraps an existing pointer with no zero check. fromComPtr is the entry point that maps 0 to
   * null.
   */
  protected Connection( int ptr_ )
  {
    super( ptr_ );
  }

  /**
   * Create an empty <a href='http://msdn.microsoft.com/library/en-us/ado270/htm/mdobjConnection.asp'>Connection</a> object.
   */
  public Connection() 
    throws ComException 
  {
      super( jniCreate() );
  }

  /**
   * Create an open <a href='http://msdn.microsoft.com/library/en-us/ado270/htm/mdobjConnection.asp'>Connection</a> object.
   * @param connectionString_ connection description
   */
  public Connection(
                    String connectionString_ )
    throws ComException 
  {
    // The object is created first and opened second. If open throws, the constructor throws and
    // the caller never receives a reference.
    super( jniCreate() );

    open( connectionString_ );
  }

  /**
   * Create an open <a href='http://msdn.microsoft.com/library/en-us/ado270/htm/mdobjConnection.asp'>Connection</a> object.
   * 
   * @param connectionString_ connection description
   * @param userId_ user id for authentication
   * @param password_ password for authentication
   * @param options_ connection options. -1 to use default.
   */
  public Connection(
                    String connectionString_,
                    String userId_,
                    String password_,
                    int options_ )
    throws ComException 
  {
    super( jniCreate() );

    // This follows the same sequence as the one-argument constructor. An options_ value of -1
    // selects the default.
    open( connectionString_, userId_, password_, options_ );
  }

  /**
   * Returns a reference to a <a href='http://msdn.microsoft.com/library/en-us/ado270/htm/mdobjproperties.asp'>Properties</a> collection.
   * 
   * @return a reference to a <a href='http://msdn.microsoft.com/library/en-us/ado270/htm/mdobjproperties.asp'>Properties</a> collection.
   * @throws ComException
   */
  public Properties getProperties() 
    throws ComException 
  {
    return Properties.fromComPtr( jniGetProperties( getPtr() ) );
  }

  /**
   * Opens an available connection.
   * An error will be thrown unless the connection has already been configured 
   * by setting the ConnectionString, Username, and Password properties 
   * either directly or by passing arguments with this method.
   * 
   * @throws ComException
   */
  public void open() 
    throws ComException 
  {
    // ensure that we are not currently open
    close();

    // Closing first makes open() usable on a connection that is already open. Empty strings and -1
    // mean no arguments are given, so the doc above requires the settings to be in place already.
    jniOpen( getPtr(), "", "", "", -1 );
  }

  /**
   * Opens an available connection.
   * An error will be thrown unless the ConnectionString, Username, and Password properties 
   * have been set either directly or by passing arguments with this method.
   * 
   * @param connectionString_ connection description
   * @throws ComException
   */
  public void open( String connectionString_ )
    throws ComException 
  {
    // ensure that we are not currently open
    close();

    // Only the connection string is given. User id and password are sent as empty strings, and
    // options as -1.
    jniOpen( getPtr(), connectionString_, "", "", -1 );
  }

  /**
   * Opens an available connection.
   * An error will be thrown unless the ConnectionString, Username, and Password properties 
   * have been set either directly or by passing arguments with this method.
   * 
   * @param connectionString_ connection description
   * @param userId_ user id for authentication
   * @param password_ password for authentication
   * @param options_ connection options. -1 to use default.
   * @throws ComException
   */
  public void open(
                   String connectionString_,
                   String userId_,
                   String password_,
                   int options_ )
    throws ComException 
  {
    // ensure that we are not currently open
    close();

    // Because open always closes first, a failed open leaves the connection closed, not in its
    // earlier open state.
    jniOpen( getPtr(), connectionString_, userId_, password_, options_ );
  }


  /**
   * Close the connection if it is not already closed.
   * 
   * @throws ComException
   */
  public synchronized void close() 
    throws ComException 
  {
    // The state check and the close both run under this object's lock. Two threads calling close
    // therefore cannot both see the connection open and both close it.
    if ( !isClosed() ) {
      jniClose( getPtr() );
    }
  }

  /**
   * Check if connection has been closed.
   * 
   * @return true if closed false if not
   * @throws ComException
   */
  public boolean isClosed() 
    throws ComException 
  {
    // 0 = adStateClosed
    return getState() == 0;
  }

  /**
   * Determines whether the <code>Connection</code> is open or closed.
   * 
   * See <a href='http://msdn.microsoft.com/library/en-us/ado270/htm/mdcststateenum.asp'>StateEnum</a>
   * for possible values.
   * 
   * @return state current state of the Connection object
   * @throws ComException
   */
  public int getState( ) 
    throws ComException 
  {
    // isClosed compares this value with 0 (adStateClosed). Any other state value counts as not
    // closed.
    return jniGetState( getPtr() );
  }

  /**
   * Indicates the data source for the <code>Connection</code> or returns the provider name.
   * 
   * @return connection string
   * @throws ComException
   */
  public String getConnectionString() 
    throws ComException 
  {
    return jniGetConnectionString( getPtr() );
  }
  
  /**
   * Indicates the data source for the <code>Connection</code> or returns the name of the provider.
   * 
   * Because a connection can also be established via an OLE DB Data Link file, you should assign 
   * the appropriate file name instead of the connection string if you choose this method.
   * 
   * @param connectionString_ a connection string
   * @throws ComException
   */
  public void setConnectionString( String connectionString_ ) 
    throws ComException 
  {
    jniSetConnectionString( getPtr(), connectionString_ );
  }
  
  /**
   * How many seconds to wait while a command is executing 
   * before terminating the attempt and generating an error.
   * 
   * @return the number of seconds to wait.
   * @throws ComException
   */
  public int getCommandTimeout() 
    throws ComException 
  {
    return jniGetCommandTimeout( getPtr() );
  }
  
  /**
   * How many seconds to wait while a command is executing 
   * before terminating the attempt and generating an error.
   * 
   * @param commandTimeout_ the number of seconds to wait.
   * @throws ComException
   */
  public void setCommandTimeout( int commandTimeout_ ) 
    throws ComException 
  {
    jniSetCommandTimeout( getPtr(), commandTimeout_ );
  }
  
  /**
   * How many seconds to wait while the connection is opening 
   * before terminating the attempt and generating an error.
   * 
   * @return the number of seconds to wait.
   * @throws ComException
   */
  public int getConnectionTimeout() 
    throws ComException 
  {
    return jniGetConnectionTimeout( getPtr() );
  }
  
  /**
   * How many seconds to wait while the connection is opening 
   * before terminating the attempt and generating an error.
   * 
   * @param connectionTimeout_ the number of seconds to wait.
   * @throws ComException
   */
  public void setConnectionTimeout( int connectionTimeout_ ) 
    throws ComException 
  {
    jniSetConnectionTimeout( getPtr(), connectionTimeout_ );
  }
  
  /**
   * The ADO version number.
   * 
   * @return the version number.
   * @throws ComException
   */
  public String getVersion() 
    throws ComException 
  {
    return jniGetVersion( getPtr() );
  }
  
  
  /**
   * Executes the query, SQL statement, or stored procedure specified 
   * in the CommandText property with no results being returned.
   * 
   * @param commandText_ The command text that will be executed.
   * @return the number of rows that were affected by execution.
   * @throws ComException
   */
  public int executeUpdate( String commandText_ ) 
    throws ComException 
  {
    // The same value the -1 default maps to below.
    return executeUpdate( commandText_, ExecuteOption.ExecuteNoRecords );
  }

  /**
   * Executes the query, SQL statement, or stored procedure specified 
   * in the CommandText property with no results being returned.
   * 
   * @param commandText_ The command text that will be executed.
   * @param options_ execution options, -1 for the default.
   * @return the number of rows that were affected by execution.
   * @throws ComException
   */
  public int executeUpdate( String commandText_, int options_ ) 
    throws ComException 
  {
    // ExecuteNoRecords is always added
    options_ = options_ == -1 ? ExecuteOption.ExecuteNoRecords : ( options_ | ExecuteOption.ExecuteNoRecords );

    // As in Command.executeUpdate, -1 is special-cased above because -1 | 0x80 stays -1. Other
    // options gain 0x80; for example, 1 becomes 129. The array is the out slot for the
    // affected-row count and starts at 0.
    int [] recordsAffected = { 0 };
    // The returned pointer is not wrapped here. Only the count written into recordsAffected is
    // used.
    jniExecute( getPtr(), commandText_, recordsAffected, options_ );
    
    // This is still 0 if the native side never writes the slot.
    return recordsAffected[ 0 ];
  }


  /**
   * Executes a SELECT, SQL statement, stored procedure or URL statement
   * @param commandText_ the text of the SELECT query
   * @return a new <a href='http://msdn.microsoft.com/library/en-us/ado270/htm/mdobjrecordset.asp'>Recordset</a> object
   * @throws ComException
   */
    
  public Recordset execute( String commandText_ )
    throws ComException
  {
    // Delegates to the three-argument form with no count slot and default options.
    return execute( commandText_, null, -1 );
  }
  
  /**
   * Executes a SELECT, SQL statement, stored procedure or URL statement
   * @param commandText_ the text of the SELECT query
   * @param options_ execution options, -1 for the default.
   * @return a new <a href='http://msdn.microsoft.com/library/en-us/ado270/htm/mdobjrecordset.asp'>Recordset</a> object
   * @throws ComException
   */
    
  public Recordset execute( String commandText_, int options_ )
    throws ComException
  {
    // Passing null means the affected-record count is not requested.
    return Recordset.fromNewComPtr( jniExecute( getPtr(), commandText_, null, options_ ) );
  }
  
  /**
   * Executes a SELECT, SQL statement, stored procedure or URL statement
   * @param commandText_ the text of the SELECT query
   * @param recordsAffected_ a variable to which the provider returns the number of records that the operation affected. 
   * Can be null.
   * @param options_ execution options, -1 for the default.
   * @return a new <a href='http://msdn.microsoft.com/library/en-us/ado270/htm/mdobjrecordset.asp'>Recordset</a> object
   * @throws ComException
   */
    
  public Recordset execute( String commandText_, int [] recordsAffected_, int options_ )
    throws ComException
  {
    // A null recordsAffected_ is passed down as is. executeUpdate reads the count from element 0
    // of a non-null array.
    return Recordset.fromNewComPtr( jniExecute( getPtr(), commandText_, recordsAffected_, options_ ) );
  }

  /**
   * Begins a new transaction. 
   * 
   * @return The current transaction level.
   * @throws ComException
   */
  public int beginTrans() 
    throws ComException 
  {
    return jniBeginTrans( getPtr() );
  }

  /**
   * Saves any changes and ends the current transaction. It may also start a
   * new transaction.
   * 
   * @throws ComException
   */
  public void commitTrans() 
    throws ComException 
  {
    jniCommitTrans( getPtr() );
  }

  /**
   * Cancels any changes made during the current transaction and ends the transaction. 
   * It may also start a new transaction.
   * 
   * @throws ComException
   */
  public void rollbackTrans() 
    throws ComException 
  {
    jniRollbackTrans( getPtr() );
  }

  /**
   * Returns a reference to an <a href='http://msdn.microsoft.com/library/en-us/ado270/htm/mdobjerrors.asp'>Errors</a> collection.
   * 
   * @return a reference to an <a href='http://msdn.microsoft.com/library/en-us/ado270/htm/mdobjerrors.asp'>Errors</a> collection.
   * @throws ComException
   */
  public Errors getErrors() 
    throws ComException 
  {
    int ptr = jniGetErrors( getPtr() );
    // A zero pointer gives null. Errors.fromComPtr also maps 0 to null, so callers see null either
    // way.
    return ptr == 0 ? null : Errors.fromComPtr( ptr );
  }

  /**
   * Indicates the default database for a <a href='http://msdn.microsoft.com/library/en-us/ado270/htm/mdobjconnection.asp'>Connection</a> object.
   * 
   * @return database the new default database name. The name must be the name of a database on the provider that is listed in the Catalogs collection.
   * @throws ComException
   */
  public String getDefaultDatabase() 
    throws ComException 
  {
    return jniGetDefaultDatabase( getPtr() );
  }
  
  /**
   * Indicates the default database for a <a href='http://msdn.microsoft.com/library/en-us/ado270/htm/mdobjconnection.asp'>Connection</a> object.
   * 
   * @param databaseName_ the new default database name. The name must be the name of a database on the provider that is listed in the Catalogs collection.
   * @throws ComException
   */
  public void setDefaultDatabase( String databaseName_ ) 
    throws ComException 
  {
    jniSetDefaultDatabase( getPtr(), databaseName_ );
  }
  
  /**
   * Indicates the level of isolation for a <a href='http://msdn.microsoft.com/library/en-us/ado270/htm/mdobjconnection.asp'>Connection</a> object.
   * See <a href='http://msdn.microsoft.com/library/en-us/ado270/htm/mdcstisolationlevelenum.asp'>IsolationLevelEnum</a>
   * for possible values.
   * 
   * @return the isolation level
   * @throws ComException
   */
  public int getIsolationLevel() 
    throws ComException 
  {
    return jniGetIsolationLevel( getPtr() );
  }
  
  /**
   * Indicates the level of isolation for a <a href='http://msdn.microsoft.com/library/en-us/ado270/htm/mdobjconnection.asp'>Connection</a> object.
   * See <a href='http://msdn.microsoft.com/library/en-us/ado270/htm/mdcstisolationlevelenum.asp'>IsolationLevelEnum</a>
   * for possible values.
   * 
   * @param isolationLevel_ the new isolation level
   * @throws ComException
   */
  public void setIsolationLevel( int isolationLevel_ ) 
    throws ComException 
  {
    jniSetIsolationLevel( getPtr(), isolationLevel_ );
  }
  
  /**
   * Indicates one of several characteristics of a Connection object.
   * See <a href='http://msdn.microsoft.com/library/en-us/ado270/htm/mdcstxactattributeenum.asp'>XactAttributeEnum</a>
   * for possible values.
   * 
   * @return attributes the attribute value
   * @throws ComException
   */
  public int getAttributes() 
    throws ComException 
  {
    return jniGetAttributes( getPtr() );
  }
  
  /**
   * Indicates one of several characteristics of a Connection object.
   * See <a href='http://msdn.microsoft.com/library/en-us/ado270/htm/mdcstxactattributeenum.asp'>XactAttributeEnum</a>
   * for possible values.
   * 
   * @param attributes_ the new attribute value
   * @throws ComException
   */
  public void setAttributes( int attributes_ ) 
    throws ComException 
  {
    jniSetAttributes( getPtr(), attributes_ );
  }
  
  /**
   * Indicates the cursor location for a Connection object.
   * See <a href='http://msdn.microsoft.com/library/en-us/ado270/htm/mdcstcursorlocationenum.asp'>CursorLocationEnum</a>
   * for possible values.
   * 
   * @return the cursor location value
   * @throws ComException
   */
  public int getCursorLocation() 
    throws ComException 
  {
    return jniGetCursorLocation( getPtr() );
  }
  
  /**
   * Indicates the cursor location for a Connection object.
   * See <a href='http://msdn.microsoft.com/library/en-us/ado270/htm/mdcstcursorlocationenum.asp'>CursorLocationEnum</a>
   * for possible values.
   * 
   * @param cursorLocation_ the new cursor location value
   * @throws ComException
   */
  public void setCursorLocation( int cursorLocation_ ) 
    throws ComException 
  {
    jniSetCursorLocation( getPtr(), cursorLocation_ );
  }
  
  /**
   * Indicates the access permissions for a Connection object.
   * See <a href='http://msdn.microsoft.com/library/en-us/ado270/htm/mdcstconnectmodeenum.asp'>ConnectModeEnum</a>
   * for possible values.
   * 
   * @return the access permission value
   * @throws ComException
   */
  public int getMode() 
    throws ComException 
  {
    return jniGetMode( getPtr() );
  }
  
  /**
   * Indicates the access permissions for a Connection object.
   * See <a href='http://msdn.microsoft.com/library/en-us/ado270/htm/mdcstconnectmodeenum.asp'>ConnectModeEnum</a>
   * for possible values.
   * 
   * @param mode_ the new access permission value
   * @throws ComException
   */
  public void setMode( int mode_ ) 
    throws ComException 
  {
    jniSetMode( getPtr(), mode_ );
  }
  
  /**
   * Indicates the name of the provider for a Connection object.
   * 
   * @return providerName the new provider name. The default value is an empty string.
   * @throws ComException
   */
  public String getProvider() 
    throws ComException 
  {
    return jniGetProvider( getPtr() );
  }
  
  /**
   * Indicates the name of the provider for a Connection object.
   * Note Accessing Connection properties before setting the Provider property will cause ADO to default 
   * to the latest OLE DB Provider (MSDASQL). So if you try to retrieve the provider properties 
   * before setting a provider name, you will make unnecessary calls to an Error object.
   * 
   * @param providerName_ the new provider name. The default value is an empty string.
   * @throws ComException
   */
  public void setProvider( String providerName_ ) 
    throws ComException 
  {
    jniSetProvider( getPtr(), providerName_ );
  }
  
  /**
   * Obtains database schema information from the provider.
   * See <a href='http://msdn.microsoft.com/library/en-us/ado270/htm/mdcstschemaenum.asp'>SchemaEnum</a>
   * for possible values.
   * 
   * @param schema_ a value specifying the type of schema query to run
   * @return a Recordset object that contains the requested schema information
   * @throws ComException
   */
  public Recordset openSchema( int schema_ )
    throws ComException
  {
    // Null criteria means no constraints are passed with the schema query.
    return openSchema( schema_, null );
  }
  
  /**
   * Obtains database schema information from the provider.
   * See <a href='http://msdn.microsoft.com/library/en-us/ado270/htm/mdcstschemaenum.asp'>SchemaEnum</a>
   * for possible values.
   * 
   * @param schema_ a value specifying the type of schema query to run
   * @param criteria_ an array of query constraints for each schema_ option
   * @return a Recordset object that contains the requested schema information
   * @throws ComException
   */
    
  public Recordset openSchema( int schema_, Object [] criteria_ )
    throws ComException
  {
    // criteria_ goes to the native side unchanged, so its order and meaning depend on schema_.
    return Recordset.fromNewComPtr( jniOpenSchema( getPtr(), schema_, criteria_ ) );
  }
  
  /**
   * Cancels execution of a pending, asynchronous Execute or Open call.
   * 
   * @throws ComException
   */
  public void cancel() 
    throws ComException 
  {
    jniCancel( getPtr() );
  }


  /**
   * Returns a reference to an OLE DB DataSource object from a Connection object.
   * 
   * @return the new DataSource
   * @throws ComException
   */
  public DSO getDSO() throws ComException
  {
    // The raw pointer is handed straight to DSO.fromComPtr. No check is made here.
    return DSO.fromComPtr( jniGetDSO( getPtr() ) );
  }
  
  /**
   * Returns a reference to an OLE DB Session object from a Connection object.
   * 
   * @return the Session
   * @throws ComException
   */
  public Session getSession() throws ComException
  {
    return Session.fromComPtr( jniGetSession( getPtr() ) );
  }
  
  /*
   * native methods
   */
  
  private static native int jniGetProperties( int ptr_ )
    throws ComException;
  
  private static native void jniClose( int ptr_ )
    throws ComException;

  /**
   * The open overloads pass "" for omitted connection string, user id and password, and -1 for
   * default options.
   */
  private static native void jniOpen(
                                     int ptr_,
                                     String connectionString_,
                                     String userId_,
                                     String password_,
                                     int options_ )
    throws ComException;
  
  private static native int jniCreate()
    throws ComException;
  
  private static native int jniGetState( int ptr_ )
    throws ComException;
  
  private static native String jniGetConnectionString( int ptr_ )
    throws ComException;
  
  private static native void jniSetConnectionString(
                                                    int ptr_,
                                                    String connectionString_ )
    throws ComException;
  
  private static native int jniGetCommandTimeout( int ptr_ )
    throws ComException;
  
  private static native void jniSetCommandTimeout(
                                                  int ptr_,
                                                  int timeout_ )
    throws ComException;
  
  private static native int jniGetConnectionTimeout( int ptr_ )
    throws ComException;
  
  private static native void jniSetConnectionTimeout(
                                                     int ptr_,
                                                     int timeout_ )
    throws ComException;

  private static native String jniGetVersion( int ptr_ )
    throws ComException;
  
  private static native int jniBeginTrans( int ptr_ )
    throws ComException;
  
  private static native void jniCommitTrans( int ptr_ )
    throws ComException;
  
  private static native void jniRollbackTrans( int ptr_ )
    throws ComException;
  
  /**
   * recordsAffected_ may be null; execute(String,int) always passes null.
   */
  private static native int jniExecute(
                                       int ptr_,
                                       String commandText_,
                                       int[] recordsAffected_,
                                       int options_ )
    throws ComException;

  private static native int jniGetErrors( int ptr_ )
    throws ComException;
  
  private static native String jniGetDefaultDatabase( int ptr_ )
    throws ComException;
  
  private static native void jniSetDefaultDatabase(
                                                   int ptr_,
                                                   String defaultDatabase_ )
    throws ComException;

  private static native int jniGetIsolationLevel( int ptr_ )
    throws ComException;
  
  private static native void jniSetIsolationLevel(
                                                  int ptr_,
                                                  int isolationLevel_ )
    throws ComException;

  private static native int jniGetAttributes( int ptr_ )
    throws ComException;
  
  private static native void jniSetAttributes(
                                              int ptr_,
                                              int attributes_ )
    throws ComException;

  private static native int jniGetCursorLocation( int ptr_ )
    throws ComException;
  
  private static native void jniSetCursorLocation(
                                                  int ptr_,
                                                  int cursorLocation_ )
    throws ComException;

  private static native int jniGetMode( int ptr_ )
    throws ComException;
  
  private static native void jniSetMode(
                                        int ptr_,
                                        int mode_ )
    throws ComException;

  private static native String jniGetProvider( int ptr_ )
    throws ComException;
  
  private static native void jniSetProvider(
                                            int ptr_,
                                            String provider_ )
    throws ComException;

  private static native int jniOpenSchema(
                                          int ptr_,
                                          int schema_,
                                          Object [] criteria_ )
    throws ComException;
  
  private static native void jniCancel( int ptr_ )
    throws ComException;

  private static native int jniGetDSO( int ptr_ )
    throws ComException;
  
  private static native int jniGetSession( int ptr_ )
    throws ComException;
}

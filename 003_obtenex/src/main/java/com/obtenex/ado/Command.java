package com.obtenex.ado;

import com.obtenex.ado.enum_.DataType;
import com.obtenex.ado.enum_.ExecuteOption;
import com.obtenex.ado.enum_.ParameterDirection;
import com.obtenex.adojni.ComException;
import com.obtenex.adojni.ComWrapper;

/**
 * A Java wrapper for the ADO <a href='http://msdn.microsoft.com/library/en-us/ado270/htm/mdmthcommand_methods.asp'>Command</a> object.
 */
public class Command extends ComWrapper 
{
  /**
   * Turns a raw COM pointer into a wrapper. Pointer 0 means there is no object, so it yields null
   * rather than a wrapper around 0.
   */
  public static Command fromComPtr( int ptr_ ) {
    if ( ptr_ == 0 ) {
      return null;
    }
    else {
      return new Command( ptr_ );
    }
  }

  /**
   * Unlike fromComPtr, this constructor does no zero check and wraps whatever pointer it is given.
   */
  protected Command( int ptr_ ) {
    super( ptr_ );
  }

  /**
   * Create an empty <a href='http://msdn.microsoft.com/library/en-us/ado270/htm/mdmthCommand_meths.asp'>Command</a> object.
   */
  public Command() 
    throws ComException 
  {
      // The native object is created before the superclass constructor runs. If jniCreate throws,
      // no Command is constructed.
      super( jniCreate() );
  }

  /**
   * Returns the Properties collection, which can retrieve Provider-Specific extensions.
   * 
   * @return a <a href='http://msdn.microsoft.com/library/en-us/ado270/htm/mdobjproperties.asp'>Properties</a> object;
   * @throws ComException
   */
  public Properties getProperties() 
    throws ComException 
  {
    return Properties.fromComPtr( jniGetProperties( getPtr() ) );
  }

  /**
   * Gets a reference to an open <a href='http://msdn.microsoft.com/library/en-us/ado270/htm/mdobjconnection.asp'>Connection</a> object.
   * @return a <a href='http://msdn.microsoft.com/library/en-us/ado270/htm/mdobjconnection.asp'>Connection</a> object;
   * @throws ComException
   */
  public Connection getActiveConnection() 
    throws ComException 
  {
    // Connection.fromComPtr maps a zero pointer to null, so this returns null when no connection
    // is set.
    return Connection.fromComPtr( jniGetActiveConnection( getPtr() ) );
  }

  /**
   * Makes the <code>Command</code> object associated with the specified 
   * <code>Connection</code> object.
   * 
   * @param ActiveConnection_ the <code>Connection</code> object associated 
   * with the <code>Command</code>.
   */
  public void setActiveConnection( Connection ActiveConnection_ ) 
    throws ComException 
  {
      // A null Connection is sent down as pointer 0, so null is never dereferenced.
      jniSetActiveConnection( getPtr(), ActiveConnection_ == null? 0 : ActiveConnection_.getPtr() );
  }

  /**
   * Defines a connection to be used with the command by passing a string containing connection settings.
   * @param ConnectionString_ a connection string;
   * @throws ComException
   */
  public void setActiveConnection( String ConnectionString_ ) 
    throws ComException 
  {
      // The string form uses its own native entry point, so the Connection and String overloads
      // never share a native signature.
      jniSetActiveConnectionS( getPtr(), ConnectionString_ );
  }

  /**
   * Returns the command string.
   * @return command a command string that returns records. 
   * @throws ComException
   */
  public String getCommandText() 
    throws ComException 
  {
    return jniGetCommandText( getPtr() );
  }

  /**
   * Defines a command string.
   * 
   * @param CommandText_ the SQL command string.
   * @throws ComException
   */
  public void setCommandText( String CommandText_ ) 
    throws ComException 
  {
    jniSetCommandText( getPtr(), CommandText_ );
  }

  /**
   * How many seconds to wait while the command is executing 
   * before terminating the attempt and generating an error.
   * 
   * @return The number of seconds to wait.
   */
  public int getCommandTimeout() 
    throws ComException 
  {
    return jniGetCommandTimeout( getPtr() );
  }

  /**
   * How many seconds to wait while the command is executing 
   * before terminating the attempt and generating an error.
   * 
   * @param CommandTimeout_ the number of seconds to wait.
   * @throws ComException
   */
  public void setCommandTimeout( int CommandTimeout_ ) 
    throws ComException 
  {
    jniSetCommandTimeout( getPtr(), CommandTimeout_ );
  }


  /**
   * This property indicates whether the provider should save a compiled version of a command before execution. 
   * This property is only available if the provider supports the Prepared property.
   *  
   * @return true if the provider should save a compiled version of a command before execution. 
   * @throws ComException
   */  
  public boolean getPrepared() 
    throws ComException 
  {
     return jniGetPrepared( getPtr() );
  }

  /**
   * Set this property to true before you call the Execute method on the Command object. 
   * This property is only available if the provider supports the Prepared property.
   * 
   * @param Prepared_ true if the provider should save a compiled version of a command before execution. 
   * @throws ComException
   */
  public void setPrepared( boolean Prepared_ ) throws ComException 
  {
      jniSetPrepared( getPtr(), Prepared_ );
  }

  /**
   * Executes the query, SQL statement, or stored procedure specified in the CommandText property.
   * 
   * @return a <a href='http://msdn.microsoft.com/library/en-us/ado270/htm/mdobjrecordset.asp'>Recordset</a> object.
   * @throws ComException
   * @see #execute(int[],Object[],int)
   * @see #executeUpdate
   */
    
  public Recordset execute()
    throws ComException
  {
    // Here -1 selects the default options, and null means no affected-record count is collected.
    // This matches execute(int[],Object[],int) called with those arguments.
    return execute( null, null, -1 );
  }

  /**
   * Executes the query, SQL statement, or stored procedure specified in the CommandText property.
   * 
   * @param parameters_ an array containing Parameter values to be passed with a SQL statement.
   * @return a <a href='http://msdn.microsoft.com/library/en-us/ado270/htm/mdobjrecordset.asp'>Recordset</a> object.
   * @throws ComException
   * @see #execute(int[],Object[],int)
   * @see #executeUpdate
   */
  public Recordset execute( Object [] parameters_ )
    throws ComException
  {
    return execute( null, parameters_, -1 );
  }

  /**
   * Executes the query, SQL statement, or stored procedure specified in the CommandText property.
   * 
   * @param parameters_ an array containing Parameter values to be passed with a SQL statement.
   * @param options_ an indication of the type of command in the <code>CommandText</code> property.
   * @return a <a href='http://msdn.microsoft.com/library/en-us/ado270/htm/mdobjrecordset.asp'>Recordset</a> object.
   * @throws ComException
   * @see #execute(int[],Object[],int)
   * @see #executeUpdate
   */
    
  public Recordset execute( Object [] parameters_, int options_ )
    throws ComException
  {
    // No affected-record count is collected by this overload.
    return execute( null, parameters_, options_ );
  }

  /**
   * Executes the query, SQL statement, or stored procedure specified in the CommandText property.
   * 
   * @param recordsAffected_ a variable to which the provider returns the number of records that the operation affected.
   * @param parameters_ an array containing Parameter values to be passed with a SQL statement.
   * @param options_ an indication of the type of command in the <code>CommandText</code> property.
   * @return a <a href='http://msdn.microsoft.com/library/en-us/ado270/htm/mdobjrecordset.asp'>Recordset</a> object.
   * @throws ComException
   * @see #executeUpdate
   */
    
  public Recordset execute( int [] recordsAffected_, Object [] parameters_, int options_ )
    throws ComException
  {
    // The result is wrapped with fromNewComPtr. The property getters such as getParameters use
    // fromComPtr instead.
    return Recordset.fromNewComPtr( jniExecute( getPtr(), recordsAffected_, parameters_, options_ ) );
  }

  /**
   * Executes the query, SQL statement, or stored procedure specified in the CommandText property.
   * 
   * @param recordsAffected_ a variable to which the provider returns the number of records that the operation affected.
   * @param parameters_ an array containing Parameter values to be passed with a SQL statement.
   * @return a <a href='http://msdn.microsoft.com/library/en-us/ado270/htm/mdobjrecordset.asp'>Recordset</a> object.
   * @throws ComException
   * @see #execute
   * @see #executeUpdate
   */
    
  public Recordset execute( int [] recordsAffected_, Object [] parameters_ )
    throws ComException
  {
    // This behaves like the three-argument form with options -1, but it calls the native method
    // directly instead of delegating.
    return Recordset.fromNewComPtr( jniExecute( getPtr(), recordsAffected_, parameters_, -1 ) );
  }

  /**
   * Execute an action query, SQL statement, or stored procedure specified in the CommandText property.
   * 
   * @return the number of affected rows.
   * @throws ComException
   * @see #execute
   */
  public int executeUpdate() throws ComException
  {
    // Passing ExecuteNoRecords directly gives the same options that -1 maps to in
    // executeUpdate(Object[],int).
    return executeUpdate( null, ExecuteOption.ExecuteNoRecords );
  }

  /**
   * Execute an action query, SQL statement, or stored procedure specified in the CommandText property.
   * @param parameters_ an array containing Parameter values to be passed with a SQL statement.
   * @return the number of affected rows.
   * @throws ComException
   * @see #execute
   */
  public int executeUpdate( Object [] parameters_ ) throws ComException
  {
    return executeUpdate( parameters_, ExecuteOption.ExecuteNoRecords );
  }

  /**
   * Execute an action query, SQL statement, or stored procedure specified in the CommandText property.
   * 
   * @param parameters_ an array containing Parameter values to be passed with a SQL statement.
   * @param options_ an indication of the type of command in the <code>CommandText</code> property,
   * -1 for the default.
   * @return the number of affected rows.
   * @throws ComException
   * @see #execute
   */
  public int executeUpdate( Object [] parameters_, int options_ ) throws ComException
  {
    // ExecuteNoRecords is always added
    options_ = options_ == -1 ? ExecuteOption.ExecuteNoRecords : ( options_ | ExecuteOption.ExecuteNoRecords );

    // The options step above special-cases -1 because -1 | 0x80 is still -1, so the default would
    // pass through unchanged. Any other value keeps its bits and gains 0x80; for example, 1
    // becomes 129. The one-element array is the out slot the native execute writes the count into,
    // and it starts at 0.
    int [] recordsAffected = { 0 };
    // Even with adExecuteNoRecords requested, a Recordset may still come back, so the result is
    // checked below.
    Recordset rs = execute( recordsAffected, parameters_, options_ );
    if ( rs != null ) {
      // Only the count is returned. Any Recordset produced is closed here rather than handed to
      // the caller.
      rs.close();
    }
    // This stays 0 if the native call never writes the slot.
    return recordsAffected[ 0 ];
  }

  /**
   * Creates a new <code>Parameter</code> object.
   * 
   * @return a new <code>Parameter</code> object.
   * @throws ComException
   * @see #createParameter(String,int,int,int)
   */
    
  public Parameter createParameter() throws ComException
  {
    // direction 1 = adParamInput
    return createParameter( "", DataType.Empty, ParameterDirection.Input, 0, null );
  }


  /**
   * Creates a new <code>Parameter</code> object with the specified name.
   * 
   * @param name_ Name of the <code>Parameter</code>.
   * @return a new <code>Parameter</code> object.
   * @throws ComException
   * @see #createParameter(String,int,int,int)
   */
  
  public Parameter createParameter( String name_ ) throws ComException
  {
    // The defaults are type 0, direction 1 (adParamInput), size 0 and no value. The other
    // overloads differ only in which of these the caller may set.
    return createParameter( name_, DataType.Empty, ParameterDirection.Input, 0, null );
  }

  /**
   * Creates a new <code>Parameter</code> object with the specified name, type, and direction.
   * 
   * @param name_ Name of the <code>Parameter</code>.
   * @param type_ Data type of the <code>Parameter</code>.  See 
   * <a href='http://msdn.microsoft.com/library/en-us/ado270/htm/mdcstdatatypeenum.asp'>DataTypeEnum</a> for possible values.
   * @param direction_ Default is <code>adParamInput</code>.  See 
   * <a href='http://msdn.microsoft.com/library/en-us/ado270/htm/mdcstparameterdirectionenum.asp'>ParameterDirectionEnum</a>
   * for possible values.
   * @return a new <code>Parameter</code> object.
   * @throws ComException
   * @see #createParameter(String,int,int,int)
   */
  
  public Parameter createParameter(
                                   String name_,
                                   int type_,
                                   int direction_ )
    throws ComException
  {
    return createParameter( name_, type_, direction_, 0, null );
  }

  /**
   * Creates a new <code>Parameter</code> object with the specified name.
   * 
   * @param name_ Name of the <code>Parameter</code>.
   * @param type_ Data type of the <code>Parameter</code>.  See 
   * <a href='http://msdn.microsoft.com/library/en-us/ado270/htm/mdcstdatatypeenum.asp'>DataTypeEnum</a> for possible values.
   * @param direction_ Default is <code>adParamInput</code>.  See 
   * <a href='http://msdn.microsoft.com/library/en-us/ado270/htm/mdcstparameterdirectionenum.asp'>ParameterDirectionEnum</a>
   * for possible values.
   * @param size_ Maximum length for variable-length data types.
   * @return a new <code>Parameter</code> object.
   * @throws ComException
   * @see #createParameter(String,int,int,int)
   */
    
  public Parameter createParameter(
                                   String name_,
                                   int type_,
                                   int direction_,
                                   int size_ )
    throws ComException
  {
    return createParameter( name_, type_, direction_, size_, null );
  }

  /**
   * Creates a new <code>Parameter</code> object with the specified name.
   * 
   * @param name_ Name of the <code>Parameter</code>.
   * @param type_ Data type of the <code>Parameter</code>.  See 
   * <a href='http://msdn.microsoft.com/library/en-us/ado270/htm/mdcstdatatypeenum.asp'>DataTypeEnum</a> for possible values.
   * @param value_ Value of the <code>Parameter</code>.
   * @return a new <code>Parameter</code> object.
   * @throws ComException
   * @see #createParameter(String)
   */
    
  public Parameter createParameter(
                                   String name_,
                                   int type_,
                                   Object value_ )
    throws ComException
  {
    // When a value is given, direction is fixed to 1 (adParamInput) and size to 0.
    return createParameter( name_, type_, ParameterDirection.Input, 0, value_ );
  }

  /**
   * Creates a new <code>Parameter</code> object with the specified name.
   * 
   * @param name_ Name of the <code>Parameter</code>.
   * @param type_ Data type of the <code>Parameter</code>.  See 
   * <a href='http://msdn.microsoft.com/library/en-us/ado270/htm/mdcstdatatypeenum.asp'>DataTypeEnum</a> for possible values.
   * @param direction_ Default is <code>adParamInput</code>.  See 
   * <a href='http://msdn.microsoft.com/library/en-us/ado270/htm/mdcstparameterdirectionenum.asp'>ParameterDirectionEnum</a>
   * for possible values.
   * @param size_ Maximum length for variable-length data types.
   * @param value_ Value of the <code>Parameter</code>.
   * @return a new <code>Parameter</code> object.
   * @throws ComException
   * @see #createParameter(String)
   */
    
  public Parameter createParameter(
                                   String name_,
                                   int type_,
                                   int direction_,
                                   int size_,
                                   Object value_ )
    throws ComException
  {
    // Every createParameter overload ends here. Name, type, direction, size and value go to the
    // native side unchanged, and the result is wrapped with fromNewComPtr.
    return Parameter.fromNewComPtr( jniCreateParameter( getPtr(), name_, type_, direction_, size_, value_ ) );
  }

  /**
   * Returns the Parameters collection.
   * 
   * @return the <a href='http://msdn.microsoft.com/library/en-us/ado270/htm/mdobjparams.asp'>Parameters</a> collection.
   * @throws ComException
   */
  public Parameters getParameters() throws ComException
  {
    return Parameters.fromComPtr( jniGetParameters( getPtr() ) );
  }

  /**
   * Indicates what type of Command object is being used. Set CommandType and you may 
   * improve performance by informing the provider what kind of command is being used.
   * 
   * See <a href='http://msdn.microsoft.com/library/en-us/ado270/htm/mdcstcommandtypeenum.asp'>CommandTypeEnum</a>
   * for possible values.
   * 
   * @param commandType
   * @throws ComException
   */
  public void setCommandType( int commandType ) throws ComException
  {
    jniSetCommandType( getPtr(), commandType );
  }

  /**
   * Indicates what type of Command object is being used. Set CommandType and you may 
   * improve performance by informing the provider what kind of command is being used.
   * 
   * See <a href='http://msdn.microsoft.com/library/en-us/ado270/htm/mdcstcommandtypeenum.asp'>CommandTypeEnum</a>
   * for possible values.
   * 
   * @return the command type.
   * @throws ComException
   */
  public int getCommandType() throws ComException
  {
    return jniGetCommandType( getPtr() );
  }

  /**
   * Returns the name assigned to the Command object.
   * @return the name assigned to the Command object.
   * @throws ComException
   * @see #setName(String)
   */
  public String getName() throws ComException 
  {
    return jniGetName( getPtr() );
  }

  /**
   * Assign a name to a Command object.
   * 
   * @param name_ the Command object's name.
   * @throws ComException
   * @see #getName
   */
  public void setName( String name_ ) throws ComException
  {
    jniSetName( getPtr(), name_ );
  }

  /**
   * Determines whether or not the Command object is open or closed.
   * 
   * See <a href='http://msdn.microsoft.com/library/en-us/ado270/htm/mdcststateenum.asp'>StateEnum</a>
   * for possible values.
   * 
   * @return state_ current state of the Command object.
   * @throws ComException
   */
  public int getState() throws ComException
  {
    return jniGetState( getPtr() );
  }

  /**
   * Cancels execution of a pending, asynchronous Execute or Open call.
   * @throws ComException
   */
  public void cancel() throws ComException
  {
    jniCancel( getPtr() );
  }


  /*
   * native methods
   */

  private static native int jniGetProperties( int ptr_ )
    throws ComException;
  
  private static native int jniCreate()
    throws ComException;
  
  private static native int jniGetActiveConnection( int ptr_ );
  
  private static native void jniSetActiveConnection( int ptr_, int activeConnectionPtr_ );
  
  private static native void jniSetActiveConnectionS( int ptr_, String connectionString_ );
  
  private static native String jniGetCommandText( int ptr_ );
  
  private static native void jniSetCommandText( int ptr_, String commandText_ );
  
  private static native int jniGetCommandTimeout( int ptr_ );
  
  private static native void jniSetCommandTimeout( int ptr_, int timeout_ );
  
  private static native boolean jniGetPrepared( int ptr_ );
  
  private static native void jniSetPrepared( int ptr_, boolean prepared_ );
  
  private static native int jniExecute( int ptr_, int [] recordsAffected_, Object [] parameters_, int options_ );
  
  private static native int jniCreateParameter( int ptr_, String name_, int type_, int direction_, int size_, Object value_ );
  
  private static native int jniGetParameters( int ptr_ );
  
  private static native void jniSetCommandType( int ptr_, int commandType_ );
  
  private static native int jniGetCommandType( int ptr_ );
  
  private static native String jniGetName( int ptr_ );
  
  private static native void jniSetName( int ptr_, String name_ );
  
  private static native int jniGetState( int ptr_ );
  
  private static native void jniCancel( int ptr_ );
}

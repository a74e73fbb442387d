package com.evvalio.ufs.designer.server;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.EbaseSession;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSServletContextProxy;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.security.FormSecurityException;

import welteren.HttpRegister;

import java.io.Serializable;
import java.util.Hashtable;

import javax.security.auth.Subject;

import org.apache.log4j.Level;

/**
 * A <tt>ClientCommand</tt> represents a parameterised structure that is built by a designer client
 * and, when executed on the server, performs some action there.
 */
public abstract class ClientCommand
  implements Serializable, DesignerCommandInterface
{
  /**
   * Holds the parameter list for this command.
   */
  public Hashtable parameters;

  /**
   * The id of the session in which this command was generated.
   */
  protected String sessionId;

  /**
   * Flag which may determine actions in the method execute; in subclasses of <tt>ClientCommand</tt> this will
   * typically have no effect on the command execution itself. Defaults to <tt>false</tt>
   */
  protected boolean readOnly = false;

  /**
   * Flag which indicates that this client command is transactional or not - whether a database transaction
   * should be wrapped around it only. Some clients do this themselves so by setting this flag to false it will
   * not get processed in a duplicate transaction.
   */
  protected boolean transactional;

  /**
   * This is the ip address of the client that created this command
   */
  protected String ipAddress;

  /**
   * The session parameters for this command
   */
  protected transient DesignerParameters parms;

  /**
   * Prefix of the message written to the log before a save.
   */
  private static final String MESSAGE_SAVE = "Saving ";

  /**
   * Prefix of the message written to the log after a successful save.
   */
  private static final String MESSAGE_SAVED_OK = "Save successful for ";

  /**
   * User text for the save
   */
  private static final String MESSAGE_USER = "user ";

  /**
   * Authentication subject given to this command; used when no subject is available from the current session.
   */
   private transient Subject subject;

  public static final String PROJECT_SERVER_STRING = "PROJECT";

  /**
   * Constructor accepting the session id
   *
   * @param user The id of the session
   */
  public ClientCommand( String user )
  {
    this.sessionId = user;
    this.parameters = new Hashtable( 3 );
    transactional = true;
  }


  /**
   * Constructor accepting the session id & authentication subject
   *
   * @param user The id of the session
   * @param subject The authentication subject to use in authorisation checks and other logical
   *     processing
   */
  public ClientCommand( String user, Subject subject )
  {
    this( user );

    this.subject = subject;
  }


  /**
   * Sets the id of the current session
   *
   * @param sessionId The id of the session invoking this command
   */
  public void setSessionId( String sessionId )
  {
    this.sessionId = sessionId;
  }


  /**
   * Adds a parameter to the parameter list of this command
   *
   * @param key        The parameter key
   * @param value      The value associated with the key above
   */
  public void addParameter( String key, Object value )
  {
    this.parameters.put( key, value );
  }


  /**
   * Obtains a parameter from the parameter list of this command
   *
   * @param key        The parameter key
   * @return The <tt>Object</tt> that represents the parameter, or <tt>null</tt> if none is stored
   */
  public Object getParameter( String key )
  {
    return this.parameters.get( key );
  }


  /**
   * Returns a boolean parameter value
   *
   * @param key The parameter key
   * @param defaultValue The default value to return if there is no value associated with the given key
   * @return The boolean value associated with this parameter, or the default value if none exists
   */
  public boolean getBooleanParameter( String key, boolean defaultValue ) {
    Object v = getParameter( key );
    if ( v == null )
    {
      return defaultValue;
    } else
    {
      return (( Boolean) v).booleanValue();
    }

  }


  /**
   * Adds a specialist parameter type - a primitive boolean value as a key into the command
   *
   * @param key The parameter key
   * @param value The primitive boolean value associated with the key
   */
  public void addBooleanParameter( String key, boolean value) {
    addParameter( key, new Boolean( value ) );
  }


  /**
   * Executes the command and returns to the invoker.
   *
   * @return The results of the command execution
   * @throws FormException Thrown if any reportable events occur during command execution
   */
  public abstract Object execute()
    throws FormException;


  /**
   * Gets the <tt>DesignerParameters</tt> object associated with this object; this may be <tt>null</tt>
   * if none has been set using the <tt>setDesignerParameters()</tt> method
   *
   * @return The <tt>DesignerParameters</tt> object associated with this client command
   */
  public DesignerParameters getDesignerParameters() {
    return parms;
  }


  /**
   * Gets the type (String) of this security object.
   *
   * @return The string that represents the security type of this object - here always <tt>null</tt>
   */
  String getSecurityType() {
    return null;
  }


  /**
   * Gets the JAAS authentication subject associated with this instance.
   *
   * The subject of the current session is used if there is one, then the subject given to this
   * command, and otherwise the subject cached for the session id in the designer user cache.
   *
   * @return The <tt>Subject</tt> that represents the authenticated user.
   * @see javax.security.auth.Subject
   */
  public Subject getSubject()
  {

    EbaseSession session = HttpRegister.getSessionState(false);
    if (session != null) {
      Subject sub = session.getSubject();
      if (sub != null) {
        return sub;
      }
    }

    if (subject != null)
      return subject;

    return parms.getDesignerUserCache().getSubjectForSession(sessionId);
  }


  /**
   * Indicates whether the action defined by the given name and this object's security type,
   * for the given resource id is granted.
   *
   * @param name The name of the resource to check for a security check
   * @param function The function to check (pertaining to the security type)
   * @param throwError Whether to throw an error if not authorised
   * @return <tt>true</tt> if the command is authorised, or <tt>false</tt> if not
   */
  protected boolean isAuthorised( DesignerParameters parms, String name, String function, boolean throwError )
    throws FormSecurityException
  {
    String type = getSecurityType();
    return isAuthorised( parms, type, name, function, throwError );
  }


  /**
   * Indicates whether the action defined by the given name and type
   * for the given resource id is granted.
   *
   * @param name The name of the resource to check for a security check
   * @param function The function to check (pertaining to the security type)
   * @param type The type of the resource to check against
   * @param throwError Whether to throw an error if not authorised
   * @return <tt>true</tt> if the command is authorised, or <tt>false</tt> if not
   */
  protected boolean isAuthorised( DesignerParameters parms, String type, String name, String function, boolean throwError )
    throws FormSecurityException
  {
    return (( UFSServletContextProxy ) parms.getProxy()).isAuthorised( getSubject(), type, name, function, throwError );
  }


  /**
   * Checks whether this command may be executed: either the current session has a subject, or the
   * command carries a session id that is still connected.
   *
   * @return <tt>true</tt> if the command is legal, <tt>false</tt> if there is no session id
   * @throws ReconnectionRequiredException Thrown if the session id is no longer connected
   */
  public boolean isLegal()
    throws ReconnectionRequiredException
  {

    EbaseSession session = HttpRegister.getSessionState(false);
    if (session == null || session.getSubject() == null) {
      if( ( sessionId == null ) || ( sessionId.length() == 0 ) )
      {
        return false;
      }
      else
      {
        if (!parms.getDesignerUserCache().isSessionConnected( sessionId) )
        {
          throw new ReconnectionRequiredException("Session id " + sessionId + " is no longer connected");
        }
      }
    }
    return true;
  }


  /**
   * Obtains the editing mode - a read only flag that can be used to flag where objects
   * should obey this flag.
   *
   * @return <code>true</code> If any <tt>DesignerClient</tt> based editing activity should
   *         be conducted in "read-only" mode and should not obtain any write locks.
   */
  public boolean isReadOnly()
  {
    return readOnly;
  }


  /**
   * Issues a success message to the server's log file, using the given type and name.
   *
   * @param type The type of the object that was saved
   * @param name The name of the object that was saved
   */
  void issueSavedMessage( String type, String name )
  {
    String nameStr = StringUtil.isStringNullOrEmpty( name ) ? "" : " " + name;
    ELogger.log( Level.INFO, MESSAGE_SAVED_OK + type + nameStr + " " + MESSAGE_USER + getUserId(), false );
  }


  /**
   * Issues a "saving" message to the server's log file, using the given type and name.
   *
   * @param type The type of the object being saved
   * @param name The name of the object being saved
   */
  void issueSavingMessage( String type, String name )
  {
    String nameStr = StringUtil.isStringNullOrEmpty( name ) ? "" : " " + name;
    ELogger.log( Level.INFO, MESSAGE_SAVE + type + nameStr + " " + MESSAGE_USER + getUserId(), false );
  }


  /**
   * Sets the parameters that define the context in which this command is running.
   *
   * @param newParms The <tt>DesignerParameters</tt> object that defines the server context that this object
   *                 runs within.
   */
  public void setDesignerParameters( DesignerParameters newParms )
  {
    parms = newParms;
  }


  /**
   * Sets the editing mode - a read only flag that can be used to flag where objects
   * should obey this flag.
   *
   * @param newReadOnly <code>true</code> If any <tt>DesignerClient</tt> based editing activity should
   *                    be conducted in "read-only" mode and should not obtain any write locks.
   */
  public void setReadOnly( boolean newReadOnly )
  {
    readOnly = newReadOnly;
  }


  /**
   * Reports as to whether this client command is transactional or not - whether a database transaction
   * should be wrapped around it only. Some clients do this themselves so by setting this flag to false it will
   * not get processed in a duplicate transaction.
   *
   * @return <code>true</code> if it is transactional, <code>false</code> if not transactional
   */
  public boolean isTransactional()
  {
    return transactional;
  }


  /**
   * Sets whether this client command is transactional or not - whether a database transaction
   * should be wrapped around it only. Some clients do this themselves so by setting this flag to false it will
   * not get processed in a duplicate transaction.
   *
   * @param transactionalValue <code>true</code> if it is transactional, <code>false</code> if not transactional
   */
  public void setTransactional( boolean transactionalValue )
  {
    transactional = transactionalValue;
  }


  /**
   * Returns the parameters set on this client command.
   *
   * @return The parameter table of this command
   */
  public Hashtable getParameters()
  {
    return parameters;
  }


  /**
   * Returns the ip address of the client that created this command.
   *
   * @return The ip address of the client
   */
  public String getIpAddress()
  {
    return ipAddress;
  }


  /**
   * Sets the ip address of the client that created this command.
   *
   * @param address the ip address of client
   */
  public void setIpAddress( String address )
  {
    ipAddress = address;
  }


  /**
   * Obtains the id of the session in which this <tt>ClientCommand</tt> instance was created by a client.
   *
   * @return The id of the session
   */
  String getSessionId()
  {
    return sessionId;
  }


  /**
   * Gets the id of the user of this command's session
   *
   * @return The user id
   */
  protected String getUserId()
  {
    return parms.getDesignerUserCache().getUserId( sessionId );
  }
}

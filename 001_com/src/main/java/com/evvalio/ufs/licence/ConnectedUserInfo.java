package com.evvalio.ufs.licence;

import java.io.Serializable;
import java.util.GregorianCalendar;

/**
 * Provides information relating to a userId connected to the server.
 */
public class ConnectedUserInfo implements Serializable, Comparable
{
   /**Session Id*/
   String _sessionId;
   /**Encrypted Session Id*/
   String _eSessionId;
   /** Ip address of connecting machine */
   String _ipAddress;
   /** Time connected */
   GregorianCalendar _connectTime = new GregorianCalendar();
   /** Time of last client server interaction */
   GregorianCalendar _lastAccessTime = _connectTime;
   /** Connected userId */
   String _userId;
   /** Form currently being accessed */
   String _formId;
   /** Number of sessions for this user currently active on server */
   int _sessionCount = 1;

   /**
    * Chains to the no-argument constructor; the field initialisers set the connect and last access
    * times to the moment of construction.
    */
   public ConnectedUserInfo(String sessionId, String eSessionId, String ipAddress){
      this();
      _sessionId = sessionId;
      _eSessionId = eSessionId;
      _ipAddress = ipAddress;
   }

   /**
    * Construct with ip address
    * @param ipAddress IP address
    */
   public ConnectedUserInfo(String ipAddress)
   {
      this();
      _ipAddress = ipAddress;
   }

   /**
    * Default Constructor
    */
   public ConnectedUserInfo()
   {

   }

   /**
    * Record last access time.
    */
   void touch()
   {
       // Assigns a new calendar instead of changing the existing one, because _lastAccessTime
       // starts as the same object as _connectTime; changing it in place would move the connect
       // time too.
       _lastAccessTime = new GregorianCalendar();
   }

   void setFormId(String formId)
   {
       _formId = formId;
   }

   void setUserId(String userId)
   {
       _userId = userId;
   }

   //==========================================================================
   // Accessor methods
   //==========================================================================

   /**
    * @return time the user last made contact with the server.
    */
   public GregorianCalendar getLastAccessTime()
   {
      return _lastAccessTime;
   }

   /**
    * @return the IP address of client machine
    */
   public String getIpAddress()
   {
      return _ipAddress;
   }

   /**
    * @return The time the user connected to the server
    */
   public GregorianCalendar getConnectTime()
   {
      return _connectTime;
   }

   public String getFormId()
   {
       return _formId;
   }

   public String getSessionId()
   {
       return _sessionId;
   }

   public String getEsessionId()
   {
       return _eSessionId;
   }

   public String getUserId()
   {
       return _userId;
   }

   void incrementSessionCount()
   {
       _sessionCount++;
   }

   void decrementSessionCount()
   {
       // No lower bound is enforced here; the count can reach zero or below.
       _sessionCount--;
   }

   public int getSessionCount()
   {
       return _sessionCount;
   }

   /**
    * Orders by last access time, most recent first, because the other object's time is compared
    * against this one. A non-ConnectedUserInfo argument throws ClassCastException.
    */
   public int compareTo(Object obj)
   {
       ConnectedUserInfo other = (ConnectedUserInfo) obj;
       return other.getLastAccessTime().compareTo(_lastAccessTime);
   }
}

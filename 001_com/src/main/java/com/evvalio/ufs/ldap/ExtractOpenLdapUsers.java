package com.evvalio.ufs.ldap;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.batch.ExecutableTask;
import com.evvalio.ufs.batch.ScheduledTaskAbortException;
import com.evvalio.ufs.batch.ScheduledTaskParameter;
import com.evvalio.ufs.batch.ScheduledTaskParameterException;
import com.evvalio.ufs.security.authentication.AuthenticationException;
import com.evvalio.ufs.security.authentication.Group;
import com.evvalio.ufs.security.authentication.User;
import com.evvalio.ufs.security.authentication.UserAndGroupMaintainer;
import com.evvalio.ufs.security.authentication.UserGroupMembership;
import com.evvalio.ufs.security.authentication.UserManager;
import com.evvalio.ufs.security.authorisation.AuthorisationMaintainer;
import com.evvalio.ufs.security.authorisation.RoleNotFoundException;
import com.evvalio.ufs.security.authorisation.SecurityRole;
import com.evvalio.ufs.utility.PersistenceException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Extracts users from open LDAP and populates the UFS user repository.
 */
public class ExtractOpenLdapUsers extends ExecutableTask
{
   /**
    * Host name or IP address of LDAP
    */
   private String ldapRegistryHost;

   /**
    * Port for LDAP connection
    */
   private String ldapRegistryPort;

   /**
    * Initial base location for searches.
    */
   private String ldapBaseDistinguishedName;

   /**
    * Admin user for the LDAP connection.
    * Use null if using anonymous access.
    */
   private String ldapBindDistinguishedName;

   /**
    * Password for the admin user for the LDAP directory
    */
   private String ldapBindPassword;

   /**
    * The name of the attribute to get for the userId
    */
   private String ldapUserIdAttribute;

   /**
    * Comma delimited list of object classes required. Can be just one.
    */
   private String ldapObjectClasses;

   /**
    * Assign this password to all new users
    */
   private String ldapNewUserPassword;

   /**
    * Optional default role for any new group created
    */
   private String defaultRoleForNewGroup;

   /**
    * attribute for group on user object. Default is memberOf.
    * Example value is:
    * memberOf: CN=Exceptionals,DC=example,DC=com (without quotes)
    *    the following example hows a group name with spaces:
    * CN=Receipting Exceptionals Endowments,ou=GroupS,dc=example,dc=com (without quotes)
    */
   private String groupParameter;

   /**
    * if true then more logging during the execution
    */
   private boolean debug = false;

   /**
    * If true then no users, groups, or roles will be permanently saved
    */
   private boolean test = false;

   /**
    * dbNewUsers and dbUpdateUsers hold counts for the unit currently being searched. readUsers
    * resets them after each unit.
    */
   private int dbNewUsers;

   private int dbUpdateUsers;

   /**
    * These totals cover the whole run across all units.
    */
   private int dbTotalNewUsers;

   private int dbTotalUpdateUsers;

   private int dbTotalUsers;

   /**
    * newGroups and newRoles are counted across the whole run, including in test mode.
    */
   private int newGroups;

   private int newRoles;

   /**
    * List of OrganisationalUnit objects
    */
   private ArrayList ldapOrgUnits = new ArrayList();

   /**
    * Array of Object Classes that have been loaded from objectClasses parameter.
    */
   private String [] ldapObjectClassArray;

   /**
    * The connection to LDAP
    */
   private DirContext ctx;

   private static final String PARAMETER_LDAP_HOST = "registryHost";

   private static final String PARAMETER_LDAP_PORT = "registryPort";

   private static final String PARAMETER_LDAP_BASEDISTINGUISHEDNAME = "baseDistinguishedName";

   private static final String PARAMETER_LDAP_BINDDISTINGUISHEDNAME = "bindDistinguishedName";

   private static final String PARAMETER_LDAP_BINDPASSWORD = "bindPassword";

   private static final String PARAMETER_GROUP_PARAMETER = "groupAttribute";

   private static final String PARAMETER_LDAP_USERID_ATTRIBUTE = "userIdAttribute";

   private static final String PARAMETER_LDAP_ORG_UNITS = "organisationalUnits";

   private static final String PARAMETER_LDAP_OBJECT_CLASSES = "objectClasses";

   private static final String PARAMETER_LDAP_NEWUSERPASSWORD = "newUserPassword";

   private static final String PARAMETER_DEFAULT_ROLE_FOR_NEW_GROUP = "defaultRoleName";

   private static final String PARAMETER_DEBUG = "debug";

   private static final String PARAMETER_TEST = "test";

   private static final String MEMBER_OF_ATTRIBUTE = "memberOf";

   public ExtractOpenLdapUsers( )
   {
      // The counters start at zero before execute runs.
      super();
      dbNewUsers = 0;
      dbUpdateUsers = 0;         
      dbTotalNewUsers = 0;
      dbTotalUpdateUsers = 0;
      dbTotalUsers = 0;
   }

   /**
    * Returns a list of parameters required by this execution
    * @return ArrayList of ScheduledTaskParameter objects
    */
   public List getParameters()
   {
      ArrayList parms = new ArrayList();

      parms.add( new ScheduledTaskParameter(
         PARAMETER_DEBUG, "Boolean", "true or false" ));

      parms.add( new ScheduledTaskParameter(
         PARAMETER_TEST, "Boolean", "true or false" ));

      parms.add( new ScheduledTaskParameter(
         PARAMETER_LDAP_HOST, "Character", "LDAP hostname or IP address", true ));

      parms.add( new ScheduledTaskParameter(
         PARAMETER_LDAP_PORT, "Character", "LDAP port - default is 389" ));

      parms.add( new ScheduledTaskParameter(
         PARAMETER_LDAP_BASEDISTINGUISHEDNAME, "Character", "LDAP initial position for searches" ));

      parms.add( new ScheduledTaskParameter(
         PARAMETER_LDAP_BINDDISTINGUISHEDNAME, "Character", "admin user in the LDAP system" ));

      parms.add( new ScheduledTaskParameter(
         PARAMETER_LDAP_BINDPASSWORD, "Character", "password for the admin user" ));

      parms.add( new ScheduledTaskParameter(
         PARAMETER_GROUP_PARAMETER, "Character", "group attribute within each user" ));

      parms.add( new ScheduledTaskParameter(
         PARAMETER_LDAP_USERID_ATTRIBUTE, "Character", "attribute name for user" ));

      parms.add( new ScheduledTaskParameter(
         PARAMETER_LDAP_ORG_UNITS, "Character", "comma separated list of of organisational unit names" ));

      parms.add( new ScheduledTaskParameter(
         PARAMETER_LDAP_OBJECT_CLASSES, "Character", "comma separated list of user object classes", true ));

      parms.add( new ScheduledTaskParameter(
         PARAMETER_LDAP_NEWUSERPASSWORD, "Character", "password assigned to new users", true ));

      parms.add( new ScheduledTaskParameter(
         PARAMETER_DEFAULT_ROLE_FOR_NEW_GROUP, "Character", "optional role to added to all new groups" ));

      return parms;
   }
    /**
     * Loads the organisational units into OrganisationalUnit objects.
     * @param ldapOrgUnitsString comma delimited list of organisational units
     */
   public void loadOrgUnits( String ldapOrgUnitsString )
   {
      if( !StringUtil.isStringNullOrEmpty(ldapOrgUnitsString) )
      {
         // Unit names are not trimmed. Each entry becomes one OrganisationalUnit and is searched
         // separately, in list order.
         String [] orgUnits = ldapOrgUnitsString.split(",");
         for( int i = 0; i < orgUnits.length; i++ )
         {
            OrganisationalUnit unit = new OrganisationalUnit( orgUnits[i] );
            ldapOrgUnits.add(unit);
         }
      }
   }

   /**
    * Loads the ldapObjectClassArray object from the object classes as defined
    * as a parameter.<br>E.g.<br>
    * <pre>
    *    objectClassArray[0] = "inetorgperson"
    * </pre>
    */
   public void loadObjectClasses()
   {
      // Entries are not trimmed, so a space after a comma stays part of the class name. For
      // example, "a, b" gives "a" and " b".
      String [] objectClasses = ldapObjectClasses.split( "," );
      ldapObjectClassArray = new String[ objectClasses.length ];
      for( int i = 0; i < objectClasses.length; i++ )
      {
         ldapObjectClassArray[i] = objectClasses[i];
      }
   }

   public int execute() throws ScheduledTaskAbortException
   {
      try
      {
         // Parameters must be read first, because logging, the connection and the search all use
         // the fields set here.
         readParameters();
         logProperties();

         ctx = getLdapContext();
         readUsers();
         logResults();
      }
      catch( ScheduledTaskAbortException e )
      {
         log( "Execution aborted" );
         // A return of 8 means the run was aborted. A return of 0 means it completed.
         return( 8 );
      }
      log( "Execution completed successfully" );
      return( 0 );
   }
   /**
    * Reads all required parameter values from the parameter map
    */
   private void readParameters()
   {

      try
      {
         Object o = getParameterValue( PARAMETER_DEBUG );
         // debug and test stay false unless the parameter value is an actual Boolean. A missing
         // parameter is ignored.
         if( o instanceof Boolean )
         {
            Boolean b = (Boolean)o;
            debug = b.booleanValue();
         }
      }
      catch( ScheduledTaskParameterException e ){}

      try
      {
         Object o = getParameterValue( PARAMETER_TEST );
         if( o instanceof Boolean )
         {
            Boolean b = (Boolean)o;
            test = b.booleanValue();
         }
      }
      catch( ScheduledTaskParameterException e ){}

      ldapRegistryHost =
         getParameterStringValue(PARAMETER_LDAP_HOST, null);
      ldapRegistryPort =
         getParameterStringValue(PARAMETER_LDAP_PORT, "389"); //Default Port
      ldapBaseDistinguishedName =
         getParameterStringValue(PARAMETER_LDAP_BASEDISTINGUISHEDNAME, null);
      ldapBindDistinguishedName =
         getParameterStringValue(PARAMETER_LDAP_BINDDISTINGUISHEDNAME, null);
      ldapBindPassword =
         getParameterStringValue(PARAMETER_LDAP_BINDPASSWORD, null);
      ldapUserIdAttribute =
         getParameterStringValue(PARAMETER_LDAP_USERID_ATTRIBUTE, "cn");
      String ldapOrgUnitsString =
         getParameterStringValue(PARAMETER_LDAP_ORG_UNITS, null);
      loadOrgUnits( ldapOrgUnitsString );
      // ldapObjectClasses must be assigned before loadObjectClasses, which splits it into
      // ldapObjectClassArray.
      ldapObjectClasses =
         getParameterStringValue(PARAMETER_LDAP_OBJECT_CLASSES, null);
      loadObjectClasses();
      ldapNewUserPassword =
         getParameterStringValue(PARAMETER_LDAP_NEWUSERPASSWORD, null);
      defaultRoleForNewGroup =
         getParameterStringValue(PARAMETER_DEFAULT_ROLE_FOR_NEW_GROUP, null);
      groupParameter =
         getParameterStringValue(PARAMETER_GROUP_PARAMETER, "memberOf");

   }

   private void readUsers() throws ScheduledTaskAbortException
   {
      //Takes note of any organisational units or not
      if( ldapOrgUnits.size() > 0 )
      {
         Iterator iter = ldapOrgUnits.iterator();
         while( iter.hasNext() )
         {
            // Each unit is searched with its own call. The per-unit counters are added to the
            // totals before being stored on the unit and reset.
            OrganisationalUnit unit = (OrganisationalUnit)iter.next();
            readLdap( unit );
            dbTotalNewUsers += dbNewUsers;
            dbTotalUpdateUsers += dbUpdateUsers;
            // dbTotalUsers is recomputed from the running totals after each unit, not accumulated
            // on its own.
            dbTotalUsers = dbTotalNewUsers + dbTotalUpdateUsers;

            unit.setNewUsers( dbNewUsers );
            unit.setUpdatedUsers( dbUpdateUsers );

            //Reset for next round. Note counts are still stored in the unit
            dbNewUsers = 0;
            dbUpdateUsers = 0;
         }
      }
      else
      {
         // With no units configured, the search starts at the base DN and covers the whole
         // subtree.
         readLdap( null );
         dbTotalNewUsers = dbNewUsers;
         dbTotalUsers = dbNewUsers + dbUpdateUsers;
      }

      //Close the connection only after all units have been searched
      try{ ctx.close(); } catch( NamingException e ){}
   }
   /**
    * Reads users from LDAP. If unit is null then will read all users otherwise
    * read only users associated with the organisational unit
    * @param unit if null then reads users for all organisational units
    * @throws ScheduledTaskAbortException
    */
   private void readLdap( OrganisationalUnit unit ) throws ScheduledTaskAbortException
   {
       String ldapBase;
       if( unit == null )
       {
          ldapBase = ldapBaseDistinguishedName;
       }
       else
       {
          // The organisational unit is put in front of the base DN. For example, unit "Sales" with
          // base "dc=example,dc=com" gives "ou=Sales;dc=example,dc=com".
          ldapBase =
             "ou=" + unit.getRelativePath() + ";" + ldapBaseDistinguishedName;
       }

       NamingEnumeration resultEnum = null;
       try
       {
         //Specify the attributes to match. Every user must have this object class.
         //E.g. (objectclass=inetOrgPerson)
         String objectClassFilter = getObjectClassFilter();

         // Create the search controls
         SearchControls ctls = new SearchControls();

         //Specify the search scope.
         ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);

         // Only the user id attribute and the group attribute are requested, so the attribute loop
         // below sees at most these two.
         String[] searchAttributes = new String[2];
         searchAttributes[0] = ldapUserIdAttribute;
         searchAttributes[1] = groupParameter;

         ctls.setReturningAttributes(searchAttributes);

         //Search LDAP
         resultEnum =
            ctx.search( ldapBase, objectClassFilter, ctls);

        //Read users and groups returned in the search
         while (resultEnum.hasMore())
         {
            SearchResult result = (SearchResult) resultEnum.next();
            Attributes attrs = result.getAttributes();
            if( attrs == null || attrs.size() == 0 )
            {
               log("No users found for organisational unit " +
                  (unit == null ? ldapBase : unit.getRelativePath()) );
               continue;
            }

            // The user id is taken from the first value of the configured user id attribute. The
            // default is "cn".
            Attribute userAttr = attrs.get(ldapUserIdAttribute);
            if( userAttr == null )
               continue;
            String user = (String)userAttr.get();
            if( !StringUtil.isStringNullOrEmpty( user ) )
            {
               addNewUser(user);
            }

            //Loop throught the group attributes of this user
            //E.g. CN=Account Officers
            if (attrs != null)
            {
               NamingEnumeration ne = attrs.getAll();
               while( ne.hasMore() )
               {
                  Attribute attr = (Attribute) ne.next();

                  // The attribute id is compared case-sensitively with the configured group
                  // attribute name.
                  if( attr.getID() != null && attr.getID().equals(groupParameter) )
                  {
                     NamingEnumeration e = attr.getAll();
                     while (e.hasMore())
                     {
                        Object o = e.next();
                        //List of groups belonging to a user
                        if (o instanceof String)
                        {
                           String groupDn = (String) o;

                           //The extracted group can fail - if invalid format
                           if( debug )
                              log( "User " + user + ", found LDAP group string: " + groupDn );

                           String group = extractGroupFromDistinguishedName( groupDn );

                           if( debug )
                              log( "Group " + group + " extracted for user " + user );

                           if( group != null )
                              addUserToGroup( user, group );
                        }
                     }
                  }
               }
            }
         }
       }
       catch (NamingException e)
       {
         e.printStackTrace();
         log("Error searching LDAP repository: " + e.getMessage());
         // The connection is closed here before aborting, because readUsers does not reach its own
         // close when an exception is thrown.
         try{ ctx.close(); } catch( Exception e2 ){}
         throw new ScheduledTaskAbortException( e.getMessage() );
       }
       catch (ScheduledTaskAbortException e)
       {
         try{ ctx.close(); } catch( Exception e2 ){}
         throw e;
       }
       catch (RuntimeException e)
       {
         try{ ctx.close(); } catch( Exception e2 ){}
         throw e;
       }
       finally
       {
         if( resultEnum != null )
         {
            try{ resultEnum.close(); } catch( Exception e2 ){}
         }
       }
   }

   /**
    * Extracts the group name from the LDAP attribute
    * @param groupDn
    * @return
    * <pre>
    * Example: CN=Account Officers
    * </pre>
    */
   private String extractGroupFromDistinguishedName( String groupDn )
   {

      //For the following string:
      //CN=SavingsOfficers,ou=GroupS,dc=example,dc=com
      String [] s = groupDn.split(",");
      // A string made only of commas splits to an empty array. Any other string has at least one
      // element.
      if( s.length == 0 )
         return null;

      String t = s[0];

      //Find the 'CN' part and remove it
      int u = t.toUpperCase().indexOf("CN=");
      // The match ignores case, so "cn=" is accepted as well as "CN=". A first component with no
      // CN part yields null, and no group is added for it.
      if( u == -1 )
      {
         log( "unable to extract group from string " + t );
         return null;
      }

      // Only the first three characters are dropped, so the group name is whatever follows "CN="
      // at the start of the first component. For example,
      // "CN=SavingsOfficers,ou=GroupS,dc=example,dc=com" gives "SavingsOfficers".
      return t.substring(3);
   }
   private String getParameterStringValue( String parameterName, String defaultValue )
   {
      try
      {
         Object o = getParameterValue( parameterName );
         if( o == null)
            return defaultValue;

         if( !(o instanceof String) )
         {
            log( "Parameter error: " + parameterName + " not a String");
            return defaultValue;
         }

         String value = (String)o;
         // A missing, null, non-String or blank value falls back to the default. Other values are
         // returned trimmed, so " 389 " gives "389".
         if( value.trim().length() == 0 )
            return defaultValue;

         return value.trim();
      }
      catch( ScheduledTaskParameterException e )
      {
         log( "Parameter not specified: " + parameterName );
         return defaultValue;
      }
   }
   /**
    * Add the new user, if not exists, with all required attributes. The default
    * password will be assigned.
    * @param user userId
    * @throws ScheduledTaskAbortException 
    */
   private void addNewUser( String user ) throws ScheduledTaskAbortException
   {
      //Get the userAndGroupMaintainer from SecurityManager
      UserAndGroupMaintainer um =
         com.evvalio.ufs.security.SecurityManager.Instance().getUserAndGroupMaintainer();

      UserManager pw =
         com.evvalio.ufs.security.SecurityManager.Instance().getUserManager();

      User newUser = new User();
      newUser.setUserId( user );

      try
      {
         User existUser = um.getUser( user );
         // Existing users are left untouched and are not counted, so their password is never
         // reset. Only users created in this run get ldapNewUserPassword.
         if( existUser.exists() )
            return; //Already there

         // In test mode the lookup still reads the repository, but nothing is written. The user is
         // still counted as new.
         if( !test )
         {
            um.updateUser( newUser );
            pw.changePassword( user, ldapNewUserPassword );
         }

         dbNewUsers++;
         if( debug )
            log( "New user " + user + " has been added" );
      }
      catch( PersistenceException e )
      {
         e.printStackTrace();
         log( "Error saving new user " + user + " - " + e.getMessage() );
         throw new ScheduledTaskAbortException( e.getMessage() );
      }
      catch( AuthenticationException e )
      {
         e.printStackTrace();
         log( "Error saving new user " + user + " - " + e.getMessage() );
         throw new ScheduledTaskAbortException( e.getMessage() );
      }
   }

   /**
    * Adds user to the group. If group does not exist then will create the group.
    * @param userId
    * @param groupIdIn
    * @throws ScheduledTaskAbortException 
    */
   private void addUserToGroup( String userId, String groupIdIn ) throws ScheduledTaskAbortException
   {
      // Spaces in the group name become underscores. The result is used as both the group id and
      // the role id, so "Receipting Exceptionals Endowments" becomes
      // "Receipting_Exceptionals_Endowments".
      String groupId = groupIdIn.replace(' ', '_');
      try
      {
         UserAndGroupMaintainer um =
            com.evvalio.ufs.security.SecurityManager.Instance().getUserAndGroupMaintainer();

         Group group = um.getGroup( groupId );
         if( group == null )
         {
            group = new Group( groupId );

            //Get the default role first before adding the group - update will
            //save the group object with all user and role memberships.
            addDefaultRoleToGroup( group );

            newGroups++;
            if( debug )
               log( "New group " + groupId + " has been added" );
         }

         //Add userId to the group. Do this now only after creating new group.
         if( !groupContainsUser( group, userId ) )
         {
            UserGroupMembership ugm = new UserGroupMembership( groupId, null, userId );

            group.addUserGroupMembership( ugm );
            if( debug )
               log( "User " + userId + " has been added to group " + groupId );
         }

         //Updates all changes above
         if( !test )
            um.updateGroup( group );
      }
      catch( PersistenceException e )
      {
         e.printStackTrace();
         log( "Error adding user " + userId + "to group " + groupId + " - " + e.getMessage() );
         throw new ScheduledTaskAbortException( e.getMessage() );
      }
   }

   /**
    * Adds the configured default role to the group, if it is specified and
    * exists. Also adds a role named after the group, creating that role if it
    * does not exist.
    *
    * @param group group that the roles will be added to
    * @throws ScheduledTaskAbortException Error creating new role
    */
   private void addDefaultRoleToGroup( Group group ) throws ScheduledTaskAbortException
   {
      AuthorisationMaintainer maint =
         com.evvalio.ufs.security.SecurityManager.Instance().getAuthorisationMaintainer();

      try
      {
         if( !StringUtil.isStringNullOrEmpty( defaultRoleForNewGroup ) )
         {
            try
            {
               // This call only checks that the role exists. If it is not found, the default role
               // is left off the group and the run continues.
               maint.getRole( defaultRoleForNewGroup );
               group.addRole( defaultRoleForNewGroup );
            }
            catch( RoleNotFoundException e )
            {
               if( debug )
                  log( "Default role " + defaultRoleForNewGroup + " not found" );
            }
         }

         SecurityRole groupRole;
         try
         {
            groupRole = maint.getRole( group.getGroupId() );
            group.addRole( groupRole.getRoleId() );
         }
         catch( RoleNotFoundException rnfe )
         {
            // In test mode the role is not saved, but it is still attached to the in-memory group
            // and counted in newRoles.
            groupRole = new SecurityRole( group.getGroupId() );
            if( !test )
               maint.updateRole( groupRole );

            //This new role must be added to group as well.
            group.addRole( groupRole.getRoleId() );

            newRoles++;
            if( debug )
               log( "New role " + groupRole.getRoleId() + " has been added" );

         }
      }
      catch( PersistenceException e )
      {
         e.printStackTrace();
         log( "Error adding new role " + group.getGroupId() + " - " + e.getMessage() );
         throw new ScheduledTaskAbortException( e.getMessage() );
      }
   }

   /**
    * Returns true if the group member names contains the userId
    * @param group
    * @param userId
    * @return true if the user is a member of the group else false
    */
   private boolean groupContainsUser(Group group, String userId)
   {
      // This is a linear scan with a case-sensitive comparison of the user id against the group's
      // distinct member names.
      Iterator members = group.getDistinctMemberNames().iterator();
      while( members.hasNext() )
      {
         String m = (String) members.next();
         if( m.equals( userId ) )
            return( true );
      }
      return( false );
   }

   /**
    * Returns connection to LDAP
    * @return DirContext - The LDAP connection
    * @throws ScheduledTaskAbortException
    */
   private DirContext getLdapContext() throws ScheduledTaskAbortException
   {
      Hashtable env = new Hashtable();
      String ldapURL = "ldap://" + ldapRegistryHost + ':' + ldapRegistryPort;
      // This selects the LDAP provider that ships with the JDK.
      env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
      env.put(Context.STATE_FACTORIES, "PersonStateFactory");
      env.put(Context.OBJECT_FACTORIES, "PersonObjectFactory");
      env.put(Context.PROVIDER_URL, ldapURL);

      //If bind name and password are given then use authenticated access
      if( !StringUtil.isStringNullOrEmpty(ldapBindDistinguishedName) &&
          !StringUtil.isStringNullOrEmpty(ldapBindPassword) )
      {
         env.put(Context.SECURITY_PRINCIPAL, ldapBindDistinguishedName);
         env.put(Context.SECURITY_CREDENTIALS, ldapBindPassword);
      }
      env.put(Context.REFERRAL, "ignore");

      // use a sun specific environment variable to specify the context factory used to
      // create the LdapContext from the sun specific control code.
      env.put("java.naming.factory.control", "com.sun.jndi.ldap.ControlFactory");

      env.put( DirContext.REFERRAL, "follow" );

      try
      {
         return (DirContext) new InitialDirContext( env );
      }
      catch( NamingException e )
      {
         e.printStackTrace();
         log( "Error obtaining LDAP connection: " + e.getMessage() );
         throw new ScheduledTaskAbortException( e.getMessage() );
      }
   }

   /**
    * Returns the complete object class that will be used as a search filter.
    * @return String of object class filter. E.g.
    * <br>For one object class: "objectClass=inetOrgPerson"
    * <br>For more than one: "(|(objectClass=inetOrgPerson)(objectClass=person))"
    */
   private String getObjectClassFilter()
   {
      String objectClassFilter = "";

      if( ldapObjectClassArray.length > 1 )
         objectClassFilter = "(|";

      // With one class the filter has no parentheses. With "inetOrgPerson,person" it becomes
      // "(|(objectClass=inetOrgPerson)(objectClass=person))".
      for( int i = 0; i < ldapObjectClassArray.length; i++ )
      {
         if( ldapObjectClassArray.length > 1 )
            objectClassFilter += "(objectClass=" + ldapObjectClassArray[i] + ")";
         else
            objectClassFilter += "objectClass=" + ldapObjectClassArray[i];
      }
      if( ldapObjectClassArray.length > 1 )
         objectClassFilter += ")";
      return( objectClassFilter );
   }

   /**
    * Write summary of the execution to the logger
    */
   private void logResults()
   {
      log( " " );
      log( "Organisational Units Selected" );
      log( "----------------------------" );

      // Only configured units are listed. When none are given, just the totals are printed.
      Iterator iter = ldapOrgUnits.iterator();
      while( iter.hasNext() )
      {
         OrganisationalUnit unit = (OrganisationalUnit)iter.next();
         log(": " + unit.getRelativePath() );
         log(" ");

         //Summary
         log( "     : New users added    : " + unit.getNewUsers() );
         log( "     : Users updated      : " + unit.getUpdatedUsers() );
         log( " " );
      }
      log( "Total new users created  : " + dbTotalNewUsers );
      log( "Total new groups created : " + newGroups );
      log( "Total new roles  created : " + newRoles );
      log( "Total users processed    : " + dbTotalUsers );
      log( " ");
   }

   /**
    * Write to the logger all property values used in this execution
    */
   private void logProperties()
   {
      // The simulation banner comes first, so test runs stand out in the log.
      if( test )
      {
         log( " " );
         log( "##### SIMULATION SIMULATION SIMULATION #####" );
         log( " " );
      }

      log( " " );
      log( "##### PROPERTIES USED DURING LDAP USER/GROUP EXTRACTION #####" );
      log( " " );
      log( "LDAP Registry Host             : " + ldapRegistryHost );
      log( "LDAP Registry Port             : " + ldapRegistryPort );
      log( "LDAP BaseDistinguishedName     : " + ldapBaseDistinguishedName );
      log( "LDAP BindDistinguishedName     : " + ldapBindDistinguishedName );
      // The password values are masked and never written to the log.
      log( "LDAP BindPassword              : ******" );
      log( "LDAP userIdAttribute           : " + ldapUserIdAttribute );
      log( "LDAP newUserPassword           : ******" );
      log( "Default role for new groups    : " + (defaultRoleForNewGroup == null ? "" : defaultRoleForNewGroup ));
      log( "Group attribute                : " + groupParameter );
      log( " ");
      log( "Object Classes Selected" );
      log( "-----------------------" );

      for( int i = 0; i < ldapObjectClassArray.length; i++ )
         log(": " + ldapObjectClassArray[i] );

      log( " " );
      log( "##### END OF PROPERTIES #####" );
      log( " " );
   }
   /**
    * This holds one configured organisational unit and the new and updated user counts recorded
    * for it after its search.
    */
   private class OrganisationalUnit
   {
      String relativePath;
      int newUsers;
      int updatedUsers;

      public OrganisationalUnit( String relativePath )
      {
         this.relativePath = relativePath;
      }
      public int getNewUsers() {
         return newUsers;
      }

      public void setNewUsers(int newUsers) {
         this.newUsers = newUsers;
      }

      public int getUpdatedUsers() {
         return updatedUsers;
      }

      public void setUpdatedUsers(int updatedUsers) {
         this.updatedUsers = updatedUsers;
      }

      public String getRelativePath()
      {
         return relativePath;
      }

   }
}

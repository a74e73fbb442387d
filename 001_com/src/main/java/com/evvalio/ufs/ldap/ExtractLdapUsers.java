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
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;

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
 * An implementation of a scheduled task that will maintain security details within the UFS 
 * database for UFS based users. <br>
 * <br>
 * This task will extract users within the LDAP registry for specific object classes. For 
 * each user found within the LDAP registry, a new user is added to the UFS database. Also, 
 * all groups associated with a user are obtained from the user object and for each groups 
 * the user is added as a member of the group.<br>
 * <br>
 * If a new group is discovered, a new role will be created with the same id as the group id.
 * In addition, to the new role being created, if a default role is specified, then this default 
 * role will also be added to members of the new group (eg all new groups created will have at 
 * a minimum a role named the same as the group, and if a defaultRole is specified, then this 
 * role will also be added to the group).<br>  
 * <br>
 * A property file named ldapUserDetails must be placed in the classpath. Each property may
 * also be supplied as a system property, which takes precedence. The properties are : <br>
 * <br> 
 *   * registryHost - LDAP registry host, this property is mandatory 
 *   * registryPort - LDAP registry port, default is 389
 *   * baseDistinguishedName - The base distinguished name to start the query for users within
 *     the LDAP registry, this property is mandatory
 *   * bindDistinguishedName - If LDAP registry is secure, this property contains the user id 
 *     of the authorised user 
 *   * bindPassword - Password of the specified bind user, if no bind user is specified, this 
 *     property is ignored.
 *   * userIdAttribute - This specifies the name of the attribute within the user LDAP entry 
 *     that is used to identify a user (eg cn, or a field such as an employee number). This 
 *     property is mandatory
 *   * organisationalUnits - This property contains a comma separated string that defines the 
 *     relative path of the organisational units that are to be processed. If left blank, then 
 *     all users in LDAP registry matching object class are processed
 *   * objectClasses - This property contains a comma separated string that defines the 
 *     object classes that must be used to query the LDAP registry
 *   * newUserPassword - This is the password assigned to users that have been newly created 
 *     within UFS
 *   * defaultRoleName - This property contains the name of a role within the UFS that is to be 
 *     added to any new groups (ie created) that have been detected within the LDAP registry. 
 *     This can be used to ensure a consistent set of roles are placed against new groups. 
 *   * groupAttribute - This property is used to identify the attributes of the user object 
 *     that contain group information, ie such as what groups a user is assigned to. The 
 *     'memberOf' attribute is used if no attribute is supplied.
 */
public class ExtractLdapUsers extends ExecutableTask {
    
    // Various string objects used to carry LDAP specific values within method calls
    private String ldapRegistryHost;
    private String ldapRegistryPort;
    private String ldapBaseDistinguishedName;
    private String ldapBindDistinguishedName;
    private String ldapBindPassword;
    private String ldapUserIdAttribute;
    private String ldapObjectClasses;
    private String ldapNewUserPassword;
    private String defaultRoleForNewGroup;
    private String groupParameter;
    
    // Flag to indicate if debug <b>is</b> required (false is the default)
    private boolean debug = false;
    
    // Flag to indicate if test <b>is</b> required (false is the default)
    private boolean test = false;
    
    // Counters used to pass out the number of new/updated users created/updated within UFS 
    private int dbNewUsers, dbUpdateUsers, dbTotalNewUsers, dbTotalUpdateUsers, dbTotalUsers, newGroups, newRoles;

    // Array used to hold configured organisational units
    private java.util.ArrayList ldapOrgUnits = new ArrayList();
    
    // Array used to hold specified object classes (ie such as person)
    private String[] ldapObjectClassArray;
    
    // ----------------------------------------------------------------------------
    // CONSTANTS USED WITHIN CLASS
    // ----------------------------------------------------------------------------
    private static final String PROPERTIES_FILE = "ldapUserDetails";
    private static final String PROPERTY_LDAP_HOST = "registryHost";
    private static final String PROPERTY_LDAP_PORT = "registryPort";
    private static final String PROPERTY_LDAP_BASEDISTINGUISHEDNAME = "baseDistinguishedName";
    private static final String PROPERTY_LDAP_BINDDISTINGUISHEDNAME = "bindDistinguishedName";
    private static final String PROPERTY_LDAP_BINDPASSWORD = "bindPassword";
    private static final String PROPERTY_GROUP_PARAMETER = "groupAttribute";
    private static final String PROPERTY_LDAP_USERID_ATTRIBUTE = "userIdAttribute";
    private static final String PROPERTY_LDAP_ORG_UNITS = "organisationalUnits";
    private static final String PROPERTY_LDAP_OBJECT_CLASSES = "objectClasses";
    private static final String PROPERTY_LDAP_NEWUSERPASSWORD = "newUserPassword";
    private static final String PROPERTY_DEFAULT_ROLE_FOR_NEW_GROUP = "defaultRoleName";
    
    private static final String PARAMETER_DEBUG 		= "debug";
    private static final String PARAMETER_TEST	 		= "test";
    
    private static final String MEMBER_OF_ATTRIBUTE = "memberOf";
    // ----------------------------------------------------------------------------

    /**
     * Default constructor - used to initialise counter to 0.
     */
    public ExtractLdapUsers() {
        // newGroups and newRoles are not set here; as int fields they start at 0.
        dbNewUsers = 0;
        dbUpdateUsers = 0;
        dbTotalNewUsers = 0;
        dbTotalUpdateUsers = 0;
        dbTotalUsers = 0;
    } // End constructor

    /**
     * Return a list containing parameter definitions required by this task. The 
     * following parameters are supported :<br>
     * - debug - Should detailed progress be logged to output file<br>
     * - test - Should the task run as a simulation without saving any changes<br>
     *
     * @return List contains a list of scheduled task objects that describe the parameter.
     */
    public List getParameters() {
        ArrayList parms = new ArrayList();
        
        // These names must match the ones readParameters looks up, or the values are never
        // applied.
        ScheduledTaskParameter parm1 = new ScheduledTaskParameter(PARAMETER_DEBUG, "Boolean", "true or false");
        parms.add(parm1);
        
        ScheduledTaskParameter parm2 = new ScheduledTaskParameter(PARAMETER_TEST, "Boolean", "true or false");
        parms.add(parm2);
        
        return parms;
    } // End getParameters
    
    /**
     * Appends to ldapOrgUnits. A null or empty string leaves the list empty, which makes process
     * search the whole base DN.
     */
    public void loadOrgUnits(String ldapOrgUnitsString){
        
        // Load the organisational unit array which stipulate the ou's that are to
        // searched within the LDAP registry 
        if ( !StringUtil.isStringNullOrEmpty (ldapOrgUnitsString) ) {
            
            // Split the string into an array based on the comma separator  
            String[] orgUnits = ldapOrgUnitsString.split(",");
            
            for (int i=0; i<orgUnits.length; ++i) {
                
                // Create a new config object, load this object with the orgUnit and 
                // add the new object to the main array , ie the configured array
                OrganisationalUnit unit = new OrganisationalUnit(orgUnits[i]);
                ldapOrgUnits.add(unit);
            }
        }           
    }
    
    /**
     * Requires ldapObjectClasses to be set; every comma-separated entry becomes one object class
     * in the search filter.
     */
    public void loadObjectClasses(){
         
        // Load array with the object classes that must be searched within the LDAP 
        // registry 
        String[] objectClasses = ldapObjectClasses.split(",");
        ldapObjectClassArray = new String[objectClasses.length];
        for (int i=0; i<objectClasses.length; ++i) {
            ldapObjectClassArray[i] = objectClasses[i];
        }
    }
    
    public int execute() throws ScheduledTaskAbortException {
        try {
            // Parameters are read first so debug and test are set before anything is logged or
            // written. Properties must be loaded before logProperties and process, which read the
            // object class array and connection settings.
            readParameters();
            loadProperties();
            logProperties();
            process();
            logResults();
        }
        catch (ScheduledTaskAbortException e) {
            log("Execution aborted");
            // Return code 8 signals an aborted run and 0 a completed one. Only
            // ScheduledTaskAbortException is turned into a return code.
            return 8;
        }
        log("Execution completed successfully");
        return 0;
    }

    private void readParameters() {
        try {
            // A parameter that is missing, or is not a Boolean, leaves the flag at its default of
            // false.
            Object o = getParameterValue(PARAMETER_DEBUG);
            if (o instanceof Boolean) {
                Boolean b = (Boolean)o;
                debug = b.booleanValue();
            }
        }
        catch (ScheduledTaskParameterException e) {
            
        }
        
        try {
            Object o = getParameterValue(PARAMETER_TEST);
            if (o instanceof Boolean) {
                Boolean b = (Boolean)o;
                test = b.booleanValue();
            }
        }
        catch (ScheduledTaskParameterException e) {
            
        }
    }
    
    private void process() throws ScheduledTaskAbortException {
        
        // The following logic determines if the ldap registry is to be searched on the
        // base distinguished name (which will search the entire sub-tree) or is it to
        // be be search on the orgUnits (which will then repetively search the entire 
        // sub-tree for users within each org unit)
        if (ldapOrgUnits.size() > 0) {

            Iterator iter = ldapOrgUnits.iterator();
            while (iter.hasNext()) {
                OrganisationalUnit unit = (OrganisationalUnit)iter.next();
                
                // Reset the counters within this ou data so that they represent
                // the current updates. Thereafter the values will be added to 
                // the global counts. This latter step enables the correct log 
                // messages to be created with the correct counts
                readLdap(unit); 
                // Totals accumulate across units and dbTotalUsers is recomputed from the running
                // totals each time, e.g. unit A with 3 new and 1 updated, then unit B with 2 new,
                // gives 5 new, 1 updated and 6 users.
                dbTotalNewUsers += dbNewUsers;
                dbTotalUpdateUsers += dbUpdateUsers;
                dbTotalUsers = dbTotalNewUsers + dbTotalUpdateUsers;
                
                // The per-unit counts are stored on the unit so logResults can print them after
                // all units are done.
                unit.setNewUsers(dbNewUsers);
                unit.setUpdatedUsers(dbUpdateUsers);
                // The per-unit counters must be cleared before the next unit; otherwise the next
                // unit would report this unit's counts as well and they would be added to the
                // totals a second time.
                dbNewUsers = 0;
                dbUpdateUsers = 0;
            }
        }
        else {
            // No organisation units exist within configuration, therefore, search 
            // entire ldap registry
            readLdap(null);
            // Without units one search covers everything, so its counters give the total directly.
            dbTotalNewUsers = dbNewUsers;
            dbTotalUsers = dbNewUsers + dbUpdateUsers;
        }
    }

    private void readLdap(OrganisationalUnit unit) throws ScheduledTaskAbortException {
        
        String ldapBase;
        if (unit == null) {
            ldapBase = this.ldapBaseDistinguishedName;
        }
        else {
            ldapBase = "ou=" + unit.getRelativePath() + ";" + this.ldapBaseDistinguishedName;
        }
        // A new context is opened for each unit and closed when the search of that unit ends.
        DirContext ctx = getLdapContext();
        NamingEnumeration resultEnum = null;
        try {
            // Construct a filter for the various object classes under which search is
            // to be conducted. For example, (|(objectClass=CMUser)(objectClass=person)) 
            String objectClassFilter = getObjectClassFilter();
                                    
            // Define scope of search for LDAP registry
            SearchControls ctls = new SearchControls();
            // Subtree scope searches the base entry and every entry below it.
            ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            
            // Using SearchControls object define the attributes that are to be returned, ie 
            // the user id and the attribute containing the name of a group of which a user
            // is a member 
            String[] searchAttributes = new String[2];
            searchAttributes[0] = ldapUserIdAttribute;
            searchAttributes[1] = groupParameter;             
            ctls.setReturningAttributes(searchAttributes);
            
            // Search for all root object classes within the defined base DN, this will search
            // and return all objects or entries that match the specified attribute list
            resultEnum = ctx.search(ldapBase, objectClassFilter, ctls);
                     
            // Loop for each object found under this root object class, this loop will extract
            // the user id and its groups
            while (resultEnum.hasMore()) {
                // Currently processing a entry that has been found within the LDAP registry, ie
                // for the filter defined above. Take each attribute, ie the return entries based 
                // on search control object above and extract the user id and group ids (please 
                // note, there are many other attributes returned from the search but these are 
                // filtered out by the search controls object)
                SearchResult result = (SearchResult) resultEnum.next();
                Attributes attrs = result.getAttributes();
                if (attrs == null || attrs.size() == 0) {
                    log("No users found for organisational unit " + (unit == null ? ldapBase : unit.getRelativePath()));
                    continue;
                }

                // Use the ldapUserIdAttribute to extract the attribute key within the returned
                // set of user attributes
                Attribute userIdAttr = attrs.get(ldapUserIdAttribute);
                if (userIdAttr == null) {
                    continue;
                }
                String user = (String)userIdAttr.get();
                if ( !StringUtil.isStringNullOrEmpty(user) ){
                    // User exist, therefore, this is a valid user and must be proccessed
                    addNewUser(user);
                }
                
                // Use the user attribute list to extract the list of groups of which the user is
                // a member 
                if (attrs != null) {
                    for (NamingEnumeration ne = attrs.getAll(); ne.hasMore();) {
                        Attribute attr = (Attribute) ne.next();
                        if (attr.getID() != null && attr.getID().equals(groupParameter)) {
                            for (NamingEnumeration e = attr.getAll(); e.hasMore();) { 
                                // NOTE: the values returned may be either strings or binary 
                                // data, only string values are processed
                               
                                Object o = e.next();
                                // Binary attribute values come back as byte arrays and are
                                // skipped; only String values are parsed as group names.
                                if (o instanceof String) {
                                    String groupDn = (String)o;
                                    
                                    // This group string takes the format CN=Group Name,<ou details>
                                    // The group name could contain spaces or other non alphanumeric characters, therefore, 
                                    // the group name is extracted by taking the text before the first comma 
                                    if (debug) {
                                        log("User " + user + ", found LDAP group string: " + groupDn);
                                    }
                                    
                                    String group = extractGroupFromDistinguishedName(groupDn);
                                    if (debug) {
                                        log("Group " + group + " extracted for user " + user );
                                    }
                                    
                                    // Once a group has been extracted from the distinguished name, then this user 
                                    // id must be added to the group (the relationship between a user and group
                                    // is a many to many relationship).
                                    if (group != null) {
                                        addUserToGroup(user, group);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            ctx.close();
        }
        catch (ScheduledTaskAbortException e) {
            try {
                if (resultEnum != null) {
                    resultEnum.close();
                }
            }
            catch (Exception e2) {
                
            }
            try {
                ctx.close();
            }
            catch (Exception e2) {
                
            }
            throw e;
        }
        catch (NamingException e) {
            e.printStackTrace();
            log("Error searching LDAP repository: " + e.getMessage());
            try {
                // Errors while closing are ignored so that the search error is the one reported.
                ctx.close();
            }
            catch (Exception e2) {
                
            }
            // Any naming error aborts the whole run, so units after the failing one are not
            // searched.
            throw new ScheduledTaskAbortException(e.getMessage());
        }
    }
    
    private String extractGroupFromDistinguishedName(String groupDn ) {
        String [] s = groupDn.split(",");
        // Split drops trailing empty strings, so this is reached only when the string is made of
        // commas alone; an empty string still gives one element and goes on to the CN= check.
        if (s.length == 0) {
            return null;
        }
        
        String t = s [0];
        // The prefix is matched case-insensitively, so "cn=" and "CN=" both count.
        int u = t.toUpperCase().indexOf("CN=");
        if (u == -1)
        {
            log("unable to extract group from string " + t);
            return null;
        }
        // Extract group id from substring, CN=xxx, the group id is after CN= 
        return t.substring(3);
    }
    
    private void loadProperties() {
        // The bundle must exist even when every property is given as a system property, because
        // getBundle throws MissingResourceException when it is absent, and execute catches only
        // ScheduledTaskAbortException, so that exception ends the task.
        PropertyResourceBundle bundle = (PropertyResourceBundle)PropertyResourceBundle.getBundle(PROPERTIES_FILE);

        // The LDAP registry host can be extracted by using either system properties 
        // or from a properties file. Initially the property is search for in the 
        // system properties
        ldapRegistryHost = System.getProperty(PROPERTY_LDAP_HOST);
                
        // If a property can not be found in the system properties list, then the 
        // property is search within the properties file 
        if (ldapRegistryHost == null) {
            ldapRegistryHost = getPropertyStringValue(bundle, PROPERTY_LDAP_HOST, null);
        }

        // The following steps are repeated for each property that must be configured 
        ldapRegistryPort = System.getProperty(PROPERTY_LDAP_PORT);
        if (ldapRegistryPort == null) {
            // Port 389 is used when neither a system property nor the file gives one.
            ldapRegistryPort = getPropertyStringValue(bundle, PROPERTY_LDAP_PORT, "389");
        }

        ldapBaseDistinguishedName = System.getProperty(PROPERTY_LDAP_BASEDISTINGUISHEDNAME);
        if (ldapBaseDistinguishedName == null) {
            ldapBaseDistinguishedName = getPropertyStringValue(bundle, PROPERTY_LDAP_BASEDISTINGUISHEDNAME, null);
        }
        
        ldapBindDistinguishedName = System.getProperty(PROPERTY_LDAP_BINDDISTINGUISHEDNAME);
        if (ldapBindDistinguishedName == null) {
            ldapBindDistinguishedName = getPropertyStringValue(bundle, PROPERTY_LDAP_BINDDISTINGUISHEDNAME, null);
        }
        
        // In the case of the bind password, if it does not exist, then is set for null 
        ldapBindPassword = System.getProperty(PROPERTY_LDAP_BINDPASSWORD);
        if (ldapBindPassword == null) {
            ldapBindPassword = getPropertyStringValue(bundle, PROPERTY_LDAP_BINDPASSWORD, null);
        }
        
        ldapUserIdAttribute = System.getProperty(PROPERTY_LDAP_USERID_ATTRIBUTE);
        if (ldapUserIdAttribute == null) {
            ldapUserIdAttribute = getPropertyStringValue(bundle, PROPERTY_LDAP_USERID_ATTRIBUTE, null);
        } 
        
        String ldapOrgUnitsString = System.getProperty(PROPERTY_LDAP_ORG_UNITS);
        if (ldapOrgUnitsString == null) {
            ldapOrgUnitsString = getPropertyStringValue(bundle, PROPERTY_LDAP_ORG_UNITS, null);
        } 
        // NOTE ORG UNITS ARE OPTIONAL  
        loadOrgUnits(ldapOrgUnitsString);
        
        ldapObjectClasses = System.getProperty(PROPERTY_LDAP_OBJECT_CLASSES);
        if (ldapObjectClasses == null) {
            ldapObjectClasses = getPropertyStringValue(bundle, PROPERTY_LDAP_OBJECT_CLASSES, null);
        } 
        // Must follow reading objectClasses, because loadObjectClasses splits ldapObjectClasses
        // and needs it set.
        loadObjectClasses();
            
        // Password assigned to any new users found within the LDAP registry
        ldapNewUserPassword = System.getProperty(PROPERTY_LDAP_NEWUSERPASSWORD);
        if (ldapNewUserPassword == null) {
            ldapNewUserPassword = getPropertyStringValue(bundle, PROPERTY_LDAP_NEWUSERPASSWORD, null);
        } 
        
        // If a defaultRoleName exists, then any new group found within the LDAP registry 
        // is assigned this role in addition to a role having the same name as the group
        defaultRoleForNewGroup = System.getProperty(PROPERTY_DEFAULT_ROLE_FOR_NEW_GROUP);
        if (defaultRoleForNewGroup == null) {
            defaultRoleForNewGroup = getPropertyStringValue(bundle, PROPERTY_DEFAULT_ROLE_FOR_NEW_GROUP, null);
        } 
        
        // The group parameter is used to identify the attributes of the user object that 
        // contains group information, ie what groups a user is a member. If not specified 
        // the memberOf attribute is used
        groupParameter = System.getProperty(PROPERTY_GROUP_PARAMETER);
        if (groupParameter == null) {
            // memberOf is used as the group attribute when neither source defines one.
            groupParameter = getPropertyStringValue(bundle, PROPERTY_GROUP_PARAMETER, MEMBER_OF_ATTRIBUTE);
        }
    }
    
    /**
     * Retrieves a value for a property from the properties file.
     *
     * @param  setup         Bundle of properties from properties file
     * @param  propertyName  Name of the property to get the value for
     * @param  defaultValue  A default value to use if the 
     *         property is not in the properties file
     *
     * @return String        Value that was found in the properties file
     */
    private String getPropertyStringValue(PropertyResourceBundle setup, String propertyName, String defaultValue) {
        // Returns the trimmed file value when the key is present, even when blank, and the default
        // only when the key is missing.
        String val = defaultValue;
        
        try {
            String tmpStr = setup.getString(propertyName);
            if (tmpStr != null) {
                val = tmpStr.trim();
            }
        }
        catch (MissingResourceException mre) {
            // A missing key is logged and echoed to standard output, but it is not an error; the
            // default is used instead.
            String msg = mre.getMessage();
            log(" ");
            log("Method getPropertyStringValue(): ");
            log("...  " + msg);
            log(" ");
            System.out.println(msg);
        }
        return val;
    }
    
    private void addNewUser(String user) throws ScheduledTaskAbortException {
        
        UserAndGroupMaintainer um = com.evvalio.ufs.security.SecurityManager.Instance().getUserAndGroupMaintainer();
        UserManager pw = com.evvalio.ufs.security.SecurityManager.Instance().getUserManager();
        
        // Create newUser object in order to pass to database, the object will be populated 
        // with the user details extracted from LDAP and written to database
        User newUser = new User();
        newUser.setUserId(user);

        try {
            // Get user record from UFS database, if user does not exist, then the exists 
            // flag will be set to false.
            User existUser = um.getUser(user);
            // Only users not yet in UFS are created. Existing users are left as they are, and
            // their passwords are not reset.
            if (!existUser.exists() ) {
                // In test mode nothing is saved, but the counter is still increased so the
                // simulation reports how many users would be created.
                if (!test) {
                    // New user, therefore, build user object and save within database
                    um.updateUser(newUser);
                
                    // Set the new users password within UFS to the configured default password
                    pw.changePassword(user, ldapNewUserPassword);
                }
                dbNewUsers ++;
                if (debug) {
                    log("New user " + user + " has been added");
                }
            }
        }
        catch (PersistenceException e) {
            e.printStackTrace();
            log("Error saving new user " + user + " - " + e.getMessage());
            // A persistence failure for one user aborts the run, so no further users are
            // processed.
            throw new ScheduledTaskAbortException(e.getMessage());
        }
        catch (AuthenticationException e) {
            e.printStackTrace();
            log("Error saving new user " + user + " - " + e.getMessage());
            throw new ScheduledTaskAbortException(e.getMessage());
        }
    }

    private void addUserToGroup(String userId, String groupIdIn) throws ScheduledTaskAbortException {
        // Replace spaces within the group name with underscores
        String groupId = groupIdIn.replace(' ', '_');
        try {
            UserAndGroupMaintainer um = com.evvalio.ufs.security.SecurityManager.Instance().getUserAndGroupMaintainer();
            
            // Get group object, if group does not exist, then null is returned
            Group group = um.getGroup(groupId);
            // addDefaultRoleToGroup runs only for groups not already in UFS, so existing groups
            // never get new roles from this task.
            if (group == null) {
                group = new Group(groupId);
                addDefaultRoleToGroup(group);
                newGroups ++;
                if (debug) {
                    log("New group " + groupId + " has been added");
                }
            }
            // A user is added to a group only once, so running the task again, or finding the same
            // group twice for one user, adds no duplicate membership.
            if ( groupContainsUser(group, userId) == false ) {
                UserGroupMembership ugm = new UserGroupMembership(groupId,null,userId);
                group.addUserGroupMembership(ugm);
                if (debug) {
                    log("User " + userId+ " has been added to group " + groupId);
                }
            }
            
            // The group is written on every call outside test mode, even when it already existed
            // and the user was already a member.
            if (!test) {
                um.updateGroup(group);
            }
        }
        catch (PersistenceException e) {
            e.printStackTrace();
            log("Error adding user " + userId + "to group " + groupId + " - " + e.getMessage());
            throw new ScheduledTaskAbortException(e.getMessage());
        }
    }

    /**
     * Method called to add the default roles to newly created groups. A default 
     * role is controlled by the property <code>defaultRoleForNewGroup</code>. For 
     * any group that must be added to UFS repository, ie new group detected in LDAP 
     * registry that is not currently within UFS, an associated group role must be 
     * created (which simply has same name as the group itself).<br> 
     * <br>
     * If the property <code>defaultRoleForNewGroup</code> is not null, then an 
     * assigned role with this name is also linked to the new group. For example, 
     * the defaultRoleForNewGroup might be "department users", therefore, the role
     * would also be added to the new group.<br>
     * <br>
     * This method ensures that any new group that is detected within the LDAP will 
     * have the following roles assigned to it : <br>
     * <br> 
     * 1. A role that is the same as the group<br>
     * 2. Possibly a predefined default role<br>
     *
     * @param  group          Group to which the roles are added
     *
     * @throws ScheduledTaskAbortException Error occurred writing data to repository
     */
    private void addDefaultRoleToGroup(Group group) throws ScheduledTaskAbortException {
        
        AuthorisationMaintainer maint = com.evvalio.ufs.security.SecurityManager.Instance().getAuthorisationMaintainer();
        // The default role is attached only when it already exists in the repository; it is never
        // created here.
        try {
            // If default role does not exist, then assignment to group is skipped (this is 
            // only logged if debug is true)
            if (!StringUtil.isStringNullOrEmpty(defaultRoleForNewGroup) ) {
                try {
                    maint.getRole(defaultRoleForNewGroup);
                    
                    // If no exception throw, then role already exists within the
                    // repository. Therefore, the role is added to group object
                    group.addRole(this.defaultRoleForNewGroup);  
                }
                catch (RoleNotFoundException e) {
                    if (debug) {
                        log("Default role " + defaultRoleForNewGroup + " not found");
                    }
                }
            }
            
            // Now for group specific role, first try to get the group role so that this role is 
            // not recreated if it already exists within the repository 
            SecurityRole groupRole;
            // An existing group role is reused rather than created again. newRoles counts only
            // roles created in the catch block below.
            try {
                groupRole = maint.getRole(group.getGroupId());
                group.addRole(groupRole.getRoleId());
            }
            catch (RoleNotFoundException rnfe) {
                groupRole = new SecurityRole(group.getGroupId());  
                // In test mode the role is not saved, but it is still attached to the group object
                // and counted.
                if (!test) {
                    maint.updateRole(groupRole);
                }

                // Add new group role to group object, this done here because it will be 
                // written to the database when UserAndGroupMaintainer updates the group
                group.addRole(groupRole.getRoleId());
                newRoles ++;
                if (debug) {
                    log("New role " + groupRole.getRoleId() + " has been added");
                }
            }
        }
        catch (PersistenceException e) {
            e.printStackTrace();
            log("Error adding new role " + group.getGroupId() + " - " + e.getMessage());
            throw new ScheduledTaskAbortException(e.getMessage());
        }
    }
    
    /**
     * Checks if the given user is currently assigned to a group.
     * 
     * @param  group     The group to check
     * @param  userId    The unique id of the user to search for 
     *                  
     * @return boolean   true if user is part of group, else false   
     */
    private boolean groupContainsUser(Group group,String userId)
    {
        
        boolean rc = false;
        
        // Membership is matched by exact, case-sensitive comparison of the user id.
        Iterator iter = group.getDistinctMemberNames().iterator();

        while (iter.hasNext() ) {
            String m = (String)iter.next();
            if ( m.equals(userId) ) { 
                rc = true;
                break;
            }
        }
        return rc;
    }
    
    /**
     * Obtains a connection to the LDAP registry. If the LDAP registry is secure,
     * then the bindDistinguishedName and bindPassword properties are used to connect 
     * to the LDAP registry.<br>
     * <br>
     * Once obtained, a DirContext is returned to the caller.
     *
     * @return DirContext    LDAP directory context containing connection details to 
     *                       relative registry
     */
    private DirContext getLdapContext() throws ScheduledTaskAbortException  {
        // Get connection to ldap repository details, the context will allow the 
        // task to interface with the ldap repository
        Hashtable env = new Hashtable();
   
        String ldapURL = "ldap://" + ldapRegistryHost + ':' + ldapRegistryPort;
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.STATE_FACTORIES, "PersonStateFactory");
        env.put(Context.OBJECT_FACTORIES, "PersonObjectFactory");
        env.put(Context.PROVIDER_URL, ldapURL);
        
        // Credentials are set only when both bind DN and bind password are non-empty; otherwise
        // the connection binds anonymously.
        if (!StringUtil.isStringNullOrEmpty(ldapBindDistinguishedName) &&
            !StringUtil.isStringNullOrEmpty(ldapBindPassword)) {
            // Setup security credentials for the registry, this allows an 
            // ldap connection to be made to a secured registry
            env.put(Context.SECURITY_PRINCIPAL, ldapBindDistinguishedName);
            env.put(Context.SECURITY_CREDENTIALS, ldapBindPassword);
        }
        env.put(Context.REFERRAL, "ignore");
        env.put(javax.naming.ldap.LdapContext.CONTROL_FACTORIES, "com.sun.jndi.ldap.ControlFactory");
        env.put(Context.REFERRAL, "follow");
        
        try {
            // Construct a ldap connection for which the requested search will be
            // performed upon
            DirContext  ctx = new InitialDirContext(env);
            return ctx;
        }
        catch (NamingException e) {
            e.printStackTrace();
            log("Error obtaining LDAP connection: " + e.getMessage());
            throw new ScheduledTaskAbortException(e.getMessage());
        }
    }
    
    /**
     * Constructs an LDAP filter string for a search by object class, based on the 
     * object classes defined by the objectClasses property.<br>
     * <br>
     * 1. "objectClass=person" is returned - ie a single object class is defined<br> 
     * 2. "(|(objectClass=person)(objectClass=CMUser))" is returned when two object classes 
     *    are defined<br>
     *
     * @return String        Filter string used for objectClass searches
     */
    private String getObjectClassFilter()
    {
        String objectClassFilter = "";
        // One class "person" gives "objectClass=person". Classes "person,CMUser" give
        // "(|(objectClass=person)(objectClass=CMUser))".
        if ( ldapObjectClassArray.length > 1) {
            objectClassFilter = "(|";
        }
        for (int i=0; i<ldapObjectClassArray.length; ++i) {
            if ( ldapObjectClassArray.length > 1 ){
                objectClassFilter = objectClassFilter + "(objectClass=" + ldapObjectClassArray[i] + ")";
            }
            else {
                objectClassFilter = objectClassFilter + "objectClass=" + ldapObjectClassArray[i];
            }
        } 
        
        if ( ldapObjectClassArray.length > 1 ){
            objectClassFilter = objectClassFilter + ")";
        }
        return objectClassFilter;
    }
    
    /**
     * Writes task results to output file.
     */
    private void logResults() {
        log(" ");
        log("Organisational Units Selected");
        log("----------------------------");
        // With no units configured this loop logs nothing and only the totals follow.
        Iterator iter = ldapOrgUnits.iterator();
        while (iter.hasNext()) {
            OrganisationalUnit unit = (OrganisationalUnit)iter.next();
            log(": " + unit.getRelativePath());
            log(" ");
            log("     : New users added    : " + unit.getNewUsers());
            log("     : Users updated      : " + unit.getUpdatedUsers());
            log(" ");
        }
        log("Total new users created  : " + dbTotalNewUsers);
        log("Total new groups created : " + newGroups);
        log("Total new roles  created : " + newRoles);
        log("Total users processed    : " + dbTotalUsers);
        log(" ");
    }
    
    /**
     * Writes out some basic information about which properties are used by the 
     * ExtractLdapUsers class. The routine prints out a list of defined properties.<br>
     * <br>
     * <b>NOTE :</b> The passwords are never shown.<br> 
     */
    private void logProperties() {
       
        if (test == true) {
            log(" ");
            log("##### SIMULATION SIMULATION SIMULATION #####");
            log(" ");
        }
        
        log(" ");
        log("##### PROPERTIES USED DURING LDAP USER/GROUP EXTRACTION #####");
        log(" ");
        
        log("LDAP Registry Host             : " + ldapRegistryHost);
        log("LDAP Registry Port             : " + ldapRegistryPort);
        log("LDAP BaseDistinguishedName     : " + ldapBaseDistinguishedName);
        log("LDAP BindDistinguishedName     : " + ldapBindDistinguishedName);
        // Passwords are masked and never written to the log.
        log("LDAP BindPassword              : ******");
        log("LDAP userIdAttribute           : " + ldapUserIdAttribute);
        log("LDAP newUserPassword           : ******");
        log("Default role for new groups    : " + (defaultRoleForNewGroup == null ? "" : defaultRoleForNewGroup));
        log("Group attribute                : " + groupParameter);
        
        // Log out object classes that must be used to query the LDAP registry
        log(" ");
        log("Object Classes Selected");
        log("-----------------------");
        for (int i=0; i<ldapObjectClassArray.length; ++i) {

            log(": " + ldapObjectClassArray[i]);
        } 
        
        log(" ");
        log("##### END OF PROPERTIES #####");
        log(" ");
    }
    
    /**
     * Used to keep a global list of organisational units that are to be processed. In the 
     * case of the ExtractLdapUsers, this class contains a relative path for an organisational 
     * unit. The path is relative to the base distinguished name.
     */
    private class OrganisationalUnit {
        String relativePath;
        int newUsers;
        int updatedUsers;
        
        /**
         * Holds one relative path and the counts that process records for it after searching that
         * unit.
         */
        public OrganisationalUnit(String relativePath) {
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
        
        public String getRelativePath() {
            return relativePath;
        }
    }
}

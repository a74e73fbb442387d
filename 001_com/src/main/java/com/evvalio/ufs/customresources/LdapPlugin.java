/*
 * Connects the application to an LDAP directory through one request-driven entry point. Depending
 * on the mode, it verifies a user's password, returns chosen directory attributes of a user,
 * copies directory users into the security system and the SEC_USER_DETAILS table, or gathers
 * directory attributes into rows for a form table. execute copies the request fields into instance
 * fields, loads settings and dispatches on the mode. Each directory method opens a connection with
 * ldapConnect into the shared _ctx field and closes it in its finally block. Form rows that
 * synchronizeLdap collects in _fmData are handed out later by fetchTable, so calls on one instance
 * must not overlap.
 */
package com.evvalio.ufs.customresources;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.mapping.CustomResourceInterface;
import com.evvalio.ufs.mapping.ResourceRequestInterface;
import com.evvalio.ufs.mapping.TableDataInterface;
import com.evvalio.ufs.mapping.TableRow;
import com.evvalio.ufs.security.SecurityManager;
import com.evvalio.ufs.security.authentication.AuthenticationException;
import com.evvalio.ufs.security.authentication.User;
import com.evvalio.ufs.security.authentication.UserAndGroupMaintainer;
import com.evvalio.ufs.security.authentication.UserManager;
import com.evvalio.ufs.utility.PersistenceException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.PartialResultException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.security.auth.login.LoginException;
import javax.sql.DataSource;

/**
 * Plug-in resource whose behaviour is chosen per call by the MODE request field. Every parameter,
 * the open directory connection and all results are held in instance fields. One instance
 * therefore serves one request at a time, and form results survive from execute until fetchTable
 * reads them.
 */
public class LdapPlugin implements CustomResourceInterface{

    /**
     * Mode values accepted in the MODE field. execute compares them ignoring case, so
     * "authenticate" and "AUTHENTICATE" select the same branch.
     */
    private static String CONST_AUTHENTICATE = "AUTHENTICATE";
    private static String CONST_AUTHORISE = "AUTHORISE";
    private static String CONST_SYNCHRONIZE = "SYNCHRONIZE";
    private static String CONST_FORM = "FORM";

    /**
     * Request field names read by execute. USERID, PASSWORD, ATTRIBUTES, WHERE_CLAUSE, BASE and
     * ORG fill the matching instance fields before any mode runs.
     */
    private static String RES_PARAM_MODE = "MODE";
    private static String RES_PARAM_ATTRIBUTES = "ATTRIBUTES";
    private static String RES_PARAM_WHERE_CLAUSE = "WHERE_CLAUSE";
    private static String RES_PARAM_USERID = "USERID";
    private static String RES_PARAM_PASSWORD = "PASSWORD";
    private static String RES_PARAM_BASE="BASE";
    private static String RES_PARAM_ORG = "ORG";

    /**
     * Base name of the resource bundle read for every setting that is not set as a JVM system
     * property.
     */
    private static final String PROPERTIES_FILE = "XIldap";

    /**
     * Keys for the directory connection. Each is looked up first as a system property, then in the
     * bundle, with an empty string as the last resort.
     */
    private static final String PROPERTY_BIND_DISTINGUISHED_NAME = "Ldap.BindDistinguishedName";
    private static final String PROPERTY_BIND_PASSWORD = "Ldap.BindPassword";
    private static final String PROPERTY_REGISTRY_HOST = "Ldap.RegistryHost";
    private static final String PROPERTY_REGISTRY_PORT = "Ldap.RegistryPort";
    private static final String PROPERTY_BASE_DISTINGUISHED_NAME = "Ldap.BaseDistinguishedName";
    private static final String PROPERTY_USER_KEY_ATTRIBUTE_NAME = "Ldap.UserKeyAttributeName";
    private static final String PROPERTY_USER_ROLE_ATTRIBUTE_NAME = "Ldap.UserRoleAttributeName";
    private static final String PROPERTY_ORG_UNITS = "Ldap.OrgUnits";

    /**
     * Keys whose values name the LDAP attribute copied into one SEC_USER_DETAILS column each. An
     * empty value turns that column off in loadUserAttributes.
     */
    private static final String PROPERTY_USER_TITLE = "Ldap.Title";
    private static final String PROPERTY_USER_FIRSTNAME = "Ldap.FirstName";
    private static final String PROPERTY_USER_LASTNAME = "Ldap.LastName";
    private static final String PROPERTY_USER_DEPARTMENT = "Ldap.Department";
    private static final String PROPERTY_USER_JOB_TITLE = "Ldap.JobTitle";
    private static final String PROPERTY_USER_HOMEEMAILADDRESS = "Ldap.HomeEmailAddress";
    private static final String PROPERTY_USER_HOMEPHONE = "Ldap.HomePhone";
    private static final String PROPERTY_USER_HOMEMOBILE = "Ldap.HomeMobile";
    private static final String PROPERTY_USER_HOMEADDRESS1 = "Ldap.HomeAddress1";
    private static final String PROPERTY_USER_HOMEADDRESS2 = "Ldap.HomeAddress2";
    private static final String PROPERTY_USER_HOMETOWN = "Ldap.HomeTown";
    private static final String PROPERTY_USER_HOMECITY = "Ldap.HomeCity";
    private static final String PROPERTY_USER_HOMEAREA = "Ldap.HomeArea";
    private static final String PROPERTY_USER_HOMECOUNTRY = "Ldap.HomeCountry";
    private static final String PROPERTY_USER_HOMEPOSTCODE = "Ldap.HomePostCode";
    private static final String PROPERTY_USER_MANAGERID = "Ldap.ManagerId";
    private static final String PROPERTY_USER_WORKEMAILADDRESS = "Ldap.WorkEmailAddress";
    private static final String PROPERTY_USER_WORKPHONE = "Ldap.WorkPhone";
    private static final String PROPERTY_USER_WORKMOBILE = "Ldap.WorkMobile";
    private static final String PROPERTY_USER_WORKADDRESS1 = "Ldap.WorkAddress1";
    private static final String PROPERTY_USER_WORKADDRESS2 = "Ldap.WorkAddress2";
    private static final String PROPERTY_USER_WORKTOWN = "Ldap.WorkTown";
    private static final String PROPERTY_USER_WORKCITY = "Ldap.WorkCity";
    private static final String PROPERTY_USER_WORKAREA = "Ldap.WorkArea";
    private static final String PROPERTY_USER_WORKCOUNTRY = "Ldap.WorkCountry";
    private static final String PROPERTY_USER_WORKPOSTCODE = "Ldap.WorkPostCode";
    /**
     * Names the JNDI data source, looked up under java:comp/env/jdbc/, used for both the
     * user-details table and the history table.
     */
    private static final String PROPERTY_USERDETAILS_DATASOURCE = "UserDetails.Datasource";
    /**
     * The 27 placeholders bind USERID first, then the 26 detail columns in the same order as the
     * rows of _dbData. updateDatabase fills them by position, so this column list and
     * loadUserAttributes must change together. The field is not final because updateDatabase
     * rewrites it to the database's identifier case.
     */
    private static String INSERT_STMT="INSERT INTO SEC_USER_DETAILS " +
                "(USERID, TITLE, FIRST_NAME, LAST_NAME, DEPARTMENT, JOB_TITLE, " +
                "HOME_EMAIL_ADDRESS, HOME_PHONE, HOME_MOBILE, HOME_ADDRESS_1, " +
                "HOME_ADDRESS_2, HOME_TOWN, HOME_CITY, HOME_AREA, HOME_COUNTRY, " +
                "HOME_POSTCODE, MANAGER_ID, WORK_EMAIL_ADDRESS, WORK_PHONE, WORK_MOBILE," +
                "WORK_ADDRESS_1, WORK_ADDRESS_2, WORK_TOWN, WORK_CITY, WORK_AREA, " +
                "WORK_COUNTRY, WORK_POSTCODE) " +
                "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    /**
     * Binds the 26 detail columns as parameters 1 to 26 and USERID as parameter 27. As with the
     * insert, its column order must match the row order of _dbData.
     */
    private static String UPDATE_STMT = "UPDATE SEC_USER_DETAILS SET " +
            "TITLE=?, FIRST_NAME=?, LAST_NAME=?, DEPARTMENT=?, JOB_TITLE=?, HOME_EMAIL_ADDRESS=?, HOME_PHONE=?, " +
            "HOME_MOBILE=?, HOME_ADDRESS_1=?, HOME_ADDRESS_2=?, HOME_TOWN=?, HOME_CITY=?, HOME_AREA=?, HOME_COUNTRY=?, " +
            "HOME_POSTCODE=?, MANAGER_ID=?, WORK_EMAIL_ADDRESS=?, WORK_PHONE=?, WORK_MOBILE=?, WORK_ADDRESS_1=?, " +
            "WORK_ADDRESS_2=?, WORK_TOWN=?, WORK_CITY=?, WORK_AREA=?, WORK_COUNTRY=?, WORK_POSTCODE=? " +
            "WHERE USERID=?";
    /**
     * The selected columns follow the _dbData row order, so result column i+1 belongs to _dbData
     * row i when updateDatabase merges stored values.
     */
    private static String LOOKUP_STMT = "SELECT TITLE, FIRST_NAME, LAST_NAME, DEPARTMENT, JOB_TITLE, HOME_EMAIL_ADDRESS, " +
               "HOME_PHONE, HOME_MOBILE, HOME_ADDRESS_1, HOME_ADDRESS_2, HOME_TOWN, HOME_CITY, HOME_AREA, " +
               "HOME_COUNTRY, HOME_POSTCODE, MANAGER_ID, WORK_EMAIL_ADDRESS, WORK_PHONE, WORK_MOBILE, WORK_ADDRESS_1, " +
               "WORK_ADDRESS_2, WORK_TOWN, WORK_CITY, WORK_AREA, WORK_COUNTRY, WORK_POSTCODE  " +
               "FROM SEC_USER_DETAILS WHERE USERID=?";

    /**
     * One row per synchronisation run, holding its start and end stamps, its outcome and the
     * running totals of inserted and updated detail rows.
     */
    private static String HISTORY_INSERT_STMT = "INSERT INTO LDAP_SYNC_HISTORY " +
             "(STARTED, STATUS, ADDED, UPDATED, ENDED) " +
             "VALUES (?,?,?,?,?)";


    // Parameters
    private String _mode;
    /**
     * Raw comma-separated attribute names from the request. authorise and synchronizeLdap split
     * this into a search list and use the pieces exactly as split, so names must not carry spaces
     * around the commas.
     */
    private String _attributes;
    private String _whereClause;
    private String _bindDistinguishedName;
    private String _bindPassword;
    private String _registryHost;
    private String _registryPort;
    private String _baseDistinguishedName;
    private String _userKeyAttributeName;
    private String _userRoleAttributeName;
    private String _registryURL;
    private String _userid;
    private String _password;
    /**
     * User id with any domain part removed by removeDomainFromUser. It is the value substituted
     * into the search filter and printed on errors.
     */
    private String _user;
    private String _ldapOrgUnits;
    private String _ldapObjectClasses;
    private String _ldapNewUserPassword;
    private String _ldapAttributes;
    /**
     * Connection opened by ldapConnect. Each directory method overwrites it and closes it in its
     * own finally block, so it is only meaningful during one such call.
     */
    private DirContext _ctx = null;
    /**
     * Enabled LDAP attribute names, split from the comma list built in loadUserAttributes.
     */
    private String[] _userAttributes;
    private String _Title;
    private String _FirstName;
    private String _LastName;
    private String _Department;
    private String _JobTitle;
    private String _HomeEmailAddress;
    private String _HomePhone;
    private String _HomeMobile;
    private String _HomeAddress1;
    private String _HomeAddress2;
    private String _HomeTown;
    private String _HomeCity;
    private String _HomeArea;
    private String _HomeCountry;
    private String _HomePostCode;
    private String _ManagerId;
    private String _WorkEmailAddress;
    private String _WorkPhone;
    private String _WorkMobile;
    private String _WorkAddress1;
    private String _WorkAddress2;
    private String _WorkTown;
    private String _WorkCity;
    private String _WorkArea;
    private String _WorkCountry;
    private String _WorkPostCode;
    private String _orgUnits;

    /**
     * Counts of security-system users created or found by updateSecurity. These are kept apart
     * from the totals written to the history table.
     */
    private int _dbNewUsers = 0;
    private int _dbUpdateUsers = 0;
    /**
     * Inserted and updated detail-row totals written by updateHistory. Nothing in this class
     * resets them, so they accumulate over every synchronisation run on this instance.
     */
    private int _dbTotalNewUsers = 0;
    private int _dbTotalUpdateUsers = 0;
    private int _dbTotalUsers = 0;

    private String _datasource;
    private String _logMsg;
    private String _base = null;
    /**
     * Filled by loadOrgUnits; column 0 of each row holds one ORG entry that is prefixed to the
     * base DN.
     */
    private String[][] _ldapOrgUnitsArray;
    /**
     * Filled by loadObjectClasses from the comma-separated ORG field.
     */
    private String[] _ldapObjectClassArray;

    private String[] _dbFieldArray;
    /**
     * Sized to the 26 detail columns of the SQL statements, with four cells each.
     * loadUserAttributes rebuilds it, and it is reused for every directory entry during a
     * synchronisation.
     */
    private String[][] _dbData = new String[26][4];

    /**
     * Dispatches on MODE after copying all request fields; MODE must not be null because
     * equalsIgnoreCase is called on it. AUTHENTICATE returns "true" when the password binds, and
     * otherwise falls through to the final "false". AUTHORISE returns the comma-joined attribute
     * values, possibly empty. SYNCHRONIZE and FORM return "OK" after every base has been walked,
     * or "false" when an SQLException escapes.
     */
    public String execute(ResourceRequestInterface resourceInterface, String command) throws FormException {
        // Collect the parameters
         _mode = (String)resourceInterface.getFieldValue(RES_PARAM_MODE);
        _attributes = (String)resourceInterface.getFieldValue(RES_PARAM_ATTRIBUTES);
        _whereClause = (String) resourceInterface.getFieldValue(RES_PARAM_WHERE_CLAUSE);
        _userid = (String)resourceInterface.getFieldValue(RES_PARAM_USERID);
        _password = (String)resourceInterface.getFieldValue(RES_PARAM_PASSWORD);
        _baseDistinguishedName = (String)resourceInterface.getFieldValue(RES_PARAM_BASE);
        _orgUnits = (String)resourceInterface.getFieldValue(RES_PARAM_ORG);

        if(_mode.equalsIgnoreCase(CONST_AUTHENTICATE)){
            // Settings are read again on every call rather than once per instance.
            loadLdapConnectionProperties();

            String logonSuccess = "false";
            try {
                logonSuccess = authenticate();
                return logonSuccess;
            } catch (LoginException e) {
                // The failure is only printed. Control continues through the remaining mode
                // checks, none of which match, and reaches the final return of "false".
                e.printStackTrace();
            }
        }

        if(_mode.equalsIgnoreCase(CONST_AUTHORISE)){
            loadLdapConnectionProperties();

            String attributeSuccess = "false";

            attributeSuccess = authorise();
            return attributeSuccess;
        }

        // Both modes run the same directory walk. Only SYNCHRONIZE writes to the security system
        // and database and records a success row in the history table, while a failure row is
        // written in either mode.
        if(_mode.equalsIgnoreCase(CONST_SYNCHRONIZE) || _mode.equalsIgnoreCase(CONST_FORM)){

            String synchronizeSuccess = "false";
            String started = "";
            String ended = "";

            loadLdapConnectionProperties();
            // Loaded for FORM as well, since a failed run in either mode writes a history row
            // through the data source named here.
            loadLdapUserDetailProperties();

            // The start stamp is taken after the settings load, so the history row times only the
            // directory walk and the database work.
            started = setDateTime();

            try {
                 // Load User Attributes in to the Array
                 _fmRows = 0;
                 // Resetting _fmRows just above makes the first synchronizeLdap call reallocate
                 // _fmData, discarding rows from any earlier run. The org units and attribute
                 // mappings must be loaded before the first base is searched.
                 loadOrgUnits();
                 loadUserAttributes();
                 // With an ORG value, each entry is prefixed to the request's base DN, so
                 // "ou=Sales,ou=Staff" walks "ou=Sales,<base>" and then "ou=Staff,<base>". When
                 // ORG splits to no entries, as "," does, only the base DN is searched.
                 if(!StringUtil.isStringNullOrEmpty(_orgUnits)){
                    if(_ldapOrgUnitsArray.length > 0){
                        for(int i=0; i<_ldapOrgUnitsArray.length; i++){
                            String base = (_ldapOrgUnitsArray[i][0]) + "," + _baseDistinguishedName;
                            // Rows appended by each call continue from _fmRows, so the form table
                            // holds the entries of all bases in search order.
                            synchronizeLdap(base);
                        }
                    }else{
                        synchronizeLdap(_baseDistinguishedName);
                    }
                 }else{
                     synchronizeLdap(_baseDistinguishedName);
                 }

                 if(_mode.equalsIgnoreCase(CONST_SYNCHRONIZE)){
                    ended = setDateTime();
                    updateHistory(started,"Success", ended);
                 }

                 synchronizeSuccess = "OK";
            } catch (SQLException e) {
                // The SQLException comes either from a failed directory connection or search,
                // which synchronizeLdap rethrows in this form, or from the database work. Either
                // way a Failed history row is written with the totals reached so far.
                ended = setDateTime();
                try {
                    updateHistory(started,"Failed", ended);
                } catch (SQLException e1) {
                    // A failure to write the history row is only printed, so the original error is
                    // still printed below and "false" is returned.
                    System.out.println(e1.getMessage());
                }
                System.out.println(e.getMessage());
            }
            return synchronizeSuccess;
        }

        return "false";
    }

    /**
     * Form result grid with one row per directory entry and one column per requested attribute. It
     * starts at 10000 by 20, is replaced on the first base of each run and is grown by
     * ensureFmCapacity.
     */
    private String[][] _fmData = new String[10000][20];
    /**
     * Next free row of _fmData. It carries across synchronizeLdap calls so that successive bases
     * append rather than overwrite.
     */
    private int _fmRows = 0;

    /**
     * Reports READ as the single command this resource offers.
     */
    public Collection getCommandNames() {
        ArrayList names = new ArrayList();
        names.add("READ");
        return names;

    }

    /**
     * Turns every _fmData row whose first cell is set into a table row, naming the cells COL0,
     * COL1 and so on by column index and leaving null cells out. Unused rows are null and are
     * skipped, and so is any entry whose first requested attribute was missing. Example: a row
     * {"u1", null, "Sales"} becomes cells COL0=u1 and COL2=Sales.
     */
    public void fetchTable(ResourceRequestInterface resourceRequest, String tableId) throws FormException {
        int startPosition = 0;

        if (_fmData.length > 0) {
            TableDataInterface tdi = resourceRequest.createNewTableData();

            for (int r = startPosition; r < _fmData.length; r++) {
                if (_fmData[r][0] != null) {
                    TableRow row = tdi.createNewRow();
                    for (int c = 0; c < _fmData[r].length; c++) {
                        if (_fmData[r][c] != null) {
                            row.addCell("COL" + c, _fmData[r][c]);
                        }
                    }
                    tdi.addRow(row);
                }
            }
            resourceRequest.setTableData(tableId, tdi);

        }
    }

    /**
     * Does nothing; this resource does not write table data back.
     */
    public void updateTable(ResourceRequestInterface resourceRequest, String tableId) throws FormException {

    }

    /**
     * Reports no declared parameters; execute reads the request fields by name instead.
     */
    public Collection getParameterNames() {
        ArrayList names = new ArrayList();
        return names;

    }

    /**
     * Checks the user id and password against the directory in two steps. A search with the
     * configured bind account finds the entry's distinguished name, then a second bind as that
     * name with the supplied password proves the password. Returns "true" only when both steps
     * succeed. Every NamingException is printed with the search settings and rethrown as
     * LoginException carrying its message. That includes a missing or ambiguous entry, an empty
     * password and a rejected password.
     */
    public String authenticate() throws LoginException {

        try {
         	// Create connection.
        	_ctx = ldapConnect();
            if(_ctx == null){
                throw new NamingException("Directory connection failed");
            }
            _user = removeDomainFromUser(_userid);


            // Search for dn
            String base = _baseDistinguishedName;
            // The user id is passed as a filter argument for {0}, so JNDI escapes characters such
            // as *, ( and ) in it instead of letting them change the filter. Example: key
            // attribute uid and user id user1 give (uid=user1).
            String filter = "(" + _userKeyAttributeName + "={0})";

            SearchControls ctls = new SearchControls();
            ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            // No attributes are requested, because only the entry's full name is needed from the
            // search.
            ctls.setReturningAttributes(new String[] {});
            ctls.setReturningObjFlag(true);

            NamingEnumeration enm = _ctx.search(base, filter, new String[]{_user}, ctls);
            String dn = null;
            // Return distinguished name
            if(enm.hasMore()){
                SearchResult result = (SearchResult) enm.next();
                // getNameInNamespace gives the full distinguished name, not a name relative to the
                // search base.
                dn = result.getNameInNamespace();
            }

            // Check that only one found
            if(dn == null || enm.hasMoreElements()){
                // A missing entry fails the login, and so does more than one entry with the same
                // key value, so a password is never checked against a guessed entry.
                throw new NamingException("Authentication failed");
            }

            // Try login
            if(StringUtil.isStringNullOrEmpty(_password)){
                // An LDAP simple bind with a name but an empty password is treated by servers as
                // an unauthenticated bind and can succeed. Empty passwords are therefore refused
                // before any bind.
                throw new NamingException("Authentication failed");
            }
            // Changing the principal and credentials on the open context makes its next operation
            // rebind as the user. The lookup of the user's own entry is that operation, and a
            // wrong password surfaces as a NamingException from it.
            _ctx.addToEnvironment(Context.SECURITY_PRINCIPAL, dn);
            _ctx.addToEnvironment(Context.SECURITY_CREDENTIALS, _password);
            _ctx.lookup(dn);

            return "true";

        }
        catch (NamingException e) {
            System.out.println("");
            System.out.println("---------------------");
            System.out.println("Authentication Error:");
            System.out.println("---------------------");
            System.out.println("BaseDistinguishedName = "+_baseDistinguishedName);
            System.out.println("userKeyAttributeName = "+_userKeyAttributeName);
            System.out.println("UserId = "+_user);
            System.out.println("");
            System.out.println("");
            throw new LoginException(e.getMessage());
        }
        finally {
            // Close errors are ignored so they cannot replace the result or a LoginException
            // already under way.
            if (_ctx != null){
                try {
                    _ctx.close();
                } catch (NamingException ne) {
                }
            }
        }
    }

    /**
     * Looks up the user's entry with the bind account and returns the first value of each
     * requested attribute present on it. The values are comma-joined in request order, and absent
     * attributes are skipped. Example: ATTRIBUTES "title,memberOf" with only title set gives
     * "Manager". Only the first matching entry is read. When the user is not found or the
     * directory fails, the error is printed and the values gathered so far, possibly "", are
     * returned.
     */
    private String authorise(){
      String returnedAttributes = "";
      String[] searchAttribute = new String[1];

      // A single name without a comma becomes a one-element list. ATTRIBUTES must not be null,
      // since contains is called on it.
      if(_attributes.contains(",")){
        String[] searchAttributes = _attributes.split(",");

        searchAttribute = new String[searchAttributes.length];
        for(int i=0; i<searchAttributes.length; i++){
            searchAttribute[i] = searchAttributes[i];
        }
      }else{
        searchAttribute[0] = _attributes;
      }
      try {
         // Create connection.
         _ctx = ldapConnect();
         // As in authenticate, a failed connection becomes a NamingException so it is logged like
         // any other directory error.
         if(_ctx == null){
             throw new NamingException("Directory connection failed");
         }
         _user = removeDomainFromUser(_userid);

            // Search for dn
            String base = _baseDistinguishedName;
            String filter = "(" + _userKeyAttributeName + "={0})";

            SearchControls ctls = new SearchControls();
            ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            ctls.setReturningAttributes(new String[] {});
            ctls.setReturningObjFlag(true);

            NamingEnumeration enm = _ctx.search(base, filter, new String[]{_user}, ctls);
            String dn = null;
            // Return distinguished name
            if(enm.hasMore()){
                SearchResult result = (SearchResult) enm.next();
                dn = result.getNameInNamespace();

                boolean hasAttributes = false;
                for(int i=0; i<searchAttribute.length; i++){
                    String[] attribute = new String[]{searchAttribute[i]};
                    // Each attribute is fetched in its own request, and Attributes.get returns
                    // null for one the entry does not carry.
                    Attributes attrs = _ctx.getAttributes(dn, attribute);
                    if(attrs.get(searchAttribute[i]) != null){
                        // Attribute.get returns a single value, so only one value of a
                        // multi-valued attribute is reported, and the cast expects a string value.
                        returnedAttributes = returnedAttributes + (String)attrs.get(searchAttribute[i]).get() + ",";
                        hasAttributes = true;
                    }
                }

                if(hasAttributes){
                    // Drops the trailing comma left by the loop. The flag keeps a character from
                    // being cut from an empty result.
                    returnedAttributes = returnedAttributes.substring(0, returnedAttributes.length()-1);
                }
            }
        }
        catch (NamingException e) {
            System.out.println("");
            System.out.println("--------------------");
            System.out.println("Authorisation Error:");
            System.out.println("--------------------");
            System.out.println("BaseDistinguishedName = "+_baseDistinguishedName);
            System.out.println("userKeyAttributeName = "+_userKeyAttributeName);
            System.out.println("UserId = "+_user);
            System.out.println("Attributes = "+_attributes);
            System.out.println("");
            System.out.println("");
            System.out.println(e.getMessage());
        }finally {
            if (_ctx != null){
                try {
                    _ctx.close();
                } catch (NamingException e) {
                    System.out.println(e.getMessage());
                }
            }
        }
        return returnedAttributes;
    }

    /**
     * Loads the bind account, directory host and port, user key attribute and role attribute. A
     * JVM system property with the same key wins over the bundle entry. A key missing from both
     * becomes an empty string, so no field is left null.
     */
    private void loadLdapConnectionProperties() {
    	// The bundle is fetched first even when every key is set as a system property. getBundle
    	// throws MissingResourceException when no bundle of this name is on the class path.
    	PropertyResourceBundle bundle = (PropertyResourceBundle)PropertyResourceBundle.getBundle(PROPERTIES_FILE);
        _bindDistinguishedName = System.getProperty(PROPERTY_BIND_DISTINGUISHED_NAME);
        if (_bindDistinguishedName == null)
        	_bindDistinguishedName = getPropertyStringValue(bundle, PROPERTY_BIND_DISTINGUISHED_NAME, "");
        _bindPassword = System.getProperty(PROPERTY_BIND_PASSWORD);
        if (_bindPassword == null)
        	_bindPassword = getPropertyStringValue(bundle, PROPERTY_BIND_PASSWORD, "");
        _registryHost = System.getProperty(PROPERTY_REGISTRY_HOST);
        if (_registryHost == null)
        	_registryHost = getPropertyStringValue(bundle, PROPERTY_REGISTRY_HOST, "");
        _registryPort = System.getProperty(PROPERTY_REGISTRY_PORT);
        if (_registryPort == null)
        	_registryPort = getPropertyStringValue(bundle, PROPERTY_REGISTRY_PORT, "");

        _registryURL = "ldap://" + _registryHost + ':' + _registryPort;


        _userKeyAttributeName = System.getProperty(PROPERTY_USER_KEY_ATTRIBUTE_NAME);
        if (_userKeyAttributeName == null)
        	_userKeyAttributeName = getPropertyStringValue(bundle, PROPERTY_USER_KEY_ATTRIBUTE_NAME, "");
        _userRoleAttributeName = System.getProperty(PROPERTY_USER_ROLE_ATTRIBUTE_NAME);
        if (_userRoleAttributeName == null)
        	_userRoleAttributeName = getPropertyStringValue(bundle, PROPERTY_USER_ROLE_ATTRIBUTE_NAME, "");
        }

    /**
     * Loads the data-source name and the LDAP attribute name for each detail column, using the
     * same system-property-then-bundle rule. An empty result disables that column in
     * loadUserAttributes.
     */
    private void loadLdapUserDetailProperties() {
    	PropertyResourceBundle bundle = (PropertyResourceBundle)PropertyResourceBundle.getBundle(PROPERTIES_FILE);
        _datasource = System.getProperty(PROPERTY_USERDETAILS_DATASOURCE);
        if (_datasource == null)
        	_datasource = getPropertyStringValue(bundle, PROPERTY_USERDETAILS_DATASOURCE, "");

        _Title = System.getProperty(PROPERTY_USER_TITLE);
        if (_Title == null)
        	_Title = getPropertyStringValue(bundle, PROPERTY_USER_TITLE, "");

        _FirstName = System.getProperty(PROPERTY_USER_FIRSTNAME);
        if (_FirstName == null)
        	_FirstName = getPropertyStringValue(bundle, PROPERTY_USER_FIRSTNAME, "");

        _LastName = System.getProperty(PROPERTY_USER_LASTNAME);
        if (_LastName == null)
        	_LastName = getPropertyStringValue(bundle, PROPERTY_USER_LASTNAME, "");

        _Department = System.getProperty(PROPERTY_USER_DEPARTMENT);
        if (_Department == null)
        	_Department = getPropertyStringValue(bundle, PROPERTY_USER_DEPARTMENT, "");

        _JobTitle = System.getProperty(PROPERTY_USER_JOB_TITLE);
        if (_JobTitle == null)
        	_JobTitle = getPropertyStringValue(bundle, PROPERTY_USER_JOB_TITLE, "");

        _HomeEmailAddress = System.getProperty(PROPERTY_USER_HOMEEMAILADDRESS);
        if (_HomeEmailAddress == null)
        	_HomeEmailAddress = getPropertyStringValue(bundle, PROPERTY_USER_HOMEEMAILADDRESS, "");

        _HomePhone = System.getProperty(PROPERTY_USER_HOMEPHONE);
        if (_HomePhone == null)
        	_HomePhone = getPropertyStringValue(bundle, PROPERTY_USER_HOMEPHONE, "");

        _HomeMobile = System.getProperty(PROPERTY_USER_HOMEMOBILE);
        if (_HomeMobile == null)
        	_HomeMobile = getPropertyStringValue(bundle, PROPERTY_USER_HOMEMOBILE, "");

        _HomeAddress1 = System.getProperty(PROPERTY_USER_HOMEADDRESS1);
        if (_HomeAddress1 == null)
        	_HomeAddress1 = getPropertyStringValue(bundle, PROPERTY_USER_HOMEADDRESS1, "");

        _HomeAddress2 = System.getProperty(PROPERTY_USER_HOMEADDRESS2);
        if (_HomeAddress2 == null)
        	_HomeAddress2 = getPropertyStringValue(bundle, PROPERTY_USER_HOMEADDRESS2, "");

        _HomeTown = System.getProperty(PROPERTY_USER_HOMETOWN);
        if (_HomeTown == null)
        	_HomeTown = getPropertyStringValue(bundle, PROPERTY_USER_HOMETOWN, "");

        _HomeCity = System.getProperty(PROPERTY_USER_HOMECITY);
        if (_HomeCity == null)
        	_HomeCity = getPropertyStringValue(bundle, PROPERTY_USER_HOMECITY, "");

        _HomeArea = System.getProperty(PROPERTY_USER_HOMEAREA);
        if (_HomeArea == null)
        	_HomeArea = getPropertyStringValue(bundle, PROPERTY_USER_HOMEAREA, "");

        _HomeCountry = System.getProperty(PROPERTY_USER_HOMECOUNTRY);
        if (_HomeCountry == null)
        	_HomeCountry = getPropertyStringValue(bundle, PROPERTY_USER_HOMECOUNTRY, "");

        _HomePostCode = System.getProperty(PROPERTY_USER_HOMEPOSTCODE);
        if (_HomePostCode == null)
        	_HomePostCode = getPropertyStringValue(bundle, PROPERTY_USER_HOMEPOSTCODE, "");

        _WorkPhone = System.getProperty(PROPERTY_USER_WORKPHONE);
        if (_WorkPhone == null)
        	_WorkPhone = getPropertyStringValue(bundle, PROPERTY_USER_WORKPHONE, "");

        _ManagerId = System.getProperty(PROPERTY_USER_MANAGERID);
        if (_ManagerId == null)
        	_ManagerId = getPropertyStringValue(bundle, PROPERTY_USER_MANAGERID, "");

        _WorkEmailAddress = System.getProperty(PROPERTY_USER_WORKEMAILADDRESS);
        if (_WorkEmailAddress == null)
        	_WorkEmailAddress = getPropertyStringValue(bundle, PROPERTY_USER_WORKEMAILADDRESS, "");

        _WorkMobile = System.getProperty(PROPERTY_USER_WORKMOBILE);
        if (_WorkMobile == null)
        	_WorkMobile = getPropertyStringValue(bundle, PROPERTY_USER_WORKMOBILE, "");

        _WorkAddress1 = System.getProperty(PROPERTY_USER_WORKADDRESS1);
        if (_WorkAddress1 == null)
        	_WorkAddress1 = getPropertyStringValue(bundle, PROPERTY_USER_WORKADDRESS1, "");

        _WorkAddress2 = System.getProperty(PROPERTY_USER_WORKADDRESS2);
        if (_WorkAddress2 == null)
        	_WorkAddress2 = getPropertyStringValue(bundle, PROPERTY_USER_WORKADDRESS2, "");

        _WorkTown = System.getProperty(PROPERTY_USER_WORKTOWN);
        if (_WorkTown == null)
        	_WorkTown = getPropertyStringValue(bundle, PROPERTY_USER_WORKTOWN, "");

        _WorkCity = System.getProperty(PROPERTY_USER_WORKCITY);
        if (_WorkCity == null)
        	_WorkCity = getPropertyStringValue(bundle, PROPERTY_USER_WORKCITY, "");

        _WorkArea = System.getProperty(PROPERTY_USER_WORKAREA);
        if (_WorkArea == null)
        	_WorkArea = getPropertyStringValue(bundle, PROPERTY_USER_WORKAREA, "");

        _WorkCountry = System.getProperty(PROPERTY_USER_WORKCOUNTRY);
        if (_WorkCountry == null)
        	_WorkCountry = getPropertyStringValue(bundle, PROPERTY_USER_WORKCOUNTRY, "");

        _WorkPostCode = System.getProperty(PROPERTY_USER_WORKPOSTCODE);
        if (_WorkPostCode == null)
        	_WorkPostCode = getPropertyStringValue(bundle, PROPERTY_USER_WORKPOSTCODE, "");
    }

    /**
     * Returns the bundle value with surrounding whitespace trimmed, or the default when the key is
     * absent. Trimming keeps a stray trailing space out of attribute names, host names and ports.
     */
    private String getPropertyStringValue(PropertyResourceBundle setup, String propertyName,String defaultValue){
        String val = defaultValue;

        try
        {
            // getString throws MissingResourceException rather than returning null for an absent
            // key, and that exception selects the default.
            String tmpStr = setup.getString(propertyName);
            if (tmpStr != null)
                val = tmpStr.trim();
        }
        catch (MissingResourceException mre)
        {
        }
        return val;
    }

    /**
     * Parses the bundle value as a decimal and keeps only its integer part, so "12.9" gives 12 and
     * a missing key gives the default. A value that is not a number throws NumberFormatException,
     * which is not caught here.
     */
    private int getPropertyIntegerValue(PropertyResourceBundle setup, String propertyName,int defaultValue){

        int val = defaultValue;

        try
        {
            String tmpStr = setup.getString(propertyName);
            if (tmpStr != null)
            {
                // BigDecimal accepts forms such as "1E2", which gives 100. intValue drops the
                // fraction and keeps only the low 32 bits of larger values.
                BigDecimal bd = new BigDecimal(tmpStr);
                val = bd.intValue();
            }
        }
        catch (MissingResourceException mre)
        {
        }
        return val;
    }

   private String removeDomainFromUser(String userId){
       int i = userId.indexOf('\\');
        if(i > 0 && (userId.length()-i) > 1) {
            return userId.substring(i + 1);
        }

        i = userId.indexOf('@');
        // An @ at position 0 is ignored, so "@x" is returned as given.
        if(i > 0){
            return userId.substring(0, i);
        }

        return userId;
    }

    /**
     * Searches one base for user entries and handles each one by mode. In SYNCHRONIZE mode the
     * mapped detail attributes are read into _dbData and, when any is present, passed on to
     * updateSecurity and updateDatabase. In FORM mode the requested ATTRIBUTES are written into
     * the next row of _fmData. A failed connection or search is rethrown as SQLException so that
     * execute records a failed run, and database errors pass straight through.
     */
    private void synchronizeLdap(String base) throws SQLException{
        /************************************************
         * Search for all users onder the base DN
         ************************************************/
        int u = _fmRows;

        // Create connection
        _ctx = ldapConnect();
        // The connection failure is reported as SQLException because that is the checked exception
        // execute handles for these modes.
        if(_ctx == null){
            throw new SQLException("Directory connection failed");
        }

        String returnedAttributes = "";
        String[] searchAttribute = new String[1];

        // Same comma split as authorise, so ATTRIBUTES must be present in both modes. In
        // SYNCHRONIZE mode the list only sizes _fmData.
        if(_attributes.contains(",")){
        String[] searchAttributes = _attributes.split(",");

        searchAttribute = new String[searchAttributes.length];
        for(int i=0; i<searchAttributes.length; i++){
            searchAttribute[i] = searchAttributes[i];
            }
        }else{
            searchAttribute[0] = _attributes;
        }

        // Only the first base of a run reallocates the grid to one column per requested attribute,
        // so rows from earlier runs disappear and later bases append. If the first base yields no
        // entries, u is still 0 at the next base and the empty grid is simply reallocated again.
        if(searchAttribute.length >0 && u == 0){
            _fmData = new String[10000][searchAttribute.length];
        }

        String filter = null;
        // With no WHERE_CLAUSE, every Person entry that has the key attribute matches, e.g.
        // (&(objectClass=Person)(uid=*)). Otherwise the clause is used verbatim as the LDAP
        // filter, so it must be a complete filter in LDAP syntax.
        if(StringUtil.isStringNullOrEmpty(_whereClause)){
            filter = "(&(objectClass=Person)(" + _userKeyAttributeName + "=*))";
        }else{
            filter = _whereClause;
        }

        SearchControls ctls = new SearchControls();
        ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
        // The search returns names only; each attribute is fetched separately per entry below.
        ctls.setReturningAttributes(new String[] {});
        ctls.setReturningObjFlag(true);


        try {
            // Fetch users
            NamingEnumeration resultEnum = _ctx.search(base, filter, ctls);

            // Every entry advances the row counter, whatever the mode and whether or not its
            // attributes were found.
            while (resultEnum.hasMore()) {

                    String dn = null;
                    SearchResult result = (SearchResult) resultEnum.next();
                    dn = result.getNameInNamespace();

                    // Save User Id
                    String[] searchattrs = new String[] {_userKeyAttributeName};
                    // The key attribute becomes the user id for the security system and the
                    // database. Each entry also gets a fresh random password, which updateSecurity
                    // sets only when it creates the user.
                    Attributes attrs = _ctx.getAttributes(dn, searchattrs);
                    try {
                        _userid = (String)attrs.get(_userKeyAttributeName).get();
                        _password = generatePassword();
                    } catch (NamingException e) {
                        String msg = e.getMessage();
                        System.out.println(msg);
                    }

                    // Perform update if needed
                    if (_mode.equalsIgnoreCase(CONST_SYNCHRONIZE)){

                        // Initialise array
                        for(int i=0; i<_dbData.length; i++){
                            // Column 3 is cleared for every mapping so that values from the
                            // previous entry cannot carry over into this one.
                            _dbData[i][3] = null;
                        }

                        boolean hasData = false;
                        for(int i=0; i<_dbData.length; i++){
                            // The flag is compared by reference. This matches the interned "true"
                            // literal stored by loadUserAttributes, but not an equal string built
                            // at run time.
                            if (_dbData[i][0] == "true"){
                                String[] attribute = new String[]{_dbData[i][1]};
                                attrs = _ctx.getAttributes(dn, attribute);
                                if(attrs.get(_dbData[i][1]) != null){
                                    // Only one value of each attribute is kept, since
                                    // Attribute.get returns a single value. The print shows each
                                    // mapped name and value for every entry.
                                    _dbData[i][3] = (String)attrs.get(_dbData[i][1]).get();
                                    System.out.println(_dbData[i][1]+" : "+ _dbData[i][3]);
                                    hasData = true;
                                }
                            }
                        }

                        // Entries with none of the mapped attributes are left out of both the
                        // security system and the table. updateSecurity only prints its failures,
                        // so updateDatabase still runs for the same entry.
                        if(hasData){
                            // Synchronize security
                            updateSecurity();
                            //Synchronize database
                            updateDatabase();
                        }

                    }else{
                        // Grows the grid when the row index reaches its end, so more than 10000
                        // entries can be collected.
                        ensureFmCapacity(u, searchAttribute.length);
                        for(int i=0; i<searchAttribute.length; i++){
                            String[] attribute = new String[]{searchAttribute[i]};
                            // Asking for one attribute at a time limits the returned set to that
                            // attribute, so the loop below joins the values of just that one.
                            attrs = _ctx.getAttributes(dn, attribute);
                            if(attrs.get(searchAttribute[i]) != null){
                            String attrList = "";
                            if (attrs.getAll().hasMoreElements()) {
                                NamingEnumeration ae = attrs.getAll();
                                while (ae.hasMore()) {
                                    Attribute attr = (Attribute) ae.next();
                                    NamingEnumeration e = attr.getAll();
                                    while (e.hasMore()) {
                                        // Multiple values are joined with #, so values "A" and "B"
                                        // give "A#B" once the trailing # is removed.
                                        attrList += (e.next() + "#");
                                    }
                                    attrList = attrList.substring(0, attrList.length() - 1);
                                    _fmData[u][i] = attrList;
                                }
                            } else {
                                _fmData[u][i] = (String)attrs.get(searchAttribute[i]).get();
                            }
                           }
                        }
                    }
                    u = u + 1;
                    // Updated per entry so the next base's call starts after the last row written
                    // here.
                    _fmRows = u;
            }
        }
        catch (PartialResultException e) {
            // With referrals ignored, a search that meets a referral ends with this after its last entry.
            e.printStackTrace();
        }
        catch (NamingException e) {
            // PartialResultException is a subtype of NamingException, so its catch must stay above
            // this one to keep referral endings from failing the run. Other directory errors are
            // printed and rethrown as SQLException, which ends the whole run as failed in execute.
            e.printStackTrace();
            throw new SQLException(e.getMessage());
        }finally {
            try {
                // The context opened at the start of this call is closed even when the search or
                // the database work fails; a close error is only printed.
                _ctx.close();
            } catch (NamingException e) {
                String msg = e.getMessage();
                System.out.println(msg);
            }
        }
    }

    /**
     * Makes sure the current _userid exists in the security system. A new user is created with
     * only the id set and then given the random password from synchronizeLdap. An existing user is
     * left unchanged apart from being counted. Persistence and password errors are printed and
     * swallowed, so the database step still runs for this entry.
     */
    private void updateSecurity(){
        UserAndGroupMaintainer userAndGroupMaintainer=SecurityManager.Instance().getUserAndGroupMaintainer();
        UserManager userManager =SecurityManager.Instance().getUserManager();
        User newUser = new User();
        newUser.setUserId(_userid);
        User existUser;
        try {
            existUser = userAndGroupMaintainer.getUser(_userid);
            if (!existUser.exists()){
                // The user is created before the password is set. If creation fails, the
                // PersistenceException skips both the password call and the new-user count.
                userAndGroupMaintainer.updateUser(newUser);
                userManager.changePassword(_userid, _password);
                _dbNewUsers++;
            } else _dbUpdateUsers++;
        } catch (PersistenceException e){
            String logMsg = "UpdateSecurity: Error adding" + _userid + " to the security system";
            System.out.println(logMsg);
        } catch (AuthenticationException e){
            String logMsg = "UpdateSecurity: Error adding password for user: " + _userid + "\n\n" + e.getMessage();
            System.out.println(logMsg);
        }
    }

    /**
     * Writes the current _dbData values to SEC_USER_DETAILS for _userid. It looks the row up,
     * fills any value LDAP did not supply from the stored row, then inserts a new row or updates
     * the existing one. Each call takes a fresh connection from the JNDI data source and closes it
     * in finally. A naming failure is converted to SQLException, and SQL errors propagate and end
     * the synchronisation as failed.
     */
    private void updateDatabase() throws SQLException {
        Connection con = null;
        ResultSet rs = null;
        Statement ins = null;
        Context ctx = null;
        DataSource ds = null;
        PreparedStatement lookupDB = null;
        PreparedStatement insertDB = null;
        PreparedStatement updateDB = null;

        boolean supportLowerCase = false;
        boolean supportUpperCase = false;
        boolean supportMixedCase = false;

        try{
           ctx = new InitialContext();
           // The data-source name comes from UserDetails.Datasource; a value of userDB, for
           // example, is looked up as java:comp/env/jdbc/userDB.
           ds = (DataSource)ctx.lookup("java:comp/env/jdbc/" + _datasource);
           con = ds.getConnection();
           // This identifier-case metadata decides how the SQL text is folded below.
           supportLowerCase = con.getMetaData().storesLowerCaseIdentifiers();
           supportUpperCase = con.getMetaData().storesUpperCaseIdentifiers();
           supportMixedCase = con.getMetaData().storesMixedCaseIdentifiers();
        }catch(NamingException e){
            String logMsg = "updateDatabase: Problems when connecting to datasource (" + _datasource + ")";
            System.out.println(logMsg + "\n\n" + e.getMessage());
            throw new SQLException(logMsg);
        }

        try{
           // Check if user exist in datatabase
           if(supportLowerCase){
              // The statement text is folded to lower case when the database stores identifiers in
              // lower or mixed case, and to upper case when it stores them in upper case. The
              // folded text replaces the static string, so it stays folded for every later call on
              // any instance.
              LOOKUP_STMT = LOOKUP_STMT.toLowerCase();
           }else if (supportUpperCase){
                 LOOKUP_STMT = LOOKUP_STMT.toUpperCase();
           }else if (supportMixedCase){
                 LOOKUP_STMT = LOOKUP_STMT.toLowerCase();
           }
           
           lookupDB = con.prepareStatement(LOOKUP_STMT);
           // The user id is bound as a parameter, so its text never becomes part of the SQL.
           lookupDB.setString(1, _userid);

            boolean userExists = false;
            rs = lookupDB.executeQuery();
            // If several rows share the user id, each fills only the values still empty, so values
            // set by an earlier row are kept.
            while(rs.next()) { // next method moves cursor to next row
                 // Write to User Array
                for(int i=0; i<_dbData.length; i++){
                    if(StringUtil.isStringNullOrEmpty(_dbData[i][3])){
                    // LDAP values take priority: a stored column value is used only where LDAP
                    // gave nothing, which includes disabled mappings. Column i+1 lines up with row
                    // i because LOOKUP_STMT lists the columns in _dbData order, e.g. row 0 TITLE
                    // is column 1.
                    _dbData[i][3] = rs.getString(i+1);
                    }
                }
               userExists = true;
            }

           if(!userExists){
               if(supportLowerCase){
                  INSERT_STMT = INSERT_STMT.toLowerCase();
               }else if (supportUpperCase){
                  INSERT_STMT = INSERT_STMT.toUpperCase();
               }else if (supportMixedCase){
                  INSERT_STMT = INSERT_STMT.toLowerCase();
               }
               insertDB = con.prepareStatement(INSERT_STMT);

               // USERID is parameter 1, so the 26 detail values occupy parameters 2 to 27 in
               // _dbData row order.
               insertDB.setString(1, _userid);
                    int colIndex = 2;
                    for(int i=0; i<_dbData.length; i++){
                        insertDB.setString(colIndex, _dbData[i][3]);
                        colIndex++;
                    }
               insertDB.executeUpdate();
               // Rows 1 and 2 of _dbData hold the first-name and last-name values.
               System.out.println ("-----> LDAP SYNC: Adding user :" + _dbData[1][3] + " " + _dbData[2][3]);
                _dbTotalNewUsers++;
            }else{
               if(supportLowerCase){
                  UPDATE_STMT = UPDATE_STMT.toLowerCase();
               }else if (supportUpperCase){
                  UPDATE_STMT = UPDATE_STMT.toUpperCase();
               }else if (supportMixedCase){
                  UPDATE_STMT = UPDATE_STMT.toLowerCase();
               }

                updateDB = con.prepareStatement(UPDATE_STMT);

                 // Detail values go to parameters 1 to 26, which leaves colIndex at 27 for the
                 // WHERE USERID parameter.
                 int colIndex = 1;
                 for(int i=0; i<_dbData.length; i++){
                     updateDB.setString(colIndex, _dbData[i][3]);
                     colIndex++;
                 }
                 updateDB.setString(colIndex, _userid);
                 updateDB.executeUpdate();
                 System.out.println ("-----> LDAP SYNC: Updating user :" + _dbData[1][3] + " " + _dbData[2][3]);
                 _dbTotalUpdateUsers++;
            }
        }finally{
            // Each resource is closed in its own try, so one failure does not stop the rest. Any
            // close failure, including on a resource that was never opened, is only printed.
            try { rs.close(); } catch(Exception e) {System.out.println(e.getMessage());}
            try { if (lookupDB!=null) lookupDB.close(); } catch(Exception e) {System.out.println(e.getMessage());}
           try { if (insertDB!=null) insertDB.close(); } catch(Exception e) {System.out.println(e.getMessage());}
           try { if (updateDB!=null) updateDB.close(); } catch(Exception e) {System.out.println(e.getMessage());}
           try { con.close(); } catch(Exception e) {System.out.println(e.getMessage());}
        }
   }

    /**
     * Appends one LDAP_SYNC_HISTORY row with the given start and end stamps, the status and the
     * current running totals. It uses its own connection from the same data source and the same
     * identifier-case folding as updateDatabase.
     */
    private void updateHistory(String started, String status, String ended) throws SQLException {
        Connection con = null;
        ResultSet rs = null;
        Statement ins = null;
        Context ctx = null;
        DataSource ds = null;
        PreparedStatement insertDB = null;

        boolean supportLowerCase = false;
        boolean supportUpperCase = false;
        boolean supportMixedCase = false;

        try{
           ctx = new InitialContext();
           ds = (DataSource)ctx.lookup("java:comp/env/jdbc/" + _datasource);
           con = ds.getConnection();
           supportLowerCase = con.getMetaData().storesLowerCaseIdentifiers();
           supportUpperCase = con.getMetaData().storesUpperCaseIdentifiers();
           supportMixedCase = con.getMetaData().storesMixedCaseIdentifiers();
        }catch(NamingException e){
            String logMsg = "updateHistory: Problems when connecting to datasource (" + _datasource + ")";
            System.out.println(logMsg + "\n\n" + e.getMessage());
            throw new SQLException(logMsg);
        }

        try{
               if(supportLowerCase){
                  HISTORY_INSERT_STMT = HISTORY_INSERT_STMT.toLowerCase();
               }else if (supportUpperCase){
                  HISTORY_INSERT_STMT = HISTORY_INSERT_STMT.toUpperCase();
               }else if (supportMixedCase){
                  HISTORY_INSERT_STMT = HISTORY_INSERT_STMT.toLowerCase();
               }
               insertDB = con.prepareStatement(HISTORY_INSERT_STMT);

               // The stamps are stored as the text produced by setDateTime, not as SQL timestamps.
               insertDB.setString(1, started);
               insertDB.setString(2, status);
               insertDB.setInt(3, _dbTotalNewUsers);
               insertDB.setInt(4, _dbTotalUpdateUsers);
               insertDB.setString(5, ended);

               insertDB.executeUpdate();
        }finally{
           try { if (insertDB!=null) insertDB.close(); } catch(Exception e) {System.out.println(e.getMessage());}
           try { con.close(); } catch(Exception e) {System.out.println(e.getMessage());}
        }
   }


    /**
     * Opens an LDAP context bound with the configured account and stores it in _ctx as well as
     * returning it. Referrals are ignored, so a search that reaches one ends with
     * PartialResultException after its own results. On any NamingException the message is printed
     * and null is returned; every caller in this class checks for null before use.
     */
    public DirContext ldapConnect() {
        Hashtable env = new Hashtable();
        // Selects the JDK's built-in LDAP provider.
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.STATE_FACTORIES, "PersonStateFactory");
        env.put(Context.OBJECT_FACTORIES, "PersonObjectFactory");
        env.put(Context.PROVIDER_URL, _registryURL);
        // The configured bind account is used for every search; authenticate later swaps these two
        // values for the user's own.
        env.put(Context.SECURITY_PRINCIPAL, _bindDistinguishedName);
        env.put(Context.SECURITY_CREDENTIALS, _bindPassword);

        env.put(Context.REFERRAL, "ignore");

        env.put("java.naming.factory.control", "com.sun.jndi.ldap.ControlFactory");

        try {
            _ctx = new InitialDirContext(env);

        } catch (NamingException e) {

            System.out.println(e.getMessage());
            _ctx = null;
        }

        return _ctx;
    }

    /**
     * Sets every slot of _dbFieldArray to null in place; the array must already exist.
     */
    public void clearUserDetails(){
        for(int i=0; i<_dbFieldArray.length; i++){
           _dbFieldArray[i] = null;
        }
    }

    /**
     * Splits the ORG field on commas into _ldapObjectClassArray, one name per slot; ORG must not
     * be null.
     */
    public void loadObjectClasses(){
    String[] objectClasses = _orgUnits.split(",");
        _ldapObjectClassArray = new String[objectClasses.length];
        for(int i=0;i<objectClasses.length;i++){
            _ldapObjectClassArray[i] = objectClasses[i];
        }
    }

    /**
     * Splits the ORG field on commas into one row per entry, storing the entry in column 0 of a
     * three-column row. Trailing empty pieces are dropped, so "ou=A," gives one row. A null ORG
     * leaves the previous array as it was, and execute reads the array only when ORG is non-empty.
     */
    public void loadOrgUnits(){
        if(_orgUnits != null){
            String[] OrgUnits = _orgUnits.split(",");
            _ldapOrgUnitsArray = new String[OrgUnits.length][3];
            for(int i=0;i<OrgUnits.length;i++){
                _ldapOrgUnitsArray[i][0] = OrgUnits[i];
            }
        }
    }

    /**
     * Builds the 26 column mappings in the fixed order of the SQL column lists. A mapping is
     * enabled only when its configured attribute name is non-empty, and the enabled names are
     * collected into _userAttributes. Example: with only Title=title and WorkEmailAddress=mail
     * set, rows 0 and 16 are enabled and _userAttributes is ["title","mail"]. With nothing set the
     * list becomes a single empty string, since splitting "" yields one element.
     */
    public void loadUserAttributes(){
        String userAttribute = "";
        int n = 0;
        // _dbData[n][0] = enabled flag; [1] = LDAP attribute; [2] = database column; [3] = value read from LDAP
        
            _dbData[n][1] = _Title;
            _dbData[n][2] = "TITLE";
            if(!StringUtil.isStringNullOrEmpty(_Title)){
                userAttribute = userAttribute + _Title + ",";
                _dbData[n][0] = "true";
            }else{
                _dbData[n][0] = "false";
            }
        
        // Each block below repeats the pattern for the next column. Its index must equal that
        // column's position in LOOKUP_STMT, counting from 0.
        n = 1;
            _dbData[n][1] =  _FirstName;
            _dbData[n][2] = "FIRST_NAME";
            if(!StringUtil.isStringNullOrEmpty(_FirstName)){
                userAttribute = userAttribute + _FirstName + ",";
                _dbData[n][0] = "true";
            }else{
                _dbData[n][0] = "false";
            }
        
        n = 2;
            _dbData[n][1] =  _LastName;
            _dbData[n][2] = "LAST_NAME";
            if(!StringUtil.isStringNullOrEmpty(_LastName)){
                userAttribute = userAttribute + _LastName + ",";
                _dbData[n][0] = "true";
            }else{
                _dbData[n][0] = "false";
            }
        
        n = 3;
            _dbData[n][1] =  _Department;
            _dbData[n][2] = "DEPARTMENT";
            if(!StringUtil.isStringNullOrEmpty(_Department)){
                userAttribute = userAttribute + _Department + ",";
                _dbData[n][0] = "true";
            }else{
                _dbData[n][0] = "false";
            }
        
        n = 4;
            _dbData[n][1] =  _JobTitle;
            _dbData[n][2] = "JOB_TITLE";
            if(!StringUtil.isStringNullOrEmpty(_JobTitle)){
                userAttribute = userAttribute + _JobTitle + ",";
                _dbData[n][0] = "true";
            }else{
                _dbData[n][0] = "false";
            }
        
        n = 5;
            _dbData[n][1] =  _HomeEmailAddress;
            _dbData[n][2] = "HOME_EMAIL_ADDRESS";
            if(!StringUtil.isStringNullOrEmpty(_HomeEmailAddress)){
                userAttribute = userAttribute + _HomeEmailAddress + ",";
                _dbData[n][0] = "true";
            }else{
                _dbData[n][0] = "false";
            }
        
        n = 6;
            _dbData[n][1] =  _HomePhone;
            _dbData[n][2] = "HOME_PHONE";
            if(!StringUtil.isStringNullOrEmpty(_HomePhone)){
                userAttribute = userAttribute + _HomePhone + ",";
                _dbData[n][0] = "true";
            }else{
                _dbData[n][0] = "false";
            }
        
        n = 7;
            _dbData[n][1] =  _HomeMobile;
            _dbData[n][2] = "HOME_MOBILE";
            if(!StringUtil.isStringNullOrEmpty(_HomeMobile)){
                userAttribute = userAttribute + _HomeMobile + ",";
                _dbData[n][0] = "true";
            }else{
                _dbData[n][0] = "false";
            }
        
        n = 8;
            _dbData[n][1] =  _HomeAddress1;
            _dbData[n][2] = "HOME_ADDRESS_1";
            if(!StringUtil.isStringNullOrEmpty(_HomeAddress1)){
                userAttribute = userAttribute + _HomeAddress1 + ",";
                _dbData[n][0] = "true";
            }else{
                _dbData[n][0] = "false";
            }
        
        n = 9;
            _dbData[n][1] =  _HomeAddress2;
            _dbData[n][2] = "HOME_ADDRESS_2";
            if(!StringUtil.isStringNullOrEmpty(_HomeAddress2)){
                userAttribute = userAttribute + _HomeAddress2 + ",";
                _dbData[n][0] = "true";
            }else{
                _dbData[n][0] = "false";
            }
        
        n = 10;
            _dbData[n][1] =  _HomeTown;
            _dbData[n][2] = "HOME_TOWN";
            if(!StringUtil.isStringNullOrEmpty(_HomeTown)){
                userAttribute = userAttribute + _HomeTown + ",";
                _dbData[n][0] = "true";
            }else{
                _dbData[n][0] = "false";
            }
        
        n = 11;
            _dbData[n][1] =  _HomeCity;
            _dbData[n][2] = "HOME_CITY";
            if(!StringUtil.isStringNullOrEmpty(_HomeCity)){
                userAttribute = userAttribute + _HomeCity + ",";
                _dbData[n][0] = "true";
            }else{
                _dbData[n][0] = "false";
            }
        
        n = 12;
            _dbData[n][1] =  _HomeArea;
            _dbData[n][2] = "HOME_AREA";
            if(!StringUtil.isStringNullOrEmpty(_HomeArea)){
                userAttribute = userAttribute + _HomeArea + ",";
                _dbData[n][0] = "true";
            }else{
                _dbData[n][0] = "false";
            }
        
        n = 13;
            _dbData[n][1] =  _HomeCountry;
            _dbData[n][2] = "HOME_COUNTRY";
            if(!StringUtil.isStringNullOrEmpty(_HomeCountry)){
                userAttribute = userAttribute + _HomeCountry + ",";
                _dbData[n][0] = "true";
            }else{
                _dbData[n][0] = "false";
            }
        
        n = 14;
            _dbData[n][1] =  _HomePostCode;
            _dbData[n][2] = "HOME_POSTCODE";
            if(!StringUtil.isStringNullOrEmpty(_HomePostCode)){
                userAttribute = userAttribute + _HomePostCode + ",";
                _dbData[n][0] = "true";
            }else{
                _dbData[n][0] = "false";
            }
        
        n = 15;
            _dbData[n][1] =  _ManagerId;
            _dbData[n][2] = "MANAGER_ID";
            if(!StringUtil.isStringNullOrEmpty(_ManagerId)){
                userAttribute = userAttribute + _ManagerId + ",";
                _dbData[n][0] = "true";
            }else{
                _dbData[n][0] = "false";
            }
        
        n = 16;
            _dbData[n][1] =  _WorkEmailAddress;
            _dbData[n][2] = "WORK_EMAIL_ADDRESS";
            if(!StringUtil.isStringNullOrEmpty(_WorkEmailAddress)){
                userAttribute = userAttribute + _WorkEmailAddress + ",";
                _dbData[n][0] = "true";
            }else{
                _dbData[n][0] = "false";
            }
        
        n = 17;
            _dbData[n][1] =  _WorkPhone;
            _dbData[n][2] = "WORK_PHONE";
            if(!StringUtil.isStringNullOrEmpty(_WorkPhone)){
                userAttribute = userAttribute + _WorkPhone + ",";
                _dbData[n][0] = "true";
            }else{
                _dbData[n][0] = "false";
            }
        
        n = 18;
            _dbData[n][1] =  _WorkMobile;
            _dbData[n][2] = "WORK_MOBILE";
            if(!StringUtil.isStringNullOrEmpty(_WorkMobile)){
                userAttribute = userAttribute + _WorkMobile + ",";
                _dbData[n][0] = "true";
            }else{
                _dbData[n][0] = "false";
            }
        
        n = 19;
            _dbData[n][1] =  _WorkAddress1;
            _dbData[n][2] = "WORK_ADDRESS_1";
            if(!StringUtil.isStringNullOrEmpty(_WorkAddress1)){
                userAttribute = userAttribute + _WorkAddress1 + ",";
                _dbData[n][0] = "true";
            }else{
                _dbData[n][0] = "false";
            }
        
        n = 20;
            _dbData[n][1] =  _WorkAddress2;
            _dbData[n][2] = "WORK_ADDRESS_2";
            if(!StringUtil.isStringNullOrEmpty(_WorkAddress2)){
                userAttribute = userAttribute + _WorkAddress2 + ",";
                _dbData[n][0] = "true";
            }else{
                _dbData[n][0] = "false";
            }
        
        n = 21;
            _dbData[n][1] =  _WorkTown;
            _dbData[n][2] = "WORK_TOWN";
            if(!StringUtil.isStringNullOrEmpty(_WorkTown)){
                userAttribute = userAttribute + _WorkTown + ",";
                _dbData[n][0] = "true";
            }else{
                _dbData[n][0] = "false";
            }
        
        n = 22;
            _dbData[n][1] =  _WorkCity;
            _dbData[n][2] = "WORK_CITY";
            if(!StringUtil.isStringNullOrEmpty(_WorkCity)){
                userAttribute = userAttribute + _WorkCity + ",";
                _dbData[n][0] = "true";
            }else{
                _dbData[n][0] = "false";
            }
        
        n = 23;
            _dbData[n][1] =  _WorkArea;
            _dbData[n][2] = "WORK_AREA";
            if(!StringUtil.isStringNullOrEmpty(_WorkArea)){
                userAttribute = userAttribute + _WorkArea + ",";
                _dbData[n][0] = "true";
            }else{
                _dbData[n][0] = "false";
            }
        
        n = 24;
            _dbData[n][1] =  _WorkCountry;
            _dbData[n][2] = "WORK_COUNTRY";
            if(!StringUtil.isStringNullOrEmpty(_WorkCountry)){
                userAttribute = userAttribute + _WorkCountry + ",";
                _dbData[n][0] = "true";
            }else{
                _dbData[n][0] = "false";
            }
        
        n = 25;
            _dbData[n][1] =  _WorkPostCode;
            _dbData[n][2] = "WORK_POSTCODE";
            if(!StringUtil.isStringNullOrEmpty(_WorkPostCode)){
                userAttribute = userAttribute + _WorkPostCode + ",";
                _dbData[n][0] = "true";
            }else{
                _dbData[n][0] = "false";
            }
        
        // Removes the trailing comma added after the last enabled name; this is skipped when none
        // was enabled.
        if(userAttribute.length() > 0){
            userAttribute = userAttribute.substring(0, userAttribute.length()-1);
        }
        _userAttributes = userAttribute.split(",");
   }

    /**
     * Makes sure row index row exists in _fmData. When it does not, a new grid of (row+1)*2 rows
     * is allocated, e.g. 20002 rows when row 10000 is reached with 10000 rows, so capacity roughly
     * doubles each time.
     */
    private void ensureFmCapacity(int row, int cols){
        if(row < _fmData.length){
            return;
        }
        String[][] grown = new String[(row + 1) * 2][cols];
        // Only the row references are copied, so existing rows keep their arrays and the new rows
        // get cols columns.
        System.arraycopy(_fmData, 0, grown, 0, _fmData.length);
        _fmData = grown;
    }

    /**
     * One shared generator serves all instances; SecureRandom seeds itself on first use.
     */
    private static final SecureRandom PASSWORD_RANDOM = new SecureRandom();

    /**
     * Produces a random password from 160 random bits written in base 32 with the digits 0-9 and
     * a-v. The result is at most 32 characters, and fewer when the leading bits are zero.
     */
    private String generatePassword(){
        return new BigInteger(160, PASSWORD_RANDOM).toString(32);
    }

    /**
     * Returns the current local time as year.month.day.hour.minute.second, with 24-hour hours and
     * zero padding, so the stamps sort in time order as plain text.
     */
    private String setDateTime(){
       Date date = new Date( );
       // SimpleDateFormat keeps mutable state while formatting, so a new formatter per call avoids
       // sharing one between callers.
       Format formatter = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");
       return formatter.format(date);
    }

}

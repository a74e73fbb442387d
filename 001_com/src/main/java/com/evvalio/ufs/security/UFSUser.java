package com.evvalio.ufs.security;

import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.kernel.FormConstructionException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.TransportInterface;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Level;

/**
 *  <p><b>Title:</b> UFSUser
 *  <p><b>Description:</b> Represents a user and their associated
 *  security profiles. 
 *
 */
public class UFSUser extends UFSObject implements TransportInterface {
  // All the profile records for this user
  private HashMap profiles;
  // The user's ID
  private String userId;
  // The users password
  private int password;
  // Does the user have contry level admin privilege
  private boolean adminPrivilege;
  // Is the user's account suspended
  private boolean suspended;
  // A list of all the profiles that the user belongs to
  private Vector profileNames;
  private static final String ELEMENT_PROFILES = "Profiles";
  private static final String ELEMENT_PROFILE = "Profile";
  private static final String ELEMENT_USERID = "UserId";
  private static final String ELEMENT_PASSWORD = "Password";
  private static final String ELEMENT_ADMIN_PRIVILEGE = "Admin";
  private static final String ELEMENT_SUSPEND = "Suspend";
  /**
   * This is true if the user record actually exists in the repository 
   */
  private boolean foundInRepository;
  /**
   * This is true if the user has signed on.
   */
  private boolean signedOn;
  /**
   * The session log for the user.
   */
  private UserLog userLog;
  /**
   * The session ID of the last form that the user was working with.
   */
  private String lastUsedformSessionId;
  // SQL used to fetch all the profiles for a given user
  private static final String FETCH_USER_PROFILES_SQL = "select * from user_security_profiles where user_id = ?";
  // SQL used to fetch a user record
  private static final String FETCH_USER_SQL = 
    "select * from users where user_id = ?";
  // SQL used to fetch all the users
  private static final String FETCH_ALL_USERS_SQL = 
    "select user_id from users";
  // SQL used to check if a user exists
  private static final String USER_EXISTS_SQL = 
    "select count(*) counter from users where user_id = ?";
  // SQL used to fetch all the users for a given profile
  private static final String FETCH_USERS_FOR_PROFILE_SQL = 
    "select user_id from user_security_profiles where profile_id = ?";
  // SQL used to insert a user record
  private static final String INSERT_USER_SQL = 
    "insert into users (user_id, password, admin_privilege, suspended)" +
    " values ( ?, ?, ?, ?)";
  // SQL used to update a user's password
  private static final String UPDATE_USER_SQL = 
    "update users set password = ? where user_id = ?";
  // SQL used to insert a profile record
  private static final String INSERT_PROFILE_SQL = 
    "insert into user_security_profiles (user_id, profile_id)" +
    " values ( ?, ?)";
  // SQL used to delete a user record
  private static final String DELETE_USER_SQL = 
    "delete from users where user_id = ?";
  // SQL used to delete all the user's security profiles
  private static final String DELETE_PROFILES_SQL = 
    "delete from user_security_profiles where user_id = ?";
  // The maximum length of a UserId
  public final static int LENGTH_USER_ID = 50;
  // The maximum length of a password
  public final static int LENGTH_PASSWORD = 10;
  /**
   * Was this user changed by a designer session
   */
  private boolean changedByDesigner;
  
  /**
   * Class UFSUser constructor
   * 
   * Create an unspecified user
   * 
   */
  public UFSUser () {
    super();
    adminPrivilege = false;
    suspended = false;
    profileNames = new Vector(10);
    foundInRepository = true;
    userLog = new UserLog();
  }

  /**
   * Class UFSUser constructor
   * 
   * Creates a user record for the given ID
   * 
   * @param userId
   * @param proxy
   */
  public UFSUser (String userId, IUFSServletContextProxy proxy) throws com.evvalio.ufs.kernel.FormException {
    super();
    this.userId = userId;
    // fetch user record from repository
    loadUserFromRepository(proxy);
    // fetch all profiles for user 
    if (foundInRepository)
      loadUserProfilesFromRepository(proxy);
    userLog = new UserLog();
  }

  /**
   * Class UFSUser constructor
   * 
   * Creates a user record for the given ID without instantiating the user
   * or the list of user profiles. This constructor is for use during
   * design import operations.
   * 
   * @param userId the user's name
   * @param isImport used to override the previous constructor
   */
  public UFSUser (String userId, boolean isImport) {
    super();
    this.userId = userId;
  }

  /**
   * Method checkPassword
   *  
   * Checks the specified password against the user record's password
   * 
   * @param userPassword
   * @return true if passwords match, otherwise false
   */
  boolean checkPassword(String userPassword) {
    if (password == encrypt(userPassword)) 
      return true;
    else 
      return false;
  }

  /**
   * Method deleteProfilesFromRepository
   * 
   * Deletes all profile records for the user.
   * 
   * @param con
   * @throws FormException
   */
  private void deleteProfilesFromRepository(Connection con) throws FormException {
    PreparedStatement stmt = null;
    try {
      // delete the profile records
      stmt = con.prepareStatement(DELETE_PROFILES_SQL);
      stmt.setString(1, userId);
      stmt.executeUpdate();
    }
    catch (SQLException se) {
      ELogger.log(Level.ERROR, "Error deleting user profile records", false);
      ELogger.log(Level.ERROR, se.getMessage(), false);
      throw new FormConstructionException("SQL error deleting user profiles, " + se.getMessage());
    }
    finally {
      try {
        stmt.close();
      }
      catch (Exception stmte) {
      }
    }
  }
  /**
   * Method deleteUser
   * 
   * Deletes the user record and any associated profile records from the
   * repository.
   * 
   * @param proxy
   */
  void deleteUser(IUFSServletContextProxy proxy) throws com.evvalio.ufs.kernel.FormException {
    Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
    try {
      // delete user and profile records
      deleteUserFromRepository(con);
      deleteProfilesFromRepository(con);
    }
    finally {
      try {
        con.close();
      }
      catch (Exception ce) {
        ELogger.log(Level.ERROR, ce.getMessage(), false);
      }      
    }
  }
  /**
   * Method deleteUserFromRepository
   * 
   * Deletes the user's record from the repository
   * 
   * @param con
   * @throws FormException
   */
  private void deleteUserFromRepository(Connection con) throws FormException {
    PreparedStatement stmt = null;
    try {
      // delete the user record
      stmt = con.prepareStatement(DELETE_USER_SQL);
      stmt.setString(1, userId);
      stmt.executeUpdate();
    }
    catch (SQLException se) {
      ELogger.log(Level.ERROR, "Error deleting user record", false);
      ELogger.log(Level.ERROR, se.getMessage(), false);
      throw new FormConstructionException("SQL error deleting user, " + se.getMessage());
    }
    finally {
      try {
        stmt.close();
      }
      catch (Exception stmte) {
      }
    }
  }
  /**
   * Method encrypt 
   * 
   * Converts a take text password into an encrypted value
   * 
   * @param password the original password string
   * @return the encrypted password value
   */
  public int encrypt(String password) {
    int result = 1;
    char[] chars = password.toCharArray();
    int y = 0;
    for (int i = 0; i < chars.length; i++) {
      y = (int) chars[i];
      result += (y * (i + 8));
    }
    return result;
  }

  /**
   * Method exists 
   * 
   * This is true if the user exists in the repository. This is only
   * applicable if the user has not been imported.
   * 
   * @return foundInRepository 
   */
  boolean exists() {
    return foundInRepository;
  }
  /**
   * Method getProfileNames 
   * 
   * Returns the names of the profiles that the user belongs to.
   * 
   * @return profileNames 
   */
  public Vector getProfileNames() {
    return profileNames;
  }
  /**
   * Method getProfiles 
   * 
   *  Returns the profiles that the user belongs to.
   * 
   * @return profiles 
   */
  public HashMap getProfiles() {
    return profiles;
  }
  /**
   * Method getUserId 
   * 
   * Returns the User's ID
   * 
   * @return userId 
   */
  public String getUserId() {
    return userId;
  }
  /**
   * Method getUserLog 
   * 
   * Returns the log for this user
   * 
   * @return userLog 
   */
  public UserLog getUserLog() {
    return userLog;
  }

  /**
   * Method getUsersForProfileFromRepository
   * 
   * Fetches all user's that belong to the specified profile
   * 
   * @param proxy
   * @param userId
   * @return a comma separated list of user's 
   * @throws FormException
   */
  public static String getUsersForProfileFromRepository(IUFSServletContextProxy proxy, 
                                                        String userId) throws FormException {
    Connection con = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    StringBuffer users = new StringBuffer(200);
    boolean first = true;
    try {
      con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
      // fetch the security profile records
      stmt = con.prepareStatement(FETCH_USERS_FOR_PROFILE_SQL);
      stmt.setString(1, userId);
      rs = stmt.executeQuery();
      while (rs.next()) {
        if (!first)
          users.append(", ");
        users.append(rs.getString("user_id"));
        first = false;
      }

    }
    catch (SQLException se) {
      ELogger.log(Level.ERROR, "Error fetching user profile associations", false);
      ELogger.log(Level.ERROR, se.getMessage(), false);
      throw new FormConstructionException("SQL error reading users for profile " + userId + " " + se.getMessage());
    }
    finally {
      try {
        rs.close();
      }
      catch (Exception eRs) {
      }
      try {
        stmt.close();
      }
      catch (Exception eStmt) {
      }
      try {
        con.close();
      }
      catch (Exception eCon) {
      }
    }
    return users.toString();
  }
  /**
   * Method hasAdminPrivilege 
   * 
   *  Does the user have contry level admin privilege
   * 
   * @return adminPrivilege 
   */
  public boolean hasAdminPrivilege() {
    return adminPrivilege;
  }
  /**
   * Method isChangedByDesigner 
   * 
   * Was this user changed by a designer session
   * 
   * @return changedByDesigner 
   */
  public boolean isChangedByDesigner() {
    return changedByDesigner;
  }
  /**
   * Method isSignedOn 
   * 
   * Returns true if user has signed on to the FormServlet.
   * 
   * @return signedOn 
   */
  public boolean isSignedOn() {
    return signedOn;
  }
  /**
   * Method isSuspended 
   * 
   * Returns true if user has been suspended
   * 
   * @return suspended 
   */
  public boolean isSuspended() {
    return suspended;
  }

  /**
   * Method loadAllUsersFromRepository
   * 
   * Fetches and returns a vector containing all the users in the repository.
   * 
   * @param proxy
   * @return a vector containing all user ID's
   * @throws FormException
   */
  public static Vector loadAllUsersFromRepository(IUFSServletContextProxy proxy) throws FormException {
    PreparedStatement stmt = null;
    Connection con = null;
    ResultSet rs = null;
    Vector users = new Vector();
    try {
      con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
      stmt = con.prepareStatement(FETCH_ALL_USERS_SQL);
      rs = stmt.executeQuery();
      while (rs.next()) {
        users.add(rs.getString("user_id"));
      }
    }
    catch (SQLException se) {
      ELogger.log(Level.ERROR, "SQL error on statement " + FETCH_ALL_USERS_SQL, false);
      ELogger.log(Level.ERROR, se.getMessage(), false);
      throw new FormConstructionException("SQL error reading user records " + se.getMessage());
    }
    finally {
      try {
        rs.close();
      }
      catch (Exception erc) {
      }
      try {
        stmt.close();
      }
      catch (Exception est) {
      }
      try {
        con.close();
      }
      catch (Exception ecn) {
      }
    }
    return users;
  }

  /**
   * Method loadUserFromRepository
   * 
   * Loads the user's record from the repository.
   * 
   * @param proxy
   * @throws FormException
   */
  private void loadUserFromRepository(IUFSServletContextProxy proxy) throws FormException {
    Connection con = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
      stmt = con.prepareStatement(FETCH_USER_SQL);
      stmt.setString(1, userId);
      rs = stmt.executeQuery();
      foundInRepository = false;
      while (rs.next()) {
        foundInRepository = true;
        // load the password
        password = rs.getInt("password");
        String admin = rs.getString("admin_privilege");
        if (admin.equals("Y"))
          adminPrivilege = true;
        else
          adminPrivilege = false;
        String susp = rs.getString("suspended");
        if (susp.equals("Y"))
          suspended = true;
        else
          suspended = false;
      }
      
    }
    catch (SQLException se) {
      ELogger.log(Level.ERROR, "SQL error on statement " + FETCH_USER_SQL, false);
      ELogger.log(Level.ERROR, se.getMessage(), false);
      throw new FormConstructionException("SQL error reading user " + userId + " " + se.getMessage());
    }
    finally {
      try {
        rs.close();
      }
      catch (Exception erc) {
      }
      try {
        stmt.close();
      }
      catch (Exception est) {
      }
      try {
        con.close();
      }
      catch (Exception ecn) {
      }
    }
  }

  /**
   * Method loadUserProfilesFromRepository
   * 
   * Loads the names of the user's profiles from the repository.
   * 
   * @param proxy
   * @throws FormException
   */
  private void loadUserProfilesFromRepository(IUFSServletContextProxy proxy) throws FormException {
    profileNames = new Vector(10);
    Connection con = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
      // fetch the security profile records
      stmt = con.prepareStatement(FETCH_USER_PROFILES_SQL);
      stmt.setString(1, userId);
      rs = stmt.executeQuery();
      while (rs.next()) {
        profileNames.add(rs.getString("profile_id"));
      }
    }
    catch (SQLException se) {
      ELogger.log(Level.ERROR, "SQL error on statement " + FETCH_USER_PROFILES_SQL, false);
      ELogger.log(Level.ERROR, se.getMessage(), false);
      throw new FormConstructionException("SQL error reading user profiles for user " + userId + " " + se.getMessage());
    }
    finally {
      try {
        rs.close();
      }
      catch (Exception erc) {
      }
      try {
        stmt.close();
      }
      catch (Exception est) {
      }
      try {
        con.close();
      }
      catch (Exception ecn) {
      }
    }
  }
  /**
   * Method saveProfilesToRepository
   * 
   * Saves the user's profile to the repository.
   * 
   * @param con
   * @throws FormException
   */
  private void saveProfilesToRepository(Connection con) throws FormException {
    PreparedStatement stmt = null;
    try {
      // get the user profiles
      Enumeration e = profileNames.elements();
      while (e.hasMoreElements()) {
        String profileName = (String) e.nextElement();
        if (stmt != null)
          stmt.close();
        stmt = con.prepareStatement(INSERT_PROFILE_SQL);
        stmt.setString(1, userId);
        stmt.setString(2, profileName);
        stmt.executeUpdate();
      }
    }
    catch (SQLException se) {
      ELogger.log(Level.ERROR, "Error inserting user profile record", false);
      ELogger.log(Level.ERROR, se.getMessage(), false);
      throw new FormConstructionException("SQL error saving user profile, " + se.getMessage());
    }
    finally {
      try {
        stmt.close();
      }
      catch (Exception stmte) {
      }
    }
  }
  /**
   * Method saveUser
   * 
   * Saves the changes made to a user's or their profile to the repository.
   * 
   * @param proxy
   */
  public void saveUser(IUFSServletContextProxy proxy) throws com.evvalio.ufs.kernel.FormException {
    Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
    boolean autoCommit = true;
    boolean committed = false;
    try {
      autoCommit = con.getAutoCommit();
      con.setAutoCommit(false);
      // delete user and profile records
      deleteUserFromRepository(con);
      deleteProfilesFromRepository(con);
      // save the user record and profile records
      saveUserToRepository(con);
      saveProfilesToRepository(con);
      con.commit();
      committed = true;
    }
    catch (SQLException se) {
      ELogger.log(Level.ERROR, "Error saving user", false);
      ELogger.log(Level.ERROR, se.getMessage(), false);
      throw new FormConstructionException("SQL error saving user, " + se.getMessage());
    }
    finally {
      if (!committed) {
        try {
          con.rollback();
        }
        catch (Exception re) {
        }
      }
      try {
        con.setAutoCommit(autoCommit);
      }
      catch (Exception ae) {
      }
      try {
        con.close();
      }
      catch (Exception ce) {
        ELogger.log(Level.ERROR, ce.getMessage(), false);
      }
    }
  }
  /**
   * Method saveUserToRepository
   * 
   * Saves the user's record to the repository
   * 
   * @param con
   * @throws FormException
   */
  private void saveUserToRepository(Connection con) throws FormException {
    PreparedStatement stmt = null;
    try {
      // insert the user record
      stmt = con.prepareStatement(INSERT_USER_SQL);
      stmt.setString(1, userId);
      stmt.setInt(2, password);
      if (adminPrivilege)
        stmt.setString(3, "Y");
      else
        stmt.setString(3, "N");
      if (suspended)
        stmt.setString(4, "Y");
      else
        stmt.setString(4, "N");
      stmt.executeUpdate();
    }
    catch (SQLException se) {
      ELogger.log(Level.ERROR, "Error inserting user record", false);
      ELogger.log(Level.ERROR, se.getMessage(), false);
      throw new FormConstructionException("SQL error saving user, " + se.getMessage());
    }
    finally {
      try {
        stmt.close();
      }
      catch (Exception stmte) {
      }
    }
  }
  /**
   * Method setAdminPrivilege 
   * 
   * Sets whether the user has country level admin privilege.
   * 
   * @param newAdminPrivilege 
   */
  public void setAdminPrivilege(boolean newAdminPrivilege) {
    adminPrivilege = newAdminPrivilege;
  }
  /**
   * Method setChangedByDesigner 
   * 
   * Was a change made to this user during a designer session
   * 
   * @param newChangedByDesigner 
   */
  public void setChangedByDesigner(boolean newChangedByDesigner) {
    changedByDesigner = newChangedByDesigner;
  }
  /**
   * Method setPassword 
   * 
   * Sets the password of the user. This is used when creating a new
   * user.
   * 
   * @param newPassword 
   */
  public void setPassword(String newPassword) {
    password = encrypt(newPassword);
  }
  /**
   * Method setProfileNames 
   * 
   * Sets the names of the profiles that the user belongs to.
   * 
   * @param newProfileNames 
   */
  public void setProfileNames(Vector newProfileNames) {
    profileNames = newProfileNames;
  }
  /**
   * Method setProfiles 
   * 
   * Sets all the profile records for this user.
   * 
   * @param newProfiles 
   */
  public void setProfiles(HashMap newProfiles) {
    profiles = newProfiles;
  }
  /**
   * Method setSignedOn 
   * 
   * Sets the user has signed on to the FormServlet.
   * 
   * @param newSignedOn 
   */
  public void setSignedOn(boolean newSignedOn) {
    signedOn = newSignedOn;
  }
  /**
   * Method setSuspended 
   * 
   * Sets the suspend indicator for the user.
   * 
   * @param newSuspended 
   */
  public void setSuspended(boolean newSuspended) {
    suspended = newSuspended;
  }
  /**
   * Method setUserId 
   * 
   * Sets the user ID
   * 
   * @param newUserId 
   */
  public void setUserId(String newUserId) {
    userId = newUserId;
  }
  /**
   * Method setUserLog 
   * 
   * Sets the log for this user
   * 
   * @param newUserLog 
   */
  public void setUserLog(UserLog newUserLog) {
    userLog = newUserLog;
  }

  /**
   * Method updateUserNewPassword
   * 
   * Sets a new user password
   * 
   * @param newPassword the new password
   * @param proxy - the servlet proxy
   */
  public void updateUserNewPassword(IUFSServletContextProxy proxy, String newPassword) throws com.evvalio.ufs.kernel.FormException {
    this.password = encrypt(newPassword);
    Connection con = null;
    PreparedStatement stmt = null;
    try {
      con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
      stmt = con.prepareStatement(UPDATE_USER_SQL);
      stmt.setInt(1, password);
      stmt.setString(2, userId);
      stmt.executeUpdate();
    }
    catch (SQLException se) {
      ELogger.log(Level.ERROR, "Error updating user record", false);
      ELogger.log(Level.ERROR, se.getMessage(), false);
      se.printStackTrace();
      throw new FormException("Error updating user record");
    }
    finally {
      try {
        stmt.close();
      }
      catch (Exception stmte) {
      }
      try {
        con.close();
      }
      catch (Exception ce) {
      }
    }
  }
  /**
   * Method userExistsInRepository
   * 
   * Checks if the user already exists in the repository
   * 
   * @param proxy
   * @param userId
   * @return true if the user exists
   * @throws FormException
   */
  static boolean userExistsInRepository(IUFSServletContextProxy proxy, String userId) throws FormException {
    PreparedStatement stmt = null;
    Connection con = null;
    ResultSet rs = null;
    try {
      con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
      stmt = con.prepareStatement(USER_EXISTS_SQL);
      stmt.setString(1, userId);
      rs = stmt.executeQuery();
      int count = 0;
      while (rs.next()) {
        count = rs.getInt("counter");
      }
      if (count > 0)
        return true;
      else
        return false;
    }
    catch (SQLException se) {
      ELogger.log(Level.ERROR, "SQL error on statement " + FETCH_USER_SQL, false);
      ELogger.log(Level.ERROR, se.getMessage(), false);
      se.printStackTrace();
      throw new FormConstructionException("SQL error reading user " + userId + " " + se.getMessage());
    }
    finally {
      try {
        rs.close();
      }
      catch (Exception erc) {
      }
      try {
        stmt.close();
      }
      catch (Exception est) {
      }
      try {
        con.close();
      }
      catch (Exception ecn) {
      }
    }

  }

	public void exportItem(TransportProcessor tp) throws FormException {
        tp.addNewElement(ELEMENT_USERID, getUserId());
        tp.addNewElement(ELEMENT_PASSWORD, String.valueOf(getPassword()));
        tp.addNewElement(ELEMENT_ADMIN_PRIVILEGE, String.valueOf(hasAdminPrivilege()));
        tp.addNewElement(ELEMENT_SUSPEND, String.valueOf(isSuspended()));
        tp.addNewElement(ELEMENT_PROFILES, true);

        Iterator i = getProfileNames().iterator();
        while(i.hasNext()) {
            tp.addNewElement(ELEMENT_PROFILE, (String) i.next(), true);
            tp.moveUpOneLevel(); 
        }		
	
	}
	
	public void importItem(TransportProcessor tp, IUFSServletContextProxy proxy, TransportSelectionItem tsItem) throws FormException {
        setUserId(tp.getValueOfElement(ELEMENT_USERID));
        String pass = tp.getValueOfElement(ELEMENT_PASSWORD);
        if ( pass != null ) setEncryptedPassword(Integer.valueOf(pass).intValue());
        setAdminPrivilege(Boolean.valueOf(tp.getValueOfElement(ELEMENT_ADMIN_PRIVILEGE)).booleanValue());
        setSuspended(Boolean.valueOf(tp.getValueOfElement(ELEMENT_SUSPEND)).booleanValue());

        Vector profiles = new Vector();
        tp.moveToChild(ELEMENT_PROFILES);
        List l = tp.getChildrenTextList();
        for(Iterator i = l.iterator(); i.hasNext(); ) {
            String val = (String) i.next();
            if (val != null) profiles.add(val);
        }
        setProfileNames(profiles);
        saveUser(proxy);
	}


    /**
     * Return password
     */
    public int getPassword() {
        return this.password;
    }

	/**
	 * Sets the password. The value passed in is already encrypted.
	 * 
	 * @param password
	 */
	public void setEncryptedPassword(int password) {
		this.password = password;
	}

    /**
     * Return lastUsedformSessionId
     */
    public String getLastUsedformSessionId() {
        return lastUsedformSessionId;
    }

    /**
     * Set lastUsedformSessionId
     */
    public void setLastUsedformSessionId(String lastUsedformSessionId) {
        this.lastUsedformSessionId = lastUsedformSessionId;
    }
}

package com.evvalio.ufs.security.authentication;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.TransportInterface;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.logging.NoLevel;
import com.evvalio.ufs.security.FormSecurityException;
import com.evvalio.ufs.security.UFSEncryption;
import com.evvalio.ufs.utility.PersistenceException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Level;

/**
 * A user is a principal who interacts with the system to get things done.
 *
 */
public class User extends UFSObject  implements TransportInterface{

	private String _userId;
	private ArrayList _roleNames;

	private static final String ELEMENT_ROLES = "Roles";
	private static final String ELEMENT_ROLE = "Role";
	
	// before v33 profiles were used, now replaced by the term roles
	private static final String ELEMENT_PROFILES_BEFOREV33 = "Profiles";
	private static final String ELEMENT_USERID = "UserId";
	private static final String ELEMENT_PASSWORD = "Password";
	private static final String ELEMENT_DESIGNERUSER = "DesignerUser";

	private boolean foundInRepository;
	private boolean signedOn;

	private static final String FETCH_USER_ROLES_SQL =
		"select * from sec_user_roles where user_id = ?";
	private static final String FETCH_USER_SQL =
		"select * from sec_users where user_id = ?";
	private static final String INSERT_USER_SQL =
		"insert into sec_users (user_id) values (?)";
	private static final String INSERT_USER_ROLE_SQL =
		"insert into sec_user_roles (user_id, role_id) values ( ?, ?)";
	private static final String DELETE_USER_SQL =
		"delete from sec_users where user_id = ?";
	private static final String DELETE_USER_ROLES_SQL =
		"delete from sec_user_roles where user_id = ?";
	private static final String DELETE_USER_PASSWORD_SQL =
		"delete from sec_user_passwords where user_id = ?";
	private static final String GET_PASSWORD_SQL =
		"select password from sec_user_passwords where user_id = ?";
	private static final String INSERT_USER_PASSWORD_SQL =
		"insert into sec_user_passwords(user_id, password) values(?, ?)";
	private static final String PASSWORD = "password";

	public static final int LENGTH_USER_ID = 200;
	public static final int LENGTH_PASSWORD = 50;
	private static final String SER = "PLACEHOLDER_ENCRYPTION_KEY";

	/**
	 * Constructor.
	 */
	public User() {
		this._roleNames = new ArrayList();
	}

	/**
	 * Constructor.
	 * @param	userId	The user id which uniquely identifies the user
	 * @param proxy	servlet context proxy giving access to the repository
	 * @exception FormException if an error occurs
	 */
	public User(String userId, IUFSServletContextProxy proxy) throws FormException {
		this._userId = userId;
		this._roleNames = new ArrayList();
		loadFromRepository(proxy);
	}

	/**
	 * Constructor.
	 * @param	userId	The user id which uniquely identifies the user
	 */
	public User(String userId) {
		this._userId = userId;
		this._roleNames = new ArrayList();
	}

	/**
	 * Gets roleNames attribute of User.
	 * @return	roleNames of User
	 */
	public List getRoleNames() {
		return _roleNames;
	}

	/**
	 * Get the userId attribute of the User object
	 * @return a <code>String</code> user id
	 */
	public String getUserId() {
		return _userId;
	}

	/**
	 * Returns whether user is signed on.
	 * @return a <code>boolean</code> value
	 */
	public boolean isSignedOn() {
		return this.signedOn;
	}

	/**
	 * Load user data from repository.
	 * @param proxy	servlet context proxy giving access to the repository
	 * @exception PersistenceException if an error occurs
	 */
	public void loadFromRepository(IUFSServletContextProxy proxy) throws PersistenceException {
		loadUserFromRepository(proxy);
		if (this.foundInRepository)
			loadUserRolesFromRepository(proxy);
	}

	/**
	 * Load user data from repository.
	 * @param proxy	servlet context proxy giving access to the repository
	 */
	private void loadUserFromRepository(IUFSServletContextProxy proxy) throws PersistenceException {
		PreparedStatement stmt = null;
		Connection con = null;
		ResultSet rs = null;
		try {
			con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
			stmt = con.prepareStatement(FETCH_USER_SQL);
			stmt.setString(1, this._userId);
			rs = stmt.executeQuery();
			this.foundInRepository = false;
			while (rs.next()) {
				this.foundInRepository = true;
				this._userId = rs.getString("user_id");
			}
		} catch (SQLException se) {
			String msg =
				"SQL error on statement "
					+ FETCH_USER_SQL
					+ " - "
					+ se.getMessage();
			ELogger.log(Level.ERROR, msg, false);
			se.printStackTrace();
			throw new PersistenceException(msg);
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
			}
			try {
				if (stmt != null)
					stmt.close();
			} catch (Exception e) {
			}
			try {
				if (con != null)
					con.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Load roles records.
	 * @param proxy	servlet context proxy giving access to the repository
	 */
	private void loadUserRolesFromRepository(IUFSServletContextProxy proxy)
		throws PersistenceException {
		this._roleNames = new ArrayList();
		PreparedStatement stmt = null;
		Connection con = null;
		ResultSet rs = null;
		try {
			con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
			stmt = con.prepareStatement(FETCH_USER_ROLES_SQL);
			stmt.setString(1, this._userId);
			rs = stmt.executeQuery();
			while (rs.next()) {
				this._roleNames.add( rs.getString("role_id") );
			}
		} catch (SQLException se) {
			String msg =
				"SQL error on statement "
					+ FETCH_USER_ROLES_SQL
					+ " - "
					+ se.getMessage();
			ELogger.log(Level.ERROR, msg, false);
			se.printStackTrace();
			throw new PersistenceException(msg);
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
			}
			try {
				if (stmt != null)
					stmt.close();
			} catch (Exception e) {
			}
			try {
				if (con != null)
					con.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Save user data to repository.
	 * @param proxy of type <code>IUFSServletContextProxy</code>
	 * @exception PersistenceException if an error occurs
	 */
	public void saveUser(IUFSServletContextProxy proxy) throws PersistenceException {
		Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
		boolean autoCommit = true;
		boolean committed = false;
		try {
			autoCommit = con.getAutoCommit();
			con.setAutoCommit(false);
			deleteUserFromRepository(con, this._userId);
			deleteUserRolesFromRepository(con, this._userId);
			saveUserToRepository(con);
			saveUserRolesToRepository(con);
			con.commit();
			committed = true;
		} catch (SQLException se) {
			String msg = "SQL error saving user " + this._userId + " - " + se.getMessage();
			ELogger.log(Level.ERROR, msg, false);
			throw new PersistenceException(msg);
		} finally {
			if (!committed) {
				try {
					con.rollback();
				} catch (Exception e) {
				}
			}
			try {
				con.setAutoCommit(autoCommit);
			} catch (Exception e) {
			}
			try {
				if (con != null)
					con.close();
			} catch (Exception e) {
			}
		}

	}

	public static void deleteUser(IUFSServletContextProxy proxy, String userId) throws PersistenceException {
		Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
		try {
			deleteUserFromRepository(con, userId);
			deleteUserRolesFromRepository(con, userId);
			deleteUserPassword(con, userId);
		} finally {
			try {
				if (con != null)
					con.close();
			} catch (Exception e) {
			}
		}
	}

	private static void deleteUserFromRepository(Connection con, String roleId)
		throws PersistenceException {
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(DELETE_USER_SQL);
			stmt.setString(1, roleId);
			stmt.executeUpdate();
		} catch (SQLException se) {
			String msg =
				"SQL error on statement "
					+ DELETE_USER_SQL
					+ " - "
					+ se.getMessage();
			ELogger.log(Level.ERROR, msg, false);
			se.printStackTrace();
			throw new PersistenceException(msg);
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (Exception e) {
			}
		}
	}

	private static void deleteUserRolesFromRepository(Connection con, String userId)
		throws PersistenceException {
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(DELETE_USER_ROLES_SQL);
			stmt.setString(1, userId);
			stmt.executeUpdate();
		} catch (SQLException se) {
			String msg =
				"SQL error on statement "
					+ DELETE_USER_ROLES_SQL
					+ " - "
					+ se.getMessage();
			ELogger.log(Level.ERROR, msg, false);
			se.printStackTrace();
			throw new PersistenceException(msg);
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Delete user's password.
	 * @param con of type <code>Connection</code>
	 * @param userId of type <code>String</code>
	 * @exception PersistenceException if an error occurs
	 */
	public static void deleteUserPassword(Connection con, String userId)
		throws PersistenceException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement(DELETE_USER_PASSWORD_SQL);
			stmt.setString(1, userId);
			stmt.executeUpdate();
		} catch (SQLException se) {
			String msg =
				"SQL error on statement "
					+ DELETE_USER_PASSWORD_SQL
					+ " - "
					+ se.getMessage();
			ELogger.log(Level.ERROR, msg, false);
			se.printStackTrace();
			throw new PersistenceException(msg);
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
			}
			try {
				if (stmt != null)
					stmt.close();
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Save user data to repository.
	 * @param con	JDBC connection
	 */
	private void saveUserToRepository(Connection con) throws PersistenceException {

		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(INSERT_USER_SQL);
			stmt.setString(1, this._userId);
			stmt.executeUpdate();
		} catch (SQLException se) {
			String msg =
				"SQL error on statement "
					+ INSERT_USER_SQL
					+ " - "
					+ se.getMessage();
			ELogger.log(Level.ERROR, msg, false);
			se.printStackTrace();
			throw new PersistenceException(msg);
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Save roles records.
	 * @param con	JDBC connection
	 * @exception PersistenceException	Failure saving a role
	 */
	private void saveUserRolesToRepository(Connection con) throws PersistenceException {

		Iterator roles = this._roleNames.iterator();
		String roleId;
		while (roles.hasNext()) {
			roleId = (String) roles.next();
			saveUserRoleToRepository(con, roleId);
		}
	}

	private void saveUserRoleToRepository(Connection con, String roleId)
		throws PersistenceException {
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(INSERT_USER_ROLE_SQL);
			stmt.setString(1, this._userId);
			stmt.setString(2, roleId);
			stmt.executeUpdate();
		} catch (SQLException se) {
			String msg =
				"SQL error on statement "
					+ INSERT_USER_ROLE_SQL
					+ " - "
					+ se.getMessage();
			ELogger.log(Level.ERROR, msg, false);
			se.printStackTrace();
			throw new PersistenceException(msg);
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Set the value of roleNames
	 * @param  newRoleNames  The new roleNames value
	 */
	public void setRoleNames(ArrayList newRoleNames) {
		this._roleNames = newRoleNames;
	}

	/**
	 * Sets the value of userId
	 * @param  newUserId       The new userId value
	 */
	public void setUserId(String newUserId) {
		this._userId = newUserId;
	}

	/**
	 * Export to XML.
	 * @param tp	TransportProcessor for building the XML
	 * @exception FormException	Failure exporting object
	 */
	public void exportItem(TransportProcessor tp) throws FormException {
		tp.addNewElement(ELEMENT_USERID, getUserId());

		String password = null;
		try {
			password =
				getPasswordFromRepository(tp.getProxy(), getUserId());
		} catch (UserNotFoundException e) {
			e.printStackTrace();
		}
		
		tp.addNewElement(ELEMENT_PASSWORD, password);
		// roles are enclosed in a Roles element
		tp.addNewElement(ELEMENT_ROLES, true);

		Iterator i = getRoleNames().iterator();
		while (i.hasNext()) {
			tp.addNewElement(ELEMENT_ROLE, (String) i.next(), true);
			tp.moveUpOneLevel();
		}
	}

	/**
	 * Import from XML.
	 * @param tp	TransportProcessor for building the XML
	 * @param proxy of type <code>IUFSServletContextProxy</code>
	 * @param tsItem
	 * @exception FormException	Failure importing object
	 */
	public void importItem(TransportProcessor tp, IUFSServletContextProxy proxy, TransportSelectionItem tsItem)
		throws FormException {
		// Determine whether source app is prior to 3.3, and branches accordingly
		// (needed when v3.3 targetapps will import apps < v3.3)
		boolean sourcePriorToV33 = false;
		String sourceVersion = tp.getUFSRelease();
		if (!StringUtil.isStringNullOrEmpty(sourceVersion))
			if (sourceVersion.compareTo("3.3") < 0 && !sourceVersion.matches("\\d{2,}.*"))
				sourcePriorToV33 = true;
				
		String userId = tp.getValueOfElement(ELEMENT_USERID);
		this.setUserId(userId);

		String password;
		ArrayList roles = new ArrayList();
		if (sourcePriorToV33) {
			// Before 3.3 no password is transported,
			// and roles are under the Profiles element
			password = null;
			String val;
			tp.moveToChild(ELEMENT_PROFILES_BEFOREV33);
			List list = tp.getChildrenTextList();
			Iterator i = list.iterator();
			while (i.hasNext()) {
				val = (String) i.next();
				if (val != null)
					roles.add(val);
			}
		} else {
			// In >= Builds 3.3 the encrypted password is stored in separate table, and roles
			// are under Roles element under the User element
			password = tp.getValueOfElement(ELEMENT_PASSWORD);
			String val;
			tp.moveToChild(ELEMENT_ROLES);
			List list = tp.getChildrenTextList();
			Iterator i = list.iterator();
			while (i.hasNext()) {
				val = (String) i.next();
				if (val != null)
					roles.add(val);
			}
		}

		this.setRoleNames(roles);
		this.saveUser(proxy);

		try {
			changePassword(proxy, userId, password, true);
		} catch (AuthenticationException e) {
			throw new FormException(e.getMessage());
		}
	}

	public boolean exists() {
		return this.foundInRepository;
	}

	public static String getPasswordFromRepository(IUFSServletContextProxy proxy, String userID) throws PersistenceException, UserNotFoundException {
		// Obtain the connection to user repository
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		String password = null;
		boolean exists = false;

		try {
			con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
			stmt = con.prepareStatement(GET_PASSWORD_SQL);
			stmt.setString(1, userID);
			rs = stmt.executeQuery();

			while (rs.next()) {
				exists = true;
				password = rs.getString(PASSWORD);
			}

			if (!exists)
				throw new UserNotFoundException();
				
		} catch (SQLException se) {
			String msg =
				"Error reading password - " + se.getMessage();
			ELogger.log(NoLevel.NO_LEVEL, msg, false);
			throw new PersistenceException(msg);
		} catch (PersistenceException se) {
			throw new PersistenceException(se.getMessage());
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
			}
			try {
				if (stmt != null)
					stmt.close();
			} catch (Exception e) {
			}
			try {
				if (con != null)
					con.close();
			} catch (Exception e) {
			}
		}
		
		return password;
	}
	
	public static void changePassword(
		IUFSServletContextProxy proxy,
		String userId,
		String newPassword,
		boolean passwordEncrypted)
		throws AuthenticationException {

		// Obtain the connection to user repository
		Connection con = null;

		try {
			con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();

			// Delete old password, if there is one
			deleteUserPassword(con, userId);
			
			// Add the new password (encrypted if needed) to the user_passwords table

			if (passwordEncrypted)
				insertUserPassword(con, userId, newPassword);
			else
				insertUserPassword(con, userId, encrypt(newPassword) );
				
		} catch (PersistenceException e) { throw new AuthenticationException( e.getMessage() ); }
		finally {
			try { if (con != null) con.close();} catch(Exception e) {}
		}
	}
	
	public static void insertUserPassword(Connection con, String userId, String password) throws PersistenceException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement(INSERT_USER_PASSWORD_SQL);
			stmt.setString(1, userId);
			stmt.setString(2, password);
			stmt.executeUpdate();
		} catch (SQLException se) {
			String msg =
				"SQL error on statement "
					+ INSERT_USER_PASSWORD_SQL
					+ " - "
					+ se.getMessage();
			ELogger.log(Level.ERROR, msg, false);
			se.printStackTrace();
			throw new PersistenceException(msg);
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {}
			try {
				if (stmt != null)
					stmt.close();
			} catch (Exception e) {}
		}
	}
	
	private static String encrypt(String pass) throws AuthenticationException {
		UFSEncryption encrypt = new UFSEncryption(5, SER);
		String temp = null;
		try {
			temp = encrypt.encryptStringToString(pass);
		} catch (FormSecurityException e) {
			throw new AuthenticationException( e.getMessage() );
		}
		return temp;
	}
	
	static String decrypt(String pass) throws AuthenticationException {
		UFSEncryption encrypt = new UFSEncryption(5, SER);
		String temp = null;
		try {
			temp = encrypt.decryptStringToString(pass);
		} catch (FormSecurityException e) {
			throw new AuthenticationException( e.getMessage() );
		}
		return temp;
	}
}

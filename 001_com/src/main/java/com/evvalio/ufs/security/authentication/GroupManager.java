/*
 * Caches security groups in memory, keyed by group id, and keeps them in step with repository
 * database tables through JDBC. initialise builds the map and loads it in a fixed order: groups
 * first, then supported memberships and roles, which attach only to groups already in the map. The
 * user memberships of each group are loaded lazily, the first time getGroupMembers, getGroup or
 * removeUserFromAllGroups needs them. saveGroup replaces every stored row of a group in one
 * transaction. deleteGroup, removeUserFromAllGroups and removeRoleAssociations delete rows and
 * also update the cached groups. Outside initialise, code that reads or changes the map locks on
 * the map itself.
 */
package com.evvalio.ufs.security.authentication;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.PersistenceException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Level;

/**
 * Class <code>GroupManager</code> manages <code>Group</code>s and
 * implements <code>GroupManagerInterface</code>.
 */
public class GroupManager implements GroupManagerInterface {
  /**
   * Supplies the repository connection factory. It is set only by initialise, so initialise must
   * run before any other method, because every repository access dereferences it.
   */
  private IUFSServletContextProxy _proxy;

  // map of group-id to Group
  private HashMap _groups;

  /**
   * Every SQL statement below is built from these table names when the class loads, so renaming a
   * table means changing only its constant.
   */
  private static final String GROUPS_TABLE  = "sec_groups";
  private static final String GROUP_MEMBERSHIPS_TABLE  = "sec_group_memberships";
  private static final String USER_GROUP_MEMBERSHIPS_TABLE  = "sec_user_group_memberships";
  private static final String GROUP_ROLES_TABLE  = "sec_group_roles";

  // column names
  private static final String GROUP_ID   = "group_id";
  /**
   * The same column names are used to read result columns by name and to build the insert and
   * delete statements.
   */
  private static final String ROLE_ID   = "role_id";
  private static final String USER_ID   = "user_id";
  private static final String MEMBERSHIP_ID   = "membership_id";
  /**
   * The stored value is "Y" for an exclusive membership. The loader treats any other value,
   * including null, as non-exclusive.
   */
  private static final String EXCLUSIVE = "exclusive_flag";

  /**
   * Groups, supported memberships and roles are fetched as whole tables at start-up. User
   * memberships are filtered by group id because they are fetched for one group at a time, on
   * demand.
   */
  private static final String FETCH_GROUPS_SQL            = "select * from " + GROUPS_TABLE;
  private static final String FETCH_SUPPORTED_GROUP_MEMBERSHIPS_SQL  = "select * from " + GROUP_MEMBERSHIPS_TABLE;
  private static final String FETCH_USER_GROUP_MEMBERSHIPS_SQL       = "select * from " + USER_GROUP_MEMBERSHIPS_TABLE +
                                                                       " where " + GROUP_ID + " = ?";
  private static final String FETCH_GROUP_ROLES_SQL            = "select * from " + GROUP_ROLES_TABLE;
  /**
   * Each delete keyed on group_id removes all of that group's rows in one table. The user_id and
   * role_id deletes instead remove one user or one role across every group.
   */
  private static final String INSERT_GROUP_SQL            = "insert into " + GROUPS_TABLE + "(" + GROUP_ID + ") values ( ? )";
  private static final String DELETE_GROUP_SQL            = "delete from " + GROUPS_TABLE + " where " + GROUP_ID + "= ?";
  private static final String DELETE_SUPPORTED_GROUP_MEMBERSHIPS_SQL  = "delete from " + GROUP_MEMBERSHIPS_TABLE + " where " + GROUP_ID + "= ?";
  private static final String DELETE_USER_GROUP_MEMBERSHIPS_SQL  = "delete from " + USER_GROUP_MEMBERSHIPS_TABLE + " where " + GROUP_ID + "= ?";
  private static final String DELETE_USER_GROUP_MEMBERSHIPS_BY_USERID_SQL  = "delete from " + USER_GROUP_MEMBERSHIPS_TABLE + " where " + USER_ID + "= ?";
  private static final String DELETE_GROUP_ROLES_SQL  = "delete from " + GROUP_ROLES_TABLE + " where " + GROUP_ID + "= ?";
  private static final String DELETE_ROLES_FROM_GROUPS_SQL  = "delete from " + GROUP_ROLES_TABLE + " where " + ROLE_ID + " = ?";
  /**
   * Placeholder order must match the indexes bound in the save helpers. For example, the user
   * membership insert binds group id, user id and membership id to positions 1, 2 and 3.
   */
  private static final String INSERT_SUPPORTED_GROUP_MEMBERSHIPS_SQL  = "insert into " + GROUP_MEMBERSHIPS_TABLE + "(" +
                                                            GROUP_ID + " ," + MEMBERSHIP_ID + " ," + EXCLUSIVE +
                                                            ") values ( ?, ?, ? )";
  private static final String INSERT_USER_GROUP_MEMBERSHIPS_SQL  = "insert into " + USER_GROUP_MEMBERSHIPS_TABLE + "(" +
                                                             GROUP_ID + " ," + USER_ID + " ," + MEMBERSHIP_ID +
                                                             ") values ( ?, ?, ? )";
  private static final String INSERT_GROUP_ROLES_SQL  = "insert into " + GROUP_ROLES_TABLE + "(" + GROUP_ID + " ," + ROLE_ID + ") values ( ?, ? )";

  /**
   * Initialises this Object.
   *
   * @param proxy a <code>IUFSServletContextProxy</code> object.
   */
  public void initialise(IUFSServletContextProxy proxy) {
    _proxy = proxy;

    // A new map is created here, so calling initialise a second time discards the cached groups
    // and reloads everything from the repository.
    _groups = new HashMap();

    // load all groups, memberships and roles
    loadAllGroups();
  }

  // load all groups, memberships and roles
  private void loadAllGroups() {
    // Order matters. The next two loaders look each row's group up in the map and skip it if the
    // group is absent, so groups must already be loaded or every membership and role row would be
    // dropped.
    loadAllGroupsFromRepository();
    loadAllSupportedGroupMembershipsFromRepository();
    loadAllGroupRolesFromRepository();
  }

  private void loadAllGroupsFromRepository() {
    Connection          con  = null;
    PreparedStatement   stmt = null;
    ResultSet           rs   = null;

    try {
      // Each bulk loader opens its own connection and closes it in finally.
      con = _proxy.getRepositoryDatabaseConnectionFactory().getConnection();

      stmt = con.prepareStatement(FETCH_GROUPS_SQL);
      rs = stmt.executeQuery();

      while (rs.next()) {
        String groupId = rs.getString(GROUP_ID);
        // A repeated group id replaces the earlier entry, so duplicate rows still give one Group
        // per id.
        _groups.put(groupId, new Group(groupId));
      }
    }
    catch (SQLException se) {
      String msg = "SQL error on statement " + FETCH_GROUPS_SQL + " - " + se.getMessage();
      ELogger.log(Level.ERROR, msg, false);
      se.printStackTrace();
    }
    catch (PersistenceException pe) {
      ELogger.log(Level.ERROR, pe.getMessage(), false);
      pe.printStackTrace();
    }
    finally {
      // Closes the result set, then the statement, then the connection. Each close swallows its
      // own exception, so one failed close does not skip the others.
      try { if (rs != null) { rs.close(); } } catch (Exception e) { }
      try { if (stmt != null) { stmt.close(); } } catch (Exception e) { }
      try { if (con != null) { con.close(); } } catch (Exception e) { }
    }
  }

  private void loadAllSupportedGroupMembershipsFromRepository() {
    Connection          con  = null;
    PreparedStatement   stmt = null;
    ResultSet           rs   = null;

    try {
      con = _proxy.getRepositoryDatabaseConnectionFactory().getConnection();

      stmt = con.prepareStatement(FETCH_SUPPORTED_GROUP_MEMBERSHIPS_SQL);
      rs = stmt.executeQuery();

      while (rs.next()) {
        String groupId = rs.getString(GROUP_ID);
        String membershipId = rs.getString(MEMBERSHIP_ID);

        boolean exclusive = false;

        String exclusiveFlag = rs.getString(EXCLUSIVE);
        // The comparison is case-sensitive: "Y" gives true, while "y", "N" and null all give
        // false.
        if (exclusiveFlag != null && exclusiveFlag.equals("Y")) {
          exclusive = true;
        }

        Group group = (Group)_groups.get(groupId);
        // Rows whose group id has no entry in the groups table are silently ignored.
        if (group != null) {
          group.addSupportedMembership(new Membership(groupId, membershipId, exclusive));
        }
      }
    }
    catch (SQLException se) {
      String msg = "SQL error on statement " + FETCH_SUPPORTED_GROUP_MEMBERSHIPS_SQL + " - " + se.getMessage();
      ELogger.log(Level.ERROR, msg, false);
      se.printStackTrace();
    }
    catch (PersistenceException pe) {
      ELogger.log(Level.ERROR, pe.getMessage(), false);
      pe.printStackTrace();
    }
    finally {
      try { if (rs != null) { rs.close(); } } catch (Exception e) { }
      try { if (stmt != null) { stmt.close(); } } catch (Exception e) { }
      try { if (con != null) { con.close(); } } catch (Exception e) { }
    }
  }

  /**
   * Unlike the start-up loaders, this loader throws a PersistenceException, so callers of
   * getGroupMembers and getGroup see the failure.
   */
  private void loadUserGroupMembershipsFromRepository(Group group) throws PersistenceException {
    Connection          con  = null;
    PreparedStatement   stmt = null;
    ResultSet           rs   = null;

    try {
      con = _proxy.getRepositoryDatabaseConnectionFactory().getConnection();

      stmt = con.prepareStatement(FETCH_USER_GROUP_MEMBERSHIPS_SQL);
      stmt.setString(1, group.getGroupId());

      rs = stmt.executeQuery();

      while (rs.next()) {
        String userId = rs.getString(USER_ID);
        String membershipId = rs.getString(MEMBERSHIP_ID);

        // Rows are added to the group's existing memberships. The shown callers invoke this only
        // when the loaded flag is unset, so rows are not added twice.
        group.addUserGroupMembership(new UserGroupMembership(group.getGroupId(), membershipId, userId));
      }

      // set this group's user group memberships as loaded
      group.setUserGroupMembershipsLoaded(true);
    }
    catch (SQLException se) {
      // The loaded flag is set only after every row is read. On an error it stays unset, so a
      // later call tries the query again.
      throw new PersistenceException("SQL error on statement " + FETCH_USER_GROUP_MEMBERSHIPS_SQL + " - " + se.getMessage());
    }
    finally {
      try { if (rs != null) { rs.close(); } } catch (Exception e) { }
      try { if (stmt != null) { stmt.close(); } } catch (Exception e) { }
      try { if (con != null) { con.close(); } } catch (Exception e) { }
    }
  }

  private void loadAllGroupRolesFromRepository() {
    Connection          con  = null;
    PreparedStatement   stmt = null;
    ResultSet           rs   = null;

    try {
      con = _proxy.getRepositoryDatabaseConnectionFactory().getConnection();

      stmt = con.prepareStatement(FETCH_GROUP_ROLES_SQL);
      rs = stmt.executeQuery();

      while (rs.next()) {
        String groupId = rs.getString(GROUP_ID);
        String roleId = rs.getString(ROLE_ID);

        Group group = (Group)_groups.get(groupId);
        if (group != null) {
          // Roles are kept on the group as role id strings, exactly as stored in the column.
          group.addRole(roleId);
        }
      }
    }
    catch (SQLException se) {
      String msg = "SQL error on statement " + FETCH_GROUP_ROLES_SQL + " - " + se.getMessage();
      ELogger.log(Level.ERROR, msg, false);
      se.printStackTrace();
    }
    catch (PersistenceException pe) {
      ELogger.log(Level.ERROR, pe.getMessage(), false);
      pe.printStackTrace();
    }
    finally {
      try { if (rs != null) { rs.close(); } } catch (Exception e) { }
      try { if (stmt != null) { stmt.close(); } } catch (Exception e) { }
      try { if (con != null) { con.close(); } } catch (Exception e) { }
    }
  }

  /**
   * Gets the names of all <code>Group</code>s.
   *
   * @return a <code>List</code> of names.
   */
  public List getAllGroupNames() {
    // return copy of group names list
    synchronized (_groups) {
      // Returns a new list copied from the key set, so the caller can iterate or change it without
      // holding the lock or affecting the map.
      return new ArrayList(_groups.keySet());
    }
  }

  private Group findGroup(String groupId) {
    synchronized (_groups) {
      // Returns the cached Group itself, not a copy, so changes made to it are seen by every later
      // lookup.
      return (Group)_groups.get(groupId);
    }
  }

  /**
   * Gets the names of the memberships supported by a <code>Group</code>
   * of the membership type specified by the exclusive flag.
   *
   * @param groupId the group id.
   * @param exclusive the membership type exclusive flag.
   *
   * @return a <code>List</code> of names.
   */
  public List getSupportedMembershipNamesForGroup(String groupId, boolean exclusive) {
    Group group = findGroup(groupId);
    if (group == null) {
      // An unknown group gives an empty list rather than null.
      return new ArrayList(0);
    }

    // Only the group lookup is locked. The membership list comes straight from the Group.
    return group.getSupportedMembershipNames(exclusive);
  }

  /**
   * Gets a <code>Set</code> of <code>User</code>s.
   *
   * @param groupId the group id.
   * @param membershipId the membership id.
   *
   * @return a <code>Set</code> of <code>User</code>s.
   */
  public Set getGroupMembers(String groupId, String membershipId) throws IdentityException, PersistenceException {
    Group group = findGroup(groupId);
    if (group == null) {
      // Unlike the name lookups, an unknown group is an error here rather than an empty result.
      throw new IdentityException("Group " + groupId + " does not exist");
    }

    // The first request for a group reads its user memberships from the repository. Later requests
    // use the cached ones.
    if (!group.userGroupMembershipsLoaded()) {
      loadUserGroupMembershipsFromRepository(group);
    }

    return group.getUsersForMembershipId(membershipId);
  }

  /**
   * Get a <code>Group</code>
   *
   * @param groupId the group id.
   *
   * @return a <code>Group</code>.
   */
  public Group getGroup(String groupId) throws PersistenceException {
    Group group = findGroup(groupId);
    if (group == null) {
      // An unknown group returns null rather than throwing.
      return null;
    }

    // fullyLoadGroup loads only the user memberships, because groups, supported memberships and
    // roles were already loaded at start-up.
    if (!group.isFullyLoaded()) {
      fullyLoadGroup(group);
    }

    return group;
  }

  // fully load a group from the repository
  private void fullyLoadGroup(Group group) throws PersistenceException {
    if (!group.userGroupMembershipsLoaded()) {
      loadUserGroupMembershipsFromRepository(group);
    }
  }

  /**
   * Updates a <code>Group</code>.
   *
   * @param group a <code>Group</code> object.
   */
  public void updateGroup(Group group) throws PersistenceException {
    // The repository is written first. If saveGroup throws, the map is not updated and keeps the
    // Group it held before.
    saveGroup(group);

    // put replaces any cached Group with the same id by the instance passed in.
    synchronized (_groups) {
      // add Group to groups map
      _groups.put(group.getGroupId(), group);
    }
  }

  /**
   * Saves a <code>Group</code>.
   *
   * @param group a <code>Group</code> object.
   */
  public void saveGroup(Group group) throws PersistenceException {
    // The connection is taken before the try. autoCommit starts as true, so if getAutoCommit
    // throws, finally restores true.
    Connection con = _proxy.getRepositoryDatabaseConnectionFactory().getConnection();
    boolean autoCommit = true;
    boolean committed = false;

    try {
      autoCommit = con.getAutoCommit();
      // Auto-commit is turned off so that all the deletes and inserts below commit together or not
      // at all.
      con.setAutoCommit(false);

      // delete from repository - group, supported group memberships, user group memberships and group roles.
      deleteGroupFromRepository(con, group.getGroupId());
      // All existing rows of the group are deleted before the current state is inserted. The same
      // method therefore both creates a new group and overwrites an existing one.
      deleteSupportedMembershipsFromRepository(con, group.getGroupId());
      deleteUserGroupMembershipsFromRepository(con, group.getGroupId());
      deleteGroupRolesFromRepository(con, group.getGroupId());

      // save to repository - group, supported group memberships, user group memberships and group roles.
      saveGroupToRepository(con, group);
      saveSupportedMembershipsToRepository(con, group);
      saveUserGroupMembershipsToRepository(con, group);
      saveGroupRolesToRepository(con, group);

      con.commit();
      committed = true;
    }
    catch (SQLException se) {
      // Only SQLExceptions from calls made directly on the connection reach this catch. The
      // helpers turn their own SQL errors into PersistenceException, which passes through
      // unchanged, but finally still rolls back.
      String msg = "SQL error saving group " + group.getGroupId() + " - " + se.getMessage();
      ELogger.log(Level.ERROR, msg, false);
      se.printStackTrace();
      throw new PersistenceException(msg);
    }
    finally {
      // committed is still false whenever any step failed, so the rollback undoes any partial
      // deletes and inserts.
      if (!committed) {
        try { con.rollback(); } catch (Exception e) { }
      }
      // Restores the connection's original auto-commit setting before it is closed.
      try { con.setAutoCommit(autoCommit); } catch (Exception e) { }
      try { if (con != null) { con.close(); } } catch (Exception e) { }
    }
  }

  /**
   * Deletes a Group.
   *
   * @param groupId the group id.
   */
  public void deleteGroup(String groupId) throws PersistenceException {
    // The four deletes run on the connection's current auto-commit setting; this method issues no
    // commit or rollback of its own.
    Connection con = _proxy.getRepositoryDatabaseConnectionFactory().getConnection();

    try {
      // delete from repository - group, supported group memberships, user group memberships and group roles.
      deleteGroupFromRepository(con, groupId);
      deleteSupportedMembershipsFromRepository(con, groupId);
      deleteUserGroupMembershipsFromRepository(con, groupId);
      deleteGroupRolesFromRepository(con, groupId);
    }
    finally {
      try { if (con != null) { con.close(); } } catch (Exception e) { }
    }

    // remove Group from groups map
    synchronized (_groups) {
      // The cached entry is removed only when all four deletes succeed. A PersistenceException
      // skips this step.
      _groups.remove(groupId);
    }
  }

  /**
   * Helpers that take a connection close only their own statement. Closing the connection,
   * committing and rolling back stay with the caller, so they can join saveGroup's transaction.
   */
  private void saveGroupToRepository(Connection con, Group group) throws PersistenceException {
    PreparedStatement stmt = null;

    try {
      stmt = con.prepareStatement(INSERT_GROUP_SQL);
      stmt.setString(1, group.getGroupId());

      stmt.executeUpdate();
    }
    catch (SQLException se) {
      String msg = "SQL error on statement " + INSERT_GROUP_SQL + " - " + se.getMessage();
      ELogger.log(Level.ERROR, msg, false);
      se.printStackTrace();
      throw new PersistenceException(msg);
    }
    finally {
      try { if (stmt != null) { stmt.close(); } } catch (Exception e) { }
    }
  }

  private void saveSupportedMembershipsToRepository(Connection con, Group group) throws PersistenceException {
    // Each membership gets its own prepared insert. The first failure throws and stops the loop.
    Iterator supportedMemberships = group.getSupportedMemberships().iterator();
    String groupId = group.getGroupId();

    while (supportedMemberships.hasNext()) {
      Membership membership = (Membership)supportedMemberships.next();

      // save membership to repository
      saveSupportedMembershipToRepository(con, membership, groupId);
    }
  }

  private void saveSupportedMembershipToRepository(Connection con, Membership membership, String groupId) throws PersistenceException {
    PreparedStatement stmt = null;

    try {
      stmt = con.prepareStatement(INSERT_SUPPORTED_GROUP_MEMBERSHIPS_SQL);
      stmt.setString(1, groupId);
      stmt.setString(2, membership.getMembershipId());
      // Writes "Y" or "N", the same encoding that loadAllSupportedGroupMembershipsFromRepository
      // reads back.
      stmt.setString(3, membership.isExclusive() ? "Y" : "N");

      stmt.executeUpdate();
    }
    catch (SQLException se) {
      String msg = "SQL error on statement " + INSERT_SUPPORTED_GROUP_MEMBERSHIPS_SQL + " - " + se.getMessage();
      ELogger.log(Level.ERROR, msg, false);
      se.printStackTrace();
      throw new PersistenceException(msg);
    }
    finally {
      try { if (stmt != null) { stmt.close(); } } catch (Exception e) { }
    }
  }

  private void saveUserGroupMembershipsToRepository(Connection con, Group group) throws PersistenceException {
    // Inserts the user memberships currently held by the Group. If they were never lazily loaded,
    // whatever the Group holds is what gets written.
    Iterator userGroupMemberships = group.getUserGroupMemberships().iterator();
    String groupId = group.getGroupId();

    while (userGroupMemberships.hasNext()) {
      UserGroupMembership ugm = (UserGroupMembership)userGroupMemberships.next();

      // save user group membership to repository
      saveUserGroupMembershipToRepository(con, ugm, groupId);
    }
  }

  private void saveUserGroupMembershipToRepository(Connection con, UserGroupMembership ugm, String groupId) throws PersistenceException {
    PreparedStatement stmt = null;

    try {
      stmt = con.prepareStatement(INSERT_USER_GROUP_MEMBERSHIPS_SQL);
      stmt.setString(1, groupId);
      stmt.setString(2, ugm.getUserId());
      stmt.setString(3, ugm.getMembershipId());

      stmt.executeUpdate();
    }
    catch (SQLException se) {
      String msg = "SQL error on statement " + INSERT_USER_GROUP_MEMBERSHIPS_SQL + " - " + se.getMessage();
      ELogger.log(Level.ERROR, msg, false);
      se.printStackTrace();
      throw new PersistenceException(msg);
    }
    finally {
      try { if (stmt != null) { stmt.close(); } } catch (Exception e) { }
    }
  }

  private void saveGroupRolesToRepository(Connection con, Group group) throws PersistenceException {
    // Each role id on the group becomes one row.
    Iterator roles = group.getRoleNames().iterator();
    String groupId = group.getGroupId();

    while (roles.hasNext()) {
      String role = (String)roles.next();

      saveGroupRoleToRepository(con, role, groupId);
    }
  }

  private void saveGroupRoleToRepository(Connection con, String role, String groupId) throws PersistenceException {
    PreparedStatement stmt = null;

    try {
      stmt = con.prepareStatement(INSERT_GROUP_ROLES_SQL);
      stmt.setString(1, groupId);
      stmt.setString(2, role);

      stmt.executeUpdate();
    }
    catch (SQLException se) {
      String msg = "SQL error on statement " + INSERT_GROUP_ROLES_SQL + " - " + se.getMessage();
      ELogger.log(Level.ERROR, msg, false);
      se.printStackTrace();
      throw new PersistenceException(msg);
    }
    finally {
      try { if (stmt != null) { stmt.close(); } } catch (Exception e) { }
    }
  }

  private void deleteGroupFromRepository(Connection con, String groupId) throws PersistenceException {
    PreparedStatement stmt = null;

    try {
      stmt = con.prepareStatement(DELETE_GROUP_SQL);
      stmt.setString(1, groupId);

      stmt.executeUpdate();
    }
    catch (SQLException se) {
      String msg = "SQL error on statement " + DELETE_GROUP_SQL + " - " + se.getMessage();
      ELogger.log(Level.ERROR, msg, false);
      se.printStackTrace();
      throw new PersistenceException(msg);
    }
    finally {
      try { if (stmt != null) { stmt.close(); } } catch (Exception e) { }
    }
  }

  private void deleteSupportedMembershipsFromRepository(Connection con, String groupId) throws PersistenceException {
    PreparedStatement stmt = null;

    try {
      stmt = con.prepareStatement(DELETE_SUPPORTED_GROUP_MEMBERSHIPS_SQL);
      stmt.setString(1, groupId);

      stmt.executeUpdate();
    }
    catch (SQLException se) {
      String msg = "SQL error on statement " + DELETE_SUPPORTED_GROUP_MEMBERSHIPS_SQL + " - " + se.getMessage();
      ELogger.log(Level.ERROR, msg, false);
      se.printStackTrace();
      throw new PersistenceException(msg);
    }
    finally {
      try { if (stmt != null) { stmt.close(); } } catch (Exception e) { }
    }
  }

  private void deleteUserGroupMembershipsFromRepository(Connection con, String groupId) throws PersistenceException {
    PreparedStatement stmt = null;

    try {
      stmt = con.prepareStatement(DELETE_USER_GROUP_MEMBERSHIPS_SQL);
      stmt.setString(1, groupId);

      stmt.executeUpdate();
    }
    catch (SQLException se) {
      String msg = "SQL error on statement " + DELETE_USER_GROUP_MEMBERSHIPS_SQL + " - " + se.getMessage();
      ELogger.log(Level.ERROR, msg, false);
      se.printStackTrace();
      throw new PersistenceException(msg);
    }
    finally {
      try { if (stmt != null) { stmt.close(); } } catch (Exception e) { }
    }
  }

  /**
   * Unlike the other delete helpers, this one opens and closes its own connection, because its
   * caller has none to pass in.
   */
  private void deleteUserGroupMembershipsFromRepositoryByUserid(String userId) throws PersistenceException {
    Connection con = null;
    PreparedStatement stmt = null;

    try {
      con = _proxy.getRepositoryDatabaseConnectionFactory().getConnection();

      stmt = con.prepareStatement(DELETE_USER_GROUP_MEMBERSHIPS_BY_USERID_SQL);
      stmt.setString(1, userId);

      stmt.executeUpdate();
    }
    catch (SQLException se) {
      String msg = "SQL error on statement " + DELETE_USER_GROUP_MEMBERSHIPS_BY_USERID_SQL + " - " + se.getMessage();
      ELogger.log(Level.ERROR, msg, false);
      se.printStackTrace();
      throw new PersistenceException(msg);
    }
    finally {
      try { if (stmt != null) { stmt.close(); } } catch (Exception e) { }
      try { if (con != null) { con.close(); } } catch (Exception e) { }
    }
  }

  private void deleteGroupRolesFromRepository(Connection con, String groupId) throws PersistenceException {
    PreparedStatement stmt = null;

    try {
      stmt = con.prepareStatement(DELETE_GROUP_ROLES_SQL);
      stmt.setString(1, groupId);

      stmt.executeUpdate();
    }
    catch (SQLException se) {
      String msg = "SQL error on statement " + DELETE_GROUP_ROLES_SQL + " - " + se.getMessage();
      ELogger.log(Level.ERROR, msg, false);
      se.printStackTrace();
      throw new PersistenceException(msg);
    }
    finally {
      try { if (stmt != null) { stmt.close(); } } catch (Exception e) { }
    }
  }

  /**
   * Gets the roles of a <code>Group</code>.
   *
   * @param groupId the group id.
   *
   * @return a <code>List</code> of role names.
   */
  public List getRolesForGroup(String groupId) {
    ArrayList list = new ArrayList();

    Group group = findGroup(groupId);
    if (group == null) {
      // return empty List
      return list;
    }

    // Returns the Group's own result; only an unknown group gets the new empty list.
    return group.getRoleNames();
  }

  /**
   * Removes a <code>User</code> from all <code>Group</code>s.
   *
   * @param userId the user id.
   */

  public void removeUserFromAllGroups(String userId) throws PersistenceException {
    // delete user group memberships by userId
    deleteUserGroupMembershipsFromRepositoryByUserid(userId);
    // remove from Group in memory as well
    synchronized (_groups) {
      // The whole loop runs while holding the map lock. Any group not fully loaded has its user
      // memberships read from the repository here, one connection per group.
      Iterator iter = _groups.values().iterator();

      while (iter.hasNext()) {
        Group group = (Group)iter.next();

        // The repository rows were already deleted, so a group loaded here will not contain the
        // user. Only groups loaded earlier still need removeGroupMember.
        if (!group.isFullyLoaded()) {
          fullyLoadGroup(group);
        }

        if (group.containsUser(userId)) {
          group.removeGroupMember(userId);
        }
      }
    }
  }

  /**
   * Removes associations between a <code>Role</code> and <code>Group</code>s.
   *
   * @param con a <code>Connection</code> object.
   * @param roleId the role id.
   */
  public void removeRoleAssociations(Connection con, String roleId) throws PersistenceException {
    // delete from group map
    synchronized (_groups) {
      Iterator iter = _groups.values().iterator();

      while (iter.hasNext()) {
        Group group = (Group)iter.next();

        // removeRole is called on every cached group, whether or not that group holds the role.
        group.removeRole(roleId);
      }
    }

    // The repository delete uses the caller's connection and does not commit or close it, so it
    // can be part of the caller's wider transaction. The cached roles are changed before this
    // statement runs.
    PreparedStatement pstmt = null;

    try {
      // delete from repository
      pstmt = con.prepareStatement(DELETE_ROLES_FROM_GROUPS_SQL);
      pstmt.setString(1, roleId);
      pstmt.executeUpdate();
    }
    catch (SQLException se) {
      // The message includes the SQL text. The exception is logged here and then rethrown as a
      // PersistenceException.
      String msg = "SQL error on statement " + DELETE_ROLES_FROM_GROUPS_SQL + " - " + se.getMessage();
      ELogger.log(Level.ERROR, msg, false);
      se.printStackTrace();
      throw new PersistenceException(msg);
    }
    finally {
      try { if (pstmt != null) { pstmt.close(); } } catch (Exception e) { }
    }
  }
}

package com.evvalio.ufs.security.authentication;

import com.evvalio.ufs.utility.PersistenceException;

import java.util.List;

/**
 * This interface defines users and groups operations.
 * 
 */
public interface UserAndGroupMaintainer {
	
	/**
	 * Get a list of all user logins.
	 * @return List
	 * @throws PersistenceException
	 */
	public List getAllUserNames() throws PersistenceException;
	
	/**
	 * Get the list of user logins for the specified role.
	 * @param roleId of type <code>String</code>
	 * @return List
	 * @throws PersistenceException
	 */
	public List getUsersForRole(String roleId) throws PersistenceException;
	
	/**
	 * Get the list of roles for the specified user.
	 * @param userId of type <code>String</code>
	 * @return list of roles for the specified user.
	 * @throws PersistenceException
	 */
	public List getRolesForUser(String userId) throws PersistenceException;
	
	/**
	 * Gets groups of a user.
	 * @param userId of type <code>String</code>
	 * @return the list of groups for the user
	 * @throws PersistenceException
	 */
	public List getGroupsForUser(String userId) throws PersistenceException;
	
	/**
	 * Gets the User with specific user id.
	 * @param userId of type <code>String</code>
	 * @return a <code>User</code> value
	 * @throws PersistenceException
	 */
	public User getUser(String userId) throws PersistenceException;
	
	/**
	 * Deletes the user.
	 * @param userId of type <code>String</code>
	 * @throws PersistenceException if an error occurs
	 */
	public void deleteUser(String userId) throws PersistenceException;
	
	/**
	 * Updates an existing user and creates it if not found
	 * @param user
	 * @throws PersistenceException
	 */
	public void updateUser(User user) throws PersistenceException;

	/**
	 * Get a list of all the groups.
	 * @return List
	 * @throws PersistenceException
	 */
	public java.util.List getAllGroupNames() throws PersistenceException;

	/**
	 * Gets the group information.
	 * @param groupId of type <code>String</code>
	 * @return a <code>Group</code> value
	 * @throws PersistenceException
	 */
	public Group getGroup(String groupId) throws PersistenceException;

	/**
	 * Deletes group.
	 * @param groupId of type <code>String</code>
	 * @throws PersistenceException if an error occurs
	 */
	public void deleteGroup(String groupId) throws PersistenceException;

	/**
	 * Updates group.
	 * @param group a <code>Group</code> value
	 * @throws PersistenceException if an error occurs
	 */
	public void updateGroup(Group group) throws PersistenceException;
	
	/**
	 * Removes role in groups.
	 * @param roleId of type <code>String</code>
	 * @throws PersistenceException
	 */
	public void removeRoleAssociations(String roleId) throws PersistenceException;
}

package com.evvalio.ufs.security.authorisation;

import com.evvalio.ufs.utility.PersistenceException;

import java.util.List;

/**
 * Role persistence and the role cache, kept separate from Authoriser's checks.
 * EbaseAuthorisationManager implements both interfaces.
 */
public interface AuthorisationMaintainer 
{

	/**
	 *  Get a role.
	 * @param roleId the name of the role
	 * @return the role in question
	 * @throws PersistenceException if the role cant be loaded
	 * @throws RoleNotFoundException if the role doesnt exist
	 */
	public SecurityRole getRole(String roleId) throws PersistenceException, RoleNotFoundException;
	
	
	/**
	 *  Persist a role.
	 * @param role the role to persist
	 * @throws PersistenceException if the role cant be persisted
	 */
	public void updateRole(SecurityRole role) throws PersistenceException;

	
	/**
	 * Delete a role from the security manager.
	 * @param roleId the id of the role to delete
	 * @throws PersistenceException if the role cant be deleted
	 */
	public void deleteRole(String roleId) throws PersistenceException;
	
	
	/**
	 * Get a list of all roles known by this security manager.
	 * @return a list of roles
	 */
	public List getAllRoleNames() throws PersistenceException;
	

	/**
	 * Reset the role cache.
	 *
	 */
	public void resetRolesCache();
	
}

package com.evvalio.ufs.workflow.resource;

import com.evvalio.ufs.security.authentication.IdentityException;
import com.evvalio.ufs.utility.PersistenceException;

import java.util.Set;

/**
 * Resolves a role to its external member ids. Callers must tell null, which means the name is not
 * a role, apart from an empty set, which means a role with no members.
 */
public interface IdentityManager {

    /**
     * This returns the set of actors (EXTERNAL Ids) for a given role. If the name passed in is
     * not a role, null will be returned. If the role is present but contains no members, an
     * empty set will be returned.
     *
     * @param applicationId the application
     * @param roleName the role of interest
     *
     * @exception IdentityException cannot connect to data store or attribute not initialized
     * @exception PersistenceException
     */
    Set getGroupMembers(String applicationId, String roleName) throws IdentityException, PersistenceException;

}

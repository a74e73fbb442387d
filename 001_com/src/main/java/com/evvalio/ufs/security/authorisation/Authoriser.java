package com.evvalio.ufs.security.authorisation;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;

import javax.security.auth.Subject;

/**
 * Access decisions for a Subject. In EbaseAuthorisationManager a null Subject gives false from
 * both checks, never an exception.
 */
public interface Authoriser {
	
	/**
	 * Does the given Subject have authority to make the given request.
	 * 
	 * @param req
	 * @param user
	 * @return true if has authority, false if doesn't
	 */
	public boolean isAuthorised(SecurityAuthorisationRequest req, Subject user) throws AuthorisationException;
	
	
	/**
	 * Does the given Subject posess the requested roles.
	 * 
	 * @param roleName
	 * @param user
	 * @return true if has role, false if doesn't
	 */
	public boolean hasRole(String roleName, Subject user) throws AuthorisationException;
	
	
	/**
	 * Initialise the authoriser.
	 * 
	 * @param proxy
	 */
	public void initialise(IUFSServletContextProxy proxy);

}

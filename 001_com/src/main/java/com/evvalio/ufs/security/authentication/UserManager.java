/*
 * Contract for a pluggable user store. It is initialised with the servlet context proxy, checks a
 * user id and password, and fills a Subject for that user. supportsChangePassword tells callers
 * whether changePassword is offered.
 */
package com.evvalio.ufs.security.authentication;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;

import javax.security.auth.Subject;

public interface UserManager 
{
	
	public boolean authenticate(String userId, String password) throws AuthenticationException;
	
	
	public void completeSubject(Subject subject, String userId) throws AuthenticationException;
	

	public void logout(String userId);

	
	public void initialise(IUFSServletContextProxy proxy);
	

	public boolean supportsChangePassword();

	
	public void changePassword(String userId, String newPassword) throws AuthenticationException;

}

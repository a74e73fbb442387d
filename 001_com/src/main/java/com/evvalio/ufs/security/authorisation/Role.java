package com.evvalio.ufs.security.authorisation;

/**
 * Implemented by role principals; hasRole matches on this name.
 */
public interface Role {
	
	/**
	 * @return role name
	 */
	public String getName();

}

package com.evvalio.ufs.security.authentication;

import com.evvalio.ufs.security.authorisation.Role;

import java.io.Serializable;
import java.security.Principal;

/**
 * A RolePrincipal is a role a user belongs to.
 *
 */
public class RolePrincipal implements Principal,
Serializable, Role {

	// Variables declaration
	private String roleName;

	/**
	 * Constructor.
	 * @param	roleName	Principal name
	 */
	public RolePrincipal(String roleName) {
		this.roleName = roleName;
	}

	/**
	 * Returns the name of this principal.
	 * @return	the name of this principal.
	 */
	public String getName() {
		return roleName;
	}

	/**
	 * Compares this principal with another by role name.
	 * @return	true if the other object is a RolePrincipal with the same name.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof RolePrincipal)) {
			return false;
		}
		RolePrincipal rp = (RolePrincipal) obj;
		return roleName.equals(rp.roleName);
	}

	/**
	 * Returns a hash code based on the role name.
	 * @return	the hash code of the role name.
	 */
	public int hashCode() {
		return roleName == null ? 0 : roleName.hashCode();
	}

}

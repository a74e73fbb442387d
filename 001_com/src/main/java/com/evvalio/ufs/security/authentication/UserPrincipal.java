/*
 * Holds a user name as a serializable Principal whose equals and hashCode depend only on the name,
 * so instances for the same user match in sets and maps.
 */
package com.evvalio.ufs.security.authentication;

import java.io.Serializable;
import java.security.Principal;

/**
 * The user a Subject stands for (the roles are RolePrincipals).
 */
public class UserPrincipal implements Principal, Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	/**
	 * @param name the userid
	 */
	public UserPrincipal(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof UserPrincipal)) {
			return false;
		}
		UserPrincipal up = (UserPrincipal) obj;
		return name == null ? up.name == null : name.equals(up.name);
	}

	/**
	 * A null name hashes to 0, which agrees with equals treating two null names as equal.
	 */
	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}

	public String toString() {
		return name;
	}
}

/*
 * A role principal identified only by its name, for placing in a Subject. Role checks that go
 * through the Role interface match it by name.
 */
package com.evvalio.ufs.security.authorisation;

import java.io.Serializable;
import java.security.Principal;

public class CustomRolePrincipal implements Principal, Serializable, Role
{
	private String roleName;
	
	public CustomRolePrincipal(String roleName) {
		this.roleName = roleName;
	}
	
	
	public String getName() {
		return roleName;
	}
	
	
	/**
	 * Equal only to another CustomRolePrincipal with an equal name; other Role principals with the
	 * same name are not equal.
	 */
	public boolean equals(Object obj) {
				
		if (!(obj instanceof CustomRolePrincipal))
			return false;
		
		CustomRolePrincipal rp = (CustomRolePrincipal) obj;
		
		return this.roleName.equals(rp.roleName);
		
	}

	public int hashCode() {
		return roleName == null ? 0 : roleName.hashCode();
	}

}

/*
 * Resolver that finds no substitutable fields: lookups report absence, values resolve to null, and
 * source name and type are empty, while null values are declared supported.
 */
package com.evvalio.ufs.utility;

import com.evvalio.ufs.kernel.InvalidSubstitutionException;
import com.evvalio.ufs.runtime.HeadlessUserState;

public class RuntimeDummyFieldNameResolver implements RuntimeFieldNameResolver {
	public boolean doesSubstitutableFieldExist(HeadlessUserState userState, String substitutableFieldName) {
		return false;
	}
	
	public String getSubstitutableSourceName() {
		return "";
	}
	
	public String getSubstitutableSourceType() {
		return "";
	}
	
	public boolean ignoreMissingSubstitutableFields() {
		return false;
	}
	
	public boolean isNullSupportedForSubstitutableField() {
		return true;
	}
	
	public String resolveFieldValue(HeadlessUserState userState, String fieldName, boolean isSQL) 
		throws InvalidSubstitutionException {
		// Returns null without throwing, in line with isNullSupportedForSubstitutableField
		// returning true.
		return null;
	}
	
	public boolean supportsSpacesInSubstitutableFieldNames() {
		return false;
	}
}

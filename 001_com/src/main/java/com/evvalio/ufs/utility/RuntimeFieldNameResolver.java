package com.evvalio.ufs.utility;

import com.evvalio.ufs.kernel.InvalidSubstitutionException;
import com.evvalio.ufs.runtime.HeadlessUserState;

/**
 * Looks up named field values in a user state for runtime substitution, and reports which name
 * forms and missing fields are allowed.
 */
public interface RuntimeFieldNameResolver {
	public boolean doesSubstitutableFieldExist(HeadlessUserState userState, String substitutableFieldName);

  /**
   * Resolves the string that is associated with the given field name. Throws
   * an exception if the field name couldn't be resolved.
   *
   */
  public String resolveFieldValue(HeadlessUserState userState, String fieldName, boolean substituteSQLQuotes)
  	throws InvalidSubstitutionException;
  
  public boolean supportsSpacesInSubstitutableFieldNames();
  
  public boolean isNullSupportedForSubstitutableField();
    	  
  public boolean ignoreMissingSubstitutableFields();

  public String getSubstitutableSourceType();
  
  public String getSubstitutableSourceName();  
}

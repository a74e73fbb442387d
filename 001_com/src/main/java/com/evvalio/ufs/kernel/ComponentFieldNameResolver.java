package com.evvalio.ufs.kernel;

import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.utility.RuntimeFieldNameResolver;

/**
 * RuntimeFieldNameResolver implementation using prefixed values.	
 * Field names are resolved by prepending the component prefix.
 *
 */

public class ComponentFieldNameResolver implements RuntimeFieldNameResolver{

	/**
	 * Prepended as-is to every resolved name; a null prefix yields "null" followed by the name.
	 */
	private String componentPrefix;
	private StandaloneUFSComponent component;
	private static final String RESOLVER = "Component";

	
	/**
	 * Constructor for ComponentFieldNameResolver
	 * @param componentPrefix - string pattern that contains the component prefix
	 * @param component - StandaloneUFSComponent that the resolver will resolve fields for
	 */
	public ComponentFieldNameResolver(String componentPrefix, StandaloneUFSComponent component){
		this.componentPrefix = componentPrefix;
		this.component = component;
	}
	
	/*
	 * Returns boolean - whether the field identified by fieldName exists in the component
	 * @param userState HeadlessUserState Not used for FormField resolution
	 * @return boolean - field exists/not
	 */
	public boolean doesSubstitutableFieldExist(HeadlessUserState userState, String fieldName) {
		// The name is upper-cased before lookup, so the check ignores the caller's case; a null
		// fieldName throws NullPointerException.
		FormField f = this.component.getFieldByName(fieldName.toUpperCase());
		return (f!=null);
	}
	
	/*
	 * Resolves the field with given fieldName
	 * @param userState HeadlessUserState Not used for FormField resolution
	 * @return String - the field name prefixed with the component prefix
	 * @throws InvalidSubstitutionException
	 */
	public String resolveFieldValue(HeadlessUserState userState, String fieldName, boolean unquoted ) throws InvalidSubstitutionException {

		// No lookup or existence check here and no case change: prefix "C1_" and "name" give
		// "C1_name".
		return this.componentPrefix + fieldName;
	}	
	
	public boolean supportsSpacesInSubstitutableFieldNames(){
		return false;
	}
	public boolean isNullSupportedForSubstitutableField(){
		return false;
	}
	
	
	/**
	 * Missing fields are skipped during substitution rather than treated as errors.
	 */
	public boolean ignoreMissingSubstitutableFields(){
			return true;
		
	}
	
	public String getSubstitutableSourceType(){
		return RESOLVER;
	}
	public String getSubstitutableSourceName(){
		return this.component.getId();
	}
	
	
	 
	
	

}

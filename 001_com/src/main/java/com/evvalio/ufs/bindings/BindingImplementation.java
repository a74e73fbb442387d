package com.evvalio.ufs.bindings;

import com.evvalio.ufs.bindings.shared.BindingResourceProp;
import com.evvalio.ufs.configuration.ResourceConfig;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.mapping.CustomSource;
import com.evvalio.ufs.utility.FieldResolver;

/**
 * This is the interface for resource binding implementations.
 */
public interface BindingImplementation
{
	/**
	 * Retrieves a configuration object for the binding resource.
	 */
	BindingResourceProp getResourceProp(ResourceConfig config, CustomSource source);

	/**
	 * Called when a binding resource has been initialised. Various
	 * initialisation steps may be carried out here.
	 */
	void resourceInitialised(ResourceState state, BindingResourceProp prop) throws FormException;

	/**
	 * Initialises the documents ready for resource execution.
	 */
	void initialiseDocuments(ResourceState state, Documents documents);

	/**
	 * Makes the binding context required to execute the resource.
	 */
	BindingContext makeContext(BindingResourceProp prop, FieldResolver fieldResolver) throws BindingException;

	/**
	 * Converts a value from an Ebase type to the type used by the resource
	 * implementation.
	 * 
	 * @param unformatted
	 *            - the value as used in Ebase presentation forms
	 * @param ebaseType
	 *            - the Ebase type of the value
	 * @return the object as used in the resource implementation
	 */
	Object convertFromEbaseType(Object unformatted, String ebaseType) throws ValueException;

	/**
	 * Converts a value from the resource implementation to the given Ebase
	 * type.
	 * 
	 * @param resourceValue
	 *            - the object as it is defined in the implementation
	 * @param ebaseType
	 *            - the Ebase type to convert to
	 * @return the value as used in Ebase presentation forms
	 */
	Object convertToEbaseType(Object resourceValue, String ebaseType) throws ValueException;

	/**
	 * Formats a value from Ebase as a String to be substituted into the
	 * resource.
	 * 
	 * @param value
	 *            - typed object that has come from Ebase
	 * @param ebaseType
	 *            - the Ebase type of the value
	 * @return String value to be substituted
	 */
	String convertFromEbaseType_ForSubstitutions(Object value, String ebaseType) throws ValueException;
}

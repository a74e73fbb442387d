/*
 * Resolves substitutable field references to their values by looking the name up in the runtime
 * wrapper of the given user state. It also reports fixed substitution rules: spaces are not
 * allowed in field names, null and missing fields are tolerated, the source type is "component",
 * and the source name is the id of the component passed to the constructor.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadlessWrapper;
import com.evvalio.ufs.runtime.ScriptFieldValue;
import com.evvalio.ufs.utility.RuntimeFieldNameResolver;

/**
 * This class provides services related to the resolution of substitutable references related to form fields
 */
public class FormFieldValueResolver implements RuntimeFieldNameResolver
{
	private StandaloneUFSComponent component;

	public FormFieldValueResolver(StandaloneUFSComponent componentIn)
	{
		this.component = componentIn;
	}

	/* (non-Javadoc)
	 * @see com.evvalio.ufs.utility.RuntimeFieldNameResolver#doesSubstitutableFieldExist(com.evvalio.ufs.runtime.HeadlessUserState, java.lang.String)
	 */
	public boolean doesSubstitutableFieldExist(HeadlessUserState userState, String fieldName)
	{
		RuntimeHeadlessWrapper scriptValues = userState.getRuntimeWrapper();
		// The name is upper-cased here, whereas resolveFieldValue passes it to findScriptField
		// unchanged, so the two lookups can see different spellings of the same name.
		return scriptValues.findScriptField(fieldName.toUpperCase()) != null;
	}

	public String resolveFieldValue(HeadlessUserState state, String fieldName, boolean unquoted) throws InvalidSubstitutionException
	{
		String value;
		try
		{
			RuntimeHeadlessWrapper scriptValues = state.getRuntimeWrapper();
			ScriptFieldValue sf = scriptValues.findScriptField(fieldName);
			if (sf == null)
			{
				// A field that is not found resolves to an empty string rather than an error, in
				// line with ignoreMissingSubstitutableFields returning true.
				value = "";
			}
			else
			{
				value = sf.getScriptFieldPresentationValue(false);
			}
			return StringUtil.makeEmptyIfNull(value);
		} catch (FormException e)
		{
			// Only the message of the FormException is kept; the original exception is not
			// attached as the cause.
			throw new InvalidSubstitutionException(e.getMessage());
		}
	}

	/* (non-Javadoc)
	 * @see com.evvalio.ufs.utility.RuntimeFieldNameResolver#supportsSpacesInSubstitutableFieldNames()
	 */
	public boolean supportsSpacesInSubstitutableFieldNames()
	{
		return false;
	}

	/* (non-Javadoc)
	 * @see com.evvalio.ufs.utility.RuntimeFieldNameResolver#isNullSupportedForSubstitutableField()
	 */
	public boolean isNullSupportedForSubstitutableField()
	{
		return true;
	}

	/* (non-Javadoc)
	 * @see com.evvalio.ufs.utility.RuntimeFieldNameResolver#ignoreMissingSubstitutableFields()
	 */
	public boolean ignoreMissingSubstitutableFields()
	{
		return true;
	}

	/* (non-Javadoc)
	 * @see com.evvalio.ufs.utility.RuntimeFieldNameResolver#getSubstitutableSourceType()
	 */
	public String getSubstitutableSourceType()
	{
		return "component";
	}

	/* (non-Javadoc)
	 * @see com.evvalio.ufs.utility.RuntimeFieldNameResolver#getSubstitutableSourceName()
	 */
	public String getSubstitutableSourceName()
	{
		// The component is used only here, to name the substitution source by its id.
		return component.getId();
	}
}

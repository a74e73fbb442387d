/*
 * Turns workflow attribute names into display text for field substitution, acting as the
 * "workflow" source of a RuntimeFieldNameResolver. It is built from the properties and values maps
 * that OptimisedProcessAttributeList produces, plus a language whose formatting language picks the
 * regional formatter. For each field, resolveFieldValue takes the attribute type from the process
 * properties, or else from the system field config. It then tunes a number formatter from the
 * properties, loads the stored string into a SystemValue of that type and returns its presentation
 * value.
 */
package com.evvalio.ufs.workflow.server.optimisations;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.configuration.FieldInputType;
import com.evvalio.ufs.configuration.FieldInputTypes;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.configuration.SystemFieldConfig;
import com.evvalio.ufs.kernel.FormValueConversionException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.InvalidSubstitutionException;
import com.evvalio.ufs.kernel.Language;
import com.evvalio.ufs.kernel.SystemValue;
import com.evvalio.ufs.kernel.SystemValueFormatter;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.utility.RegionalFormatter;
import com.evvalio.ufs.utility.RegionalNumberFormatter;
import com.evvalio.ufs.utility.RuntimeFieldNameResolver;
import com.evvalio.ufs.workflow.server.external.WorkflowManagementException;

import java.util.HashMap;

public class OptimisedProcessAttributeValueResolver implements RuntimeFieldNameResolver 
{	
    private HashMap processAttributeValues;
	String formattingLanguage;
	private HashMap processAttributeProperties;
                                    
   	/**
   	 * Throws WorkflowManagementException when the language name is not found, so a built resolver
   	 * always has a formatting language. Both maps are kept by reference.
   	 */
   	public OptimisedProcessAttributeValueResolver(HashMap processAttributeProperties, 
													HashMap processAttributeValues, 
													String language,
													IUFSServletContextProxy proxy)
											throws WorkflowManagementException 						
	{
		this.processAttributeValues = processAttributeValues;
		this.processAttributeProperties = processAttributeProperties;
		Language foundLanguage = proxy.getFormEngine().getLanguages().findLanguage(language, false);
        
		if (foundLanguage == null)
			throw new WorkflowManagementException("Language " + language + " invalid");

		this.formattingLanguage = foundLanguage.getFormattingLanguage();
	}

    public boolean doesSubstitutableFieldExist(HeadlessUserState userState, String fieldName) 
	{
		// The name is upper-cased before the lookup, so only upper-case keys can match. An
		// attribute whose stored value is null still counts as existing.
		return(this.processAttributeValues.containsKey(fieldName.toUpperCase()));
	}
	    
	public String getSubstitutableSourceName() 
	{
        return "workflow";
    }

    public String getSubstitutableSourceType() 
	{
        return "workflow";
	}

    public boolean ignoreMissingSubstitutableFields() 
	{
		return(true);
	}

    public boolean isNullSupportedForSubstitutableField() 
	{
		return(true);
    }    
   	// -------------------------------------------------------------
  //
	// RESOLVER
	//
	// -------------------------------------------------------------

	public String resolveFieldValue(HeadlessUserState state, String fieldName, boolean unquoted)
														throws InvalidSubstitutionException 
	{
		// if the property exists get its type.
		//
		OptimisedProcessAttributeList.AttributePropertiesSet propsSet = (OptimisedProcessAttributeList.AttributePropertiesSet)this.processAttributeProperties.get
			(fieldName.toUpperCase());
		
		// A property row with an empty input format also falls back to the system field config. A
		// name known to neither returns null instead of throwing.
		String attrType = null;
		if(propsSet == null || StringUtil.isStringNullOrEmpty(propsSet.attributeType))
		{
			// get it from system field config...
			//
			SystemFieldConfig config = SystemConfigInstance.getInstance().getSystemFieldConfigs().getByName(fieldName);
			if(config == null)
				return(null);
			attrType = config.getInputType();
		}
		else
			attrType = propsSet.attributeType;
		
		RegionalFormatter formatter = SystemValueFormatter.getFormatter(attrType, this.formattingLanguage);
		
		// Construct the system value object, allowing some local formatting in the language
		// of interest.
		//
		prepareFormatter(propsSet, formatter);
		SystemValue sv = getSystemValueObject(attrType);
		// A missing value arrives here as null and is passed to setInternalValue. Conversion
		// failures come out as InvalidSubstitutionException.
		String stringValue = (String)this.processAttributeValues.get(fieldName.toUpperCase());
		
		try 
		{
			sv.setInternalValue(stringValue);
		}
		catch(FormValueConversionException e) 
		{
			throw new InvalidSubstitutionException(e.getMessage());
		}

		return sv.getPresentationValue(formatter);
	}

	/**
	 * @see RuntimeFieldNameResolver#supportsSpacesInSubstitutableFieldNames()
	 */
	public boolean supportsSpacesInSubstitutableFieldNames() 
	{
		return false;
	}

	private SystemValue getSystemValueObject(String attrType)
	{
		FieldInputType fit = SystemConfigInstance.getInstance().getFieldInputTypes().findFieldType(attrType);
		return fit.makeSystemValue(null);
	}

	/**
	 * Changes only number formatters, and only when a property row exists. For a currency
	 * attribute with decimal_digits 2, both the maximum and the minimum fraction digits become 2.
	 * For an integer attribute the maximum is then set to 0, whatever decimal_digits says.
	 */
	private void prepareFormatter(OptimisedProcessAttributeList.AttributePropertiesSet propsSet, RegionalFormatter formatter) 
	{
		// no process attribute properties when the type came from the system field config
		if (!(formatter instanceof RegionalNumberFormatter) || propsSet == null)
			return;

		String inputFormat = propsSet.attributeType;
		boolean isNumber = FieldInputTypes.isNumber(inputFormat);
		boolean isCurrency = FieldInputTypes.isCurrency(inputFormat);
		boolean isInteger = FieldInputTypes.isInteger(inputFormat);
		if (isNumber || isCurrency || isInteger) 
		{
			RegionalNumberFormatter f = (RegionalNumberFormatter) formatter;
			f.setMaximumFractionDigits(propsSet.decimalDigits.intValue());
			f.formatWithDigitSeparators(propsSet.showDigitSeparator.booleanValue());

			if (isCurrency)
				f.setMinimumFractionDigits(propsSet.decimalDigits.intValue());
			if (isInteger) 
			{
				f.setIntegerOnly(true);
				f.setMaximumFractionDigits(0);
			}
		}
	}
}

/*
 * Turns the stored definition of one XML resource field into import info for a form field: its
 * input type, whether it is mandatory, and validators taken from the field's XSD type facets.
 * initialise must run first, because it deserializes the resource properties and loads the schema
 * into the two fields that getSourceFieldImportInfo reads. For each field the lookup runs from the
 * field id to the resource field, then to its XSD type path, the schema type, a simple type code
 * and an input type. The input type then decides which length, pattern, digit and range validators
 * are added.
 */
package com.evvalio.ufs.xmlresource.core.client;

import com.evvalio.ufs.bindings.shared.BindingResourceField;
import com.evvalio.ufs.configuration.FieldInputTypes;
import com.evvalio.ufs.configuration.ResourceConfig;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.mapping.BaseSourceFieldImporter;
import com.evvalio.ufs.mapping.CustomSource;
import com.evvalio.ufs.mapping.Source;
import com.evvalio.ufs.mapping.SourceField;
import com.evvalio.ufs.mapping.SourceFieldImportInfo;
import com.evvalio.ufs.mapping.SourceFieldImporter;
import com.evvalio.ufs.mapping.UnsupportedFieldTypeException;
import com.evvalio.ufs.xmlresource.core.shared.XMLBeansTypeConverter;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceField;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceProp;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceSerializer;
import com.evvalio.xml.Constants;
import com.evvalio.xml.XMLUtil;
import com.evvalio.xml.XsSchema;
import com.evvalio.xml.XsSchemaType;
import com.evvalio.xml.XsTypeIdentifier;
import com.evvalio.xml.XsTypes;
import com.evvalio.xml.XsUtil;

import javax.xml.namespace.QName;

/**
 * Implements the {@link SourceFieldImporter} interface for XML resources
 */
public class XMLSourceFieldImporter extends BaseSourceFieldImporter implements SourceFieldImporter
{
	/**
	 * Both fields are set only by initialise and read by every later getSourceFieldImportInfo
	 * call, so calling that method before initialise fails on a null reference.
	 */
	private XMLResourceProp resourceProp;
	private XsSchema schema;
		
	public XMLSourceFieldImporter()
	{
	}

	public void initialise(Source source, ResourceConfig config)
	{
		// The casts need the source to be a CustomSource and the deserializer to return an
		// XMLResourceProp; otherwise a ClassCastException is thrown.
		resourceProp = (XMLResourceProp)new XMLResourceSerializer().deserialize(config, (CustomSource)source);
		schema = Util.getSchemaWithWarnings(resourceProp);
	}
		
	/**
	 * Qualified name string of xs:string in the XML Schema namespace, built once when the class
	 * loads; it is the fallback type path for fields with no recorded XSD type.
	 */
	private static String XS_STRING;
		
	static 
	{
		XS_STRING = XMLUtil.QNameToString(new QName(Constants.URI_2001_SCHEMA_XSD, XsTypes.typeNames[XsTypes.XS_STRING]));			
	}
		
	/**
	 * @see SourceFieldImporter#getSourceFieldImportInfo(SourceField)
	 */
	public SourceFieldImportInfo getSourceFieldImportInfo(SourceField sourceField) throws UnsupportedFieldTypeException
	{
		SourceFieldImportInfo sfi = new SourceFieldImportInfo();
		XsSchemaType type = null;

		// A missing id and a field that is not an XMLResourceField both end in the same "Field not
		// found" exception.
		BindingResourceField resourceField = resourceProp.findField(sourceField.getSourceFieldId());
		if (resourceField == null || !(resourceField instanceof XMLResourceField))
		{
			throw new UnsupportedFieldTypeException("Field not found");
		}

		String typepath = ((XMLResourceField)resourceField).getXSDType();
		// A field with no XSD type is resolved as xs:string, so it becomes a character field with
		// only the length and pattern checks of that type.
		if (typepath == null)
		{
			typepath = XS_STRING;
		}
			
		XsTypeIdentifier qpath = XsTypeIdentifier._parse(typepath);
		// A type path that parses but is absent from the loaded schema is rejected, and the
		// exception message names the path.
		type = schema.findType(qpath);
		if (type == null)
		{
			throw new UnsupportedFieldTypeException("Schema type " + typepath + " not found");
		}

		// The type is reduced to its simple type code, so a restriction derived from xs:int is
		// mapped and validated as an integer.
		int simpleTypeCode = XsUtil.getSimpleXsTypeCode(type);		
		String ebaseType = getEbaseTypeForXMLType(simpleTypeCode);
		sfi.setFieldInputType(ebaseType);

		sfi.setRequestMandatory(sourceField.isMandatory());
			
		// Length limits and every pattern facet apply only to character input types.
		if (FieldInputTypes.isCharacter(ebaseType))
		{
			setFieldMaxLengthValidator(sfi, XsUtil.getMaxLengthForEbase(type));
			setFieldMinLengthValidator(sfi, XsUtil.getMinLengthForEbase(type));
			addPatternValidators(sfi, type.getFacetPatterns());
		}
			
		// Total digits and fraction digits apply only to numeric types; date and time types get
		// the range checks below but not these.
		if (FieldInputTypes.isNumeric(ebaseType))
		{
			setFieldMaxDigitsValidator(sfi, type.getFacetTotalDigits(), true);
			setDecimalDigits(sfi, type.getFacetFractionDigits(), true);
		}
			
		if (FieldInputTypes.isNumeric(ebaseType) || FieldInputTypes.isDateOrTime(ebaseType))
		{
			// Each range facet is converted into the field's own type before it becomes a
			// validator limit; a facet that fails to convert becomes null.
			setMinInclusiveValidator(sfi, getMinMaxValue(type.getFacetMinInclusive(), ebaseType));
			setMaxInclusiveValidator(sfi, getMinMaxValue(type.getFacetMaxInclusive(), ebaseType));
			setMinExclusiveValidator(sfi, getMinMaxValue(type.getFacetMinExclusive(), ebaseType));
			setMaxExclusiveValidator(sfi, getMinMaxValue(type.getFacetMaxExclusive(), ebaseType));
		}
			
		return sfi;
	}
		
	/**
	 * Not supported.
	 * @see SourceFieldImporter#createSourceFieldFromFormField(Source, FormField, String)
	 */
	public SourceField createSourceFieldFromFormField(Source source, FormField f, String unprefixedName)
	{
		// No source field is ever built from a form field, so callers always receive null here.
		return null;
	}
		
	/**
	 * Always allows the mapping.
	 * @see SourceFieldImporter#canMakeMapping(FormField, SourceField)
	 */
	public boolean canMakeMapping(FormField field, SourceField sourceField)
	{
		return true;
	}
		
	/**
	 * Maps a simple XSD type code to the matching Ebase field type.
	 */
	private static String getEbaseTypeForXMLType(int xsdType)
	{
		// Codes not listed fall to the default and become
		// character fields.
		switch (xsdType)
		{
			case XsTypes.XS_BOOLEAN:
				return FieldInputTypes.getBooleanType();
					
			case XsTypes.XS_FLOAT:
			case XsTypes.XS_DOUBLE:
			case XsTypes.XS_DECIMAL: 
				return FieldInputTypes.getNumberType();
								
			case XsTypes.XS_STRING: 
				return FieldInputTypes.getCharacterType();
					
			case XsTypes.XS_DATE_TIME: 
				return FieldInputTypes.getDateTimeType();
					
			case XsTypes.XS_TIME:
				return FieldInputTypes.getTimeType();
								
			case XsTypes.XS_DATE: 
				return FieldInputTypes.getDateType();
								
			// Every integer-derived code, signed or unsigned and of any width, maps to the one
			// integer input type, while decimal, float and double map to the number type.
			case XsTypes.XS_INTEGER:
			case XsTypes.XS_LONG:
			case XsTypes.XS_INT:
			case XsTypes.XS_SHORT:
			case XsTypes.XS_BYTE:
			case XsTypes.XS_NON_POSITIVE_INTEGER:
			case XsTypes.XS_NEGATIVE_INTEGER:
			case XsTypes.XS_NON_NEGATIVE_INTEGER:
			case XsTypes.XS_POSITIVE_INTEGER:
			case XsTypes.XS_UNSIGNED_LONG:
			case XsTypes.XS_UNSIGNED_INT:
			case XsTypes.XS_UNSIGNED_SHORT: 
			case XsTypes.XS_UNSIGNED_BYTE:
				return FieldInputTypes.getIntegerType();
								
			default:
				return FieldInputTypes.getCharacterType();
		}	
	}

	/**
	 * Converts a facet string to a value of the given input type, then to its system string form;
	 * any exception along the way returns null instead of being thrown.
	 */
	private String getMinMaxValue(String facetValue, String ebaseType)
	{
		try
		{
			Object obj = XMLBeansTypeConverter.xmlToEBase(facetValue, ebaseType);
			return makeSystemValue(obj, ebaseType);
		}
		catch (Exception e)
		{
			return null;
		}
	}
}

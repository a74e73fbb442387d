/*
 * Typed view over an adapter's property map that keeps the id of the document to validate under
 * DOCUMENT and the fault flag under GENERATE_SOAP_FAULT.
 */
package com.evvalio.ufs.xmlresource.adapters.validate;

import com.evvalio.common.TypedProperties;

import java.util.HashMap;

public class ValidateAdapterProp extends TypedProperties
{
	private final static String DOCUMENT_PROP			= "DOCUMENT";
	private final static String GENERATE_SOAP_FAULT		= "GENERATE_SOAP_FAULT";
	
	public ValidateAdapterProp( HashMap properties )
	{
		super( properties );
	}

	public String getDocument()
	{
		return getProperty( DOCUMENT_PROP );
	}

	public void setDocument( String document )
	{
		setProperty( DOCUMENT_PROP, document );
	}
	
	public void setGenerateSoapFault( boolean generate )
	{
		setbooleanProperty(  GENERATE_SOAP_FAULT, generate );
	}
	
	public boolean isGenerateSoapFault()
	{
		// An absent flag reads as false, so by default validation errors are returned as the
		// status rather than thrown.
		return getbooleanProperty( GENERATE_SOAP_FAULT, false );
	}
}

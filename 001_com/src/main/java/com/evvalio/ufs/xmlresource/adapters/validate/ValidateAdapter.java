/*
 * Validates one configured XML document against its schema when the adapter receives the CALL
 * command. The document id and the fault flag come from ValidateAdapterProp. The document itself
 * is fetched from the shared Documents set and validated with XMLBeans, and its error messages
 * become the returned status.
 */
package com.evvalio.ufs.xmlresource.adapters.validate;

import com.evvalio.ufs.bindings.Documents;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.xmlresource.adapters.XMLBeansAdapter;

import java.util.ArrayList;

import org.apache.xmlbeans.XmlError;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

public class ValidateAdapter extends XMLBeansAdapter
{
	public String execute( String command, Documents documents ) throws FormException
	{
		// Only CALL is handled; every other command falls through to NOT_FOUND.
		if( command.equals( "CALL" ) )
		{
			ValidateAdapterProp adapterProps = new ValidateAdapterProp( properties );
			String docIndex = adapterProps.getDocument();
			boolean generateFault = adapterProps.isGenerateSoapFault();

			XmlObject xmlObj = (XmlObject)documents.getDocument( docIndex );
		
			if( xmlObj == null )
			{
				resourceRequest.logFormError( "Failed to validate document " + docIndex + ". Not found." );			
			
				return "ERROR";
			}
			else
			{
				XmlOptions validateOptions = new XmlOptions();
				ArrayList errorList = new ArrayList();
				// The error listener collects one XmlError per problem found, so the list is read
				// only when validate reports false.
				validateOptions.setErrorListener(errorList);			

				boolean isValid = xmlObj.validate( validateOptions );										
			
				String status = "OK";
			
				if( !isValid )
				{
					StringBuffer errors = new StringBuffer();											
					for ( int i = 0; i < errorList.size( ); i++ )					
					{
						XmlError error = ( XmlError)errorList.get( i );
						errors.append( error.getMessage( ) + "\n" );					
					}
					// Each message is followed by a newline, so two errors give "msg1\nmsg2\n" as
					// the status, and the same text goes into the exception when the fault flag is
					// set.
					status = errors.toString();				
					
					// throw an exception if specified by adapter settings
					if( generateFault )
					{
						throw new FormException( status );
					}
				}
				
				return status;
			}
		}
		else
		{
			return "NOT_FOUND";
		}
	}
}

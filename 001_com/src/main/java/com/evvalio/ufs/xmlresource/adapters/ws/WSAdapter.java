/*
 * Calls a configured SOAP web service when the adapter receives CALL. A WSClient describing a
 * single operation, whose parts are the header and body documents, is built from WSAdapterProp and
 * cached in the resource state per binding. Each call gathers the request and header documents
 * into a map keyed by document id, invokes the client, and copies the response and header
 * documents back into Documents. A SOAP fault is stored in the fault document and then either
 * thrown or reported as ERROR. As a VariableResolver, the adapter replaces field values in text
 * using the resolver that execute puts into the request map.
 */
package com.evvalio.ufs.xmlresource.adapters.ws;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.bindings.Documents;
import com.evvalio.ufs.bindings.ResourceState;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.FieldResolver;
import com.evvalio.ufs.xmlresource.adapters.XMLBeansAdapter;
import com.evvalio.ufs.xmlresource.adapters.XMLLogHelper;
import com.evvalio.ufs.xmlresource.core.server.XMLBeanType;
import com.evvalio.ws.Constants;
import com.evvalio.ws.core.VariableResolver;
import com.evvalio.ws.core.WSClient;
import com.evvalio.ws.core.WSOperationDef;
import com.evvalio.ws.core.WSOperationPart;
import com.evvalio.ws.core.WSService;
import com.evvalio.ws.core.WSSoapFault;
import com.evvalio.ws.core.WSStreamerFactory;
import com.evvalio.ws.core.WebServiceUtil;
import com.evvalio.ws.wsaddressing.WSAddressing;
import com.evvalio.wss.WSSecurity;

import java.util.HashMap;
import java.util.logging.Logger;

import org.apache.xmlbeans.XmlObject;

public class WSAdapter extends XMLBeansAdapter implements VariableResolver
{
	
	/**
	 * Prefix of the resource-state key for the cached client. The binding name is appended, so
	 * binding "b1" gives "XMLBeansAdapterb1" and a null binding gives the bare prefix.
	 */
	private static String STATE_ATTRIBUTE_NAME = "XMLBeansAdapter";
	
	public String execute( String command, Documents documents ) throws FormException
	{
		if( command.equals( "CALL" ) )
		{
			WSClient wsclient = getWSClient();

			WSAdapterProp adapterProps = new WSAdapterProp( properties );	
			Logger logger = createLogger( adapterProps.getDebug() );
			
			// get ids of requestDoc and responseDoc
			String requestDoc = adapterProps.getRequestDocument();
			String responseDoc = adapterProps.getResponseDocument();
			String faultDoc = adapterProps.getFaultDocument();
			String [] requestHeaders = adapterProps.getRequestHeaders();
			String [] responseHeaders = adapterProps.getResponseHeaders();
			
			//	get source(null if none)
			XmlObject reqobj = ( XmlObject )documents.getDocument( requestDoc );
			
			// set up response
			XmlObject fault = null;
			WSSoapFault soapFault = null;
			HashMap resp = null;
			
					
			// send request
			HashMap req = new HashMap();
			req.put( requestDoc, reqobj );
			
			// add headers to request
			for( int i = 0; i < requestHeaders.length; i++ )
			{
				String headerIn = requestHeaders[i];
				XmlObject reqHeader = ( XmlObject )documents.getDocument( headerIn );
				req.put( headerIn, reqHeader );
			}
			
			// The null key carries the field resolver for replaceVariables, which reads it back
			// with request.get(null).
			req.put( null, getFieldResolver() );
			
			try
			{
				XMLLogHelper.debug( logger, "Sending request to: " + adapterProps.getTargetURL( resourceRequest.getHeadlessUserState(), getFieldResolver() ) );
				// The operation name must match the "dummy" operation defined in makeWSClient.
				resp = wsclient.invoke( "dummy", req );
				if( resp != null )
				{
					// With a null response, neither the body document nor the header documents are
					// updated.
					documents.setDocument( responseDoc, resp.get( responseDoc ) );
				}
				
				// set headers
				for( int i = 0; resp != null && i < responseHeaders.length; i++ )
				{
					String headerOut = responseHeaders[i];
					documents.setDocument( headerOut, resp.get( headerOut ) );
				}
			}
			catch( WSSoapFault wsSoapFault )
			{
				soapFault = wsSoapFault;
				fault = (XmlObject)soapFault.getFaultObject();
				// The fault object is stored before the handling below decides between throwing
				// and returning ERROR.
				documents.setDocument( faultDoc, fault );
			}
			catch( Exception e )
			{
				// Any other failure is logged and rethrown as a FormException, so no status is
				// returned.
				String msg = "Unexpected error invoking web service:  " + e;
				ELogger.logError( msg, e, false );
				throw new FormException( msg );
			}
			
			// if error true throw and pass soap error string
			if( soapFault != null )
			{
				String msg = "The web service returned a SOAP Fault:  " + soapFault.getMessage();
				XMLLogHelper.error( logger, msg );
				// The fault is logged in either case; only the choice between throwing and
				// returning depends on this flag.
				boolean errorOnFault = adapterProps.isErrorOnSOAPFault();
				if( errorOnFault )
				{
					throw new FormException( "The web service returned a SOAP Fault:  " + soapFault.getMessage() );	
				}
				else
				{
					return "ERROR";	
				}
			}
			else
			{
				return "OK";
			}
		}
		else
		{
			return "NOT_FOUND";
		}
	}
	
	
	private WSClient getWSClient() throws FormException
	{
		ResourceState state = bindingResource.getResourceState();
		String binding = resourceRequest.getBinding() != null ? resourceRequest.getBinding() : "";
		String attributeName = STATE_ATTRIBUTE_NAME + binding;
		
		WSAdapterProp adapterProps = new WSAdapterProp( properties );
		
		// The client is made only when the state holds none under this key. Later calls reuse it,
		// so the properties are read into a client once per binding.
		WSClient client = (WSClient)state.getAttribute( attributeName );
		
		if( client == null )
		{
			client = makeWSClient( adapterProps );
			state.setAttribute( attributeName, client );
		}
		
		return client;
	}

	private WSClient makeWSClient( WSAdapterProp adapterProps ) throws FormException
	{
		WSClient wsclient;
		
		// get url
		String urlstring = adapterProps.getTargetURL();

		// get op method
		String soapAction = adapterProps.getSOAPAction();
	
		// get ids of requestDoc and responseDoc
		String requestDoc = adapterProps.getRequestDocument();
		String responseDoc = adapterProps.getResponseDocument();
		String faultDoc = adapterProps.getFaultDocument();	
		String encoding = adapterProps.getCharacterEncoding();	
		Integer responseTimeout = adapterProps.getResponseTimeout();	
		WSSecurity wsSecurity = adapterProps.getWSSecurity();
		WSAddressing wsAddressing = adapterProps.getWSAddressing();
		boolean debug = adapterProps.getDebug();
		String [] requestHeaders = adapterProps.getRequestHeaders();
		String [] responseHeaders = adapterProps.getResponseHeaders();
		boolean soap12Transport = isSOAP12Transport( adapterProps.getSoapVersion() );
		boolean useSessionCookie = adapterProps.useSessionCookie();
		
		// An empty or null document name leaves its type null, and no body part is added for it
		// below.
		XMLBeanType requestType = StringUtil.isStringNullOrEmpty( requestDoc ) ? null : getDocumentType( requestDoc );
		XMLBeanType responseType = StringUtil.isStringNullOrEmpty( responseDoc ) ? null : getDocumentType( responseDoc );
		XMLBeanType faultType = StringUtil.isStringNullOrEmpty( faultDoc ) ? null : getDocumentType( faultDoc );
		
	
		// The operation starts with only its SOAP action and fault type; the header and body parts
		// are added afterwards.
		WSOperationDef opDef = new WSOperationDef( "dummy", soapAction, null, faultType );
		// The two transport flags are complementary, so exactly one of SOAP 1.1 and SOAP 1.2 is
		// selected.
		WSService serviceDef = new WSService( 
			new WSOperationDef[]{ opDef }, 
			WSStreamerFactory.STREAMER.XMLBEANS, 
			null, 
			!soap12Transport,  
			soap12Transport, 
			true 
		);
	
		// add header documents as parameters to the WSOpDef
		addHeadersToOperation( opDef, requestHeaders, false );
		addHeadersToOperation( opDef, responseHeaders, true );
		
		// after header documents have been addeded add the body documents
		if( requestType != null )
		{
			opDef.addPart( new WSOperationPart( requestDoc, requestType.getTypeName(), false, false, null ) );
		}
		if( responseType != null ) 
		{
			opDef.addPart( new WSOperationPart( responseDoc, responseType.getTypeName(), false, true, responseType ) );
		}
		
		Logger logger = createLogger( debug );
	
		try
		{			
			// The URL is passed both as configured and with field values replaced for the headless
			// user state, and the adapter itself is passed as the VariableResolver.
			wsclient = WebServiceUtil.makeClient( 
				serviceDef, 
				urlstring, 
				logger, 
				wsSecurity, 
				useSessionCookie, 
				getFieldResolver().replaceFieldValues( resourceRequest.getHeadlessUserState(), urlstring ), 
				wsAddressing, 
				encoding, 
				responseTimeout,
				this 
			);
		}
		catch( Exception e )
		{
			// Any failure while building the client surfaces as a FormException that carries only
			// the message.
			throw new FormException( "Exception " + e.getMessage() );
		}
		
		return wsclient;
	}

	/**
	 * Each header name must resolve to a document type. The third argument marks a part as a
	 * header, and isResponse marks it as belonging to the request or the response.
	 */
	private void addHeadersToOperation( WSOperationDef opDef, String [] headers, boolean isResponse )
	{
		for ( int i = 0; i < headers.length; i++ )
		{
			String reqHeader = headers[ i ];
			XMLBeanType reqHeaderType = getDocumentType( reqHeader );
			opDef.addPart( new WSOperationPart( reqHeader, reqHeaderType.getTypeName(), true, isResponse, reqHeaderType ) );
			
		}
	}	
	
	/**
	 * Only the exact SOAP 1.2 binding URI gives true; null or any other value means a SOAP 1.1
	 * transport.
	 */
	public boolean isSOAP12Transport( String soapVersion )
	{
		return soapVersion != null && soapVersion.equals( Constants.WSDL_SOAP12_URI );	
	}
	
	/**
	 * Expects the request map built by execute, whose null key holds the FieldResolver. Field
	 * references in the text are replaced for the headless user state.
	 */
	public String replaceVariables( String text, HashMap request ) throws Exception
	{
		FieldResolver resolver = ( FieldResolver )request.get( null );	
		return resolver.replaceFieldValues( resourceRequest.getHeadlessUserState(), text );
	}
}

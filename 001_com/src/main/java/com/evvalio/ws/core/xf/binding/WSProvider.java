/*
 * Bridges XFire's binding layer to a WSService's streamer. When XFire reads or writes a message
 * part, the part's schema type is checked for a WSSchemaWrap, and that wrap's WSOperationPart is
 * handed, with the XML stream, to the service's WSStreamer. Parts with any other schema type are
 * skipped, as are all parts when the service has no streamer: reads then yield null and writes
 * emit nothing. Streamer errors reach XFire as XFireFault. The other BindingProvider hooks are
 * empty or return null, except the QName lookup, which wraps the name in a simple schema type.
 */
package com.evvalio.ws.core.xf.binding;

import com.evvalio.ws.core.StreamerException;
import com.evvalio.ws.core.WSOperationPart;
import com.evvalio.ws.core.WSService;
import com.evvalio.ws.core.WSStreamer;
import com.evvalio.ws.core.xf.WSSchemaWrap;

import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import org.codehaus.xfire.MessageContext;
import org.codehaus.xfire.fault.XFireFault;
import org.codehaus.xfire.service.Binding;
import org.codehaus.xfire.service.MessagePartInfo;
import org.codehaus.xfire.service.OperationInfo;
import org.codehaus.xfire.service.Service;
import org.codehaus.xfire.service.binding.BindingProvider;
import org.codehaus.xfire.wsdl.SchemaType;
import org.codehaus.xfire.wsdl.SimpleSchemaType;

public class WSProvider implements BindingProvider
{

	/**
	 * Source of the streamer, which is looked up on every read and write rather than stored in
	 * this provider.
	 */
	private WSService serviceDef;
	
	public WSProvider(WSService serviceDef)
	{
		this.serviceDef = serviceDef;
	}

	/* (non-Javadoc)
	 * @see org.codehaus.xfire.service.binding.BindingProvider#initialize(org.codehaus.xfire.service.Service)
	 */
	public void initialize(Service newParam)
	{
	}

	/* (non-Javadoc)
	 * @see org.codehaus.xfire.service.binding.BindingProvider#initialize(org.codehaus.xfire.service.Service, org.codehaus.xfire.service.Binding)
	 */
	public void initialize(Service service, Binding binding)
	{
	}

	/* (non-Javadoc)
	 * @see org.codehaus.xfire.service.binding.BindingProvider#readParameter(org.codehaus.xfire.service.MessagePartInfo, javax.xml.stream.XMLStreamReader, org.codehaus.xfire.MessageContext)
	 */
	public Object readParameter(MessagePartInfo part, XMLStreamReader reader, MessageContext context) throws XFireFault
	{
	    // Stays null when the part is not wrapped or no streamer exists, and that null is returned
	    // to XFire as the parameter value.
	    Object param = null;
	    
	    SchemaType type = part.getSchemaType();
	    if ( type instanceof WSSchemaWrap )
	    {
	        WSStreamer streamer = serviceDef.getStreamer();
	        WSSchemaWrap wrap = (WSSchemaWrap)type;
	        WSOperationPart opPart = wrap.getOpPart();
	        
	        // Namespace declarations stored on the message context under this key are passed to
	        // the streamer. The cast is unchecked, so any other kind of value under this key fails
	        // with ClassCastException.
	        Map declaredNamespaces = (Map)context.getProperty("declared.namespaces");
	    	if ( streamer != null )
	    	{
	    	    try
                {
                    param = streamer.readParameter(opPart, reader, declaredNamespaces);
                } catch (StreamerException streamerException)
                {
                    // Wrapping keeps the streamer's exception as the cause while producing the
                    // fault type this read path declares.
                    throw new XFireFault(streamerException);
                }
	    	}
	    }
		
		return param;
	}

	public void writeParameter(MessagePartInfo part, 
			XMLStreamWriter writer,
			MessageContext context, 
			Object param)
			throws XFireFault
	{
	    SchemaType type = part.getSchemaType();
	    if ( type instanceof WSSchemaWrap )
	    {
	        WSStreamer streamer = serviceDef.getStreamer();
	        WSSchemaWrap wrap = (WSSchemaWrap)type;
	        WSOperationPart opPart = wrap.getOpPart();
	        
	    	// With no streamer the write is skipped silently, so nothing is written for this part.
	    	if ( streamer != null )
	    	{
	    	    try
                {
                    streamer.writeParameter(opPart, writer, param);
                } catch (StreamerException streamerException)
                {
                    throw new XFireFault(streamerException);
                }
	    	}
	    }
	}

	/* (non-Javadoc)
	 * @see org.codehaus.xfire.service.binding.BindingProvider#getSuggestedName(org.codehaus.xfire.service.Service, org.codehaus.xfire.service.OperationInfo, int)
	 */
	public QName getSuggestedName(Service service, 
			OperationInfo operation, int index)
	{
		return null;
	}

	/* (non-Javadoc)
	 * @see org.codehaus.xfire.service.binding.BindingProvider#getSchemaType(org.codehaus.xfire.service.Service, org.codehaus.xfire.service.MessagePartInfo)
	 */
	public SchemaType getSchemaType(Service service, 
			MessagePartInfo param)
	{
		return null;
	}

	/* (non-Javadoc)
	 * @see org.codehaus.xfire.service.binding.BindingProvider#getSchemaType(javax.xml.namespace.QName, org.codehaus.xfire.service.Service)
	 */
	public SchemaType getSchemaType(QName typeName, Service service)
	{
	    // No schema, so use this...
		SimpleSchemaType st = new SimpleSchemaType();
		// Builds a new SimpleSchemaType on each call, carrying only the requested type name.
		st.setSchemaType(typeName);
	    
	    return st;
	}

}

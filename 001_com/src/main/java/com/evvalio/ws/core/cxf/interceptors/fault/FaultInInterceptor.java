/*
 * Handles an inbound SOAP fault in the unmarshal phase. It removes ClientFaultConverter from the
 * chain, copies the rest of the message's XML into a DOM, and reads the fault with the service's
 * WSStreamer using the namespaces that ReadNamespacesInterceptor stored. The parsed object is left
 * under the WSSoapFault.class key, and the message's reader is swapped for one over the copied
 * element. The original reader is saved so that ProcessFaultInIntecerptor can restore it.
 */
package com.evvalio.ws.core.cxf.interceptors.fault;

import com.evvalio.ws.core.StreamerException;
import com.evvalio.ws.core.WSService;
import com.evvalio.ws.core.WSSoapFault;
import com.evvalio.ws.core.WSStreamer;
import com.evvalio.ws.core.cxf.interceptors.ReadNamespacesInterceptor;

import java.util.HashMap;
import java.util.ListIterator;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.binding.soap.interceptor.AbstractSoapInterceptor;
import org.apache.cxf.interceptor.ClientFaultConverter;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.interceptor.Interceptor;
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.Phase;
import org.apache.cxf.staxutils.StaxUtils;
import org.apache.cxf.staxutils.W3CDOMStreamReader;
import org.apache.cxf.staxutils.W3CDOMStreamWriter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

@SuppressWarnings({"rawtypes", "unchecked"})
public class FaultInInterceptor extends AbstractSoapInterceptor {

	private WSService serviceDef;
	public FaultInInterceptor(WSService serviceDef) 
	{
		super(Phase.UNMARSHAL);
		addBefore(ClientFaultConverter.class.getName());
		this.serviceDef=serviceDef;
	}

	public void handleMessage(SoapMessage message) throws Fault 
	{
		XMLStreamReader reader = message.getContent(XMLStreamReader.class);
		removeClientFaultConverter(message);
		Element faultElement;
		try {
			Document doc = copyDoc(reader);
			faultElement= doc.getDocumentElement();
		}
		catch (Exception e) {
			throw new Fault(e);
		} 
			
		WSStreamer streamer = serviceDef.getStreamer();
		W3CDOMStreamReader domReader=new W3CDOMStreamReader(faultElement);
		// This map is null when ReadNamespacesInterceptor did not store one, and it is passed to
		// readFault as is.
		HashMap declaredNamespaces = (HashMap)message.get(ReadNamespacesInterceptor.DECLARED_NAMESPACES);
		Object faultObject=null;
		try {
			// The fault is read against the service's first operation; an empty operations array
			// throws ArrayIndexOutOfBoundsException.
			faultObject = streamer.readFault(serviceDef.getOperations()[0], domReader, declaredNamespaces);
		} catch (StreamerException se) {
			throw new Fault(se);
		}
		 
	    // The WSSoapFault.class slot holds the raw object from readFault, not a WSSoapFault;
	    // ProcessFaultInIntecerptor wraps it later.
	    message.setContent(WSSoapFault.class, faultObject);
	    XMLStreamReader docReader = StaxUtils.createXMLStreamReader(faultElement);
	    message.setContent(XMLStreamReader.class, docReader);
	    // keep the original reader so it can be restored after fault processing
	    message.setContent(XMLStreamWrapper.class, new XMLStreamWrapper(reader));
	}
	
	private void removeClientFaultConverter(SoapMessage message)
	{
		ClientFaultConverter removeInterceptor=null;
		// Walks the whole chain and keeps the last ClientFaultConverter found, so only that one
		// instance is removed.
		ListIterator<Interceptor<? extends Message>> rms = message.getInterceptorChain().getIterator();
		while (rms.hasNext()) 
		{
			Object m = rms.next();
			if(m instanceof ClientFaultConverter)
				removeInterceptor=(ClientFaultConverter) m;
		}
		if(removeInterceptor!=null)
			message.getInterceptorChain().remove(removeInterceptor); 
	}
	
	private Document copyDoc(XMLStreamReader reader) throws XMLStreamException, ParserConfigurationException
	{
		// Copies everything from the reader's current position to the end into a new DOM document,
		// whose root becomes the fault element.
		W3CDOMStreamWriter dom = new W3CDOMStreamWriter();
        dom.writeStartDocument();
        StaxUtils.copy(reader, dom);
        return dom.getDocument();
	}
	
}

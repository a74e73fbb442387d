/*
 * Turns the SOAP fault exception on an inbound message into a CXFSoapFault carrying a WSSoapFault,
 * in the unmarshal phase after ClientFaultConverter. It combines the raw fault object left by
 * FaultInInterceptor with the SoapFault's message, detail, fault code and role. The result
 * replaces the message's Exception content. The finally block restores the reader that
 * FaultInInterceptor saved and clears both temporary content slots.
 */
package com.evvalio.ws.core.cxf.interceptors.fault;

import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ws.core.WSSoapFault;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.cxf.aegis.util.stax.JDOMStreamWriter;
import org.apache.cxf.binding.soap.SoapFault;
import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.binding.soap.interceptor.AbstractSoapInterceptor;
import org.apache.cxf.interceptor.ClientFaultConverter;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.phase.Phase;
import org.apache.cxf.staxutils.StaxUtils;
import org.jdom.Element;

public class ProcessFaultInIntecerptor extends AbstractSoapInterceptor {

	public ProcessFaultInIntecerptor() 
	{
		super(Phase.UNMARSHAL);
		addAfter(ClientFaultConverter.class.getName());
	}

	public void handleMessage(SoapMessage message) throws Fault 
	{
		try{
		Object faultObject = message.getContent(WSSoapFault.class);
		// The exception content must be a SoapFault; anything else fails the cast, though the
		// finally block still runs.
		SoapFault soapFault = (SoapFault)message.getContent(Exception.class);
		WSSoapFault wsSoapFault = new WSSoapFault(faultObject,soapFault.getMessage());
		Element detail =null;
		if(soapFault.getDetail()!=null)
			try {
				detail = convertW3CElementToJDOM(soapFault.getDetail());
			}
			catch (XMLStreamException xmle) { ELogger.logError("Could not read the detail of a SOAP fault", xmle, false); }
		wsSoapFault.setDetail(detail);
		wsSoapFault.setFaultCode(soapFault.getFaultCode());
		wsSoapFault.setRole(soapFault.getRole());
		CXFSoapFault fault = new CXFSoapFault(wsSoapFault,soapFault.getMessage());
		message.setContent(Exception.class, fault);
		}
		finally
		{
			XMLStreamWrapper wrapper = message.getContent(XMLStreamWrapper.class);
			if(wrapper!=null && wrapper.getStreamReader()!=null)
				message.setContent(XMLStreamReader.class, wrapper.getStreamReader());
			message.setContent(WSSoapFault.class, null);
			message.setContent(XMLStreamWrapper.class, null);
		}
	}
	
	private Element convertW3CElementToJDOM(org.w3c.dom.Element element) throws XMLStreamException
	{
		// copy under a placeholder root and return its first child
		JDOMStreamWriter writer = new JDOMStreamWriter();
		writer.writeStartDocument();
		writer.writeEmptyElement("dummy");
		StaxUtils.copy(element, writer);
		// The placeholder root holds nothing else, so its first content item is the copied
		// element.
		return (org.jdom.Element)(writer.getDocument().getRootElement().getContent(0));
	}
	
}

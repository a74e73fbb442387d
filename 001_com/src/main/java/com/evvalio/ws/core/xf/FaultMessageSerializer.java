/*
 * Reads an XFire SOAP fault into a WSSoapFault that carries both XFire's parsed fault fields and
 * an application fault object. The incoming fault is first copied into a JDOM tree so it can be
 * read twice: once by XFire's SoapFaultSerializer and once by the service's streamer. The
 * resulting WSSoapFault is wrapped in an XFireFault2 and set as the message body. The message's
 * original reader is restored afterwards. Writing faults is not supported.
 */
package com.evvalio.ws.core.xf;

import com.evvalio.ws.core.WSOperationDef;
import com.evvalio.ws.core.WSService;
import com.evvalio.ws.core.WSSoapFault;
import com.evvalio.ws.core.WSStreamer;

import java.util.Map;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import org.codehaus.xfire.MessageContext;
import org.codehaus.xfire.exchange.InMessage;
import org.codehaus.xfire.exchange.MessageSerializer;
import org.codehaus.xfire.exchange.OutMessage;
import org.codehaus.xfire.fault.SoapFaultSerializer;
import org.codehaus.xfire.fault.XFireFault;
import org.codehaus.xfire.service.OperationInfo;
import org.codehaus.xfire.util.STAXUtils;
import org.codehaus.xfire.util.stax.JDOMStreamReader;
import org.codehaus.xfire.util.stax.JDOMStreamWriter;
import org.jdom.Document;
import org.jdom.Element;

/*
 * This class is responsible for reading a fault message
 */
@SuppressWarnings("unchecked")
public class FaultMessageSerializer implements MessageSerializer {

	/**
	 * Supplies the streamer that decodes the application fault object.
	 */
	private WSService serviceDef;

	/**
	 * Constructor
	 * 
	 * @param serviceDef
	 */
	public FaultMessageSerializer(WSService serviceDef) {
		this.serviceDef = serviceDef;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.codehaus.xfire.exchange.MessageSerializer#readMessage(org.codehaus
	 * .xfire.exchange.InMessage, org.codehaus.xfire.MessageContext)
	 */
	public void readMessage(InMessage message, MessageContext context)
			throws XFireFault {
		OperationInfo operation = context.getExchange().getOperation();

		// The operation's "wsop" property must hold the WSOperationDef that is passed to the
		// streamer's readFault.
		WSOperationDef opdef = (WSOperationDef) operation
				.getProperty("wsop");

		WSStreamer streamer = serviceDef.getStreamer();

		XMLStreamReader reader = message.getXMLStreamReader();
		// Namespaces collected under the "declared.namespaces" context property are passed to the
		// streamer.
		Map namespaces = (Map) context
				.getProperty("declared.namespaces");

		Element faultElement;
		try {
			// The fault element is taken as the first content node of the root built by copyDoc. A
			// stream reader can be consumed only once, so this copied tree is what both readers
			// below use.
			faultElement = (Element) copyDoc(reader).getRootElement()
					.getContent(0);
		} catch (XMLStreamException e) {
			throw new XFireFault(e);
		}
		try {
			// Let XFire read the XFire fault.
			JDOMStreamReader domReader = new JDOMStreamReader(faultElement);
			message.setXMLStreamReader(domReader);
			new SoapFaultSerializer().readMessage(message, context);

			XFireFault xfireFault = (XFireFault) message.getBody();

			// re-read the fault element for the streamer.
			domReader = new JDOMStreamReader(faultElement);
			Object faultObject = streamer
					.readFault(opdef, domReader, namespaces);

			// The XFire fault's message, detail, fault code and role are copied onto the
			// WSSoapFault alongside the streamer's fault object.
			WSSoapFault fault = new WSSoapFault(faultObject, xfireFault
					.getMessage());
			fault.setDetail(xfireFault.getDetail());
			fault.setFaultCode(xfireFault.getFaultCode());
			fault.setRole(xfireFault.getRole());
			XFireFault xfirefault = new XFireFault2(fault);
			message.setBody(xfirefault);
		} catch (Exception streamerException) {
			throw new XFireFault(streamerException);
		} finally {
			// Restoring the original reader means later handlers never see the temporary JDOM
			// reader, even when reading fails.
			message.setXMLStreamReader(reader);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.codehaus.xfire.exchange.MessageSerializer#writeMessage(org.codehaus
	 * .xfire.exchange.OutMessage, javax.xml.stream.XMLStreamWriter,
	 * org.codehaus.xfire.MessageContext)
	 */
	public void writeMessage(OutMessage message, XMLStreamWriter writer,
			MessageContext context) throws XFireFault {
		// Always throws, because this serializer handles incoming faults only.
		throw new XFireFault("Can't write faults", null);
	}

	/*
	 * Load the given reader into a DOM tree
	 * 
	 * @param reader
	 * 
	 * @return Document.
	 */
	private Document copyDoc(XMLStreamReader reader) throws XMLStreamException {
		JDOMStreamWriter dom = new JDOMStreamWriter();
		dom.writeStartDocument();
		// The empty "dummy" element is written before the copy, so the copied content is found
		// through the root element's content in readMessage.
		dom.writeEmptyElement("dummy"); //$NON-NLS-1$
		STAXUtils.copy(reader, dom);
		return dom.getDocument();
	}
}

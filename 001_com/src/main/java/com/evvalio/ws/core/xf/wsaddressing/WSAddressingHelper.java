/*
 * Takes a SOAP envelope as text and returns it with WS-Addressing headers written into its SOAP
 * Header, for use as a test message. prepareTestDocument parses the text and finds or creates the
 * Header for the given SOAP version. It then fills an AddressingHeaders from a WSAddressing
 * property set and hands it to XFire's 2005/08 headers factory to write. The private helpers each
 * build one piece and share no state.
 */
package com.evvalio.ws.core.xf.wsaddressing;

import com.evvalio.common.StringUtil;
import com.evvalio.ws.wsaddressing.WSAddressing;

import java.io.IOException;
import java.io.StringReader;

import org.codehaus.xfire.addressing.AddressingHeaders;
import org.codehaus.xfire.addressing.AddressingHeadersFactory200508;
import org.codehaus.xfire.addressing.EndpointReference;
import org.codehaus.xfire.addressing.RandomGUID;
import org.codehaus.xfire.soap.SoapVersion;
import org.codehaus.xfire.soap.SoapVersionFactory;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class WSAddressingHelper {
	private static final String SOAP_HEADER = "Header";
	private static final String SOAP_HEADER_NS_PREFIX = "soap-env";
	
	public static String prepareTestDocument (String soapDocument, WSAddressing wsAddressing, String soapVersion) throws Exception {
		Document document = createDocument(soapDocument);
		SoapVersion soap = getSOAPVersion(soapVersion);
		// The Header is matched by the SOAP version's namespace, so an envelope in another
		// version's namespace gets a new Header rather than reusing its own.
		Element header = document.getRootElement().getChild(SOAP_HEADER, Namespace.getNamespace(soap.getPrefix(), soap.getNamespace()));
		header = createHeader(document.getRootElement(), header, soap);
		AddressingHeaders headers = new AddressingHeaders();
		headers.setTo(wsAddressing.getWSAddressingDestinationUri());
		String action = wsAddressing.getWSAddressingAction();
		// Action is required and is checked here, before anything is written; ReplyTo, FaultTo and
		// From are added only when non-empty.
		if (StringUtil.isStringNullOrEmpty(action))
			throw new Exception("WS-Addressing action has not been supplied");
		headers.setAction(action);
		addReplyToAddress(wsAddressing.getWSAddressingReplyToUri(), headers);
		addFaultAddress(wsAddressing.getWSAddressingFaultToUri(), headers);
		addFromAddress(wsAddressing.getWSAddressingSourceUri(), headers);
		// Every call gets a fresh random message ID in urn:uuid form.
		headers.setMessageID("urn:uuid:" + new RandomGUID(false).toString());
		addWSAddressing(header, headers);
		return new XMLOutputter().outputString(document);
	}
	
	private static void addWSAddressing(Element header, AddressingHeaders headers) {
		AddressingHeadersFactory200508 factory = new  AddressingHeadersFactory200508();
		factory.writeHeaders(header, headers);
	}

	private static Element createHeader(Element root, Element header, SoapVersion soapVersion) {
		if (header == null) {
			header = new Element(SOAP_HEADER, SOAP_HEADER_NS_PREFIX, soapVersion.getNamespace());
			// Index 0 puts the new Header first in the envelope's content, ahead of any existing
			// children such as the Body.
			root.addContent(0, header);
		}
		return header;
	}

	private static SoapVersion getSOAPVersion(String soapVersion) {
		return SoapVersionFactory.getInstance().getSoapVersion(soapVersion);
	}

	private static Document createDocument(String soapDocument) throws JDOMException,	IOException {
		SAXBuilder sb = new SAXBuilder();
		// external entities are never resolved
		sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		return sb.build(new StringReader(soapDocument));
	}
	
	/**
	 * ReplyTo, FaultTo and From are built the same way: an EndpointReference wraps an element of
	 * that name, which has one Address child holding the URI. Null or empty input leaves that
	 * header unset.
	 */
	private static void addReplyToAddress(String replyTo, AddressingHeaders headers) {
		if (!StringUtil.isStringNullOrEmpty(replyTo)) {
			EndpointReference reply = new EndpointReference();
			Element element = new Element("ReplyTo", "http://www.w3.org/2005/08/addressing");
			reply.setElement(element);
			Element address = new Element("Address", "http://www.w3.org/2005/08/addressing");
			address.addContent(replyTo);
			reply.addContent(address);
			headers.setReplyTo(reply);			
		}
	}
	
	private static void addFaultAddress(String fault, AddressingHeaders headers) {
		if (!StringUtil.isStringNullOrEmpty(fault)) {
			EndpointReference faultRp = new EndpointReference();
			Element element = new Element("FaultTo", "http://www.w3.org/2005/08/addressing");
			faultRp.setElement(element);
			Element address = new Element("Address", "http://www.w3.org/2005/08/addressing");
			address.addContent(fault);
			faultRp.addContent(address);
			headers.setFaultTo(faultRp);			
		}
	}
	
	private static void addFromAddress(String from, AddressingHeaders headers) {
		if (!StringUtil.isStringNullOrEmpty(from)) {
			EndpointReference fromRp = new EndpointReference();
			Element element = new Element("From", "http://www.w3.org/2005/08/addressing");
			fromRp.setElement(element);
			Element address = new Element("Address", "http://www.w3.org/2005/08/addressing");
			address.addContent(from);
			fromRp.addContent(address);
			headers.setFrom(fromRp);			
		}		
	}

}

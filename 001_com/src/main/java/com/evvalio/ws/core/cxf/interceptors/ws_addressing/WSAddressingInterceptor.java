/*
 * Builds WS-Addressing properties for each message from a WSAddressing configuration and puts them
 * on the message before CXF's MAPAggregator runs. Every message gets a freshly generated UUID as
 * its message ID. Action and To are set as plain URI values, while From, ReplyTo and FaultTo are
 * wrapped as endpoint references whose address is the URI. Each of those five is set only when its
 * configured string is neither null nor empty.
 */
package com.evvalio.ws.core.cxf.interceptors.ws_addressing;

import com.evvalio.common.StringUtil;
import com.evvalio.ws.wsaddressing.WSAddressing;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.binding.soap.interceptor.AbstractSoapInterceptor;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.phase.Phase;
import org.apache.cxf.ws.addressing.AddressingBuilder;
import org.apache.cxf.ws.addressing.AddressingProperties;
import org.apache.cxf.ws.addressing.AttributedURIType;
import org.apache.cxf.ws.addressing.ContextUtils;
import org.apache.cxf.ws.addressing.EndpointReferenceType;

/**
 * 
 * WSAddressing Interceptor 
 *
 */
public class WSAddressingInterceptor extends AbstractSoapInterceptor
{
	private WSAddressing addressing;
	/**
	 * Shared factory used only to create the URI objects.
	 */
	private static final org.apache.cxf.ws.addressing.ObjectFactory WSA_OBJECT_FACTORY = new org.apache.cxf.ws.addressing.ObjectFactory();

	public WSAddressingInterceptor(WSAddressing addressing)
	{
		super(Phase.PRE_LOGICAL);
		addBefore(org.apache.cxf.ws.addressing.MAPAggregator.class.getName());
		this.addressing = addressing;
	}

	@Override
	public void handleMessage(SoapMessage message) throws Fault
	{
		// A new property set is built on every call, so nothing from an earlier message carries
		// over.
		AddressingBuilder builder = AddressingBuilder.getAddressingBuilder();
		AddressingProperties maps = builder.newAddressingProperties();
		AttributedURIType messageID = WSA_OBJECT_FACTORY.createAttributedURIType();
		String messageId = ContextUtils.generateUUID();
		messageID.setValue(messageId);
		maps.setMessageID(messageID);
		addAction(addressing.getWSAddressingAction(), maps);
		addDestination(addressing.getWSAddressingDestinationUri(), maps);
		setSource(addressing.getWSAddressingSourceUri(), maps);
		setReplyTo(addressing.getWSAddressingReplyToUri(), maps);
		setFaultTo(addressing.getWSAddressingFaultToUri(), maps);
		// Stored under the JAX-WS addressing-context key that CXF's addressing support reads for
		// properties supplied with a message.
		message.put("javax.xml.ws.addressing.context", maps);
	}

	private void addAction(String action, AddressingProperties maps)
	{
		// A blank action leaves the action property unset instead of setting an empty URI.
		if (!StringUtil.isStringNullOrEmpty(action))
		{

			AttributedURIType actionUri = generateAttributeURIType(action);
			maps.setAction(actionUri);
		}
	}

	private void addDestination(String destination, AddressingProperties maps)
	{
		if (!StringUtil.isStringNullOrEmpty(destination))
		{
			AttributedURIType destinationUri = generateAttributeURIType(destination);
			maps.setTo(destinationUri);
		}
	}

	private void setSource(String source, AddressingProperties maps)
	{
		if (!StringUtil.isStringNullOrEmpty(source))
		{
			EndpointReferenceType type = generateEnpointReferenceType(source);
			maps.setFrom(type);
		}
	}

	private void setReplyTo(String replyTo, AddressingProperties maps)
	{
		if (!StringUtil.isStringNullOrEmpty(replyTo))
		{
			EndpointReferenceType type = generateEnpointReferenceType(replyTo);
			maps.setReplyTo(type);
		}
	}

	private void setFaultTo(String faultTo, AddressingProperties maps)
	{
		if (!StringUtil.isStringNullOrEmpty(faultTo))
		{
			EndpointReferenceType type = generateEnpointReferenceType(faultTo);
			maps.setFaultTo(type);
		}
	}

	private AttributedURIType generateAttributeURIType(String value)
	{
		AttributedURIType attr = WSA_OBJECT_FACTORY.createAttributedURIType();
		attr.setValue(value);
		return attr;
	}

	/**
	 * For example, a reply-to URI becomes an endpoint reference whose only filled field is its
	 * address, holding that same URI.
	 */
	private EndpointReferenceType generateEnpointReferenceType(String value)
	{
		AttributedURIType attr = generateAttributeURIType(value);
		EndpointReferenceType type = new EndpointReferenceType();
		type.setAddress(attr);
		return type;
	}
}

/*
 * Sets the outgoing SOAP message's character encoding during the prepare-send phase, using a value
 * fixed at construction.
 */
package com.evvalio.ws.core.cxf.interceptors;

import com.evvalio.common.StringUtil;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.binding.soap.interceptor.AbstractSoapInterceptor;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.interceptor.MessageSenderInterceptor;
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.Phase;

public class EncodingInteceptor extends AbstractSoapInterceptor{

	private String encoding;
	
	public EncodingInteceptor(String encoding)
	{
		super(Phase.PREPARE_SEND);
		// Ordered before MessageSenderInterceptor so the encoding is on the message before sending
		// starts.
		addBefore(MessageSenderInterceptor.class.getName());
		this.encoding=encoding;
	}

	@Override
	public void handleMessage(SoapMessage message) throws Fault 
	{
		// A null or empty encoding leaves the message's existing encoding untouched.
		if(!StringUtil.isStringNullOrEmpty(encoding))
			message.put(Message.ENCODING, encoding);
	}

}

/*
 * Before the logical phase, puts the configured headers on the outgoing message as its header
 * list. For each header with a data binding, it creates a writer and sets the message on it as a
 * property. It runs before SoapHeaderOutFilterInterceptor, and nothing happens when the list is
 * null or empty.
 */
package com.evvalio.ws.core.cxf.interceptors.headers;

import java.util.ArrayList;

import javax.xml.stream.XMLStreamWriter;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.binding.soap.interceptor.AbstractSoapInterceptor;
import org.apache.cxf.binding.soap.interceptor.SoapHeaderOutFilterInterceptor;
import org.apache.cxf.databinding.DataBinding;
import org.apache.cxf.headers.Header;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.Phase;

/**
 * 
 * puts the outgoing soap headers on the message
 *
 */
public class SOAPHeadersOutInteceptor extends AbstractSoapInterceptor
{
	private ArrayList<Header> headers;

	public SOAPHeadersOutInteceptor(ArrayList<Header> headers)
	{
		super(Phase.PRE_LOGICAL);
		addBefore(SoapHeaderOutFilterInterceptor.class.getName());
		this.headers = headers;
	}

	@Override
	public void handleMessage(SoapMessage message) throws Fault
	{
		if (headers != null && !headers.isEmpty())
		{
			// The field's own list object is placed on the message, so changes to it after this
			// call show on the message.
			message.put(Header.HEADER_LIST, headers);
			for (Header header : headers)
			{
				DataBinding dataBinding = header.getDataBinding();
				if (dataBinding != null)
				{
					dataBinding.createWriter(XMLStreamWriter.class).setProperty(Message.class.getName(), message);
				}
			}
		}
	}

}

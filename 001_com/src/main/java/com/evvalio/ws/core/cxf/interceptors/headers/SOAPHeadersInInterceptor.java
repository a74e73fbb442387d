/*
 * Reads the configured SOAP headers out of an incoming message during unmarshalling and adds their
 * values to the message's parameter list. For each configured header that has a data binding and a
 * CXFSchemaWrap, it builds a MessagePartInfo named after the header. It then finds the header of
 * that name on the message and reads it through the binding's XMLStreamReader reader, storing each
 * value keyed by its part. The ordering puts it after BareInInterceptor, so body parameters are
 * already in the contents list, and before SoapHeaderInterceptor.
 */
package com.evvalio.ws.core.cxf.interceptors.headers;

import com.evvalio.ws.core.WSOperationPart;
import com.evvalio.ws.core.cxf.CXFSchemaWrap;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.binding.soap.interceptor.AbstractSoapInterceptor;
import org.apache.cxf.binding.soap.interceptor.SoapHeaderInterceptor;
import org.apache.cxf.databinding.DataBinding;
import org.apache.cxf.databinding.DataReader;
import org.apache.cxf.headers.Header;
import org.apache.cxf.interceptor.BareInInterceptor;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.message.Exchange;
import org.apache.cxf.message.Message;
import org.apache.cxf.message.MessageContentsList;
import org.apache.cxf.phase.Phase;
import org.apache.cxf.service.model.BindingMessageInfo;
import org.apache.cxf.service.model.BindingOperationInfo;
import org.apache.cxf.service.model.MessagePartInfo;
import org.apache.cxf.staxutils.W3CDOMStreamReader;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 
 * read soap headers
 *
 */
public class SOAPHeadersInInterceptor extends AbstractSoapInterceptor
{
	/**
	 * Headers to look for; only their name, data binding and CXFSchemaWrap object are used, not
	 * their values.
	 */
	private ArrayList<Header> headers;

	public SOAPHeadersInInterceptor(ArrayList<Header> headers)
	{
		super(Phase.UNMARSHAL);
		addBefore(SoapHeaderInterceptor.class.getName());
		addAfter(BareInInterceptor.class.getName());
		this.headers = headers;
	}

	@Override
	public void handleMessage(SoapMessage message) throws Fault
	{
		// Reuses the list filled by body unmarshalling so header values sit alongside the body
		// parameters; a new list is used when there is none.
		MessageContentsList parameters = MessageContentsList.getContentsList(message);
		if (null == parameters)
		{
			parameters = new MessageContentsList();
		}

		if (headers != null && headers.size() > 0)
		{
			Exchange exchange = message.getExchange();
			BindingOperationInfo bop = exchange.getBindingOperationInfo();
			if (null == bop)
			{
				return;
			}
			// Part info comes from the wrapped operation when the bound one is unwrapped.
			if (bop.isUnwrapped())
			{
				bop = bop.getWrappedOperation();
			}

			boolean client = isRequestor(message);
			// On the client the incoming message is the operation's response, so the output info
			// is chosen; on the server it is the request, so the input info is chosen.
			BindingMessageInfo bmi = client ? bop.getOutput() : bop.getInput();
			if (bmi == null)
			{
				return;
			}

			for (Header header : headers)
			{
				DataBinding dataBinding = header.getDataBinding();
				if (dataBinding != null)
				{
					DataReader<XMLStreamReader> dataReader = dataBinding.createReader(XMLStreamReader.class);
					dataReader.setProperty(Message.class.getName(), message);
					MessagePartInfo part = new MessagePartInfo(header.getName(), null);
					part.setConcreteName(header.getName());
					CXFSchemaWrap wrap = (CXFSchemaWrap)header.getObject();
					if (wrap != null)
					{
						WSOperationPart opPart = wrap.getOpPart();
						// The index comes from the schema's operation part, and
						// MessageContentsList.put uses it as the value's position in the list.
						part.setIndex(opPart.getPartIndex());
						part.setXmlSchema(new CXFSchemaWrap(opPart));
						Header param = findHeader(message, part);
						if (param != null)
						{
							XMLStreamReader reader = null;
							// A header without its own data binding holds raw DOM, so it is
							// wrapped as a stream reader and moved to its first tag for the data
							// reader to start from.
							if (param.getDataBinding() == null)
							{
								
								Node source = (Node)param.getObject();
								reader = new W3CDOMStreamReader((Element)source);
								try
								{
									reader.nextTag();

								}
								catch (XMLStreamException e)
								{
									// ignored: the reader is used from its current position
								}
								
							}
							
							Object value = dataReader.read(part, reader);
							// Null values are not stored, so that part's slot stays unset.
							if (value != null)
							{
								parameters.put(part, value);
							}
						}
					}
				}
			}

			// The list is set back on the message only when it holds at least one entry.
			if (parameters.size() > 0)
			{
				message.setContent(List.class, parameters);
			}
		}

	}

	private Header findHeader(SoapMessage message, MessagePartInfo partInfo)
	{
		return message.getHeader(partInfo.getConcreteName());
	}
}

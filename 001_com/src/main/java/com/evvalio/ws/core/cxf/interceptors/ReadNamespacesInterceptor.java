/*
 * Records the namespace declarations on an inbound SOAP Envelope element so later interceptors,
 * such as FaultInInterceptor, can resolve prefixes. In the receive phase it copies the whole
 * request body into a CachedOutputStream and gives the message a fresh stream over that copy. It
 * then scans a second stream for the Envelope start tag. The prefix-to-URI map is stored on the
 * message under DECLARED_NAMESPACES, and it is empty if no Envelope element is found.
 */
package com.evvalio.ws.core.cxf.interceptors;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.binding.soap.interceptor.AbstractSoapInterceptor;
import org.apache.cxf.helpers.IOUtils;
import org.apache.cxf.interceptor.AttachmentInInterceptor;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.io.CachedOutputStream;
import org.apache.cxf.phase.Phase;
import org.apache.cxf.staxutils.StaxUtils;

public class ReadNamespacesInterceptor extends AbstractSoapInterceptor
{
	public static final String DECLARED_NAMESPACES = "DECLARED_NAMESPACES";
	public ReadNamespacesInterceptor() {
		super(Phase.RECEIVE);
		addAfter(AttachmentInInterceptor.class.getName());
	}

	@Override
	public void handleMessage(SoapMessage message) throws Fault 
	{
		// GET requests are skipped, so no map is stored for them.
		if(isGET(message))
			return;

		CachedOutputStream bos = null;
		InputStream xmlIn = null;
		try {
			bos = new CachedOutputStream();
			InputStream in = message.getContent(InputStream.class);
			if (in == null) {
				throw new RuntimeException("Can't find input stream in message");
			}
			IOUtils.copy(in, bos);
			xmlIn = bos.getInputStream();
			XMLStreamReader xmlReader = StaxUtils.createXMLStreamReader(xmlIn);
			bos.flush();
			in.close();
			// The copy consumed the original stream, so the message gets its own new stream over
			// the cached bytes.
			message.setContent(InputStream.class, bos.getInputStream());

			HashMap<String, String> namespaces = new HashMap<String, String>();
			while (xmlReader.hasNext())
			{
				if(xmlReader.nextTag()==XMLStreamConstants.START_ELEMENT && xmlReader.getLocalName().equals("Envelope"))
				{
					readNamespaces(xmlReader,namespaces);
					break;
				}
			}
			
			bos.close();
			bos = null;
			message.put(ReadNamespacesInterceptor.DECLARED_NAMESPACES, namespaces);
		} 
		catch (IOException io) {
			throw new Fault(io);
		} 
		catch (XMLStreamException xse) {
			throw new Fault(xse);
		}
		finally {
			if (xmlIn != null) {
				try { xmlIn.close(); } catch (IOException e) { }
			}
			if (bos != null) {
				try { bos.close(); } catch (IOException e) { }
			}
		}
	}
	
	private void readNamespaces(XMLStreamReader reader,Map<String, String> namespaces)
	{
		// Only declarations made on the Envelope element itself are read; xmlns:s="urn:a"
		// xmlns="urn:b" gives {s=urn:a, ""=urn:b}.
		for (int i=0;i<reader.getNamespaceCount();i++) {
			String prefix = reader.getNamespacePrefix(i);
			// The default namespace has no prefix and is stored under the empty string.
			if (prefix == null) prefix = "";
			namespaces.put(prefix,reader.getNamespaceURI(i));
		}
	}
}

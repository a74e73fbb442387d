/*
 * Converts operation parameters between StAX streams and JDOM documents. readParameter builds a
 * Document from the element at the reader's current position, and writeParameter writes a
 * Document's root element to the writer. Failures in either direction are wrapped in
 * StreamerException.
 */
package com.evvalio.ws.core.xf;

import com.evvalio.ws.core.StreamerException;
import com.evvalio.ws.core.WSOperationDef;
import com.evvalio.ws.core.WSOperationPart;
import com.evvalio.ws.core.WSStreamer;

import java.util.Map;

import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import org.codehaus.xfire.util.jdom.StaxBuilder;
import org.codehaus.xfire.util.jdom.StaxSerializer;
import org.codehaus.xfire.util.stax.FragmentStreamReader;
import org.jdom.Document;

public class JDOMStreamer implements WSStreamer
{

	public Object readFault(WSOperationDef op, XMLStreamReader in, Map declaredNamespaces) throws StreamerException
	{
		return null;
	}

	/**
	 * Reads a parameter
	 *
	 * @param part
	 * @param in
	 * @return the element found at the current position of the reader
	 *
	 * @throws StreamerException
	 */
	public Object readParameter(WSOperationPart part, XMLStreamReader in, Map declaredNamespaces) throws StreamerException
	{
		StaxBuilder staxBuilder = new StaxBuilder();
		try
		{
			// Wrapping the reader presents the element at the current position to StaxBuilder as a
			// whole document.
			return staxBuilder.build(new FragmentStreamReader(in));
		}
		catch (Exception e)
		{
			throw new StreamerException(e);
		}
	}

	public void writeParameter(WSOperationPart part, XMLStreamWriter out, Object value, Object... nativeParams) throws StreamerException
	{
		// The value must be a JDOM Document. This cast is outside the try, so a wrong type throws
		// ClassCastException unwrapped.
		Document document = (Document)value;

		StaxSerializer serializer = new StaxSerializer();

		try
		{
			serializer.writeElement(document.getRootElement(), out);
		}
		catch (Exception e)
		{
			throw new StreamerException(e);
		}
	}
}

package com.evvalio.xml.JAXP;

import java.io.IOException;
import java.io.StringWriter;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;

/**
 * Writes DOM documents to text with the Xerces serializer.
 */
public class XercesSerializer
{
	/**
	 * @param indent whether nested elements are written on indented lines
	 */
	public static String serialize(Document doc, boolean indent) throws IOException
	{
		OutputFormat format = new OutputFormat(doc);
		format.setIndenting(indent);
		StringWriter writer = new StringWriter();
		new XMLSerializer(writer, format).serialize(doc);
		return writer.toString();
	}
}

/*
 * Holds one XMLStreamReader so it can sit in message content under its own class key.
 */
package com.evvalio.ws.core.cxf.interceptors.fault;

import javax.xml.stream.XMLStreamReader;

public class XMLStreamWrapper {

	private XMLStreamReader reader;
	public XMLStreamWrapper(XMLStreamReader reader)
	{
		this.reader=reader;
	}
	
	public XMLStreamReader getStreamReader()
	{
		return reader;
	}
}

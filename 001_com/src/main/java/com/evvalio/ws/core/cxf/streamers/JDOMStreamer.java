/*
 * Streams SOAP parameters to and from JDOM documents using CXF's Aegis StAX helpers. Reading
 * builds a whole Document from the reader's current fragment, and writing serializes that
 * document's root element. Faults are not supported. Library exceptions are wrapped in
 * StreamerException.
 */
package com.evvalio.ws.core.cxf.streamers;

import com.evvalio.ws.core.StreamerException;
import com.evvalio.ws.core.WSOperationDef;
import com.evvalio.ws.core.WSOperationPart;
import com.evvalio.ws.core.WSStreamer;

import java.util.Map;

import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import org.apache.cxf.aegis.util.jdom.StaxBuilder;
import org.apache.cxf.aegis.util.jdom.StaxSerializer;
import org.apache.cxf.staxutils.FragmentStreamReader;
import org.jdom.Document;

public class JDOMStreamer implements WSStreamer {
	
	/**
	 * Always returns null, so callers get no fault object from this streamer.
	 */
	public Object readFault(WSOperationDef message, XMLStreamReader reader,
			Map declaredNamespaces) throws StreamerException {
		return null;
	}

	public Object readParameter(WSOperationPart param, XMLStreamReader reader,
			Map declaredNamespaces) throws StreamerException {
		StaxBuilder builder = new StaxBuilder();
		try {
			// FragmentStreamReader wraps the reader so the builder can treat the current element
			// subtree as a complete document.
			Document doc = builder.build(new FragmentStreamReader(reader));
			return doc;
		} catch (Exception e) {
			throw new StreamerException(e);
		}
		
	}

	public void writeParameter(WSOperationPart part, XMLStreamWriter writer,
			Object node, Object... types) throws StreamerException {
		// The node must be the JDOM Document produced by readParameter, or the cast throws. Only
		// its root element is written.
		Document doc = (Document) node;
		StaxSerializer ser = new StaxSerializer();
		try {
			ser.writeElement(doc.getRootElement(), writer);
		} catch (Exception e) {
			throw new StreamerException(e);
		}
	}

}

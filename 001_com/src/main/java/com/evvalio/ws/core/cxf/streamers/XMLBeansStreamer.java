/*
 * Reads and writes SOAP parameters and faults as XMLBeans objects. Reading uses the XMLBeanType
 * attached to a part or operation when there is one and otherwise falls back to generic XmlObject
 * parsing. Writing goes through the static write method. That method picks one of two paths
 * depending on a CXF message flag found in the extra arguments. XMLBeans exceptions are rethrown
 * as StreamerException.
 */
package com.evvalio.ws.core.cxf.streamers;

import com.evvalio.ufs.xmlresource.core.server.XMLBeanType;
import com.evvalio.ws.core.StreamerException;
import com.evvalio.ws.core.WSOperationDef;
import com.evvalio.ws.core.WSOperationPart;
import com.evvalio.ws.core.WSStreamer;

import java.util.Map;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import org.apache.cxf.binding.soap.SoapFault;
import org.apache.cxf.message.Message;
import org.apache.cxf.message.MessageUtils;
import org.apache.cxf.staxutils.StaxUtils;
import org.apache.cxf.xmlbeans.XmlBeansDataBinding;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLBeansStreamer implements WSStreamer {

	public Object readParameter(WSOperationPart param, XMLStreamReader reader,
			Map declaredNamespaces) throws StreamerException {
		try {
			// A part's user object, when set, must be an XMLBeanType, which reads with schema type
			// information and the declared namespaces.
			XMLBeanType xbtype = (XMLBeanType) param.getUserObject();
			if (xbtype != null) {
				return xbtype.read(reader, declaredNamespaces);
			} else {
				// Without a type, the element parses into an untyped XmlObject and the declared
				// namespaces are ignored.
				return XmlObject.Factory.parse(reader);
			}
		} catch (XmlException e) {
			throw new StreamerException(e);
		}
	}

	public void writeParameter(WSOperationPart part, XMLStreamWriter writer,
			Object node, Object... types) throws StreamerException {
		try {
			XmlObject xmlObj = (XmlObject) node;
			write(writer, xmlObj, types);
		} catch (XMLStreamException e) {
			throw new StreamerException(e);
		}
	}

	public static void write(XMLStreamWriter writer, XmlObject obj,
			Object... types) throws XMLStreamException {
		Message nmsg = null;
		boolean namespaceHack = false;

		// Only a CXF Message passed as the first extra argument switches on the namespace option.
		// With no extra arguments the streaming copy path is used.
		if (types != null && types.length > 0
				&& (types[0] instanceof Message)) {
			nmsg = (Message) types[0];
		}

		if (nmsg != null) {
			namespaceHack = MessageUtils.getContextualBoolean(nmsg,
					XmlBeansDataBinding.XMLBEANS_NAMESPACE_HACK, false);
		}

		// In the namespace path, the object is converted to DOM and written through StaxUtils with
		// repairing disabled.
		if (namespaceHack) {

			Node n = obj.newDomNode();
			if (n instanceof Document) {
				Element e = ((Document) n).getDocumentElement();
				StaxUtils.writeElement(e, writer, false);
			} else if (n instanceof DocumentFragment) {
				DocumentFragment frag = (DocumentFragment) n;

				// For a fragment, only the children of the fragment's first node are written. A
				// fragment with no children makes item(0) return null.
				NodeList nodes = frag.getChildNodes();
				Node node = nodes.item(0);
				nodes = node.getChildNodes();
				for (int i = 0; i < nodes.getLength(); i++) {
					StaxUtils.writeNode(nodes.item(i), writer, false);
				}
			} else {
				throw new SoapFault(
						"Invalid document type returned: " + n, //$NON-NLS-1$
						SoapFault.FAULT_CODE_CLIENT);
			}
		} else {
			// The reader is closed before the cursor is disposed. Both calls are in finally blocks
			// so they still run if the copy fails.
			XmlCursor cursor = obj.newCursor();
			try {
				XMLStreamReader reader = cursor.newXMLStreamReader();
				try {
					StaxUtils.copy(reader, writer);
				} finally {
					reader.close();
				}
			} finally {
				cursor.dispose();
			}
		}
	}

	/**
	 * Reads a SOAP fault using the operation's XML bean type, if it has one.
	 * 
	 * @return the fault object, or null when the operation has no fault type
	 */
	public Object readFault(WSOperationDef operation, XMLStreamReader reader,
			Map declaredNamespaces) throws StreamerException {

		// The operation's user object, when present, must be an XMLBeanType describing the fault
		// detail.
		XMLBeanType faultType = (XMLBeanType) operation.getUserObject();
		if (faultType != null) {
			try {
				return faultType.read(reader, declaredNamespaces);
			} catch (XmlException e) {
				// Only the XmlException's message text is carried into the StreamerException.
				throw new StreamerException("Failed to read SOAP fault: "
						+ e.getMessage());
			}
		} else {
			return null;
		}
	}

}

/*
 * Parses an HTML fragment that is well-formed XML into a DOM DocumentFragment owned by the
 * caller's Document. parseHtml wraps the text in a sax element and runs a namespace-aware SAX
 * parser over it. The inner SaxHandler rebuilds each element and text run under the fragment by
 * tracking the current node. A missing parser or a SAX error yields null, while an IOException is
 * rethrown unchecked.
 */
package com.evvalio.html.pagewriter.htmlParsers;

import com.evvalio.common.StringUtil;
import com.evvalio.html.pagewriter.HtmlParser;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SimpleSaxHtmlParser implements HtmlParser {

	/**
	 * Stays null if the factory cannot build a parser, and parseHtml then returns null for every
	 * input.
	 */
	private SAXParser escapingSaxParser;

	public SimpleSaxHtmlParser() {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			escapingSaxParser = factory.newSAXParser();
		} catch (Exception e) {
			//no-op
		}
	}

	public DocumentFragment parseHtml(Document doc, String html) {
		if (escapingSaxParser == null)
			return null;

		// escape double ampersands
		if (html != null)
			html = StringUtil.replaceAll(html, "&&", "&amp;&amp;");

		// The wrapper gives the parser a single root, so text with several top-level nodes still
		// parses; a null html becomes the literal text "null" inside it.
		StringReader reader = new StringReader("<sax>" + html + "</sax>");
		InputSource is = new InputSource(reader);

		SaxHandler handler = new SaxHandler(doc);

		try {
			escapingSaxParser.parse(is, handler);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} catch (SAXException e) {
			return null;
		}

		return handler.rootElement;
	}

	private class SaxHandler extends DefaultHandler {

		Node currentElement;

		DocumentFragment rootElement;

		SaxHandler(Document doc) {
			rootElement = doc.createDocumentFragment();
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {

			// The first start event is the sax wrapper, which maps to the fragment itself and so
			// produces no element.
			if (currentElement == null)
				currentElement = rootElement;
			else {
				Element el = rootElement.getOwnerDocument().createElementNS(uri, localName);

				int attrCount = attributes.getLength();
				for (int i = 0; i < attrCount; i++)
					el.setAttribute(attributes.getLocalName(i), attributes.getValue(i));

				currentElement.appendChild(el);
				currentElement = el;
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			// Closing the wrapper moves to the fragment's parent, which is null, and nothing
			// follows the wrapper.
			currentElement = currentElement.getParentNode();
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			Text textNode = rootElement.getOwnerDocument().createTextNode(new String(ch, start, length));
			currentElement.appendChild(textNode);
		}
	}

}

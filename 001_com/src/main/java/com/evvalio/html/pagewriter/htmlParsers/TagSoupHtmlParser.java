/*
 * Parses possibly malformed HTML into a DOM DocumentFragment using the TagSoup parser. Each
 * instance creates one parser and one SaxHandler and reuses them. parseHtml resets the handler for
 * the target Document, wraps the text in html and body tags, and lets the handler rebuild every
 * element below body under the fragment. Because that handler state is shared, calls on one
 * instance must not overlap.
 */
package com.evvalio.html.pagewriter.htmlParsers;

import com.evvalio.html.pagewriter.HtmlParser;

import java.io.StringReader;

import org.ccil.cowan.tagsoup.Parser;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TagSoupHtmlParser implements HtmlParser {

	private Parser parser = new Parser();
	private SaxHandler sax = new SaxHandler();

	public TagSoupHtmlParser() {
		parser.setContentHandler(sax);
		try {
			parser.setFeature(Parser.namespacesFeature, true);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public DocumentFragment parseHtml(Document doc, String html) {
		try {
			sax.reset(doc);
			StringReader reader = new StringReader("<html><body>" + html + "</body></html>");
			InputSource is = new InputSource(reader);

			parser.parse(is);
		} catch (Exception e) {
			// Errors are printed and not rethrown, so the caller gets whatever the handler built
			// before the failure.
			e.printStackTrace();
		}

		return sax.rootElement;
	}

	private class SaxHandler extends DefaultHandler {

		Node currentElement;

		DocumentFragment rootElement;

		/**
		 * The number of start tags still to skip; reset sets it to 2 for the html and body
		 * wrappers.
		 */
		int wait;

		public void reset(Document doc) {
			rootElement = doc.createDocumentFragment();
			currentElement = rootElement;
			wait = 2;
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {

			// skip the wrapping html and body elements
			if (wait > 0)
				wait--;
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
			// The end tags of the two skipped wrappers move past the fragment to its null parent,
			// and this guard stops the walk there.
			if (currentElement != null)
				currentElement = currentElement.getParentNode();
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			Text textNode = rootElement.getOwnerDocument().createTextNode(new String(ch, start, length));
			currentElement.appendChild(textNode);
		}
	}
}

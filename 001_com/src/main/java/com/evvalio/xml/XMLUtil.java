package com.evvalio.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.MissingResourceException;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Static helpers for reading, writing and editing DOM documents. Documents are read namespace
 * aware; all failures are reported as XMLException.
 */
public class XMLUtil
{
	public static final String defaultEncoding = "UTF-8";

	private static final String XMLNS = "xmlns";

	//----------------------------------------------------------------------
	// Reading and creating
	//----------------------------------------------------------------------

	private static DocumentBuilder newBuilder(boolean namespaceAware) throws XMLException
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(namespaceAware);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// Faults are reported only through the exception, not also printed by the parser.
			builder.setErrorHandler(new DefaultHandler());
			return builder;
		}
		catch (Exception e)
		{
			throw new XMLException(e);
		}
	}

	private static Document read(Reader reader) throws XMLException
	{
		try
		{
			return newBuilder(true).parse(new InputSource(reader));
		}
		catch (XMLException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new XMLException(e);
		}
	}

	public static Document readFromString(String xml) throws XMLException
	{
		return read(new StringReader(xml));
	}

	public static Document readFromFile(String path) throws XMLException
	{
		try
		{
			return newBuilder(true).parse(new File(path));
		}
		catch (XMLException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new XMLException(e);
		}
	}

	/**
	 * Reads a resource found through the class (a leading "/" makes the name absolute).
	 * @throws MissingResourceException when there is no such resource
	 */
	public static Document readFromResource(String name, Class base) throws XMLException
	{
		InputStream in = base.getResourceAsStream(name);
		if (in == null)
			throw new MissingResourceException("resource " + name + " not found", base.getName(), name);
		try
		{
			try
			{
				return newBuilder(true).parse(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (XMLException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new XMLException(e);
		}
	}

	public static Document emptyDocument(boolean namespaceAware) throws XMLException
	{
		return newBuilder(namespaceAware).newDocument();
	}

	/**
	 * Creates a document with a doctype and a root element.
	 */
	public static Document createDocument(String doctypeName, String publicId, String systemId,
			String namespaceURI, String rootElementName) throws XMLException
	{
		try
		{
			DocumentBuilder builder = newBuilder(true);
			DocumentType doctype = builder.getDOMImplementation().createDocumentType(doctypeName, publicId, systemId);
			return builder.getDOMImplementation().createDocument(namespaceURI, rootElementName, doctype);
		}
		catch (XMLException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new XMLException(e);
		}
	}

	//----------------------------------------------------------------------
	// Writing
	//----------------------------------------------------------------------

	/**
	 * Writes the node unchanged (no indenting). A document's doctype is written with it.
	 * @param xmlDecl whether an XML declaration starts the output
	 */
	public static void write(Node node, Writer writer, boolean xmlDecl) throws XMLException
	{
		write(node, writer, xmlDecl, defaultEncoding);
	}

	private static void write(Node node, Writer writer, boolean xmlDecl, String encoding) throws XMLException
	{
		try
		{
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, xmlDecl ? "no" : "yes");
			transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
			DocumentType doctype = node instanceof Document ? ((Document) node).getDoctype() : null;
			if (doctype != null)
			{
				if (doctype.getPublicId() != null)
					transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, doctype.getPublicId());
				if (doctype.getSystemId() != null)
					transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, doctype.getSystemId());
			}
			transformer.transform(new DOMSource(node), new StreamResult(writer));
			writer.flush();
		}
		catch (Exception e)
		{
			throw new XMLException(e);
		}
	}

	public static String writeToString(Node node, boolean xmlDecl) throws XMLException
	{
		StringWriter writer = new StringWriter();
		write(node, writer, xmlDecl);
		return writer.toString();
	}

	public static void writeToFile(Document document, String fileName, String encoding) throws IOException, XMLException
	{
		Writer writer = new OutputStreamWriter(new FileOutputStream(fileName), encoding);
		try
		{
			write(document, writer, true, encoding);
		}
		finally
		{
			writer.close();
		}
	}

	//----------------------------------------------------------------------
	// Elements and attributes
	//----------------------------------------------------------------------

	private static String localName(Node node)
	{
		// Nodes made by a parser or document that is not namespace aware have no local name.
		return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
	}

	/**
	 * @return the first child element with the local name, or null
	 */
	public static Element getChildElementByLocalName(Element parent, String localName)
	{
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if (child.getNodeType() == Node.ELEMENT_NODE && localName.equals(localName(child)))
				return (Element) child;
		}
		return null;
	}

	/**
	 * @return the element and all elements below it, in document order
	 */
	public static ArrayList<Element> listAllElements(Element root)
	{
		return listFilteredElements(root, null);
	}

	/**
	 * @return the element and all elements below it with the local name (all of them for a null
	 *         name), in document order
	 */
	public static ArrayList<Element> listFilteredElements(Element root, String localName)
	{
		ArrayList<Element> elements = new ArrayList<Element>();
		addElements(root, localName, elements);
		return elements;
	}

	private static void addElements(Element element, String localName, ArrayList<Element> elements)
	{
		if (localName == null || localName.equals(localName(element)))
			elements.add(element);
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if (child.getNodeType() == Node.ELEMENT_NODE)
				addElements((Element) child, localName, elements);
		}
	}

	/**
	 * Inserts the element before the parent's first child element, or appends it when there is
	 * none.
	 */
	public static void insertBeforeFirstChildElement(Element parent, Element newElement)
	{
		Node child = parent.getFirstChild();
		while (child != null && child.getNodeType() != Node.ELEMENT_NODE)
			child = child.getNextSibling();
		parent.insertBefore(newElement, child);
	}

	/**
	 * Removes each element that has neither attributes nor child nodes from its parent. The
	 * elements are checked in the order given, so a parent listed after its children is removed
	 * when they all were.
	 */
	public static void removeEmptyElements(Element... elements)
	{
		for (Element element : elements)
		{
			if (!element.hasAttributes() && !element.hasChildNodes() && element.getParentNode() != null)
				element.getParentNode().removeChild(element);
		}
	}

	public static void copyAttributes(Element from, Element to)
	{
		NamedNodeMap attributes = from.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++)
		{
			Attr attr = (Attr) attributes.item(i);
			if (attr.getNamespaceURI() != null)
				to.setAttributeNS(attr.getNamespaceURI(), attr.getName(), attr.getValue());
			else
				to.setAttribute(attr.getName(), attr.getValue());
		}
	}

	/**
	 * Gives the attribute a new name, keeping its value; nothing happens when it is absent.
	 */
	public static void renameAttribute_ifExists(Element element, String oldName, String newName)
	{
		if (element.hasAttribute(oldName))
		{
			String value = element.getAttribute(oldName);
			element.removeAttribute(oldName);
			element.setAttribute(newName, value);
		}
	}

	//----------------------------------------------------------------------
	// Names and namespaces
	//----------------------------------------------------------------------

	/**
	 * @return the name as "{namespace}localPart", or just the local part with no namespace
	 */
	public static String QNameToString(QName qName)
	{
		return qName.toString();
	}

	/**
	 * Parses the form QNameToString writes.
	 */
	public static QName QNameParse(String s)
	{
		return QName.valueOf(s);
	}

	/**
	 * Orders by namespace, then by local part; null sorts first.
	 */
	public static int compareQNames(QName one, QName two)
	{
		if (one == null || two == null)
			return one == two ? 0 : (one == null ? -1 : 1);
		int comp = one.getNamespaceURI().compareTo(two.getNamespaceURI());
		return comp != 0 ? comp : one.getLocalPart().compareTo(two.getLocalPart());
	}

	/**
	 * @return a resolver holding every namespace declared in the document, with its prefix (null
	 *         for a default namespace that has no prefix anywhere)
	 */
	public static XMLReverseNamespaceResolver getReverseNamespaceResolver(Document doc)
	{
		XMLReverseNamespaceResolver resolver = new XMLReverseNamespaceResolver();
		for (Element element : listAllElements(doc.getDocumentElement()))
		{
			NamedNodeMap attributes = element.getAttributes();
			for (int i = 0; i < attributes.getLength(); i++)
			{
				Attr attr = (Attr) attributes.item(i);
				String name = attr.getName();
				if (name.equals(XMLNS) && resolver.reverseNamespaceLookup(attr.getValue()) == null)
					resolver.addNamespace(null, attr.getValue());
				else if (name.startsWith(XMLNS + ":"))
					resolver.addNamespace(name.substring(XMLNS.length() + 1), attr.getValue());
			}
		}
		return resolver;
	}

	/**
	 * Suggests a prefix for a namespace from the letters of its last word, e.g. "po" for
	 * "http://example.com/po" and "order" for "urn:shop:order"; "ns" when it has none.
	 */
	public static String suggestPrefix(String uri)
	{
		String[] words = uri == null ? new String[0] : uri.split("[^A-Za-z0-9]+");
		for (int i = words.length - 1; i >= 0; i--)
		{
			String word = words[i].replaceAll("[^A-Za-z]", "").toLowerCase();
			if (word.length() > 0 && !word.equals("xsd") && !word.equals("wsdl") && !word.equals("xml"))
				return word.length() > 8 ? word.substring(0, 8) : word;
		}
		return "ns";
	}

	/**
	 * Makes a name usable as an element name: characters not allowed in a name become '_', and a
	 * name that cannot start as it is gets a leading '_'.
	 */
	public static String makeValidNodeName(String name)
	{
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < name.length(); i++)
		{
			char c = name.charAt(i);
			b.append(Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' ? c : '_');
		}
		if (b.length() == 0 || !(Character.isLetter(b.charAt(0)) || b.charAt(0) == '_')
				|| b.toString().toLowerCase().startsWith("xml"))
			b.insert(0, '_');
		return b.toString();
	}

	/**
	 * Makes a string usable as a namespace URI: blanks are trimmed and characters a URI may not
	 * hold are escaped as %XX.
	 */
	public static String makeValidNamespaceURI(String uri)
	{
		String s = uri == null ? "" : uri.trim();
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c <= ' ' || "<>\"{}|\\^`".indexOf(c) != -1)
				b.append('%').append(String.format("%02X", (int) c));
			else
				b.append(c);
		}
		return b.toString();
	}
}

package com.evvalio.ufs.xmlresource.core.server;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamReader;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SchemaTypeLoader;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.w3c.dom.Node;

/**
 * The XMLBeans type of one document of an XML resource: the document type of its root element in
 * the resource's schemas, or untyped when the root is null or not declared there. Reads documents
 * of that type from the various sources and makes new ones.
 */
public class XMLBeanType
{
	private SchemaTypeLoader typeLoader;
	private QName typeName;
	private SchemaType type;

	public XMLBeanType(SchemaTypeLoader typeLoader, QName typeName)
	{
		this.typeLoader = typeLoader;
		this.typeName = typeName;
		this.type = typeName == null ? null : typeLoader.findDocumentType(typeName);
	}

	/**
	 * The root element's name, used as the element name of web service parts.
	 */
	public QName getTypeName()
	{
		return typeName;
	}

	public XmlObject newInstance()
	{
		return typeLoader.newInstance(type, null);
	}

	public XmlObject read(String filename) throws XmlException, IOException
	{
		return typeLoader.parse(new File(filename), type, null);
	}

	public XmlObject read(InputStream in) throws XmlException, IOException
	{
		return typeLoader.parse(in, type, null);
	}

	public XmlObject read(Reader reader) throws XmlException, IOException
	{
		return typeLoader.parse(reader, type, null);
	}

	public XmlObject read(Node node) throws XmlException
	{
		return typeLoader.parse(node, type, null);
	}

	/**
	 * Reads the element at the reader's position; declaredNamespaces (prefix to URI) are those in
	 * scope in the enclosing message.
	 */
	public XmlObject read(XMLStreamReader reader, Map declaredNamespaces) throws XmlException
	{
		XmlOptions options = new XmlOptions();
		if (declaredNamespaces != null)
			options.setLoadAdditionalNamespaces(declaredNamespaces);
		return typeLoader.parse(reader, type, options);
	}
}

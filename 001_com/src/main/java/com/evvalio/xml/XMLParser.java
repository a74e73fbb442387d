/*
 * Declares the parser operations the XML code relies on: serialise a DOM node to a Writer, parse a
 * Reader into a Document, and create empty or rooted documents, each failing with XMLException.
 */
package com.evvalio.xml;

import java.io.Reader;
import java.io.Writer;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Interface  for implementation of XML access and creation
 */
public interface XMLParser
{

	public void write(Node node, Writer writer, boolean xmlDecl) throws XMLException;

	public Document read(Reader documentReader) throws XMLException;

	public Document emptyDocument(boolean namespaceAware) throws XMLException;
	
	public Document createDocument(String rootNamespaceURI,
			String rootElementName, String doctypePublicID,
			String doctypeSystemID, String internalDeclSubSet)
			throws XMLException;

}

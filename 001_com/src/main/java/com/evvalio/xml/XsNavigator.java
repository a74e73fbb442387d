/*
 * Declares a two-step contract: first obtain a SchemaTextSet, either from a DOM node with a base
 * URI or from a URL, and then turn that set into an XsSchema with loadSchema.
 */
package com.evvalio.xml;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

import org.w3c.dom.Node;

public interface XsNavigator
{
	public SchemaTextSet getSchemaTextSet(Node node, String baseUri, boolean getIncludes, boolean resolveFiles) throws IOException, URISyntaxException, XMLException;

	public SchemaTextSet getSchemaTextSet(URL xsdLocation, boolean getIncludes, boolean resolveFiles) throws IOException, URISyntaxException, XMLException;

	public XsSchema loadSchema(SchemaTextSet textSet) throws XMLException;
}

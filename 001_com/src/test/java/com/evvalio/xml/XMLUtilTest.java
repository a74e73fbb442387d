package com.evvalio.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.xml.namespace.QName;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLUtilTest
{
	@Test
	public void roundTripKeepsContentAndWritesTheDeclarationOnlyWhenAsked() throws Exception
	{
		String xml = "<a xmlns=\"urn:x\" b=\"1\"><c>t &amp; u</c><d/></a>";
		Document doc = XMLUtil.readFromString(xml);
		String out = XMLUtil.writeToString(doc, false);
		assertTrue(out, out.startsWith("<a ") && out.endsWith("<c>t &amp; u</c><d/></a>"));
		assertTrue(XMLUtil.writeToString(doc, true).startsWith("<?xml"));
	}

	@Test(expected = XMLException.class)
	public void malformedTextIsAnXMLException() throws Exception
	{
		XMLUtil.readFromString("<a><b></a>");
	}

	@Test
	public void childLookupWorksOnDocumentsBuiltWithoutNamespaces() throws Exception
	{
		Document doc = XMLUtil.emptyDocument(false);
		Element root = doc.createElement("page");
		doc.appendChild(root);
		root.appendChild(doc.createElement("layout"));
		assertNotNull(XMLUtil.getChildElementByLocalName(root, "layout"));
		assertNull(XMLUtil.getChildElementByLocalName(root, "other"));
	}

	@Test
	public void emptyElementsAreRemovedChildrenFirst() throws Exception
	{
		Document doc = XMLUtil.readFromString("<c><props><FIELD/><BOX a=\"1\"/></props><cell><X/></cell></c>");
		Element c = doc.getDocumentElement();
		Element props = XMLUtil.getChildElementByLocalName(c, "props");
		Element cell = XMLUtil.getChildElementByLocalName(c, "cell");
		Element x = XMLUtil.getChildElementByLocalName(cell, "X");
		XMLUtil.removeEmptyElements((Element) props.getFirstChild(), x, cell);
		assertEquals("<c><props><BOX a=\"1\"/></props></c>", XMLUtil.writeToString(c, false));
	}

	@Test
	public void qnamesParseWhatTheyWrite()
	{
		QName q = new QName("urn:a/b", "item");
		assertEquals(q, XMLUtil.QNameParse(XMLUtil.QNameToString(q)));
		assertTrue(XMLUtil.compareQNames(null, q) < 0);
	}
}

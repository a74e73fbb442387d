package com.evvalio.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evvalio.common.TreeNode;

import java.math.BigInteger;

import javax.xml.namespace.QName;

import org.junit.Test;

public class XsUtilTest
{
	private static final String NS = "urn:po";
	private static final String XSD =
			"<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:po' xmlns='urn:po' elementFormDefault='qualified'>"
			+ "<xs:simpleType name='Code'><xs:restriction base='xs:string'><xs:maxLength value='8'/></xs:restriction></xs:simpleType>"
			+ "<xs:element name='order'><xs:complexType><xs:sequence>"
			+ "<xs:element name='code' type='Code'/>"
			+ "<xs:element name='line' maxOccurs='unbounded'><xs:complexType><xs:attribute name='qty' type='xs:int'/></xs:complexType></xs:element>"
			+ "</xs:sequence></xs:complexType></xs:element></xs:schema>";

	private static XsSchema load(String xsd) throws Exception
	{
		SchemaTextSet set = new SchemaTextSet();
		set.setSchemaText(new SchemaText("po.xsd", xsd, false), true);
		return XsUtil.loadSchema(set);
	}

	@Test
	public void schemaElementsBecomeATreeOfFields() throws Exception
	{
		XsSchema schema = load(XSD);
		assertNull(XsUtil.findDocumentElement(schema, new QName(NS, "none")));
		XsSchemaField order = XsUtil.findDocumentElement(schema, new QName(NS, "order"));
		TreeNode root = XsUtil.makeTree(order).getRoot().getFirstChild();
		assertEquals(order, root.getInfo());
		XsSchemaField code = (XsSchemaField) root.getFirstChild().getInfo();
		XsSchemaField line = (XsSchemaField) root.getFirstChild().getNextSibling().getInfo();
		assertEquals(XsTypes.XS_STRING, XsUtil.getSimpleXsTypeCode(code.getType()));
		assertEquals(Integer.valueOf(8), XsUtil.getMaxLengthForEbase(code.getType()));
		assertTrue(XsUtil.isFieldRepeating(line));
		assertEquals("@qty", XsUtil.xsSchemaFieldToString((XsSchemaField) root.getFirstChild().getNextSibling().getFirstChild().getInfo(), null));
	}

	@Test
	public void generatedSchemaForADesignedDocumentCompiles() throws Exception
	{
		XsSchemaNode root = new XsSchemaNode(new QName(NS, "req"));
		XsSchemaNode id = new XsSchemaNode(new QName(NS, "id"));
		id.setTypeQName(new QName(Constants.URI_2001_SCHEMA_XSD, "int"));
		XsSchemaNode item = new XsSchemaNode(new QName(NS, "item"));
		item.setMaxOccurs(null);
		item.setTypeQName(new QName(Constants.URI_2001_SCHEMA_XSD, "string"));
		XsSchemaNode lang = new XsSchemaNode(new QName("", "lang"));
		lang.setNodeType(XsSchemaNode.ATTRIBUTE);
		item.addChild(lang);
		root.addChild(id);
		root.addChild(item);

		XsSchema schema = XsUtil.loadSchema(XsTextGenerator.generate(new XsSchemaNode[] { root }, false));
		XsSchemaField req = XsUtil.findDocumentElement(schema, new QName(NS, "req"));
		assertNotNull(req);
		XsSchemaField[] fields = req.getType().getFields();
		assertEquals(2, fields.length);
		assertEquals(XsTypes.XS_INT, XsUtil.getSimpleXsTypeCode(fields[0].getType()));
		assertEquals(null, fields[1].getMaxOccurs());
		assertEquals("lang", fields[1].getType().getFields()[0].getQName().getLocalPart());
		assertEquals(BigInteger.ONE, fields[0].getMaxOccurs());
	}

	@Test
	public void xpathsOfSchemaNodesResolveBack()
	{
		XsSchemaNode root = new XsSchemaNode(new QName(NS, "order"));
		XsSchemaNode line = new XsSchemaNode(new QName(NS, "line"));
		XsSchemaNode qty = new XsSchemaNode(new QName("", "qty"));
		qty.setNodeType(XsSchemaNode.ATTRIBUTE);
		root.addChild(line);
		line.addChild(qty);
		XsSchemaNodePath path = new XsSchemaNodePath();
		path.pushNode(root);
		path.pushNode(line);
		path.pushNode(qty);

		XMLReverseNamespaceResolver prefixes = new XMLReverseNamespaceResolver();
		prefixes.addNamespace("p", NS);
		String xpath = XsXPath.generateXPath(XsXPathSchemaNode.makePathArray(path), prefixes, true, true);
		assertEquals("/p:order/p:line/@qty", xpath);

		XsXPathSchemaNode top = new XsXPathSchemaNode(new XsSchemaNode(new QName("", "#document")), null);
		top.getNode().addChild(root);
		XsXPathNode[] found = XsXPath.resolveXPath(xpath, top, prefixes.getNamespaceResolver());
		assertEquals(3, found.length);
		assertEquals("qty", found[2].getQName().getLocalPart());
		assertNull(XsXPath.resolveXPath("/p:order/p:none", top, prefixes.getNamespaceResolver()));
	}
}

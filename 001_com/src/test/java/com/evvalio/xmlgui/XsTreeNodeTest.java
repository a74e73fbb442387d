package com.evvalio.xmlgui;

import static org.junit.Assert.assertEquals;

import com.evvalio.xml.SchemaText;
import com.evvalio.xml.SchemaTextSet;
import com.evvalio.xml.XsSchema;
import com.evvalio.xml.XsSchemaField;
import com.evvalio.xml.XsTypeIdentifier;
import com.evvalio.xml.XsUtil;

import javax.xml.namespace.QName;

import org.junit.Test;

public class XsTreeNodeTest
{
	private static final String XSD =
			"<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:po'>"
			+ "<xs:element name='note' type='xs:string'/>"
			+ "<xs:element name='order'><xs:complexType><xs:sequence>"
			+ "<xs:element name='item' type='xs:string'/>"
			+ "<xs:element name='qty' type='xs:int'/>"
			+ "</xs:sequence></xs:complexType></xs:element>"
			+ "</xs:schema>";

	@Test
	public void aNewFieldShowsTheChildrenOfItsType() throws Exception
	{
		SchemaTextSet set = new SchemaTextSet();
		set.setSchemaText(new SchemaText("po.xsd", XSD, false), true);
		XsSchema schema = XsUtil.loadSchema(set);
		XsSchemaField note = schema.findField(XsTypeIdentifier.makeTypePath(
				new QName("urn:po", "note"), XsTypeIdentifier.GLOBAL_ELEMENT));
		XsSchemaField order = schema.findField(XsTypeIdentifier.makeTypePath(
				new QName("urn:po", "order"), XsTypeIdentifier.GLOBAL_ELEMENT));

		XsTreeNode node = new XsTreeNode(note, new XsTree());
		node.setSchemaField(order);

		assertEquals(2, node.getChildCount());
	}
}

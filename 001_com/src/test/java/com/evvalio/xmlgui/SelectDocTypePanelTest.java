package com.evvalio.xmlgui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.evvalio.xml.SchemaText;
import com.evvalio.xml.SchemaTextSet;
import com.evvalio.xml.XsSchema;
import com.evvalio.xml.XsTypeIdentifier;
import com.evvalio.xml.XsUtil;

import javax.xml.namespace.QName;

import org.junit.Test;

public class SelectDocTypePanelTest
{
	private static final String XSD =
			"<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:po'>"
			+ "<xs:element name='order' type='xs:string'/>"
			+ "<xs:element name='invoice' type='xs:string'/>"
			+ "</xs:schema>";

	@Test
	public void theDocumentTypeChosenBeforeIsSelectedAgain() throws Exception
	{
		SchemaTextSet set = new SchemaTextSet();
		set.setSchemaText(new SchemaText("po.xsd", XSD, false), true);
		XsSchema schema = XsUtil.loadSchema(set);
		QName invoice = new QName("urn:po", "invoice");

		// as the import wizard's document type page is shown again
		SelectDocTypePanel panel = new SelectDocTypePanel();
		panel.refreshTree(schema, null, invoice, true, false, true, false);

		XsTypeIdentifier selected = panel.getSelectedType();
		assertNotNull(selected);
		assertEquals(invoice, selected.getQName(0));
	}
}

/*
 * Binds form fields, a table and a column to an XMLBeans document through XPaths, and checks that
 * reads and writes round-trip. The o prefix in those XPaths comes from the user namespaces set on
 * the resource prop. One DocumentHolder is shared by every binding, so each write is seen by later
 * reads and by the final serialised text. The column binding's relative XPath is read and written
 * against row objects that the table binding hands out from getRows or addRow.
 */
package com.evvalio.ufs.xmlresource.core.server.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evvalio.ufs.bindings.DocumentHolder;
import com.evvalio.ufs.bindings.FieldBinding;
import com.evvalio.ufs.bindings.ColumnBinding;
import com.evvalio.ufs.bindings.TableBinding;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceField;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceProp;
import com.evvalio.xml.XMLNamespace;

import java.util.List;

import org.apache.xmlbeans.XmlObject;
import org.junit.Test;

/**
 * Form fields, tables and columns bound to an XML document through the XML resource's XPaths:
 * values are read, written into new or existing nodes, and rows added.
 */
public class XMLBeansBindingTest
{
	private static final String NS = "urn:ufs:test:orders";

	/**
	 * Builds an XMLResourceField whose kind is 0 for a field, 1 for a table and any other number
	 * for a column; writeable goes to setWriteEmptyElement as DELETE or WRITE_EMPTY.
	 */
	private static XMLResourceField field(String xpath, int kind, int writeable)
	{
		XMLResourceField f = new XMLResourceField();
		f.setXPath(xpath);
		if (kind == 0) f.setField(); else if (kind == 1) f.setTable(); else f.setColumn();
		f.setWriteEmptyElement(writeable);
		return f;
	}

	@Test
	public void fieldsTablesAndColumnsReadAndWriteTheDocument() throws Exception
	{
		XMLResourceProp prop = new XMLResourceProp(null);
		prop.setUserNamespaces(new XMLNamespace[]{new XMLNamespace("o", NS)});
		XMLBeansBindingContext ctx = new XMLBeansBindingContext(prop, null);
		DocumentHolder holder = new DocumentHolder();
		holder.setDocument(XmlObject.Factory.parse("<o:order xmlns:o='" + NS + "' id='7'><o:item><o:name>pen</o:name></o:item></o:order>"));

		FieldBinding id = (FieldBinding) ctx.makeBinding(holder, field("/o:order/@id", 0, XMLResourceField.DELETE));
		assertEquals("7", id.getValue());
		id.setValue("8");
		assertEquals("8", id.getValue());

		// No customer element exists yet, so the first read is null and the test expects setValue
		// to create the missing path; the later empty write under DELETE reads back as null, and
		// the final check finds no customer Ann.
		FieldBinding customer = (FieldBinding) ctx.makeBinding(holder, field("/o:order/o:customer/o:name", 0, XMLResourceField.DELETE));
		assertNull(customer.getValue());
		customer.setValue("Ann");
		assertEquals("Ann", customer.getValue());
		customer.setValue("");
		assertNull(customer.getValue());

		TableBinding items = (TableBinding) ctx.makeBinding(holder, field("/o:order/o:item", 1, XMLResourceField.DELETE));
		ColumnBinding name = (ColumnBinding) ctx.makeBinding(holder, field("o:name", 2, XMLResourceField.WRITE_EMPTY));
		// The parsed document already has a pen item, so addRow gives a second row and getRows
		// lists pen then ink; deleting row 0 leaves one row.
		Object row = items.addRow();
		name.setValue(row, "ink");
		List rows = items.getRows();
		assertEquals(2, rows.size());
		assertEquals("pen", name.getValue(rows.get(0)));
		assertEquals("ink", name.getValue(rows.get(1)));
		items.deleteRow(rows.get(0));
		assertEquals(1, items.getRows().size());

		String xml = ((XmlObject) holder.getDocument()).xmlText();
		// The document text is the assertion message, so a failure shows what was written.
		assertTrue(xml, xml.contains("id=\"8\"") && xml.contains("<o:name>ink</o:name>") && !xml.contains("customer>Ann"));
	}
}

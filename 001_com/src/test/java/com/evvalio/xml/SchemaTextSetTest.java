package com.evvalio.xml;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SchemaTextSetTest
{
	@Test
	public void combineLeavesTheSourceSetsNamesAlone()
	{
		SchemaTextSet a = new SchemaTextSet();
		a.setSchemaText(new SchemaText("po.xsd", "a", false), false);
		SchemaTextSet b = new SchemaTextSet();
		b.setSchemaText(new SchemaText("po.xsd", "b", false), false);
		SchemaTextSet all = SchemaTextSet.combine(new SchemaTextSet[] {a, b});
		assertEquals(2, all.schemaCount());
		assertEquals("po.xsd", a.getSchemaText("po.xsd").getName());
		assertEquals("po.xsd", b.getSchemaText("po.xsd").getName());
	}
}

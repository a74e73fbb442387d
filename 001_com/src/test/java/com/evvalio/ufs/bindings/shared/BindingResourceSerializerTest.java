/*
 * Checks that deserializeDocuments gives each document named in DOCIDS only the parameters under
 * its own DOCDEF prefix, with the prefix stripped from the property names. It overrides
 * makeDocument to record the name and property map it is handed instead of building a document.
 */
package com.evvalio.ufs.bindings.shared;

import static org.junit.Assert.assertEquals;

import com.evvalio.ufs.mapping.CustomSource;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Documents read back from a source's parameters each get their own properties, also where one
 * document's name begins with another's.
 */
public class BindingResourceSerializerTest
{
	@Test
	public void documentsWithPrefixNamesKeepTheirOwnProperties() throws Exception
	{
		CustomSource source = new CustomSource("ORDERS");
		// CUST is a prefix of CUSTOMER, so matching parameter names by the document name alone
		// would give CUSTOMER's url to CUST as well.
		source.setParameterValue("DOCIDS", "CUST,CUSTOMER");
		source.setParameterValue("DOCDEFCUST_url", "cust.xml");
		source.setParameterValue("DOCDEFCUSTOMER_url", "customer.xml");
		final Map<String, Map> read = new HashMap<String, Map>();
		new BindingResourceSerializer()
		{
			protected Document makeDocument(BindingResourceProp resourceProps, String docName, Map docProps)
			{
				read.put(docName, docProps);
				// Only the recorded maps are checked, so no document is built.
				return null;
			}
		}.deserializeDocuments(source, null);

		Map cust = new HashMap();
		cust.put("url", "cust.xml");
		Map customer = new HashMap();
		customer.put("url", "customer.xml");
		assertEquals(cust, read.get("CUST"));
		assertEquals(customer, read.get("CUSTOMER"));
	}
}

/*
 * Writes a reply-to URI that contains a query string, serialises the WSAddressing to a string and
 * reads it into a new instance, checking that the URI comes back unchanged and the fault-to URI
 * stays unset.
 */
package com.evvalio.ws.wsaddressing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class WSAddressingTest
{
	@Test
	public void uriWithAQueryReadsBackAsWritten()
	{
		WSAddressing written = new WSAddressing();
		written.setWSAddressingReplyToUri("http://localhost/reply?id=1");

		WSAddressing read = new WSAddressing();
		read.deserializeObjectFromString(written.serializeObjectToString());
		assertEquals("http://localhost/reply?id=1", read.getWSAddressingReplyToUri());
		assertNull(read.getWSAddressingFaultToUri());
	}
}

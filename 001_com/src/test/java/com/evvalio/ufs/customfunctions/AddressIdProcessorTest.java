/*
 * Feeds AddressIdProcessor a lookup reply built as XML in memory and read through a
 * BufferedReader. It checks how the processor treats a reply with no data items and a reply that
 * carries an error.
 */
package com.evvalio.ufs.customfunctions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evvalio.ufs.kernel.FormException;

import java.io.BufferedReader;
import java.io.StringReader;

import org.junit.Test;

public class AddressIdProcessorTest
{
	private static AddressIdProcessor process(String fields, String data) throws Exception
	{
		// The Data element's Items count is 0 when no item text is given and 1 otherwise, so it
		// always matches the data passed in.
		return new AddressIdProcessor(new BufferedReader(new StringReader("<PostcodeAnywhere><Schema Items=\"2\">" + fields
				+ "</Schema><Data Items=\"" + (data.length() == 0 ? 0 : 1) + "\">" + data + "</Data></PostcodeAnywhere>")));
	}

	@Test
	public void anUnknownIdGivesNoItemAndNoAddress() throws Exception
	{
		AddressIdProcessor ap = process("<Field Name=\"id\"/><Field Name=\"seq\"/>", "");
		assertEquals(0, ap.getDataItemCount());
		assertNull(ap.getLine1());
	}

	@Test(expected = FormException.class)
	public void anErrorReplyIsReported() throws Exception
	{
		process("<Field Name=\"error_number\"/><Field Name=\"message\"/>", "<Item error_number=\"2\" message=\"Unknown account\"/>");
	}
}

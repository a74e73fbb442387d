/*
 * Checks that writeProperties and readProperties are inverses when names and values contain the
 * escape character, the separator and the name-value character.
 */
package com.evvalio.common;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Properties written by writeProperties, as a control's overrides are stored, read back the same.
 */
public class StringArrayUtilTest
{
	@Test
	public void writtenPropertiesReadBackUnchanged()
	{
		List<NameValuePair> properties = new ArrayList<NameValuePair>();
		// The name ends in the escape character, and the value holds a backslash, as the next
		// value also does twice.
		properties.add(new NameValuePairImpl("dir\\", "c:\\temp"));
		properties.add(new NameValuePairImpl("share", "\\\\server\\docs"));
		// The value holds both '|' and '=', so both must be escaped when written.
		properties.add(new NameValuePairImpl("choice", "a|b=c"));

		String written = StringArrayUtil.writeProperties(properties, '|', '=', '\\');
		List<NameValuePair> read = StringArrayUtil.readProperties(written, '|', '=', '\\', true);

		assertEquals(3, read.size());
		for (int i = 0; i < 3; i++)
		{
			assertEquals(properties.get(i).getName(), read.get(i).getName());
			assertEquals(properties.get(i).getValue(), read.get(i).getValue());
		}
	}
}

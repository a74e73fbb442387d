package com.evvalio.ufs.kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvalio.ufs.configuration.SystemConfigInstance;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Copying the properties of a field, as the table wizard does for a column copied from an existing
 * field, keeps the display length of the source: the default stays the default.
 */
public class FormFieldCopyTest
{
	@BeforeClass
	public static void readSystemConfiguration() throws Exception
	{
		SystemConfigInstance.init();
	}

	@Test
	public void displayLengthIsCopiedAsSet()
	{
		FormField source = new FormField("SRC", "CHAR", null);
		FormField copy = new FormField("COPY", "CHAR", null);
		copy.initPropertiesFromField(source);
		assertTrue(copy.isDisplayLengthDefault());

		source.setDisplayLength(12);
		copy.initPropertiesFromField(source);
		assertEquals(12, copy.getDisplayLength());
	}
}

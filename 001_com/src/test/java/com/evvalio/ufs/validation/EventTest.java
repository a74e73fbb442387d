package com.evvalio.ufs.validation;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/**
 * An event copied into another component, as ComponentEventsManager and AnnotatedEventsSupporter
 * copy them, keeps a script list of its own.
 */
public class EventTest
{
	@Test
	public void aScriptAddedToTheCopyLeavesTheOriginalAlone()
	{
		Event event = new Event("E1");
		event.addActionScript("S1");

		Event copy = (Event) event.clone("E2");
		copy.addActionScript("S2");

		assertEquals(Arrays.asList("S1"), event.getActionScriptNames());
		assertEquals(Arrays.asList("S1", "S2"), copy.getActionScriptNames());
	}
}

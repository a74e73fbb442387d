package com.evvalio.ufs.batch;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A task log that many messages have filled is reset, so it does not grow past its size.
 */
public class ScheduledTaskLogTest
{
	@Test
	public void fullLogIsReset()
	{
		ScheduledTaskLog log = new ScheduledTaskLog();
		for (int i = 0; i < 2000; i++)
			log.writeToLog("processed record " + i);
		String text = log.getLog().toString();
		assertTrue(String.valueOf(text.length()), text.length() <= 32100);
		assertTrue(text.contains("Log has reset as it was full"));
		assertTrue(text.contains("processed record 1999"));
	}
}

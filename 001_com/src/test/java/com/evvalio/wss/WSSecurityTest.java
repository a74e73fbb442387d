package com.evvalio.wss;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Test;

public class WSSecurityTest
{
	@Test
	public void passwordHoldingAnEqualsSignReadsBackAsWritten()
	{
		WSSecurity written = new WSSecurity(new HashMap());
		written.setHttpPassword("pa=ss");

		WSSecurity read = new WSSecurity(new HashMap());
		read.deserializeObjectFromString(written.serializeObjectToString());
		assertEquals("pa=ss", read.getHttpPassword());
	}
}

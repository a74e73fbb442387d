package com.evvalio.ufs.testservice;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import welteren.WebAppFixture;

/**
 * TestClient, run from its main, reaches the test service that the server, started with
 * -Debase.test.mode=true, binds in an RMI registry on its default port 1024 (TestClient's fixed
 * port, which must be free).
 */
public class TestClientTest
{
	@Test
	public void clientTalksToTheTestService() throws Exception
	{
		System.setProperty("ebase.test.mode", "true");
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		WebAppFixture.start();
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try
		{
			TestClient.main(new String[0]);
		}
		finally
		{
			System.setOut(stdout);
		}
		String printed = out.toString();
		assertTrue(printed, printed.contains("Hello World"));
		String[] lines = printed.trim().split("\r?\n");
		long heapMax = Long.parseLong(lines[lines.length - 1].trim());
		assertTrue(printed, heapMax == -1 || heapMax > 0);
	}
}

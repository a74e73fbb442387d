package com.evvalio.ufs.testservice;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import org.junit.Test;

/**
 * TestClient, run from its main, reaches the server's test service over RMI: the service is
 * exported and bound on the test-mode port as the server does when started with
 * -Debase.test.mode=true.
 */
public class TestClientTest
{
	@Test
	public void clientTalksToTheTestService() throws Exception
	{
		EbaseServerTestServiceImpl service = new EbaseServerTestServiceImpl(null);
		EbaseServerTestService stub = (EbaseServerTestService) UnicastRemoteObject.exportObject(service, 0);
		Registry registry = LocateRegistry.createRegistry(1024);
		registry.rebind(EbaseServerTestService.serviceName, stub);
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
			UnicastRemoteObject.unexportObject(service, true);
			UnicastRemoteObject.unexportObject(registry, true);
		}
		String printed = out.toString();
		assertTrue(printed, printed.contains("Hello World"));
		String[] lines = printed.trim().split("\r?\n");
		long heapMax = Long.parseLong(lines[lines.length - 1].trim());
		assertTrue(printed, heapMax == -1 || heapMax > 0);
	}
}

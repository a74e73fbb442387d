package com.evvalio.ufs.testservice;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.HashMap;

/**
 * Example Client for the Remote Server Test Interface
 *
 */
public class TestClient  {
	
	/**
	 * Set once in main before any helper runs; the helpers assume it is non-null.
	 */
	private static EbaseServerTestService serv;
	
	public static void main (String args[]) {
		try {
			serv = hookUpToService();
			echo();
			testLog();
			memoryUsage();
		} catch (Exception e) {
			System.err.println("Remoteservice exception:");
			e.printStackTrace();
		}
	}

	private static void echo() throws RemoteException {
		System.out.println(serv.echo("Hello World"));
	}
	
	private static void testLog() throws RemoteException {
		
		serv.registerTestLogging();
		//this should be logged (given the defaults).		
		for(int i = 0; i< 10; i++) {
			serv.log("com.evvalio.ufs.api.logging.userlog", "INFO", "hello");
		}
		
		//log buffer should have stuff in it
		System.out.println(serv.getTestLog());
		
		//log buffer should now be empty
		serv.clearTestLog();
		System.out.println("should now be clear" + serv.getTestLog());
		
		serv.deregisterTestLogging();
		//this should be logged (given the defaults).		
		for(int i = 0; i< 10; i++) {
			// A null logger name means the root logger on the server.
			serv.log(null, "ERROR", "hello");
		}
		//log buffer should still be empty.
		System.out.println("should still be clear" + serv.getTestLog());
		
	}
		
	private static void memoryUsage() throws RemoteException {
			
			
		MemoryUsage me = serv.getMemoryUsage();
		System.out.println(me.heapMax);

		
		
	}
	
	/**
	 * Passes one session id to both calls so the map and the single lookup describe the same
	 * session.
	 */
	private static void controlUIDS() throws RemoteException {
		HashMap<String, String> mapTest = serv.getFopIdControlUIDMap("1_1284464600406");
		System.out.println(mapTest);
		
		String controlUid = serv.getControlUID("22", "1_1284464600406");
		System.out.println("Control UID : " + controlUid);
		
	}
	

	private static EbaseServerTestService hookUpToService() throws RemoteException, NotBoundException {
		// getRegistry makes no network call, so a missing registry on localhost port 1024 first
		// fails at list().
		Registry registry =  LocateRegistry.getRegistry("localhost", 1024);
		String[] names = registry.list();
		for(String name : names) {
			System.out.println( "~~~~" + name + "~~~~");
		}
		// Throws NotBoundException when nothing is bound under serviceName, as when the server is
		// not started in test mode.
		return (EbaseServerTestService) registry.lookup(EbaseServerTestService.serviceName);
	}
}

package com.evvalio.ufs.testservice;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.HashMap;

/**
 * RMI Service to access internals of the server from external processes.  Designed to be used by test
 * harnesses such as JUnit typically running under different JVMs from the server.
 * 
 * Note:
 * 1.  The service will only be available if the server is expressly started in test mode
 * 2.  Methods accessing internals may be intercepted by other classes for testing.   In general only methods that
 * 	   a testing harness may exploit are added here. 
 */
public interface EbaseServerTestService extends Remote {

	/**
	 * Name the service is looked up under in the RMI registry. TestClient resolves the service
	 * with exactly this string, so changing it means the server binding and every client must
	 * change together. As an interface field it is implicitly public, static and final, so clients
	 * can read it without a remote call.
	 */
	public static final String serviceName = "TestService";	
	
	/**
	 * Returns the supplied string unchanged.
	 */
	public String echo (String echo) throws RemoteException;
	
	/**
	 * log something to the server a direct call to the log4j.  
	 * see Logger.class
	 */
	public void log(String loggerName, String logLevel, Object logContent) throws RemoteException;
	
	/** 
	 * Clears the internal test server log and turn recording on.
	 */
	public void registerTestLogging() throws RemoteException;
	
	/** 
	 * Turns recording off by closing the underlying writer.
	 */
	public void deregisterTestLogging() throws RemoteException;

	/**
	 * clears and resets the test log.
	 */
	public void clearTestLog() throws RemoteException;
	
	/**
	 * get the Test Log
	 */
	public String getTestLog() throws RemoteException;
	

	/**
	 * returns a finer grain breakdown of the current memory usage of the server, including heap and non-heap.
	 */
	public MemoryUsage getMemoryUsage() throws RemoteException;
	
	
	/**
	 * Issues a call to System.gc for this vm.
	 */
	public void gc() throws RemoteException;
	
	/**
	 * Returns a HashMap which bindings of fopIds to controlUId's
	 * In order to determine which session possess the fopId / controlUID bindings
	 * you must supply the formSessionID, then getControlUID(fopId).
	 * If there is no current session of the one provided, this will return an empty map.
	 * 
	 * Note that because these will be remoted across JVMS, its inefficient to hit
	 * this API too much as it builds up a hashmap whenever it is called
	 */
	public HashMap <String, String> getFopIdControlUIDMap(String formSessionId) throws RemoteException;
	
	
	/**
	 * fetches the controlUID associated with the fopId in the current session of the specified form
	 */
	public String getControlUID(String fopId, String desktopSessionId) throws RemoteException;

	
}

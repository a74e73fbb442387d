/*
 * Static entry point for test mode: if the properties enable test mode at class load, it creates
 * the single TestObjectChanges instance, and each public method forwards to that instance or does
 * nothing when test mode is off.
 */
package com.evvalio.ufs.tests.runtime;

import com.evvalio.ufs.cache.RuntimeHeadlessCacheKey;
import com.evvalio.ufs.kernel.RWProperties;

public class TestObjectManager {

	/**
	 * Read at class load whether or not test mode is on; folder names are appended to it directly,
	 * so it acts as a path prefix for the diff and object output.
	 */
	protected static String xml_output_dir;

	private static TestObjectChanges testObjects;

	private static boolean testMode = RWProperties.isTestMode();

	static {
		xml_output_dir = RWProperties.testModeOutputDirectory();
		if (testMode) {
			testObjects = new TestObjectChanges();
		}
	}

	public static void addJavaObject(RuntimeHeadlessCacheKey key, Object testObj) {
		if (testObjects != null) {
			testObjects.addJavaObject(key, testObj);
		}
	}

	public static void compareJavaObject(RuntimeHeadlessCacheKey key, Object testObj) {
		if (testObjects != null) {
			testObjects.compareJavaObject(key, testObj);
		}
	}

	public static void removeJavaObject(RuntimeHeadlessCacheKey key, Object testObj) {
		if (testObjects != null) {
			testObjects.removeJavaObject(key, testObj);
		}
	}

	public static void testSerializable(Object obj) {
		if (testObjects != null) {
			testObjects.testSerializable(obj);
		}
	}

	/**
	 * Ends the background dispatcher thread; jobs that have already started still finish.
	 */
	public static void stopJobQueue() {
		if (testObjects != null) {
			testObjects.stopJobQueue();
		}
	}

	public static void writeObjectToFile(String key, Object obj){
		if (testObjects != null) {
			testObjects.writeObject(key, obj);
		}
	}


	public static boolean isTestMode(){
	  return testMode;
	}
}

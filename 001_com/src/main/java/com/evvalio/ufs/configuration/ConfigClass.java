/*
 * Loads a class by name once and keeps either the Class or the exception from loading, so a bad
 * name only fails when the class is used.
 */
package com.evvalio.ufs.configuration;

public class ConfigClass {
	private String className;
	private Object classObject;

	public ConfigClass(String className) {
		this.className = className;
		try {
			classObject = Class.forName(className);
		} catch (Exception e) {
			// The exception is stored instead of thrown, so the constructor succeeds even for a
			// missing class.
			classObject = e;
		}
	}

	public String getClassName() {
		return className;
	}

	/**
	 * Rethrows the stored failure on every call, either as is if it is a RuntimeException or
	 * wrapped.
	 */
	public Class getClassObject() {
		if (classObject instanceof Class) return (Class)classObject;
		if (classObject instanceof RuntimeException) throw (RuntimeException)classObject;
		throw new RuntimeException((Exception)classObject);
	}

	public Object newInstance() {
		try {
			// Needs an accessible no-argument constructor, and any failure comes back as a
			// RuntimeException.
			return getClassObject().newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}

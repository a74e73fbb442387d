/*
 * Reports a property path that could not be resolved. The fields are package-visible so that
 * PathReflection can fill in the root object and the full path once the failing segment is known.
 */
package com.evvalio.common.reflection;

public class PathNotFoundException extends Exception {

	Object object;
	String path;
	String pathBit;
	
	public PathNotFoundException(Object object, String path, String pathBit) {
		this.object = object;
		this.path = path;
		this.pathBit = pathBit;
	}
	
	@Override
	public String getMessage() {
		// A null object is shown as the text "null" rather than by class name.
		return "Path (" + pathBit + ") not found " + path + ") from " + (object == null ? "null" : object.getClass().getName());
	}
	
}

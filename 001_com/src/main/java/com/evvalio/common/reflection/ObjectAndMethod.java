package com.evvalio.common.reflection;

import java.lang.reflect.Method;

/**
 * An object and the method to invoke on it, as found by PathReflection.
 */
public class ObjectAndMethod {

	private Object object;
	private Method method;

	public ObjectAndMethod(Object object, Method method) {
		this.object = object;
		this.method = method;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public Method getMethod() {
		return method;
	}

	public void setMethod(Method method) {
		this.method = method;
	}
}

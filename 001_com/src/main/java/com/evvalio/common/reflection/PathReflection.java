/*
 * Resolves a delimiter-separated property path against an object graph, then reads or writes the
 * value at its end. Each segment except the last is resolved as a getter and invoked to step to
 * the next object. The last segment is resolved as a getter or a setter, as the caller asked, and
 * is returned unexecuted as an ObjectAndMethod pair. When an object along the way is a Map, the
 * segment is used as a key: the map and key are wrapped in MapAccess and paired with its prebuilt
 * accessor methods, so maps and beans share one invoke path. Lookup failures raise
 * PathNotFoundException; failures while invoking become RuntimeException.
 */
package com.evvalio.common.reflection;

import com.evvalio.common.ReflectionUtil;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.StringTokenizer;

public class PathReflection {

	/**
	 * With the default, "a/b/c" is three segments.
	 */
	private static char defaultDelimiter = '/';
	private static Method mapAccessGetMethod;
	private static Method mapAccessSetMethod;
	static {
		// Looked up once at class load. A missing method is turned into a RuntimeException, which
		// fails class initialisation.
		try {
			mapAccessGetMethod = MapAccess.class.getMethod("getMapValue");
			mapAccessSetMethod = MapAccess.class.getMethod("setMapValue", Object.class);
		} catch (NoSuchMethodException ex) {
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * NESTED marks intermediate segments, which are always resolved as getters, even when the
	 * final operation is a set.
	 */
	private enum METHOD_TYPE {
		GET, SET, NESTED
	}
	
	public static ObjectAndMethod findGetMethodAtPath(Object object, String path) throws PathNotFoundException {
		return findGetMethodAtPath(object, path, defaultDelimiter);
	}
	
	public static ObjectAndMethod findGetMethodAtPath(Object object, String path, char delimiter) throws PathNotFoundException {
		return findMethodAtPath(object, path, METHOD_TYPE.GET, delimiter);
	}
	
	public static ObjectAndMethod findSetMethodAtPath(Object object, String path) throws PathNotFoundException {
		return findSetMethodAtPath(object, path, defaultDelimiter);
	}
	
	public static ObjectAndMethod findSetMethodAtPath(Object object, String path, char delimiter) throws PathNotFoundException {
		return findMethodAtPath(object, path, METHOD_TYPE.SET, delimiter);
	}
	
	public static Object getValue(Object object, String path) throws PathNotFoundException {
		return getValue(object, path, defaultDelimiter);
	}
	
	public static Object getValue(Object object, String path, char delimiter) throws PathNotFoundException {
		ObjectAndMethod pathAndMethod = findGetMethodAtPath(object, path, delimiter);
		try {
			// Invokes the resolved getter with no arguments. Any reflective failure, including an
			// exception thrown by the getter itself, is wrapped in a RuntimeException.
			return pathAndMethod.getMethod().invoke(pathAndMethod.getObject());
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
	
	public static void setValue(Object object, String path, Object newValue) throws PathNotFoundException {
		setValue(object, path, newValue, defaultDelimiter);
	}
	
	public static void setValue(Object object, String path, Object newValue, char delimiter) throws PathNotFoundException {
		ObjectAndMethod pathAndMethod = findSetMethodAtPath(object, path, delimiter);
		try {
			// For a Map target this calls MapAccess.setMapValue, so the value is put under the
			// last segment as a key.
			pathAndMethod.getMethod().invoke(pathAndMethod.getObject(), newValue);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * Example: for path "a/b" on a bean, "a" is resolved as a getter and invoked, and its result
	 * becomes the current object. "b" is then resolved with the requested method type and returned
	 * together with that object, without being invoked.
	 */
	private static ObjectAndMethod findMethodAtPath(Object object, String path, METHOD_TYPE methodType, char delimiter) throws PathNotFoundException {
		Object origObject = object;
		// A null or empty path is rejected before tokenising.
		if (path == null || path.equals("")) {
			throw new PathNotFoundException(object, "", "");
		}
		ObjectAndMethod objectAndMethod = new ObjectAndMethod(object, null);
		// StringTokenizer skips empty tokens, so "a//b" behaves like "a/b" and "/a/" like "a".
		StringTokenizer tok = new StringTokenizer(path, String.valueOf(delimiter), false); //Don't return the delimiters
		try {
			String prevToken = null;
			boolean hasMoreTokens = tok.hasMoreTokens();
			// A path made only of delimiters, such as "///", passes the empty check but yields no
			// tokens.
			if (!hasMoreTokens) {
				throw new PathNotFoundException(null, null, "");
			}
			while (hasMoreTokens) {
				// Checked before each segment. If the root object is null, or an intermediate
				// getter returned null, the error names the segment that produced it (prevToken),
				// which is null for the root.
				if (objectAndMethod.getObject() == null) {
					throw new PathNotFoundException(null, null, prevToken);
				}
				String token = tok.nextToken();
				prevToken = token;
				// This look-ahead decides whether the current token is the last one, and so which
				// method type applies.
				hasMoreTokens = tok.hasMoreTokens();
				if (hasMoreTokens == false) {
					setObjectAndMethodForPathBit(objectAndMethod, token, methodType);
				} else {
					setObjectAndMethodForPathBit(objectAndMethod, token, METHOD_TYPE.NESTED);
					try {
						// Steps into the next object. For a Map, the object was just replaced by a
						// MapAccess, so this reads the map value.
						objectAndMethod.setObject(objectAndMethod.getMethod().invoke(objectAndMethod.getObject()));
					} catch (Exception ex) {
						throw new RuntimeException(ex);
					}
				}
			}
			return objectAndMethod;
		} catch (PathNotFoundException ex) {
			// Errors thrown further in carry nulls for the object and path. They are replaced here
			// with the root object and the whole path, so the message reports the caller's inputs.
			ex.object = origObject;
			ex.path = path;
			throw ex;
		}
	}
	
	/**
	 * Updates the objectAndMethod to the next object to apply the method, and to
	 * the approriate method.
	 * 
	 */
	private static void setObjectAndMethodForPathBit(ObjectAndMethod objectAndMethod, String pathBit, METHOD_TYPE methodType) throws PathNotFoundException {
		switch (methodType) {
		case GET:
		case NESTED:
			setObjectAndMethodForGetMethod(objectAndMethod, pathBit);
			break;
		case SET:
			setObjectAndMethodForSetMethod(objectAndMethod, pathBit);
			break;
		default:
			break;
		}
	}
	
	private static void setObjectAndMethodForGetMethod(ObjectAndMethod objectAndMethod, String pathBit) throws PathNotFoundException {
		// The current object is never null here, because of the check made before each segment.
		Class objectClass = objectAndMethod.getObject().getClass();
		// Any Map implementation qualifies. A key that is absent is not an error: the later read
		// just returns what map.get gives.
		if (Map.class.isAssignableFrom(objectClass)) {
			MapAccess mapAccess = new MapAccess((Map)objectAndMethod.getObject(), pathBit);
			objectAndMethod.setObject(mapAccess);
			objectAndMethod.setMethod(mapAccessGetMethod);
		} else {
			// Passes an empty parameter-type array. A null result means no matching getter, and
			// the path fails at this segment.
			Method method = ReflectionUtil.findGetPropertyMethod(objectClass, pathBit, new Class[] {});
			if (method == null) {
				throw new PathNotFoundException(null, null, pathBit);
			}
			objectAndMethod.setMethod(method);
		}
	}
	
	private static void setObjectAndMethodForSetMethod(ObjectAndMethod objectAndMethod, String pathBit) throws PathNotFoundException {
		Class objectClass = objectAndMethod.getObject().getClass();
		// A map segment becomes a put of the segment string as the key, whatever key type the map
		// holds.
		if (Map.class.isAssignableFrom(objectClass)) {
			MapAccess mapAccess = new MapAccess((Map)objectAndMethod.getObject(), pathBit);
			objectAndMethod.setObject(mapAccess);
			objectAndMethod.setMethod(mapAccessSetMethod);
		} else {
			Method method = ReflectionUtil.findSetPropertyMethod(objectClass, pathBit, 1);
			if (method == null) {
				throw new PathNotFoundException(null, null, pathBit);
			}
			objectAndMethod.setMethod(method);
		}
	}
	
	/**
	 * Adapts one map entry into a no-argument getter and a one-argument setter, so that reflection
	 * can treat it like a bean property.
	 */
	public static class MapAccess {
		
		Map map;
		Object key;
		
		public MapAccess(Map map, Object key) {
			this.map = map;
			this.key = key;
		}
		
		public Object getMapValue() {
			return map.get(key);
		}
		
		public Object setMapValue(Object value) {
			// Returns the previous value, as Map.put does, though setValue ignores it.
			return map.put(key, value);
		}
		
	}
	
}

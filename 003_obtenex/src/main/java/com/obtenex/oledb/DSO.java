/*
 * Wraps a native OLE DB data source pointer and exposes its keywords, literal info and property
 * sets through JNI calls. Instances come only from fromComPtr, which turns a zero pointer into
 * null. Each method passes the pointer from getPtr to a static native function and returns that
 * result directly, except getKeywordArray, which also splits the comma-separated keyword string.
 */
package com.obtenex.oledb;

import com.obtenex.adojni.ComException;
import com.obtenex.adojni.ComWrapper;

import java.util.StringTokenizer;

/**
 * OLE DB Data Source Object class
 *
 */
public class DSO extends ComWrapper implements IDBInfo, IDBProperties
{
	static public DSO fromComPtr(int comPtr)
	{
		// A zero pointer means there is no object, so callers get null instead of a wrapper around
		// an unusable pointer.
		if(comPtr == 0)
			return null;
		return new DSO(comPtr);
	}


	protected DSO(int comPtr)
	{
		super(comPtr);
	}

	/* returns keywords as array of strings */
	public String[] getKeywordArray()
		throws ComException
	{
		String kwd = jniGetKeywords(getPtr());
		// countTokens sizes the array before the loop consumes any tokens; StringTokenizer skips
		// empty tokens, so an empty keyword string or adjacent commas produce no empty entries.
		StringTokenizer tok = new StringTokenizer(kwd, ",");
		String[] keywords = new String[tok.countTokens()];

		for(int i = 0; i < keywords.length; i++)
		{
			keywords[i] = tok.nextToken();
		}

		return keywords;
	}


	/* returns keywords as 1 string, each separated by comma */
	public String getKeywords() throws ComException
	{
		return jniGetKeywords(getPtr());
	}
	

	/* returns all supported literals */
	public IDBInfo.LiteralInfo[] getLiteralInfo() throws ComException
	{
		return jniGetLiteralInfo(getPtr());
	}


	/* returns info for a specified literal-list */
	public IDBInfo.LiteralInfo[] getLiteralInfo(int[] literalList) throws ComException
	{
		return jniGetLiteralInfoA(getPtr(), literalList);
	}

/* --------- IDBProperties methods ---------*/

	public IDBProperties.PropSet[] getProperties() throws ComException
	{
		return jniGetProperties(getPtr());
	}

	public IDBProperties.PropSet[] getProperties(IdSet[] propId) throws ComException
	{
		return jniGetPropertiesA(getPtr(), propId);
	}

/* ---------- native methods --------------*/
	private static native String jniGetKeywords(int comObj) throws ComException;
	private static native IDBInfo.LiteralInfo[] jniGetLiteralInfo(int comObj) throws ComException;
	private static native IDBInfo.LiteralInfo[] jniGetLiteralInfoA(int comObj, int[] literalId) throws ComException;

	private static native IDBProperties.PropSet[] jniGetProperties(int comObj) throws ComException;
	private static native IDBProperties.PropSet[] jniGetPropertiesA(int comObj, IDBProperties.IdSet[] propId) throws ComException;
}

/*
 * Wraps a native OLE DB session pointer, created only through fromComPtr, which returns null for
 * zero, and lists its schema rowsets through JNI.
 */
package com.obtenex.oledb;

import com.obtenex.adojni.ComException;
import com.obtenex.adojni.ComWrapper;
import com.obtenex.adojni.Guid;

public class Session extends ComWrapper implements IDBSchemaRowset
{
	static public Session fromComPtr(int comPtr)
	{
		if(comPtr == 0)
			return null;
		return new Session(comPtr);
	}

	protected Session(int comPtr)
	{
		super(comPtr);
	}


	public Info[] getSchemas() throws ComException
	{
		return jniGetSchemas(getPtr());
	}

	public boolean supportsSchema(Guid target) throws ComException
	{
		// Fetches the full list on every call and compares IDs with equals, stopping at the first
		// match.
		Info schemas[] = getSchemas();
		for(int i = 0; i < schemas.length; i++)
		{
			if(schemas[i].id.equals(target))
				return true;
		}

		return false;
	}

	private static native Info[] jniGetSchemas(int ptr) throws ComException;
}

package com.evvalio.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Deep copies an object graph by serializing it and reading it back, so every object reached
 * must be Serializable; transient fields come back empty.
 */
public class ObjectCloner
{
	public static Object deepCopy(Object original)
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(original);
			out.close();
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
			Object copy = in.readObject();
			in.close();
			return copy;
		}
		catch (Exception e)
		{
			throw new RuntimeException("Unable to deep copy " + (original == null ? null : original.getClass().getName()) + ": " + e.getMessage(), e);
		}
	}
}

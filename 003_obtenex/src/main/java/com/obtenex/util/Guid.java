/*
 * Holds a GUID as 16 bytes and converts between that byte form, the four-field form and braced hex
 * text. Equality and hashing compare the bytes.
 */
package com.obtenex.util;

/**
 * A 16-byte GUID in the Windows memory layout: Data1, Data2 and Data3 little-endian, then the 8
 * bytes of Data4.
 */
public class Guid
{
	/** Source of the bytes of new GUIDs. */
	public interface GuidGen
	{
		byte[] createBytes();
	}

	private static GuidGen defaultGuidGen;

	private byte[] bytes = new byte[16];

	public static void setDefaultGuidGen(GuidGen gen)
	{
		defaultGuidGen = gen;
	}

	public Guid(int d1, short d2, short d3, byte[] d4)
	{
		setFields(d1, d2, d3);
		// Only the first 8 elements of d4 are read; a shorter array throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < 8; i++)
			bytes[8 + i] = d4[i];
	}

	public Guid(int d1, short d2, short d3, char[] d4)
	{
		setFields(d1, d2, d3);
		// The cast keeps the low 8 bits of each char, so 0x1FF becomes 0xFF.
		for (int i = 0; i < 8; i++)
			bytes[8 + i] = (byte) d4[i];
	}

	public Guid(byte[] data)
	{
		setBytes(data);
	}

	private void setFields(int d1, short d2, short d3)
	{
		// Least significant byte first: d1 = 0x12345678 fills bytes 0 to 3 with 78 56 34 12.
		for (int i = 0; i < 4; i++)
			bytes[i] = (byte) (d1 >>> (8 * i));
		bytes[4] = (byte) d2;
		bytes[5] = (byte) (d2 >>> 8);
		bytes[6] = (byte) d3;
		bytes[7] = (byte) (d3 >>> 8);
	}

	public void setBytes(byte[] data)
	{
		if (data == null || data.length != 16)
			throw new IllegalArgumentException("A Guid has 16 bytes");
		// Copied, so later changes to the caller's array do not change this Guid.
		bytes = data.clone();
	}

	public byte[] getBytes()
	{
		return bytes.clone();
	}

	public boolean equals(Guid other)
	{
		return other != null && java.util.Arrays.equals(bytes, other.bytes);
	}

	public boolean equals(Object other)
	{
		return (other instanceof Guid) && equals((Guid) other);
	}

	public int hashCode()
	{
		return java.util.Arrays.hashCode(bytes);
	}

	/** {XXXXXXXX-XXXX-XXXX-XXXX-XXXXXXXXXXXX} */
	public String toString()
	{
		// Reads the little-endian fields back in reverse byte order, and -1 marks a dash. Bytes 78
		// 56 34 12 print as 12345678, and the last eight bytes print in stored order.
		int[] order = { 3, 2, 1, 0, -1, 5, 4, -1, 7, 6, -1, 8, 9, -1, 10, 11, 12, 13, 14, 15 };
		StringBuffer result = new StringBuffer("{");
		for (int i = 0; i < order.length; i++)
		{
			if (order[i] < 0)
				result.append('-');
			else
			{
				String hex = Integer.toHexString(bytes[order[i]] & 0xFF).toUpperCase();
				// Pads single hex digits, so 0x0A prints as 0A.
				result.append(hex.length() == 1 ? "0" : "").append(hex);
			}
		}
		return result.append('}').toString();
	}
}

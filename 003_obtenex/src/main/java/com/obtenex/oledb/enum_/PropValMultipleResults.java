/*
 * Multiple-result support codes; NotSupported is zero, so it sets no bit.
 */
package com.obtenex.oledb.enum_;

public interface PropValMultipleResults {
	public static final int NotSupported = 0x00000000;
	public static final int Supported = 0x00000001;
	public static final int Concurrent = 0x00000002;
}

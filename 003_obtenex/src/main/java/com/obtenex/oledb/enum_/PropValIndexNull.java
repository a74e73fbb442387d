/*
 * Null-handling codes for an index, each a distinct single bit.
 */
package com.obtenex.oledb.enum_;

public interface PropValIndexNull {
	public static final int DisallowNull = 0x1;
	public static final int IgnoreNull = 0x2;
	public static final int IgnoreAnyNull = 0x4;
}

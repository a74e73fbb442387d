/*
 * Index kind codes numbered 1 to 4, sequential rather than bits.
 */
package com.obtenex.oledb.enum_;

public interface PropValIndexType {
	public static final int BTree = 0x1;
	public static final int Hash = 0x2;
	public static final int Content = 0x3;
	public static final int Other = 0x4;
}

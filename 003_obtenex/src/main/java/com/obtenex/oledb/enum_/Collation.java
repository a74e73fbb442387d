package com.obtenex.oledb.enum_;

/**
 * Sort direction codes. These are plain values, not flags to combine.
 */
public interface Collation {
	/**  Ascending order.  */
	public static final int Asc = 1;
	
	/**  Descending order.  */
	public static final int Desc = 2;
}

package com.obtenex.oledb.enum_;

/**
 * Single-bit values, so both can be ORed into one result.
 */
public interface PropValCatalogLocation {
	/** Catalog name can be at the start */
	public static final int Start = 0x01;
	
	/** Catalog name can be at the end */
	public static final int End = 0x02;
}

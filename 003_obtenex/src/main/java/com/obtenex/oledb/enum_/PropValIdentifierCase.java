package com.obtenex.oledb.enum_;

/**
 * Bit flags. IdentifierCase may combine them with bitwise OR, e.g. 0x5 for Upper plus Sensitive.
 */
public interface PropValIdentifierCase {
	/** The data source stores as uppercase */
	public static final int Upper = 0x00000001;
	
	/** The data source stores as lowercase */
	public static final int Lower = 0x00000002;
	
	/** The data source is case-sensitive */
	public static final int Sensitive = 0x00000004;
	
	/** The data source is case-insensitive */
	public static final int Mixed = 0x00000008;
}

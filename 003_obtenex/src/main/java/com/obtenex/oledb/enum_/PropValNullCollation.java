package com.obtenex.oledb.enum_;

/**
 * Single-bit values. A NullCollation result can be tested against each one with bitwise AND.
 */
public interface PropValNullCollation {
	
	/** NULLs are sorted at the end, regardless of the sort order. */
	public static final int End = 0x00000001;

	/** NULLS represent higher values than non-NULL values. */
	public static final int High = 0x00000002;

	/** NULLS represent lower values than non-NULL values. */
	public static final int Low = 0x00000004;

	/** NULLs are sorted at the start, regardless of the sort order. */
	public static final int Start = 0x00000008;
}

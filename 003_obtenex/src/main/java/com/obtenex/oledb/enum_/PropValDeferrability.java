package com.obtenex.oledb.enum_;

/**
 * Exclusive codes from 1 to 3, not bit flags, so compare with ==.
 */
public interface PropValDeferrability {
	/** The constraint may only be verified at the following commit, but may
	 *     be immediately verified at other times.
	 */
	public static final int InitiallyDeferred = 1;
	/** The constraint may only be verified immediately. */
	public static final int InitiallyImmediate = 2;
	/** The constraint cannot be deferred */
	public static final int NotDeferrable = 3;
}

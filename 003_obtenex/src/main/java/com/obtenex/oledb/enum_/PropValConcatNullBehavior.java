package com.obtenex.oledb.enum_;

public interface PropValConcatNullBehavior {
	/** Concatenation of a NULL operand results in a NULL as the result. */
	public static final int Null = 0x01;
	/**
	 * The alternative to Null. ConcatNullBehavior returns one of the two values.
	 */
	public static final int NonNull = 0x02;
}

package com.obtenex.oledb.enum_;

/**
 * Exclusive codes from 1 to 4, not bit flags, so compare with ==.
 */
public interface ParamType {
	public static final int
	/** Input Parameter */
	Input = 0x0001,
	/** Input and Output Parameter */
	InputOutput = 0x0002,
	/** Output Parameter */
	Output = 0x0003,
	/** Return Value */
	ReturnValue = 0x0004;
}

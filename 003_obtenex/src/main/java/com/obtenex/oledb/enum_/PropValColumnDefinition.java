package com.obtenex.oledb.enum_;

/**
 * Zero means NOT NULL is not supported when defining a column.
 */
public interface PropValColumnDefinition {
	/** Does support "NOT NULL" when defining a column. */
	public static final int NotNull = 0x00000001;
}

package com.obtenex.oledb.enum_;

/**
 * Powers of two, so allFlagsExist can check a returned value against this set. For example, 0x14
 * passes as ContainsSelect plus Collate.
 */
public interface PropValGroupBy {
	/** Does not support a GROUP BY clause */
	public static final int NotSupported = 0x1;
	
	/** Must GROUP BY all selected non-aggregated columns */
	public static final int EqualsSelect = 0x2;
	
	/** Must GROUP BY all selected non-aggregated columns, and can GROUP BY
	 *     columns not selected, as well
	 */
	public static final int ContainsSelect = 0x4;
	
	/** There is no relationship between the columns in the GROUP BY clause
	 *     and the columns in the select list. However, the GROUP BY column must
	 *     exist in the tables referenced in the query.
	 */
	public static final int NoRelation = 0x8;
	
	/** GROUP BY a specific collation. This behaves the same as
	 *     ContainsSelect, but additionally, a collation can be
	 *     specified.
	 */
	public static final int Collate = 0x10;
}

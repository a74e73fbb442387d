package com.obtenex.oledb.enum_;

/**
 * None is zero, so it matches only through ==, because a bitwise AND with zero is always zero. The
 * levels are separate bits, not an ordered scale: OdbcCore is 0x2 and does not contain the
 * OdbcMinimum bit.
 */
public interface PropValSqlSupport {
	/** No support */
	public static final int None = 0x00000000;
	
	/** ODBC Minimum SQL grammar supported */
	public static final int OdbcMinimum = 0x00000001;
	
	/** ODBC Core level SQL grammar supported */
	public static final int OdbcCore = 0x00000002;
	
	/** ODBC Extended level SQL grammar supported */
	public static final int OdbcExtended = 0x00000004;
	
	/** ANSI89 IEF (Integrity Enhancement Facility) supported */
	public static final int Ansi89IEF = 0x00000008;
	
	/** ANSI92 Entry Level supported */
	public static final int Ansi92Entry = 0x00000010;
	
	/** ANSI92 FIPS (Federal Information Processing Standards) Transitional
	 *     level supported
	 */
	public static final int FipsTransitional = 0x00000020;
	
	/** ANSI92 Intermediate level supported. */
	public static final int Ansi92Intermediate = 0x00000040;
	
	/** ANSI92 Full level supported */
	public static final int Ansi92Full = 0x00000080;
	
	/** Escape clauses for outer joins supported */
	public static final int EscapeClauses = 0x00000100;
	
	/** Minimum SQL grammar supported, required for the consumer to issue
	 *     ALTER TABLE DROP COLUMN commands.
	 */
	public static final int SubMinimum = 0x00000200;
}

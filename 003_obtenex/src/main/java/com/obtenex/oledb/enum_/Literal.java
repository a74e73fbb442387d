/*
 * Integer codes for the kinds of literal text, numbered without gaps from 0x00 to 0x1E; later
 * entries alias earlier codes rather than taking new numbers.
 */
package com.obtenex.oledb.enum_;

public interface Literal {
	
	/** The value of the literal is invalid. */
	public static final int Invalid = 0x00;
	public static int BinaryLiteral = 0x01;
	public static int CatalogName = 0x02;
	public static int CatalogSeparator = 0x03;
	public static int CharLiteral = 0x04;
	public static int ColumnAlias = 0x05;
	public static int ColumnName = 0x06;
	public static int CorrelationName = 0x07;
	public static int CursorName = 0x08;
	public static int EscapePercent = 0x09;
	public static int EscapeUnderscore = 0x0A;
	public static int IndexName = 0x0B;
	public static int LikePercent = 0x0C;
	public static int LikeUnderscore = 0x0D;
	public static int ProcedureName = 0x0E;
	public static int Quote = 0x0F;
	public static int SchemaName = 0x10;
	public static int TableName = 0x11;
	public static int TextCommand = 0x12;
	public static int UserName = 0x13;
	public static int ViewName = 0x14;
	/**
	 * QuotePrefix reuses 0x0F, the same value as Quote, so a lookup by value cannot tell the two
	 * apart.
	 */
	public static final int QuotePrefix = 0x0F;

	public static final int CubeName = 0x15;

	public static final int DimensionName = 0x16;

	public static final int HierarchyName = 0x17;

	public static final int LevelName = 0x18;

	public static final int MemberName = 0x19;

	public static final int PropertyName = 0x1A;

	public static final int SchemaSeparator = 0x1B;
	/**
	 * QuoteSuffix takes a new code, 0x1C, while its prefix counterpart shares Quote's code.
	 */
	public static final int QuoteSuffix = 0x1C;

	public static final int EscapePercentSuffix = 0x1D;

	public static final int EscapeUnderscoreSuffix = 0x1E;
	/**
	 * These two prefix names alias EscapePercent (0x09) and EscapeUnderscore (0x0A), so only the
	 * suffix forms have their own codes.
	 */
	public static final int EscapePercentPrefix = EscapePercent;
	public static final int EscapeUnderscorePrefix = EscapeUnderscore;
}

/*
 * Int codes stored in Token.tokenType and compared by the parser with ==, so every value must stay
 * distinct.
 */
package com.evvalio.css.shallowCSSParser;

public class Types {
	// Main types
	public static final int SELECTOR = 3;
	public static final int L_BRACE = 4;
	public static final int R_BRACE = 5;
	public static final int PROPERTY = 6;
	public static final int EXPRESSION = 7;

	/**
	 * The parser checks for this only directly after an EXPRESSION token.
	 */
	public static final int IMPORTANT = 8;

	public static final int CHARSET = 9;
	public static final int CHARSET_VALUE = 10;

	public static final int IMPORT = 11;
	public static final int IMPORT_VALUE = 12;

	public static final int MEDIA = 13;
	public static final int MEDIA_VALUE = 14;

	public static final int PAGE = 15;
	
	public static final int FONT_FACE = 16;
	

}

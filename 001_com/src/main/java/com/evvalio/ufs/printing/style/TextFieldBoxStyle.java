package com.evvalio.ufs.printing.style;

/**
 * Contains constants used for styling text field boxes.
 */
public class TextFieldBoxStyle {
	/** Minimum style id */
	public static final int MIN = 0;

	/** Plain text field box style */
	public static final int PLAIN = 1;

	/** Fully partitioned text field box style */
	public static final int FULLY_PARTITIONED = 2;

	/** Partially partitioned text field box style */
	public static final int PARTIALLY_PARTITIONED = 3;

	/** Underlined text field style */
	public static final int UNDERLINED = 4;

	/** An array of the selectable styles */
	public static final Integer[] STYLES_CHOICE = {	
			new Integer(PLAIN), new Integer(UNDERLINED), 
			new Integer(PARTIALLY_PARTITIONED), new Integer(FULLY_PARTITIONED),
		};
}

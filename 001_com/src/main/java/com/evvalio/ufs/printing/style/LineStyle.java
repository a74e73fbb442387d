package com.evvalio.ufs.printing.style;

/**
 * Contains constants used for styling lines.
 */
public class LineStyle {
	/** Minimum style id */
	public static final int MIN = 0;

	/** Plain line style */
	public static final int PLAIN = 1;

	/** Dotted line style */
	public static final int DOTTED = 2;

	/** Dashed line style (default a.k.a. short dashes) */
	public static final int DASHED_DEFAULT = 3;

	/** Dashed line style (long dashes) */
	public static final int DASHED_LONG = 4;

	/** Dashed line style (long dashes with short dashes between) */
	public static final int DASHED_LONG_SHORT = 5;
	
	/** Maximum style id */
	public static final int MAX = 6;

	/** An array of the selectable styles */
	public static final Integer[] STYLES_CHOICE = {
			new Integer(PLAIN), new Integer(DOTTED), new Integer(DASHED_DEFAULT),
			new Integer(DASHED_LONG), new Integer(DASHED_LONG_SHORT),
		};
}

package com.evvalio.ufs.drawing;

/**
 * This interface defines the different ways of aligning text.
 */

public interface Alignment {
	/**
	 * Plain values 0-5, not bit flags, so they cannot be combined. Horizontal and vertical choices
	 * share one range.
	 */
	static public final int ALIGN_CENTRE = 0;
	static public final int ALIGN_LEFT = 1;
	static public final int ALIGN_RIGHT = 2;
	static public final int ALIGN_JUSTIFIED = 3;
	static public final int ALIGN_TOP = 4;
	static public final int ALIGN_BOTTOM = 5;
}

package com.evvalio.ufs.drawing.model;

/**
 * This interface defines the drawing modes
 *
 */

public interface DrawingMode
{
	/**
	 * Plain distinct values, not bit flags.
	 */
	static public final int SELECTING=0;
	static public final int DRAGGING=1;
}

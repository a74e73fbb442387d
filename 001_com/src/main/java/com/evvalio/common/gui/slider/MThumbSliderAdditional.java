package com.evvalio.common.gui.slider;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Methods from BasicSliderUI that need to be exposed.
 */
public interface MThumbSliderAdditional
{
	/**
	 * Returns the track's bounding rectangle.
	 */
	Rectangle getTrackRect();

	/**
	 * Returns the size of a thumb.
	 */
	Dimension getThumbSize();

	/**
	 * Convert Value to X position.
	 *
	 * @param value the value to be converted
	 * @return the X position
	 */
	int xPositionForValue(int value);

	/**
	 * Convert value to Y position.
	 *
	 * @param value the value to be converted
	 * @return the Y position
	 */
	int yPositionForValue(int value);
}

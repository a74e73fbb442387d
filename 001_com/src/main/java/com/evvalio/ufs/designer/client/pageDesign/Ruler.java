/*
 * Paints a ruler whose marks and labels follow a chosen unit, screen dpi, zoom and, in percentage
 * mode, a full size. refresh picks the major interval from fixed step tables so the labels fit the
 * current length, then repaints; the setters for units, orientation, zoom and size call it.
 * Painting walks values from 0 in major steps, converts each to pixels, and draws the major mark,
 * the division marks up to the next step, and the value label. The unit converters work in both
 * directions: device length to value range for the tick count, and value to pixel for drawing.
 */
package com.evvalio.ufs.designer.client.pageDesign;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Swing component to display a ruler, with configurable scale and measurement
 * units.
 */
public class Ruler extends JComponent {
	public static final int OR_HORIZONTAL = 0;
	public static final int OR_VERTICAL = 1;

	/**
	 * Scale mode indices; SHORT_SM_TXT holds their short labels in the same order.
	 */
	public static final int SM_POINTS = 0;
	public static final int SM_PIXELS = 1;
	public static final int SM_CENTIMETERS = 2;
	public static final int SM_INCHES = 3;
    public static final int SM_MILLIMETERS = 4;
	public static final int SM_PERCENTAGE = 5;

	public static final String MILLIMETERS = "mm";
	public static final String PIXELS = "px";
	public static final String[] SHORT_SM_TXT = new String[] { "pts", PIXELS,
			"cm", "in", MILLIMETERS, "%" };

	/**
	 * Candidate major intervals, tried smallest first by calculateAutoMajorInterval; the point
	 * steps are multiples of 72, the number of points per inch.
	 */
	private static final int[] METRIC_STEPS = new int[] { 1, 2, 5, 10, 20, 50,
			100, 200, 500, 1000 };
	private static final int[] POINT_STEPS = new int[] { 72, 144, 720, 1440 };

	private static final int PT_CONV = 72;
	private static final float CM_CONV = 2.54f;
	public static final float MM_CONV = 25.4f;

	/**
	 * An interval is accepted only when the ruler is longer than this many times the widest label
	 * width times the tick count.
	 */
	private static final int AUTO_MAJOR_INTERVAL_SPACE_FACTOR = 3;

	public static final int RA_TOP_OR_LEFT = 0; // The ruler values are drawn on
	// top (if horizontal) or left (in
	// vertical)
	public static final int RA_MIDDLE = 1; // The ruler values are drawn in the
	// middle
	public static final int RA_BOTTOM_OR_RIGHT = 2; // The ruler values are
	// drawn below (if
	// horizontal) or
	// right (vertical)

	private int orientation = OR_HORIZONTAL;
	private int scaleMode = SM_POINTS;
	private int rulerAlignment = RA_BOTTOM_OR_RIGHT;
	/**
	 * Replaced by refresh; the 100 is used only until the first refresh.
	 */
	private int majorInterval = 100;
	private int numberOfDivisions = 10;
	private int divisionMarkFactor = 5; // This number determines the size of a
	// division mark in relation to a major
	// interval mark
	private int middleMarkFactor = 3; // This number determines the size of the
	// middle mark
	private int fullSize = -1; // The size of the ruler at 100% zoom and
	// scale factor. Set to -1 to indicate
	// unset
	private float dpi = 96f; // The dots per inch used as a factor between logical units
	// and inches or centimetres
	private int zoom = 100; // The zoom level of the displaying ruler

	public Ruler() {
		setUI(new ComponentUI() {
			@Override
			public Dimension getPreferredSize(JComponent c) {
				// Preferred height is one line of the current font plus 2 pixels and width is 100,
				// whatever the orientation.
				FontMetrics fm = getFontMetrics(getFont());
				return new Dimension(100, fm.getHeight() + 2);
			}
		});
		setOpaque(true);
		dpi = Toolkit.getDefaultToolkit().getScreenResolution();
		rulerAlignment = RA_BOTTOM_OR_RIGHT;
		scaleMode = SM_PIXELS;
	}

	public void refresh() {
		majorInterval = calculateAutoMajorInterval();
		repaint();
	}

	public void setDPI(float dpi) {
		this.dpi = dpi;
	}

	public void setFullSizeAndZoom(int fullSize, int zoom, boolean repaint) {
		// Only a real change with repaint requested triggers refresh; otherwise the stored
		// interval stays as it was until the next refresh.
		boolean changed = (zoom != this.zoom || fullSize != this.fullSize);
		this.zoom = zoom;
		this.fullSize = fullSize;
		if (changed && repaint)
			refresh();
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
		refresh();
	}

	public int getOrientation() {
		return orientation;
	}

	public void setScaleMode(int scaleMode) {
		this.scaleMode = scaleMode;
		refresh();
	}

	public int getScaleMode() {
		return scaleMode;
	}

	public void setRulerAlignment(int rulerAlignment) {
		// Alignment moves the marks and labels but not the interval, so a plain repaint is enough.
		this.rulerAlignment = rulerAlignment;
		repaint();
	}

	public int getRulerAlignment() {
		return rulerAlignment;
	}

	public void setNumberOfDivisions(int numberOfDivisions) {
		this.numberOfDivisions = numberOfDivisions;
	}

	/**
	 * Overriding the paintComponent method.
	 * 
	 * @param g
	 *            The Graphics object for drawing.
	 */
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		drawControl(g);
	}

	private void drawControl(Graphics graphics) {
		int end_dev = getDeviceLength();

		// E.g. 600 pixels wide in pixel mode at 100% zoom with interval 100 covers values 0 to 600
		// with seven major ticks.
		int majorTickCount = calculateMajorTickCount(majorInterval);
		int loc_val = 0;

		for (int i = 0; i < majorTickCount; i++) {
			int next_loc_val = loc_val + majorInterval;
			int loc_dev = toDeviceUnits(loc_val, end_dev);
			int next_loc_dev = toDeviceUnits(next_loc_val, end_dev);
			// Full-length major marks are not drawn when values are centred
			if (rulerAlignment != RA_MIDDLE) {
				if (orientation == OR_HORIZONTAL)
					line(graphics, loc_dev, 0, loc_dev, getHeight());
				else
					line(graphics, 0, loc_dev, getWidth(), loc_dev);
			}
			// The last major tick gets no divisions, as its next step lies past the end.
			if (i < majorTickCount - 1) {
				boolean is_even = ((numberOfDivisions % 2) == 0);
				int used = 0;
				for (int j = 0; j < numberOfDivisions - 1; j++) {
					// Each increment splits the pixels still left by the divisions still left,
					// using integer division, so rounding spreads over the gap: with 96 pixels and
					// 10 divisions the steps are 9, 9, 9, 9, 10, 10, 10, 10, 10, reaching 86 after
					// nine marks and leaving 10 for the last part.
					int increment = Math.round((next_loc_dev - loc_dev - used)
							/ (numberOfDivisions - j));
					used += increment;
					// With an even count the halfway mark uses middleMarkFactor; with 10 divisions
					// that is the mark at j = 4, and on a ruler 20 pixels high it is 6 pixels long
					// against 4 for the others.
					int factor = (is_even && (j + 1) == numberOfDivisions / 2) ? middleMarkFactor
							: divisionMarkFactor;
					divisionMark(graphics, loc_dev + used, factor);
				}
			}
			drawValue(graphics, loc_val, loc_dev);
			loc_val += majorInterval;
		}

	}

	private void divisionMark(Graphics g, int iPosition, int iProportion) {
		int height = getHeight();
		int width = getWidth();
		int iMarkStart = 0, iMarkEnd = 0;

		// Mark length is the ruler's cross extent divided by iProportion, e.g. 20 / 5 = 4 pixels.
		// The alignment pins the mark to the top or left edge, centres it, or pins it to the
		// bottom or right edge.
		if (orientation == OR_HORIZONTAL) {
			switch (rulerAlignment) {
			case RA_TOP_OR_LEFT:
				iMarkStart = 0;
				iMarkEnd = height / iProportion;
				break;
			case RA_MIDDLE:
				// Centred mark: for height 20 and length 4 it runs from 7 to 11.
				iMarkStart = (height - height / iProportion) / 2 - 1;
				iMarkEnd = iMarkStart + height / iProportion;
				break;
			case RA_BOTTOM_OR_RIGHT:
				iMarkStart = height - height / iProportion;
				iMarkEnd = height;
				break;
			}
			line(g, iPosition, iMarkStart, iPosition, iMarkEnd);
		} else {
			switch (rulerAlignment) {
			case RA_TOP_OR_LEFT:
				iMarkStart = 0;
				iMarkEnd = width / iProportion;
				break;
			case RA_MIDDLE:
				iMarkStart = (width - width / iProportion) / 2 - 1;
				iMarkEnd = iMarkStart + width / iProportion;
				break;
			case RA_BOTTOM_OR_RIGHT:
				iMarkStart = width - width / iProportion;
				iMarkEnd = width;
				break;
			}
			line(g, iMarkStart, iPosition, iMarkEnd, iPosition);
		}
	}

	private void drawValue(Graphics g, int iValue, int iPosition) {
		String number = Integer.toString(iValue);
		int height = getHeight();
		int width = getWidth();
		FontMetrics fm = getFontMetrics(getFont());
		int stringWidth = fm.stringWidth(number);
		int iX = 0;
		int iY = 0;

		// Labels sit on the side opposite the marks. With bottom or right alignment the text is at
		// the top or left, and with top or left alignment it is near the bottom or right edge;
		// middle alignment centres the text across the ruler.
		if (orientation == OR_HORIZONTAL) {
			switch (rulerAlignment) {
			case RA_TOP_OR_LEFT:
				iX = iPosition + 2;
				iY = height - fm.getDescent();
				break;
			case RA_MIDDLE:
				iX = iPosition - stringWidth / 2;
				iY = (height - fm.getHeight()) / 2 + fm.getAscent();
				break;
			case RA_BOTTOM_OR_RIGHT:
				iX = iPosition + 2;
				iY = fm.getAscent();
				break;
			}
		} else {
			switch (rulerAlignment) {
			case RA_TOP_OR_LEFT:
				iX = width - 2 - stringWidth;
				iY = iPosition + fm.getDescent();
				break;
			case RA_MIDDLE:
				iX = (width - stringWidth) / 2 - 1;
				iY = iPosition + fm.getDescent() + fm.getHeight() / 2;
				break;
			case RA_BOTTOM_OR_RIGHT:
				iX = 2;
				iY = iPosition + fm.getDescent();
				break;
			}
		}

		String s = Integer.toString(iValue);

		g.drawString(s, iX, iY);
	}

	private void line(Graphics g, int x1, int y1, int x2, int y2) {
		g.drawLine(x1, y1, x2, y2);
	}

	private int getMajorIntervalStep(int i) {
		switch (scaleMode) {
		case SM_POINTS:
			// Returning -1 past the table end, or for an unknown mode, ends the interval search.
			return i < POINT_STEPS.length ? POINT_STEPS[i] : -1;
		case SM_PIXELS:
		case SM_CENTIMETERS:
		case SM_INCHES:
        case SM_MILLIMETERS:
		case SM_PERCENTAGE:
			return i < METRIC_STEPS.length ? METRIC_STEPS[i] : -1;
		default:
			return -1;
		}
	}

	private int calculateAutoMajorInterval() {
		int i = 0;
		int majorInterval = 1;

		int deviceLength = getDeviceLength();
		// Steps are tried in ascending order and the first whose labels fit is kept. If none fits,
		// the largest step (1000 or 1440) is kept, and with an unknown mode the result is 1.
		while (true) {
			int majorIntervalStep = getMajorIntervalStep(i++);
			if (majorIntervalStep == -1)
				return majorInterval;
			majorInterval = majorIntervalStep;
			int tickCount = calculateMajorTickCount(majorInterval);
			int maxWidth = 0;
			int val = 0;
			for (int tick = 0; tick < tickCount; tick++) {
				FontMetrics fm = getFontMetrics(getFont());
				maxWidth = Math
						.max(maxWidth, fm.stringWidth(Integer.toString(val)));
				val += majorInterval;
			}
			// E.g. 600 pixels in pixel mode at 100% zoom, assuming every label is 20 pixels wide:
			// step 50 gives 13 ticks and 20*13*3 = 780, which is too much; step 100 gives 7 ticks
			// and 420 < 600, so 100 is chosen.
			if (maxWidth * tickCount * AUTO_MAJOR_INTERVAL_SPACE_FACTOR < deviceLength)
				return majorInterval;
		}
	}

	private int getDeviceLength() {
		return orientation == OR_HORIZONTAL ? getWidth() : getHeight();
	}

	private int calculateMajorTickCount(int majorInterval) {
		int end_dev = getDeviceLength();
		int start_val = 0;
		int end_val = fromDeviceUnits(end_dev, end_dev);

		// The +1 counts the tick at 0; e.g. values 0 to 650 at interval 100 give ceil(6.5) + 1 = 8
		// ticks, the last one beyond the end.
		return (int) Math.ceil((end_val - start_val) * 1f / majorInterval) + 1;
	}

	private int toDeviceUnits(int unitValue, int fullSize) {
		switch (scaleMode) {
		case SM_POINTS:
			// E.g. 72 points at 100% zoom and 96 dpi gives 100*72*96 / 7200 = 96 pixels.
			return Math.round(zoom * unitValue * dpi / (PT_CONV * 100));
		case SM_PIXELS:
			return Math.round(zoom * unitValue / 100);
		case SM_CENTIMETERS:
			return Math.round(zoom * unitValue * dpi / (CM_CONV * 100));
		case SM_INCHES:
			return Math.round(zoom * unitValue * dpi / 100);
        case SM_MILLIMETERS:
			return Math.round(zoom * unitValue * dpi / (MM_CONV * 100));
		case SM_PERCENTAGE:
			// The stored full size, scaled by zoom, takes priority over the passed one, which is
			// used only while the stored value is unset (-1). E.g. a full size of 800 at 50% zoom
			// gives 400, so 25% maps to 100 pixels.
			fullSize = this.fullSize == -1 ? fullSize : this.fullSize * zoom
					/ 100;
			return Math.round(unitValue * fullSize / 100);
		default:
			return unitValue;
		}
	}

	/**
	 * Inverse of toDeviceUnits. zoom must be non-zero, or the integer divisions throw
	 * ArithmeticException. In percentage mode a zero full size gives 0.
	 */
	private int fromDeviceUnits(int pixels, int fullSize) {
		switch (scaleMode) {
		case SM_POINTS:
			return Math.round((pixels * PT_CONV * 100) / (dpi * zoom));
		case SM_PIXELS:
			return Math.round(pixels * 100 / zoom);
		case SM_CENTIMETERS:
			return Math
					.round((pixels * CM_CONV * 100) / (dpi * zoom));
		case SM_INCHES:
			return Math.round(pixels * 100 / (dpi * zoom));
        case SM_MILLIMETERS:
			return Math
					.round((pixels * MM_CONV * 100) / (dpi * zoom));
		case SM_PERCENTAGE:
			fullSize = this.fullSize == -1 ? fullSize : this.fullSize * zoom
					/ 100;
			return fullSize == 0 ? 0 : Math.round(pixels * 100 / fullSize);
		default:
			return pixels;
		}
	}

}

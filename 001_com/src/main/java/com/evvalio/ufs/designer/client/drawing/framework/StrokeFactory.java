/*
 * Subclasses BasicStroke so the shared stroke presets and their pass-through constructors live in
 * one place, each preset built once and reused.
 */
package com.evvalio.ufs.designer.client.drawing.framework;

import java.awt.BasicStroke;

public class StrokeFactory extends BasicStroke {

	protected static final float[] DASH_DOTTED_1px = new float[]{1};
	protected static final float[] DASH_REGULAR_10 = new float[]{10};
	/**
	 * Dash arrays alternate drawn and skipped lengths, so {25, 10} draws 25 units, then leaves a
	 * gap of 10.
	 */
	protected static final float[] DASH_LONG_20 = new float[]{25, 10};
	protected static final float[] DASH_ALTERNATE_LONG_SHORT = new float[]{25, 5, 10, 5};

	public static final StrokeFactory DASHED = new StrokeFactory(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, DASH_REGULAR_10, 0);
	/**
	 * The width-only BasicStroke constructor uses square caps, so GRID differs from PLAIN only in
	 * its cap style.
	 */
	public static final StrokeFactory GRID = new StrokeFactory(1f);
	public static final StrokeFactory TWO_PX = new StrokeFactory(2f);
	public static final StrokeFactory PLAIN = new StrokeFactory(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10);

	public StrokeFactory(float width, int cap, int join, float miterlimit, float[] dash, float dash_phase) {
		super(width, cap, join, miterlimit, dash, dash_phase);
	}

	public StrokeFactory(float width, int cap, int join, float miterlimit) {
		super(width, cap, join, miterlimit);
	}

	public StrokeFactory(float width) {
		super(width);
	}
}

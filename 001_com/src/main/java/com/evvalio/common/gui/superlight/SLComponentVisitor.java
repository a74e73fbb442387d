/*
 * Callback run on each component at a point; returning false stops the walk.
 */
package com.evvalio.common.gui.superlight;

public interface SLComponentVisitor
{
	boolean visit(SLComponent component);
}

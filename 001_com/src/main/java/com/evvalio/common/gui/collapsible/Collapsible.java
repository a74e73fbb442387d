/*
 * Contract for components that can be collapsed and expanded and that report that state.
 */
package com.evvalio.common.gui.collapsible;

public interface Collapsible {
	public static final boolean collapsible = true;
	public void collapse();
	public void expand();	
	public boolean isCollapsible();
	public boolean isCollapsed();
}

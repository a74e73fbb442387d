/*
 * Lets a tree node say whether it has children, and return each one by index.
 */
package com.evvalio.common.gui.treetable;

public interface TreeInterface {

	public boolean hasChildren();
	public Object getChild(int i);
	public int getChildCount();
	
}

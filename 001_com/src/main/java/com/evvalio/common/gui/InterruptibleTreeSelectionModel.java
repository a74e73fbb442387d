/*
 * Wraps Swing's default tree selection model so that every add or set of selection paths first
 * asks the listener given at construction whether the change may happen. If the listener answers
 * false, the call is dropped and the current selection stays as it was. Removing paths and
 * clearing the selection are inherited unchanged and are never gated.
 */
package com.evvalio.common.gui;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * A tree selection model that delegates the ability to change selections to an InterruptibleTreeSelectionListener.
 */
public class InterruptibleTreeSelectionModel extends DefaultTreeSelectionModel
{
	/**
	 * Must be non-null, because every gated add or set call goes through it.
	 */
	private InterruptibleTreeSelectionListener listener;

	public InterruptibleTreeSelectionModel(InterruptibleTreeSelectionListener listener)
	{
		this.listener = listener;
	}

	public void addSelectionPaths(TreePath[] paths)
	{
		if (canChange(paths))
			super.addSelectionPaths(paths);
	}

	public void addSelectionPath(TreePath path)
	{
		if (canChange(path))
			super.addSelectionPath(path);
	}

	public void setSelectionPaths(TreePath[] paths)
	{
		if (canChange(paths))
			super.setSelectionPaths(paths);
	}

	public void setSelectionPath(TreePath path)
	{
		if (canChange(path))
			super.setSelectionPath(path);
	}

	
	/**
	 * Protected hooks, so a subclass can change the decision without replacing the listener.
	 */
	protected boolean canChange(TreePath path)
	{
		return listener.canChange(path); 
	}
	protected boolean canChange(TreePath[] paths)
	{
		return listener.canChange(paths); 
	}
	
	
}

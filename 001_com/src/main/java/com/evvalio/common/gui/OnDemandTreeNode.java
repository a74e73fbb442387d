package com.evvalio.common.gui;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * A tree node that loads its child nodes on demand, the first time they are asked for.
 * Calling {@link #reload()} discards the loaded children so that they are loaded again.
 */
@SuppressWarnings("serial")
public class OnDemandTreeNode extends DefaultMutableTreeNode
{
	private boolean reloadable = true;
	private boolean isLoaded = false;


	/**
	 * Subclasses override this method to reload the child nodes for this
	 * node
	 * 
	 * @return The current children of this node (or of an equivalent node with this node's userObject)
	 */
	protected MutableTreeNode[] getReloadChildNodes()
	{
		return null;
	}

	/**
	 * Subclasses can override this method to disable loading of child nodes
	 * for this node. Can be useful with custom user objects that represent
	 * things that should always be leaf nodes.
	 * 
	 * @return False by default.
	 */
	protected boolean isNodeLoadDisabled()
	{
		return false;
	}

	/**
	 * Sets whether the children of this node are loaded on demand and discarded on reload.
	 * 
	 * @param reloadable
	 */
	public void setReloadable(boolean reloadable)
	{
		this.reloadable = reloadable;
	}

	public void reload()
	{
		if (reloadable)
		{
			removeAllChildren();
		}

		// When reloadable, the children were just removed, so this only recurses into the kept
		// children of a non-reloadable node.
		for (int i = 0; i < getChildCount(); i++)
		{
			Object node = getChildAt(i);
			if (node instanceof OnDemandTreeNode)
			{
				((OnDemandTreeNode) node).reload();
			}
		}
		// This is reset only after the loop. Resetting it earlier would make the loop's
		// getChildCount load new children straight away.
		isLoaded = false;
	}

	/**
	 * This method is overridden so that the tree can dynamically load
	 * children when the node is first queried.
	 */
	public boolean getAllowsChildren()
	{
		// Asking whether children are allowed triggers the load. The answer is always true.
		if (reloadable && !isLoaded)
		{
			loadNextLevel();
		}

		return true;
	}	
	
	/**
	 * This is overridden so that the tree can dynamically reload
	 * children when the user expands the node.
	 */
	public int getChildCount()
	{
		if (reloadable && !isLoaded)
		{
			loadNextLevel();
		}

		return super.getChildCount();
	}

	private void loadNextLevel()
	{
		if (!isNodeLoadDisabled())
		{
			MutableTreeNode[] childNodes = getReloadChildNodes();
			// This must be set before add(), because add() calls the overridden getChildCount and
			// would otherwise reload recursively. When loading is disabled it stays false, and
			// nothing is loaded.
			isLoaded = true;
			if (childNodes != null)
			{
				for (int i = 0; i < childNodes.length; i++)
				{
					add(childNodes[i]);
				}
			}
		}
	}
}

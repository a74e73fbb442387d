package com.evvalio.ufs.runtime.runtimeControls.menus.menuitems.dynamicmenuitems;

import com.evvalio.common.Tree;
import com.evvalio.common.TreeNode;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.controlWriters.menus.menuitems.DynamicMenuItemWriter;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.runtimeControls.menus.BaseMenuItemRuntimeControl;

import java.util.Iterator;

/**
 * Dynamic menu item: the items it writes come from a per-user tree of {@link DynamicMenuItemNode}s
 * (the model) instead of child controls. The root node of the model is not an item; its children
 * are the first level.
 */
public class DynamicMenuItemRuntimeControl extends BaseMenuItemRuntimeControl
{
	private enum State { model }

	public DynamicMenuItemRuntimeControl(RuntimePage runtimePage, Control control)
	{
		super(runtimePage, control);
		setControlWriter(new DynamicMenuItemWriter());
	}

	public Tree getModel(FormUserState userState)
	{
		ControlUserState state = getRuntimeState(userState, false, false);
		return state == null ? null : (Tree) state.getProperty(State.model);
	}

	private DynamicMenuItemNode findNode(FormUserState userState, String itemName)
	{
		Tree model = getModel(userState);
		if (model == null || itemName == null)
		{
			return null;
		}
		for (Iterator it = model.getIterator(false); it.hasNext();)
		{
			Object node = it.next();
			if (node instanceof DynamicMenuItemNode && itemName.equals(((DynamicMenuItemNode) node).getItemName()))
			{
				return (DynamicMenuItemNode) node;
			}
		}
		return null;
	}

	/**
	 * Appends the names from the node called startingItemName up through its parent nodes and
	 * returns the last name added, the first-level node; null when no node has that name.
	 */
	public String generateMenuItemNames(FormUserState userState, StringBuffer names, String startingItemName)
	{
		String lastName = null;
		for (TreeNode node = findNode(userState, startingItemName); node instanceof DynamicMenuItemNode; node = node.getParentNode())
		{
			lastName = ((DynamicMenuItemNode) node).getItemName();
			if (names.length() > 0)
			{
				names.append(",");
			}
			names.append(lastName);
		}
		return lastName;
	}

	public boolean isRuntimeControlForName(FormUserState userState, String controlName)
	{
		return findNode(userState, controlName) != null;
	}
}

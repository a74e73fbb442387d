/*
 * Mouse listener that shows a context menu on a ContentsTree. On a popup trigger it updates the
 * tree selection at the pointer, then collects the actions of a single selected node and the
 * tree's delete action when every selected node can be deleted, and shows a menu only if that list
 * has entries.
 */
package com.evvalio.ufs.xmlresource.core.client.ui;

import com.evvalio.common.CollectionUtil;
import com.evvalio.common.gui.trees.JTreeUtil;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.JPopupMenu;

public class ContentsTreePopup extends MouseAdapter
{
	private ContentsTree tree;


	public ContentsTreePopup(ContentsTree tree)
	{
		this.tree = tree;
	}


	/**
	 * All three mouse events call this because platforms differ on whether press, release or click
	 * is the popup trigger; isPopupTrigger lets only that one through.
	 */
	private void createMenu(MouseEvent e)
	{
		if(e.isPopupTrigger())
		{
			// Runs before the selection is read, so the menu reflects the row under the pointer.
			JTreeUtil.rightClickAtForPopup(tree, e);
			ContentsTreeNode[] selectedNodes = tree.getSelectedTreeNodes();
			ArrayList actions = new ArrayList();
			// Node-specific actions are offered only when exactly one node is selected; with
			// several, only delete can appear.
			if (selectedNodes.length == 1 && selectedNodes[0].getActions() != null)
				actions = CollectionUtil.makeArraylistFromArray(selectedNodes[0].getActions());

			if(tree.canDelete())
				actions.add(tree.deleteAction);

			if(actions.size() > 0)
			{
				JPopupMenu menu = new JPopupMenu();
				for(int i=0; i<actions.size(); i++)
				{
					Action action = (Action)actions.get(i);
					menu.add(action);
				}
				menu.show(tree, e.getX(), e.getY());
			}
		}
	}



	public void mouseClicked(MouseEvent e)	{createMenu(e);}
	public void mouseEntered(MouseEvent e)	{}
	public void mouseExited(MouseEvent e)	{}
	public void mousePressed(MouseEvent e)	{createMenu(e);}
	public void mouseReleased(MouseEvent e) {createMenu(e);}


}

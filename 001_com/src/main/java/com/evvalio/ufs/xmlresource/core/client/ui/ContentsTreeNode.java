/*
 * Tree node for ContentsTree that carries a user object, an optional icon, an optional list of
 * node-specific actions and the multiview view to show when selected. Rename and delete are
 * refused and do nothing here; subclasses override canRename, canDelete, rename and delete, and
 * the tree consults these before enabling its shared actions. Resource properties and the
 * observable are reached through the owning tree rather than stored per node.
 */
package com.evvalio.ufs.xmlresource.core.client.ui;

import com.evvalio.common.gui.IconTreeRenderer;
import com.evvalio.common.gui.multiviewPanel.MultiviewTreeNode;
import com.evvalio.common.gui.multiviewPanel.MultiviewView;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceProp;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

public class ContentsTreeNode extends DefaultMutableTreeNode implements IconTreeRenderer.IconTreeNode, MultiviewTreeNode
{
	protected ContentsTree tree;
	protected Action[] actions;
	/**
	 * Flag for whether the node can be expanded; it is only stored and read here.
	 */
	protected boolean canExpand = false;
	protected MultiviewView view;
	protected ImageIcon imageIcon;


	public ContentsTreeNode(ContentsTree tree, Object userObject, MultiviewView view)
	{
		this(tree, userObject, view, null, null);
	}

	public ContentsTreeNode(ContentsTree tree, Object userObject, MultiviewView view, Action[] actions, String iconPath)
	{
		super(userObject);
		this.actions = actions;
		this.tree = tree;
		this.view = view;
		// Without an icon path the icon stays null.
		if(iconPath != null)
			this.imageIcon =  new ImageIcon(iconPath);
	}




	protected XMLResourceProp getResourceProps()
	{
		return tree.getResourceProps();
	}

	protected XMLResourceObservable getObservable()
	{
		return tree.getObservable();
	}




	public void setCanExpand(boolean canExpand)
	{
		this.canExpand = canExpand;
	}
	public boolean getCanExpand()
	{
		return canExpand;
	}

	/**
	 * No-op by default; subclasses override to rename.
	 */
	public void rename()
	{
	}

	public void delete()
	{
	}

	public boolean canRename()
	{
		return false;
	}

	public boolean canDelete()
	{
		return false;
	}

	public Action[] getActions()	{return actions;}
	public Icon getIcon()			{return imageIcon;}
	/**
	 * The display name is the user object's toString, so the user object must not be null.
	 */
	public String getName()			{return userObject.toString();}
	public MultiviewView getView()	{return view;}




}

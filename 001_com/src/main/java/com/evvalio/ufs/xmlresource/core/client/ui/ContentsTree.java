/*
 * Abstract Swing tree that lists the parts of an XML resource and drives shared delete and rename
 * actions from its selection. Construction installs a multiview selection model registered with
 * the navigation panel, a popup listener, data tips and the two actions, each of which also
 * registers itself with that panel. Every selection change calls setActionStates, which asks the
 * selected ContentsTreeNode objects whether they allow rename or delete, and running an action
 * calls delete or rename on those nodes. Subclasses supply the add actions and the node content.
 */
package com.evvalio.ufs.xmlresource.core.client.ui;

import com.evvalio.common.gui.IconTreeRenderer;
import com.evvalio.common.gui.datatips.DataTipManager;
import com.evvalio.common.gui.multiviewPanel.MultiviewBaseAction;
import com.evvalio.common.gui.multiviewPanel.MultiviewPanel;
import com.evvalio.common.gui.multiviewPanel.MultiviewSelectionModel;
import com.evvalio.common.gui.trees.JTreeUtil;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceProp;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public abstract class ContentsTree extends JTree implements TreeSelectionListener
{
	protected XMLResourceProp resourceProps;
	protected XMLResourceObservable observable;
	protected MultiviewPanel navControl;
	/**
	 * Public so ContentsPanel can put them on its toolbar and ContentsTreePopup can add delete to
	 * its menu.
	 */
	public NavTreeBaseAction deleteAction, renameAction;


	public abstract Action[] getAddActions();




	protected ContentsTree(MultiviewPanel navControl, XMLResourceProp resourceProps, final XMLResourceObservable observable)
	{
		super();
		this.navControl = navControl;
		this.resourceProps = resourceProps;
		this.observable = observable;
		// The tree listens to itself so that setActionStates runs on every selection change.
		this.addTreeSelectionListener(this);

		MultiviewSelectionModel selMod = new MultiviewSelectionModel();
		this.setSelectionModel(selMod);
		// The cast returns the model installed just above, letting the navigation panel observe
		// this tree's selection.
		navControl.addTree((MultiviewSelectionModel)getSelectionModel());



		setCellRenderer(new IconTreeRenderer());
		this.setRootVisible(false);

		addMouseListener(new ContentsTreePopup(this));

		DataTipManager.get().setIgnoreCellHeight(true);
		DataTipManager.get().register(this);
		JTreeUtil.setRowHeight(this, null);




		// The anonymous action subclasses return constant strings, so their getters already work
		// while the NavTreeBaseAction constructor reads them.
		deleteAction = new NavTreeBaseAction()
		{
			protected String getItemText()		{return "Delete";}
			protected String getTooltipText()	{return "Delete";}
			protected String getImageFile()		{return "images/remove.gif";}
			public void doActionPerformed(ActionEvent e)	{deleteSelectedNodes();}
		};
		renameAction = new NavTreeBaseAction()
		{
			protected String getItemText()		{return "Rename";}
			protected String getTooltipText()	{return "Rename";}
			protected String getImageFile()		{return "images/textfieldicon.gif";}
			public void doActionPerformed(ActionEvent e)	{renameSelectedNode();}
		};


	}




	/**
	 * Selects the node by building its root path from the model, which must be a DefaultTreeModel;
	 * makeVisible expands collapsed ancestors and scrollPathToVisible brings the row into view,
	 * with expanding the node itself and taking focus left optional.
	 */
	public void selectNode(TreeNode node, boolean requestFocus, boolean expandNode)
	{
		TreePath path = new TreePath(((DefaultTreeModel)getModel()).getPathToRoot(node));
		setSelectionPath(path);
		if(expandNode)
			JTreeUtil.setOpenNodes(this, new TreeNode[] {node});
		makeVisible(path);
		scrollPathToVisible(path);
		if(requestFocus)
			requestFocus();
	}




	/**
	  * Enables or disabled navigation actions.
	  */
	public void valueChanged(TreeSelectionEvent e)
	{
		setActionStates();
	}


	protected void setActionStates()
	{
		renameAction.setEnabled(canRename());
		deleteAction.setEnabled(canDelete());
	}


	public XMLResourceProp getResourceProps()
	{
		return resourceProps;
	}

	public XMLResourceObservable getObservable()
	{
		return observable;
	}


	/**
	 * Returns true is the node can be renamed.
	 */
	public boolean canRename()
	{
		// Rename needs exactly one selected node; two selected nodes give false even if each could
		// be renamed.
		ContentsTreeNode[] nodes = getSelectedTreeNodes();
		return nodes != null && nodes.length == 1 && nodes[0].canRename();
	}





	/**
	 * Returns true if all selected nodes can be deleted.
	 */
	public boolean canDelete()
	{
		ContentsTreeNode[] nodes = getSelectedTreeNodes();
		// A null selection array, meaning nothing is selected, disables delete.
		if(nodes == null)
			return false;
		for(int i=0; i<nodes.length; i++)
		{
			if(!nodes[i].canDelete())
				return false;
		}
		return true;
	}

	/**
	 * Maps each selected path to its last component; every node in the model must be a
	 * ContentsTreeNode or the cast fails. Returns null, not an empty array, when nothing is
	 * selected.
	 */
	public ContentsTreeNode[] getSelectedTreeNodes()
	{
		TreePath[] treePaths = getSelectionPaths();
		if(treePaths == null)
			return null;
		ContentsTreeNode[] nodes = new ContentsTreeNode[treePaths.length];
		for(int i=0; i<treePaths.length; i++)
		{
			nodes[i] = (ContentsTreeNode)treePaths[i].getLastPathComponent();
		}
		return nodes;
	}


	private void deleteSelectedNodes()
	{
		ContentsTreeNode[] nodes = getSelectedTreeNodes();
		for(int i=0; i<nodes.length; i++)
		{
			nodes[i].delete();
		}
	}

	private void renameSelectedNode()
	{
		ContentsTreeNode[] nodes = getSelectedTreeNodes();
		if(nodes.length == 1)
		{
			nodes[0].rename();
		}
	}




	/**
	 * Base for the tree's toolbar and menu actions: the constructor registers the action with the
	 * navigation panel and fills in name, tooltip and icon from the abstract getters, skipping a
	 * null name or tooltip.
	 */
	protected abstract class NavTreeBaseAction extends MultiviewBaseAction
	{
		protected abstract String getItemText();
		protected abstract String getImageFile();
		protected abstract String getTooltipText();

		public NavTreeBaseAction()
		{
			super();
			navControl.addAction(this);
			if(getItemText() != null)
				putValue(Action.NAME, getItemText());
			if(getTooltipText() != null)
				putValue(Action.SHORT_DESCRIPTION, getTooltipText());
			// The icon is always built, from a file path resolved against the working directory.
			Icon icon = new ImageIcon(getImageFile());
			putValue(Action.SMALL_ICON, icon);
		}
	}


}

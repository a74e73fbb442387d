package com.evvalio.common.gui;

import com.evvalio.common.gui.trees.JTreeUtil;

import java.awt.Point;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * This is a JTree helper class that assists with drag-and-drop from one tree to itself.
 * This is pluggable so you have to implement DnDTreeCallback to fill in the specifics of whether dragged nodes
 * can be dropped onto a drop location.
 */
public class JTreeDnDUtil
{

	/**
	 * This is the state shared by the three listeners of one tree. highlightRow is -1 when no row
	 * is highlighted. dragnodes holds the nodes of the current drag from the moment the gesture
	 * starts.
	 */
	public static class DnDTreeInfo
	{
		public JTree tree;
		public DnDTreeCallback callback;
		public DnDDragSourceListener dsListener;
		public DragSource dragSource;
		public DragSourceContext dsc;
		public int highlightRow = -1;
		public TreeNode[] dragnodes;
	}

	/**
	 * Register the given tree to be a drag-drop target using the
	 * DefaultDnDTreeCallback implementation.
	 */
	public static DnDTreeInfo makeDnDTree(JTree tree)
	{
		return makeDnDTree(tree, new DefaultDnDTreeCallback(tree));
	}

	/**
	 * Register the given tree to be a drag-drop target using the given
	 * DnDTreeCallback callback to determine what nodes can be dragged, and
	 * where these dragged nodes can be dropped.
	 */
	public static DnDTreeInfo makeDnDTree(JTree tree, DnDTreeCallback callback)
	{
		DnDTreeInfo info = new DnDTreeInfo();

		info.tree = tree;
		info.callback = callback;

		// Make the tree a drop target (this enables dragover events)
		new DropTarget(tree,
				new DnDDropTargetListener(info));
		// Set up the tree to be a drag source
		info.dragSource = DragSource.getDefaultDragSource();
		// Only move gestures start a drag, so the callback never sees copy or link actions.
		info.dragSource.createDefaultDragGestureRecognizer(tree,
				DnDConstants.ACTION_MOVE,
				new DnDDragGestureListener(info));
		info.dsListener = new DnDDragSourceListener(info);

		return info;
	}

	private static class DnDDropTargetListener extends DropTargetAdapter
	{
		private DnDTreeInfo info;

		DnDDropTargetListener(DnDTreeInfo info)
		{
			this.info = info;
		}

		public void dragOver(DropTargetDragEvent event)
		{
			// This is null when the pointer is between or below rows, so canDrop must accept a
			// null destination.
			DefaultMutableTreeNode destination = mouseOnNode(event);

			if (info.dragnodes != null && info.callback.canDrop(info.dragnodes, destination))
			{
				// dsc is set by the drag source's dragEnter, and this relies on it having run for
				// the current drag.
				info.dsc.setCursor(DragSource.DefaultMoveDrop);
				event.acceptDrag(event.getDropAction());
				highlight(event);
			}
			else
			{
				info.dsc.setCursor(DragSource.DefaultMoveNoDrop);
				event.rejectDrag();
				info.highlightRow = -1;
			}
			info.tree.repaint();
		}

		public void drop(DropTargetDropEvent event)
		{
			// Get the destination node (where the drop happened)
			DefaultMutableTreeNode destination = mouseOnNode(event);
			info.highlightRow = -1;
			// canDrop is checked again at the drop point. Because of short-circuiting, drop() runs
			// only when canDrop agrees.
			if (info.dragnodes != null && info.callback.canDrop(info.dragnodes, destination) && info.callback.drop(info.dragnodes, destination))
			{
				event.dropComplete(true);
			}
			else
			{
				event.rejectDrop();
			}
		}

		private DefaultMutableTreeNode mouseOnNode(DropTargetDropEvent event)
		{
			Point cp = event.getLocation();
			TreePath path = info.tree.getPathForLocation(cp.x, cp.y);
			if (path != null)
				return (DefaultMutableTreeNode) path.getLastPathComponent();
			return null;
		}

		private DefaultMutableTreeNode mouseOnNode(DropTargetDragEvent event)
		{
			Point cp = event.getLocation();
			TreePath path = info.tree.getPathForLocation(cp.x, cp.y);
			if (path != null)
				return (DefaultMutableTreeNode) path.getLastPathComponent();
			return null;
		}

		private void highlight(DropTargetDragEvent event)
		{
			Point cp = event.getLocation();
			info.highlightRow = info.tree.getRowForLocation(cp.x, cp.y);
		}

	}

	private static class DnDDragSourceListener extends DragSourceAdapter
	{
		private DnDTreeInfo info;

		DnDDragSourceListener(DnDTreeInfo info)
		{
			this.info = info;
		}

		public void dragEnter(DragSourceDragEvent event)
		{
			info.dsc = event.getDragSourceContext();
		}

		public void dragDropEnd(DragSourceDropEvent dsde)
		{
			// This runs whether the drop succeeded or not, so the highlight is always cleared once
			// the drag ends.
			info.highlightRow = -1;
			info.dragnodes = null;
			info.tree.repaint();
		}

	}

	private static class DnDDragGestureListener implements DragGestureListener
	{
		/**
		 * The dragged nodes travel through info.dragnodes, not through this transferable. It only
		 * satisfies startDrag, and its content is never read.
		 */
		private static Transferable dummy = new StringSelection("");

		private DnDTreeInfo info;

		DnDDragGestureListener(DnDTreeInfo info)
		{
			this.info = info;
		}

		public void dragGestureRecognized(DragGestureEvent event)
		{
			// An empty selection starts no drag.
			TreeNode[] nodes = JTreeUtil.getSelectedNodes(info.tree);
			if (nodes.length > 0 && info.callback.canDrag(nodes))
			{
				info.dragnodes = nodes;
				// You could pass in a real transferable here for the object
				// being dragged
				info.dragSource.startDrag(event, DragSource.DefaultMoveDrop,
						dummy, info.dsListener);
			}
		}
	}

	/**
	 * This is the callback interface for testing if a drag operation is valid.
	 */
	public static interface DnDTreeCallback
	{
		public boolean canDrag(TreeNode[] dragnodes);

		public boolean canDrop(TreeNode[] dragnodes, TreeNode destParent);

		/*
		 * Called after verifying that the drop is ok by calling canDrop() first
		 * Will perform all the necessary changes to the tree model to perform
		 * the drop.
		 */
		public boolean drop(TreeNode[] dragnodes, TreeNode destParent);
	}

	public static class DefaultDnDTreeCallback implements DnDTreeCallback
	{
		JTree tree;

		public DefaultDnDTreeCallback(JTree tree)
		{
			this.tree = tree;
		}

		public boolean canDrag(TreeNode[] dragnodes)
		{
			// Only single-node drags are allowed, which is why canDrop and drop read only
			// dragnodes[0].
			return (dragnodes.length == 1);
		}

		/**
		 * Only allows dropping over nodes that allow children and are not
		 * the dragged node or one of its descendants
		 * 
		 */
		public boolean canDrop(TreeNode[] dragnodes, TreeNode dropTarget)
		{
			// isNodeAncestor counts a node as its own ancestor. This rejects dropping a node onto
			// itself or into its own subtree, which would create a cycle.
			return (dropTarget != null)
					&& (dropTarget.getAllowsChildren())
					&& !(((DefaultMutableTreeNode) dropTarget)
							.isNodeAncestor(dragnodes[0]));
		}

		public boolean drop(TreeNode[] dragnodes,
				TreeNode destParent)
		{
			if (destParent != null)
			{
				try
				{
					DefaultTreeModel treemodel = (DefaultTreeModel) tree
							.getModel();
					// The node must be detached before it is inserted. It is appended as the last
					// child of the destination.
					treemodel
							.removeNodeFromParent((MutableTreeNode) dragnodes[0]);
					treemodel.insertNodeInto((MutableTreeNode) dragnodes[0],
							(MutableTreeNode) destParent,
							destParent.getChildCount());
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return false;
				}
				return true;
			}
			else
			{
				return false;
			}
		}
	}
}

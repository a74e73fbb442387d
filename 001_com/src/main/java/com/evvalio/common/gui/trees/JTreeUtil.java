/*
 * Static helpers for Swing JTree: they expand, collapse, select, insert and remove nodes, read and
 * restore expansion and selection state, and measure rows and subtrees. Most methods cast the
 * tree's model to DefaultTreeModel and build TreePaths with its getPathToRoot, so they expect that
 * model class. Traversal goes through visitAllNodes, which walks the model and calls a
 * JTreeVisitor before and after each node. ExpandAllVisitor and FindNodeForUserObjectVisitor use
 * it, and so does the bounds calculation. saveTreeState keeps paths in a TreeSave, and
 * restoreTreeState maps them back onto the current nodes through a NodeCompare.
 */
package com.evvalio.common.gui.trees;

import com.evvalio.common.ArrayUtil;
import com.evvalio.common.CollectionUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class JTreeUtil
{

	//---------------------------------------------------------------------
	public static class TreeSave
	{
		/**
		 * The paths refer to the node instances that existed at save time; restoreTreeState
		 * matches them against the current model instead of using them directly.
		 */
		TreePath[] selectedPaths;
		TreePath[] expandedPaths;
	}

	public static void expandAll_invokeLater(final JTree tree,final  boolean expand,final boolean includeRoot)
	{
		// Queues the expand or collapse on the Swing event thread, so it runs after the events
		// already queued there have been handled.
		SwingUtilities.invokeLater(
			new Runnable() 
			{
				public void run() { JTreeUtil.expandAll(tree,expand,includeRoot); }
			}
		);
	}
	//---------------------------------------------------------------------
		
	public static void expandAll(JTree tree, boolean expand)
	{
		expandAll(tree,expand,true);
		
	}


	/**
     * If expand is true, expands all nodes in the tree.  
     * Otherwise, collapses all nodes in the tree.
     */
    public static void expandAll(JTree tree, boolean expand,boolean includeRoot) 
    {
    	// The visitor acts in endVisit, so children are expanded or collapsed before their parent;
    	// with includeRoot false the root path itself is left untouched.
    	visitAllNodes(tree,new ExpandAllVisitor(tree,expand),includeRoot);
    }


	// returns the paths of the expanded rows
	public static List getOpenNodes(JTree tree)
	{
		ArrayList v = new ArrayList();
		
		// Only rows that are currently displayed are checked, so expanded nodes under a collapsed
		// ancestor are not reported.
		for(int i = 0;i < tree.getRowCount();i++)
		{
			if(tree.isExpanded(i))
				v.add(tree.getPathForRow(i));
		}
		
		return v;
	}

	public static void setOpenNodes(JTree tree, List openNodes)
	{
		for(int i = 0;i < openNodes.size();i++)
		{
			tree.expandPath((TreePath)openNodes.get(i));
		}
		
	}
	public static void setOpenNodes(JTree tree, TreeNode[] openNodes)
	{
		for (int i = 0; i < openNodes.length; i++)
		{
			TreeNode openNode = openNodes[i];
			openNode(tree,openNode);
		}
	}

	public static void openNode(JTree tree,TreeNode node)
	{
		// An expanded leaf shows nothing, so the leaf's parent is expanded in its place.
		if(node.isLeaf())
			node = node.getParent();
		
		TreePath path = new TreePath(((DefaultTreeModel)tree.getModel()).getPathToRoot(node));
		tree.expandPath(path);
	}

	public static TreePath getPathToRoot(JTree tree,TreeNode node)
	{
		return new TreePath(((DefaultTreeModel)tree.getModel()).getPathToRoot(node));
	}

	public static TreeNode[] getLastComponents(TreePath[] paths)
	{
		TreeNode[] nodes = new TreeNode[paths.length];

		for (int i = 0; i < paths.length; i++)
		{
			TreePath path = paths[i];
			nodes[i] = (TreeNode)path.getLastPathComponent();
		}

		return nodes;
	}

	public static void ensureVisible(JTree tree,DefaultMutableTreeNode node)
	{
		DefaultMutableTreeNode first = node;

		// Walks upward from the node, expanding the node itself and then each ancestor, so every
		// level on its path is opened.
		for (;node != null;node = (DefaultMutableTreeNode)node.getParent())
			setExpandedNodes(tree, new DefaultMutableTreeNode[]{node});

		TreePath path = new TreePath(((DefaultTreeModel)tree.getModel()).getPathToRoot(first));
		tree.scrollPathToVisible(path);
	}
	

	public static void rightClickAtForPopup(JTree tree,MouseEvent e)
	{
	 	TreePath path = tree.getPathForLocation(e.getX(),e.getY());
	 	if(path != null)
	 	{
	 		// A click on a path that is already selected keeps the whole selection, so a popup can
	 		// act on several selected nodes; a click on empty space changes nothing.
	 		if(isPathSelected(tree,path))
	 			return;
	 		tree.setSelectionPath(path);
	 	}
	}


	public static void clearSelection(JTree tree)
	{
		tree.getSelectionModel().clearSelection();
	}


	public static void nodeStructureChanged(JTree tree,TreeNode node)
	{		
		((DefaultTreeModel)tree.getModel()).nodeStructureChanged(node);		
	}

	public static void nodeChanged(JTree tree,TreeNode node,boolean recurse)
	{
		DefaultTreeModel model = (DefaultTreeModel) tree.getModel();		
		model.nodeChanged(node);
		if(recurse)
		{
			// The node itself has already been reported above; the recursion then reports every
			// descendant level.
			nodeChanged_recurse(model,node);
		}
	}

	private static void nodeChanged_recurse(DefaultTreeModel model,TreeNode node)
	{
		// Reports children by index 0..n-1 after recursing, so the deepest nodes are reported
		// first; a leaf produces an empty index array.
		int[] ind = new int[node.getChildCount()];
		for(int i = 0 ;i  < ind.length;i++)
		{
			ind[i] = i;
			nodeChanged_recurse(model,node.getChildAt(i));
		}
		model.nodesChanged(node,ind);
	}

	public static void nodesWereInserted(JTree tree, TreeNode parent, TreeNode[] children)
	{
		((DefaultTreeModel)tree.getModel()).nodesWereInserted(parent,getIndexArray(parent,children));
	}
		
	public static void addNode(
		JTree tree, 
		DefaultMutableTreeNode newNode,
		DefaultMutableTreeNode parentNode, 
		boolean notify, 
		boolean ensureVisible)
	{
		// With notify, insertNodeInto appends at the end and fires the insert event; without it
		// the node is added silently and the caller must refresh the model.
		if(notify)
		{
			((DefaultTreeModel)tree.getModel()).insertNodeInto(
					newNode,
					parentNode,
					parentNode.getChildCount());
		}
		else
		{	
			parentNode.add(newNode);
		}

		if(ensureVisible)
		{
			// scrollPathToVisible also expands the ancestors of the new node, so it becomes
			// reachable.
			TreePath path = new TreePath(((DefaultTreeModel)tree.getModel()).getPathToRoot(newNode));
			tree.scrollPathToVisible(path);
		}
	}

	public static void insertNode(
		JTree tree, 
		DefaultMutableTreeNode newNode,
		DefaultMutableTreeNode parentNode, 
		boolean notify, 
		boolean ensureVisible,int index)
	{
		// Same as addNode but at a given position; the index must be between 0 and the parent's
		// current child count.
		if(notify)
		{
			((DefaultTreeModel)tree.getModel()).insertNodeInto(
					newNode,
					parentNode,
					index);
		}
		else
		{	
			parentNode.insert(newNode,index);
		}

		if(ensureVisible)
		{
			TreePath path = new TreePath(((DefaultTreeModel)tree.getModel()).getPathToRoot(newNode));
			tree.scrollPathToVisible(path);
		}
	}

	private static int[] getIndexArray(TreeNode parent,TreeNode[] children)
	{
		int[] inds = new int[children.length];
		for(int i = 0;i < children.length;i++)
			inds[i] = parent.getIndex(children[i]); 
		
		return inds;
	}

	public static void removeNodeFromParent(
		JTree tree, 
		MutableTreeNode parent,
		MutableTreeNode node)
	{
		removeNodesFromParent(tree,new MutableTreeNode[]{node}, true);
	}
	public static void removeNodeFromParent(
		JTree tree,
		MutableTreeNode node, 
		boolean notify)
	{
		removeNodesFromParent(tree,new MutableTreeNode[]{node}, notify);
	}

	public static void removeNodesFromParent(
		JTree tree, 
		MutableTreeNode[] nodes,boolean notify)
	{
		// Nodes are removed one at a time, so each event's index describes the parent as it was
		// just before that removal; with two siblings at indexes 1 and 3, removing the first makes
		// the second report index 2.
		for(int i = 0;i < nodes.length;i++)
		{
			MutableTreeNode parent = (MutableTreeNode)nodes[i].getParent();
			// The index is read before removal because the removed-event needs the position the
			// node had.
			int index = parent.getIndex(nodes[i]);
			parent.remove(index);
			if(notify)
			((DefaultTreeModel)tree.getModel()).nodesWereRemoved(parent,new int[]{index},new Object[]{nodes[i]});
		}
	}
	
	public static DefaultMutableTreeNode[] getChildNodes(DefaultMutableTreeNode parent)
	{
		int count = parent.getChildCount();
		DefaultMutableTreeNode[] children = new DefaultMutableTreeNode[count];
		
		for(int i = 0;i < children.length;i++)
			children[i] = (DefaultMutableTreeNode)parent.getChildAt(i);
			
		return children;
	}

	public static void removeChildNodes(
		JTree tree, 
		DefaultMutableTreeNode parent, 
		boolean notify)
	{
		// A single structure-changed event replaces per-child removal events when notify is set.
		parent.removeAllChildren();
		
		if(notify)
			((DefaultTreeModel)tree.getModel()).nodeStructureChanged(parent);
	}

	public static void selectNode(JTree tree,TreeNode node)
	{
		selectNodes(tree,new TreeNode[]{node});
	}

	public static void selectNode(JTree tree,TreeNode node,boolean clearExistingSelection)
	{
		selectNodes(tree,new TreeNode[]{node},clearExistingSelection);
	}

	public static void selectNodes(JTree tree,TreeNode[] nodes)
	{
		selectNodes(tree,nodes,true);
	}
	public static void selectNodes(JTree tree,TreeNode[] nodes,boolean clearExistingSelection)
	{
		ArrayList<TreePath> paths = new ArrayList<TreePath>();
		
		for (TreeNode node : nodes)
		{
			// Null entries are skipped, so the resulting selection may hold fewer paths than nodes
			// passed in.
			if (node == null) continue;
			TreePath path = new TreePath(((DefaultTreeModel)tree.getModel()).getPathToRoot(node));
			if (path.getPathCount() != 0)
				paths.add(path);
		}
		
		// With clearExistingSelection the new paths replace the selection; otherwise they are
		// added to it.
		TreePath[] pathArray = paths.toArray(new TreePath[paths.size()]);
		if (clearExistingSelection)
			tree.setSelectionPaths(pathArray);
		else
			tree.addSelectionPaths(pathArray);
	}


	public static MutableTreeNode getSelectedNode(JTree tree)
	{
		TreePath path = tree.getSelectionPath();
		return getSelectedNode(path);
	}
	
	public static MutableTreeNode getSelectedNode(TreePath path)
	{
		// Returns null when there is no selection; the last component must be a MutableTreeNode or
		// the cast fails.
		return path == null ? null : (MutableTreeNode)path.getLastPathComponent();
	}
	
	
	public static MutableTreeNode[] getSelectedNodes(JTree tree)
	{
		TreePath[] paths = tree.getSelectionPaths();
		// JTree returns null rather than an empty array when nothing is selected; both this method
		// and the next turn that into an empty result.
		if (paths == null)
			return new MutableTreeNode[0];
		MutableTreeNode[] nodes = new MutableTreeNode[paths.length];
		for (int i = 0; i < paths.length; i++)
			nodes[i] = (MutableTreeNode)paths[i].getLastPathComponent();
		return nodes;
	}

	public static boolean isPathSelected(JTree tree,TreePath path)
	{
		TreePath[] paths = tree.getSelectionPaths();
		if(paths == null)
			return false;
		
		for(int i = 0;i < paths.length;i++)
		{
			TreePath treePath = paths[i] ;
			if(treePath.equals(path))
				return true;
		}
		return false;		
	}

	/**
	 * Selects the path without notifying the given selection listener,
	 * then scrolls the path into view.
	 */
	public static void setSelectedNode(JTree tree,TreeSelectionListener tsl, TreePath path)
	{
			// The listener is detached around setSelectionPath so it does not receive the event
			// this change fires, then reattached.
			tree.removeTreeSelectionListener(tsl);
			tree.setSelectionPath(path);
			tree.addTreeSelectionListener(tsl);
			tree.scrollPathToVisible(path);
	}

	public static JScrollPane putInAScrollPane(JTree tree,int visibleRowCount)
	{
		return putInAScrollPane(tree,visibleRowCount,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
								JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED,null);
	}

	public static JScrollPane putInAScrollPane(JTree tree,int visibleRowCount,int vsbPolicy,int hsbPolicy,String prototype)
	{
		tree.setVisibleRowCount(visibleRowCount);
		JScrollPane scroll = new JScrollPane(tree,vsbPolicy,hsbPolicy);
				
		// With a prototype string, the scroll pane's preferred width becomes the width the cell
		// renderer gives that string; the height is left as computed from visibleRowCount.
		if(prototype != null)
		{
			Dimension d = scroll.getPreferredSize();
			int i = calculateTreeWidth(tree,prototype);
			d.width = i;	
			scroll.setPreferredSize(d);
		}
		
		return scroll;

	}

	public static int setRowHeight(JTree tree,String prototype)
	{
		TreePath path = tree.getPathForRow(0);
		TreeCellRenderer r = tree.getCellRenderer();
		// Measures the first row's node, or the prototype when the tree has no rows, and makes
		// that the fixed height of every row.
		Object obj = path == null ? prototype : path.getLastPathComponent();
		Component c =r.getTreeCellRendererComponent(tree,obj,	
			false,false,false,0,false);
		int height = c.getPreferredSize().height;
		tree.setRowHeight(height);
		return height;
	}

	public static TreePath[] getExpandedState(JTree tree,MutableTreeNode startNode)
	{
		// A null start node means the whole tree, starting at the model's root.
		if(startNode == null)
			startNode = (DefaultMutableTreeNode)tree.getModel().getRoot();

		ArrayList expandedPaths = new ArrayList();
		// The unused node list is a throwaway; findExpandedNodes fills nodes and paths together.
		findExpandedNodes(tree,startNode,new ArrayList(), expandedPaths);
		return (TreePath[])expandedPaths.toArray(new TreePath[expandedPaths.size()]);
	}
	

	
	public static void setExpandedState(JTree tree,TreePath[] treePaths)
	{
		for (int i = 0; i < treePaths.length; i++)
			tree.expandPath(treePaths[i]);
	}
	
	public static TreeNode[] getExpandedNodes(JTree tree,MutableTreeNode startNode)
	{
		if(startNode == null)
			startNode = (DefaultMutableTreeNode)tree.getModel().getRoot();

		ArrayList expandedNodes = new ArrayList();
		// Shares the search with getExpandedState and keeps the nodes instead of the paths.
		findExpandedNodes(tree,startNode,expandedNodes, new ArrayList());
		return (TreeNode[])expandedNodes.toArray(new TreeNode[expandedNodes.size()]);
	}

	public static void setExpandedNodes(JTree tree,TreeNode[] treeNodes)
	{ 
		DefaultTreeModel treeModel = (DefaultTreeModel)tree.getModel();
		for (int i = 0; i < treeNodes.length; i++)
		{
			TreePath treePath = new TreePath(treeModel.getPathToRoot(treeNodes[i]));
			tree.expandPath(treePath);
		}

	}

	/**
	 * Pre-order search that records every expanded node at or below the given node, together with
	 * its path.
	 */
	private static void findExpandedNodes(JTree tree,MutableTreeNode node, ArrayList expandedNodes, ArrayList expandedPaths)
	{
		DefaultTreeModel treeModel = (DefaultTreeModel)tree.getModel();
		TreePath treePath = new TreePath(treeModel.getPathToRoot(node));
		if(tree.isExpanded(treePath))
		{
			expandedNodes.add(node);
			expandedPaths.add(treePath);
		}
		for(int i = 0;i < node.getChildCount();i++)
		{
			DefaultMutableTreeNode child = (DefaultMutableTreeNode)node.getChildAt(i);
			// Leaf children are not searched because a leaf cannot be expanded; children must be
			// DefaultMutableTreeNode instances.
			if(!child.isLeaf())
				findExpandedNodes(tree,child,expandedNodes,expandedPaths);	
		}
		
	}

	public static TreeSave saveTreeState(JTree tree,boolean selected,boolean expanded)
	{

		TreeSave save = new TreeSave();
		
		// Either part can be skipped, which leaves the matching TreeSave field null so
		// restoreTreeState ignores it.
		if(selected)
			save.selectedPaths = tree.getSelectionPaths();
		
		if(expanded)
			save.expandedPaths= getExpandedState(tree,(DefaultMutableTreeNode)tree.getModel().getRoot());
		
		return save;
	
	}
	public static void restoreTreeState(JTree tree,TreeSave save, NodeCompare compare)
	{
		// Expansion is restored before selection, and both use paths rebuilt from the current
		// model's nodes.
		if(save.expandedPaths != null)
			setExpandedState(tree,findSimilarPaths(tree,save.expandedPaths,compare));

		if(save.selectedPaths != null)
			tree.setSelectionPaths(findSimilarPaths(tree,save.selectedPaths, compare));
	}

	public static TreePath[] findSimilarPaths(JTree tree, TreePath[] paths,NodeCompare compare)
	{
		ArrayList<TreePath> similarPaths = new ArrayList<TreePath>();
		
		// Saved paths with no match in the current tree are dropped, so the result may be shorter
		// than the input.
		for (TreePath path : paths)
		{
			TreePath similar = findSimilarPath(tree,path,compare);
			if (similar != null)
				similarPaths.add(similar);
		}

		return similarPaths.toArray(new TreePath[similarPaths.size()]);
	}
					
	/**
	 * Rebuilds a path level by level: the root is the only candidate at depth 0, and at each later
	 * depth the candidates are the children of the node matched one level up.
	 */
	public static TreePath findSimilarPath(
		JTree tree,
		TreePath path,
		NodeCompare compare)
	{
		DefaultMutableTreeNode[] nodes = new DefaultMutableTreeNode[]{ (DefaultMutableTreeNode)tree.getModel().getRoot() };
		DefaultMutableTreeNode[] similarNodes = new DefaultMutableTreeNode[path.getPathCount()];
		
		for(int i = 0; i < similarNodes.length; ++i )
		{
			DefaultMutableTreeNode compNode = (DefaultMutableTreeNode)path.getPathComponent(i);
			similarNodes[i] = null;

			// No break here, so when several candidates are similar, the last one in child order
			// is taken.
			for (DefaultMutableTreeNode node : nodes)
			{
				if (compare.areSimilar(compNode,node))
				{
					similarNodes[i] = node;
				}
			}
		
			// One level without a match ends the search, so partial paths are never returned.
			if(similarNodes[i] == null)
				return null;

			nodes = getChildNodes(similarNodes[i]);
				
		}		

		return new TreePath(similarNodes);
	}
		

	
	public static int calculateTreeWidth(JTree tree,String prototype)
	{
		TreeCellRenderer r = tree.getCellRenderer();
		Component d =r.getTreeCellRendererComponent(tree,prototype,
			false,false,false,0,false);
		return d.getPreferredSize().width;
	}

	public interface NodeCompare
	{
		public boolean areSimilar(TreeNode node1,TreeNode node2);
	}

    /**
     * Collects every visited node whose user object ArrayUtil.contains reports as present in
     * userObjects.
     */
    private static class FindNodeForUserObjectVisitor implements JTreeVisitor
    {
    	Object[] userObjects;
    	ArrayList nodes = new ArrayList();
    	
    	public boolean startVisit(TreePath path)
    	{
    		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
			Object obj = node.getUserObject();
    		if (ArrayUtil.contains(userObjects, obj))
    			nodes.add(node);
    		return true;
    	}

		public void endVisit(TreePath path)
		{
		}
    }
	public static MutableTreeNode[] findNodesForUserObjects(JTree tree, Object[] userObjects)
	{
		FindNodeForUserObjectVisitor visit = new FindNodeForUserObjectVisitor();
		visit.userObjects = userObjects;
		// Visits from the root, root included, so the result lists matches in pre-order.
		visitAllNodes(tree,visit);
		return (MutableTreeNode[])visit.nodes.toArray(new MutableTreeNode[0]);
	}

	public static java.awt.Rectangle getNodeBounds(
		JTree tree,
		TreePath path,
		boolean includeDesendants,
		boolean excludeThisNode)
	{
		// Without descendants this is just the node's own row bounds, which JTree gives as null
		// when the path is not shown.
		if(!includeDesendants)
		{
			return tree.getRowBounds(tree.getRowForPath(path));
		}
		else
		{
			// Holds min x, min y, max right edge and max bottom edge across visited rows; for rows
			// (10,20,50,16) and (26,36,40,16) it ends as 10, 20, 66, 52, giving a rectangle of
			// (10,20,56,32).
			final int[] coords = new int[4];
			coords[1] = Integer.MAX_VALUE;
			coords[0] = Integer.MAX_VALUE;
			coords[3] = 0;
			coords[2] = 0;

			JTreeVisitor visitor = 
				new JTreeVisitor()
				{
					public boolean startVisit(TreePath path)
					{
						// Returning false for a hidden path stops the walk from going below it,
						// since nothing under it can be shown.
						if(tree.isVisible(path))
						{
							java.awt.Rectangle rect = tree.getRowBounds(tree.getRowForPath(path));
							if(rect == null)
								return true;
								
							coords[0] = Math.min(coords[0],rect.x);	
							coords[1] = Math.min(coords[1],rect.y);
							
							coords[2] = Math.max(coords[2],rect.width + rect.x);
							coords[3] = Math.max(coords[3],rect.height + rect.y);
							return true;
						}
						else
							return false;
					}

					public void endVisit(TreePath path)
					{
					}
				}

			;	
		 	
			// The flag is passed as visitAllNodes' includeThis argument.
			visitAllNodes(tree,path,visitor,excludeThisNode);

			return new java.awt.Rectangle(coords[0],coords[1],coords[2] - coords[0],coords[3]- coords[1]);
		}
		
	}


	/**
	 * Callback pair for visitAllNodes: startVisit runs before a node's children and endVisit after
	 * them.
	 */
	public interface JTreeVisitor
	{
		// return true if you to visit the desendants
		public boolean startVisit(TreePath path);
		public void endVisit(TreePath path);
		
	}

	public static TreeNode[] removeDescendants(TreeNode[] nodes)
	{
		// Keeps a node only if none of its ancestors is also in the array, preserving order; for
		// A, its child B and an unrelated C, the result is A and C.
		HashSet nodesSet  = CollectionUtil.makeHashSetFromArray(nodes);
		ArrayList rNodes = new ArrayList();

		for(int i = 0;i < nodes.length;i++)
		{
			if(!containsAnscestor(nodesSet,nodes[i]))
				rNodes.add(nodes[i]);
		}
		
		return (TreeNode[])rNodes.toArray(new TreeNode[rNodes.size()]);
	
	}

	private static boolean containsAnscestor(HashSet nodesSet,TreeNode node)
	{
		node = node.getParent();
		while(node != null)
		{
			if(nodesSet.contains(node))
				return true;
			node = node.getParent();
		}
		return false;
	}

	/**
	 * Per DefaultMutableTreeNode.isNodeAncestor, this is true when any array element is an
	 * ancestor of the given node or is that node itself.
	 */
	public static boolean isAnyNodeAncestor(DefaultMutableTreeNode anscestor,TreeNode[] descendants)
	{
		for(int i = 0;i < descendants.length;i++)
			if(anscestor.isNodeAncestor(descendants[i]))
				return true;

		return false;
	}

	public static void visitAllNodes(JTree tree,JTreeVisitor visitor)
	{
		visitAllNodes(tree,visitor,true);
	}
	
	public static void visitAllNodes(JTree tree,JTreeVisitor visitor,boolean includeThis)
	{
		// Starts the walk at the model's root and builds paths from there, so the tree's current
		// expansion does not limit the walk.
		TreeNode root = (TreeNode)tree.getModel().getRoot();
		visitAllNodes(tree,new TreePath(root), visitor,includeThis);
	}

	public static void visitAllNodes(JTree tree,TreePath parent,JTreeVisitor visitor,boolean includeThis)
	{
		boolean canRecurse = true;
		// When includeThis is false the start node gets neither callback, but its children are
		// still visited.
		if(includeThis)
			canRecurse = visitor.startVisit(parent);
		if (canRecurse)
		{
			TreeNode node = (TreeNode)parent.getLastPathComponent();
			// Visit children 
			if (node.getChildCount() >= 0)
			{
				java.util.Enumeration e= node.children();
				while (e.hasMoreElements())
				{
					TreeNode n = (TreeNode)e.nextElement();
					TreePath path = parent.pathByAddingChild(n);
					// Children are always visited with both callbacks; returning false from
					// startVisit skips a node's subtree but its endVisit still runs.
					visitAllNodes(tree, path, visitor,true);
				}
			}
		}
		
		if(includeThis)
			visitor.endVisit(parent);
	}


	public static void expandAllNodes(JTree tree,DefaultMutableTreeNode fromNode) 
	{  
		// Breadth-first order expands each parent before its children; fireTreeExpanded sends a
		// further expansion event to the tree's expansion listeners.
		Enumeration e = fromNode.breadthFirstEnumeration();
		while (e.hasMoreElements())
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			TreePath path = new TreePath(node.getPath());
			tree.expandPath(path);
			tree.fireTreeExpanded(path);
		}  
	}  


	public static void collapseAllNodes(JTree tree,DefaultMutableTreeNode fromNode)
	{  
		TreePath selectedPath = new TreePath(fromNode.getPath());
		// depthFirstEnumeration yields children before parents, so the deepest paths are collapsed
		// first.
		Enumeration e = fromNode.depthFirstEnumeration();
		while (e.hasMoreElements())
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			TreePath path = new TreePath(node.getPath());
			tree.collapsePath(path);
			tree.fireTreeCollapsed(path);
		}  
		// The start node was also the last node of the enumeration; it is collapsed and reported
		// again here.
		tree.collapsePath(selectedPath);
		tree.fireTreeCollapsed(selectedPath);
	}  
		
	/**
	 * Expands or collapses each visited path in endVisit, so a parent is handled only after its
	 * whole subtree.
	 */
	private static class ExpandAllVisitor implements JTreeVisitor
	{
    	private JTree tree;
		private boolean expand = true;

		public ExpandAllVisitor(JTree tree, boolean expand)
		{
			this.tree = tree;
			this.expand = expand;
		}
		public boolean startVisit(TreePath path)
		{
			return true;
		}
	
		public void endVisit(TreePath path)
		{
			if (expand)
				tree.expandPath(path);
			else
				tree.collapsePath(path);
		}
	}
		
	public static Iterator getIterator(JTree tree,boolean includeRoot)
	{
		return getIterator((TreeNode)tree.getModel().getRoot(),includeRoot);
	}

	public static Iterator getIterator(TreeNode node,boolean includeNode)
	{
		return new JTreeIterator(node,includeNode);
	}
	
	/**
	 * Pre-order iterator over the subtree under startNode; remove is not supported.
	 */
	private static class JTreeIterator implements Iterator
	{
		private TreeNode currentNode;
		private TreeNode startNode;
		/**
		 * True until the start node has been returned; when false the start node is never
		 * returned.
		 */
		private boolean nextIsStartNode;

		public JTreeIterator(TreeNode startNode,boolean includeStartNode)
		{
			this.startNode = startNode;
			currentNode = startNode;
			nextIsStartNode = includeStartNode;
		}

		public void remove()
		{
			throw new UnsupportedOperationException();
		}

		public boolean hasNext()
		{
			if(nextIsStartNode)
			{
				if(currentNode != null)
					return true;
			}
			// findNext only looks ahead and does not move currentNode, so hasNext may be called
			// repeatedly.
			return findNext() != null;	
		}

		public Object next()
		{
			if(nextIsStartNode)
			{
				nextIsStartNode = false;
				return currentNode;	
			}
			else
			{
				// next after the last node returns null instead of throwing.
				currentNode = findNext();
				return currentNode;
			}
		}

		/**
		 * Goes to the first child when there is one; otherwise climbs until an ancestor has a next
		 * sibling, and stops at startNode so the walk never leaves the subtree.
		 */
		private TreeNode findNext()
		{
			TreeNode anode = currentNode;
	      
			/* Traverse depth first. */
			if(anode.getChildCount()>0)
				anode = anode.getChildAt(0);
			else
			{
				// No childs, so we have to search a sibling.
				while( anode != startNode && getNextSibling(anode) == null )
					anode = anode.getParent();

				if( anode != startNode )
					anode = getNextSibling(anode);
				else
					return null;
			}
			
			return anode;
    	}

    private TreeNode getNextSibling(TreeNode anode)
    {
      final TreeNode parent = anode.getParent();
      // getIndex gives -1 for a node its parent does not hold, so the computed index is at least
      // 0; the child count check then decides whether a next sibling exists.
      final int index = parent.getIndex(anode) + 1;
      if( index != -1 && index < parent.getChildCount())
				return parent.getChildAt(index);
			else
				return null;
    }


	}

}

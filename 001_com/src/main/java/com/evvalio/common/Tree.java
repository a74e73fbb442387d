/*
 * Holds nodes under a root whose info is null and walks them in depth-first pre-order. The
 * iterator keeps the current node and works out each next node from it. getLastNode runs that
 * iterator to its end, and writing and visiting are handed to the root.
 */
package com.evvalio.common;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Iterator;

/**
 * The tree that manages the Tree nodes, an implementation of the Tree data
 * structure
 * 
 */
public class Tree implements Serializable
{
    private TreeNode root = new TreeNode(null);

    public TreeNode getRoot()
    {
        return root;
    }
    
    /**
     * Gets the last node in the tree as visited by the iterator.
     * 
     * @return the last node visited in the tree.
     */
    public TreeNode getLastNode()
    {
    	Iterator it = getIterator(false);
    	// Starting from the root means a tree with no children returns the root itself.
    	Object o = root;
    	
    	while(it.hasNext())
    	{
    		o = it.next();
    	}
    	
    	return ((TreeNode)o);
    }

    public void write(PrintWriter pw)
    {
        root.write(pw, false);
    }
    
    public void visitAllNodes(TreeVisitor visitor)
    {
        root.visitAllNodes(visitor, false);
    }
    
    public Iterator getIterator(boolean includeRoot)
    {
        return new TreeIterator(this, includeRoot);
    }

    private static class TreeIterator implements Iterator
    {
        private boolean includeRoot;
        private TreeNode node;
        private TreeNode rootNode;

        public TreeIterator(Tree tree, boolean includeRoot)
        {
            rootNode = tree.getRoot();
            node = rootNode;
            this.includeRoot = includeRoot;
        }

        public void remove()
        {
            throw new UnsupportedOperationException();
        }

        public boolean hasNext()
        {
            // hasNext only looks ahead without moving the current node, so calling it repeatedly
            // is harmless.
            return findNext() != null;
        }

        public Object next()
        {
            node = findNext();
            // Clearing the flag after the first call makes the root come out at most once.
            includeRoot = false;
            return node;
        }
        
        private TreeNode findNext()
        {
            if (includeRoot)
            {
                return rootNode;
            }
            
            TreeNode anode = node;
            
            if (anode.getChildCount() > 0)
            {
                anode = anode.getFirstChild();
            }
            else
            {
                // With no children, climb until an ancestor has a next sibling. For a root with A
                // (child A1) and B, the walk gives A, A1, B, and from B the climb reaches the
                // root, ending the walk.
                while (anode != rootNode && anode.getNextSibling() == null)
                {
                    anode = anode.getParentNode();
                }
                
                if (anode == rootNode)
                {
                    return null;
                }
                else
                {
                    anode = anode.getNextSibling();
                }
            }
            return anode;
        }
    }
}

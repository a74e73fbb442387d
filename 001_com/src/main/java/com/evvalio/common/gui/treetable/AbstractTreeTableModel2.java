/*
 * Presents a tree of TreeInterface nodes through the TreeTableModel interface. Child, count and
 * leaf queries cast each node to TreeInterface and ask the node itself. The row-first
 * getValueAt(node, column) forwards to the column-first one that subclasses write. Listeners
 * registered here get the events that the fire methods build. Every node handed in must implement
 * TreeInterface, or the casts throw ClassCastException.
 */
package com.evvalio.common.gui.treetable;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * Base of tree table models over TreeInterface nodes. Subclasses give the column values through
 * getValueAt(column, node) (column first) and fire the tree events when nodes change.
 */
public abstract class AbstractTreeTableModel2 implements TreeTableModel
{
    /**
     * Returned as is by getRoot. It is never cast or checked here, so the root must also be a
     * TreeInterface for the child queries to work on it.
     */
    protected Object root;
    protected EventListenerList listenerList = new EventListenerList();

    public AbstractTreeTableModel2(Object root)
    {
        this.root = root;
    }

    public abstract Object getValueAt(int column, Object node);

    public Object getValueAt(Object node, int column)
    {
        return getValueAt(column, node);
    }

    public Object getRoot()
    {
        return root;
    }

    public Object getChild(Object parent, int index)
    {
        return ((TreeInterface) parent).getChild(index);
    }

    public int getChildCount(Object parent)
    {
        return ((TreeInterface) parent).getChildCount();
    }

    public boolean isLeaf(Object node)
    {
        // Leaf status comes from hasChildren, not from getChildCount.
        return !((TreeInterface) node).hasChildren();
    }

    /**
     * Linear search that compares with equals, not identity. For children [a, b, c] and child b it
     * returns 1, and it returns -1 when no child matches. getChildCount is asked again on each
     * pass.
     */
    public int getIndexOfChild(Object parent, Object child)
    {
        for (int i = 0; i < getChildCount(parent); i++)
            if (getChild(parent, i).equals(child))
                return i;
        return -1;
    }

    public void valueForPathChanged(TreePath path, Object newValue)
    {
    }

    public void addTreeModelListener(TreeModelListener l)
    {
        listenerList.add(TreeModelListener.class, l);
    }

    public void removeTreeModelListener(TreeModelListener l)
    {
        listenerList.remove(TreeModelListener.class, l);
    }

    public void fireTreeNodesInserted(Object source, Object[] path, int[] childIndices, Object[] children)
    {
        // One event is built and handed to every listener. getListeners returns a new array, so a
        // listener that adds or removes listeners during dispatch does not change this loop.
        TreeModelEvent e = new TreeModelEvent(source, path, childIndices, children);
        for (TreeModelListener l : listenerList.getListeners(TreeModelListener.class))
            l.treeNodesInserted(e);
    }

    public void fireTreeNodesRemoved(Object source, Object[] path, int[] childIndices, Object[] children)
    {
        TreeModelEvent e = new TreeModelEvent(source, path, childIndices, children);
        for (TreeModelListener l : listenerList.getListeners(TreeModelListener.class))
            l.treeNodesRemoved(e);
    }

    /**
     * TreeTable's adapter answers this and the other tree events with a full table refresh.
     */
    public void fireTreeStructureChanged(Object source, Object[] path, int[] childIndices, Object[] children)
    {
        TreeModelEvent e = new TreeModelEvent(source, path, childIndices, children);
        for (TreeModelListener l : listenerList.getListeners(TreeModelListener.class))
            l.treeStructureChanged(e);
    }
}

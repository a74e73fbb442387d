/*
 * Adds check boxes to a JTree. The manager listens for clicks on the tree, keeps the checked paths
 * in its own selection model, and swaps in a renderer that draws a box before what the tree's
 * previous renderer draws. A click near a node's left edge toggles that node through the model,
 * which stores only the topmost checked path of each subtree. Checking a node drops its stored
 * descendants. Unchecking a node under a checked ancestor replaces that ancestor with the siblings
 * along the way down. Every model change repaints the tree so the boxes follow.
 */
package com.evvalio.ufs.designer.client.entities.search.checktree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Puts a check box before each node of a tree. Checking a node checks all of it (its descendants
 * count as checked); the checked paths are kept in getSelectionModel(), apart from the tree's own
 * selection. Clicking the check box toggles it.
 */
public class CheckTreeManager extends MouseAdapter
{
    private CheckTreeSelectionModel selectionModel;
    private JTree tree;
    /**
     * Width of a check box, used as the clickable area measured from the left edge of each node's
     * bounds.
     */
    private int hotspot = new JCheckBox().getPreferredSize().width;

    public CheckTreeManager(JTree tree)
    {
        this.tree = tree;
        // The model keeps this tree model, so the children it adds when splitting an ancestor come
        // from the model the tree had at construction.
        selectionModel = new CheckTreeSelectionModel(tree.getModel());
        // The renderer in place now is wrapped, so a renderer set on the tree after this replaces
        // the check boxes instead of being wrapped.
        tree.setCellRenderer(new CheckTreeCellRenderer(tree.getCellRenderer()));
        tree.addMouseListener(this);
        selectionModel.addTreeSelectionListener(e -> this.tree.repaint());
    }

    public CheckTreeSelectionModel getSelectionModel()
    {
        return selectionModel;
    }

    public void mouseClicked(MouseEvent e)
    {
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        // Clicks off any node, or to the right of the box area, change nothing; with a box 20
        // pixels wide and a node starting at x 40, clicks up to x 60 toggle it.
        if (path == null || e.getX() > tree.getPathBounds(path).x + hotspot)
            return;
        // The state the box shows, whether the node's own or inherited from an ancestor, decides
        // the toggle; clicking a box checked through its parent unchecks just that node.
        if (selectionModel.isPathSelected(path, true))
            selectionModel.removeSelectionPath(path);
        else
            selectionModel.addSelectionPath(path);
    }

    /**
     * Checked paths where a checked node stands for its whole subtree.
     */
    public static class CheckTreeSelectionModel extends DefaultTreeSelectionModel
    {
        private TreeModel model;

        public CheckTreeSelectionModel(TreeModel model)
        {
            this.model = model;
            setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        }

        /**
         * With dig, a path also counts as checked when one of its ancestors is.
         */
        public boolean isPathSelected(TreePath path, boolean dig)
        {
            // Without dig only paths stored in the model count; with dig the walk goes up to the
            // root, so a deep node under a checked ancestor reads as checked.
            if (!dig)
                return super.isPathSelected(path);
            for (TreePath p = path; p != null; p = p.getParentPath())
                if (super.isPathSelected(p))
                    return true;
            return false;
        }

        public void addSelectionPaths(TreePath[] paths)
        {
            // Removing stored descendants first leaves only the topmost checked path of each
            // subtree in the model.
            for (TreePath path : paths)
                removeDescendants(path);
            super.addSelectionPaths(paths);
        }

        public void removeSelectionPaths(TreePath[] paths)
        {
            for (TreePath path : paths)
            {
                // A path under a checked ancestor is not stored itself, so unchecking it means
                // splitting that ancestor; otherwise the path and any checked descendants are
                // removed directly.
                if (path.getPathCount() > 1 && isPathSelected(path.getParentPath(), true))
                    uncheckUnderCheckedAncestor(path);
                else
                {
                    removeDescendants(path);
                    super.removeSelectionPaths(new TreePath[]{path});
                }
            }
        }

        private void removeDescendants(TreePath path)
        {
            TreePath[] selected = getSelectionPaths();
            // With nothing checked, getSelectionPaths gives null and there is nothing to remove.
            if (selected == null)
                return;
            List<TreePath> below = new ArrayList<TreePath>();
            for (TreePath s : selected)
                if (path.isDescendant(s) && !path.equals(s))
                    below.add(s);
            if (!below.isEmpty())
                super.removeSelectionPaths(below.toArray(new TreePath[below.size()]));
        }

        /**
         * Replaces the checked ancestor by the siblings along the way down, leaving the path out.
         */
        private void uncheckUnderCheckedAncestor(TreePath path)
        {
            List<TreePath> chain = new ArrayList<TreePath>();
            TreePath p = path;
            // Climbs to the stored checked ancestor, which the caller found through dig; chain
            // then holds the nodes from just below it down to the path, top first.
            while (!super.isPathSelected(p))
            {
                chain.add(0, p);
                p = p.getParentPath();
            }
            super.removeSelectionPaths(new TreePath[]{p});
            // For each level every sibling of the chain node is stored; unchecking A/B/C under a
            // checked A stores A's other children and B's children except C; these calls go to
            // super, so they skip removeDescendants.
            for (TreePath child : chain)
            {
                TreePath parent = child.getParentPath();
                Object node = parent.getLastPathComponent();
                for (int i = 0; i < model.getChildCount(node); i++)
                {
                    Object sibling = model.getChild(node, i);
                    if (sibling != child.getLastPathComponent())
                        super.addSelectionPaths(new TreePath[]{parent.pathByAddingChild(sibling)});
                }
            }
        }
    }

    /** Draws a check box before the tree's own renderer. */
    private class CheckTreeCellRenderer extends JPanel implements TreeCellRenderer
    {
        private TreeCellRenderer delegate;
        private JCheckBox checkBox = new JCheckBox();

        CheckTreeCellRenderer(TreeCellRenderer delegate)
        {
            super(new BorderLayout());
            this.delegate = delegate;
            setOpaque(false);
            checkBox.setOpaque(false);
        }

        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                      boolean leaf, int row, boolean hasFocus)
        {
            Component renderer = delegate.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            TreePath path = tree.getPathForRow(row);
            // Dig is true, so inherited checks show too; a row with no path draws the box
            // unchecked.
            checkBox.setSelected(path != null && selectionModel.isPathSelected(path, true));
            // The same panel and box serve every cell, so the previous cell's components are
            // removed before this cell's are added.
            removeAll();
            add(checkBox, BorderLayout.WEST);
            add(renderer, BorderLayout.CENTER);
            return this;
        }
    }
}

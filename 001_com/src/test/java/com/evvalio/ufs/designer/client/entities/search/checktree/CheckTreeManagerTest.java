/*
 * Checks CheckTreeSelectionModel on a root with children a and b, where a holds a1 and a2.
 * Selecting the root makes every descendant read as selected. Removing a1 afterwards deselects a1
 * and the root but leaves a2 and b selected.
 */
package com.evvalio.ufs.designer.client.entities.search.checktree;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.Test;

public class CheckTreeManagerTest
{
    @Test
    public void uncheckingOneChildOfACheckedFolderKeepsItsSiblingsChecked()
    {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
        DefaultMutableTreeNode a = new DefaultMutableTreeNode("a");
        DefaultMutableTreeNode b = new DefaultMutableTreeNode("b");
        DefaultMutableTreeNode a1 = new DefaultMutableTreeNode("a1");
        DefaultMutableTreeNode a2 = new DefaultMutableTreeNode("a2");
        root.add(a);
        root.add(b);
        a.add(a1);
        a.add(a2);
        CheckTreeManager.CheckTreeSelectionModel model = new CheckTreeManager.CheckTreeSelectionModel(new DefaultTreeModel(root));
        TreePath rootPath = new TreePath(root);

        model.addSelectionPath(rootPath);
        // With the second argument true, a1 reads as selected even though only the root path was
        // added.
        assertTrue(model.isPathSelected(new TreePath(a1.getPath()), true));

        model.removeSelectionPath(new TreePath(a1.getPath()));
        assertFalse(model.isPathSelected(new TreePath(a1.getPath()), true));
        assertFalse(model.isPathSelected(rootPath, true));
        assertTrue(model.isPathSelected(new TreePath(a2.getPath()), true));
        assertTrue(model.isPathSelected(new TreePath(b.getPath()), true));
    }
}

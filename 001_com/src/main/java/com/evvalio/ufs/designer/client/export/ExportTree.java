/*
 * Provides the JTree used to pick entities for export. It hides the model root, preselects the
 * nodes that hold given entities, and draws each ExportTreeNode with its entity type's icon and
 * text. setSelections finds matching nodes by walking the tree, and the inner renderer overrides
 * the default label and icon only where the node supplies them.
 */
package com.evvalio.ufs.designer.client.export;

import com.evvalio.common.gui.trees.JTreeUtil;
import com.evvalio.ufs.designer.server.entities.Entity;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class ExportTree extends JTree
{
  public ExportTree(DefaultTreeModel model)
  {
    setModel(model);
    setRootVisible(false);
    setShowsRootHandles(true);
    setCellRenderer(new ExportTreeCellRenderer());
  }

  /**
   * Each entity is looked up with a full walk of the tree, so the cost grows with entities times
   * nodes. Entities with no matching node are silently left out of the selection.
   */
  public void setSelections(Entity[] selections)
  {
    ArrayList nodes = new ArrayList();
    for (int i = 0; i < selections.length; i++)
    {
      ExportTreeNode n = findTreeNode(selections[i]);
      if (n != null)
      {
        nodes.add(n);
      }
    }

    JTreeUtil.selectNodes(this, (TreeNode[])nodes.toArray(new TreeNode[0]));
  }

  /**
   * Returns the first node, in the order JTreeUtil's iterator visits them, whose entity equals the
   * given one by equals, or null when there is none.
   */
  private ExportTreeNode findTreeNode(Entity entity)
  {
    Iterator it = JTreeUtil.getIterator(this, false);
    while (it.hasNext())
    {
      Object o = it.next();
      if (o instanceof ExportTreeNode &&
          ExportTreeNode.class.cast(o).getEntity().equals(entity))
      {
        return ExportTreeNode.class.cast(o);
      }
    }

    return null;
  }

  private class ExportTreeCellRenderer extends DefaultTreeCellRenderer
  {
    public Component getTreeCellRendererComponent(JTree tree,
                                                  Object value,
                                                  boolean sel,
                                                  boolean expanded,
                                                  boolean leaf,
                                                  int row,
                                                  boolean hasFocus)
    {
      Icon icon = null;
      String txt = null;
      if (value instanceof ExportTreeNode)
      {
        ExportTreeNode exportNode = (ExportTreeNode) value;
        // Leaf state comes from getAllowsChildren rather than from the child count, so a container
        // with no children still draws as a folder.
        leaf = !exportNode.getAllowsChildren();
        icon = exportNode.getTreeIcon();
        txt = exportNode.getText();
      }

      DefaultTreeCellRenderer ren = (DefaultTreeCellRenderer)
                                    super.getTreeCellRendererComponent(tree,
          value,
          sel,
          expanded,
          leaf,
          row,
          hasFocus);
      // Text and icon are overridden only when the node supplies them; otherwise the default
      // renderer's output, based on toString, is kept.
      if (txt != null)
      {
        ren.setText(txt);
      }

      if(icon != null)
      {
        ren.setIcon(icon);
      }
      return ren;
    }
  }
}

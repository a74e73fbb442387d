/*
 * Builds a Tree of FieldNodes for export. Plain fields go straight under the given node. A table
 * is reused if the tree already holds a matching node, and is added otherwise. Any other node,
 * such as a column, first has its parent added through the same rules, then hangs under that
 * parent, so columns of one table share one table node.
 */
package com.evvalio.ufs.designer.client.xml.schema;

import com.evvalio.common.Tree;
import com.evvalio.common.TreeComparator;
import com.evvalio.common.TreeNode;

public class FieldNodeTree {

  public static Tree createTree( FieldNode[] fields) {
    Tree tree = new Tree();
    addChildren(tree, tree.getRoot(), fields);
    return tree;
  }

  public static void addChildren(Tree tree, TreeNode node, FieldNode[] fields) {
    for (int i = 0; i < fields.length; i++) {
      addChild(tree, node, fields[i]);
    }
  }

  public static TreeNode addChild(Tree tree, TreeNode node, FieldNode field) {
    if (field.isField()) {
      return node.addChild(field);
    } else
    if (field.isTable()) {
      TreeNode tn = findNode(field, tree);
      return tn != null ? tn : node.addChild(field);
    } else {
      FieldNode parent = field.getParent();
      // Recursing on the parent makes sure the table exists, or reuses it, before the column is
      // attached.
      TreeNode parentNode = addChild(tree, node, parent);
      return parentNode.addChild(field);
    }
  }

    /**
     * Visits every node with a TreeComparator built for this FieldNode and returns the node it
     * recorded, which is null when nothing matched.
     */
    private static TreeNode findNode(FieldNode node , Tree tree) {
       TreeComparator comparator = new TreeComparator(node);

       tree.visitAllNodes(comparator);

       return comparator.getMatchingNode();
    }

}

/*
 * Builds the Swing tree model for the export tree from the entity tree returned by ServerCall. It
 * wraps each server node's entity in an ExportTreeNode, walking the tree recursively. Children are
 * attached in the server's first-child then next-sibling order, and recursion depth follows the
 * depth of the tree.
 */
package com.evvalio.ufs.designer.client.export;

import com.evvalio.common.Tree;
import com.evvalio.common.TreeNode;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.server.entities.DesignerTreeEntity;

import javax.swing.tree.DefaultTreeModel;

public class ExportTreeLoader
{
  public static DefaultTreeModel loadTree() throws ServerRequestException
  {
    Tree entityTree = ServerCall.getEntityTree(true);
    TreeNode rootNode = entityTree.getRoot();

    ExportTreeNode rootExportNode = makeExportTreeNode(rootNode,null);

    DefaultTreeModel exportTreeModel = new DefaultTreeModel(null);
    exportTreeModel.setRoot(rootExportNode);

    return exportTreeModel;
  }

  /**
   * Attaches the new node to its parent before recursing, so the whole subtree is linked when the
   * root returns. Each node's info is cast to DesignerTreeEntity, and any other type throws
   * ClassCastException.
   */
  private static ExportTreeNode makeExportTreeNode(TreeNode treenode,
                                            ExportTreeNode parentExportNode)
  {
    ExportTreeNode designerTreeNode =
        new ExportTreeNode( DesignerTreeEntity.class.cast(treenode.getInfo()).getEntity() );

    if(parentExportNode != null)
    {
      parentExportNode.add(designerTreeNode);
    }

    treenode = treenode.getFirstChild();

    while(treenode != null)
    {
      makeExportTreeNode(treenode, designerTreeNode);
      treenode = treenode.getNextSibling();      
    }

    return designerTreeNode;
  }
}

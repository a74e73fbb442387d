/*
 * Adapts a Swing TreeNode to XsXPathNode so that XPath-style navigation can walk the document
 * structure tree. Each parent or child request wraps the Swing node in a new adapter; nothing is
 * cached.
 */
package com.evvalio.ufs.xmlresource.core.client.ui.structureTree;

import com.evvalio.xml.XsXPathNode;
import com.evvalio.xmlgui.XsTreeNode;

import javax.swing.tree.TreeNode;
import javax.xml.namespace.QName;

public class DocStructViewXPathNode implements XsXPathNode {
    private TreeNode node;

    public DocStructViewXPathNode(TreeNode node) {
        this.node = node;
    }
    
    public TreeNode getTreeNode() {
        return node;
    }

    @Override
    public XsXPathNode getParentNode() {
        TreeNode parent = node.getParent();
        return parent == null
                ? null
                : new DocStructViewXPathNode(parent);
    }

    /**
     * Gives one wrapper per child in tree order, or an empty array for a leaf.
     */
    @Override
    public XsXPathNode[] getChildNodes() {
        int count = node.getChildCount();
        DocStructViewXPathNode[] ret = new DocStructViewXPathNode[count];
        for (int i = 0; i < count; i++) {
            ret[i] = new DocStructViewXPathNode(node.getChildAt(i));
        }
        return ret;
    }

    @Override
    public boolean isAttribute() {
        // Only XsTreeNode carries a schema field, so other nodes, such as DocumentNode, count as
        // non-attributes and have a null QName.
        if (node instanceof XsTreeNode) {
            return ((XsTreeNode) node).getSchemaField().isAttribute();
        }
        return false;
    }

    @Override
    public QName getQName() {
        if (node instanceof XsTreeNode) {
            return ((XsTreeNode) node).getSchemaField().getQName();
        }
        return null;
    }
}

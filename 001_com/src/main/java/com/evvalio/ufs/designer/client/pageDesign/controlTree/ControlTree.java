/*
 * Shows a tree of designer controls in which each node below a hidden, empty root holds a
 * DesignerControl as its user object, and addControlToTree copies a control's child hierarchy into
 * nodes recursively. Lookups walk the tree depth-first from the root and return the first node
 * whose control matches, either by its ctrl name (findControlNode) or by its uid
 * (findControlNode_). The selection, expansion and change-notification helpers are all built on
 * these lookups. Drag and drop is switched on separately through turnOnDragging, and painting lets
 * an EnhancedTreeTransferHandler draw its highlight over the tree.
 */
package com.evvalio.ufs.designer.client.pageDesign.controlTree;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.EnhancedTreeTransferHandler;
import com.evvalio.common.gui.SwingUtil;
import com.evvalio.common.gui.trees.JTreeUtil;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.runtime.controls.Control;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

@SuppressWarnings("serial")
public class ControlTree extends JTree {
    public ControlTree() {
        // The root node carries no user object, so getControl returns null for it and searches
        // never match the root itself.
        super(new DefaultMutableTreeNode());
        setRootVisible(false);
        setCellRenderer(new ControlTreeRenderer());
        SwingUtil.removeCopyCutPasteKeyboardMappings(this);
    }

    /**
     * Overridden to set the "HI" row height and also set the right-child indentation to 9.
     */
    @Override
    public void updateUI() {
        // JTree's constructor already calls updateUI, so these settings apply at construction as
        // well as on every look-and-feel change.
        super.updateUI();
        JTreeUtil.setRowHeight(this, "HI");
        // The cast requires the installed UI delegate to be a BasicTreeUI or a subclass of it; any
        // other delegate throws ClassCastException here.
        BasicTreeUI ui = (BasicTreeUI) getUI();
        ui.setRightChildIndent(9);
    }

    public void turnOnDragging(ComponentModel model, boolean drag, boolean drop) {
        if (drag)
            setDragEnabled(true);

        // A handler is created when either flag is set, so drag=false, drop=true creates it
        // without enabling dragging, and both false leaves the tree unchanged.
        if (drag || drop)
            new ControlTreeTransferHandler(this, model);
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        // Fetched after super.paint so the highlight is drawn over the rows already painted.
        TransferHandler handler = getTransferHandler();
        if (handler instanceof EnhancedTreeTransferHandler) {
            ((EnhancedTreeTransferHandler) handler).paintHighlight(g);
        }
    }

    protected DefaultTreeModel _getTreeModel() {
        return (DefaultTreeModel) getModel();
    }

    public DefaultMutableTreeNode getRootTreeNode() {
        return (DefaultMutableTreeNode) _getTreeModel().getRoot();
    }

    /**
     * Builds the nodes in getChildIterator order. Nodes are added directly rather than through the
     * DefaultTreeModel, so no model events are fired by this method.
     */
    protected void addControlToTree(DesignerControl designerControl, DefaultMutableTreeNode parentNode) {
        DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(designerControl);
        parentNode.add(newNode);
        Iterator<DesignerControl> children = designerControl.getChildIterator();
        for (; children.hasNext(); ) {
            addControlToTree(children.next(), newNode);
        }
    }

    public ArrayList<Control> getSelectedControls() {
        // Each entry matches one selected node in the order JTreeUtil returns them; an entry is
        // null when its node is not a DefaultMutableTreeNode.
        MutableTreeNode[] selectedNodes = JTreeUtil.getSelectedNodes(this);
        ArrayList<Control> selected = new ArrayList<Control>();
        for (MutableTreeNode selectedNode : selectedNodes) {
            selected.add(getControl(selectedNode));
        }
        return selected;
    }

    public ArrayList<DesignerControl> getSelectedControls_() {
        MutableTreeNode[] selectedNodes = JTreeUtil.getSelectedNodes(this);
        ArrayList<DesignerControl> selected = new ArrayList<DesignerControl>(selectedNodes.length);
        for (MutableTreeNode selectedNode : selectedNodes) {
            selected.add(getControl_(selectedNode));
        }
        return selected;
    }

    public void setSelectedControls(String[] controlUIds) {
        // Ids without a matching node are dropped, so fewer nodes than ids may end up selected.
        ArrayList<TreeNode> nodes = findControlNodes_(controlUIds);
        JTreeUtil.selectNodes(this, nodes.toArray(new TreeNode[nodes.size()]), true);
    }

    protected Control getControl(TreeNode node) {
        DesignerControl dc = getControl_(node);
        return dc != null ? dc.getControl() : null;
    }

    protected DesignerControl getControl_(TreeNode node) {
        // Returns null for other node types, for a null node and for the root, whose user object
        // is empty; a user object that is not a DesignerControl throws ClassCastException.
        if (node instanceof DefaultMutableTreeNode) {
            return (DesignerControl) ((DefaultMutableTreeNode) node).getUserObject();
        }
        return null;
    }

    protected TreeNode findControlNode(String ctrlId) {
        DefaultTreeModel treeModel = _getTreeModel();
        DefaultMutableTreeNode rootTreeNode = (DefaultMutableTreeNode) treeModel.getRoot();
        return findControlNode(rootTreeNode, ctrlId);
    }

    protected TreeNode findControlNode(DefaultMutableTreeNode node, String ctrlId) {
        // Pre-order search: a node is checked before its children, so with duplicate ctrl names
        // the first one met from the top wins. Every child must be a DefaultMutableTreeNode, as
        // addControlToTree creates.
        Control control = getControl(node);
        if (control != null && StringUtil.areStringsEqual(control.getCtrl(), ctrlId)) {
            return node;
        }

        int children = node.getChildCount();
        for (int i = 0; i < children; i++) {
            TreeNode found = findControlNode((DefaultMutableTreeNode) node.getChildAt(i), ctrlId);
            if (found != null) {
                return found;
            }
        }

        return null;
    }

    /**
     * Finds the control nodes for the given control unique ids.
     * Ids for which no node exists are skipped.
     *
     * @param ctrlUIds The control unique ids to find.
     *
     * @return The found control nodes, in the order of the ctrlUIds.
     */
    protected ArrayList<TreeNode> findControlNodes_(String[] ctrlUIds) {
        ArrayList<TreeNode> nodes = new ArrayList<TreeNode>();
        for (String ctrlUId : ctrlUIds) {
            TreeNode n = findControlNode_(ctrlUId);
            if (n != null) {
                nodes.add(n);
            }
        }

        return nodes;
    }

    protected DefaultMutableTreeNode findControlNode_(String ctrlUId) {
        DefaultTreeModel treeModel = _getTreeModel();
        DefaultMutableTreeNode rootTreeNode = (DefaultMutableTreeNode) treeModel.getRoot();
        return findControlNode_(rootTreeNode, ctrlUId);
    }

    protected DefaultMutableTreeNode findControlNode_(DefaultMutableTreeNode node, String ctrlUId) {
        // Same pre-order walk as the ctrl-name search but matching getUid; for sibling children A
        // then B that both hold uid "x", A is returned.
        Control control = getControl(node);
        if (control != null && StringUtil.areStringsEqual(control.getUid(), ctrlUId)) {
            return node;
        }

        int children = node.getChildCount();
        for (int i = 0; i < children; i++) {
            DefaultMutableTreeNode found = findControlNode_((DefaultMutableTreeNode) node.getChildAt(i), ctrlUId);
            if (found != null) {
                return found;
            }
        }

        return null;
    }

    protected void openControlNode(Collection<DesignerControl> controls) {
        // A null or empty collection does nothing; each control is looked up by ctrl name, its
        // whole subtree is expanded, and controls without a node are skipped.
        if (controls != null && controls.size() > 0) {
            for (DesignerControl control : controls) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) this.findControlNode(control.getControl().getCtrl());
                if (node != null) {
                    JTreeUtil.expandAllNodes(this, node);
                }
            }
        }
    }

    protected void selectContolNodes(Collection<DesignerControl> ctrls) {
        // Clears the old selection first, then selects each control found by uid and scrolls it
        // into view; ctrls must not be null, and controls without a node are skipped.
        JTreeUtil.clearSelection(this);

        for (DesignerControl control : ctrls) {
            DefaultMutableTreeNode node = findControlNode_(control.getUid());
            if (node != null) {
                JTreeUtil.selectNode(this, node, false);
                JTreeUtil.ensureVisible(this, node);
            }
        }
    }

    protected void selectControlNode(String ctrl) {
        TreeNode found = findControlNode(ctrl);
        if (found != null) {
            JTreeUtil.selectNode(this, found);
        }
    }

    protected void nodeRenamed(Control control, boolean recurse) {
        if (control != null) {
            // The node is found by the control's current ctrl name; a null control or one with no
            // node is ignored, and recurse is passed on to JTreeUtil.nodeChanged.
            TreeNode found = findControlNode(control.getCtrl());
            if (found != null) {
                JTreeUtil.nodeChanged(this, found, recurse);
            }
        }
    }

}

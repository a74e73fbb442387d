package com.evvalio.common.gui.trees;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * CheckTreeCell uses a Swing JCheckBox (or JRadioButton) to toggle nodes in a JTree component.
 * <P>It is a {@link javax.swing.tree.TreeCellRenderer}.
 * It accepts another <tt>TreeCellRenderer</tt> instance thru its constructor;
 * it places the provided renderer in the CENTER part of a panel
 * into which an extra toggle control was inserted in the WEST area.</P>
 *
 */
public class CheckTreeCell implements TreeCellRenderer {

    /** creates a new instance of CheckTreeCell
     * @param base a base TreeCellRenderer (CheckTreeCell use it to do most of the rendering)
     */
    public CheckTreeCell(JTree tree, TreeCellRenderer base, CheckTreeCallback callback, boolean groupFill, boolean addMouseListener) {
        this.baseRenderer = base;
        this.callback = callback;
        panel = new JPanel(new BorderLayout());
        // groupFill draws a radio button instead of a check box, but clicking toggles the state
        // the same way in both cases.
        if ( groupFill ) {
            ctrl = new JRadioButton();
        } else {
            ctrl = new JCheckBox();
        }
        // Clicks toggle nodes only when this listener is installed; otherwise the state changes
        // only through the callback.
        if ( addMouseListener ) {
            tree.addMouseListener(new NodeSelectionListener(tree));
        }
        // The panel and the toggle take the tree's background so the extra WEST area matches the
        // rows.
        panel.setBackground(tree.getBackground());
        ctrl.setBackground(tree.getBackground());
        panel.add(ctrl, BorderLayout.WEST);
    }

    public TreeCellRenderer getBaseRenderer() {
        return baseRenderer;
    }

    /**
     * prepares and formats the component to display
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean isExpanded, boolean isLeaf, int row, boolean hasFocus) {
        Component com = baseRenderer.getTreeCellRendererComponent(tree, value, isSelected, isExpanded, isLeaf, row, hasFocus);
        // Every row reuses this one panel, so the base component is put back in CENTER on each
        // call.
        panel.add(com, BorderLayout.CENTER);
        // Without a callback or a TreeNode value, the toggle keeps whatever state the previous row
        // set.
        if ( this.callback != null && value instanceof TreeNode) {
            ctrl.setSelected( this.callback.isChecked((TreeNode) value));
        }
        return panel;
    }
    
    private class NodeSelectionListener extends MouseAdapter {
        JTree tree;
        NodeSelectionListener(JTree tree) {
            this.tree = tree;
        }
        public void mouseClicked(MouseEvent me) {
            int x = me.getX();
            int y = me.getY();
            // Outside any row this gives -1, getPathForRow returns null, and the click is ignored.
            int row = tree.getRowForLocation(x, y);
            TreePath path = tree.getPathForRow(row);
            if (path != null) {
                TreeNode node = (TreeNode) path.getLastPathComponent();
                // Flips the stored state; nodeChanged then repaints the row so the renderer reads
                // the new value.
                callback.setChecked(node, ! callback.isChecked(node));
                ((DefaultTreeModel)tree.getModel()).nodeChanged(node);
            }

        }
    }
    
    private javax.swing.tree.TreeCellRenderer baseRenderer;
    private javax.swing.JPanel panel;
    private javax.swing.JToggleButton ctrl;
    private CheckTreeCallback callback;
    
}

// EOF

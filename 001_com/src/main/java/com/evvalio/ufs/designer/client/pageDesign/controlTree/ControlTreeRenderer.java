/*
 * Lets the default renderer set colours and selection state first, then replaces the text and icon
 * with the control's own tree text and icon.
 */
package com.evvalio.ufs.designer.client.pageDesign.controlTree;

import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Shows each control of a control tree with its control type icon and description.
 */
public class ControlTreeRenderer extends DefaultTreeCellRenderer {

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        // A node that is not a DefaultMutableTreeNode, or whose user object is not a
        // DesignerControl, keeps the default text and icon set by super.
        Object userObject = (value instanceof DefaultMutableTreeNode) ? ((DefaultMutableTreeNode) value).getUserObject() : null;
        if (userObject instanceof DesignerControl) {
            DesignerControl control = (DesignerControl) userObject;
            setText(control.getTreeText());
            setIcon(control.getTreeIcon());
        }
        // The same renderer component is returned for every row, as DefaultTreeCellRenderer does.
        return this;
    }
}

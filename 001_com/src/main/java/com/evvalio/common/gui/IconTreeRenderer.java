/*
 * Renders tree cells with the default renderer, but lets nodes implementing IconTreeNode supply
 * their own icon; a null icon keeps the default one.
 */
package com.evvalio.common.gui;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class IconTreeRenderer extends DefaultTreeCellRenderer {
    public Component getTreeCellRendererComponent(JTree tree,Object value,
                               boolean sel,boolean expanded,boolean leaf,
                               int row,boolean hasFocus) {
        DefaultTreeCellRenderer ren = (DefaultTreeCellRenderer) super.getTreeCellRendererComponent(tree,
            value, sel, expanded, leaf, row, hasFocus);
      
        if (value instanceof IconTreeNode) {
            Icon icon = ((IconTreeNode)value).getIcon();
            if (icon != null) ren.setIcon(icon);
        }
        
        // Returning this matches returning ren, since the default renderer configures and returns
        // itself.
        return this;
    }
    
    public interface IconTreeNode {
        public Icon getIcon();
    }
}

package com.evvalio.ufs.designer.client.xml.exporting;

import com.evvalio.ufs.designer.client.xml.schema.FieldNode;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
* Designer Fields Renderer. The Fields Renderer is used to customise the rendering
* for the Field Nodes. 
*
*/
public class FieldsRenderer extends DefaultTreeCellRenderer {

  // the icons
  private ImageIcon fieldIcon;
  private ImageIcon tableIcon;
  private ImageIcon columnIcon;

  // if set to true, fields in the list that have already been
  // selected are rendered disabled.
  private boolean canDisable;
  
  /**
   * With canDisable true, nodes already marked selected are drawn disabled so they cannot be
   * picked again.
   */
  public FieldsRenderer(boolean canDisable) {
    super();
    loadIcons();
    this.canDisable = canDisable;
  }
  
  public Component getTreeCellRendererComponent(
                        JTree tree,
                        Object value,
                        boolean sel,
                        boolean expanded,
                        boolean leaf,
                        int row,
                        boolean hasFocus) {
    if (value instanceof DefaultMutableTreeNode) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
      // Every tree node's user object is cast to FieldNode. Any other type throws
      // ClassCastException.
      FieldNode fn = (FieldNode) node.getUserObject();
      // Already-selected nodes skip the default selection and focus painting. Only the text,
      // enabled state and icon below are set for them.
      if (!canDisable || !fn.isSelected()) {
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
      }
      setComponent(fn);
    }
    // This single renderer instance is reused for every cell.
    return this;
  }
  
  /**
  * Load the various Images needed to render this
  */
  
  private void loadIcons() {
    // These are relative file paths. A missing file does not throw; the icon simply has no image.
    fieldIcon = new ImageIcon("images/field.png");
    tableIcon = new ImageIcon("images/tableicon2.gif");
    columnIcon = new ImageIcon("images/tablecol.png");
  }
  
  /**
  * Set's the rendering component
  */
  
  private void setComponent(FieldNode fn) {
    setText(fn.toString());
    if (canDisable) {
      setEnabled(!fn.isSelected());
    } else{
      setEnabled(true);
    }
    // The first matching kind wins. A node of none of these kinds keeps whatever icon was set
    // before.
    if (fn.isField()) {
      setIcon(fieldIcon);    
    } else if (fn.isColumn()) {
      setIcon(columnIcon);
    } else if (fn.isTable()) {
      setIcon(tableIcon);
    }
  }
}

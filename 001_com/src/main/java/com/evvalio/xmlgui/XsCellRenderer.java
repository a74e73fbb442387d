package com.evvalio.xmlgui;

import com.evvalio.xml.XsSchemaField;
import com.evvalio.xml.XsUtil;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/** 
 * Renders the XsTreeNodes with icons, showing invalid fields in red.
 */
public class XsCellRenderer
extends DefaultTreeCellRenderer
{
  /**
   * ImageIcon(String) loads from a file path, so these images resolve relative to the working
   * directory.
   */
  private Icon repeatingIcon = new ImageIcon("images/elements.gif");

  private Icon elementIcon = new ImageIcon("images/element.gif");

  private Icon attributeIcon = new ImageIcon("images/attribute.gif");

  
  /**
   * Protected hook for the base rendering. The value returned is this renderer.
   */
  protected DefaultTreeCellRenderer defaultGetTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
  {
	  return (DefaultTreeCellRenderer)super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
  }
  
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
  {
	// Get the default renderer to render the cell and use that.
	DefaultTreeCellRenderer ren = defaultGetTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
    // Values that are not XsTreeNode, or trees that are not XsTree, keep the default text and
    // icon.
    if (value instanceof XsTreeNode && tree instanceof XsTree)
    {
    	XsTree xsTree = (XsTree) tree;
      XsSchemaField schemaField = ((XsTreeNode)value).getSchemaField();

		// With error checking off, every field counts as valid and is never shown in red.
		boolean schemaFieldValid = !xsTree.isErrorCheckingEnabled() || XsUtil.validateField(schemaField);

		// If the field is not valid then show it in red.
		if (!schemaFieldValid)

		{
			// Value is invalid so show the text in red.
			ren.setForeground(Color.RED);
		}

		// Fields that are neither elements nor attributes keep the default icon.
		if (schemaField.isElement())
		{
			// Using the number of occurrences, choose an icon to represent this node
			if (XsUtil.isFieldRepeating(schemaField))
			{
				// repeatable element
				ren.setIcon(repeatingIcon);
			}
			else
			{
				// not repeatable
				ren.setIcon(elementIcon);
			}
		}
		else if (schemaField.isAttribute())
		{
			ren.setIcon(attributeIcon);
		}
    }

    // super.getTreeCellRendererComponent returns this renderer, so ren and this are the same
    // object.
    return this;
  }

}

/*
 * A schema tree paints its nodes as usual, then draws dashed light-grey boxes with small labels
 * around nodes whose schema field is not editable or whose type is read-only. The boxes come from
 * a visitor that walks all nodes after the normal paint. Child loading is switched off for the
 * walk, so only nodes that are already loaded are checked. Once a box is drawn, the visitor skips
 * that node's descendants so boxes never overlap.
 */
package com.evvalio.ufs.xmlresource.core.client.ui.structureTree;

import com.evvalio.common.gui.trees.JTreeUtil;
import com.evvalio.xml.XsSchemaField;
import com.evvalio.xmlgui.XsTree;
import com.evvalio.xmlgui.XsTreeNode;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JTree;
import javax.swing.tree.TreePath;
import javax.xml.namespace.QName;

public class DocumentTree extends XsTree
{
    public DocumentTree()
    {
    }

    public void paintComponent(Graphics g)
    {
        // Paint the tree
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;

        // Set the font
        Font labelFont = getFont().deriveFont(10.0f);
        g2.setFont(labelFont);

        // Set the line style
        g2.setColor(Color.LIGHT_GRAY);
        // A one-pixel line with 3-pixel dashes and gaps.
        g2.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10.0f, new float[]{3.0f}, 0.0f));

        // Draw the boxes, making sure we don't trigger fields to be loaded (prevent box being drawn round all nodes)
        setDisableChildLoading(true);
        DrawReadOnlyBoxVisitor nrv = new DrawReadOnlyBoxVisitor(g2, this);
        JTreeUtil.visitAllNodes(this, nrv);
        // Switched back on so normal expansion still loads children.
        setDisableChildLoading(false);
    }

    private class DrawReadOnlyBoxVisitor implements JTreeUtil.JTreeVisitor
    {
        private Graphics2D graphics;
        private JTree tree;

        private DrawReadOnlyBoxVisitor(Graphics2D gfx, JTree jtree)
        {
            graphics = gfx;
            tree = jtree;
        }

        public boolean startVisit(TreePath path)
        {
            // Only nodes whose ancestors are all expanded are checked; the walk still goes past
            // hidden ones.
            if (isVisible(path))
            {
                Object node = path.getLastPathComponent();
                if (node instanceof XsTreeNode)
                {
                    XsTreeNode xsnode = (XsTreeNode) node;
                    XsSchemaField field = xsnode.getSchemaField();
                    boolean fieldIsEditable = DocumentStructureView.isFieldEditable(field);
                    QName typeName = field.getType().getTypeName();
                    boolean isTypeEditable = true;

                    // Determine if the type is read only, but only worry about it if the field is editable
                    if (fieldIsEditable && typeName != null)
                    {
                        // A type is checked only for an editable field with a named type; in every
                        // other case it counts as editable.
                        isTypeEditable = field.getType().getTypeCode() != 0;
                    }

                    boolean needsBox = true;
                    // A field box takes precedence: when the field is read-only, the label is the
                    // field name rather than the type name.
                    boolean fieldNeedsBox = needsBox && !fieldIsEditable;
                    boolean typeNeedsBox = needsBox && !isTypeEditable;

                    if (fieldNeedsBox || typeNeedsBox)
                    {
                        // Figure out if we need to display a desc
                        int roLabelWidth = 0;
                        int roLabelYOffset = 0;
                        QName labelqname = fieldNeedsBox ? field.getQName() : typeName;
                        String label = null;
                        if (labelqname != null)
                        {
                            label = labelqname.getLocalPart();
                            FontMetrics fm = graphics.getFontMetrics();
                            // Two pixels of padding on the width; the ascent minus two places the
                            // label's baseline just inside the box top.
                            roLabelWidth = fm.stringWidth(label) + 2;
                            roLabelYOffset = fm.getAscent() - 2;
                        }

                        Rectangle nodeBounds = JTreeUtil.getNodeBounds(tree, path, true, fieldNeedsBox);
                        nodeBounds.x -= 2;
                        nodeBounds.y -= 0;
                        // The box is widened by the label width plus 15 pixels so the label fits
                        // at its right end; for a 40-pixel label the width grows by 57.
                        nodeBounds.width += roLabelWidth + 15;
                        nodeBounds.height += 0;
                        graphics.drawRect(nodeBounds.x, nodeBounds.y, nodeBounds.width, nodeBounds.height);
                        if (label != null)
                        {
                            // The label is right-aligned inside the box's top edge.
                            graphics.drawString(label, (nodeBounds.x + nodeBounds.width) - roLabelWidth, nodeBounds.y + roLabelYOffset);
                        }

                        // Quit visiting children to ensure no overlapping boxes
                        return false;
                    }
                }
            }
            // Nodes without a box keep the walk going into their children.
            return true;
        }

        public void endVisit(TreePath path)
        {
        }
    }
}

/*
 * Renders the document structure tree. Schema nodes with TrackingFields get the names of those
 * fields painted right-aligned in blue. Schema fields that fail isFieldEditable are drawn with
 * read-only icons, in gray or in an error colour. DocumentNode rows get the document icon, and
 * everything else goes to XsCellRenderer. A single renderer instance paints every row:
 * getTreeCellRendererComponent sets extraText and isDropNode, and paint and getPreferredSize then
 * read them for that row.
 */
package com.evvalio.ufs.xmlresource.core.client.ui.structureTree;

import com.evvalio.common.gui.JTreeDnDUtil;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceField;
import com.evvalio.xml.XsSchemaField;
import com.evvalio.xml.XsUtil;
import com.evvalio.xmlgui.XsCellRenderer;
import com.evvalio.xmlgui.XsTree;
import com.evvalio.xmlgui.XsTreeNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeCellRenderer;

public class DocumentCellRenderer extends XsCellRenderer {
    private String extraText;
    private boolean isDropNode;
    /**
     * Drag state shared with the drag-and-drop code; its highlightRow marks the current drop
     * target.
     */
    private JTreeDnDUtil.DnDTreeInfo drag;
    private Icon documentIcon;
    
    private Icon readOnlyRepeatingIcon;
    private Icon readOnlyElementIcon;
    private Icon readOnlyAttributeIcon;

    public DocumentCellRenderer(JTreeDnDUtil.DnDTreeInfo drag) {
        this.drag = drag;
        documentIcon = new ImageIcon("images/xml.gif");
        readOnlyRepeatingIcon = new ImageIcon("images/elements_.gif");
        readOnlyElementIcon = new ImageIcon("images/element_.gif");
        readOnlyAttributeIcon = new ImageIcon("images/attribute_.gif");
    }
    
    @Override
    public Component getTreeCellRendererComponent(
            JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        // Reset for every row, because otherwise the previous row's field list would be painted
        // here.
        extraText = null;
        isDropNode = row == drag.highlightRow;
        if (value instanceof XsTreeNode) {

            // Assumes an XsTreeNode's user object is either TrackingFields or null.
            TrackingFields trackingFields =
                    (TrackingFields) ((XsTreeNode)value).getUserObject() ;
            if (trackingFields != null) {
                XMLResourceField[] fields = trackingFields.getFields();

                // For example, fields named a and b give " a, b": a space before each name and
                // commas between them.
                StringBuffer bu = new StringBuffer();
                for (int i = 0; i < fields.length; i++) {
                    bu.append(' ');
                    bu.append(fields[i].getName());
                    if (i < fields.length - 1) {
                        bu.append(',');
                    }
                }
                extraText = bu.toString();
            }

            XsTree xsTree = (XsTree)tree;
            XsSchemaField schemaField = ((XsTreeNode)value).getSchemaField();
            // Editable fields skip this branch and reach the superclass call at the end.
            if (!DocumentStructureView.isFieldEditable(schemaField)) {
                DefaultTreeCellRenderer ren =
                    defaultGetTreeCellRendererComponent(
                            tree, value, selected, expanded, leaf, row, hasFocus);
                
                // With error checking off, every read-only field counts as valid and is drawn in
                // gray.
                boolean schemaFieldValid = !xsTree.isErrorCheckingEnabled() ||
                        XsUtil.validateField(schemaField);
                if (schemaFieldValid) {
                    ren.setForeground(Color.GRAY);
                } else {
                    ren.setForeground(new Color(255, 128, 128));
                }
                // A field that is neither an element nor an attribute keeps the default icon.
                if (schemaField.isElement()) {
                    if (XsUtil.isFieldRepeating(schemaField)) {
                        ren.setIcon(readOnlyRepeatingIcon);
                    } else {
                        ren.setIcon(readOnlyElementIcon);
                    }
                } else if (schemaField.isAttribute()) {
                    ren.setIcon(readOnlyAttributeIcon);
                }

                return ren;
            }
        }
        if (value instanceof DocumentNode) {
            DefaultTreeCellRenderer ren =
                defaultGetTreeCellRendererComponent(
                        tree, value, selected, expanded, leaf, row, hasFocus);
            ren.setIcon(documentIcon);
            return ren;
        }
        return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    }
    
    /**
     * The drop outline is drawn after the normal painting so it sits on top. Using width-1 and
     * height-1 keeps the stroke inside the cell.
     */
    public void paint(Graphics g) {
        super.paint(g);
        Dimension bounds = getSize();
        if (isDropNode) {
            g.setColor(Color.GRAY);
            g.drawRect(0, 0, bounds.width - 1, bounds.height - 1);
        }
        if (extraText != null) {
            FontMetrics fm = g.getFontMetrics();
            Rectangle viewR = new Rectangle(0, 0, bounds.width, bounds.height);
            Rectangle textR = new Rectangle();
            // Finds where the label's own text lies, so the extra text can share its baseline.
            SwingUtilities.layoutCompoundLabel(
                    fm,
                    getText(),
                    getIcon(),
                    getVerticalAlignment(),
                    getHorizontalAlignment(),
                    getVerticalTextPosition(),
                    getHorizontalTextPosition(),
                    viewR,
                    new Rectangle(),
                    textR,
                    getIconTextGap());
            
            int width = fm.stringWidth(extraText);
            int y = textR.y + fm.getAscent();
            g.setColor(Color.BLUE);
            // Right-aligned to the cell's edge, drawing into the width that getPreferredSize
            // added.
            g.drawString(extraText, bounds.width - width, y);
        }
    }
    
    /**
     * For example, an 80 px label with 30 px of extra text asks for 110 px, which leaves room for
     * paint to draw it.
     */
    public Dimension getPreferredSize() {
        Dimension dim = super.getPreferredSize();
        if (extraText != null) {
            FontMetrics fm = getFontMetrics(getFont());
            dim.width += fm.stringWidth(extraText);
        }
        return dim;
    }
}

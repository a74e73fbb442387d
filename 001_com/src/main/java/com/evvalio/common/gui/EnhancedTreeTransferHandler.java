package com.evvalio.common.gui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Provides utility stuff for the enhanced tree dnd. e.g. tracking and highlighting where a node will be dropped
 */
public class EnhancedTreeTransferHandler extends TransferHandler {
    private JTree targetTree;

    private boolean dragging = false;
    private TreePath targetDropPath;
    // This is true if the drop location is considered to be on the same level as the target, i.e. it will be dropped
    // after the target but not into it as a child.
    private boolean droppingSameLevel = false;
    /**
     * This is a pixel band from a row's left edge. A pointer inside it drops after the row as a
     * sibling; further right drops into it as a child.
     */
    private int sameLevelDropWidth = 15;
    
    private boolean canDrop = false;
    
    public EnhancedTreeTransferHandler(JTree tree) {
        this.targetTree = tree;
        
        EnhancedTreeDropTarget dropTarget = new EnhancedTreeDropTarget();
        // Replacing the tree's drop target routes all drag events through EnhancedTreeDropTarget.
        targetTree.setDropTarget(dropTarget);
        targetTree.setTransferHandler(this);
    }
    
    /**
     * During a drag and drop this is true so we can do other stuff like paint the highlight
     * @return true if current during a drag
     */
    public boolean isDragging() { return dragging; }
    
    /**
     * @param dropParent The valid node that would be dropped into if the node was dropped in the region
     * @return true if the transferable can be dropped into the node
     */
    protected boolean canDrop(DefaultMutableTreeNode dropParent, Transferable transferable) {
        // The default ignores the transferable; subclasses can refine it. A null parent, e.g. the
        // root's parent, is never droppable.
        return (dropParent != null) && dropParent.getAllowsChildren();
    }
    
    /**
     * Called when dropping just before the drop is accepted
     */
    public void dropping() { }
    
    /**
     * @return The node that will be the parent if the node is dropped at it's current position
     */
    public TreeNode getTargetDropParent() {
        if (targetDropPath != null) {
            TreeNode node = (TreeNode) targetDropPath.getLastPathComponent();
            
            // For a same-level drop onto the root row this is null, so canDrop rejects it.
            if (droppingSameLevel) return node.getParent();
            
            return node;
        }
        
        return null;
    }
    
    /**
     * @return The node that the dropped node will be placed before if dropped at the current drop position
     */
    public TreeNode getDropBefore() {
        if (targetDropPath != null) {
            TreeNode dropTarget = (TreeNode) targetDropPath.getLastPathComponent();
            
            TreeNode parent = dropTarget;
            int index = 0;
            
            if (droppingSameLevel) {
                parent = dropTarget.getParent();
                // For example, a target at index 2 means the new node goes before child 3. A null
                // result means the node is appended at the end.
                index = parent.getIndex(dropTarget) + 1;
            }
            
            if (index < parent.getChildCount()) return parent.getChildAt(index);
        }
        
        return null;
    }

    /**
     * Paint the part of the tree highlighted by a drag
     * @param g Graphics for drawing
     */
    public void paintHighlight(Graphics g) {
        if (dragging && (targetDropPath != null)) {
            Rectangle rect = targetTree.getPathBounds(targetDropPath);
            
            if (rect == null) return;
            
            // A same-level drop shows a flat bar under the row. A drop into the row shows an arrow
            // indented by sameLevelDropWidth.
            if (droppingSameLevel) drawDropIndicator(g, rect.x, rect.y + rect.height, sameLevelDropWidth, false, canDrop);
            else drawDropIndicator(g, rect.x + sameLevelDropWidth, rect.y + rect.height, sameLevelDropWidth, true, canDrop);
        }
    }
    
    private void drawDropIndicator(Graphics g, int x, int y, int width, boolean drawArrow, boolean canDrop) {
        // When the drop is allowed, the Graphics' current colour is kept.
        if (!canDrop) g.setColor(Color.GRAY);
        
        if (drawArrow) {
            g.fillRect(x, y - 1, width - 3, 3);

            // The arrow head is four vertical lines of 7, 5, 3 and 1 px, stepping right one pixel
            // at a time.
            int j = x + width - 3;
            for (int i = 3; i >= 0; i--) {
                g.drawLine(j, y - i, j, y + i);
                j++;
            }
        } else g.fillRect(x, y - 1, width, 3);
    }

    protected void endDrag() {
        dragging = false;
        targetTree.repaint();
    }
    
    private class EnhancedTreeDropTarget extends DropTarget {
        public void dragEnter(DropTargetDragEvent dtde) {
            super.dragEnter(dtde);
            
            // Resets the state on every entry, so a target left from an earlier drag is never
            // shown.
            targetDropPath = null;
            droppingSameLevel = false;
            canDrop = false;
            dragging = true;
        }

        public void dragOver(DropTargetDragEvent dtde) {
            super.dragOver(dtde);
            
            Point point = dtde.getLocation();
            // This gives the nearest row even below the last one. For an empty tree it is null, so
            // rect and the drop parent are null and the drag is rejected.
            targetDropPath = targetTree.getClosestPathForLocation(point.x, point.y);
            
            Rectangle rect = targetTree.getPathBounds(targetDropPath);
            if (rect != null) {
                // For example, with a row at x=40, a pointer at x<55 means a same-level drop.
                droppingSameLevel = point.x < sameLevelDropWidth + rect.x;
                
                // Because the highlight is always shown in the location of where the node can be dropped (either after or into)
                // this needs reset here because when the current drop location changes (relative to the same level) then we need to
                // indicate that
                targetTree.repaint();
            }
            
            DefaultMutableTreeNode dropParent = (DefaultMutableTreeNode)getTargetDropParent();
            canDrop = canDrop(dropParent, dtde.getTransferable());
            
            if (!canDrop) dtde.rejectDrag();
            else dtde.acceptDrag(dtde.getDropAction());
        }

        public void dragExit(DropTargetEvent dte) {
            super.dragExit(dte);
            // Clears the highlight. targetDropPath is kept until the next dragEnter.
            endDrag();
        }

         /**
         * Hand the transferable to the component's transfer handler if it can be dropped here
         */
        public void drop(DropTargetDropEvent dtde) {
            clearAutoscroll();
            
            JComponent c = (JComponent)dtde.getDropTargetContext().getComponent();
            TransferHandler importer = c.getTransferHandler();
            
            // Uses the target from the last dragOver, but asks canDrop again with the drop event's
            // transferable.
            DefaultMutableTreeNode dropParent = (DefaultMutableTreeNode)getTargetDropParent();
            canDrop = canDrop(dropParent, dtde.getTransferable());
            
            // Runs before the accept or reject decision, even for drops that will be rejected.
            dropping();
            
            if (canDrop && (importer != null)) {
                dtde.acceptDrop(dtde.getDropAction());

                try {
                    Transferable t = dtde.getTransferable();
                    // Reports the import result. A runtime exception is reported as a failed drop
                    // instead of escaping the drop handling.
                    dtde.dropComplete(importer.importData(c, t));
                } catch (RuntimeException re) {
                    dtde.dropComplete(false);
                }
            } else dtde.rejectDrop();
            
            // Runs for accepted and rejected drops alike, so the highlight is always cleared.
            endDrag();
        }
    }
}

/*
 * Shows a popup holding a small tree made from one designer control and its chain of parents, so
 * the user can select, hover over or drag onto any ancestor of that control. show first builds the
 * tree through makeTree, then wraps it in a JPopupMenu opened up and to the left of the given
 * point. Mouse presses, releases and moves on the tree are turned into the panel's flying-view
 * controls through getControlAt and passed on for selection and hover. A release, a right press or
 * the end of a drag closes the popup through hide, and any close clears the panel's second hover
 * control.
 */
package com.evvalio.ufs.designer.client.pageDesign.flyingView;

import com.evvalio.common.gui.OptionalHandleTreeUI;
import com.evvalio.common.gui.trees.JTreeUtil;
import com.evvalio.ufs.designer.client.pageDesign.controlTree.ControlTree;
import com.evvalio.ufs.designer.client.pageDesign.controlTree.ControlTreeTransferHandler;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.BorderFactory;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

public class RelatedControlsPopup {
   private JPopupMenu popup;
   private ControlTree tree;
   private DesignerControl control;
   private FlyingViewPanel flyingViewPanel;

   public RelatedControlsPopup(FlyingViewPanel flyingViewPanel, DesignerControl control) {
      this.control = control;
      this.flyingViewPanel = flyingViewPanel;
   }

   public void show(Point point) {
      makeTree();
      // Overriding setVisible catches every way the popup is closed, whether by hide or by Swing
      // dismissing it, so the hover highlight set while moving over the tree is cleared in one
      // place.
      popup = new JPopupMenu() {
         @Override
         public void setVisible(boolean visible) {
            super.setVisible(visible);
            if (!visible) {
               RelatedControlsPopup.this.flyingViewPanel.getHover2Model().clearHover2Control(true);
            }
         }
      };
      popup.add(tree);
      Dimension menuSize = popup.getPreferredSize();
      // Subtracting the preferred size puts the popup's bottom-right corner at the given point;
      // for example, a 120x80 menu shown for (300,200) opens at (180,120).
      Point p = new Point(point.x - menuSize.width, point.y - menuSize.height);
      popup.show(flyingViewPanel, p.x, p.y);
   }

   private void makeTree() {
      // Walks up from the control through getParent, wrapping each control in a node and giving it
      // the previous node as its only child, so lastNode ends as the topmost ancestor and the tree
      // is one straight chain down to the control.
      DefaultMutableTreeNode lastNode = null;
      DesignerControl ans = control;
      while (ans != null) {
         DefaultMutableTreeNode node = new DefaultMutableTreeNode(ans);
         if (lastNode != null) {
            node.add(lastNode);
         }
         ans = ans.getParent();
         lastNode = node;
      }
      tree = new ControlTree();
      tree.getRootTreeNode().add(lastNode);
      // While a drag is over a node, canDrop makes that node's flying-view control the second
      // hover control, then leaves the drop decision to the base handler; dropping clears that
      // hover and endDrag closes the popup.
      new ControlTreeTransferHandler(tree, flyingViewPanel.getComponentModel()) {
         @Override
         public void dropping() {
            if (RelatedControlsPopup.this.flyingViewPanel.getHover2Model() != null) {
               RelatedControlsPopup.this.flyingViewPanel.getHover2Model().clearHover2Control(true);
            }
         }

         @Override
         protected boolean canDrop(DefaultMutableTreeNode dropParent, Transferable transferable) {
            if (isDragging()) {
               DesignerControl dc = (DesignerControl) dropParent.getUserObject();
               Hover2Model hover2Model = RelatedControlsPopup.this.flyingViewPanel.getHover2Model();
               if (dc != null && hover2Model != null) {
                  hover2Model.setHover2Control(RelatedControlsPopup.this.flyingViewPanel.getModel().getFlyingViewControl(
                        dc.getUid()), true);
               }
            }
            return super.canDrop(dropParent, transferable);
         }

         @Override
         protected void endDrag() {
            super.endDrag();
            RelatedControlsPopup.this.hide();
         }
      };

      OptionalHandleTreeUI ui = new OptionalHandleTreeUI() {
         @Override
         protected boolean canExpand(TreePath path) {
            return false;
         }
      };
      // The UI is set before the row height and indent are changed, so those settings apply to
      // this UI.
      tree.setUI(ui);
      JTreeUtil.setRowHeight(tree, "HI");
      ui.setRightChildIndent(9);

      tree.setBorder(BorderFactory.createEtchedBorder());
      DefaultTreeSelectionModel selModel = (DefaultTreeSelectionModel) tree.getSelectionModel();
      selModel.setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);

      tree.addMouseListener(new MouseAdapter() {
         @Override
         public void mouseClicked(MouseEvent e) {
            if (e.isPopupTrigger()) {
               flyingViewPanel.popupMouseEvent(e);
            }
         }

         @Override
         public void mousePressed(MouseEvent e) {
            // A press selects the control under the pointer; a right press also opens the panel's
            // context menu for the underlying control and closes this popup.
            FlyingViewControl dc = getControlAt(e, false);
            if (dc != null) {
               flyingViewPanel.doMouseSelect(dc, e, true);
               if (SwingUtilities.isRightMouseButton(e)) {
                  flyingViewPanel.popupMouseEvent(e, dc.getDesignerControl().getControl());
                  hide();
               }
            }
         }

         @Override
         public void mouseReleased(MouseEvent e) {
            FlyingViewControl dc = getControlAt(e, false);
            // The release passes on the control even when it is null because no row is under the
            // pointer, and the popup closes on every release.
            flyingViewPanel.doMouseSelect(dc, e, true);
            hide();
         }
      });
      tree.addMouseMotionListener(new MouseMotionAdapter() {
         @Override
         public void mouseMoved(MouseEvent e) {
            // Passing true makes the tree selection follow the pointer; over empty space both the
            // selection and the hover control become null.
            FlyingViewControl dc = getControlAt(e, true);
            Hover2Model hoverModel = flyingViewPanel.getHover2Model();
            hoverModel.setHover2Control(dc, true);
         }
      });

      // Expanding happens before the preferred size is read, so the fixed minimum and maximum
      // sizes fit the whole chain.
      JTreeUtil.expandAll(tree, true);
      Dimension dim = tree.getPreferredSize();
      tree.setMaximumSize(dim);
      tree.setMinimumSize(dim);
   }

   /**
    * Finds the tree path at the mouse location and maps its node's control, by uid, to the
    * matching flying-view control in the panel model; returns null when no row is there. With
    * select true the tree selection is set to that path, even when it is null.
    */
   private FlyingViewControl getControlAt(MouseEvent e, boolean select) {
      TreePath path = tree.getPathForLocation(e.getX(), e.getY());
      if (select) {
         tree.setSelectionPath(path);
      }
      if (path != null) {
         DesignerControl dc = (DesignerControl) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
         return flyingViewPanel.getModel().getFlyingViewControl(dc.getUid());
      }
      return null;
   }

   public void hide() {
      // hide can be called before show has created the popup, so a missing popup is ignored.
      if (popup != null) {
         popup.setVisible(false);
      }
   }
}

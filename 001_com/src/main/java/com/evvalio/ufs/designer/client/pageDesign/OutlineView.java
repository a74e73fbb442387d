/*
 * Shows the current page's designer controls as a tree and keeps it in step with the
 * ComponentModel, whose Change notifications arrive through update. Structural changes rebuild the
 * tree with loadPage, which saves the expansion state of the page being left and restores the
 * state of the page being shown. User selections are forwarded to the model, but the
 * disableListener flag is raised around every programmatic rebuild or selection so they are not
 * echoed back. It also supports auto-scrolling while dragging nodes.
 */
package com.evvalio.ufs.designer.client.pageDesign;

import com.evvalio.common.ObjectUtil;
import com.evvalio.common.gui.SwingUtil;
import com.evvalio.common.gui.datatips.DataTipManager;
import com.evvalio.common.gui.trees.JTreeUtil;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.controlTree.ControlTree;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.flyingView.FlyingViewControl;
import com.evvalio.ufs.designer.client.pageDesign.flyingView.FlyingViewPanel;
import com.evvalio.ufs.runtime.controls.Control;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.Autoscroll;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * This is the outline view for the Component
 */
public class OutlineView extends ControlTree implements Observer, ControlView, Autoscroll {

    private ComponentModel componentModel;

    /**
     * While true, the tree selection listener does not notify the model; each method that sets it
     * resets it in a finally block.
     */
    private boolean disableListener = false;

    private static final int AUTO_SCROLL_MARGIN = 15;

    private ControlActions controlActions;

    /**
     * Null until the first page loads, so the first save is stored under a null key, which HashMap
     * allows.
     */
    private PageModel currentModel = null;
    /**
     * Expansion and selection state saved per page, so switching back to a page restores how its
     * tree looked.
     */
    private HashMap<PageModel, JTreeUtil.TreeSave> pageTreeStates = new HashMap<PageModel, JTreeUtil.TreeSave>();

    public OutlineView(final ComponentModel componentModel) {
        this.componentModel = componentModel;

        addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent ee) {
                if (!disableListener) {
                    componentModel.notifyControlSelectionChanged_(OutlineView.this, getSelectedControls_());
                }
            }
        });

        // Discontiguous selection lets several unrelated controls be selected at once.
        selectionModel.setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);


        // Drag and drop is only enabled when the component can be edited.
        if (!componentModel.getComponentEditor().isReadOnlyComponent()) {
            turnOnDragging(componentModel, true, true);
        }

        // All three mouse events are forwarded because which one is the popup trigger depends on
        // the platform.
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                mouseEvent(e);
            }

            public void mousePressed(MouseEvent e) {
                mouseEvent(e);
            }

            public void mouseReleased(MouseEvent e) {
                mouseEvent(e);
            }
        });

        controlActions = new ControlActions(componentModel, this);

        DataTipManager.get().register(this);
    }

    private void mouseEvent(MouseEvent e) {
        // Right-clicking selects the node under the mouse before the popup menu opens; the
        // listener is muted meanwhile so that selection is not broadcast.
        if (e.isPopupTrigger()) {
            try {
                disableListener = true;
                JTreeUtil.rightClickAtForPopup(this, e);
                controlActions.doPopup(e);
            } finally {
                disableListener = false;
            }
        } else if (e.getClickCount() == 2 && e.getID() == MouseEvent.MOUSE_CLICKED) {
            doMouseClick(e);
        }

    }

    /**
     * Process any double clicks on a control
     * This will first find the selected control.
     * Next it checks to see if there is a FlyingViewPanel currently open.
     * If so it will then see if there is a FlyingViewControl selected.
     * If a FlyingViewControl is selected, try to access the control's DesignerControl's DesignerControlEditor object.
     * Finally, try to dispatch a default mouse click event to be handled by flying view
     */
    private void doMouseClick(MouseEvent e) {
        // Acts only when exactly one control is selected; several or none do nothing.
        Control control = getSelectionCount() == 1 ? getSelectedControls().get(0) : null;
        if (control != null) {
            FlyingViewPanel panel = componentModel.getComponentEditor().getFlyingView().getCurrentFlyingViewPanel();
            if (panel != null) {
                FlyingViewControl fControl = panel.getEditModel().getEditControl();
                if (fControl != null) {
                    // The click goes to the editor of the control being edited in the flying view,
                    // using that control's id rather than the tree selection.
                    fControl.getDesignerControl().getEditor().
                            doDefaultMouseClick(panel.getFlyingView(), e, fControl.getDesignerControl().getControl().getId());
                }
            }
        }
    }

    /**
     * JTree fires no selection event when the already selected node is clicked again, so this
     * compares the single selected path before and after handling and notifies the model itself if
     * it did not change.
     */
    protected void processMouseEvent(MouseEvent e) {
        // a left click on the already selected node notifies the selection again
        TreePath existingSel =  SwingUtil.isLeftButtonPressed(e) && getSelectionCount() == 1 ? getSelectionPath() : null;
        super.processMouseEvent(e);
        TreePath newSel = existingSel != null && getSelectionCount() == 1 ? getSelectionPath() : null;
        if (existingSel != null && existingSel.equals(newSel)) {
            componentModel.notifyControlSelectionChanged_(this, getSelectedControls_());
        }
    }

    // done so that when it is contained in a scrollpane it will make the scrollpane bigger
    public Dimension getPreferredSize() {
        Dimension dim = super.getPreferredSize();
        // Adds 30 pixels, for example a 200-pixel-tall tree reports 230.
        return new Dimension(dim.width, dim.height + 30);
    }


    public JComponent getKeyboardView() {
        return this;
    }

    /**
     * Saves the outgoing page's tree state, rebuilds the children under the root node from the new
     * page's designer controls, then restores that page's state. Selection notifications stay off
     * throughout, so the rebuild does not look like a user selection. A null page leaves the tree
     * empty.
     */
    protected void loadPage(PageModel pageModel) {
        saveTreeState(currentModel);
        currentModel = pageModel;
        DesignerControl rootControl = getRootControl(pageModel);
        try {
            disableListener = true;
            DefaultTreeModel treeModel = _getTreeModel();
            DefaultMutableTreeNode rootTreeNode = (DefaultMutableTreeNode) treeModel.getRoot();
            rootTreeNode.removeAllChildren();
            if (rootControl != null) {
                addControlToTree(rootControl, rootTreeNode);
            }
            JTreeUtil.nodeStructureChanged(this, rootTreeNode);
            restoreTreeState(pageModel);
        } finally {
            disableListener = false;
        }

    }

	/**
	 *
	 * @return the root designer control
	 */
	protected DesignerControl getRootControl(PageModel pageModel) {
		return pageModel == null ? null : pageModel.getDesignerControls().getRootDesignerControl();
	}

	/**
	 * Save the page tree state for this model
	 * @param pageModel a pageModel
	 */
    private void saveTreeState(PageModel pageModel) {
        pageTreeStates.put(pageModel, JTreeUtil.saveTreeState(this, false, true));
    }

	/**
	 * Restore the contents of the tree
	 * @param pageModel a pageModel
	 */
    private void restoreTreeState(PageModel pageModel) {
        // A page seen for the first time has no saved state and is fully expanded instead.
        JTreeUtil.TreeSave svae = pageTreeStates.get(pageModel);
        if (svae != null) {
            JTreeUtil.restoreTreeState(this, svae, new OutlineNodeCompare());
        } else {
            JTreeUtil.expandAll(this, true);
        }
    }

    /**
     * Matches a saved node with a rebuilt node when both are roots or both hold equal controls,
     * because the tree nodes themselves are new objects after every rebuild.
     */
    protected class OutlineNodeCompare implements JTreeUtil.NodeCompare {
        public boolean areSimilar(TreeNode one, TreeNode two) {
            return ((one.getParent() == null && two.getParent() == null) || ObjectUtil.areObjectsEqual(getControl(one), getControl(two)));
        }
    }

	/**
	 * @param o     an observable
	 * @param arg    an thing observed
	 */
    public void update(Observable o, Object arg) {
        // Every argument is treated as a Change. Removals and moves rebuild the tree; additions
        // rebuild and then select the added controls; renames refresh node labels;
        // display-property changes only repaint.
        Change change = (Change) arg;
        PageModel model = componentModel.getCurrentPageModel();
        Object sourceView = change.getSourceView(); 

        switch (change.getChange()) {
            case Change.CONTROL_MOVED:
            case Change.CONTROL_DELETE:
            case Change.FORM_FIELD_DELETED:
            case Change.CONVERT_FIELD_TO_EMBEDDED:
            case Change.COMPONENT_DELETED:
            case Change.PART_PAGE_COMPONENT_DELETED:
            case Change.UNDO_CONTROLS_PASTED:
	            if (model != null) {
                    loadPage(model);
                }
                break;
            case Change.CONTROL_ADD:
            case Change.FORM_FIELD_ADDED:
            case Change.FORM_FIELDS_ADDED:
            case Change.COMPONENT_ADDED:
            case Change.PART_PAGE_COMPONENT_ADDED:
            case Change.CONTROLS_PASTED:
                if (model != null) {
                    loadPage(model);
                    selectAddedControls(change.getHint());
                }
                break;
            case Change.FORM_FIELD_RENAMED:
                if (model != null) {
                    nodeRenamed(model.getRootControl(), true);
                }
                break;
            case Change.CONTROL_ID_CHANGED:
                nodeRenamed((Control) change.getHint(), false);
                break;
            case Change.CONTROL_DISP_PROP_CHANGED:
                repaint();
                break;
            case Change.CONTROL_SELECTION_CHANGED:
                // Selections from other views are mirrored only when sync-select is on; changes
                // raised by this view are skipped so they do not come straight back.
                if ((sourceView == null || !sourceView.equals(this)) && componentModel.getComponentEditor().isSyncSelect()) {
                    Collection<DesignerControl> ctrls = getDesignerContols(change.getHint());
                    selectContolNodes(ctrls);
                }
                break;
            case Change.PAGE_SELECTED:
                // Unlike the cases above, this runs even when the model is null, which clears the
                // tree.
                loadPage(model);
                break;
            default:
                break;
        }

    }

    /**
     * Converts the hint into designer controls and selects them by their control uids.
     */
    private void selectAddedControls(Object change) {
        ArrayList<String> ids = new ArrayList<String>();
        Collection<DesignerControl> designerControls = getDesignerContols(change);
        for (DesignerControl dc : designerControls) {
            ids.add(dc.getControl().getUid());
        }
        setSelectedControls(ids.toArray(new String[ids.size()]));
    }

    /**
     * Get the DesignerControls referred to by a hint, which may be a single item or a collection
     * @param hint a DesignerControl, a Control or a collection of them
     */
    protected Collection<DesignerControl> getDesignerContols(Object hint) {
        Collection<DesignerControl> dcs = new ArrayList<DesignerControl>();
        if (hint != null) {
            if (hint instanceof Collection) {
                for (Object hintee : (Collection) hint) {
                    DesignerControl dc = getDesignerControlFromHint(hintee);
                    if (dc != null) {
                        dcs.add(dc);
                    }
                }
            } else {
                DesignerControl dc = getDesignerControlFromHint(hint);
                if (dc != null) {
                    dcs.add(dc);
                }
            }
        }
        return dcs;
    }

    /**
     * Plain Controls are looked up among the current page's designer controls; a hint of any other
     * type yields null and is dropped by the caller.
     */
    private DesignerControl getDesignerControlFromHint(Object hint) {
        if (hint instanceof DesignerControl) {
            return (DesignerControl) hint;
        } else if (hint instanceof Control) {
            return componentModel.getCurrentPageModel().getDesignerControls().findDesignerControl((Control) hint);
        }
        return null;
    }


    /**
     * Select the tree nodes, temporarily disabling the selection listener.
     */
    protected void selectContolNodes(Collection<DesignerControl> ctrls) {
        try {
            disableListener = true;
            super.selectContolNodes(ctrls);
        } finally {
            disableListener = false; 
        }
    }

     /**
      * Like selectContolNodes, mutes the listener so opening nodes from code is not reported as a
      * user selection.
      */
     protected void openControlNode(Collection<DesignerControl> controls) {
        try {
            disableListener = true;
            super.openControlNode(controls);
        } finally {
            disableListener = false;
        }
    }

    // ---------------------------------- Autoscroll Stuff ----------------------------------------------------------------------
    private Insets autoscrollInsets = new Insets(0, 0, 0, 0);
    /**
     * Returns insets measured from the edges of the whole tree so that the autoscroll region is a
     * 15-pixel band inside the visible rectangle. Example: size height 1000, visible y 100 and
     * height 200 gives top 115 and bottom 1000 - 300 + 15 = 715.
     */
    public Insets getAutoscrollInsets() {
        // Calculate the real insets
        Dimension size = getSize();
        Rectangle rect = getVisibleRect();
        autoscrollInsets.top = rect.y + AUTO_SCROLL_MARGIN;
        autoscrollInsets.left = rect.x + AUTO_SCROLL_MARGIN;
        autoscrollInsets.bottom = size.height - (rect.y + rect.height) + AUTO_SCROLL_MARGIN;
        autoscrollInsets.right = size.width - (rect.x + rect.width) + AUTO_SCROLL_MARGIN;
        return autoscrollInsets;
    }

    /**
     * Moves the visible rectangle 15 pixels toward any edge the pointer is within the margin of,
     * unless the view is already at that edge. Example: visible y 100 and height 200, so
     * bottomEdge is 300, and the pointer is at y 290: 300 - 290 = 10 is within the margin and 300
     * is less than the height of 1000, so rect.y becomes 115.
     */
    public void autoscroll(Point location) {
        // Figure out how much we need to move in either direction
        // Do this by:
        //      Check the distance to each edge of the visible rectangle
        //      If it is less than the margin, we need to scroll in that direction
        Dimension size = getSize();
        Rectangle rect = getVisibleRect();
        int top = 0, left = 0, bottom = 0, right = 0;
        int bottomEdge = rect.y + rect.height;
        int rightEdge = rect.x + rect.width;
        // Top
        if (location.y - rect.y <= AUTO_SCROLL_MARGIN && rect.y > 0)
            top = AUTO_SCROLL_MARGIN;
        // Left
        if (location.x - rect.x <= AUTO_SCROLL_MARGIN && rect.x > 0)
            left = AUTO_SCROLL_MARGIN;
        // Bottom
        if (bottomEdge - location.y <= AUTO_SCROLL_MARGIN && bottomEdge < size.height)
            bottom = AUTO_SCROLL_MARGIN;
        // Right
        if (rightEdge - location.x <= AUTO_SCROLL_MARGIN && rightEdge < size.width)
            right = AUTO_SCROLL_MARGIN;
        rect.x += right - left;
        rect.y += bottom - top;
        scrollRectToVisible(rect);
    }

}

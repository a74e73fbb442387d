/*
 * Builds the workflow canvas's right-click menu, made of an Add submenu of workflow element
 * actions and a Link submenu whose entries depend on the kinds of link in the current selection.
 * Both methods override hooks of SelectionPopupMenu and add their submenu to this menu. Every
 * action is looked up by its display name in the canvas's action library, together with the
 * canvas's transfer focus manager.
 */
package com.evvalio.ufs.designer.client.workflow.framework.input;

import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.input.SelectionPopupMenu;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;
import com.evvalio.ufs.workflow.designer.model.WFSelectionModel;
import com.evvalio.ufs.workflow.designer.model.drawingElement.WFLinkPrimitive;

import java.util.Iterator;

import javax.swing.JMenu;

public class WFSelectionPopupMenu extends SelectionPopupMenu {

    public WFSelectionPopupMenu(DrawingCanvas canvas) {
        super(canvas);
    }

    public WFSelectionPopupMenu(boolean selectionIsEmpty, DrawingCanvas canvas) {
        super(selectionIsEmpty, canvas);
    }

    @Override
    protected void addAddSubmenu(DrawingCanvas canvas, boolean selectionIsEmpty) {
        // The entries are fetched by their display names, so renaming an action in the action
        // library means changing the matching string here too.
        JMenu addMenu = new JMenu("Add...");
        addMenu.add(canvas.getActionLibrary().getAction("Add direct link", canvas.getTransferFocusManager()));
        addMenu.add(canvas.getActionLibrary().getAction("Add angular link", canvas.getTransferFocusManager()));
        addMenu.add(canvas.getActionLibrary().getAction("Add interactive task", canvas.getTransferFocusManager()));
        addMenu.add(canvas.getActionLibrary().getAction("Add system task", canvas.getTransferFocusManager()));
        addMenu.add(canvas.getActionLibrary().getAction("Add split", canvas.getTransferFocusManager()));
        addMenu.add(canvas.getActionLibrary().getAction("Add decision", canvas.getTransferFocusManager()));
        addMenu.add(canvas.getActionLibrary().getAction("Add pause node", canvas.getTransferFocusManager()));
        addMenu.add(canvas.getActionLibrary().getAction("Add sub-process", canvas.getTransferFocusManager()));
        add(addMenu);
    }

    @Override
    protected void addAdditionalMenuItems(DrawingCanvas canvas, boolean selectionIsEmpty) {
        // The cast requires the canvas's selection model to be a WFSelectionModel; any other model
        // throws ClassCastException here.
        WFSelectionModel selection = (WFSelectionModel) canvas.getSelectionModel();
        boolean containsLinks = false;
        boolean containsDirectLinks = false;
        boolean containsRectilinearLinks = false;
        Iterator  iterator = selection.getElementsIter();
        // The scan stops early once both a direct and a non-direct link have been seen, because no
        // later element can change any flag after that, and containsLinks is already true by then.
        for (DrawingElement de = null; iterator.hasNext() && !(containsDirectLinks && containsRectilinearLinks);) {
            de = (DrawingElement) iterator.next();
            if (de instanceof WFLinkPrimitive) {
                containsLinks = true;
                WFLinkPrimitive link = (WFLinkPrimitive) de;
                if (link.getLinkType() == WFLinkPrimitive.LINK_TYPE_DIRECT) {
                    containsDirectLinks = true;
                    // continue skips the line below, so a link counts as non-direct (rectilinear)
                    // only when its type is anything other than LINK_TYPE_DIRECT.
                    continue;
                }
                containsRectilinearLinks = true;
            }
        }

        JMenu linkMenu = new JMenu("Link...");
        if (containsLinks) {
            // The flags passed here come from the scan above. For a selection of one direct link
            // and one node, containsRectilinearLinks is false and containsDirectLinks is true, so
            // Set link direct gets false while Set link angular and the middle-label entry get
            // true.
            addActionToMenu(linkMenu,
                    canvas.getActionLibrary().getAction("Set link direct", canvas.getTransferFocusManager()),
                    containsRectilinearLinks);
            addActionToMenu(linkMenu,
                    canvas.getActionLibrary().getAction("Set link angular", canvas.getTransferFocusManager()),
                    containsDirectLinks);
            linkMenu.addSeparator();
            addActionToMenu(linkMenu,
                    canvas.getActionLibrary().getAction("Label link at start", canvas.getTransferFocusManager()),
                    true);
            addActionToMenu(linkMenu,
                    canvas.getActionLibrary().getAction("Label link at end", canvas.getTransferFocusManager()),
                    true);
            addActionToMenu(linkMenu,
                    canvas.getActionLibrary().getAction("Label link in the middle", canvas.getTransferFocusManager()),
                    containsDirectLinks);
            linkMenu.addSeparator();
            addActionToMenu(linkMenu,
                    canvas.getActionLibrary().getAction("Reverse link", canvas.getTransferFocusManager()),
                    true);
        } else {
            // With no link selected, the Link submenu is still added, but it is empty and
            // disabled.
            linkMenu.setEnabled(false);
        }
        add(linkMenu);
    }

}

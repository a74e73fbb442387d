package com.evvalio.ufs.designer.client.printing.framework.input;

import com.evvalio.ufs.designer.client.printing.framework.PrintCanvas;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

/**
 * The popup menu for master pages
 * 
 */
public class PagesPopupMenu extends JPopupMenu {
    
    /**
     * Construct a popup menu for a non-empty selection
     */
    public PagesPopupMenu(PrintCanvas canvas)
    {
        this(false, canvas);
    }

    /**
     * If the selection is empty, the selection-based actions are disabled;
     * editing actions are disabled if the canvas is read-only.
     * 
     * @param selectionIsEmpty
     * @param canvas
     */
    public PagesPopupMenu(boolean selectionIsEmpty, PrintCanvas canvas)
    {
        // Every action that changes pages, including Copy, is disabled on a read-only canvas.
        // Actions are looked up by these exact names in the canvas action library.
        boolean readOnly = canvas.isReadOnly();
        addAction(canvas.getActionLibrary().getAction("Cut Page", canvas.getTransferFocusManager()), !selectionIsEmpty && !readOnly);
        addAction(canvas.getActionLibrary().getAction("Copy", canvas.getTransferFocusManager()), !selectionIsEmpty && !readOnly);
        addAction(canvas.getActionLibrary().getAction("Paste", canvas.getTransferFocusManager()), !readOnly);
        addSeparator();
        addAction(canvas.getActionLibrary().getAction("Add page", canvas.getTransferFocusManager()), !readOnly);
        addAction(canvas.getActionLibrary().getAction("Delete page(s)", canvas.getTransferFocusManager()), !selectionIsEmpty && !readOnly);
        addSeparator();
        // Needs a selection but stays enabled on a read-only canvas.
        addAction(canvas.getActionLibrary().getAction("Edit page properties...", canvas.getTransferFocusManager()), !selectionIsEmpty);
    }
    
    private void addAction(AbstractAction action, boolean enabled) {
        action.setEnabled(enabled);
        add(action);
    }

}

/*
 * Builds the right-click menu for print canvases. It fills an "Add..." submenu from the canvas
 * action library by action name. Field and table entries appear only when the current model is not
 * a MasterPage. Simple text appears only for a MasterPageFunctionFrame canvas user, and sourced
 * text appears otherwise. An extra "Edit style..." item is added and enabled only when the
 * selection is not empty.
 */
package com.evvalio.ufs.designer.client.printing.framework.input;

import com.evvalio.ufs.designer.client.MasterPageFunctionFrame;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.input.SelectionPopupMenu;
import com.evvalio.ufs.printing.model.MasterPage;

import javax.swing.JMenu;

public class PrintSelectionPopupMenu extends SelectionPopupMenu
{
    public PrintSelectionPopupMenu(DrawingCanvas canvas)
    {
        super(canvas);
    }
    public PrintSelectionPopupMenu(boolean selectionIsEmpty, DrawingCanvas canvas)
    {
    	super(selectionIsEmpty, canvas);
    }

    @Override
    protected void addAddSubmenu(DrawingCanvas canvas, boolean selectionIsEmpty)
    {
    	JMenu addMenu = new JMenu("Add...");

    	// Fields and tables are offered only for models that are not master pages.
    	if (!(canvas.getCurrentModel() instanceof MasterPage))
    	{
    		addMenu.add(canvas.getActionLibrary().getAction("Add field", canvas.getTransferFocusManager()));
    		addMenu.add(canvas.getActionLibrary().getAction("Add table", canvas.getTransferFocusManager()));
    	}

    	addMenu.add(canvas.getActionLibrary().getAction("Add line", canvas.getTransferFocusManager()));
    	addMenu.add(canvas.getActionLibrary().getAction("Add rectangle", canvas.getTransferFocusManager()));

    	// Master page frames get plain text, while other canvas users get text drawn from a
    	// source.
    	if (canvas.getCanvasUser() instanceof MasterPageFunctionFrame)
    	{
	    	addMenu.add(canvas.getActionLibrary().getAction("Add simple text", canvas.getTransferFocusManager()));
    	}
    	else
    	{
	    	addMenu.add(canvas.getActionLibrary().getAction("Add sourced text", canvas.getTransferFocusManager()));
    	}

    	addMenu.add(canvas.getActionLibrary().getAction("Add image", canvas.getTransferFocusManager()));
    	addMenu.add(canvas.getActionLibrary().getAction("Add page number", canvas.getTransferFocusManager()));
    	addMenu.add(canvas.getActionLibrary().getAction("Add total number of pages", canvas.getTransferFocusManager()));
    	addMenu.add(canvas.getActionLibrary().getAction("Add date", canvas.getTransferFocusManager()));
    	addMenu.add(canvas.getActionLibrary().getAction("Add barcode", canvas.getTransferFocusManager()));

    	add(addMenu);
    }

    @Override
    protected void addAdditionalMenuItems(DrawingCanvas canvas, boolean selectionIsEmpty)
    {
    	//edit style menu item
        addAction(canvas.getActionLibrary().getAction("Edit style...", canvas.getTransferFocusManager()), !selectionIsEmpty);
    }
}

package com.evvalio.ufs.designer.client.drawing.framework.input;

import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * Popup for the drawing canvas, built in full by the constructor. Selection-dependent entries are
 * disabled rather than omitted when the selection is empty, so the layout is the same in both
 * cases.
 */
public class SelectionPopupMenu extends JPopupMenu {
	
	/**
	 * Treats the selection as non-empty, so every selection-dependent entry starts enabled.
	 */
	public SelectionPopupMenu(final DrawingCanvas canvas) {
		this(false, canvas);
	}
	
	/**
	 * addAddSubmenu and addAdditionalMenuItems are called from this constructor, so a subclass
	 * override runs before that subclass's own fields are initialised.
	 */
	public SelectionPopupMenu(final boolean selectionIsEmpty, final DrawingCanvas canvas) {
		super();
		
		// Clipboard:
		
		addAction(canvas.getActionLibrary().getAction("Cut", canvas.getTransferFocusManager()), !selectionIsEmpty);
		addAction(canvas.getActionLibrary().getAction("Copy", canvas.getTransferFocusManager()), !selectionIsEmpty);
		// Paste needs no selection, so it is always enabled.
		addAction(canvas.getActionLibrary().getAction("Paste", canvas.getTransferFocusManager()), true);
		
		addSeparator();
		
		// Add...
		
		addAddSubmenu(canvas, selectionIsEmpty);
		
		// Delete:
		
		addAction(canvas.getActionLibrary().getAction("Delete", canvas.getTransferFocusManager()), !selectionIsEmpty);
		
		addSeparator();
				
		// Group/Ungroup:
				
		JMenu groupingMenu = new JMenu("Grouping...");
		
		// An empty selection leaves this submenu disabled and empty; the Order and Align submenus
		// follow the same rule.
		if (selectionIsEmpty) {
			groupingMenu.setEnabled(false);
		} else {
			groupingMenu.add(canvas.getActionLibrary().getAction("Group", canvas.getTransferFocusManager()));
			groupingMenu.add(canvas.getActionLibrary().getAction("Ungroup", canvas.getTransferFocusManager()));
		}
		
		add(groupingMenu);

		// Order...
		
		JMenu orderMenu = new JMenu("Order...");
		
		if (selectionIsEmpty) {
			orderMenu.setEnabled(false);
		} else {
			orderMenu.add(canvas.getActionLibrary().getAction("Bring to front", canvas.getTransferFocusManager()));
			orderMenu.add(canvas.getActionLibrary().getAction("Send to back", canvas.getTransferFocusManager()));
			orderMenu.add(canvas.getActionLibrary().getAction("Bring forwards", canvas.getTransferFocusManager()));
			orderMenu.add(canvas.getActionLibrary().getAction("Send backwards", canvas.getTransferFocusManager()));
		}
		
		add(orderMenu);
		
		// Align...
		
		JMenu alignMenu = new JMenu("Align...");
		
		if (selectionIsEmpty) {
			alignMenu.setEnabled(false);
		} else {
			alignMenu.add(canvas.getActionLibrary().getAction("Align left", canvas.getTransferFocusManager()));
			alignMenu.add(canvas.getActionLibrary().getAction("Align centres vertically",
					canvas.getTransferFocusManager()));
			alignMenu.add(canvas.getActionLibrary().getAction("Align right", canvas.getTransferFocusManager()));
			alignMenu.add(canvas.getActionLibrary().getAction("Align top", canvas.getTransferFocusManager()));
			alignMenu.add(canvas.getActionLibrary().getAction("Align centres horizontally",
					canvas.getTransferFocusManager()));
			alignMenu.add(canvas.getActionLibrary().getAction("Align bottom", canvas.getTransferFocusManager()));
		}
		
		add(alignMenu);
		
		addSeparator();
		
		// Additional menus:
		
		addAdditionalMenuItems(canvas, selectionIsEmpty);
	}
	
	/**
	 * Adds the "Add..." submenu. Override this to fill it with actions.
	 * You can use addActionToMenu() to help you with this.
	 */
	protected void addAddSubmenu(final DrawingCanvas canvas, final boolean selectionIsEmpty) {
		// The default submenu is added empty and enabled. An override that replaces it must call
		// add() itself.
		JMenu addMenu = new JMenu("Add...");
		add(addMenu);
	}
	
	/**
	 * Override this if you want to add additional menus at the end of the popup menu. 
	 * You can use addActionToMenu() to help you with this.
	 */
	protected void addAdditionalMenuItems(final DrawingCanvas canvas, final boolean selectionIsEmpty) {
	}
	
	/**
	 * Add an action to the popup menu.
	 * 
	 * @param action	Action to add.
	 * @param enabled	Whether or not the action is enabled.
	 */
	protected void addAction(final AbstractAction action, final boolean enabled) {
		// The flag is set on the action object, not on a menu item, so any other component bound
		// to the same action object also shows the change.
		action.setEnabled(enabled);
		add(action);
	}
	
	/**
	 * Add an action to a submenu.
	 * 
	 * @param submenu	Submenu to add the action to.
	 * @param action	Action to add.
	 * @param enabled	Whether or not the action is enabled.
	 */
	protected void addActionToMenu(final JMenu submenu, final AbstractAction action, final boolean enabled) {
		action.setEnabled(enabled);
		submenu.add(action);
	}
}

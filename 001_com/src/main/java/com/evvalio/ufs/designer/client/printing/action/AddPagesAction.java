package com.evvalio.ufs.designer.client.printing.action;

import com.evvalio.ufs.designer.client.printing.framework.PrintCanvas;
import com.evvalio.ufs.printing.model.PrintForm;
import com.evvalio.ufs.printing.model.PrintPage;

import java.util.Iterator;

/**
 * Add a {@link PrintPage} to the current print form.
 */
public class AddPagesAction extends AbstractUndoablePrintPageAction {

	private PrintPage _pageToShow = null;

	public static final int ADD_AT_END = -1;

	private boolean paste;

	/**
	 * Construct the action that adds the print page on which this action operates
	 * @param printForm the print form object model
	 * @param canvas the print canvas
	 * @param paste Is this a paste operation?
	 */
	public AddPagesAction(PrintForm printForm, PrintCanvas canvas, boolean paste) {
		super(printForm, canvas);

		this.paste = paste;
	}

	public AddPagesAction(PrintForm printForm, PrintCanvas canvas) {
		this(printForm, canvas, false);
	}

	/**
	 * Add the print page to the print form
	 * @param victim the victim to act on
	 */
	public void actOn(Object victim) {

		// Victims of any other type are ignored: nothing is recorded and no undo is built.
		if (victim instanceof AddPagesHolder) {

			// The undo action is built before the pages are added. It therefore captures the page
			// currently on the canvas as the page to return to.
			super.actOn(victim);
			
			AddPagesHolder holder = (AddPagesHolder) victim;

			// An empty holder is still recorded with an undo entry, but nothing is added and the
			// shown page stays the same.
			if (holder.getPrintPages().size() > 0) {
				addPages(holder);

				// Show the first of the added pages
				_pageToShow = holder.getPrintPages().iterator().next();
				ShowPageAction showPageAction = new ShowPageAction(_pageToShow);
				showPageAction.actOn(_canvas);
			}
		}
	}
	
	/**
	 * Add the print pages to the print form
	 * @param victim the set of victims to act on
	 */
	private void addPages(AddPagesHolder victim) {
		_printForm.addPages(victim);
	}

	/**
	 * Create the undo action that deletes the print page from the print form,
	 * and add this page to the undo action's victims.
	 * @param victim the print page to act on
	 */
	protected void makeOrUpdateUndoAction(Object victim) {
		
		// Only the first victim creates the DeletePagesAction. Later victims append to it, and
		// undo shows the page that was current when that first victim was acted on.
		if (_undoAction == null) {
			
			_undoAction = new DeletePagesAction(_printForm, _canvas);
			((DeletePagesAction) _undoAction).setPageToShow(_canvas.getPrintPage());
			_undoAction.setRedoAction(this);
		}

		AddPagesHolder addPageHolder = (AddPagesHolder) victim;
				
		// Create a set of the pages to delete
		
		DeletePagesHolder deletePagesHolder = new DeletePagesHolder();
		
		Iterator iter = addPageHolder.getPrintPages().iterator();
		
		while (iter.hasNext()) {
			PrintPage page = (PrintPage)iter.next();
	        deletePagesHolder.addPageToDelete(page);
		}

		_undoAction.addVictim(deletePagesHolder);
	}

	/**
	 * Add the pages held by each victim to the print form and show the page to show.
	 */
	public void actOnVictims() {

		// Redo re-adds every recorded holder in the order it was recorded.
		Iterator iter = _victims.iterator();
		while (iter.hasNext()) {
			AddPagesHolder addPagesHolder = (AddPagesHolder)iter.next();		
			addPages(addPagesHolder);
		}
		
		ShowPageAction showPageAction = new ShowPageAction(_pageToShow);
		showPageAction.actOn(_canvas);
	}

	/**
	 * Specify the print page to show after addition.
	 * @param pageToShow the page to show
	 */
	public void setPageToShow(PrintPage pageToShow) {
		_pageToShow = pageToShow;
	}

	public String toString() {
		
		// The undo and redo label depends on whether the pages came from a paste.
		if (paste) {
			return "Paste Print Form to: " + _printForm.getName();
		}
		else {
			return "Add Print Page to: " + _printForm.getName();			
		}
	}
}

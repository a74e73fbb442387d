/*
 * Moves print pages within their print form and records an undo that puts them back. actOn takes a
 * MovePagesHolder, runs the base-class step, then hands the holder to the form's movePages.
 * makeOrUpdateUndoAction builds one shared undo MovePagesAction. For each page it adds an
 * undo-flagged holder that maps the page's current index to the page. actOnVictims replays stored
 * holders without recording undo data again.
 */
package com.evvalio.ufs.designer.client.printing.action;

import com.evvalio.ufs.designer.client.printing.framework.PrintCanvas;
import com.evvalio.ufs.printing.model.PrintForm;
import com.evvalio.ufs.printing.model.PrintPage;

import java.util.Iterator;

/**
 * This action moves one or more PrintPage objects to a specified page index.
 */
public class MovePagesAction extends AbstractUndoablePrintPageAction
		{
		public static final int MOVE_TO_END = -1;
		
		/**
		 * @param printForm
		 * @param canvas
		 */
		public MovePagesAction(PrintForm printForm, PrintCanvas canvas)
			{
			super(printForm, canvas);
			}

		/**
		 * Moves the given pages to the position indicated by "moveTo".
		 * @see com.evvalio.ufs.designer.client.drawing.action.AtomicAction#actOn(java.lang.Object)
		 */
		public void actOn(Object victim)
			{
			// Victims that are not a MovePagesHolder are ignored, so no move and no undo entry.
			if (victim instanceof MovePagesHolder)
				{
				MovePagesHolder movePageHolder = (MovePagesHolder) victim;
				// The base step runs before the move because makeOrUpdateUndoAction reads
				// getPageIndex, which must still show each page's pre-move position.
				super.actOn(victim);
				movePages(movePageHolder);
				}
			}
		
		private void movePages(MovePagesHolder victim)
			{
			_printForm.movePages(victim);
			}
			
		/* (non-Javadoc)
		 * @see com.evvalio.ufs.designer.client.printing.action.AbstractUndoablePrintPageAction#makeOrUpdateUndoAction(java.lang.Object)
		 */
		protected void makeOrUpdateUndoAction(Object victim)
			{
	        // One undo action gathers the holders for every victim, and its redo link points back
	        // here.
	        if (_undoAction == null)
	            {
	            _undoAction = new MovePagesAction(_printForm,_canvas);
	            _undoAction.setRedoAction(this);
	            }
	        MovePagesHolder movePageHolder = (MovePagesHolder) victim;        
	        // Keys are the pages' current indices, so the undo moves each page back. For example,
	        // a page at index 3 moved to 0 gives an undo entry of 3 mapped to that page.
	        MovePagesHolder undoMovePageHolder = new MovePagesHolder(true);
	        Iterator iter = movePageHolder.getPrintPages().iterator();
	        PrintPage page;
	        while (iter.hasNext())
	            {
	            page = (PrintPage) iter.next();
	            // The holder is a TreeMap keyed by index, so two entries with the same index keep
	            // only the last page.
	            undoMovePageHolder.addPageToMove(page, _printForm.getPageIndex(page));
	            }
	        _undoAction.addVictim(undoMovePageHolder);
			}

		/**
		 * Calls movePages directly rather than actOn, so replaying undo or redo does not build
		 * another undo action.
		 */
		public void actOnVictims()
			{
			Iterator iter = _victims.iterator();
			MovePagesHolder movePagesHolder;
			while (iter.hasNext())
				{
				movePagesHolder = (MovePagesHolder) iter.next();
				movePages(movePagesHolder);
				}
			}
		
        /* (non-Javadoc)
         * @see com.evvalio.ufs.designer.client.drawing.action.AbstractUndoableAction#toString()
         */
        public String toString()
            {
            return "Move Page(s) on print form: " + _printForm.getName();
            }
		}

package com.evvalio.ufs.designer.client.printing.action;

import com.evvalio.ufs.designer.client.drawing.action.AbstractUndoableCanvasAction;
import com.evvalio.ufs.designer.client.drawing.action.Undoable;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.printing.framework.PrintCanvas;
import com.evvalio.ufs.printing.model.PrintPage;

/**
 * Canvas action for doing the "Show Page" action.  This will cause the PrintCanvas
 * to show a particular print page.
 */
public class ShowPageAction extends AbstractUndoableCanvasAction
    {
    private PrintPage _pageToShow = null;
    private HideMasterAction _hideMasterAction = null;

    /**
     * Constructor
     * 
     * @param pageToShow
     */
    public ShowPageAction(PrintPage pageToShow)
        {
        _pageToShow = pageToShow;
        }

    /**
     * Causes canvas to show a particular page.
     * 
     * @param canvas
     */
    public void actOn(DrawingCanvas canvas)
        {
        doShow((PrintCanvas) canvas, _pageToShow);
        }
    
    private void doShow(PrintCanvas canvas, PrintPage pageToShow)
        {
        canvas.setPrintPage(pageToShow);
        }

	/**
	 * Adds a victim of this action, replacing any previous victim.
	 * 
	 * @see com.evvalio.ufs.designer.client.drawing.action.Action#addVictim(java.lang.Object)
	 */
	public void addVictim(Object victim)
	    {
		// Only one victim is held; a new one replaces the last rather than being added.
		_victims.clear();
		_victims.add(victim);
	    }

	/**
	 * 
	 * @see com.evvalio.ufs.designer.client.drawing.action.AbstractUndoableCanvasAction#makeOrUpdateUndoAction(com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas)
	 */
	protected void makeOrUpdateUndoAction(DrawingCanvas canvas)
	    {
        if (_undoAction == null)
           {
           // Undo shows the page the canvas has now, captured before this action switches pages.
           _undoAction = new ShowPageAction(((PrintCanvas) canvas).getPrintPage());
           // When the master page is on screen, the undo is also flagged to chain to the next
           // undoable.
           if (((PrintCanvas)canvas).isShowingMasterPage())
           	{
			_undoAction.setChainNextUndoable(true);
			}
           _undoAction.setRedoAction(this);
           }
        _undoAction.addVictim(canvas);
	    }

	/**
	 * This action acts upon only the first victim.  If there are multiple victims, the
	 * rest of them are ignored.
	 * 
	 * @see com.evvalio.ufs.designer.client.drawing.action.AbstractUndoableCanvasAction#actOnVictims()
	 */
	public void actOnVictims()
	    {
	    PrintCanvas canvas;
		// With no victim nothing is shown. Only the first victim is ever used.
		if (_victims.size() > 0)
			{
			canvas = (PrintCanvas) _victims.get(0);
			doShow(canvas, _pageToShow);
			}
	    }
	
	/**
	 * Returns true if action can be consolidated with an undo or redo action.
	 * Consolidating with another Show Page action means that the other Show Page
	 * action will be used in place of this action.
	 * 
	 * @see com.evvalio.ufs.designer.client.drawing.action.Undoable#supportsConsolidationWith(com.evvalio.ufs.designer.client.drawing.action.Undoable)
	 */
	public boolean supportsConsolidationWith(Undoable action)
	    {
		// Any ShowPageAction qualifies, whatever page it shows.
		if (action instanceof ShowPageAction)
			return true;
		return false;
	    }

	/**
	 * Returns the passed in undo or redo action if the action 
	 * supportsConsolidationWith(actionToConsolidateWith).
	 * 
	 * @see com.evvalio.ufs.designer.client.drawing.action.Undoable#getConsolidatedAction(com.evvalio.ufs.designer.client.drawing.action.Undoable)
	 */
	public Undoable getConsolidatedAction(Undoable actionToConsolidateWith)
	    {
		if (actionToConsolidateWith instanceof ShowPageAction)
			{
			// The other action takes over this action's redo link, and the redo now points back to
			// it. This action drops out of the chain.
			actionToConsolidateWith.setRedoAction(_redoAction);
			_redoAction.setUndoAction(actionToConsolidateWith);
			return actionToConsolidateWith;
			}
		else
			return null;
	    }
	
    /**
     * Returns a descriptive string representation of the action.
     */
    public String toString()
        {
        StringBuffer builder = new StringBuffer();
        // The page's id is shown, or "null" when no page was given.
        builder.append("Show Page: " + (_pageToShow == null ? "null" : "" + _pageToShow.getId()));
        return builder.toString();
        }

    }
